/*
 * Links each interpolation mode to a native ImageInterpolationMode in both directions. value() and
 * getValue() give the native object or its int. Both forValue methods look up the enum in a map
 * that each constant fills from its constructor, and the lookup returns null when no constant
 * matches.
 */
package belvira.drawing.internal;

import tallalin.ImageInterpolationMode;

/**
 * DrwImageInterpolationMode
 */
public enum DrwImageInterpolationMode {


    NONE      (ImageInterpolationMode.ImageInterpolationMode_None),
    BILINEAR  (ImageInterpolationMode.ImageInterpolationMode_Bilinear),
    Bicubic   (ImageInterpolationMode.ImageInterpolationMode_Bicubic);


    /**
     * The field has no initializer because enum constants are built before static initializers
     * run, so an initializer would overwrite the map the constructors had already filled.
     */
    private static java.util.HashMap<ImageInterpolationMode, DrwImageInterpolationMode> mappings;

    private static java.util.HashMap<ImageInterpolationMode, DrwImageInterpolationMode> getMappings() {
        if (mappings == null) {
            synchronized (DrwImageInterpolationMode.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<ImageInterpolationMode, DrwImageInterpolationMode>();
                }
            }
        }
        return mappings;
    }

    private DrwImageInterpolationMode(ImageInterpolationMode value) {
        this._value = value;
        DrwImageInterpolationMode.getMappings().put(value, this);
    }

    private ImageInterpolationMode _value;

    ImageInterpolationMode value() {
        return _value;
    }

    static DrwImageInterpolationMode forValue(ImageInterpolationMode value) {
        return getMappings().get(value);
    }

    public int getValue() {
        return _value.swigValue();
    }

    /**
     * Converts the int through swigToEnum first, then reuses the map lookup of the package-private
     * overload.
     */
    public static DrwImageInterpolationMode forValue(int value) {
        return forValue(ImageInterpolationMode.swigToEnum(value));
    }


}
