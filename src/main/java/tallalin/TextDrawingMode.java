/*
 * Wraps two text rendering modes as singletons whose ints come from ltdrawingJNI at class
 * initialization. Code passes swigValue() onward and converts an incoming int back with
 * swigToEnum, which rejects any value matching neither constant.
 */
package tallalin;

/**
*	Specifies text drawing mode.
*/

public final class TextDrawingMode {
  /** Default text rendering. */
  public final static TextDrawingMode TextDrawingMode_Default = new TextDrawingMode("TextDrawingMode_Default", ltdrawingJNI.TextDrawingMode_Default_get());
  /** Text may be rendered as polyline. */
  public final static TextDrawingMode TextDrawingMode_AllowPolylineText = new TextDrawingMode("TextDrawingMode_AllowPolylineText", ltdrawingJNI.TextDrawingMode_AllowPolylineText_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * With only two entries, the direct path tries index 0 or 1 and checks the stored value there.
   * Any other int, negative or not, falls to the scan and then throws IllegalArgumentException
   * naming the class and the value.
   */
  public static TextDrawingMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TextDrawingMode.class + " with value " + swigValue);
  }

  private TextDrawingMode(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private TextDrawingMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TextDrawingMode(String swigName, TextDrawingMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * These final fields are fixed in the constructor, so a constant's name and value never change
   * after class initialization.
   */
  private final int swigValue;
  private final String swigName;
  private static TextDrawingMode[] swigValues = { TextDrawingMode_Default, TextDrawingMode_AllowPolylineText };
  private static int swigNext = 0;
}
