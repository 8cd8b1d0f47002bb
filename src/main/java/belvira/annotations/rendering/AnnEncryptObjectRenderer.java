/*
 * Draws an encrypt annotation as a picture on the Android canvas, and draws nothing in RUN user
 * mode. It uses the primary picture when the object is in encryptor state and the secondary
 * picture otherwise, with a resource image chosen by index as the fallback. While drawing, the
 * mapper's transform is swapped for one without rotation and set back afterwards. The canvas is
 * restored to its saved count, so both the mapper and the canvas end as they started.
 */
package belvira.annotations.rendering;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnEncryptObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

public class AnnEncryptObjectRenderer extends AnnRectangleObjectRenderer {

	@Override
	public void render(AnnContainerMapper mapper, AnnObject rect) {
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper");
		if (rect == null)
			ExceptionHelper.argumentNullException("annObject");
		AnnAndroidRenderingEngine renderingEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine
				? (AnnAndroidRenderingEngine) getRenderingEngine()
				: null;
		if (renderingEngine == null || renderingEngine.getContext() == null
				|| renderingEngine.getContainer().getUserMode() == AnnUserMode.RUN)
			return;

		AnnEncryptObject encryptObject = rect instanceof AnnEncryptObject ? (AnnEncryptObject) rect : null;
		if (encryptObject != null) {
			// Keeps the full transform so it can be put back at the end, while the rotation is
			// applied to the canvas about the picture's center.
			LeadMatrix origMatrix = mapper.getTransform().clone();

			// Check if rotate matrix is identity. If not, use mapper without transform
			LeadMatrix rotateMatrix = mapper.getRotateTransform().clone();
			if (rotateMatrix.isIdentity() == false)
				mapper.updateTransform(mapper.getTransformWithoutRotate());

			LeadPointD centerF = new LeadPointD(
					encryptObject.getBounds().getLeft() + encryptObject.getBounds().getWidth() / 2,
					encryptObject.getBounds().getTop() + encryptObject.getBounds().getHeight() / 2);
			centerF = mapper.pointFromContainerCoordinates(centerF, encryptObject.getFixedStateOperations());
			// The save count is kept so that restoreToCount undoes every canvas change made here,
			// including the transform.
			int count = renderingEngine.getContext().save();
			LeadRectD rc = mapper.rectFromContainerCoordinates(encryptObject.getRect(),
					encryptObject.getFixedStateOperations());

			// Rotate the drawing if needed
			rotateMatrix.translatePrepend(centerF.getX(), centerF.getY());

			// The angle is its absolute value times the mapper's flip and reverse factor. The
			// reversed and flipped flags mirror the axes, and when exactly one of them is set the
			// rotation sign is inverted: an angle of 30, a factor of 1 and only reversed set give
			// -30.
			double angle = Utils.isFlipedReveresd(mapper) * Math.abs(encryptObject.getAngle());
			int xScale = encryptObject.isReversed() ? -1 : 1;
			int yScale = encryptObject.isFlipped() ? -1 : 1;

			if (xScale < 0 || yScale < 0) {
				rotateMatrix.scalePrepend(xScale, yScale);
			}

			// A NaN or zero angle skips rotation, leaving only the translations and any mirroring.
			if (Double.isNaN(encryptObject.getAngle()) == false && angle != 0) {
				rotateMatrix.rotatePrepend(angle * xScale * yScale);
			}
			rotateMatrix.translatePrepend(-centerF.getX(), -centerF.getY());
			multiplyTransform(rotateMatrix);
			if (encryptObject.getEncryptor()) {
				if (encryptObject.getPrimaryPicture() != null) {
					renderingEngine.drawPicture(encryptObject.getPrimaryPicture(), rc, rect);
				} else {
					AnnResources resources = getRenderingEngine().getResources();
					// The default picture is an index into the engine's resource images and is
					// used only when it lies inside that list, so -1 or an index past the end
					// draws nothing.
					if (resources != null && encryptObject.getDefaultPrimaryPicture() > -1
							&& encryptObject.getDefaultPrimaryPicture() < resources.getImages().size()) {
						renderingEngine.drawPicture(resources.getImages().get(encryptObject.getDefaultPrimaryPicture()),
								rc, rect);
					}
				}
			} else {
				if (encryptObject.getSecondaryPicture() != null) {
					renderingEngine.drawPicture(encryptObject.getSecondaryPicture(), rc, rect);
				} else {
					AnnResources resources = getRenderingEngine().getResources();
					if (resources != null && encryptObject.getDefaultSecondaryPicture() > -1
							&& encryptObject.getDefaultSecondaryPicture() < resources.getImages().size()) {
						renderingEngine.drawPicture(resources.getImages().get(encryptObject.getDefaultSecondaryPicture()),
								rc, rect);
					}
				}
			}
			renderingEngine.getContext().restoreToCount(count);
			mapper.updateTransform(origMatrix);
		}
	}
}
