/*
 * Draws the end cap of an annotation line for whichever line ending has been assigned. render
 * reads the ending's id and passes to one of four static routines. Each routine maps the ending's
 * stroke and its style points from container to control coordinates. It then draws an outline and
 * an optional fill through a PathRenderer or ShapesRenderer and disposes of it at the end.
 */
package belvira.annotations.rendering;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnArrowLineEnding;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnButtLineEnding;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnLineEnding;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnRoundLineEnding;
import belvira.annotations.engine.AnnSquareLineEnding;
import belvira.annotations.engine.AnnStroke;

class AnnLineEndingRenderer {

	/**
	 * Must be set to a non-null ending before render is called, since render calls getId on it
	 * without a null check.
	 */
	private AnnLineEnding _lineEnding = null;

	public AnnLineEndingRenderer() {
	}

	public AnnLineEnding getLineEnding() {
		return _lineEnding;
	}

	public void setLineEnding(AnnLineEnding value) {
		_lineEnding = value;
	}

	/**
	 * Any id other than -1 to -6 matches no branch, so nothing is drawn.
	 */
	public void render(AnnRenderingEngine engine, AnnContainerMapper mapper,
			final LeadPointD point, final LeadPointD fromPoint,
			final LeadPointD toPoint, int alpha) {
		// Line ending ids: -1 arrow, -2/-3 butt, -4/-5 square, -6 round
		if (_lineEnding.getId() == -1) {
			renderArrow(engine, mapper, point, fromPoint, toPoint, alpha,
					(AnnArrowLineEnding) _lineEnding);
		} else if (_lineEnding.getId() == -2
				|| _lineEnding.getId() == -3) {
			renderButt(engine, mapper, point, fromPoint, toPoint, alpha,
					(AnnButtLineEnding) _lineEnding);
		} else if (_lineEnding.getId() == -4
				|| _lineEnding.getId() == -5) {
			renderSquare(engine, mapper, point, fromPoint, toPoint, alpha,
					(AnnSquareLineEnding) _lineEnding);
		} else if (_lineEnding.getId() == -6) {
			renderRound(engine, mapper, point, fromPoint, toPoint, alpha,
					(AnnRoundLineEnding) _lineEnding);
		}

	}

	private static void renderArrow(AnnRenderingEngine engine,
			AnnContainerMapper mapper, final LeadPointD point,
			final LeadPointD fromPoint, final LeadPointD toPoint, int alpha,
			final AnnArrowLineEnding lineEnding) {
		PathRenderer pathRenderer;

		// The engine must be an AnnAndroidRenderingEngine or null; a null engine, a missing
		// context or a null ending makes the method return without drawing.
		AnnAndroidRenderingEngine androidEngine = (AnnAndroidRenderingEngine) engine;
		if (androidEngine == null || androidEngine.getContext() == null
				|| lineEnding == null) {
			return;
		}

		// A null mapped stroke means there is nothing to outline, so the method stops before
		// building any path.
		AnnStroke stroke = mapper.strokeFromContainerCoordinates(lineEnding.getStroke(), alpha);

		if (stroke == null) {
			return;
		}

		// Only style points 1 and 2 are read here, so getStylePoints must return at least three
		// points; the tip is fromPoint itself.
		LeadPointD[] renderPoints = lineEnding
				.getStylePoints(fromPoint, toPoint);
		LeadPointD point1 = mapper.pointFromContainerCoordinates(
				renderPoints[1], alpha);
		LeadPointD point2 = mapper.pointFromContainerCoordinates(
				renderPoints[2], alpha);
		LeadPointD point3 = mapper.pointFromContainerCoordinates(fromPoint,
				alpha);

		pathRenderer = new PathRenderer(androidEngine);
		// The two arms meet at the tip, giving an open V shape of point1, tip and point2.
		pathRenderer.addLine(point1, point3);
		pathRenderer.addLine(point3, point2);
		// Closing the triangle with a base line from point2 back to point1 is what gives the fill
		// an enclosed area.
		if (lineEnding.isClosed()) {
			pathRenderer.addLine(point2, point1);
			AnnBrush brush = lineEnding.getFill();
			if (brush != null)
				pathRenderer.fillPath(brush);
		}
		// The outline is drawn after the fill so that the fill does not cover it.
		pathRenderer.drawPath(stroke);
		pathRenderer.dispose();
	}

	private static void renderButt(AnnRenderingEngine engine,
			AnnContainerMapper mapper, final LeadPointD point,
			final LeadPointD fromPoint, final LeadPointD toPoint, int alpha,
			final AnnButtLineEnding lineEnding) {
		AnnAndroidRenderingEngine androidEngine = (AnnAndroidRenderingEngine) engine;
		if (androidEngine == null || androidEngine.getContext() == null
				|| lineEnding == null) {
			return;
		}

		AnnStroke stroke = mapper.strokeFromContainerCoordinates(lineEnding.getStroke(), alpha);

		if (stroke == null) {
			return;
		}

		// The butt ending is one segment between style points 0 and 1, drawn with the mapped
		// stroke.
		LeadPointD[] renderPoints = lineEnding
				.getStylePoints(fromPoint, toPoint);
		LeadPointD point1 = mapper.pointFromContainerCoordinates(
				renderPoints[0], alpha);
		LeadPointD point2 = mapper.pointFromContainerCoordinates(
				renderPoints[1], alpha);
		ShapesRenderer shapeRenderer = ShapesRenderer.createWithStroke(androidEngine, stroke);
		shapeRenderer.drawLine(point1, point2);
		shapeRenderer.dispose();

	}

	private static void renderSquare(AnnRenderingEngine engine,
			AnnContainerMapper mapper, final LeadPointD point,
			final LeadPointD fromPoint, final LeadPointD toPoint, int alpha,
			final AnnSquareLineEnding lineEnding) {
		PathRenderer pathRenderer;
		AnnAndroidRenderingEngine androidEngine = (AnnAndroidRenderingEngine) engine;
		if (androidEngine == null || androidEngine.getContext() == null
				|| lineEnding == null) {
			return;
		}

		AnnStroke stroke = mapper.strokeFromContainerCoordinates(lineEnding.getStroke(), alpha);
		if (stroke == null) {
			return;
		}

		// Four style points are read, so getStylePoints must return at least four for this ending.
		LeadPointD[] renderPoints = lineEnding
				.getStylePoints(fromPoint, toPoint);
		LeadPointD point1 = mapper.pointFromContainerCoordinates(
				renderPoints[0], alpha);
		LeadPointD point2 = mapper.pointFromContainerCoordinates(
				renderPoints[1], alpha);
		LeadPointD point3 = mapper.pointFromContainerCoordinates(
				renderPoints[2], alpha);
		LeadPointD point4 = mapper.pointFromContainerCoordinates(
				renderPoints[3], alpha);

		// The four points are joined in order and back to the first, forming a closed
		// quadrilateral.
		pathRenderer = new PathRenderer(androidEngine);
		pathRenderer.addLine(point1, point2);
		pathRenderer.addLine(point2, point3);
		pathRenderer.addLine(point3, point4);
		pathRenderer.addLine(point4, point1);
		// The fill is optional, and it is painted before the outline so that the stroke stays
		// visible on top.
		AnnBrush brush = lineEnding.getFill();
		if (brush != null)
			pathRenderer.fillPath(brush);
		pathRenderer.drawPath(stroke);
		pathRenderer.dispose();
	}

	private static void renderRound(AnnRenderingEngine engine,
			AnnContainerMapper mapper, final LeadPointD point,
			final LeadPointD fromPoint, final LeadPointD toPoint, int alpha,
			final AnnRoundLineEnding lineEnding) {
		ShapesRenderer shapeRenderer;

		AnnAndroidRenderingEngine androidEngine = (AnnAndroidRenderingEngine) engine;
		if (androidEngine == null || androidEngine.getContext() == null
				|| lineEnding == null) {
			return;
		}

		AnnStroke stroke = mapper.strokeFromContainerCoordinates(lineEnding.getStroke(), alpha);
		if (stroke == null) {
			return;
		}

		LeadPointD[] renderPoints = lineEnding
				.getStylePoints(fromPoint, toPoint);
		LeadPointD p1 = mapper.pointFromContainerCoordinates(
				renderPoints[0], alpha);
		LeadPointD p3 = mapper.pointFromContainerCoordinates(
				renderPoints[2], alpha);

		// Style points 0 and 2 act as opposite corners of the ellipse's bounding box. For example,
		// p1 = (10,10) and p3 = (20,20) give a 10 by 10 box holding a circle.
		LeadRectD rc = LeadRectD.fromLTRB(p1.getX(), p1.getY(), p3.getX(),
				p3.getY());

		shapeRenderer = new ShapesRenderer(androidEngine);
		AnnBrush brush = lineEnding.getFill();
		// The fill is drawn first and the stroke is set afterwards, so the outline is painted over
		// the filled ellipse.
		if (brush != null) {
			shapeRenderer.setFill(brush);
			shapeRenderer.fillEllipse(rc);
		}

		shapeRenderer.setStroke(stroke);
		shapeRenderer.drawEllipse(rc);

		shapeRenderer.dispose();
	}

}
