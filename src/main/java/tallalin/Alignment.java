/*
 * Defines four fixed Alignment constants, each pairing a display name with a number read from
 * ltdrawingJNI when the class initializes. swigValue and toString expose that pair, and swigToEnum
 * maps a number back to its constant by searching the swigValues table.
 */
package tallalin;

@SuppressWarnings("PMD")
public final class Alignment {
  public final static Alignment Alignment_Near = new Alignment("Alignment_Near", ltdrawingJNI.Alignment_Near_get());
  public final static Alignment Alignment_Center = new Alignment("Alignment_Center", ltdrawingJNI.Alignment_Center_get());
  public final static Alignment Alignment_Far = new Alignment("Alignment_Far", ltdrawingJNI.Alignment_Far_get());
  public final static Alignment Alignment_Baseline = new Alignment("Alignment_Baseline", ltdrawingJNI.Alignment_Baseline_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the number as a direct index first, and accepts it only if the entry there carries that
   * same number; otherwise it scans the table in order. If Far held 2, swigToEnum(2) would return
   * index 2 at once. A negative or out-of-range number goes straight to the scan, and a number no
   * constant carries throws IllegalArgumentException.
   */
  public static Alignment swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + Alignment.class + " with value " + swigValue);
  }

  private Alignment(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private Alignment(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private Alignment(String swigName, Alignment swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  private static Alignment[] swigValues = { Alignment_Near, Alignment_Center, Alignment_Far, Alignment_Baseline };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
