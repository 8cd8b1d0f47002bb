/*
 * Draws a highlight annotation as a filled polygon through its mapped points, using a solid brush
 * of the highlight color. The paint gets the value 128 alongside the object's opacity, and the
 * object's bounds mapped with no fixed-state operations.
 */
package belvira.annotations.rendering;

import android.graphics.Paint;
import android.graphics.Path;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnHiliteObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.ExceptionHelper;

public class AnnHiliteObjectRenderer extends AnnRectangleObjectRenderer {

	@Override
	public void render(AnnContainerMapper mapper, AnnObject annObject) {
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper");
		if (annObject == null)
			ExceptionHelper.argumentNullException("annObject");
		AnnAndroidRenderingEngine renderingEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine
				? (AnnAndroidRenderingEngine) getRenderingEngine()
				: null;
		if (renderingEngine == null || renderingEngine.getContext() == null)
			return;

		AnnHiliteObject hiliteObject = annObject instanceof AnnHiliteObject ? (AnnHiliteObject) annObject : null;
		if (hiliteObject != null) {
			LeadPointD[] points = mapper.pointsFromContainerCoordinates(
					annObject.getPoints().toArray(new LeadPointD[0]), hiliteObject.getFixedStateOperations());
			Paint paint = AnnAndroidRenderingEngine.toPaint(new AnnSolidColorBrush(hiliteObject.getHiliteColor()), 128,
					hiliteObject.getOpacity(), mapper.rectFromContainerCoordinates(hiliteObject.getBounds(),
							AnnFixedStateOperations.NONE.getValue()));

			Path path = new Path();
			// The polygon needs at least two points, so with one point or none nothing is drawn.
			// The path is closed back to the first point before it is filled.
			if (points.length > 1) {

				path.moveTo((float) points[0].getX(), (float) points[0].getY());
				for (int i = 1; i < points.length; i++) {

					path.lineTo((float) points[i].getX(), (float) points[i].getY());
				}
				path.close();
				renderingEngine.getContext().drawPath(path, paint);
			}
		}
	}
}
