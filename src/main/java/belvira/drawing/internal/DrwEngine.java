/*
 * Wraps one native drawing engine handle and forwards document, page, drawing, text, transform,
 * clip and state calls to the matching ltdrawing functions, passing each returned status to
 * RasterException.checkErrorCode so a failure surfaces as an exception. An engine can adopt an
 * existing handle, create a new one of a given type, or be created over a RasterImage; in that
 * last case the image's bitmap handle is refreshed when the engine is created and again when it is
 * disposed. Calls that take Java geometry or colors first build native temporaries, make the
 * native call, delete the temporaries and only then check the status, so the temporaries are
 * released on failure as well. Pens, brushes, paths, fonts and formats are returned as wrappers
 * constructed with this engine.
 */
package belvira.drawing.internal;

import belvira.ArgumentNullException;
import belvira.IRenderingEngine;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageChangedEvent;
import belvira.RasterImageChangedFlags;
import belvira.internal.PrimitivesConverter;

import tallalin.Color;
import tallalin.ltdrawing;

import ltkrn.L_MATRIX;
import ltkrn.L_POINTD;
import ltkrn.L_RECTD;
import ltkrn.L_SIZED;

public class DrwEngine extends DrwDisposable implements IRenderingEngine {
  /**
   * Set only by the bitmap constructor; dispose uses it to refresh that image's bitmap handle once
   * the native engine is gone, then clears it so a second dispose leaves the image alone.
   */
  private RasterImage _image = null;

  public long getHandle() {
    return _handle;
  }

  /**
   * Adopts a handle created elsewhere and makes itself its own owner, as the other constructors
   * do.
   */
  public DrwEngine(long handle) {
    super(null, handle);
    _owner = this;
  }

  /**
   * The native call writes the new handle into a one-element array; the status is checked before
   * _handle is assigned, so on failure the exception leaves _handle at the 0 given to the
   * superclass.
   */
  public DrwEngine(DrwEngineType engineType) {
    super(null, 0);
    long[] handle = new long[1];
    RasterException.checkErrorCode(ltdrawing.L_Drw_Create(engineType.value(), handle));
    _handle = handle[0];
    _owner = this;
  }

  /**
   * The null check runs before any native work. The refresh of the image's bitmap handle and the
   * DATA change event sit in a finally block, so they run whether the native call succeeds or
   * throws; _handle and _image are assigned only after a successful status check.
   */
  public DrwEngine(DrwEngineType engineType, RasterImage bitmap) {
    super(null, 0);

    if (bitmap == null) {
      throw new ArgumentNullException("image");
    }
    long[] handle = new long[1];
    try {
      RasterException.checkErrorCode(ltdrawing.L_Drw_FromBitmap(engineType.value(), handle, bitmap.getCurrentBitmapHandle()));
    }
    finally {
      bitmap.updateCurrentBitmapHandle();
      bitmap.onChanged(new RasterImageChangedEvent(this, RasterImageChangedFlags.DATA));
    }
    _handle = handle[0];
    _owner = this;

    _image = bitmap;
  }

  /**
   * Sets a process-wide default through the native layer; it does not touch any existing engine
   * instance.
   */
  public static void setDefaultEngineType(DrwEngineType engineType) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_SetDefaultEngine(engineType.value()));
  }

  /**
   * Maps the native default back to the Java enum through DrwEngineType.forValue, which looks the
   * value up in that enum's mapping table.
   */
  public static DrwEngineType getDefaultEngineType() {
    return DrwEngineType.forValue(ltdrawing.L_Drw_GetDefaultEngine());
  }

  /**
   * Synchronized and guarded by the zero check, so repeated or concurrent calls destroy the native
   * engine once. The image handle is refreshed only after L_Drw_Destroy, so the image picks up the
   * bitmap state left once the engine is gone.
   */
  public synchronized void dispose() {
    if (_handle != 0) {
      ltdrawing.L_Drw_Destroy(_handle);
      _handle = 0;

      if (_image != null) {
        _image.updateCurrentBitmapHandle();
        _image = null;
      }
    }
  }

  /**
   * The four document and page calls add no ordering checks on the Java side; any rule on nesting
   * pages inside a document is enforced, if at all, by the native status codes.
   */
  public void beginDocument() {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_BeginDocument(_handle));
  }

  public void beginPage() {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_BeginPage(_handle));
  }

  public void endPage() {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_EndPage(_handle));
  }

  public void endDocument() {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_EndDocument(_handle));
  }

  /**
   * The native count is narrowed to int with a plain cast.
   */
  public int getPageCount() {
    return (int)ltdrawing.L_Drw_Engine_GetPageCount(_handle);
  }

  /**
   * The native result is read as a flag: any nonzero value means true.
   */
  public boolean isInDocument() {
    return ltdrawing.L_Drw_Engine_IsInDocument(_handle) != 0;
  }

  public boolean isInPage() {
    return ltdrawing.L_Drw_Engine_IsInPage(_handle) != 0;
  }

  /**
   * Null is ignored, so callers can pass a resource that may not have been created yet.
   */
  public void destroy(DrwDisposable disposableObject) {
    if (disposableObject != null) {
      disposableObject.dispose();
    }
  }

  /**
   * The converted color is deleted before the status check, so the native temporary is freed even
   * when pen creation fails; the new pen is tied to this engine.
   */
  public DrwPen newPen(RasterColor color, double width, DrwDashStyle dashStyle) {
    long[] handle = new long[1];
    tallalin.Color colorTmp = Tools.convert(color);
    int ret = ltdrawing.L_Drw_Engine_NewPen(_handle, handle, colorTmp, width, dashStyle.value());
    colorTmp.delete();
    RasterException.checkErrorCode(ret);
    return new DrwPen(this, handle[0]);
  }

  public DrwSolidBrush newSolidBrush(RasterColor color) {
    long[] handle = new long[1];
    tallalin.Color colorTmp = Tools.convert(color);
    int ret = ltdrawing.L_Drw_Engine_NewSolidBrush(_handle, handle, colorTmp);
    colorTmp.delete();
    RasterException.checkErrorCode(ret);
    return new DrwSolidBrush(this, handle[0]);
  }

  /**
   * Gradient defined by two end points; all four temporaries are freed before the status is
   * checked.
   */
  public DrwLinearGradientBrush newLinearGradientBrush(LeadPointD startPoint, LeadPointD endPoint, RasterColor startColor, RasterColor endColor) {
    long[] handle = new long[1];
    L_POINTD startPointTmp = PrimitivesConverter.convert(startPoint);
    L_POINTD endPointTmp = PrimitivesConverter.convert(endPoint);
    tallalin.Color startColorTmp = Tools.convert(startColor);
    tallalin.Color endColorTmp = Tools.convert(endColor);

    int ret = ltdrawing.L_Drw_Engine_NewLinearGradientBrush(_handle, handle, startPointTmp, endPointTmp, startColorTmp, endColorTmp);

    startPointTmp.delete();
    endPointTmp.delete();
    startColorTmp.delete();
    endColorTmp.delete();
    RasterException.checkErrorCode(ret);
    return new DrwLinearGradientBrush(this, handle[0]);
  }

  /**
   * Gradient defined by a rectangle and an angle, handed to a separate native entry point from the
   * point-based overload.
   */
  public DrwLinearGradientBrush newLinearGradientBrush(LeadRectD rect, RasterColor startColor, RasterColor endColor, double angle) {
    long[] handle = new long[1];
    L_RECTD rectTmp = PrimitivesConverter.convert(rect);
    tallalin.Color startColorTmp = Tools.convert(startColor);
    tallalin.Color endColorTmp = Tools.convert(endColor);

    int ret = ltdrawing.L_Drw_Engine_NewLinearGradientBrushFromRect(_handle, handle, rectTmp, startColorTmp, endColorTmp, angle);

    rectTmp.delete();
    startColorTmp.delete();
    endColorTmp.delete();
    RasterException.checkErrorCode(ret);
    return new DrwLinearGradientBrush(this, handle[0]);
  }

  /**
   * Multi-stop gradient. Each argument is null-checked by name before any conversion. The colors
   * are passed as an array of raw native pointers taken from the converted Color objects, and only
   * positions.length is passed as the count.
   */
  public DrwLinearGradientBrush newLinearGradientBrush(LeadPointD[] points, RasterColor[] colors, double[] positions) {
    if (points == null) {
      throw new ArgumentNullException("points");
    }

    if (colors == null) {
      throw new ArgumentNullException("colors");
    }

    if (positions == null) {
      throw new ArgumentNullException("positions");
    }

    long[] handle = new long[1];
    L_POINTD[] pointTmp = PrimitivesConverter.convert(points);
    Color[] colorsTmp = Tools.convert(colors);

    // colorsTmp must stay alive until after the native call, because these entries are raw
    // pointers into its objects; the delete loop below runs only after the call returns.
    long[] colorsTmp2 = new long[colorsTmp.length];
    for (int i = 0; i < colorsTmp2.length; i++) {
      colorsTmp2[i] = Color.getCPtr(colorsTmp[i]);
    }

    int ret = ltdrawing.L_Drw_Engine_NewInterpolationLinearGradientBrush2(_handle, handle, pointTmp, colorsTmp2, positions, positions.length);

    for (Color u : colorsTmp) {
      u.delete();
    }

    for (L_POINTD u : pointTmp) {
      u.delete();
    }

    RasterException.checkErrorCode(ret);
    return new DrwLinearGradientBrush(this, handle[0]);
  }

  public DrwHatchBrush newHatchBrush(DrwHatchStyle hatchStyle, RasterColor foreColor, RasterColor backColor) {
    long[] handle = new long[1];
    tallalin.Color foreColorTmp = Tools.convert(foreColor);
    tallalin.Color backColorTmp = Tools.convert(backColor);

    int ret = ltdrawing.L_Drw_Engine_NewHatchBrush(_handle, handle, hatchStyle.value(), foreColorTmp, backColorTmp);
    foreColorTmp.delete();
    backColorTmp.delete();
    RasterException.checkErrorCode(ret);
    return new DrwHatchBrush(this, handle[0]);
  }

  public DrwGraphicsPath newGraphicsPath() {
    long[] handle = new long[1];
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_NewGraphicsPath(_handle, handle));
    return new DrwGraphicsPath(this, handle[0]);
  }

  /**
   * Returns the native value directly; no status code is involved.
   */
  public double getFontSize(double sizeInPoints) {
    return ltdrawing.L_Drw_Engine_GetFontSize(_handle, sizeInPoints);
  }

  /**
   * The family name string and the integer style flags are passed straight through to the native
   * font constructor without validation.
   */
  public DrwFont newFont(String familyFilename, double emSize, int style) {
    long[] handle = new long[1];
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_NewFontA(_handle, handle, 0, familyFilename, emSize, style));
    return new DrwFont(this, handle[0]);
  }

  public DrwStringFormat newStringFormat(DrwAlignment horizontalAlignment, DrwAlignment verticalAlignment, int formatFlags) {
    long[] handle = new long[1];
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_NewStringFormat(_handle, handle, horizontalAlignment.value(), verticalAlignment.value(), formatFlags));
    return new DrwStringFormat(this, handle[0]);
  }

  /**
   * Pen, brush, path, font and format wrappers are all reduced to raw handles through
   * DrwDisposable.getHandle before the native call.
   */
  public void drawLine(DrwPen pen, double x1, double y1, double x2, double y2) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_DrawLine(_handle, DrwDisposable.getHandle(pen), x1, y1, x2, y2));
  }

  /**
   * The point and rectangle overloads here and below only unpack coordinates and delegate, so a
   * null point or rectangle fails with a NullPointerException before any native call.
   */
  public void drawLine(DrwPen pen, LeadPointD startPoint, LeadPointD endPoint) {
    drawLine(pen, startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
  }

  /**
   * Takes both a pen and a brush handle, as the rectangle, round-rect, ellipse, pie and polygon
   * calls do; arc, polyline and Bezier calls take only a pen.
   */
  public void drawPath(DrwPen pen, DrwBrush brush, DrwGraphicsPath path) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_DrawPath(_handle, DrwDisposable.getHandle(pen), DrwDisposable.getHandle(brush), DrwDisposable.getHandle(path)));
  }

  public void drawRectangle(DrwPen pen, DrwBrush brush, double x, double y, double width, double height) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_DrawRectangle(_handle, DrwDisposable.getHandle(pen), DrwDisposable.getHandle(brush), x, y, width, height));
  }

  public void drawRectangle(DrwPen pen, DrwBrush brush, LeadRectD rect) {
    drawRectangle(pen, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  public void drawRoundRect(DrwPen pen, DrwBrush brush, double x, double y, double width, double height, double arcWidth, double arcHeight) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_DrawRoundRect(_handle, DrwDisposable.getHandle(pen), DrwDisposable.getHandle(brush), x, y, width, height, arcWidth, arcHeight));
  }

  public void drawRoundRect(DrwPen pen, DrwBrush brush, LeadRectD rect, double arcWidth, double arcHeight) {
    drawRoundRect(pen, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), arcWidth, arcHeight);
  }

  public void drawEllipse(DrwPen pen, DrwBrush brush, double x, double y, double width, double height) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_DrawEllipse(_handle, DrwDisposable.getHandle(pen), DrwDisposable.getHandle(brush), x, y, width, height));
  }

  public void drawEllipse(DrwPen pen, DrwBrush brush, LeadRectD rect) {
    drawEllipse(pen, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  public void drawArc(DrwPen pen, double x, double y, double width, double height, double startAngle, double sweepAngle) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_DrawArc(_handle, DrwDisposable.getHandle(pen), x, y, width, height, startAngle, sweepAngle));
  }

  public void drawArc(DrwPen pen, LeadRectD rect, double startAngle, double sweepAngle) {
    drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
  }

  public void drawPie(DrwPen pen, DrwBrush brush, double x, double y, double width, double height, double startAngle, double sweepAngle) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_DrawPie(_handle, DrwDisposable.getHandle(pen), DrwDisposable.getHandle(brush), x, y, width, height, startAngle, sweepAngle));
  }

  public void drawPie(DrwPen pen, DrwBrush brush, LeadRectD rect, double startAngle, double sweepAngle) {
    drawPie(pen, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
  }

  /**
   * Points are converted to a native array, each element is deleted after the call, and the status
   * is checked last, so a failed draw still frees them.
   */
  public void drawPolygon(DrwPen pen, DrwBrush brush, LeadPointD[] points, DrwFillMode fillMode) {
    L_POINTD[] pointsTmp = PrimitivesConverter.convert(points);

    int ret = ltdrawing.L_Drw_Engine_DrawPolygon(_handle, DrwDisposable.getHandle(pen), DrwDisposable.getHandle(brush), pointsTmp, fillMode.value());

    for (L_POINTD u : pointsTmp) {
      u.delete();
    }
    RasterException.checkErrorCode(ret);
  }

  public void drawPolyline(DrwPen pen, LeadPointD[] points) {
    L_POINTD[] pointsTmp = PrimitivesConverter.convert(points);

    int ret = ltdrawing.L_Drw_Engine_DrawPolyline(_handle, DrwDisposable.getHandle(pen), pointsTmp);

    for (L_POINTD u : pointsTmp) {
      u.delete();
    }
    RasterException.checkErrorCode(ret);
  }

  /**
   * A single cubic Bezier from four separately converted points, each deleted before the status
   * check.
   */
  public void drawBezier(DrwPen pen, LeadPointD startPoint, LeadPointD firstControlPoint, LeadPointD secondControlPoint, LeadPointD endPoint) {
    L_POINTD startPointTmp = PrimitivesConverter.convert(startPoint);
    L_POINTD firstControlPointTmp = PrimitivesConverter.convert(firstControlPoint);
    L_POINTD secondControlPointTmp = PrimitivesConverter.convert(secondControlPoint);
    L_POINTD endPointTmp = PrimitivesConverter.convert(endPoint);

    int ret = ltdrawing.L_Drw_Engine_DrawBezier(_handle, DrwDisposable.getHandle(pen), startPointTmp, firstControlPointTmp, secondControlPointTmp, endPointTmp);

    startPointTmp.delete();
    firstControlPointTmp.delete();
    secondControlPointTmp.delete();
    endPointTmp.delete();
    RasterException.checkErrorCode(ret);
  }

  public void drawBeziers(DrwPen pen, LeadPointD[] points) {
    L_POINTD[] pointsTmp = PrimitivesConverter.convert(points);

    int ret = ltdrawing.L_Drw_Engine_DrawBeziers(_handle, DrwDisposable.getHandle(pen), pointsTmp);

    for (L_POINTD u : pointsTmp) {
      u.delete();
    }
    RasterException.checkErrorCode(ret);
  }

  /**
   * The three transform setters share the same convert, call, delete, check sequence; they differ
   * only in which native function combines the matrix with the engine's current transform.
   */
  public void setTransform(LeadMatrix matrix) {
    L_MATRIX mTmp = PrimitivesConverter.convert(matrix);
    int ret = ltdrawing.L_Drw_Engine_SetTransform(_handle, mTmp);
    mTmp.delete();
    RasterException.checkErrorCode(ret);
  }

  public void multiplyTransform(LeadMatrix matrix) {
    L_MATRIX mTmp = PrimitivesConverter.convert(matrix);
    int ret = ltdrawing.L_Drw_Engine_MultiplyTransform(_handle, mTmp);
    mTmp.delete();
    RasterException.checkErrorCode(ret);
  }

  public void multiplyTransformAppend(LeadMatrix matrix) {
    L_MATRIX mTmp = PrimitivesConverter.convert(matrix);
    int ret = ltdrawing.L_Drw_Engine_MultiplyTransformAppend(_handle, mTmp);
    mTmp.delete();
    RasterException.checkErrorCode(ret);
  }

  /**
   * The native call fills a fresh L_MATRIX, which is converted to a LeadMatrix before the status
   * check; on failure that converted value is discarded when the exception is thrown.
   */
  public LeadMatrix getTransform() {
    L_MATRIX mTmp = new L_MATRIX();
    int ret = ltdrawing.L_Drw_Engine_GetTransform(_handle, mTmp);
    LeadMatrix matrix = PrimitivesConverter.convert(mTmp);
    mTmp.delete();
    RasterException.checkErrorCode(ret);
    return matrix;
  }

  /**
   * No arguments to convert, so the status is checked directly.
   */
  public void resetTransform() {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_ResetTransform(_handle));
  }

  /**
   * The rectangle clip and the path clip both pass the combine mode's native value; only the
   * rectangle version needs a temporary.
   */
  public void setClip(LeadRectD rect, DrwCombineMode mode) {
    L_RECTD rectTmp = PrimitivesConverter.convert(rect);
    int ret = ltdrawing.L_Drw_Engine_SetClip(_handle, rectTmp, mode.value());
    rectTmp.delete();
    RasterException.checkErrorCode(ret);
  }

  public void setClip(DrwGraphicsPath path, DrwCombineMode mode) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_SetClipPath(_handle, DrwDisposable.getHandle(path), mode.value()));
  }

  public void resetClip() {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_ResetClip(_handle));
  }

  /**
   * Returns the native state handle boxed as a Long and typed Object, so callers treat it as
   * opaque and hand it back to restore.
   */
  public Object save() {
    long[] handle = new long[1];
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_Save(_handle, handle));
    return handle[0];
  }

  /**
   * The argument is cast to Long and unboxed, so anything not produced by save throws
   * ClassCastException, and null throws NullPointerException before the native call.
   */
  public void restore(Object engineState) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_Restore(_handle, (Long)engineState));
  }

  /**
   * The source image is only read through its current bitmap handle; unlike the bitmap
   * constructor, no handle refresh or change event follows.
   */
  public void drawImage(RasterImage image, LeadRectD sourceRect, LeadRectD destRect, double opacity) {
    if (image == null) {
      throw new ArgumentNullException("bitmap");
    }

    L_RECTD sourceRectTmp = PrimitivesConverter.convert(sourceRect);
    L_RECTD destRectTmp = PrimitivesConverter.convert(destRect);
    int ret = ltdrawing.L_Drw_Engine_DrawImage(_handle, image.getCurrentBitmapHandle(), sourceRectTmp, destRectTmp, opacity);

    sourceRectTmp.delete();
    destRectTmp.delete();
    RasterException.checkErrorCode(ret);
  }

  /**
   * Passes -1 as the text length, whereas the size overload of measureString passes text.length().
   */
  public void drawString(String text, DrwFont font, DrwBrush brush, LeadRectD destRect, DrwStringFormat format) {
    L_RECTD rectTmp = PrimitivesConverter.convert(destRect);

    int ret = ltdrawing.L_Drw_Engine_DrawStringA(_handle, text, -1, DrwDisposable.getHandle(font), DrwDisposable.getHandle(brush), rectTmp, DrwDisposable.getHandle(format));

    rectTmp.delete();
    RasterException.checkErrorCode(ret);
  }


  /**
   * Same as the rectangle overload but anchored at a single point, using a separate native entry
   * point.
   */
  public void drawString(String text, DrwFont font, DrwBrush brush, LeadPointD position, DrwStringFormat format) {
    L_POINTD pointTmp = PrimitivesConverter.convert(position);

    int ret = ltdrawing.L_Drw_Engine_DrawStringPositionA(_handle, text, -1, DrwDisposable.getHandle(font), DrwDisposable.getHandle(brush), pointTmp, DrwDisposable.getHandle(format));

    pointTmp.delete();
    RasterException.checkErrorCode(ret);
  }

  /**
   * Like drawString with a rectangle, plus a url string passed through unchanged.
   */
  public void drawHyperlink(String text, String url, DrwFont font, DrwBrush brush, LeadRectD destRect, DrwStringFormat format) {
    L_RECTD rectTmp = PrimitivesConverter.convert(destRect);

    int ret = ltdrawing.L_Drw_Engine_DrawHyperlinkA(_handle, text, -1, url, DrwDisposable.getHandle(font), DrwDisposable.getHandle(brush), rectTmp, DrwDisposable.getHandle(format));

    rectTmp.delete();
    RasterException.checkErrorCode(ret);
  }

  /**
   * This and the other getters below return the native value without a status check.
   */
  public double getDPI() {
    return ltdrawing.L_Drw_Engine_GetDPI(_handle);
  }

  public void setDPI(double dpi) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_SetDPI(_handle, dpi));
  }

  /**
   * Each mode setter passes the enum's native value and checks the status; the matching getters
   * map the raw result back through forValue.
   */
  public void setTextAntiAliasMode(DrwAntiAliasMode mode) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_SetTextAntiAliasMode(_handle, mode.value()));
  }

  public DrwAntiAliasMode getTextAntiAliasMode() {
    return DrwAntiAliasMode.forValue(ltdrawing.L_Drw_Engine_GetTextAntiAliasMode(_handle));
  }

  public void setRenderAntiAliasMode(DrwAntiAliasMode mode) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_SetRenderAntiAliasMode(_handle, mode.value()));
  }

  public DrwAntiAliasMode getRenderAntiAliasMode() {
    return DrwAntiAliasMode.forValue(ltdrawing.L_Drw_Engine_GetRenderAntiAliasMode(_handle));
  }

  public void setImageInterpolationMode(DrwImageInterpolationMode mode) {
    RasterException.checkErrorCode(ltdrawing.L_Drw_Engine_SetImageInterpolationMode(_handle, mode.value()));
  }

  public DrwImageInterpolationMode getImageInterpolationMode() {
    return DrwImageInterpolationMode.forValue(ltdrawing.L_Drw_Engine_GetImageInterpolationMode(_handle));
  }

  /**
   * Only a getter is provided for the text drawing mode.
   */
  public DrwTextDrawingMode getTextDrawingMode() {
    return DrwTextDrawingMode.forValue(ltdrawing.L_Drw_Engine_GetTextDrawingMode(_handle));
  }

  /**
   * The native call writes the measured bounds into retRect; both native rectangles are deleted
   * before the status check, after the result has been converted.
   */
  public LeadRectD measureString(String text, DrwFont font, LeadRectD rect, DrwStringFormat format) {
    L_RECTD retRect = new L_RECTD();
    L_RECTD rectTmp = PrimitivesConverter.convert(rect);
    int ret = ltdrawing.L_Drw_Engine_MeasureStringA(_handle, text, -1, DrwDisposable.getHandle(font), rectTmp, DrwDisposable.getHandle(format), retRect);
    LeadRectD retRect2 = PrimitivesConverter.convert(retRect);
    rectTmp.delete();
    retRect.delete();
    RasterException.checkErrorCode(ret);
    return retRect2;
  }

  /**
   * Calls text.length(), so null text throws NullPointerException before the native call; the
   * measured size is converted before its temporary is freed.
   */
  public LeadSizeD measureString(String text, DrwFont font) {
    L_SIZED size = new L_SIZED();
    int ret = ltdrawing.L_Drw_Engine_MeasureStringSizeA(_handle, text, text.length(), DrwDisposable.getHandle(font), size);
    LeadSizeD size2 = PrimitivesConverter.convert(size);
    size.delete();
    RasterException.checkErrorCode(ret);
    return size2;
  }
}
