/*
 * Represents font style selectors as singletons where only the first value comes from ltdrawingJNI
 * and the rest count up from it. swigToEnum turns an int back into one of the five objects, and
 * swigValue and toString expose the int and the name.
 */
package tallalin;

/**
*	Styles for ShadowFont object.
*/

public final class ShadowFontStyle {
  /**
   * The two-argument constructor sets swigNext to this value plus one. So if the getter returns v,
   * Regular, Bold, Italic and BoldItalic become v+1 through v+4.
   */
  public final static ShadowFontStyle ShadowFontStyle_All = new ShadowFontStyle("ShadowFontStyle_All", ltdrawingJNI.ShadowFontStyle_All_get());
  public final static ShadowFontStyle ShadowFontStyle_Regular = new ShadowFontStyle("ShadowFontStyle_Regular");
  public final static ShadowFontStyle ShadowFontStyle_Bold = new ShadowFontStyle("ShadowFontStyle_Bold");
  public final static ShadowFontStyle ShadowFontStyle_Italic = new ShadowFontStyle("ShadowFontStyle_Italic");
  public final static ShadowFontStyle ShadowFontStyle_BoldItalic = new ShadowFontStyle("ShadowFontStyle_BoldItalic");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static ShadowFontStyle swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ShadowFontStyle.class + " with value " + swigValue);
  }

  private ShadowFontStyle(String swigName) {
    this.swigName = swigName;
    // Takes the current counter and advances it, so the declaration order of the following
    // constants fixes their values; reordering them would renumber them.
    swigValue = swigNext++;
  }

  private ShadowFontStyle(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ShadowFontStyle(String swigName, ShadowFontStyle swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Lists constants in declaration order. The direct index path of swigToEnum hits only when a
   * value equals its position; otherwise the linear scan finds it.
   */
  private static ShadowFontStyle[] swigValues = { ShadowFontStyle_All, ShadowFontStyle_Regular, ShadowFontStyle_Bold, ShadowFontStyle_Italic, ShadowFontStyle_BoldItalic };
  private static int swigNext = 0;
}
