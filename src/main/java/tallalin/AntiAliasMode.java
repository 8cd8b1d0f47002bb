/*
 * Defines three fixed AntiAliasMode constants, Default, Disabled and Enabled. Each takes its
 * number from ltdrawingJNI during class initialization and keeps its name for toString, and
 * swigToEnum turns a number back into one of the three.
 */
package tallalin;

@SuppressWarnings("PMD")
public final class AntiAliasMode {
  public final static AntiAliasMode AntiAliasMode_Default = new AntiAliasMode("AntiAliasMode_Default", ltdrawingJNI.AntiAliasMode_Default_get());
  public final static AntiAliasMode AntiAliasMode_Disabled = new AntiAliasMode("AntiAliasMode_Disabled", ltdrawingJNI.AntiAliasMode_Disabled_get());
  public final static AntiAliasMode AntiAliasMode_Enabled = new AntiAliasMode("AntiAliasMode_Enabled", ltdrawingJNI.AntiAliasMode_Enabled_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * A number from 0 to 2 that matches the entry at that index is returned without a loop; anything
   * else is compared against all three entries before IllegalArgumentException is thrown.
   */
  public static AntiAliasMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + AntiAliasMode.class + " with value " + swigValue);
  }

  private AntiAliasMode(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  /**
   * Records the given number and leaves swigNext one past it, which is where the name-only
   * constructor would number the next constant.
   */
  private AntiAliasMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private AntiAliasMode(String swigName, AntiAliasMode swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Must hold every constant, because swigToEnum can return only constants listed here.
   */
  private static AntiAliasMode[] swigValues = { AntiAliasMode_Default, AntiAliasMode_Disabled, AntiAliasMode_Enabled };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
