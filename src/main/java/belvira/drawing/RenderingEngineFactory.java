package belvira.drawing;

import belvira.drawing.internal.DrwEngine;

/**
 * Tells which drawing engine renders on images.
 */
public class RenderingEngineFactory {

    /**
     * The native default engine type, as its tallalin.EngineType value (what
     * DrwEngineType.forValue(int) takes).
     */
    public static int getDefaultEngine() {
        return DrwEngine.getDefaultEngineType().getValue();
    }
}
