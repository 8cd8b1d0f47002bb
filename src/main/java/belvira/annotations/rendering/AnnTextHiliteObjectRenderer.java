/*
 * Paints a text highlight as a filled rectangle with the object's fill and opacity, with any
 * rotation applied through the drawing context instead of the mapper. The mapper's transform is
 * swapped for an unrotated one during the paint and restored afterwards.
 */
package belvira.annotations.rendering;

import android.graphics.Canvas;
import android.graphics.RectF;

import belvira.LeadMatrix;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnTextHiliteObject;
import belvira.annotations.engine.AnnTextReviewObject;

public class AnnTextHiliteObjectRenderer extends AnnTextReviewObjectRenderer {
	// #region Constructor
	public AnnTextHiliteObjectRenderer() {
		super();
	}
	// #endregion

	// #region Render Shape
	@Override
	protected void renderShape(AnnContainerMapper mapper, AnnTextReviewObject textReviewObject, Canvas context,
			LeadRectD hiliteRect) {
		AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ?
				(AnnAndroidRenderingEngine)getRenderingEngine() : (AnnAndroidRenderingEngine) (null);
		// An empty rect, any null argument or a non-Android engine means nothing is drawn.
		if (hiliteRect.isEmpty() || textReviewObject == null || mapper == null || context == null || engine == null)
			return;
		AnnTextHiliteObject hiliteObject = textReviewObject instanceof AnnTextHiliteObject ?
				(AnnTextHiliteObject) textReviewObject : (AnnTextHiliteObject) (null);
		if (hiliteObject == null)
			return;

		Object ctx = saveContext();
		// The rect is converted to container coordinates with the full transform, then back after
		// the swap without rotation, so the rotation is applied only once, by the context.
		LeadRectD rectReviewObject = mapper.rectToContainerCoordinates(hiliteRect);
		LeadMatrix matrix = mapper.getTransform().clone();
		LeadMatrix matrixRotate = mapper.getRotateTransform().clone();

		if (!matrixRotate.isIdentity()) {
			mapper.updateTransform(mapper.getTransformWithoutRotate());
		}
		
		rectReviewObject = mapper.rectFromContainerCoordinates(rectReviewObject, AnnFixedStateOperations.NONE.getValue());
		// apply the rotation to the context
		if (!matrixRotate.isIdentity()) {
			multiplyTransform(matrixRotate);
		}

		context.drawRect(new RectF((float)rectReviewObject.getX(), (float)rectReviewObject.getY(), (float)rectReviewObject.getRight(), (float)rectReviewObject.getBottom()),
				AnnAndroidRenderingEngine.toPaint(hiliteObject.getFill(), hiliteObject.getOpacity(), mapper.rectFromContainerCoordinates(hiliteObject.getBounds(), AnnFixedStateOperations.NONE.getValue())));

		// The mapper is reset before the context, the reverse of the order the stamp renderers
		// use.
		mapper.updateTransform(matrix);
		restoreContext(ctx);

	}
	// #endregion
}
