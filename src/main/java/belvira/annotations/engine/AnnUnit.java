/*
 * Measurement units with fixed integer codes 0 to 15 and a reverse lookup from code to constant.
 * Each constant's constructor registers itself in a static map that is created lazily. The map
 * field has no initializer, so enum constants, which are built before other static initializers
 * run, find it null and create it on first use.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnUnit {
    UNIT(0),
    DISPLAY(1),
    DOCUMENT(2),
    SMART_ENGLISH(3),
    SMART_METRIC(4),
    INCH(5),
    MILLIMETER(6),
    POINT(7),
    FEET(8),
    YARD(9),
    MICROMETER(10),
    CENTIMETER(11),
    METER(12),
    TWIP(13),
    PIXEL(14),
    CUSTOM_UNIT(15);

    private static HashMap<Integer, AnnUnit> unitsByValue;
    private int value;

    AnnUnit(int value) {
        this.value = value;
        getUnitsByValue().put(value, this);
    }

    private static HashMap<Integer, AnnUnit> getUnitsByValue() {
        if (unitsByValue == null) {
            synchronized (AnnUnit.class) {
                if (unitsByValue == null) {
                    unitsByValue = new HashMap<Integer, belvira.annotations.engine.AnnUnit>();
                }
            }
        }

        return unitsByValue;
    }

    /**
     * Returns null for a code that no constant registered, for example 16 or -1.
     */
    public static AnnUnit forValue(int value) {
        return getUnitsByValue().get(value);
    }

    public int getValue() {
        return value;
    }
}
