/*
 * Links each hatch style to a native HatchStyle value in both directions. value() and getValue()
 * give the native object or its int. The two forValue methods find the enum from either form
 * through a map that is filled as the constants are built.
 */
package belvira.drawing.internal;

import tallalin.HatchStyle;

/**
 * DrwHatchStyle
 */
public enum DrwHatchStyle {

    CROSS               (HatchStyle.HatchStyle_Cross),
    DIAGONAL_CROSS      (HatchStyle.HatchStyle_DiagonalCross),
    BACKWARD_DIAGONAL   (HatchStyle.HatchStyle_BackwardDiagonal),
    FORWARD_DIAGONAL    (HatchStyle.HatchStyle_ForwardDiagonal),
    HORIZONTAL          (HatchStyle.HatchStyle_Horizontal),
    VERTICAL            (HatchStyle.HatchStyle_Vertical);


    /**
     * The field has no initializer because enum constants are built before static initializers
     * run, so an initializer would overwrite the entries the constructors had already added.
     */
    private static java.util.HashMap<HatchStyle, DrwHatchStyle> mappings;

    private static java.util.HashMap<HatchStyle, DrwHatchStyle> getMappings() {
        if (mappings == null) {
            synchronized (DrwHatchStyle.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<HatchStyle, DrwHatchStyle>();
                }
            }
        }
        return mappings;
    }

    private DrwHatchStyle(HatchStyle value) {
        this._value = value;
        DrwHatchStyle.getMappings().put(value, this);
    }

    private HatchStyle _value;

    HatchStyle value() {
        return _value;
    }

    static DrwHatchStyle forValue(HatchStyle value) {
        return getMappings().get(value);
    }

    public int getValue() {
        return _value.swigValue();
    }

    /**
     * The int is first turned into a native HatchStyle through swigToEnum and then looked up. The
     * map lookup returns null for a value that no constant holds.
     */
    public static DrwHatchStyle forValue(int value) {
        return forValue(HatchStyle.swigToEnum(value));
    }


}
