/*
 * Draws an ellipse annotation as an oval on the Android canvas, rotated about its center when
 * needed. The canvas is saved before any rotation and restored after the fill and stroke, so the
 * rotation does not carry over to later drawing. Fill and stroke share one rectangle, rc, which is
 * a copy of the ellipse's rectangle passed through the mapper's normalizeRectangle.
 */
package belvira.annotations.rendering;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnEllipseObject;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

public class AnnEllipseObjectRenderer extends AnnPolylineObjectRenderer {

	@Override
	public void render(AnnContainerMapper mapper, AnnObject rect) {
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper");
		if (rect == null)
			ExceptionHelper.argumentNullException("annObject");
		AnnAndroidRenderingEngine renderingEngine = (AnnAndroidRenderingEngine) getRenderingEngine();
		if (renderingEngine == null || renderingEngine.getContext() == null)
			return;

		AnnEllipseObject ellipse = rect instanceof AnnEllipseObject ? (AnnEllipseObject) rect : null;
		if (ellipse != null) {
			// This is the center of the container-space bounds: left 10 and width 40 give x 30. It
			// is then mapped to control coordinates.
			LeadPointD center = new LeadPointD(ellipse.getBounds().getLeft() + ellipse.getBounds().getWidth() / 2,
					ellipse.getBounds().getTop() + ellipse.getBounds().getHeight() / 2);
			center = mapper.pointFromContainerCoordinates(center, ellipse.getFixedStateOperations());
			renderingEngine.getContext().save();

			Matrix matrix = new Matrix();
			// The rotation pivot is truncated to whole pixels, so 30.7 becomes 30.
			LeadPointD centerF = new LeadPointD((int) center.getX(), (int) center.getY());
			// Rotate the drawing if needed
			LeadRectD rc = ellipse.getRect().clone();
			// normalizeRectangle works on the clone rc and returns an angle that is added to the
			// ellipse's own angle. A rotation is applied only when the sum is nonzero.
			double angle = mapper.normalizeRectangle(rc, ellipse.getFixedStateOperations()) + ellipse.getAngle();

			if (angle != 0) {
				// The rotation uses the ellipse angle times the mapper's flip and reverse factor,
				// pivots on centerF, and is joined onto the saved canvas matrix.
				matrix.postRotate((float) (ellipse.getAngle() * Utils.isFlipedReveresd(mapper)), (float) centerF.getX(), (float) centerF.getY());
				renderingEngine.getContext().concat(matrix);
			}

			// Draw the fill
			if (ellipse.getSupportsFill() && ellipse.getFill() != null) {
				Paint paint = AnnAndroidRenderingEngine.toPaint(ellipse.getFill(), ellipse.getOpacity(),
						mapper.rectFromContainerCoordinates(ellipse.getBounds(), AnnFixedStateOperations.NONE.getValue()));
				RectF rect1 = new RectF((float) rc.getLeft(), (float) rc.getTop(), (float) rc.getRight(), (float) rc.getBottom());
				renderingEngine.getContext().drawOval(rect1, paint);
			}

			// Draw the stroke
			if (ellipse.getSupportsStroke() && ellipse.getStroke() != null
					&& ellipse.getStroke().getStrokeThickness().getValue() > 0) {
				// The stroke is skipped when its thickness is zero or less. Its rectangle is built
				// as left plus width and top plus height, which covers the same area as the fill
				// rectangle.
				Paint paint = AnnAndroidRenderingEngine.toPaint(
						mapper.strokeFromContainerCoordinates(ellipse.getStroke(), ellipse.getFixedStateOperations()),
						ellipse.getOpacity());
				RectF rect1 = new RectF((float) rc.getLeft(), (float) rc.getTop(), (float) (rc.getLeft() + rc.getWidth()),
						(float) (rc.getTop() + rc.getHeight()));
				renderingEngine.getContext().drawOval(rect1, paint);
			}
			renderingEngine.getContext().restore();
		}
	}
}
