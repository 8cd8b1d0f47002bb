/*
 * Wraps a fixed set of hatch patterns as singleton objects. Each object pairs a name with an int
 * read from ltdrawingJNI when the class initializes. Callers pass swigValue() on and turn an int
 * back into its object with swigToEnum, and toString gives the constant's name. Only the private
 * constructors create instances, so constants can be compared by identity.
 */
package tallalin;

/**
*	Specifies a hatch pattern.
*/

public final class HatchStyle {
  /** Vertical lines crossing horizontal lines. */
  public final static HatchStyle HatchStyle_Cross = new HatchStyle("HatchStyle_Cross", ltdrawingJNI.HatchStyle_Cross_get());
  /** Diagonal (top left to bottom right) lines crossing diagonal (bottom left to top right) lines. */
  public final static HatchStyle HatchStyle_DiagonalCross = new HatchStyle("HatchStyle_DiagonalCross", ltdrawingJNI.HatchStyle_DiagonalCross_get());
  /** Backward diagonal lines. */
  public final static HatchStyle HatchStyle_BackwardDiagonal = new HatchStyle("HatchStyle_BackwardDiagonal", ltdrawingJNI.HatchStyle_BackwardDiagonal_get());
  /** Forward diagonal lines. */
  public final static HatchStyle HatchStyle_ForwardDiagonal = new HatchStyle("HatchStyle_ForwardDiagonal", ltdrawingJNI.HatchStyle_ForwardDiagonal_get());
  /** Horizontal lines. */
  public final static HatchStyle HatchStyle_Horizontal = new HatchStyle("HatchStyle_Horizontal", ltdrawingJNI.HatchStyle_Horizontal_get());
  /** Vertical lines. */
  public final static HatchStyle HatchStyle_Vertical = new HatchStyle("HatchStyle_Vertical", ltdrawingJNI.HatchStyle_Vertical_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns the entry at index swigValue when that entry holds the same value, and otherwise scans
   * every entry. For example, a value of 7 fails the length check against 6 entries and falls to
   * the scan, and if nothing matches it throws IllegalArgumentException. The length and sign
   * checks run before the array access, so the index never goes out of bounds.
   */
  public static HatchStyle swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + HatchStyle.class + " with value " + swigValue);
  }

  private HatchStyle(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private HatchStyle(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private HatchStyle(String swigName, HatchStyle swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Declared after the constants so that, in textual initialization order, it captures objects
   * that already exist rather than nulls.
   */
  private static HatchStyle[] swigValues = { HatchStyle_Cross, HatchStyle_DiagonalCross, HatchStyle_BackwardDiagonal, HatchStyle_ForwardDiagonal, HatchStyle_Horizontal, HatchStyle_Vertical };
  private static int swigNext = 0;
}
