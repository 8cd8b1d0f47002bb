/*
 * Defines thirteen fixed FontTableTag constants, from Head to Ttcf, each pairing its name with a
 * number read from ltdrawingJNI when the class initializes. swigValue gives the number to pass
 * back through ltdrawingJNI, toString gives the name, and swigToEnum turns a number back into its
 * constant by searching swigValues.
 */
package tallalin;

@SuppressWarnings("PMD")
public final class FontTableTag {
  public final static FontTableTag FontTableTag_Head = new FontTableTag("FontTableTag_Head", ltdrawingJNI.FontTableTag_Head_get());
  public final static FontTableTag FontTableTag_Hhea = new FontTableTag("FontTableTag_Hhea", ltdrawingJNI.FontTableTag_Hhea_get());
  public final static FontTableTag FontTableTag_Loca = new FontTableTag("FontTableTag_Loca", ltdrawingJNI.FontTableTag_Loca_get());
  public final static FontTableTag FontTableTag_Maxp = new FontTableTag("FontTableTag_Maxp", ltdrawingJNI.FontTableTag_Maxp_get());
  public final static FontTableTag FontTableTag_Cvt = new FontTableTag("FontTableTag_Cvt", ltdrawingJNI.FontTableTag_Cvt_get());
  public final static FontTableTag FontTableTag_Prep = new FontTableTag("FontTableTag_Prep", ltdrawingJNI.FontTableTag_Prep_get());
  public final static FontTableTag FontTableTag_Glyf = new FontTableTag("FontTableTag_Glyf", ltdrawingJNI.FontTableTag_Glyf_get());
  public final static FontTableTag FontTableTag_Hmtx = new FontTableTag("FontTableTag_Hmtx", ltdrawingJNI.FontTableTag_Hmtx_get());
  public final static FontTableTag FontTableTag_Fpgm = new FontTableTag("FontTableTag_Fpgm", ltdrawingJNI.FontTableTag_Fpgm_get());
  public final static FontTableTag FontTableTag_Name = new FontTableTag("FontTableTag_Name", ltdrawingJNI.FontTableTag_Name_get());
  public final static FontTableTag FontTableTag_OS2 = new FontTableTag("FontTableTag_OS2", ltdrawingJNI.FontTableTag_OS2_get());
  public final static FontTableTag FontTableTag_Cmap = new FontTableTag("FontTableTag_Cmap", ltdrawingJNI.FontTableTag_Cmap_get());
  public final static FontTableTag FontTableTag_Ttcf = new FontTableTag("FontTableTag_Ttcf", ltdrawingJNI.FontTableTag_Ttcf_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The direct-index shortcut succeeds only when a constant's number equals its position in
   * swigValues, 0 to 12. If Head held 0, it would be found in one step, but a number such as 40
   * fails the range test, and the loop then compares all thirteen entries before throwing
   * IllegalArgumentException when none match.
   */
  public static FontTableTag swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + FontTableTag.class + " with value " + swigValue);
  }

  private FontTableTag(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  /**
   * Stores the given number and sets swigNext one past it, where the name-only constructor would
   * continue numbering.
   */
  private FontTableTag(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private FontTableTag(String swigName, FontTableTag swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Order here fixes each constant's index for the shortcut lookup, and all thirteen constants
   * must be listed for swigToEnum to find them.
   */
  private static FontTableTag[] swigValues = { FontTableTag_Head, FontTableTag_Hhea, FontTableTag_Loca, FontTableTag_Maxp, FontTableTag_Cvt, FontTableTag_Prep, FontTableTag_Glyf, FontTableTag_Hmtx, FontTableTag_Fpgm, FontTableTag_Name, FontTableTag_OS2, FontTableTag_Cmap, FontTableTag_Ttcf };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
