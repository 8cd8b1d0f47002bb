/*
 * Maps native font style constants to enum values and back. Each constant stores its int and
 * registers it in a shared map while it is being built. forValue reads that map.
 */
package belvira.drawing.internal;

import tallalin.ltdrawingConstants;

/**
 * DrwFontStyle
 */
public enum DrwFontStyle {

    REGULAR     (ltdrawingConstants.FontStyle_Regular),
    BOLD        (ltdrawingConstants.FontStyle_Bold),
    ITALIC      (ltdrawingConstants.FontStyle_Italic),
    BOLD_ITALIC (ltdrawingConstants.FontStyle_BoldItalic),
    UNDERLINE   (ltdrawingConstants.FontStyle_Underline),
    STRIKEOUT   (ltdrawingConstants.FontStyle_Strikeout);

    /**
     * The field has no initializer because enum constants are built before static initializers
     * run, so an initializer would overwrite the map the constructors had already filled.
     */
    private static java.util.HashMap<Integer, DrwFontStyle> mappings;

    private static java.util.HashMap<Integer, DrwFontStyle> getMappings() {
        if (mappings == null) {
            synchronized (DrwFontStyle.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, DrwFontStyle>();
                }
            }
        }
        return mappings;
    }

    private DrwFontStyle(int value) {
        intValue = value;
        DrwFontStyle.getMappings().put(value, this);
    }

    private int intValue;

    public int getValue() {
        return intValue;
    }

    /**
     * Returns null for any int that no constant was built with. If two constants shared a value,
     * the one declared later would win, since put replaces the earlier entry.
     */
    public static DrwFontStyle forValue(int value) {
        return DrwFontStyle.getMappings().get(value);
    }
}
