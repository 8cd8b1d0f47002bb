/*
 * Maps native string format flag constants to enum values and back. Each constant stores its int
 * and registers it in a shared map from its constructor. forValue reads that map.
 */
package belvira.drawing.internal;

import tallalin.ltdrawingConstants;

/**
 * DrwStringFormatFlags
 */
public enum DrwStringFormatFlags {

    NONE                        (ltdrawingConstants.StringFormatFlags_None),
    DIRECTION_RIGHT_TO_LEFT     (ltdrawingConstants.StringFormatFlags_DirectionRightToLeft),
    DIRECTION_VERTICAL          (ltdrawingConstants.StringFormatFlags_DirectionVertical),
    MEASURE_TRAILING_SPACES     (ltdrawingConstants.StringFormatFlags_MeasureTrailingSpaces),
    NO_WRAP                     (ltdrawingConstants.StringFormatFlags_NoWrap),
    LINE_LIMIT                  (ltdrawingConstants.StringFormatFlags_LineLimit),
    NO_CLIP                     (ltdrawingConstants.StringFormatFlags_NoClip);

    /**
     * The field has no initializer because enum constants are built before static initializers
     * run, so an initializer would overwrite the map the constructors had already filled.
     */
    private static java.util.HashMap<Integer, DrwStringFormatFlags> mappings;

    private static java.util.HashMap<Integer, DrwStringFormatFlags> getMappings() {
        if (mappings == null) {
            synchronized (DrwStringFormatFlags.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, DrwStringFormatFlags>();
                }
            }
        }
        return mappings;
    }

    private DrwStringFormatFlags(int value) {
        intValue = value;
        DrwStringFormatFlags.getMappings().put(value, this);
    }

    private int intValue;

    public int getValue() {
        return intValue;
    }

    /**
     * This is an exact-match lookup. Any int that is not exactly one constant's value returns
     * null, and the map is never changed after the constants are built.
     */
    public static DrwStringFormatFlags forValue(int value) {
        return DrwStringFormatFlags.getMappings().get(value);
    }
}
