/*
 * Exposes a native 2D drawing library to Java as one flat set of static calls, each forwarding its
 * arguments to the matching ltdrawingJNI method and returning that method's result unchanged.
 * Native objects such as drawings, pens, brushes, paths, fonts, font collections, font managers
 * and renderers are held only as long handles, and nothing in this class releases one on its own,
 * so the caller pairs every create or get with the matching destroy call. Handles the native side
 * produces come back through a caller-supplied long[] rather than the return value, which stays
 * free for the int result. Enum arguments are lowered to their integer values before the call, and
 * integer results are mapped back to enum constants. No state is kept in Java, so call order and
 * handle validity are checked, if at all, only by native code.
 */
package tallalin;

import ltkrn.L_MATRIX;
import ltkrn.L_POINTD;
import ltkrn.L_RECTD;
import ltkrn.L_SIZED;

/**
 * Implements ltdrawingConstants, so the constants declared there can be reached through this class
 * name as well as through the interface.
 */
public class ltdrawing implements ltdrawingConstants {
  /**
   * Each constant getter asks native code for the value on every call and caches nothing, so the
   * result is whatever the loaded native library defines.
   */
  public static long getColorShift_Alpha() {
    return ltdrawingJNI.ColorShift_Alpha_get();
  }

  public static long getColorShift_Red() {
    return ltdrawingJNI.ColorShift_Red_get();
  }

  public static long getColorShift_Green() {
    return ltdrawingJNI.ColorShift_Green_get();
  }

  public static long getColorShift_Blue() {
    return ltdrawingJNI.ColorShift_Blue_get();
  }

  /**
   * Masks come back as long, so a value at or above 2^31, for example 2147483648, stays positive
   * here, whereas an int would read the same bits as -2147483648.
   */
  public static long getColorMask_Alpha() {
    return ltdrawingJNI.ColorMask_Alpha_get();
  }

  public static long getColorMask_Red() {
    return ltdrawingJNI.ColorMask_Red_get();
  }

  public static long getColorMask_Green() {
    return ltdrawingJNI.ColorMask_Green_get();
  }

  public static long getColorMask_Blue() {
    return ltdrawingJNI.ColorMask_Blue_get();
  }

  /**
   * Unlike the other constant getters this one is a double, so it can carry a fractional factor
   * rather than an integer shift, mask or count.
   */
  public static double getDEGREE_TO_RADIAN() {
    return ltdrawingJNI.DEGREE_TO_RADIAN_get();
  }

  public static long getFONT_FAMILY_SIZE() {
    return ltdrawingJNI.FONT_FAMILY_SIZE_get();
  }

  public static long getEngines_Count() {
    return ltdrawingJNI.Engines_Count_get();
  }

  /**
   * The new drawing handle is written into lpOut, not returned, so lpOut must be an array the
   * native code can write into; the int result is passed back with no check added here.
   */
  public static int L_Drw_FromGraphics(long[] lpOut, long pGraphics) {
    return ltdrawingJNI.L_Drw_FromGraphics(lpOut, pGraphics);
  }

  /**
   * Works like the graphics variant but starts from a device-context handle passed as a raw long.
   */
  public static int L_Drw_FromHDC(long[] lpOut, long hDC) {
    return ltdrawingJNI.L_Drw_FromHDC(lpOut, hDC);
  }

  /**
   * engine.swigValue() runs in Java before the native call, so a null engine throws
   * NullPointerException and nothing reaches native code; the same holds for every enum parameter
   * in this class.
   */
  public static int L_Drw_EngineFromGraphics(long[] lpOut, EngineType engine, long pGraphics) {
    return ltdrawingJNI.L_Drw_EngineFromGraphics(lpOut, engine.swigValue(), pGraphics);
  }

  public static int L_Drw_EngineFromHDC(long[] lpOut, EngineType engine, long hDC) {
    return ltdrawingJNI.L_Drw_EngineFromHDC(lpOut, engine.swigValue(), hDC);
  }

  /**
   * lpSize goes over both as its native address and as the proxy object itself, which keeps the
   * proxy reachable while native code uses that address; every structure parameter in this class
   * follows the same pattern. hwnd travels as an int while rtHandle is a long, each exactly as
   * given.
   */
  public static int L_Drw_GRCreateRenderer(long[] lpOut, int hwnd, int targetType, long rtHandle, L_SIZED lpSize) {
    return ltdrawingJNI.L_Drw_GRCreateRenderer(lpOut, hwnd, targetType, rtHandle, L_SIZED.getCPtr(lpSize), lpSize);
  }

  /**
   * After this returns, the renderer's long value should not be used again, because Java keeps no
   * record of which handles were destroyed.
   */
  public static int L_Drw_GRDestroyRenderer(long pRenderer) {
    return ltdrawingJNI.L_Drw_GRDestroyRenderer(pRenderer);
  }

  /**
   * The engine comes first here, unlike the FromGraphics and FromHDC calls where lpOut leads; the
   * handle written to lpOut is later released through L_Drw_Destroy.
   */
  public static int L_Drw_Create(EngineType engine, long[] lpOut) {
    return ltdrawingJNI.L_Drw_Create(engine.swigValue(), lpOut);
  }

  /**
   * Builds a drawing over an existing native bitmap handle; the bitmap handle is forwarded as a
   * plain long.
   */
  public static int L_Drw_FromBitmap(EngineType engine, long[] lpOut, long pBitmap) {
    return ltdrawingJNI.L_Drw_FromBitmap(engine.swigValue(), lpOut, pBitmap);
  }

  public static int L_Drw_Destroy(long pDrawing) {
    return ltdrawingJNI.L_Drw_Destroy(pDrawing);
  }

  /**
   * The font manager handle arrives through lpOut and is later handed to L_Drw_DestroyFontManager.
   */
  public static int L_Drw_GetFontManager(EngineType engine, long[] lpOut) {
    return ltdrawingJNI.L_Drw_GetFontManager(engine.swigValue(), lpOut);
  }

  public static int L_Drw_DestroyFontManager(long pFontManager) {
    return ltdrawingJNI.L_Drw_DestroyFontManager(pFontManager);
  }

  /**
   * The default engine lives on the native side; because this class stores nothing, the getter
   * asks native code each time instead of remembering the last value passed to the setter.
   */
  public static EngineType L_Drw_GetDefaultEngine() {
    return EngineType.swigToEnum(ltdrawingJNI.L_Drw_GetDefaultEngine());
  }

  public static int L_Drw_SetDefaultEngine(EngineType engine) {
    return ltdrawingJNI.L_Drw_SetDefaultEngine(engine.swigValue());
  }

  /**
   * The tag is read into lpOut rather than returned, keeping the int return for the native result;
   * the setter takes the tag as a plain long.
   */
  public static int L_Drw_Disposable_GetTag(long pDisposable, long[] lpOut) {
    return ltdrawingJNI.L_Drw_Disposable_GetTag(pDisposable, lpOut);
  }

  public static int L_Drw_Disposable_SetTag(long pDisposable, long tag) {
    return ltdrawingJNI.L_Drw_Disposable_SetTag(pDisposable, tag);
  }

  /**
   * The getter fills the caller's existing Color proxy in place instead of creating a new one, so
   * lpColor must already be constructed; the setter reads from the same kind of proxy.
   */
  public static int L_Drw_Pen_GetColor(long pPen, Color lpColor) {
    return ltdrawingJNI.L_Drw_Pen_GetColor(pPen, Color.getCPtr(lpColor), lpColor);
  }

  public static int L_Drw_Pen_SetColor(long pPen, Color lpColor) {
    return ltdrawingJNI.L_Drw_Pen_SetColor(pPen, Color.getCPtr(lpColor), lpColor);
  }

  public static double L_Drw_Pen_GetWidth(long pPen) {
    return ltdrawingJNI.L_Drw_Pen_GetWidth(pPen);
  }

  public static int L_Drw_Pen_SetWidth(long pPen, double dWidth) {
    return ltdrawingJNI.L_Drw_Pen_SetWidth(pPen, dWidth);
  }

  public static DashStyle L_Drw_Pen_GetDashStyle(long pPen) {
    return DashStyle.swigToEnum(ltdrawingJNI.L_Drw_Pen_GetDashStyle(pPen));
  }

  public static int L_Drw_Pen_SetDashStyle(long pPen, DashStyle style) {
    return ltdrawingJNI.L_Drw_Pen_SetDashStyle(pPen, style.swigValue());
  }

  /**
   * nCount is forwarded as given and is never compared with lpPattern.length here, so the caller
   * keeps the count and the array consistent.
   */
  public static int L_Drw_Pen_SetDashPattern(long pPen, double[] lpPattern, int nCount) {
    return ltdrawingJNI.L_Drw_Pen_SetDashPattern(pPen, lpPattern, nCount);
  }

  /**
   * Solid brush color uses the same fill-in-place Color pattern as the pen color getter and
   * setter.
   */
  public static int L_Drw_SolidBrush_GetColor(long pBrush, Color lpColor) {
    return ltdrawingJNI.L_Drw_SolidBrush_GetColor(pBrush, Color.getCPtr(lpColor), lpColor);
  }

  public static int L_Drw_SolidBrush_SetColor(long pBrush, Color lpColor) {
    return ltdrawingJNI.L_Drw_SolidBrush_SetColor(pBrush, Color.getCPtr(lpColor), lpColor);
  }

  /**
   * Horizontal alignment and line alignment are separate properties of one format handle, each set
   * and read as an Alignment value.
   */
  public static int L_Drw_StringFormat_SetAlignment(long pFormat, Alignment alignment) {
    return ltdrawingJNI.L_Drw_StringFormat_SetAlignment(pFormat, alignment.swigValue());
  }

  public static Alignment L_Drw_StringFormat_GetAlignment(long pFormat) {
    return Alignment.swigToEnum(ltdrawingJNI.L_Drw_StringFormat_GetAlignment(pFormat));
  }

  public static int L_Drw_StringFormat_SetLineAlignment(long pFormat, Alignment alignment) {
    return ltdrawingJNI.L_Drw_StringFormat_SetLineAlignment(pFormat, alignment.swigValue());
  }

  public static Alignment L_Drw_StringFormat_GetLineAlignment(long pFormat) {
    return Alignment.swigToEnum(ltdrawingJNI.L_Drw_StringFormat_GetLineAlignment(pFormat));
  }

  /**
   * Format flags pass through as a raw long; this class neither validates nor combines them.
   */
  public static int L_Drw_StringFormat_SetFormatFlags(long pFormat, long flags) {
    return ltdrawingJNI.L_Drw_StringFormat_SetFormatFlags(pFormat, flags);
  }

  public static long L_Drw_StringFormat_GetFormatFlags(long pFormat) {
    return ltdrawingJNI.L_Drw_StringFormat_GetFormatFlags(pFormat);
  }

  /**
   * Yes/no answers here and in the other Is methods arrive as the native int, not a Java boolean,
   * so the caller interprets the value.
   */
  public static int L_Drw_FontCollection_IsSystem(long pFontCollection) {
    return ltdrawingJNI.L_Drw_FontCollection_IsSystem(pFontCollection);
  }

  /**
   * The count is a long, the same type as the family index taken by
   * L_Drw_FontCollectionGetFamilyNameA.
   */
  public static long L_Drw_FontCollection_GetFamilyCount(long pFontCollection) {
    return ltdrawingJNI.L_Drw_FontCollection_GetFamilyCount(pFontCollection);
  }

  /**
   * Methods with the A suffix take a Java String; how it is turned into native characters is left
   * to ltdrawingJNI.
   */
  public static int L_Drw_FontCollection_HasFamilyNameA(long pFontCollection, String lpFamily) {
    return ltdrawingJNI.L_Drw_FontCollection_HasFamilyNameA(pFontCollection, lpFamily);
  }

  public static int L_Drw_FontCollection_AddFontDataFromFileA(long pFontCollection, String lpFileName) {
    return ltdrawingJNI.L_Drw_FontCollection_AddFontDataFromFileA(pFontCollection, lpFileName);
  }

  /**
   * The whole byte array is forwarded with no offset or length argument, so the caller passes an
   * array holding exactly the font data to add.
   */
  public static int L_Drw_FontCollection_AddFontDataFromMemory(long pFontCollection, byte[] lpBuffer) {
    return ltdrawingJNI.L_Drw_FontCollection_AddFontDataFromMemory(pFontCollection, lpBuffer);
  }

  /**
   * The new collection handle is written into lpOut; AddFontCollection then takes such a handle
   * together with the manager handle.
   */
  public static int L_Drw_FontManager_NewFontCollectionA(long pFontManager, String lpFileName, long[] lpOut) {
    return ltdrawingJNI.L_Drw_FontManager_NewFontCollectionA(pFontManager, lpFileName, lpOut);
  }

  public static int L_Drw_FontManager_AddFontCollection(long pFontManager, long pFontCollection) {
    return ltdrawingJNI.L_Drw_FontManager_AddFontCollection(pFontManager, pFontCollection);
  }

  /**
   * Looks a collection up by name and writes its handle into lpOut; RemoveFontCollectionA takes
   * the same kind of name.
   */
  public static int L_Drw_FontManager_GetFontCollectionA(long pFontManager, String lpName, long[] lpOut) {
    return ltdrawingJNI.L_Drw_FontManager_GetFontCollectionA(pFontManager, lpName, lpOut);
  }

  public static int L_Drw_FontManager_RemoveFontCollectionA(long pFontManager, String lpName) {
    return ltdrawingJNI.L_Drw_FontManager_RemoveFontCollectionA(pFontManager, lpName);
  }

  /**
   * Looks a collection up by family name rather than by collection name, again returning the
   * handle through lpOut.
   */
  public static int L_Drw_FontManager_GetFontCollectionFromFamilyNameA(long pFontManager, String lpFamily, long[] lpOut) {
    return ltdrawingJNI.L_Drw_FontManager_GetFontCollectionFromFamilyNameA(pFontManager, lpFamily, lpOut);
  }

  /**
   * Font queries take only the font handle; style is a raw long and point size a double.
   */
  public static int L_Drw_Font_IsAvailable(long pFont) {
    return ltdrawingJNI.L_Drw_Font_IsAvailable(pFont);
  }

  public static long L_Drw_Font_GetStyle(long pFont) {
    return ltdrawingJNI.L_Drw_Font_GetStyle(pFont);
  }

  public static double L_Drw_Font_GetPointSize(long pFont) {
    return ltdrawingJNI.L_Drw_Font_GetPointSize(pFont);
  }

  /**
   * The size is an argument, so one font handle can be measured at any size without creating a new
   * font.
   */
  public static double L_Drw_Font_GetHeight(long pFont, double dFontSize) {
    return ltdrawingJNI.L_Drw_Font_GetHeight(pFont, dFontSize);
  }

  /**
   * Needs both the font handle and an engine handle; results are written into the caller's
   * FontMetrics proxy.
   */
  public static int L_Drw_Font_GetMetrics(long pFont, long pEngine, double dFontSize, FontMetrics lpMetrics) {
    return ltdrawingJNI.L_Drw_Font_GetMetrics(pFont, pEngine, dFontSize, FontMetrics.getCPtr(lpMetrics), lpMetrics);
  }

  /**
   * Returns a long result from native code while the caller supplies lpBuffer; nothing here
   * allocates or resizes the buffer.
   */
  public static long L_Drw_Font_GetData(long pFont, long pEngine, byte[] lpBuffer) {
    return ltdrawingJNI.L_Drw_Font_GetData(pFont, pEngine, lpBuffer);
  }

  public static int L_Drw_Font_GetIndexUnicodeString(long pFont, long pEngine, String lpUnicode, String lpIndex) {
    return ltdrawingJNI.L_Drw_Font_GetIndexUnicodeString(pFont, pEngine, lpUnicode, lpIndex);
  }

  /**
   * The units-per-em value is written into lpValue rather than returned.
   */
  public static int L_Drw_Font_GetUnitsPerEm(long pFont, long pEngine, int[] lpValue) {
    return ltdrawingJNI.L_Drw_Font_GetUnitsPerEm(pFont, pEngine, lpValue);
  }

  /**
   * len travels separately from lpText and lpGlyphs; the caller sizes lpGlyphs, since nothing here
   * allocates it.
   */
  public static int L_Drw_Font_GetTextGlyphs(long pFont, long pEngine, String lpText, int len, int[] lpGlyphs) {
    return ltdrawingJNI.L_Drw_Font_GetTextGlyphs(pFont, pEngine, lpText, len, lpGlyphs);
  }

  /**
   * Same shape as the glyph call: the caller supplies lpWidths sized for len entries of the text.
   */
  public static int L_Drw_Font_GetTextWidths(long pFont, long pEngine, String lpText, int len, int[] lpWidths) {
    return ltdrawingJNI.L_Drw_Font_GetTextWidths(pFont, pEngine, lpText, len, lpWidths);
  }

  /**
   * The table tag is lowered to its integer value; offset and size are longs and lpBuffer is a
   * caller-supplied long[].
   */
  public static int L_Drw_Font_GetTableData(long pFont, long pEngine, FontTableTag tag, long offset, long size, long[] lpBuffer) {
    return ltdrawingJNI.L_Drw_Font_GetTableData(pFont, pEngine, tag.swigValue(), offset, size, lpBuffer);
  }

  /**
   * Counts the entries of a path-data handle such as one produced by
   * L_Drw_GraphicsPath_GetPathData.
   */
  public static long L_Drw_PathData_GetCount(long pPathData) {
    return ltdrawingJNI.L_Drw_PathData_GetCount(pPathData);
  }

  /**
   * Fill mode is stored on the path handle and read back as a FillMode constant.
   */
  public static FillMode L_Drw_GraphicsPath_GetFillMode(long pPath) {
    return FillMode.swigToEnum(ltdrawingJNI.L_Drw_GraphicsPath_GetFillMode(pPath));
  }

  public static int L_Drw_GraphicsPath_SetFillMode(long pPath, FillMode fillMode) {
    return ltdrawingJNI.L_Drw_GraphicsPath_SetFillMode(pPath, fillMode.swigValue());
  }

  /**
   * StartFigure and CloseFigure take only the path handle and pass nothing else.
   */
  public static int L_Drw_GraphicsPath_StartFigure(long pPath) {
    return ltdrawingJNI.L_Drw_GraphicsPath_StartFigure(pPath);
  }

  public static int L_Drw_GraphicsPath_CloseFigure(long pPath) {
    return ltdrawingJNI.L_Drw_GraphicsPath_CloseFigure(pPath);
  }

  /**
   * The coordinate form and the L_POINTD form below reach different native entries, so each can be
   * used without building point objects first.
   */
  public static int L_Drw_GraphicsPath_AddLine(long pPath, double x1, double y1, double x2, double y2) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddLine(pPath, x1, y1, x2, y2);
  }

  public static int L_Drw_GraphicsPath_AddLineFromPoints(long pPath, L_POINTD lpPt1, L_POINTD lpPt2) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddLineFromPoints(pPath, L_POINTD.getCPtr(lpPt1), lpPt1, L_POINTD.getCPtr(lpPt2), lpPt2);
  }

  /**
   * The arc is given by a bounding box (x, y, w, h) plus start and sweep angles, all doubles.
   */
  public static int L_Drw_GraphicsPath_AddArc(long pPath, double x, double y, double w, double h, double start, double sweep) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddArc(pPath, x, y, w, h, start, sweep);
  }

  public static int L_Drw_GraphicsPath_AddArcFromRect(long pPath, L_RECTD lpRect, double start, double sweep) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddArcFromRect(pPath, L_RECTD.getCPtr(lpRect), lpRect, start, sweep);
  }

  public static int L_Drw_GraphicsPath_AddBezier(long pPath, L_POINTD lpPt1, L_POINTD lpPt2, L_POINTD lpPt3, L_POINTD lpPt4) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddBezier(pPath, L_POINTD.getCPtr(lpPt1), lpPt1, L_POINTD.getCPtr(lpPt2), lpPt2, L_POINTD.getCPtr(lpPt3), lpPt3, L_POINTD.getCPtr(lpPt4), lpPt4);
  }

  /**
   * Only the L_POINTD array is passed, with no separate count, so the number of points used comes
   * from the array itself.
   */
  public static int L_Drw_GraphicsPath_AddBeziers(long pPath, L_POINTD[] lpPoints) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddBeziers(pPath, lpPoints);
  }

  public static int L_Drw_GraphicsPath_AddPolyline(long pPath, L_POINTD[] lpPoints) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddPolyline(pPath, lpPoints);
  }

  public static int L_Drw_GraphicsPath_AddPolygon(long pPath, L_POINTD[] lpPoints) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddPolygon(pPath, lpPoints);
  }

  /**
   * Ellipse and rectangle each come in a coordinate form and an L_RECTD form.
   */
  public static int L_Drw_GraphicsPath_AddEllipse(long pPath, double x, double y, double w, double h) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddEllipse(pPath, x, y, w, h);
  }

  public static int L_Drw_GraphicsPath_AddEllipseFromRect(long pPath, L_RECTD lpRect) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddEllipseFromRect(pPath, L_RECTD.getCPtr(lpRect), lpRect);
  }

  public static int L_Drw_GraphicsPath_AddRectangle(long pPath, double x, double y, double w, double h) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddRectangle(pPath, x, y, w, h);
  }

  public static int L_Drw_GraphicsPath_AddRectangleFromRect(long pPath, L_RECTD lpRect) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddRectangleFromRect(pPath, L_RECTD.getCPtr(lpRect), lpRect);
  }

  /**
   * fontStyle is an int and nFontSize a long here, unlike L_Drw_Engine_NewFontA where the style is
   * a long and the size a double; the text is laid out in lpLayoutRect using the format handle.
   */
  public static int L_Drw_GraphicsPath_AddStringA(long pPath, long pFontFamily, String lpText, int fontStyle, long nFontSize, L_RECTD lpLayoutRect, long pFormat) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddStringA(pPath, pFontFamily, lpText, fontStyle, nFontSize, L_RECTD.getCPtr(lpLayoutRect), lpLayoutRect, pFormat);
  }

  /**
   * Places the text at lpPoint instead of inside a layout rectangle; other arguments match
   * AddStringA.
   */
  public static int L_Drw_GraphicsPath_AddStringPositionA(long pPath, long pFontFamily, String lpText, int fontStyle, long nFontSize, L_POINTD lpPoint, long pFormat) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddStringPositionA(pPath, pFontFamily, lpText, fontStyle, nFontSize, L_POINTD.getCPtr(lpPoint), lpPoint, pFormat);
  }

  /**
   * Appends the contents of a path-data handle to the path.
   */
  public static int L_Drw_GraphicsPath_AddPathDataFromData(long pPath, long pPathData) {
    return ltdrawingJNI.L_Drw_GraphicsPath_AddPathDataFromData(pPath, pPathData);
  }

  /**
   * The path-data handle is written into lpOut; it can then be counted, drawn with
   * DrawPathDataFromData, or added to another path.
   */
  public static int L_Drw_GraphicsPath_GetPathData(long pPath, long[] lpOut) {
    return ltdrawingJNI.L_Drw_GraphicsPath_GetPathData(pPath, lpOut);
  }

  /**
   * lpBounds receives the result, while lpMatrix and the pen handle are inputs forwarded alongside
   * it.
   */
  public static int L_Drw_GraphicsPath_GetBounds(long pPath, L_RECTD lpBounds, L_MATRIX lpMatrix, long pPen) {
    return ltdrawingJNI.L_Drw_GraphicsPath_GetBounds(pPath, L_RECTD.getCPtr(lpBounds), lpBounds, L_MATRIX.getCPtr(lpMatrix), lpMatrix, pPen);
  }

  /**
   * IsVisible tests a point against the path's area; IsOutlineVisible also takes a pen handle for
   * testing against the stroked outline.
   */
  public static int L_Drw_GraphicsPath_IsVisible(long pPath, double x, double y) {
    return ltdrawingJNI.L_Drw_GraphicsPath_IsVisible(pPath, x, y);
  }

  public static int L_Drw_GraphicsPath_IsOutlineVisible(long pPath, double x, double y, long pPen) {
    return ltdrawingJNI.L_Drw_GraphicsPath_IsOutlineVisible(pPath, x, y, pPen);
  }

  /**
   * Three path handles go over, the target and two sources, with the combine mode lowered to its
   * integer value.
   */
  public static int L_Drw_GraphicsPath_CombineWithPath(long pPath, long pPath1, long pPath2, CombineMode combineMode) {
    return ltdrawingJNI.L_Drw_GraphicsPath_CombineWithPath(pPath, pPath1, pPath2, combineMode.swigValue());
  }

  /**
   * Reads which engine a drawing handle uses and maps the integer back to an EngineType.
   */
  public static EngineType L_Drw_Engine_GetEngineType(long pDrawing) {
    return EngineType.swigToEnum(ltdrawingJNI.L_Drw_Engine_GetEngineType(pDrawing));
  }

  /**
   * This class keeps no document or page state, so pairing Begin and End calls is the caller's
   * job; IsInDocument and IsInPage let the caller ask native code where the drawing stands.
   */
  public static int L_Drw_Engine_BeginDocument(long pDrawing) {
    return ltdrawingJNI.L_Drw_Engine_BeginDocument(pDrawing);
  }

  public static int L_Drw_Engine_BeginPage(long pDrawing) {
    return ltdrawingJNI.L_Drw_Engine_BeginPage(pDrawing);
  }

  public static int L_Drw_Engine_EndPage(long pDrawing) {
    return ltdrawingJNI.L_Drw_Engine_EndPage(pDrawing);
  }

  public static int L_Drw_Engine_EndDocument(long pDrawing) {
    return ltdrawingJNI.L_Drw_Engine_EndDocument(pDrawing);
  }

  /**
   * Page count comes back as a long straight from native code.
   */
  public static long L_Drw_Engine_GetPageCount(long pDrawing) {
    return ltdrawingJNI.L_Drw_Engine_GetPageCount(pDrawing);
  }

  public static int L_Drw_Engine_IsInDocument(long pDrawing) {
    return ltdrawingJNI.L_Drw_Engine_IsInDocument(pDrawing);
  }

  public static int L_Drw_Engine_IsInPage(long pDrawing) {
    return ltdrawingJNI.L_Drw_Engine_IsInPage(pDrawing);
  }

  /**
   * Takes the drawing handle along with the disposable handle to release, so the pair must belong
   * together.
   */
  public static int L_Drw_Engine_Destroy(long pDrawing, long pDisposable) {
    return ltdrawingJNI.L_Drw_Engine_Destroy(pDrawing, pDisposable);
  }

  /**
   * Builds a pen in one call from color, width and dash style; the pen can later be changed with
   * the L_Drw_Pen setters.
   */
  public static int L_Drw_Engine_NewPen(long pDrawing, long[] lpOut, Color lpColor, double dWidth, DashStyle dashStyle) {
    return ltdrawingJNI.L_Drw_Engine_NewPen(pDrawing, lpOut, Color.getCPtr(lpColor), lpColor, dWidth, dashStyle.swigValue());
  }

  /**
   * The brush handle is written into lpOut; the Color proxy supplies the fill color.
   */
  public static int L_Drw_Engine_NewSolidBrush(long pDrawing, long[] lpOut, Color lpColor) {
    return ltdrawingJNI.L_Drw_Engine_NewSolidBrush(pDrawing, lpOut, Color.getCPtr(lpColor), lpColor);
  }

  /**
   * Both endpoints and both colors go over as native addresses plus proxies, so all four objects
   * stay reachable during the call.
   */
  public static int L_Drw_Engine_NewLinearGradientBrush(long pDrawing, long[] lpOut, L_POINTD lpStart, L_POINTD lpEnd, Color lpStartColor, Color lpEndColor) {
    return ltdrawingJNI.L_Drw_Engine_NewLinearGradientBrush(pDrawing, lpOut, L_POINTD.getCPtr(lpStart), lpStart, L_POINTD.getCPtr(lpEnd), lpEnd, Color.getCPtr(lpStartColor), lpStartColor, Color.getCPtr(lpEndColor), lpEndColor);
  }

  /**
   * The rectangle variant replaces the two endpoints with lpRect and adds a double flags argument
   * forwarded as given.
   */
  public static int L_Drw_Engine_NewLinearGradientBrushFromRect(long pDrawing, long[] lpOut, L_RECTD lpRect, Color lpStartColor, Color lpEndColor, double flags) {
    return ltdrawingJNI.L_Drw_Engine_NewLinearGradientBrushFromRect(pDrawing, lpOut, L_RECTD.getCPtr(lpRect), lpRect, Color.getCPtr(lpStartColor), lpStartColor, Color.getCPtr(lpEndColor), lpEndColor, flags);
  }

  /**
   * Hatch style is lowered to its integer value; foreground and background colors are separate
   * proxies.
   */
  public static int L_Drw_Engine_NewHatchBrush(long pDrawing, long[] lpOut, HatchStyle hatchStyle, Color lpForeColor, Color lpBackColor) {
    return ltdrawingJNI.L_Drw_Engine_NewHatchBrush(pDrawing, lpOut, hatchStyle.swigValue(), Color.getCPtr(lpForeColor), lpForeColor, Color.getCPtr(lpBackColor), lpBackColor);
  }

  /**
   * Creates an empty path handle for the L_Drw_GraphicsPath calls to fill.
   */
  public static int L_Drw_Engine_NewGraphicsPath(long pDrawing, long[] lpOut) {
    return ltdrawingJNI.L_Drw_Engine_NewGraphicsPath(pDrawing, lpOut);
  }

  /**
   * Takes a size value and returns the engine's double result unchanged.
   */
  public static double L_Drw_Engine_GetFontSize(long pDrawing, double value) {
    return ltdrawingJNI.L_Drw_Engine_GetFontSize(pDrawing, value);
  }

  /**
   * Accepts both a family handle and a font name; style is a long and the size a double.
   */
  public static int L_Drw_Engine_NewFontA(long pDrawing, long[] lpOut, long pFontFamily, String lpFontName, double dFontSize, long fontStyle) {
    return ltdrawingJNI.L_Drw_Engine_NewFontA(pDrawing, lpOut, pFontFamily, lpFontName, dFontSize, fontStyle);
  }

  /**
   * Creates a string format with both alignments and the flags set at once, rather than through
   * the separate setters.
   */
  public static int L_Drw_Engine_NewStringFormat(long pDrawing, long[] lpOut, Alignment alignment, Alignment lineAlignment, long formatFlags) {
    return ltdrawingJNI.L_Drw_Engine_NewStringFormat(pDrawing, lpOut, alignment.swigValue(), lineAlignment.swigValue(), formatFlags);
  }

  /**
   * Lines take only a pen handle, while closed shapes below take both a pen and a brush handle.
   */
  public static int L_Drw_Engine_DrawLine(long pDrawing, long pPen, double x1, double y1, double x2, double y2) {
    return ltdrawingJNI.L_Drw_Engine_DrawLine(pDrawing, pPen, x1, y1, x2, y2);
  }

  public static int L_Drw_Engine_DrawLineFromPoints(long pDrawing, long pPen, L_POINTD lpPt1, L_POINTD lpPt2) {
    return ltdrawingJNI.L_Drw_Engine_DrawLineFromPoints(pDrawing, pPen, L_POINTD.getCPtr(lpPt1), lpPt1, L_POINTD.getCPtr(lpPt2), lpPt2);
  }

  public static int L_Drw_Engine_DrawPath(long pDrawing, long pPen, long pBrush, long pPath) {
    return ltdrawingJNI.L_Drw_Engine_DrawPath(pDrawing, pPen, pBrush, pPath);
  }

  public static int L_Drw_Engine_DrawRectangle(long pDrawing, long pPen, long pBrush, double x, double y, double w, double h) {
    return ltdrawingJNI.L_Drw_Engine_DrawRectangle(pDrawing, pPen, pBrush, x, y, w, h);
  }

  public static int L_Drw_Engine_DrawRectangleFromRect(long pDrawing, long pPen, long pBrush, L_RECTD lpRect) {
    return ltdrawingJNI.L_Drw_Engine_DrawRectangleFromRect(pDrawing, pPen, pBrush, L_RECTD.getCPtr(lpRect), lpRect);
  }

  /**
   * rx and ry are the corner radii added to the rectangle arguments.
   */
  public static int L_Drw_Engine_DrawRoundRect(long pDrawing, long pPen, long pBrush, double x, double y, double w, double h, double rx, double ry) {
    return ltdrawingJNI.L_Drw_Engine_DrawRoundRect(pDrawing, pPen, pBrush, x, y, w, h, rx, ry);
  }

  public static int L_Drw_Engine_DrawRoundRectFromRect(long pDrawing, long pPen, long pBrush, L_RECTD lpRect, double rx, double ry) {
    return ltdrawingJNI.L_Drw_Engine_DrawRoundRectFromRect(pDrawing, pPen, pBrush, L_RECTD.getCPtr(lpRect), lpRect, rx, ry);
  }

  public static int L_Drw_Engine_DrawEllipse(long pDrawing, long pPen, long pBrush, double x, double y, double w, double h) {
    return ltdrawingJNI.L_Drw_Engine_DrawEllipse(pDrawing, pPen, pBrush, x, y, w, h);
  }

  public static int L_Drw_Engine_DrawEllipseFromRect(long pDrawing, long pPen, long pBrush, L_RECTD lpRect) {
    return ltdrawingJNI.L_Drw_Engine_DrawEllipseFromRect(pDrawing, pPen, pBrush, L_RECTD.getCPtr(lpRect), lpRect);
  }

  /**
   * Arcs take only a pen; pies take a pen and a brush, with the same box, start and sweep
   * arguments.
   */
  public static int L_Drw_Engine_DrawArc(long pDrawing, long pPen, double x, double y, double w, double h, double dStart, double dSweep) {
    return ltdrawingJNI.L_Drw_Engine_DrawArc(pDrawing, pPen, x, y, w, h, dStart, dSweep);
  }

  public static int L_Drw_Engine_DrawArcFromRect(long pDrawing, long pPen, L_RECTD lpRect, double dStart, double dSweep) {
    return ltdrawingJNI.L_Drw_Engine_DrawArcFromRect(pDrawing, pPen, L_RECTD.getCPtr(lpRect), lpRect, dStart, dSweep);
  }

  public static int L_Drw_Engine_DrawPie(long pDrawing, long pPen, long pBrush, double x, double y, double w, double h, double dStart, double dSweep) {
    return ltdrawingJNI.L_Drw_Engine_DrawPie(pDrawing, pPen, pBrush, x, y, w, h, dStart, dSweep);
  }

  public static int L_Drw_Engine_DrawPieFromRect(long pDrawing, long pPen, long pBrush, L_RECTD lpRect, double dStart, double dSweep) {
    return ltdrawingJNI.L_Drw_Engine_DrawPieFromRect(pDrawing, pPen, pBrush, L_RECTD.getCPtr(lpRect), lpRect, dStart, dSweep);
  }

  /**
   * The fill mode is a per-call argument here, separate from the fill mode stored on a path
   * handle.
   */
  public static int L_Drw_Engine_DrawPolygon(long pDrawing, long pPen, long pBrush, L_POINTD[] lpPoints, FillMode fillMode) {
    return ltdrawingJNI.L_Drw_Engine_DrawPolygon(pDrawing, pPen, pBrush, lpPoints, fillMode.swigValue());
  }

  public static int L_Drw_Engine_DrawPolyline(long pDrawing, long pPen, L_POINTD[] lpPoints) {
    return ltdrawingJNI.L_Drw_Engine_DrawPolyline(pDrawing, pPen, lpPoints);
  }

  /**
   * Draws a path-data handle directly with an explicit fill mode, without first adding it to a
   * path.
   */
  public static int L_Drw_Engine_DrawPathDataFromData(long pDrawing, long pPen, long pBrush, long pPathData, FillMode fillMode) {
    return ltdrawingJNI.L_Drw_Engine_DrawPathDataFromData(pDrawing, pPen, pBrush, pPathData, fillMode.swigValue());
  }

  /**
   * A single Bezier takes four separate points; the array variant below takes all points in one
   * L_POINTD array.
   */
  public static int L_Drw_Engine_DrawBezier(long pDrawing, long pPen, L_POINTD lpPt1, L_POINTD lpPt2, L_POINTD lpPt3, L_POINTD lpPt4) {
    return ltdrawingJNI.L_Drw_Engine_DrawBezier(pDrawing, pPen, L_POINTD.getCPtr(lpPt1), lpPt1, L_POINTD.getCPtr(lpPt2), lpPt2, L_POINTD.getCPtr(lpPt3), lpPt3, L_POINTD.getCPtr(lpPt4), lpPt4);
  }

  public static int L_Drw_Engine_DrawBeziers(long pDrawing, long pPen, L_POINTD[] lpPoints) {
    return ltdrawingJNI.L_Drw_Engine_DrawBeziers(pDrawing, pPen, lpPoints);
  }

  /**
   * SetTransform replaces the current matrix; the two Multiply calls combine lpMatrix with it, and
   * since matrix products depend on order, choosing the plain or Append variant changes the
   * result.
   */
  public static int L_Drw_Engine_SetTransform(long pDrawing, L_MATRIX lpMatrix) {
    return ltdrawingJNI.L_Drw_Engine_SetTransform(pDrawing, L_MATRIX.getCPtr(lpMatrix), lpMatrix);
  }

  public static int L_Drw_Engine_MultiplyTransform(long pDrawing, L_MATRIX lpMatrix) {
    return ltdrawingJNI.L_Drw_Engine_MultiplyTransform(pDrawing, L_MATRIX.getCPtr(lpMatrix), lpMatrix);
  }

  public static int L_Drw_Engine_MultiplyTransformAppend(long pDrawing, L_MATRIX lpMatrix) {
    return ltdrawingJNI.L_Drw_Engine_MultiplyTransformAppend(pDrawing, L_MATRIX.getCPtr(lpMatrix), lpMatrix);
  }

  /**
   * Writes the current transform into the caller's L_MATRIX proxy.
   */
  public static int L_Drw_Engine_GetTransform(long pDrawing, L_MATRIX lpMatrix) {
    return ltdrawingJNI.L_Drw_Engine_GetTransform(pDrawing, L_MATRIX.getCPtr(lpMatrix), lpMatrix);
  }

  public static int L_Drw_Engine_ResetTransform(long pDrawing) {
    return ltdrawingJNI.L_Drw_Engine_ResetTransform(pDrawing);
  }

  /**
   * The clip can be set from a rectangle or from a path handle, each combined with the existing
   * clip according to combineMode.
   */
  public static int L_Drw_Engine_SetClip(long pDrawing, L_RECTD lpRect, CombineMode combineMode) {
    return ltdrawingJNI.L_Drw_Engine_SetClip(pDrawing, L_RECTD.getCPtr(lpRect), lpRect, combineMode.swigValue());
  }

  public static int L_Drw_Engine_SetClipPath(long pDrawing, long pPath, CombineMode combineMode) {
    return ltdrawingJNI.L_Drw_Engine_SetClipPath(pDrawing, pPath, combineMode.swigValue());
  }

  public static int L_Drw_Engine_ResetClip(long pDrawing) {
    return ltdrawingJNI.L_Drw_Engine_ResetClip(pDrawing);
  }

  /**
   * Save writes a state token into lpOut as a long; Restore takes a long of the same kind.
   */
  public static int L_Drw_Engine_Save(long pDrawing, long[] lpOut) {
    return ltdrawingJNI.L_Drw_Engine_Save(pDrawing, lpOut);
  }

  public static int L_Drw_Engine_Restore(long pDrawing, long state) {
    return ltdrawingJNI.L_Drw_Engine_Restore(pDrawing, state);
  }

  /**
   * Draws the lpSrc part of the image handle into lpDest with the given opacity as a double.
   */
  public static int L_Drw_Engine_DrawImage(long pDrawing, long pImage, L_RECTD lpDest, L_RECTD lpSrc, double dOpacity) {
    return ltdrawingJNI.L_Drw_Engine_DrawImage(pDrawing, pImage, L_RECTD.getCPtr(lpDest), lpDest, L_RECTD.getCPtr(lpSrc), lpSrc, dOpacity);
  }

  /**
   * len is passed separately from lpText and is not checked against the String's length here.
   */
  public static int L_Drw_Engine_DrawStringA(long pDrawing, String lpText, int len, long pFont, long pBrush, L_RECTD lpLayoutRect, long pFormat) {
    return ltdrawingJNI.L_Drw_Engine_DrawStringA(pDrawing, lpText, len, pFont, pBrush, L_RECTD.getCPtr(lpLayoutRect), lpLayoutRect, pFormat);
  }

  public static int L_Drw_Engine_DrawStringPositionA(long pDrawing, String lpText, int len, long pFont, long pBrush, L_POINTD lpPoint, long pFormat) {
    return ltdrawingJNI.L_Drw_Engine_DrawStringPositionA(pDrawing, lpText, len, pFont, pBrush, L_POINTD.getCPtr(lpPoint), lpPoint, pFormat);
  }

  /**
   * Same as DrawStringA plus a URL string forwarded as given.
   */
  public static int L_Drw_Engine_DrawHyperlinkA(long pDrawing, String lpText, int len, String lpURL, long pFont, long pBrush, L_RECTD lpLayoutRect, long pFormat) {
    return ltdrawingJNI.L_Drw_Engine_DrawHyperlinkA(pDrawing, lpText, len, lpURL, pFont, pBrush, L_RECTD.getCPtr(lpLayoutRect), lpLayoutRect, pFormat);
  }

  /**
   * DPI is read and set as a double on the drawing handle.
   */
  public static double L_Drw_Engine_GetDPI(long pDrawing) {
    return ltdrawingJNI.L_Drw_Engine_GetDPI(pDrawing);
  }

  public static int L_Drw_Engine_SetDPI(long pDrawing, double dDPI) {
    return ltdrawingJNI.L_Drw_Engine_SetDPI(pDrawing, dDPI);
  }

  /**
   * Text and render anti-aliasing are separate settings, each with its own getter and setter.
   */
  public static int L_Drw_Engine_SetTextAntiAliasMode(long pDrawing, AntiAliasMode mode) {
    return ltdrawingJNI.L_Drw_Engine_SetTextAntiAliasMode(pDrawing, mode.swigValue());
  }

  public static AntiAliasMode L_Drw_Engine_GetTextAntiAliasMode(long pDrawing) {
    return AntiAliasMode.swigToEnum(ltdrawingJNI.L_Drw_Engine_GetTextAntiAliasMode(pDrawing));
  }

  public static int L_Drw_Engine_SetRenderAntiAliasMode(long pDrawing, AntiAliasMode mode) {
    return ltdrawingJNI.L_Drw_Engine_SetRenderAntiAliasMode(pDrawing, mode.swigValue());
  }

  public static AntiAliasMode L_Drw_Engine_GetRenderAntiAliasMode(long pDrawing) {
    return AntiAliasMode.swigToEnum(ltdrawingJNI.L_Drw_Engine_GetRenderAntiAliasMode(pDrawing));
  }

  /**
   * Interpolation mode is set and read as an ImageInterpolationMode value.
   */
  public static int L_Drw_Engine_SetImageInterpolationMode(long pDrawing, ImageInterpolationMode mode) {
    return ltdrawingJNI.L_Drw_Engine_SetImageInterpolationMode(pDrawing, mode.swigValue());
  }

  public static ImageInterpolationMode L_Drw_Engine_GetImageInterpolationMode(long pDrawing) {
    return ImageInterpolationMode.swigToEnum(ltdrawingJNI.L_Drw_Engine_GetImageInterpolationMode(pDrawing));
  }

  /**
   * Only a getter for text drawing mode exists in this class.
   */
  public static TextDrawingMode L_Drw_Engine_GetTextDrawingMode(long pDrawing) {
    return TextDrawingMode.swigToEnum(ltdrawingJNI.L_Drw_Engine_GetTextDrawingMode(pDrawing));
  }

  /**
   * lpLayoutRect is an input and lpBoundingRect receives the measured bounds; both are L_RECTD
   * proxies.
   */
  public static int L_Drw_Engine_MeasureStringA(long pDrawing, String lpText, int len, long pFont, L_RECTD lpLayoutRect, long pFormat, L_RECTD lpBoundingRect) {
    return ltdrawingJNI.L_Drw_Engine_MeasureStringA(pDrawing, lpText, len, pFont, L_RECTD.getCPtr(lpLayoutRect), lpLayoutRect, pFormat, L_RECTD.getCPtr(lpBoundingRect), lpBoundingRect);
  }

  /**
   * Measures the text without a layout rectangle or format and writes the size into lpSize.
   */
  public static int L_Drw_Engine_MeasureStringSizeA(long pDrawing, String lpText, int len, long pFont, L_SIZED lpSize) {
    return ltdrawingJNI.L_Drw_Engine_MeasureStringSizeA(pDrawing, lpText, len, pFont, L_SIZED.getCPtr(lpSize), lpSize);
  }

  /**
   * Resizes a renderer from L_Drw_GRCreateRenderer to lpNewSize.
   */
  public static int L_Drw_GRRenderer_SetSize(long pRenderer, L_SIZED lpNewSize) {
    return ltdrawingJNI.L_Drw_GRRenderer_SetSize(pRenderer, L_SIZED.getCPtr(lpNewSize), lpNewSize);
  }

  /**
   * Creates a drawing engine on the renderer and writes its handle into lpOut.
   */
  public static int L_Drw_GRRenderer_CreateEngine(long pRenderer, long[] lpOut) {
    return ltdrawingJNI.L_Drw_GRRenderer_CreateEngine(pRenderer, lpOut);
  }

  /**
   * lpPoints, lpCrPoints and lpPositions are parallel arrays sharing nCount, which is not compared
   * with their lengths here.
   */
  public static int L_Drw_Engine_NewInterpolationLinearGradientBrush2(long pDrawing, long[] lpOut, L_POINTD[] lpPoints, long[] lpCrPoints, double[] lpPositions, int nCount) {
    return ltdrawingJNI.L_Drw_Engine_NewInterpolationLinearGradientBrush2(pDrawing, lpOut, lpPoints, lpCrPoints, lpPositions, nCount);
  }

  /**
   * These name getters return the name as a String and also take an int[] lpBufferSize that is
   * forwarded to native code.
   */
  public static String L_Drw_FontCollectionGetNameA(long pFontCollection, int[] lpBufferSize) {
    return ltdrawingJNI.L_Drw_FontCollectionGetNameA(pFontCollection, lpBufferSize);
  }

  public static String L_Drw_FontGetFamilyNameA(long pFont, int[] lpBufferSize) {
    return ltdrawingJNI.L_Drw_FontGetFamilyNameA(pFont, lpBufferSize);
  }

  public static String L_Drw_FontCollectionGetFamilyNameA(long pFontCollection, long nFamilyIndex, int[] lpBufferSize) {
    return ltdrawingJNI.L_Drw_FontCollectionGetFamilyNameA(pFontCollection, nFamilyIndex, lpBufferSize);
  }

}
