/*
 * Defines two fixed FillMode constants, Alternate and Winding, whose numbers ltdrawingJNI supplies
 * at class initialization, and provides a lookup from a number back to the constant.
 */
package tallalin;

@SuppressWarnings("PMD")
public final class FillMode {
  public final static FillMode FillMode_Alternate = new FillMode("FillMode_Alternate", ltdrawingJNI.FillMode_Alternate_get());
  public final static FillMode FillMode_Winding = new FillMode("FillMode_Winding", ltdrawingJNI.FillMode_Winding_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * With only two entries, any number other than 0 or 1, or one that does not match its slot, goes
   * through a two-step scan before an unknown number throws IllegalArgumentException.
   */
  public static FillMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + FillMode.class + " with value " + swigValue);
  }

  /**
   * Numbers a constant from swigNext and advances swigNext by one.
   */
  private FillMode(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private FillMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private FillMode(String swigName, FillMode swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  private static FillMode[] swigValues = { FillMode_Alternate, FillMode_Winding };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
