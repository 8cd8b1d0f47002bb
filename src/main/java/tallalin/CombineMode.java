/*
 * Defines six fixed CombineMode constants, Replace through Complement, each pairing its name with
 * a number read from ltdrawingJNI during class initialization. swigValue and toString expose that
 * pair, and swigToEnum turns a number back into a constant.
 */
package tallalin;

@SuppressWarnings("PMD")
public final class CombineMode {
  public final static CombineMode CombineMode_Replace = new CombineMode("CombineMode_Replace", ltdrawingJNI.CombineMode_Replace_get());
  public final static CombineMode CombineMode_Intersect = new CombineMode("CombineMode_Intersect", ltdrawingJNI.CombineMode_Intersect_get());
  public final static CombineMode CombineMode_Union = new CombineMode("CombineMode_Union", ltdrawingJNI.CombineMode_Union_get());
  public final static CombineMode CombineMode_Xor = new CombineMode("CombineMode_Xor", ltdrawingJNI.CombineMode_Xor_get());
  public final static CombineMode CombineMode_Exclude = new CombineMode("CombineMode_Exclude", ltdrawingJNI.CombineMode_Exclude_get());
  public final static CombineMode CombineMode_Complement = new CombineMode("CombineMode_Complement", ltdrawingJNI.CombineMode_Complement_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Fast path: a number that is also a valid index, and that matches the entry there, is returned
   * directly; for example, 3 when the fourth entry holds 3. Anything else, including negatives and
   * numbers of 6 or more, falls through to a linear scan, and a number that matches no constant
   * throws IllegalArgumentException.
   */
  public static CombineMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + CombineMode.class + " with value " + swigValue);
  }

  private CombineMode(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private CombineMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Makes an alias that shares another constant's number and moves swigNext one past that number.
   */
  private CombineMode(String swigName, CombineMode swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  private static CombineMode[] swigValues = { CombineMode_Replace, CombineMode_Intersect, CombineMode_Union, CombineMode_Xor, CombineMode_Exclude, CombineMode_Complement };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
