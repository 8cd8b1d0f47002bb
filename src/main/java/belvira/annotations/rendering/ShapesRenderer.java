package belvira.annotations.rendering;

import android.graphics.RectF;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnStroke;

/**
 * Draws lines and ellipses on the engine's Canvas with one stroke and one fill. Points and
 * rectangles are already in device coordinates.
 */
class ShapesRenderer {

	private AnnAndroidRenderingEngine _engine;
	private AnnStroke _stroke;
	private AnnBrush _fill;

	public ShapesRenderer(AnnAndroidRenderingEngine engine) {
		_engine = engine;
	}

	public static ShapesRenderer createWithStroke(AnnAndroidRenderingEngine engine, AnnStroke stroke) {
		ShapesRenderer renderer = new ShapesRenderer(engine);
		renderer.setStroke(stroke);
		return renderer;
	}

	public void setFill(AnnBrush value) {
		_fill = value;
	}

	public void setStroke(AnnStroke value) {
		_stroke = value;
	}

	public void drawLine(LeadPointD a, LeadPointD b) {
		_engine.getContext().drawLine((float) a.getX(), (float) a.getY(), (float) b.getX(), (float) b.getY(), AnnAndroidRenderingEngine.toPaint(_stroke));
	}

	/**
	 * The fill paint is made for the rectangle, so a gradient spans the ellipse.
	 */
	public void fillEllipse(LeadRectD rect) {
		_engine.getContext().drawOval(toRectF(rect), AnnAndroidRenderingEngine.toPaint(_fill, 1.0, rect));
	}

	public void drawEllipse(LeadRectD rect) {
		_engine.getContext().drawOval(toRectF(rect), AnnAndroidRenderingEngine.toPaint(_stroke));
	}

	public void dispose() {
		_engine = null;
		_stroke = null;
		_fill = null;
	}

	private static RectF toRectF(LeadRectD rect) {
		return new RectF((float) rect.getLeft(), (float) rect.getTop(), (float) rect.getRight(), (float) rect.getBottom());
	}
}
