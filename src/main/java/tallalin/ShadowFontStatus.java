/*
 * Models three initialization states as singletons numbered in Java rather than read from native
 * code. Each uses the name-only constructor, so values follow declaration order: NotTried is 0,
 * Tried is 1 and Success is 2. Each value therefore equals its swigValues index, which lets
 * swigToEnum take its direct lookup.
 */
package tallalin;

/**
*	Status of ShadowFont object.
*/

public final class ShadowFontStatus {
  /** Initialization was not tried. */
  public final static ShadowFontStatus ShadowFontStatus_NotTried = new ShadowFontStatus("ShadowFontStatus_NotTried");
  /** Initialization was tried but has not succeeded yet. */
  public final static ShadowFontStatus ShadowFontStatus_Tried = new ShadowFontStatus("ShadowFontStatus_Tried");
  /** Initialization has succeeded. */
  public final static ShadowFontStatus ShadowFontStatus_Success = new ShadowFontStatus("ShadowFontStatus_Success");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static ShadowFontStatus swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ShadowFontStatus.class + " with value " + swigValue);
  }

  private ShadowFontStatus(String swigName) {
    this.swigName = swigName;
    // swigNext still holds its default 0 here, because its own initializer runs after the
    // constants. Taking the value and then incrementing gives 0, 1 and 2 in turn.
    swigValue = swigNext++;
  }

  private ShadowFontStatus(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ShadowFontStatus(String swigName, ShadowFontStatus swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static ShadowFontStatus[] swigValues = { ShadowFontStatus_NotTried, ShadowFontStatus_Tried, ShadowFontStatus_Success };
  /**
   * Runs after all constants exist and resets the counter to 0. No further instances are created,
   * so the stored values stay unchanged.
   */
  private static int swigNext = 0;
}
