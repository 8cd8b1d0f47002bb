/*
 * Defines six fixed DashStyle constants, from Solid to Custom, whose numbers come from
 * ltdrawingJNI at class initialization. Each constant also keeps its name, and swigToEnum converts
 * a number back into the matching constant.
 */
package tallalin;

@SuppressWarnings("PMD")
public final class DashStyle {
  public final static DashStyle DashStyle_Solid = new DashStyle("DashStyle_Solid", ltdrawingJNI.DashStyle_Solid_get());
  public final static DashStyle DashStyle_Dash = new DashStyle("DashStyle_Dash", ltdrawingJNI.DashStyle_Dash_get());
  public final static DashStyle DashStyle_Dot = new DashStyle("DashStyle_Dot", ltdrawingJNI.DashStyle_Dot_get());
  public final static DashStyle DashStyle_DashDot = new DashStyle("DashStyle_DashDot", ltdrawingJNI.DashStyle_DashDot_get());
  public final static DashStyle DashStyle_DashDotDot = new DashStyle("DashStyle_DashDotDot", ltdrawingJNI.DashStyle_DashDotDot_get());
  public final static DashStyle DashStyle_Custom = new DashStyle("DashStyle_Custom", ltdrawingJNI.DashStyle_Custom_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Uses the number as an index into swigValues when it lies in 0 to 5 and matches that entry.
   * Otherwise it scans all six entries, and throws IllegalArgumentException when none carries the
   * number.
   */
  public static DashStyle swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DashStyle.class + " with value " + swigValue);
  }

  private DashStyle(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  /**
   * Stores the number supplied by ltdrawingJNI and sets swigNext one past it.
   */
  private DashStyle(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DashStyle(String swigName, DashStyle swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Every constant must appear here for swigToEnum to find it, and each position is what the fast
   * path indexes.
   */
  private static DashStyle[] swigValues = { DashStyle_Solid, DashStyle_Dash, DashStyle_Dot, DashStyle_DashDot, DashStyle_DashDotDot, DashStyle_Custom };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
