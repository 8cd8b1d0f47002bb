/*
 * Draws a curve annotation on the Android canvas. Its points are mapped from container to control
 * coordinates once and reused for an optional fill and an optional stroke. Both fill and stroke
 * draw a closed or open curve with the object's tension when there are more than two points. With
 * exactly two points only the stroke is drawn, as a straight line.
 */
package belvira.annotations.rendering;

import android.graphics.Paint;

import java.util.ArrayList;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnCurveObject;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.ExceptionHelper;

public class AnnCurveObjectRenderer extends AnnPolylineObjectRenderer {

	@Override
	public void render(AnnContainerMapper mapper, AnnObject annObject) {
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper");
		if (annObject == null)
			ExceptionHelper.argumentNullException("annObject");
		// Returns quietly when the engine is not the Android one or has no canvas, so the cast
		// below always succeeds.
		if ((getRenderingEngine() instanceof AnnAndroidRenderingEngine) == false
				|| (((AnnAndroidRenderingEngine) getRenderingEngine()).getContext() == null)) {
			return;
		}
		AnnAndroidRenderingEngine renderingEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine
				? (AnnAndroidRenderingEngine) getRenderingEngine()
				: null;
		AnnCurveObject object = annObject instanceof AnnCurveObject ? (AnnCurveObject) annObject : null;
		if (object == null)
			return;
		// The mapped points are cloned into a new list, so drawing works on copies rather than on
		// the array the mapper returned.
		ArrayList<LeadPointD> points = new ArrayList<LeadPointD>(annObject.getPoints().size());
		LeadPointD[] mapperPoint = mapper.pointsFromContainerCoordinates(
				annObject.getPoints().toArray(new LeadPointD[0]), annObject.getFixedStateOperations());

		for (LeadPointD p : mapperPoint)
			points.add(p.clone());

		if (points.size() > 2 && object != null && object.getSupportsFill() && object.getFill() != null) {
			// The fill brush is sized to the object's bounds mapped with no fixed-state
			// operations, unlike the points, which use the object's own fixed-state flags.
			Paint paint = AnnAndroidRenderingEngine.toPaint(object.getFill().clone(), object.getOpacity(),
					mapper.rectFromContainerCoordinates(object.getBounds(), AnnFixedStateOperations.NONE.getValue()));

			// Closed curves also pass the fill rule, while open curves take only the tension.
			if (object.isClosed()) {

				AnnAndroidRenderingEngine.drawClosedCurve(renderingEngine.getContext(), points.toArray(new LeadPointD[0]), object.getTension(),
						object.getFillRule(), paint);
			} else {
				AnnAndroidRenderingEngine.drawCurve(renderingEngine.getContext(), points.toArray(new LeadPointD[0]), object.getTension(),
						paint);
			}
		}

		if (object != null && object.getSupportsStroke() && object.getStroke() != null) {
			// The stroke is mapped to control coordinates with the object's fixed-state flags
			// before it becomes a Paint with the object's opacity.
			Paint paint = AnnAndroidRenderingEngine.toPaint(
					mapper.strokeFromContainerCoordinates(object.getStroke(), object.getFixedStateOperations()),
					object.getOpacity());

			if (points.size() > 2) {

				if (object.isClosed()) {
					AnnAndroidRenderingEngine.drawClosedCurve(renderingEngine.getContext(), points.toArray(new LeadPointD[0]),
							object.getTension(), object.getFillRule(), paint);
				} else {
					AnnAndroidRenderingEngine.drawCurve(renderingEngine.getContext(), points.toArray(new LeadPointD[0]),
							object.getTension(), paint);
				}
			} else if (points.size() == 2) {
				// With exactly two points the stroke is a straight segment between them; one point
				// or none leaves nothing drawn.
				renderingEngine.getContext().drawLine((float) points.get(0).getX(), (float) points.get(0).getY(), (float) points.get(1).getX(),
						(float) points.get(1).getY(), paint);
			}
		}
	}
}
