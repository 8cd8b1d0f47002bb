/*
 * Draws a rectangle annotation on the Android canvas. render checks its arguments, gets the
 * Android rendering engine, maps the object's render points into container coordinates and builds
 * one closed path from them. That same path is filled first and then stroked. When the object
 * carries the selection id, the selection stroke and opacity replace the regular stroke and
 * opacity.
 */
package belvira.annotations.rendering;

import android.graphics.Paint;
import android.graphics.Path;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.ExceptionHelper;

/**
 * Provides functions for drawing an AnnRectangleObject instance.
 */
public class AnnRectangleObjectRenderer extends AnnObjectRenderer {
	/**
	 * Draws an AnnRectangleObject instance given the device context.
	 * 
	 * @param mapper
	 *            Objects that is used to translate the shapes into the
	 *            container's coordinate system.
	 * @param annObject
	 *            AnnObject to draw.
	 */
	@Override
	public void render(AnnContainerMapper mapper, AnnObject annObject) {
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper");

		if (annObject == null)
			ExceptionHelper.argumentNullException("annObject");

		AnnAndroidRenderingEngine rendereringEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine()
				: null;
		// Drawing needs an Android engine with a live canvas; without either, the method returns
		// quietly and draws nothing.
		if (rendereringEngine == null || rendereringEngine.getContext() == null)
			return;

		AnnRectangleObject rectObject = annObject instanceof AnnRectangleObject ? (AnnRectangleObject) annObject
				: null;
		// Objects that are not AnnRectangleObject are skipped without error.
		if (rectObject != null) {
			
			LeadPointD[] points = mapper.pointsFromContainerCoordinates(getRenderPoints(mapper, rectObject), rectObject.getFixedStateOperations());

			Path path = new Path();
			// With zero or one point the path stays empty, and the fill and stroke checks below
			// also skip drawing.
			if (points.length > 1) {
				path.moveTo((float) points[0].getX(), (float) points[0].getY());

				for (int i = 1; i < points.length; i++) {
					path.lineTo((float) points[i].getX(), (float) points[i].getY());
				}
				// close joins the last point back to the first, so four corner points give a
				// complete outline.
				path.close();

			}

			if (rectObject.getSupportsFill() && rectObject.getFill() != null && points.length > 1) {
				// The fill paint also receives the object's bounds mapped into container
				// coordinates.
				Paint paint = AnnAndroidRenderingEngine.toPaint(rectObject.getFill(), rectObject.getOpacity(), mapper.rectFromContainerCoordinates(rectObject.getBounds(), rectObject.getFixedStateOperations()));
				rendereringEngine.getContext().drawPath(path, paint);
			}

			// The stroke is drawn after the fill so the outline stays on top; a thickness of zero
			// or less skips it.
			if (rectObject.getSupportsStroke() && rectObject.getStroke() != null && rectObject.getStroke().getStrokeThickness().getValue() > 0 && points.length > 1) {

				AnnStroke stroke = rectObject.getStroke();
				double opacity = rectObject.getOpacity();

				// Only an object with the selection id is cast to AnnSelectionObject.
				if (rectObject.getId() == AnnObject.SELECT_OBJECT_ID) {
					stroke = ((AnnSelectionObject)rectObject).getSelectionStroke();
					opacity = ((AnnSelectionObject)rectObject).getSelectionOpacity();
				}
				Paint paint = AnnAndroidRenderingEngine.toPaint(mapper.strokeFromContainerCoordinates(stroke, annObject.getFixedStateOperations()), opacity);
				rendereringEngine.getContext().drawPath(path, paint);

			}

		}
	}
}
