package belvira.annotations.rendering;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import belvira.ArgumentNullException;
import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterColor;
import belvira.RasterImage;
import belvira.RasterRegion;
import belvira.RasterRegionCombineMode;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFillRule;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnGradientStopCollection;
import belvira.annotations.engine.AnnHatchBrush;
import belvira.annotations.engine.AnnLinearGradientBrush;
import belvira.annotations.engine.AnnLoadPictureEvent;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnSnapToGridOptions;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnTextDecorations;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.Utils;
import belvira.drawing.RenderingEngineFactory;
import belvira.drawing.internal.DrwEngine;
import belvira.drawing.internal.DrwEngineType;
import belvira.imageprocessing.FillCommand;
import belvira.imageprocessing.core.MinMaxValuesCommand;

public class AnnAndroidRenderingEngine extends AnnRenderingEngine
{
	// Properties
	private Canvas _context;
	/**
	 * Every paint made here uses anti-aliasing and subpixel text positioning.
	 */
	private static final int _paintFlags = (Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private static HashMap<String, Typeface> _customFonts = new HashMap<String, Typeface>();
	
	/** 
	 * Gets the context used to render this engine on. 
	 * @return An object representing the context used to render this engine. 
	 */
	public Canvas getContext()
	{
		return _context;
	}	
	
	/**
	 * This returns the live static map shared by all engines; add typefaces here to make them
	 * available by family name.
	 */
	public static HashMap<String, Typeface> getCustomFonts()
	{
		return _customFonts;
	}
	
	/** 
	 * Initializes all default renderer instances used by this engine. 
	 */
	private void init()
	{
		// Default Annotation renderers
		getRenderers().put(AnnObject.SELECT_OBJECT_ID, new AnnRectangleObjectRenderer());
		getRenderers().put(AnnObject.LINE_OBJECT_ID, new AnnPolylineObjectRenderer());
		getRenderers().put(AnnObject.RECTANGLE_OBJECT_ID, new AnnRectangleObjectRenderer());
		getRenderers().put(AnnObject.ELLIPSE_OBJECT_ID, new AnnEllipseObjectRenderer());
		getRenderers().put(AnnObject.POLY_RULER_OBJECT_ID, new AnnPolyRulerObjectRenderer());
		getRenderers().put(AnnObject.RULER_OBJECT_ID, new AnnPolyRulerObjectRenderer());
		getRenderers().put(AnnObject.POLYLINE_OBJECT_ID,  new AnnPolylineObjectRenderer());
		getRenderers().put(AnnObject.POLYGON_OBJECT_ID, new AnnPolylineObjectRenderer());
		getRenderers().put(AnnObject.STAMP_OBJECT_ID, new AnnStampObjectRenderer());
		getRenderers().put(AnnObject.RUBBER_STAMP_OBJECT_ID, new AnnRubberStampObjectRenderer());
		getRenderers().put(AnnObject.TEXT_OBJECT_ID, new AnnTextObjectRenderer());
		getRenderers().put(AnnObject.TEXT_ROLLUP_OBJECT_ID, new AnnTextRollupObjectRenderer());
		getRenderers().put(AnnObject.TEXT_POINTER_OBJECT_ID, new AnnTextPointerObjectRenderer());
		getRenderers().put(AnnObject.PROTRACTOR_OBJECT_ID, new AnnProtractorObjectRenderer());
		getRenderers().put(AnnObject.CROSS_PRODUCT_OBJECT_ID, new AnnCrossProductObjectRenderer());
		getRenderers().put(AnnObject.FREEHAND_OBJECT_ID, new AnnPolylineObjectRenderer());
		getRenderers().put(AnnObject.HOTSPOT_OBJECT_ID, new AnnHotspotObjectRenderer());
		getRenderers().put(AnnObject.FREEHAND_HOTSPOT_OBJECT_ID, new AnnFreehandHotspotObjectRenderer());
		getRenderers().put(AnnObject.NOTE_OBJECT_ID, new AnnNoteObjectRenderer());
		getRenderers().put(AnnObject.HILITE_OBJECT_ID, new AnnHiliteObjectRenderer());
		getRenderers().put(AnnObject.POINT_OBJECT_ID, new AnnPointObjectRenderer());
		getRenderers().put(AnnObject.CURVE_OBJECT_ID, new AnnCurveObjectRenderer());
		getRenderers().put(AnnObject.POINTER_OBJECT_ID, new AnnPolylineObjectRenderer());
		getRenderers().put(AnnObject.CLOSED_CURVE_OBJECT_ID, new AnnCurveObjectRenderer());
		getRenderers().put(AnnObject.REDACTION_OBJECT_ID, new AnnRectangleObjectRenderer());
		getRenderers().put(AnnObject.AUDIO_OBJECT_ID, new AnnMediaObjectRenderer());
		getRenderers().put(AnnObject.MEDIA_OBJECT_ID, new AnnMediaObjectRenderer());
		getRenderers().put(AnnObject.ENCRYPT_OBJECT_ID, new AnnEncryptObjectRenderer());
		getRenderers().put(AnnObject.IMAGE_OBJECT_ID, new AnnImageObjectRenderer());
		getRenderers().put(AnnObject.TEXT_HILITE_OBJECT_ID, new AnnTextHiliteObjectRenderer());
		getRenderers().put(AnnObject.TEXT_STRIKEOUT_OBJECT_ID, new AnnTextStrikeoutObjectRenderer());
		getRenderers().put(AnnObject.TEXT_UNDERLINE_OBJECT_ID, new AnnTextUnderlineObjectRenderer());
		getRenderers().put(AnnObject.TEXT_REDACTION_OBJECT_ID, new AnnTextRedactionObjectRenderer());
	
		getRenderers().put(AnnObject.STICKY_NOTE_OBJECT_ID, new AnnStickyNoteObjectRenderer());

		// These style objects are shared by every renderer, so changing one affects them all. The
		// location and rotate-gripper thumbs are 144 by 144, and the rotate-center thumb is 72 by
		// 72.
		AnnThumbStyle locationThumbStyle = new AnnRectangleThumbStyle();
		locationThumbStyle.setSize(new LeadSizeD(12 * 12, 12 * 12));
		locationThumbStyle.setStroke(new AnnStroke(new AnnSolidColorBrush("black"), new LeadLengthD(1)));
		locationThumbStyle.setFill(new AnnSolidColorBrush("#FFADD8E6"));

		AnnThumbStyle rotateCenterThumbStyle = new AnnEllipseThumbStyle();
		rotateCenterThumbStyle.setSize(new LeadSizeD(12 * 6, 12 * 6));
		rotateCenterThumbStyle.setStroke(new AnnStroke(new AnnSolidColorBrush("black"), new LeadLengthD(1)));
		rotateCenterThumbStyle.setFill(new AnnSolidColorBrush("#FF90EE90"));

		AnnThumbStyle rotateGripperThumbStyle = new AnnEllipseThumbStyle();
		rotateGripperThumbStyle.setSize(new LeadSizeD(12 * 12, 12 * 12));
		rotateGripperThumbStyle.setStroke(new AnnStroke(new AnnSolidColorBrush("black"), new LeadLengthD(1)));
		rotateGripperThumbStyle.setFill(new AnnSolidColorBrush("#FF90EE90"));
	
		for (Map.Entry<Integer, IAnnObjectRenderer> renderer : getRenderers().entrySet())
		{
			renderer.getValue().setLocationsThumbStyle(locationThumbStyle);
			renderer.getValue().setRotateCenterThumbStyle(rotateCenterThumbStyle);
			renderer.getValue().setRotateGripperThumbStyle(rotateGripperThumbStyle);
		}
	
		// Default Annotation label renderer
		setContainerLabelRenderer(new AnnLabelRenderer());
	}
	
	/** 
	 * Initializes a new instance of a {@code AnnAndroidRenderingEngine} object. 
	 */
	public AnnAndroidRenderingEngine()
	{
		init();
	}

	/** 
	 * Initializes a new instance of a {@code AnnAndroidRenderingEngine} object attached to the given context and associated with the given container.
	 * @param container The container to be rendered by this engine. 
	 * @param context The context to render on. 
	 */
	public AnnAndroidRenderingEngine(AnnContainer container, Canvas context)
	{
		// The container and context are attached only when both are given. The renderers are
		// created afterwards.
		if (container != null && context != null)
			attach(container, context);
		
		init();
	}

	/** 
	 * Attaches this engine to a given context and associates it with the given container. 
	 * @param container The container to be rendered on by this engine. 
	 * @param context The context to render on. 
	 */
	public void attach(AnnContainer container, Canvas context)
	{
		super.attachContainer(container);
		_context = context;
	}
	
	/** 
	 * Attaches this engine to a given context and associates it with the given container. 
	 * @param container The container to be rendered on by this engine. 
	 * @param context The context to render on. 
	 */
	@Override
	public void attach(AnnContainer container, Object context)
	{
		super.attach(container, context);
	
		// A context that is not a Canvas leaves _context null, so drawPicture and renderGrid draw
		// nothing.
		_context = (Canvas)((context instanceof Canvas) ? context : null);
	}

	/** 
	 * Reset the engine back to an uninitialized state. 
	 */
	@Override
	public void detach()
	{
		super.detach();
	
		_context = null;
	}
	
	/** 
	 * Draws a curve defined by a given set of points and with the given paint. 
	 * @param context The context to render on.
	 * @param points An array of points that defines the curve to render.
	 * @param tension A value indicating the curve's tension. 
	 * @param paint The paint to be used to render the curve. 
	 */
	static void drawCurve(Canvas context, LeadPointD[]  points, double tension, Paint paint)
	{
		// The spline is approximated by straight segments; the spline must yield at least one
		// point.
		LeadPointD[]  splinePoints = Utils.splineCurve(points, tension);
	
		Path path = new Path();
		path.moveTo((float)splinePoints[0].getX(), (float)splinePoints[0].getY());
	
		for (int i = 1; i < splinePoints.length; i++)
			path.lineTo((float)splinePoints[i].getX(), (float)splinePoints[i].getY());
	
		context.drawPath(path, paint);
	}
	
	/**
	 * Draws a closed curve defined by a given set of points with the given paint.
	 * @param context The context to render on. 
	 * @param points An array of points that defines the curve to render. 
	 * @param tension A value indicating the curve's tension. 
	 * @param fillRule An object representing the fill rule to use. 
	 * @param paint The paint to be used to draw the curve. 
	 */
	static void drawClosedCurve(Canvas context, LeadPointD[] points, double tension, AnnFillRule fillRule, Paint paint)
	{
		LeadPointD[]  splinePoints = Utils.splineClosedCurve(points, tension);
		Path path = new Path();
	
		// With a null fill rule the path keeps its default fill type.
		if (fillRule != null)
		{
			path.setFillType(Path.FillType.WINDING);
			if (fillRule == AnnFillRule.EVEN_ODD)
				path.setFillType(Path.FillType.EVEN_ODD);
		}
	
		path.moveTo((float)splinePoints[0].getX(), (float)splinePoints[0].getY());
	
		for (int i = 1; i < splinePoints.length; i++)
			path.lineTo((float)splinePoints[i].getX(), (float)splinePoints[i].getY());
	
		context.drawPath(path, paint);
	}
	
	
	/** 
	 * Creates a new instance of a {@code Paint} object based on the specified {@code AnnStroke} object. 
	 * @param stroke A {@code AnnStroke} object containing the properties of the {@code Paint} object to create.
	 * @return A new instance of a {@code Paint} object based on the specified {@code AnnStroke} object.
	 */
	public static Paint toPaint(AnnStroke stroke)
	{
		return toPaint(stroke, 1.0);
	}
	

	/** 
	 * Creates a new instance of a {@code Paint} object based on the specified {@code AnnStroke} object and opacity. 
	 * @param stroke A {@code AnnStroke} object containing the properties of the {@code Paint} object to create.
	 * @param opacity The opacity to draw the stroke with.
	 * @return A new instance of a {@code Paint} object based on the specified {@code AnnStroke} object.
	 */
	public static Paint toPaint(AnnStroke stroke, double opacity)
	{ 
		if (stroke == null)
			return null;
	
		// A stroke whose brush is not a solid color gets color 0, which is fully transparent.
		AnnSolidColorBrush solidBrush = (AnnSolidColorBrush)(stroke.getStroke() != null ? (stroke.getStroke() instanceof AnnSolidColorBrush ? stroke.getStroke() : null) : null);
		int color = solidBrush != null ? addOpacityToColor(solidBrush.getColor(), opacity) : 0;
	
		Paint paint = new Paint(_paintFlags);
		paint.setStyle(Paint.Style.STROKE);
	        
		paint.setColor(color);
		// Stroke width is never below 1.
		paint.setStrokeWidth((float)Math.max(stroke.getStrokeThickness().getValue(), 1));
		// This round cap stays in effect for TRIANGLE. MITER_CLIPPED likewise leaves Paint's
		// default join.
		paint.setStrokeCap(Paint.Cap.ROUND);
	
		switch (stroke.getStrokeLineJoin())
		{
		case MITER:
			paint.setStrokeJoin(Paint.Join.MITER);
			break;
	
		case BEVEL:
			paint.setStrokeJoin(Paint.Join.BEVEL);
			break;
	
		case MITER_CLIPPED:
			break;
	
		case ROUND:
		default:
			paint.setStrokeJoin(Paint.Join.ROUND);
			break;
		}
	
		switch (stroke.getStrokeEndLineCap())
		{
		case SQUARE:
			paint.setStrokeCap(Paint.Cap.SQUARE);
			break;
	
		case FLAT:
			paint.setStrokeCap(Paint.Cap.BUTT);
			break;
	
		case TRIANGLE:
			break;
	
		case ROUND:
		default:
			paint.setStrokeCap(Paint.Cap.ROUND);
			break;
		}
	
		if (stroke.getStrokeDashArray() != null && stroke.getStrokeDashArray().length > 0)
		{
			float[] val = new float[stroke.getStrokeDashArray().length];
			for (int i = 0; i < stroke.getStrokeDashArray().length; i++)
				val[i] = (float)stroke.getStrokeDashArray()[i];
	
			paint.setPathEffect(new DashPathEffect(val, (float)stroke.getStrokeDashOffset()));
		}
	
		return paint;
	}
	
	/** 
	 * Creates a new instance of a {@code Paint} object based on the specified {@code AnnBrush} object and alpha. 
	 * @param brush A {@code AnnBrush} object containing the properties of the {@code Paint} object to create. 
	 * @param alpha A value indicating the alpha channel of the specified brush.
	 * @return A new instance of a {@code Paint} object based on the specified {@code AnnBrush} object.
	 */
	public static Paint toPaint(AnnBrush brush, int alpha)
	{
		return toPaint(brush, alpha, 1.0);
	}
	
	
	/** 
	 * Creates a new instance of a {@code Paint} object based on the specified {@code AnnBrush}, alpha and opacity. 
	 * @param brush A {@code AnnBrush} object containing the properties of the {@code Paint} object to create. 
	 * @param alpha A value indicating the alpha channel of the specified brush.
	 * @param opacity The opacity to draw the brush with.
	 * @return A new instance of a {@code Paint} object based on the specified {@code AnnBrush} object
	 */
	public static Paint toPaint(AnnBrush brush, int alpha, double opacity)
	{
		// Alpha is divided by 256, not 255, before it is merged with opacity. For example, alpha
		// 128 with opacity 1.0 gives 0.5, and alpha 255 gives about 0.996.
		return toPaint(brush, (double)alpha / 256 * opacity);
	}
	
	/** 
	 * Creates a new instance of a {@code Paint} object based on the specified {@code AnnBrush}, alpha and the bounding rectangle of the object that is rendered with the brush. 
	 * @param brush A {@code AnnBrush} object containing the properties of the {@code Paint} object to create. 
	 * @param alpha A value indicating the alpha channel of the specified brush.
	 * @param opacity The opacity to draw the brush with.
	 * @param boundingRectangle A {@code LeadRectD} containing the bounding rectangle of the object that is rendered with this brush.
	 * @return A new instance of a {@code Paint} object based on the specified {@code AnnBrush} object
	 */
	public static Paint toPaint(AnnBrush brush, int alpha, double opacity, LeadRectD boundingRectangle)
	{
		return toPaint(brush, (double)alpha / 256 * opacity, boundingRectangle);
	}
	
	/** 
	 * Creates a new instance of a {@code Paint} object based on the specified {@code AnnBrush}.
	 * @param brush A {@code AnnBrush} object containing the properties of the {@code Paint} object to create. 
	 * @return A new instance of a {@code Paint} object based on the specified {@code AnnBrush} object.
	 */
	public static Paint toPaint(AnnBrush brush)
	{
		return toPaint(brush, 1.0);
	}
	
	/** 
	 * Creates a new instance of a {@code Paint} object based on the specified {@code AnnBrush}, opacity and the bounding rectangle of the object that is rendered with the brush.
	 * @param brush A {@code AnnBrush} object containing the properties of the {@code Paint} object to create. 
	 * @param opacity The opacity to draw the brush with.
	 * @param boundingRectangle A {@code LeadRectD} containing the bounding rectangle of the object that is rendered with this brush.
	 * @return A new instance of a {@code Paint} object based on the specified {@code AnnBrush} object
	 */
	public static Paint toPaint(AnnBrush brush, double opacity, LeadRectD boundingRectangle)
	{
		if (brush == null)
			return null;
	
		AnnSolidColorBrush solidBrush = (AnnSolidColorBrush)((brush instanceof AnnSolidColorBrush) ? brush : null);
	
		if (solidBrush != null)
			return toSolidPaint(solidBrush, opacity);
	
		AnnLinearGradientBrush linearGradientBrush = (AnnLinearGradientBrush)((brush instanceof AnnLinearGradientBrush) ? brush : null);
	
		if (linearGradientBrush != null)
			return toLinearGradientPaint(linearGradientBrush, opacity, boundingRectangle);
	
		AnnHatchBrush hatchBrush = (AnnHatchBrush)((brush instanceof AnnHatchBrush) ? brush : null);
	
		if (hatchBrush != null)
			return toHatchPaint(hatchBrush, opacity, boundingRectangle);
	
		return null;
	}
	
	private static Paint toHatchPaint(AnnHatchBrush hatchBrush, double opacity, LeadRectD boundingRectangle)
	{
		// The hatch is a 10x10 tile repeated from the canvas origin. Lines run through the middle
		// or corner to corner so neighboring tiles join into continuous lines. The bounding
		// rectangle is not used.
		Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Canvas contextGraphics = new Canvas(image);
		contextGraphics.drawColor(addOpacityToColor(hatchBrush.getBackgroundColor(), opacity));
	
		Paint pen = new Paint(_paintFlags);
	
		pen.setStyle(Paint.Style.STROKE);
		pen.setColor(addOpacityToColor(hatchBrush.getForegroundColor(), opacity));
		switch (hatchBrush.getHatchStyle())
		{
		case HORIZONTAL:
			contextGraphics.drawLine(0, 5, 10, 5, pen);
			break;
	
		case VERTICAL:
			contextGraphics.drawLine(5, 0, 5, 10, pen);
			break;
	
		case FORWARD_DIAGONAL:
			contextGraphics.drawLine(0, 0, 10, 10, pen);
			break;
	
		case BACKWARD_DIAGONAL:
			contextGraphics.drawLine(10, 0, 0, 10, pen);
			break;
	
		case DIAGONAL_CROSS:
			contextGraphics.drawLine(0, 0, 10, 10, pen);
			contextGraphics.drawLine(10, 0, 0, 10, pen);
			break;
	
		// Any other hatch style draws both the horizontal and the vertical line.
		default:
			contextGraphics.drawLine(0, 5, 10, 5, pen);
			contextGraphics.drawLine(5, 0, 5, 10, pen);
			break;
		}
	
		Paint paint = new Paint(_paintFlags);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(new BitmapShader(image, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		return paint;
	}
	
	/** 
	 * Creates a new instance of a {@code Paint} object based on the specified {@code AnnBrush} and opacity.
	 * @param brush A {@code AnnBrush} object containing the properties of the {@code Paint} object to create. 
	 * @param opacity The opacity to draw the brush with.
	 * @return A new instance of a {@code Paint} object based on the specified {@code AnnBrush} object
	 */
	public static Paint toPaint(AnnBrush brush, double opacity)
	{
		// An empty rectangle is passed, so a gradient brush gets a zero-size gradient.
		return toPaint(brush, opacity, LeadRectD.getEmpty());
	}
	
	// Converts an AnnBrush to a paint used with a solid color brush.
	private static Paint toSolidPaint(AnnSolidColorBrush solidBrush, double opacity)
	{
		if (solidBrush == null)
			return null;
	
		Paint paint = new Paint(_paintFlags);
		paint.setStyle(Paint.Style.FILL);
	
		paint.setColor(addOpacityToColor(solidBrush.getColor(), opacity));    
	
	    return paint;
	}
	
	private static int addOpacityToColor(String inputColor, double opacity)
	{
		RasterColor color = Utils.fromColorString(inputColor);
		// Only the alpha channel is scaled, and the result is truncated. For example, alpha 255
		// with opacity 0.5 gives 127.
		return Color.argb((int)(color.a() * opacity), color.r(), color.g(), color.b());
	}
	
	/** 
	 * Converts a color string to a {@code ARGB} value.
	 * @param inputColor The color string to convert.
	 * @return A {@code ARGB} value.
	 */
	public static int toColorValue(String inputColor)
	{
		RasterColor color = Utils.fromColorString(inputColor);
		// Unlike addOpacityToColor, this keeps the color's own alpha unchanged.
		return Color.argb(color.a(),color.r(), color.g(), color.b());
	}
	// Converts an AnnBrush to a paint used with a linear gradient brush.
	private static Paint toLinearGradientPaint(AnnLinearGradientBrush linearGradientBrush, double opacity, LeadRectD boundingRectangle)
	{
		Shader linearGradient = null;
		if (linearGradientBrush == null && boundingRectangle.isEmpty())
			return null;
	
		try
		{
			// clone the rectangle
			LeadRectD rectTmp = boundingRectangle.clone();
	
			// Create the linear gradient mode
			switch (linearGradientBrush.getLinearGradientMode())
			{
			case HORIZONTAL:
				// A zero height makes the gradient run left to right along the top edge. A zero
				// width (vertical) runs it top to bottom. Every other mode runs corner to corner,
				// from top-left to bottom-right.
				rectTmp.setHeight(0);
				break;
	
			case VERTICAL:
				rectTmp.setWidth(0);
				break;
			}
	
			// create the gradient brush
			AnnGradientStopCollection stops = linearGradientBrush.getGradientStops();
			int stopsCount = linearGradientBrush.getGradientStops().size();
	
			if (stopsCount > 0)
			{
	
				// Two extra slots pad the gradient so it always covers 0..1. Stops at 0.2 and 0.8
				// give positions [0, 0.2, 0.8, 1] and colors [c0, c0, c1, c1], so the ends hold
				// the first and last stop colors.
				float[] pos = new float[stopsCount + 2];
				pos[0] = 0f;
	
				int[] colors = new int[stopsCount + 2];
				colors[0] = addOpacityToColor(stops.get(0).getColor(), opacity);
	
				for (int i = 0; i < stopsCount; i++)
				{
					// Offsets are clamped to [0, 1], so out-of-range stops collapse onto the ends.
					pos[i + 1] = (float)Math.min(Math.max(stops.get(i).getOffset(), 0), 1);
					colors[i + 1] = addOpacityToColor(stops.get(i).getColor(), opacity);
				}
	
				pos[stopsCount + 1] = 1;
				colors[stopsCount + 1] = addOpacityToColor(stops.get(stopsCount - 1).getColor(), opacity);
	
				linearGradient = new LinearGradient((float)rectTmp.getLeft(), (float)rectTmp.getTop(), (float)rectTmp.getRight(), (float)rectTmp.getBottom(), colors, pos, Shader.TileMode.CLAMP);
			}
			else
			{
				// With no stops the gradient is solid black.
				linearGradient = new LinearGradient((float)rectTmp.getLeft(), (float)rectTmp.getTop(), (float)rectTmp.getRight(), (float)rectTmp.getBottom(), Color.BLACK, Color.BLACK, Shader.TileMode.CLAMP);
			}
		}
		catch (Throwable e)
		{
	
		}
	
		Paint paint = new Paint(_paintFlags);
		paint.setShader(linearGradient);
		return paint;
	}
	
	/** 
	 * Draws the given picture over the given rectangle. 
	 * @param picture A {@code AnnPicture} that represents the picture to draw. 
	 * @param rectangle A {@code LeadRectD} representing the bounding rectangle of the picture to draw. 
	 * @param annObject A {@code AnnObject} representing the annotation object that is used to render the picture. 
	 */
	public void drawPicture(AnnPicture picture, LeadRectD rectangle, AnnObject annObject)
	{
		if (picture != null && getContext() != null)
		{
			// Check if need to load the image again
			if (picture.isDirty() || !picture.isLoaded() || picture.getInternalData() == null)
			{
				// Do not re-assign the image if nothing is set to load it
				if (picture.getSource() != null || picture.getUrl() != null || !Utils.isNullOrEmpty(picture.getPictureData()) || (picture.getResources() != null && picture.getResourceId() != -1) || picture.getStream() != null)
				{
					AnnContainerMapper mapper = getContainer().getMapper();
	
					// A load is started only when the picture is dirty and not yet loaded.
					// doLoadPicture clears the dirty flag, so later redraws during the load draw
					// only the placeholder and do not start another task.
					if (picture.isDirty() && !picture.isLoaded())
						doLoadPicture(mapper, picture, annObject);
	
					// While the picture loads, a rectangle with the loading stroke and fill is
					// drawn in its place. The rectangle is converted to container coordinates
					// because the renderer maps it back to the screen.
					IAnnObjectRenderer renderer = getRenderers().get(AnnObject.RECTANGLE_OBJECT_ID);
	
					if (renderer != null)
					{
						AnnRectangleObject rect = new AnnRectangleObject();
						rect.setStroke(getLoadingPictureStroke());
						rect.setFill(getLoadingPictureFill());
						rect.setRect(mapper.rectToContainerCoordinates(rectangle));
	
						renderer.initialize(this);
						renderer.render(mapper, rect);
	
						// The stroke and fill are cleared so the temporary rectangle keeps no
						// references to the shared loading styles.
						rect.setStroke(null);
						rect.setFill(null);
					}
				}
			}
			else if (picture.isLoaded() && picture.getInternalData() != null)
			{
				Bitmap image = (Bitmap)picture.getInternalData();
				LeadRectD newRectangle = rectangle;
				// Drawing a loaded picture clears its dirty flag, so it is not reloaded on the
				// next pass.
				picture.setDirty(false);
	
				// For this object id, the image is placed at the object's own bounds, mapped with
				// its fixed-state operations, instead of the rectangle passed in.
				if (annObject.getId() == AnnObject.POINT_OBJECT_ID)
				{
					AnnContainerMapper mapper = getContainer().getMapper();
					newRectangle = mapper.rectFromContainerCoordinates(annObject.getBounds(), annObject.getFixedStateOperations());
				}
	
				// Render image
				// Checks for the image to check whether we need to display it
				if (!newRectangle.isEmpty() && newRectangle.getWidth() > 0 && newRectangle.getHeight() > 0)
				{
					// Draw fully opaque directly, otherwise scale the alpha channel with a color filter
					if (annObject.getOpacity() == 1)
						getContext().drawBitmap(image, null, new RectF((float)newRectangle.getLeft(), (float)newRectangle.getTop(), (float)newRectangle.getRight(), (float)newRectangle.getBottom()), null);
					else
					{
						float[] colorMatrixValues = new float[20];
						// The 4x5 color matrix is row-major, so index 18 is the alpha-from-alpha
						// entry: output alpha becomes source alpha times the object's opacity.
						colorMatrixValues[0] = 1;
						colorMatrixValues[6] = 1;
						colorMatrixValues[12] = 1;
						colorMatrixValues[18] = (float)annObject.getOpacity();
						ColorMatrix opacityMatrix = new ColorMatrix(colorMatrixValues);
						ColorMatrixColorFilter cf=new ColorMatrixColorFilter(opacityMatrix);
						Paint p= new Paint(_paintFlags);
						p.setColorFilter(cf);
						getContext().drawBitmap(image, null, new RectF((float)newRectangle.getLeft(), (float)newRectangle.getTop(), (float)newRectangle.getRight(), (float)newRectangle.getBottom()), p);
					}
				}
			}
		}
	}
	
	private void freeInternalData(AnnPicture picture)
	{
		// Recycling frees the bitmap's pixel memory; the old bitmap must not be drawn afterwards.
		if (picture.getInternalData() instanceof Bitmap)
			((Bitmap)picture.getInternalData()).recycle();
	}
	
	void doLoadPicture(AnnContainerMapper mapper, AnnPicture picture, AnnObject annObject)
	{
		doLoadPicture(mapper, picture, annObject, true);
	}
	
	void doLoadPicture(AnnContainerMapper mapper, AnnPicture picture, AnnObject annObject, boolean refreshContent)
	{
		// The old bitmap is released and the flags are reset before the background load starts.
		freeInternalData(picture);
		picture.setLoaded(false);
		picture.setDirty(false);
	
		LoadBitmapTask task = new AnnAndroidRenderingEngine.LoadBitmapTask(mapper, annObject, refreshContent);
		task.execute(picture);
	}
	
	private class LoadBitmapTask extends AsyncTask<AnnPicture, Void, AnnPicture>
	{
		/**
		 * Weak references keep a pending task from holding the mapper or object alive; get() may
		 * return null once they are collected.
		 */
		private final WeakReference<AnnContainerMapper> annMapper;
		private final WeakReference<AnnObject> annObject;
		private final boolean annRenderObjectAfterLoad;
	
		public LoadBitmapTask(AnnContainerMapper mapper, AnnObject targetObject, boolean renderObjectAfterLoad)
		{
			annMapper = new WeakReference<AnnContainerMapper>(mapper);
			annObject = new WeakReference<AnnObject>(targetObject);
			annRenderObjectAfterLoad = renderObjectAfterLoad;
		}
	
		@Override
		protected AnnPicture doInBackground(AnnPicture... params)
		{
			AnnPicture picture = params[0];
			Bitmap image = null;
	
			try
			{
				String pictureData = picture.getPictureData();
	
				// Embedded base64 data takes precedence. After that the order is file path, URL,
				// resource, and stream.
				if (!Utils.isNullOrEmpty(pictureData))
				{
					byte[] buffer = Utils.fromBase64String(pictureData);
					image = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				}
				else
				{
					if (!Utils.isNullOrEmpty(picture.getSource()))
						image = BitmapFactory.decodeFile(picture.getSource());
					else if (picture.getUrl() != null)
					{
						InputStream is = picture.getUrl().openStream();
						try
						{
							image = BitmapFactory.decodeStream(is);
						}
						finally
						{
							is.close();
						}
					}
					else if (picture.getResources() != null && picture.getResourceId() != -1)
						image = BitmapFactory.decodeResource((Resources)picture.getResources(), picture.getResourceId());
					else if (picture.getStream() != null)
						image = BitmapFactory.decodeStream(picture.getStream());
	
					if (image != null)
					{
						// Images decoded from any other source are re-encoded as PNG into the
						// picture data. The picture then carries its own copy, and PNG ignores the
						// quality value.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						image.compress(Bitmap.CompressFormat.PNG, 100, baos);
						picture.setPictureData(Utils.toBase64String(baos.toByteArray()));
					}
				}
	
				if (image != null)
				{
					LeadSizeD newSize = new LeadSizeD(image.getWidth(), image.getHeight());
	
					// A default mapper converts the size, so the stored width and height do not
					// depend on the current zoom.
					AnnContainerMapper newMapper = AnnContainerMapper.createDefault();
					LeadSizeD updatedNewSize = newMapper.sizeToContainerCoordinates(newSize);
	
					picture.setWidth(updatedNewSize.getWidth());
					picture.setHeight(updatedNewSize.getHeight());
	
					picture.setInternalData((Object)image);
					// The picture counts as loaded only when it has picture data.
					if (!Utils.isNullOrEmpty(picture.getPictureData()))
						picture.setLoaded(true);
					else
						picture.setLoaded(false);
				}
			}
			catch (Throwable e)
			{
				// Any decode or I/O failure leaves the picture unloaded with no bitmap.
				// onPostExecute then reports an error event.
				picture.setLoaded(false);
				picture.setInternalData(null);
			}
			return picture;
		}
	
		@Override
		protected void onPostExecute(AnnPicture picture)
		{
			AnnContainer tmpContainer = getContainer();
	
			// The container's mapper is swapped for the one captured when the load was requested.
			// Handlers see that mapping, and the original is restored afterwards.
			AnnContainerMapper tmpMapper = tmpContainer.getMapper().clone();
			tmpContainer.setMapper(annMapper.get());
	
			if (picture.getInternalData() != null)
			{
				AnnLoadPictureEvent e = new AnnLoadPictureEvent(this, picture, annObject.get(), tmpContainer, null);
	
				// When rendering after load is not wanted, the base handler is called directly,
				// skipping this class's override.
				if (annRenderObjectAfterLoad)
					onLoadPicture(e);
				else
					AnnAndroidRenderingEngine.super.onLoadPicture(e);
			}
			else
				onLoadPicture(new AnnLoadPictureEvent(this, picture, annObject.get(), tmpContainer, new Exception("Error loading image")));
			tmpContainer.setMapper(tmpMapper);
		}
	}
	
	// Converts an AnnFont object to a Paint object with the matching typeface, size and decorations.
	public static Paint toPaint(AnnFont font)
	{
		Paint paint = new Paint(_paintFlags);
		if (font != null)
		{
			int fontStyle = 0;
			// first, Concatenate the FontStyle option
			switch (font.getFontStyle())
			{
			case ITALIC:
				fontStyle |= Typeface.ITALIC;
				break;
	
			default:
				fontStyle |= Typeface.NORMAL;
				break;
			}
	
			// second, add the FontWeight option
			switch (font.getFontWeight())
			{
			case BOLD:
				fontStyle |= Typeface.BOLD;
				break;
	
			default:
				fontStyle |= Typeface.NORMAL;
				break;
			}

			String fontName = font.getFontFamilyName();
			Typeface typeface;
			
			// Registered custom fonts are checked first, by exact, case-sensitive name, so they
			// override the built-in families. Built-in names match case-insensitively.
			if (_customFonts.containsKey(fontName))
			{
				typeface = Typeface.create(_customFonts.get(fontName), fontStyle);
			}
			else
			{
				if (fontName.compareToIgnoreCase("MONOSPACE") == 0)
					typeface = Typeface.create(Typeface.MONOSPACE, fontStyle);
				else if (fontName.compareToIgnoreCase("SANS_SERIF") == 0)
					typeface = Typeface.create(Typeface.SANS_SERIF, fontStyle);
				else if (fontName.compareToIgnoreCase("SERIF") == 0)
					typeface = Typeface.create(Typeface.SERIF, fontStyle);
				else
					typeface = Typeface.create(fontName, fontStyle);
			}
		
			paint.setTypeface(typeface);
			
			// Point size is converted to pixels at 4/3. For example, a 12-point font gives a
			// 16-pixel text size.
			paint.setTextSize((float)(font.getFontSize() * 4.0 / 3.0));
			paint.setUnderlineText((font.getTextDecoration() & AnnTextDecorations.UNDERLINE.getValue()) == AnnTextDecorations.UNDERLINE.getValue());
			paint.setStrikeThruText((font.getTextDecoration() & AnnTextDecorations.STRIKETHROUGH.getValue()) == AnnTextDecorations.STRIKETHROUGH.getValue());
			return paint;
		}
	
		return null;
	}
	
	/** 
	 * On picture loading event. 
	 * @param e A {@code AnnLoadPictureEvent} that describes the loaded picture. 
	 */
	@Override
	public void onLoadPicture(AnnLoadPictureEvent e)
	{
		super.onLoadPicture(e);
	}
	
	/** 
	 * Measures the given string based on the specified font object. 
	 * @param text A String object to measure. 
	 * @param font An AnnFont object defining the text font. 
	 * @return A {@code LeadSizeD} that represents the measured string size. 
	 */
	@Override
	public LeadSizeD measureString(String text, AnnFont font)
	{
		LeadSizeD leadSize = new LeadSizeD(0 ,0);
		if (!Utils.isNullOrEmpty(text))
		{
			Paint paint = toPaint(font);
	
			// Width is the advance width, but height comes from the tight glyph bounds, so it
			// varies with the characters. For example, "ace" measures shorter than "Ag". Null or
			// empty text gives 0 by 0.
			float width = paint.measureText(text);
			Rect rcBound = new Rect();
			paint.getTextBounds(text, 0, text.length(),rcBound);
			leadSize = new LeadSizeD(width, rcBound.height());
		}
	
		return leadSize;
	}
	
	/** 
	 * Return the text size based on the given font. 
	 * @param text A String object to measure.
	 * @param font An AnnFont object defining the text font. 
	 * @param bound The maximum region that the text can take.
	 * @return The text size. 
	 */
	public static LeadSizeD getTextSize(String text, AnnFont font, LeadSizeD bound)
	{
		LeadSizeD leadSize = new LeadSizeD(0 ,0);
		if (!Utils.isNullOrEmpty(text))
		{
			Paint paint = toPaint(font);
	        // Width is the unwrapped single-line advance. Height is the StaticLayout height with
	        // the text wrapped to the bound's width, truncated to an int.
	        float width = paint.measureText(text);
	        StaticLayout m_measure =new StaticLayout(text, new TextPaint(paint), (int)bound.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
	        float height =m_measure.getHeight();
	        leadSize = new LeadSizeD(width, height);
		}
	
		return leadSize;
	}
	
	/** 
	 * Renders the current container on an image. The renderer will render all the objects in the container to the specified image. 
	 * @param container An {@code AnnContainer} that specifies the container to render. 
	 * @param image A {@code RasterImage} representing the image to render on. 
	 * @return The image object that the specified {@code AnnContainer} was rendered on. 
	 */
	@Override
	public RasterImage renderOnImage(AnnContainer container, RasterImage image)
	{
		if (container == null)
			throw new ArgumentNullException("container");
	
		if (image == null)
			throw new ArgumentNullException("inputImage");
	
		RasterImage workImage = image;
		boolean convert = false;
		DrwEngine engine = null;
	
		try
		{
			try
			{
				// Render on a separate 1-bit image unless the input image is 32-bit
				convert = (image.getBitsPerPixel() != 32);
		
				if (convert)
					workImage = RasterImage.create(image.getImageWidth(), image.getImageHeight(), 1, image.getXResolution(), RasterColor.fromColorRef(0x00FFFFFF));
		
				// Create the drawing engine
				DrwEngineType type;
		
		
				// Get the default engine type
				type = DrwEngineType.forValue(RenderingEngineFactory.getDefaultEngine());
		
		
				engine = new DrwEngine(type, workImage);
		
				try
				{
					AnnContainerMapper tmpMapper = container.getMapper();
			
					double dpiX = workImage.getXResolution();
			
					double dpiY = workImage.getYResolution();
			
					// Update the current container mapper
					container.setMapper(new AnnContainerMapper(dpiX, dpiY, workImage.getXResolution(), workImage.getYResolution()));
			
					// The calibration scale is carried over so measured values keep their units on
					// the image-resolution mapper.
					container.getMapper().setCalibrationScale(tmpMapper.getCalibrationScale());
			
					AnnContainer tmpContainer = getContainer();
					Canvas tmpContext = getContext();
			
					// The DrwEngine goes in as the untyped context. Since it is not a Canvas,
					// _context is null while burn() runs.
					attach(container, engine);
			
					try
					{
						burn();
					}
					finally
					{
						// This runs even if burn() throws. It restores the mapper and reattaches
						// any previous container or canvas, so the engine is left as the caller
						// had it.
						detach();
						container.setMapper(tmpMapper);
						if (tmpContainer != null || tmpContext != null)
							attach(tmpContainer, (Object)tmpContext);
			
					}
				}
				finally
				{
					engine.dispose();
				}
		
				if (convert)
				{
					// Every non-white pixel of the work image becomes a region. That region is set
					// on the source image and filled with the image's maximum value, so only drawn
					// pixels change.
					workImage.addColorToRegion(RasterColor.fromColorRef(0x00FFFFFF), RasterRegionCombineMode.SET_NOT);
					RasterRegion tmpRegion = null;
					tmpRegion = workImage.getRegion(tmpRegion);
					workImage.makeRegionEmpty();
					image.setRegion(null, tmpRegion, RasterRegionCombineMode.SET);
					MinMaxValuesCommand minMax = new MinMaxValuesCommand();
					minMax.run(image);
					FillCommand fill = new FillCommand();
					fill.setColor(RasterColor.fromColorRef(minMax.getMaximumValue() | 0x04000000));
					fill.run(image);
					image.makeRegionEmpty();
				}
			}
			finally
			{
				// The work image is disposed only when it is a separate image; the caller's image
				// is never disposed here.
				if (workImage != null && workImage != image)
					workImage.dispose();
		
				if (engine != null)
					engine.dispose();
			}
		}
		catch (Throwable ex)
		{
			// The caught Throwable is rethrown unchanged, so checked exceptions pass through
			// without wrapping.
			throw rethrow(ex);
		}
	
		return image;
	}
	
	@Override
	public void renderGrid(boolean highResolutionMode, AnnContainer container)
	{
		if (container == null)
			throw new ArgumentNullException("container");
	
		// The grid is drawn only on an attached Canvas, and never in high-resolution mode.
		if (this._context == null || highResolutionMode)
			return;
	
		AnnContainerMapper mapper = AnnContainerMapper.createDefault();
	
		AnnSnapToGridOptions gridOptions = getSnapToGridOptions();
	
		// Calcuate the spacing between grid lines in pixels
		int spacing = gridOptions.getLineSpacing();
	
		// Calculate the grid length in container size
		LeadLengthD gridLength = mapper.lengthToContainerCoordinates(gridOptions.getGridLength());
	
		// Get the scaling factor
		mapper.updateTransform(container.getMapper().getTransform());
	
		LeadMatrix tmpMatrix = mapper.getTransform();
	
		// Putting M11 on both diagonal entries makes the length conversion use only the X scale.
		// The M22 matrix below does the same for Y. The original transform is restored afterwards.
		mapper.updateTransform(new LeadMatrix(tmpMatrix.getM11(), tmpMatrix.getM12(), tmpMatrix.getM21(), tmpMatrix.getM11(), tmpMatrix.getOffsetX(), tmpMatrix.getOffsetY()));
		double scaleX = mapper.lengthFromContainerCoordinates(gridLength, AnnFixedStateOperations.NONE.getValue());
	
		mapper.updateTransform(new LeadMatrix(tmpMatrix.getM22(), tmpMatrix.getM12(), tmpMatrix.getM21(), tmpMatrix.getM22(), tmpMatrix.getOffsetX(), tmpMatrix.getOffsetY()));
		double scaleY = mapper.lengthFromContainerCoordinates(gridLength, AnnFixedStateOperations.NONE.getValue());
	
		mapper.updateTransform(tmpMatrix);
	
		// Draw the grid on the device context
		LeadRectD bounds = container.getMapper().rectFromContainerCoordinates(new LeadRectD(0, 0, container.getSize().getWidth(), container.getSize().getHeight()), AnnFixedStateOperations.NONE.getValue());
	
		float left = (float)bounds.getLeft();
		float top = (float)bounds.getTop();
		float right = (float)bounds.getRight();
		float bottom = (float)bounds.getBottom();
	
		PointF startPoint = new PointF();;
		PointF endPoint = new PointF();;
	
		float gridLeft = left;
		float gridTop = top;
		float gridRight = right;
		float gridBottom = bottom;
	
		startPoint.y = gridTop;
		endPoint.y = gridBottom;
	
		// Distance between grid lines
		double lineSpacingX = scaleX * spacing;
		double lineSpacingY = spacing * scaleY;
	
		// Render the grid lines
		if (gridOptions.getGridStroke() != null)
		{
			// The grid stroke is converted with the STROKE_WIDTH fixed-state option and drawn at
			// the grid options' opacity.
			Paint pen = toPaint(container.getMapper().strokeFromContainerCoordinates(gridOptions.getGridStroke(), AnnFixedStateOperations.STROKE_WIDTH.getValue()), gridOptions.getOpacity());
	
			// Draw vertical lines
			for (float i = gridLeft; i < gridRight; i += lineSpacingX)
			{
				startPoint.x = i;
				endPoint.x = i;
				_context.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, pen);
			}
	
			// Draw horizontal lines
			startPoint.x = gridLeft;
			endPoint.x = gridRight;
	
			for (float i = gridTop; i < gridBottom; i += lineSpacingY)
			{
				startPoint.y = i;
				endPoint.y = i;
				_context.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, pen);
			}
	
			Paint fillPen = new Paint(pen);
			fillPen.setStyle(Paint.Style.FILL);
			// Render the major grid points
			for (float i = gridLeft; i < gridRight; i += scaleX)
			{
				for (float j = gridTop; j < gridBottom; j += scaleY)
				{
					// Each major grid point is a 1x1 pixel filled square.
					_context.drawRect(i, j, i + 1, j + 1, fillPen);
				}
			}
		}
	}
	
	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so any Throwable is thrown as-is. The
		// RuntimeException return type lets callers write "throw rethrow(ex)" so the compiler
		// treats the path as ending.
		throw (T) thrown;
	}
}
