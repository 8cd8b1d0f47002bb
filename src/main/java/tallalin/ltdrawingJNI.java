/*
 * Declares the Java side of a native drawing interface: every member is a static native method, so
 * the class holds no state and each call goes straight into a native library that must already be
 * loaded, or the JVM throws UnsatisfiedLinkError. Native objects live outside the Java heap and
 * travel as long handles, and calls that produce one write it into a long[] the caller supplies.
 * Many signatures pass a struct as a long address followed by the Java object it belongs to. The
 * trailing _get methods fetch enumeration, shift and mask values at run time, and the Color,
 * CharWidthInfo and FontMetrics groups allocate, read, write and free native structs one field at
 * a time.
 */
package tallalin;

import ltkrn.L_MATRIX;
import ltkrn.L_POINTD;
import ltkrn.L_RECTD;
import ltkrn.L_SIZED;

/**
 * Handles passed through these methods are plain longs with no Java object tracking them, so the
 * garbage collector never releases what they point to; release happens only when a caller passes
 * the handle to the matching destroy or delete method.
 */
public class ltdrawingJNI {
  /**
   * The engine kind travels as an int in both directions, and the values it can take come from the
   * EngineType_*_get calls further down rather than from Java constants.
   */
  public final static native int L_Drw_SetDefaultEngine(int jarg1);
  public final static native int L_Drw_GetDefaultEngine();
  /**
   * The int selects what to fetch, and the resulting handle is written into the long[] rather than
   * returned, because the int return is taken by the call's own result; the handle is the kind of
   * value L_Drw_DestroyFontManager takes.
   */
  public final static native int L_Drw_GetFontManager(int jarg1, long[] jarg2);
  /**
   * Same shape as the font manager call: an int argument in, a handle out through the array, so
   * the caller must supply an array of at least one element before calling.
   */
  public final static native int L_Drw_Create(int jarg1, long[] jarg2);
  /**
   * Argument order is reversed compared with L_Drw_Create: the output array comes first and the
   * source value follows as a long, so swapping them compiles only if types match and must be
   * checked by hand.
   */
  public final static native int L_Drw_FromHDC(long[] jarg1, long jarg2);
  public final static native int L_Drw_FromBitmap(int jarg1, long[] jarg2, long jarg3);
  public final static native int L_Drw_FromGraphics(long[] jarg1, long jarg2);
  public final static native int L_Drw_Destroy(long jarg1);
  /**
   * Besides the output array and two ints, the renderer takes a separate long and then a long
   * address paired with an L_SIZED object, which is the address-plus-object shape used for struct
   * arguments throughout this class.
   */
  public final static native int L_Drw_GRCreateRenderer(long[] jarg1, int jarg2, int jarg3, long jarg4, long jarg5, L_SIZED jarg5_);
  public final static native int L_Drw_GRDestroyRenderer(long jarg1);
  /**
   * The renderer handle comes first, then the size as address and object; the renderer itself is
   * reachable afterwards only through L_Drw_GRRenderer_CreateEngine and L_Drw_GRDestroyRenderer.
   */
  public final static native int L_Drw_GRRenderer_SetSize(long jarg1, long jarg1_, L_SIZED jarg2);
  public final static native int L_Drw_GRRenderer_CreateEngine(long jarg1, long[] jarg2);
  public final static native int L_Drw_EngineFromHDC(long[] jarg1, int jarg2, long jarg3);
  public final static native int L_Drw_EngineFromGraphics(long[] jarg1, int jarg2, long jarg3);
  /**
   * Unlike L_Drw_Destroy, which takes one long, this takes two, so passing only the engine handle
   * is not enough to satisfy the signature.
   */
  public final static native int L_Drw_Engine_Destroy(long jarg1, long jarg1_);
  public final static native int L_Drw_DestroyFontManager(long jarg1);
  /**
   * These four calls take only the engine handle and report back through their int result;
   * L_Drw_Engine_IsInDocument and L_Drw_Engine_IsInPage also answer with an int, not a boolean, so
   * the encoding of the answer is set by native code.
   */
  public final static native int L_Drw_Engine_BeginPage(long jarg1);
  public final static native int L_Drw_Engine_EndPage(long jarg1);
  public final static native int L_Drw_Engine_BeginDocument(long jarg1);
  public final static native int L_Drw_Engine_EndDocument(long jarg1);
  public final static native int L_Drw_Engine_IsInDocument(long jarg1);
  public final static native int L_Drw_Engine_IsInPage(long jarg1);
  /**
   * The page count comes back as a long rather than an int, so callers storing it in an int narrow
   * it explicitly.
   */
  public final static native long L_Drw_Engine_GetPageCount(long jarg1);
  public final static native int L_Drw_Engine_GetEngineType(long jarg1);
  /**
   * Modes are plain ints on both the setter and the getter; the values to pass come from the
   * AntiAliasMode_*_get and ImageInterpolationMode_*_get calls near the end of the class.
   */
  public final static native int L_Drw_Engine_SetRenderAntiAliasMode(long jarg1, int jarg2);
  public final static native int L_Drw_Engine_GetRenderAntiAliasMode(long jarg1);
  public final static native int L_Drw_Engine_SetTextAntiAliasMode(long jarg1, int jarg2);
  public final static native int L_Drw_Engine_GetTextAntiAliasMode(long jarg1);
  public final static native int L_Drw_Engine_SetImageInterpolationMode(long jarg1, int jarg2);
  public final static native int L_Drw_Engine_GetImageInterpolationMode(long jarg1);
  public final static native int L_Drw_Engine_GetTextDrawingMode(long jarg1);
  public final static native int L_Drw_Engine_SetDPI(long jarg1, double jarg2);
  public final static native double L_Drw_Engine_GetDPI(long jarg1);
  /**
   * Both the argument and the result are doubles, and the engine handle comes first, so the value
   * returned may depend on engine state such as the DPI set above.
   */
  public final static native double L_Drw_Engine_GetFontSize(long jarg1, double jarg2);
  /**
   * Save writes a value into the caller's long[], and Restore takes exactly one long, so the value
   * Save produced is what the caller later hands back to Restore.
   */
  public final static native int L_Drw_Engine_Save(long jarg1, long[] jarg2);
  public final static native int L_Drw_Engine_Restore(long jarg1, long jarg2);
  /**
   * Each transform call passes the engine handle, then the matrix as a long address plus its
   * L_MATRIX object; in L_Drw_Engine_GetTransform the int result leaves the matrix argument as the
   * only place the transform itself can be delivered.
   */
  public final static native int L_Drw_Engine_SetTransform(long jarg1, long jarg1_, L_MATRIX jarg2);
  public final static native int L_Drw_Engine_MultiplyTransformAppend(long jarg1, long jarg1_, L_MATRIX jarg2);
  public final static native int L_Drw_Engine_ResetTransform(long jarg1);
  public final static native int L_Drw_Engine_GetTransform(long jarg1, long jarg1_, L_MATRIX jarg2);
  public final static native int L_Drw_Engine_MultiplyTransform(long jarg1, long jarg1_, L_MATRIX jarg2);
  /**
   * The rectangle travels as address and object and is followed by an int;
   * L_Drw_Engine_SetClipPath instead takes a path handle in place of the rectangle pair.
   */
  public final static native int L_Drw_Engine_SetClip(long jarg1, long jarg1_, L_RECTD jarg2, int jarg3);
  public final static native int L_Drw_Engine_SetClipPath(long jarg1, long jarg2, int jarg3);
  public final static native int L_Drw_Engine_ResetClip(long jarg1);
  /**
   * After the engine comes a second handle, then four coordinates as doubles; the FromPoints
   * variant below replaces the coordinates with two point address-and-object pairs.
   */
  public final static native int L_Drw_Engine_DrawLine(long jarg1, long jarg2, double jarg3, double jarg4, double jarg5, double jarg6);
  public final static native int L_Drw_Engine_DrawLineFromPoints(long jarg1, long jarg2, long jarg3, L_POINTD jarg3_, long jarg4, L_POINTD jarg4_);
  /**
   * No count is passed: the length of the L_POINTD array tells native code how many points to
   * draw, so an empty array yields a call with zero points.
   */
  public final static native int L_Drw_Engine_DrawPolyline(long jarg1, long jarg2, L_POINTD[] jarg3);
  /**
   * Four control points, each as a long address followed by its L_POINTD object, give eight point
   * arguments after the two handles.
   */
  public final static native int L_Drw_Engine_DrawBezier(long jarg1, long jarg2, long jarg3, L_POINTD jarg3_, long jarg4, L_POINTD jarg4_, long jarg5, L_POINTD jarg5_, long jarg6, L_POINTD jarg6_);
  public final static native int L_Drw_Engine_DrawBeziers(long jarg1, long jarg2, L_POINTD[] jarg3);
  /**
   * Rectangle, ellipse and rounded-rectangle calls take the engine and two more handles before the
   * geometry, so the handle count differs from L_Drw_Engine_DrawLine, which takes one.
   */
  public final static native int L_Drw_Engine_DrawRectangle(long jarg1, long jarg2, long jarg3, double jarg4, double jarg5, double jarg6, double jarg7);
  public final static native int L_Drw_Engine_DrawRectangleFromRect(long jarg1, long jarg2, long jarg3, long jarg4, L_RECTD jarg4_);
  public final static native int L_Drw_Engine_DrawEllipse(long jarg1, long jarg2, long jarg3, double jarg4, double jarg5, double jarg6, double jarg7);
  public final static native int L_Drw_Engine_DrawEllipseFromRect(long jarg1, long jarg2, long jarg3, long jarg4, L_RECTD jarg4_);
  public final static native int L_Drw_Engine_DrawRoundRect(long jarg1, long jarg2, long jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8, double jarg9);
  public final static native int L_Drw_Engine_DrawRoundRectFromRect(long jarg1, long jarg2, long jarg3, long jarg4, L_RECTD jarg4_, double jarg5, double jarg6);
  public final static native int L_Drw_Engine_DrawArc(long jarg1, long jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native int L_Drw_Engine_DrawArcFromRect(long jarg1, long jarg2, long jarg3, L_RECTD jarg3_, double jarg4, double jarg5);
  public final static native int L_Drw_Engine_DrawPie(long jarg1, long jarg2, long jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8, double jarg9);
  public final static native int L_Drw_Engine_DrawPieFromRect(long jarg1, long jarg2, long jarg3, long jarg4, L_RECTD jarg4_, double jarg5, double jarg6);
  /**
   * Unlike L_Drw_Engine_DrawPolyline, the point array here is followed by an extra int.
   */
  public final static native int L_Drw_Engine_DrawPolygon(long jarg1, long jarg2, long jarg3, L_POINTD[] jarg4, int jarg5);
  public final static native int L_Drw_Engine_DrawPath(long jarg1, long jarg2, long jarg3, long jarg3_);
  public final static native int L_Drw_Engine_DrawPathDataFromData(long jarg1, long jarg2, long jarg3, long jarg4, int jarg5);
  /**
   * Two rectangles travel as address-and-object pairs around a handle, and a double follows the
   * second one.
   */
  public final static native int L_Drw_Engine_DrawImage(long jarg1, long jarg2, long jarg3, L_RECTD jarg3_, long jarg4, L_RECTD jarg4_, double jarg5);
  /**
   * The text goes in as a Java String followed by an int; the layout rectangle and the handles
   * before it use the same shapes as the shape-drawing calls.
   */
  public final static native int L_Drw_Engine_DrawStringA(long jarg1, String jarg2, int jarg3, long jarg4, long jarg5, long jarg6, L_RECTD jarg6_, long jarg7);
  public final static native int L_Drw_Engine_DrawStringPositionA(long jarg1, String jarg2, int jarg3, long jarg4, long jarg5, long jarg6, L_POINTD jarg6_, long jarg7);
  public final static native int L_Drw_Engine_DrawHyperlinkA(long jarg1, String jarg2, int jarg3, String jarg4, long jarg5, long jarg6, long jarg7, L_RECTD jarg7_, long jarg8);
  /**
   * One rectangle travels as a long followed by an L_RECTD object, but the final L_RECTD has no
   * address beside it, so it is the only struct here passed as an object alone.
   */
  public final static native int L_Drw_Engine_MeasureStringA(long jarg1, String jarg2, int jarg3, long jarg4, long jarg5, L_RECTD jarg5_, long jarg5__, long jarg6, L_RECTD jarg7);
  /**
   * The L_SIZED object is passed with its address after the string; since the result is an int,
   * this struct is where a measured size can be delivered to the caller.
   */
  public final static native int L_Drw_Engine_MeasureStringSizeA(long jarg1, String jarg2, int jarg3, long jarg4, long jarg5, L_SIZED jarg5_);
  /**
   * The new brush handle is written into the long[]; the two points and two colours each follow
   * the address-then-object shape.
   */
  public final static native int L_Drw_Engine_NewLinearGradientBrush(long jarg1, long[] jarg2, long jarg3, L_POINTD jarg3_, long jarg4, L_POINTD jarg4_, long jarg5, Color jarg6, long jarg7, Color jarg8);
  public final static native int L_Drw_Engine_NewLinearGradientBrushFromRect(long jarg1, long[] jarg2, long jarg3, L_RECTD jarg3_, long jarg4, Color jarg5, long jarg6, Color jarg7, double jarg8);
  /**
   * Points, a long[] and a double[] are passed side by side with an int.
   */
  public final static native int L_Drw_Engine_NewInterpolationLinearGradientBrush2(long jarg1, long[] jarg2, L_POINTD[] jarg3, long[] jarg4, double[] jarg5, int jarg6);
  public final static native int L_Drw_Engine_NewHatchBrush(long jarg1, long[] jarg2, int jarg3, long jarg4, Color jarg5, long jarg6, Color jarg7);
  /**
   * Every New* factory call writes its new handle into the second argument, the long[], and uses
   * the int result for its own outcome.
   */
  public final static native int L_Drw_Engine_NewSolidBrush(long jarg1, long [] jarg2, long jarg3, Color jarg4);
  public final static native int L_Drw_Engine_NewPen(long jarg1, long [] jarg2, long jarg3, Color jarg4, double jarg5, int jarg6);
  public final static native int L_Drw_Engine_NewGraphicsPath(long jarg1, long[] jarg2);
  public final static native int L_Drw_Engine_NewFontA(long jarg1, long[] jarg2, long jarg3, String jarg4, double jarg5, long jarg6);
  public final static native int L_Drw_Engine_NewStringFormat(long jarg1, long[] jarg2, int jarg3, int jarg4, long jarg5);
  /**
   * Every GraphicsPath call takes the path handle first; points, rectangles and arcs mirror the
   * engine drawing calls but add geometry to the path instead of drawing it.
   */
  public final static native int L_Drw_GraphicsPath_AddLine(long jarg1, double jarg2, double jarg3, double jarg4, double jarg5);
  public final static native int L_Drw_GraphicsPath_AddLineFromPoints(long jarg1, long jarg2, L_POINTD jarg2_, long jarg3, L_POINTD jarg3_);
  public final static native int L_Drw_GraphicsPath_AddPolyline(long jarg1, L_POINTD[] jarg2);
  public final static native int L_Drw_GraphicsPath_AddBezier(long jarg1, long jarg2, L_POINTD jarg2_, long jarg3, L_POINTD jarg3_, long jarg4, L_POINTD jarg4_, long jarg5, L_POINTD jarg5_);
  public final static native int L_Drw_GraphicsPath_AddBeziers(long jarg1, L_POINTD[] jarg2);
  public final static native int L_Drw_GraphicsPath_AddRectangle(long jarg1, double jarg2, double jarg3, double jarg4, double jarg5);
  public final static native int L_Drw_GraphicsPath_AddRectangleFromRect(long jarg1, long jarg2, L_RECTD jarg3);
  public final static native int L_Drw_GraphicsPath_AddEllipse(long jarg1, double jarg2, double jarg3, double jarg4, double jarg5);
  public final static native int L_Drw_GraphicsPath_AddEllipseFromRect(long jarg1, long jarg2, L_RECTD jarg3);
  public final static native int L_Drw_GraphicsPath_AddArc(long jarg1, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7);
  public final static native int L_Drw_GraphicsPath_AddArcFromRect(long jarg1, long jarg2, L_RECTD jarg2_, double jarg3, double jarg4);
  public final static native int L_Drw_GraphicsPath_AddPolygon(long jarg1, L_POINTD[] jarg2);
  public final static native int L_Drw_GraphicsPath_AddPathDataFromData(long jarg1, long jarg2);
  public final static native int L_Drw_GraphicsPath_AddStringA(long jarg1, long jarg1_, String jarg2, int jarg3, long jarg4, long jarg5, L_RECTD jarg5_, long jarg6);
  public final static native int L_Drw_GraphicsPath_AddStringPositionA(long jarg1, long jarg1_, String jarg2, int jarg3, long jarg4, long jarg5, L_POINTD jarg5_, long jarg6);
  /**
   * These two take only the path handle, so figure boundaries are set by the order of calls
   * between the Add* methods.
   */
  public final static native int L_Drw_GraphicsPath_StartFigure(long jarg1);
  public final static native int L_Drw_GraphicsPath_CloseFigure(long jarg1);
  /**
   * Three handles and an int; the int values come from the CombineMode_*_get calls near the end of
   * the class.
   */
  public final static native int L_Drw_GraphicsPath_CombineWithPath(long jarg1, long jarg2, long jarg3, int jarg4);
  public final static native int L_Drw_GraphicsPath_SetFillMode(long jarg1, int jarg2);
  public final static native int L_Drw_GraphicsPath_GetFillMode(long jarg1);
  /**
   * The bounds rectangle and a matrix each travel as address plus object, with a further long at
   * the end.
   */
  public final static native int L_Drw_GraphicsPath_GetBounds(long jarg1, long jarg2, L_RECTD jarg2_, long jarg3, L_MATRIX jarg4, long jarg5);
  /**
   * Both hit tests return int rather than boolean; the outline test takes an extra handle after
   * the coordinates.
   */
  public final static native int L_Drw_GraphicsPath_IsVisible(long jarg1, double jarg2, double jarg3);
  public final static native int L_Drw_GraphicsPath_IsOutlineVisible(long jarg1, double jarg2, double jarg3, long jarg4);
  /**
   * The path data handle written into the array is the value that L_Drw_PathData_GetCount takes,
   * and its count comes back as a long.
   */
  public final static native int L_Drw_GraphicsPath_GetPathData(long jarg1, long[] jarg2);
  public final static native long L_Drw_PathData_GetCount(long jarg1);
  /**
   * Because both colour getters return int, the Color object passed in is the only place the
   * colour itself can be written; the caller allocates it before the call.
   */
  public final static native int L_Drw_SolidBrush_SetColor(long jarg1, long jarg1_, Color jarg2);
  public final static native int L_Drw_SolidBrush_GetColor(long jarg1, long jarg1_, Color jarg2);
  public final static native int L_Drw_Pen_SetColor(long jarg1, long jarg1_, Color jarg2);
  public final static native int L_Drw_Pen_GetColor(long jarg1, long jarg1_, Color jarg2);
  public final static native int L_Drw_Pen_SetWidth(long jarg1, double jarg2);
  public final static native double L_Drw_Pen_GetWidth(long jarg1);
  public final static native int L_Drw_Pen_SetDashStyle(long jarg1, int jarg2);
  public final static native int L_Drw_Pen_GetDashStyle(long jarg1);
  /**
   * The dash lengths go in as a double array followed by an int.
   */
  public final static native int L_Drw_Pen_SetDashPattern(long jarg1, double[] jarg2, int jarg3);
  public final static native int L_Drw_StringFormat_SetFormatFlags(long jarg1, long jarg2);
  public final static native long L_Drw_StringFormat_GetFormatFlags(long jarg1);
  public final static native int L_Drw_StringFormat_SetAlignment(long jarg1, int jarg2);
  public final static native int L_Drw_StringFormat_GetAlignment(long jarg1);
  public final static native int L_Drw_StringFormat_SetLineAlignment(long jarg1, int jarg2);
  public final static native int L_Drw_StringFormat_GetLineAlignment(long jarg1);
  /**
   * Each of these returns the name as a String and also receives an int[], so a second value comes
   * back through that array.
   */
  public final static native String L_Drw_FontCollectionGetFamilyNameA(long jarg1, long jarg2, int[] jarg3);
  public final static native String L_Drw_FontCollectionGetNameA(long jarg1, int[] jarg2);
  public final static native String L_Drw_FontGetFamilyNameA(long jarg1, int[] jarg2);
  public final static native long L_Drw_FontCollection_GetFamilyCount(long jarg1);
  public final static native int L_Drw_FontCollection_HasFamilyNameA(long jarg1, String jarg2);
  public final static native int L_Drw_FontCollection_IsSystem(long jarg1);
  /**
   * Fonts can be added from a file named by a String or from a byte array already in memory.
   */
  public final static native int L_Drw_FontCollection_AddFontDataFromFileA(long jarg1, String jarg2);
  public final static native int L_Drw_FontCollection_AddFontDataFromMemory(long jarg1, byte[] jarg2);
  public final static native double L_Drw_Font_GetPointSize(long jarg1);
  public final static native double L_Drw_Font_GetHeight(long jarg1, double jarg2);
  public final static native int L_Drw_Font_IsAvailable(long jarg1);
  public final static native long L_Drw_Font_GetStyle(long jarg1);
  public final static native int L_Drw_Font_GetIndexUnicodeString(long jarg1, long jarg2, String jarg3, String jarg4);
  /**
   * Glyphs and widths come back in the caller's int[], which must be allocated before the call.
   */
  public final static native int L_Drw_Font_GetTextGlyphs(long jarg1, long jarg2, String jarg3, int jarg4, int[] jarg5);
  public final static native int L_Drw_Font_GetTextWidths(long jarg1, long jarg2, String jarg3, int jarg4, int[] jarg5);
  public final static native int L_Drw_Font_GetUnitsPerEm(long jarg1, long jarg2, int[] jarg3);
  /**
   * The metrics land in the FontMetrics object passed with its address, since the call's int
   * result carries nothing else.
   */
  public final static native int L_Drw_Font_GetMetrics(long jarg1, long jarg2, double jarg3, long jarg4, FontMetrics jarg5);
  /**
   * The result is a long, and the bytes go into the caller's byte array.
   */
  public final static native long L_Drw_Font_GetData(long jarg1, long jarg2, byte[] jarg3);
  /**
   * The int selects a table, with values taken from the FontTableTag_*_get calls; results come
   * back through the long[].
   */
  public final static native int L_Drw_Font_GetTableData(long jarg1, long jarg2, int jarg3, long jarg4, long jarg5, long[] jarg6);
  /**
   * Collections are looked up, created and removed by String name on a manager handle; the New and
   * Get forms write the collection handle into the long[].
   */
  public final static native int L_Drw_FontManager_NewFontCollectionA(long jarg1, String jarg2, long[] jarg3);
  public final static native int L_Drw_FontManager_RemoveFontCollectionA(long jarg1, String jarg2);
  public final static native int L_Drw_FontManager_GetFontCollectionA(long jarg1, String jarg2, long[] jarg3);
  public final static native int L_Drw_FontManager_GetFontCollectionFromFamilyNameA(long jarg1, String jarg2, long[] jarg3);
  public final static native int L_Drw_FontManager_AddFontCollection(long jarg1, long jarg2);
  /**
   * The tag is a long stored beside a native object: GetTag writes it into the array, SetTag
   * replaces it.
   */
  public final static native int L_Drw_Disposable_GetTag(long jarg1, long[] jarg2);
  public final static native int L_Drw_Disposable_SetTag(long jarg1, long jarg2);
  public final static native long FONT_FAMILY_SIZE_get();
  /**
   * Shifts and masks come back as long; a mask selects a channel's bits in a packed colour and the
   * shift of the same name moves them.
   */
  public final static native long ColorShift_Alpha_get();
  public final static native long ColorShift_Red_get();
  public final static native long ColorShift_Green_get();
  public final static native long ColorShift_Blue_get();
  public final static native long ColorMask_Alpha_get();
  public final static native long ColorMask_Red_get();
  public final static native long ColorMask_Green_get();
  public final static native long ColorMask_Blue_get();
  /**
   * This value is a double, unlike every other constant getter here.
   */
  public final static native double DEGREE_TO_RADIAN_get();
  public final static native long Engines_Count_get();
  /**
   * Each constant getter crosses into native code on every call, so reading the same value in a
   * loop repeats that cost; values are fixed only as far as native code keeps them fixed.
   */
  public final static native int Alignment_Near_get();
  public final static native int Alignment_Center_get();
  public final static native int Alignment_Far_get();
  public final static native int Alignment_Baseline_get();
  public final static native int AntiAliasMode_Default_get();
  public final static native int AntiAliasMode_Disabled_get();
  public final static native int AntiAliasMode_Enabled_get();
  public final static native int CombineMode_Replace_get();
  public final static native int CombineMode_Intersect_get();
  public final static native int CombineMode_Union_get();
  public final static native int CombineMode_Xor_get();
  public final static native int CombineMode_Exclude_get();
  public final static native int CombineMode_Complement_get();
  public final static native int DashStyle_Solid_get();
  public final static native int DashStyle_Dash_get();
  public final static native int DashStyle_Dot_get();
  public final static native int DashStyle_DashDot_get();
  public final static native int DashStyle_DashDotDot_get();
  public final static native int DashStyle_Custom_get();
  /**
   * EngineType_Last is read the same way as the named engine kinds.
   */
  public final static native int EngineType_Native_get();
  public final static native int EngineType_OpenGL_get();
  public final static native int EngineType_D2D_get();
  public final static native int EngineType_Last_get();
  public final static native int FillMode_Alternate_get();
  public final static native int FillMode_Winding_get();
  public final static native int FontStyle_Regular_get();
  public final static native int FontStyle_Bold_get();
  public final static native int FontStyle_Italic_get();
  public final static native int FontStyle_BoldItalic_get();
  public final static native int FontStyle_Underline_get();
  public final static native int FontStyle_Strikeout_get();
  public final static native int FontTableTag_Cmap_get();
  public final static native int FontTableTag_Cvt_get();
  public final static native int FontTableTag_Fpgm_get();
  public final static native int FontTableTag_Glyf_get();
  public final static native int FontTableTag_Head_get();
  public final static native int FontTableTag_Hhea_get();
  public final static native int FontTableTag_Hmtx_get();
  public final static native int FontTableTag_Loca_get();
  public final static native int FontTableTag_Maxp_get();
  public final static native int FontTableTag_Name_get();
  public final static native int FontTableTag_OS2_get();
  public final static native int FontTableTag_Prep_get();
  public final static native int FontTableTag_Ttcf_get();
  public final static native int HatchStyle_BackwardDiagonal_get();
  public final static native int HatchStyle_Cross_get();
  public final static native int HatchStyle_DiagonalCross_get();
  public final static native int HatchStyle_ForwardDiagonal_get();
  public final static native int HatchStyle_Horizontal_get();
  public final static native int HatchStyle_Vertical_get();
  public final static native int ImageInterpolationMode_Bicubic_get();
  public final static native int ImageInterpolationMode_Bilinear_get();
  public final static native int ImageInterpolationMode_None_get();
  /**
   * These values classify each point in path data from L_Drw_GraphicsPath_GetPathData.
   */
  public final static native int PathPointType_None_get();
  public final static native int PathPointType_LineTo_get();
  public final static native int PathPointType_BezierTo_get();
  public final static native int PathPointType_MoveTo_get();
  public final static native int PathPointType_CloseFigure_get();
  public final static native int ShadowFontStyle_All_get();
  /**
   * Each flag getter returns int, while L_Drw_StringFormat_SetFormatFlags takes a long, so Java
   * widens the value implicitly when it is passed in.
   */
  public final static native int StringFormatFlags_None_get();
  public final static native int StringFormatFlags_DirectionRightToLeft_get();
  public final static native int StringFormatFlags_DirectionVertical_get();
  public final static native int StringFormatFlags_NoWrap_get();
  public final static native int StringFormatFlags_LineLimit_get();
  public final static native int StringFormatFlags_NoClip_get();
  public final static native int StringFormatFlags_MeasureTrailingSpaces_get();
  public final static native int TextDrawingMode_Default_get();
  public final static native int TextDrawingMode_AllowPolylineText_get();

  /**
   * Each channel accessor takes the struct's address and its Color object; channels travel as
   * short, so values above 127 are not turned negative the way Java's signed byte would turn them.
   */
  public final static native void Color_A_set(long jarg1, Color jarg1_, short jarg2);
  public final static native short Color_A_get(long jarg1, Color jarg1_);
  public final static native void Color_R_set(long jarg1, Color jarg1_, short jarg2);
  public final static native short Color_R_get(long jarg1, Color jarg1_);
  public final static native void Color_G_set(long jarg1, Color jarg1_, short jarg2);
  public final static native short Color_G_get(long jarg1, Color jarg1_);
  public final static native void Color_B_set(long jarg1, Color jarg1_, short jarg2);
  public final static native short Color_B_get(long jarg1, Color jarg1_);
  /**
   * new_Color returns the address of a fresh native struct, and delete_Color takes that address
   * back to free it; using the address after delete_Color is outside what these signatures protect
   * against.
   */
  public final static native long new_Color();
  public final static native void delete_Color(long jarg1);

  /**
   * CharWidth travels as long while both spacing fields travel as int, so the two kinds of field
   * need different Java types when read or written.
   */
  public final static native void CharWidthInfo_CharPreSpace_set(long jarg1, CharWidthInfo jarg1_, int jarg2);
  public final static native int CharWidthInfo_CharPreSpace_get(long jarg1, CharWidthInfo jarg1_);
  public final static native void CharWidthInfo_CharWidth_set(long jarg1, CharWidthInfo jarg1_, long jarg2);
  public final static native long CharWidthInfo_CharWidth_get(long jarg1, CharWidthInfo jarg1_);
  public final static native void CharWidthInfo_CharPostSpace_set(long jarg1, CharWidthInfo jarg1_, int jarg2);
  public final static native int CharWidthInfo_CharPostSpace_get(long jarg1, CharWidthInfo jarg1_);
  /**
   * Allocation returns a bare address; delete_CharWidthInfo takes that same address to free it.
   */
  public final static native long new_CharWidthInfo();
  public final static native void delete_CharWidthInfo(long jarg1);

  /**
   * Every FontMetrics field is an int read or written through the struct's address plus its
   * FontMetrics object.
   */
  public final static native void FontMetrics_Height_set(long jarg1, FontMetrics jarg1_, int jarg2);
  public final static native int FontMetrics_Height_get(long jarg1, FontMetrics jarg1_);
  public final static native void FontMetrics_OutlineAscent_set(long jarg1, FontMetrics jarg1_, int jarg2);
  public final static native int FontMetrics_OutlineAscent_get(long jarg1, FontMetrics jarg1_);
  public final static native void FontMetrics_InternalLeading_set(long jarg1, FontMetrics jarg1_, int jarg2);
  public final static native int FontMetrics_InternalLeading_get(long jarg1, FontMetrics jarg1_);
  public final static native void FontMetrics_ExternalLeading_set(long jarg1, FontMetrics jarg1_, int jarg2);
  public final static native int FontMetrics_ExternalLeading_get(long jarg1, FontMetrics jarg1_);
  public final static native void FontMetrics_LineGap_set(long jarg1, FontMetrics jarg1_, int jarg2);
  public final static native int FontMetrics_LineGap_get(long jarg1, FontMetrics jarg1_);
  public final static native void FontMetrics_AverageCharacterWidth_set(long jarg1, FontMetrics jarg1_, int jarg2);
  public final static native int FontMetrics_AverageCharacterWidth_get(long jarg1, FontMetrics jarg1_);
  public final static native void FontMetrics_Ascent_set(long jarg1, FontMetrics jarg1_, int jarg2);
  public final static native int FontMetrics_Ascent_get(long jarg1, FontMetrics jarg1_);
  public final static native void FontMetrics_Descent_set(long jarg1, FontMetrics jarg1_, int jarg2);
  public final static native int FontMetrics_Descent_get(long jarg1, FontMetrics jarg1_);
  public final static native void FontMetrics_OutlineDescent_set(long jarg1, FontMetrics jarg1_, int jarg2);
  public final static native int FontMetrics_OutlineDescent_get(long jarg1, FontMetrics jarg1_);
  /**
   * Same allocation pair as Color and CharWidthInfo: new_FontMetrics returns the address and
   * delete_FontMetrics frees it.
   */
  public final static native long new_FontMetrics();
  public final static native void delete_FontMetrics(long jarg1);
}
