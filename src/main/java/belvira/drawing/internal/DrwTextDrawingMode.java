/*
 * Links each text drawing mode to a native TextDrawingMode in both directions. value() and
 * getValue() give the native object or its int. Both forValue methods look up the enum in a map
 * that each constant fills from its constructor.
 */
package belvira.drawing.internal;

import tallalin.TextDrawingMode;

/**
 * DrwTextDrawingMode
 */
public enum DrwTextDrawingMode {

    DEFAULT             (TextDrawingMode.TextDrawingMode_Default),
    ALLOW_POLYLINE_TEXT (TextDrawingMode.TextDrawingMode_AllowPolylineText);


    /**
     * The field has no initializer because enum constants are built before static initializers
     * run, so an initializer would overwrite the entries the constructors had already added.
     */
    private static java.util.HashMap<TextDrawingMode, DrwTextDrawingMode> mappings;

    private static java.util.HashMap<TextDrawingMode, DrwTextDrawingMode> getMappings() {
        if (mappings == null) {
            synchronized (DrwTextDrawingMode.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<TextDrawingMode, DrwTextDrawingMode>();
                }
            }
        }
        return mappings;
    }

    private DrwTextDrawingMode(TextDrawingMode value) {
        this._value = value;
        DrwTextDrawingMode.getMappings().put(value, this);
    }

    private TextDrawingMode _value;

    TextDrawingMode value() {
        return _value;
    }

    static DrwTextDrawingMode forValue(TextDrawingMode value) {
        return DrwTextDrawingMode.getMappings().get(value);
    }

    public int getValue() {
        return _value.swigValue();
    }

    /**
     * The int becomes a native TextDrawingMode through swigToEnum before the map lookup, which
     * returns null when no constant holds that value.
     */
    public static DrwTextDrawingMode forValue(int value) {
        return forValue(TextDrawingMode.swigToEnum(value));
    }
}
