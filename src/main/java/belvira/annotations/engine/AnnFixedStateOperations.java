/*
 * Lists the operations an object's fixed state can hold steady. Each constant is a distinct power
 * of two, so the constants can be combined as bit flags, with NONE as 0.
 */
package belvira.annotations.engine;

import java.util.HashMap;

/**
 * Represents the fixed state operations
 */
public enum AnnFixedStateOperations {
    NONE(0), SCROLLING(1), ZOOMING(2), FONT_SIZE(4), STROKE_WIDTH(8), LENGTH_VALUE(16);

    private int value;

    /**
     * Only the single registered values map back. forValue(3), the combination of SCROLLING and
     * ZOOMING, returns null, as does any other combination.
     */
    public static AnnFixedStateOperations forValue(int value) { return getValueMap().get(value); }
    private static HashMap<Integer, AnnFixedStateOperations> valueMap;

    private static HashMap<Integer, AnnFixedStateOperations> getValueMap() {
        if (valueMap == null)
        {
            synchronized (AnnFixedStateOperations.class)
            {
                if (valueMap == null)
                    valueMap = new HashMap<Integer, AnnFixedStateOperations>();
            }
        }
        return valueMap;
    }

    public int getValue() {
        return value;
    }

    private AnnFixedStateOperations(int value) {
        this.value = value;
        getValueMap().put(value, this);
    }
}
