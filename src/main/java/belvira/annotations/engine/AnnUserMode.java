/*
 * Three user modes with integer codes 0 to 2. Each constant registers itself in a lazily created
 * static map during construction, and forValue reads that map to turn a stored code back into its
 * constant, returning null for any unregistered code.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnUserMode {
    DESIGN(0),
    RUN(1),
    RENDER(2);

    private int value;

    AnnUserMode(int value) {
        this.value = value;
        getUnitsByValue().put(value, this);
    }

    public int getValue() {
        return value;
    }

    /**
     * No initializer here, because one would run after the constants and replace the map they had
     * already filled.
     */
    private static HashMap<Integer, AnnUserMode> unitsByValue;

    private static HashMap<Integer, AnnUserMode> getUnitsByValue() {
        if (unitsByValue == null) {
            synchronized (AnnUserMode.class) {
                if (unitsByValue == null) {
                    unitsByValue = new HashMap<Integer, AnnUserMode>();
                }
            }
        }

        return unitsByValue;
    }

    public static AnnUserMode forValue(int value) {
        return getUnitsByValue().get(value);
    }
}
