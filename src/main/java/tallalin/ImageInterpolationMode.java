/*
 * Represents the image interpolation choices as three singleton objects whose int values come from
 * ltdrawingJNI getters at class initialization. swigValue() hands the int on, swigToEnum maps an
 * int back to its object, and toString returns the constant name.
 */
package tallalin;

/**
*	Specifies the interpolation mode for drawing image.
*/

public final class ImageInterpolationMode {
  public final static ImageInterpolationMode ImageInterpolationMode_None = new ImageInterpolationMode("ImageInterpolationMode_None", ltdrawingJNI.ImageInterpolationMode_None_get());
  public final static ImageInterpolationMode ImageInterpolationMode_Bilinear = new ImageInterpolationMode("ImageInterpolationMode_Bilinear", ltdrawingJNI.ImageInterpolationMode_Bilinear_get());
  public final static ImageInterpolationMode ImageInterpolationMode_Bicubic = new ImageInterpolationMode("ImageInterpolationMode_Bicubic", ltdrawingJNI.ImageInterpolationMode_Bicubic_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static ImageInterpolationMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Reached when a value is not its own array index, for example a native value larger than 2. A
    // linear scan over all three entries finds it, or the throw below fires.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ImageInterpolationMode.class + " with value " + swigValue);
  }

  private ImageInterpolationMode(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  /**
   * Used by every constant here. It also sets swigNext one past the given value, so a following
   * name-only constructor would continue the sequence from there.
   */
  private ImageInterpolationMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ImageInterpolationMode(String swigName, ImageInterpolationMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static ImageInterpolationMode[] swigValues = { ImageInterpolationMode_None, ImageInterpolationMode_Bilinear, ImageInterpolationMode_Bicubic };
  private static int swigNext = 0;
}
