package belvira.annotations.rendering;

import android.graphics.Path;
import android.graphics.RectF;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnStroke;

/**
 * Collects line segments, in device coordinates, into one path and fills or strokes it on the
 * engine's Canvas. A segment that starts where the last one ended continues the same figure.
 */
class PathRenderer {

	private AnnAndroidRenderingEngine _engine;
	private Path _path = new Path();
	private LeadPointD _lastPoint;

	public PathRenderer(AnnAndroidRenderingEngine engine) {
		_engine = engine;
	}

	public void addLine(LeadPointD a, LeadPointD b) {
		if (_lastPoint == null || !_lastPoint.equals(a))
			_path.moveTo((float) a.getX(), (float) a.getY());
		_path.lineTo((float) b.getX(), (float) b.getY());
		_lastPoint = b;
	}

	/**
	 * The fill paint is made for the path's bounds, so a gradient spans the shape.
	 */
	public void fillPath(AnnBrush brush) {
		RectF bounds = new RectF();
		_path.computeBounds(bounds, true);
		_engine.getContext().drawPath(_path, AnnAndroidRenderingEngine.toPaint(brush, 1.0, LeadRectD.fromLTRB(bounds.left, bounds.top, bounds.right, bounds.bottom)));
	}

	public void drawPath(AnnStroke stroke) {
		_engine.getContext().drawPath(_path, AnnAndroidRenderingEngine.toPaint(stroke));
	}

	public void dispose() {
		_engine = null;
		_path = null;
		_lastPoint = null;
	}
}
