/*
 * Draws a rubber-stamp annotation by taking the picture stored in the engine resources for the
 * stamp's type and drawing it into the object's rect, rotated and mirrored about the center of its
 * bounds. While points are mapped, the mapper's transform is swapped for one without rotation. The
 * rotation goes onto the drawing context instead, and both are put back at the end.
 */
package belvira.annotations.rendering;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnRubberStampObject;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

public class AnnRubberStampObjectRenderer extends AnnRectangleObjectRenderer {

	// Used to track transform updates that are needed in case recursive transform
	// update is necessary
	// Only update the transform of the object is the counter is 0, meaning that we
	// did not update the transform earlier
	private int transformCounter = 0;

	public AnnRubberStampObjectRenderer() {
		super();
	}

	@Override
	public void render(AnnContainerMapper mapper, AnnObject annObject) {

		if (mapper == null) {
			ExceptionHelper.argumentNullException("mapper");
		}
		if (annObject == null) {
			ExceptionHelper.argumentNullException("annObject");
		}
		// Without the Android engine and its canvas, nothing is drawn.
		AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine() : null;
		if (engine != null && engine.getContext() != null) {
			AnnRubberStampObject rubberStampObject = annObject instanceof AnnRubberStampObject ? (AnnRubberStampObject) annObject : (AnnRubberStampObject) (null);
			if (rubberStampObject != null) {
				LeadMatrix matrix = mapper.getTransform().clone();
				LeadMatrix rotateMatrix = mapper.getRotateTransform().clone();
				if (!rotateMatrix.isIdentity()) {
					// Mapping without rotation here stops the rotation from being applied twice,
					// once by the mapper and again by the context.
					mapper.updateTransform(mapper.getTransformWithoutRotate());
				}
					LeadPointD rotationPoint = mapper.pointFromContainerCoordinates(new LeadPointD(rubberStampObject.getBounds().getLeft() + rubberStampObject.getBounds().getWidth() / 2, rubberStampObject.getBounds().getTop() + rubberStampObject.getBounds().getHeight() / 2), rubberStampObject.getFixedStateOperations());
					Object context = saveContext();
					LeadRectD rect = mapper.rectFromContainerCoordinates(rubberStampObject.getRect(), rubberStampObject.getFixedStateOperations());
					int signX = rubberStampObject.isFlipped() ? -1 : 1;
					int signY = rubberStampObject.isReversed() ? -1 : 1;
	
					// Rotation is added only on the outermost call; a nested render made while the
					// counter is raised reuses the context transform already in place.
					if (transformCounter == 0) {
						rotateMatrix.translatePrepend(rotationPoint.getX(), rotationPoint.getY());
						// The sign comes from the mapper's flip state and the size from the stamp,
						// so stored angles of 30 and -30 behave alike.
						double angle = Utils.isFlipedReveresd(mapper) * Math.abs(rubberStampObject.getAngle());
						if (signY < 0 || signX < 0) {
							rotateMatrix.scalePrepend(signY, signX);
						}
	
						if (!Double.isNaN(rubberStampObject.getAngle()) && angle != 0) {
							// Both signs multiply in, so one mirror reverses the turn and two
							// cancel: 30 with signX -1 and signY 1 gives -30.
							rotateMatrix.rotatePrepend(angle * signY * signX);
						}
	
						rotateMatrix.translatePrepend(-rotationPoint.getX(), -rotationPoint.getY());
						multiplyTransform(rotateMatrix);
					}
	
					transformCounter++;
					AnnResources resources = engine.getResources();
					if (resources != null) {
						// A stamp type with no resource picture is skipped, yet the context and
						// mapper are still restored.
						if (resources.getRubberStamps().containsKey(rubberStampObject.getRubberStampType()))
							engine.drawPicture(resources.getRubberStamps().get(rubberStampObject.getRubberStampType()), rect, annObject);
					}
					restoreContext(context);
					transformCounter--;
					mapper.updateTransform(matrix);
				}
		}
	}
}
