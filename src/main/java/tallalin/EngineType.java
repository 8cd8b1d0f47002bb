/*
 * Defines four fixed EngineType constants, Native, OpenGL, D2D and Last, each carrying a name and
 * a number obtained from ltdrawingJNI as the class initializes. swigToEnum maps a number back to
 * the constant that carries it.
 */
package tallalin;

@SuppressWarnings("PMD")
public final class EngineType {
  public final static EngineType EngineType_Native = new EngineType("EngineType_Native", ltdrawingJNI.EngineType_Native_get());
  public final static EngineType EngineType_OpenGL = new EngineType("EngineType_OpenGL", ltdrawingJNI.EngineType_OpenGL_get());
  public final static EngineType EngineType_D2D = new EngineType("EngineType_D2D", ltdrawingJNI.EngineType_D2D_get());
  public final static EngineType EngineType_Last = new EngineType("EngineType_Last", ltdrawingJNI.EngineType_Last_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Gives the constant's name, such as "EngineType_OpenGL", not its number; use swigValue for the
   * number.
   */
  public String toString() {
    return swigName;
  }

  /**
   * A number from 0 to 3 that matches its own table slot is returned directly. Any other number is
   * matched by a scan over the four entries, and an unmatched number throws
   * IllegalArgumentException.
   */
  public static EngineType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EngineType.class + " with value " + swigValue);
  }

  private EngineType(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private EngineType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private EngineType(String swigName, EngineType swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  private static EngineType[] swigValues = { EngineType_Native, EngineType_OpenGL, EngineType_D2D, EngineType_Last };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
