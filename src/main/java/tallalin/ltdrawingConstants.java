/*
 * Exposes font style, string format and path point type codes as plain ints read from ltdrawingJNI
 * getters when the interface initializes. Unlike the wrapper classes, nothing checks that an int
 * passed elsewhere is one of these codes.
 */
package tallalin;

public interface ltdrawingConstants {
  /**
   * Initialized by a method call, so these are not compile-time constants. The compiler does not
   * inline them, and they cannot serve as case labels in a switch.
   */
  public final static int FontStyle_Regular = ltdrawingJNI.FontStyle_Regular_get();
  public final static int FontStyle_Bold = ltdrawingJNI.FontStyle_Bold_get();
  public final static int FontStyle_Italic = ltdrawingJNI.FontStyle_Italic_get();
  public final static int FontStyle_BoldItalic = ltdrawingJNI.FontStyle_BoldItalic_get();
  public final static int FontStyle_Underline = ltdrawingJNI.FontStyle_Underline_get();
  public final static int FontStyle_Strikeout = ltdrawingJNI.FontStyle_Strikeout_get();
  /**
   * Reading any of these fields initializes the interface, which runs every getter listed here,
   * not just the one read.
   */
  public final static int StringFormatFlags_None = ltdrawingJNI.StringFormatFlags_None_get();
  public final static int StringFormatFlags_DirectionRightToLeft = ltdrawingJNI.StringFormatFlags_DirectionRightToLeft_get();
  public final static int StringFormatFlags_DirectionVertical = ltdrawingJNI.StringFormatFlags_DirectionVertical_get();
  public final static int StringFormatFlags_MeasureTrailingSpaces = ltdrawingJNI.StringFormatFlags_MeasureTrailingSpaces_get();
  public final static int StringFormatFlags_NoWrap = ltdrawingJNI.StringFormatFlags_NoWrap_get();
  public final static int StringFormatFlags_LineLimit = ltdrawingJNI.StringFormatFlags_LineLimit_get();
  public final static int StringFormatFlags_NoClip = ltdrawingJNI.StringFormatFlags_NoClip_get();
  public final static int PathPointType_None = ltdrawingJNI.PathPointType_None_get();
  public final static int PathPointType_CloseFigure = ltdrawingJNI.PathPointType_CloseFigure_get();
  public final static int PathPointType_LineTo = ltdrawingJNI.PathPointType_LineTo_get();
  public final static int PathPointType_BezierTo = ltdrawingJNI.PathPointType_BezierTo_get();
  public final static int PathPointType_MoveTo = ltdrawingJNI.PathPointType_MoveTo_get();
}
