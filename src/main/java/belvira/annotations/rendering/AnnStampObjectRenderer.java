/*
 * Draws a stamp in layers: an optional shadow, a text-object pass with the stamp's fill but no
 * stroke or text, then a picture rotated and mirrored about the bounds center, and a second text
 * pass with the fill removed. Each text pass writes its computed text size and rect back onto the
 * stamp, and the picture placement reads that rect. The transformCounter field is raised around
 * drawPicture, so a nested render skips the rotation and both text passes.
 */
package belvira.annotations.rendering;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnNoteObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnSizeMode;
import belvira.annotations.engine.AnnStampObject;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

public class AnnStampObjectRenderer extends AnnTextObjectRenderer {

	// Only update the transform when the counter is 0, meaning that the transform
	// was not updated earlier in a recursive render call
	private int transformCounter = 0;

	/**
	 * Scales by a fixed factor times the device DPI of each axis and ignores the mapper's
	 * transform, so doubling DpiX doubles the width.
	 */
	private LeadSizeD mySizeFromContainerCoordinates(LeadSizeD size, AnnContainerMapper mapper) 
	{ 
		return new LeadSizeD(size.getWidth() * 0.001388888888888889 * mapper.getDeviceDpiX(), size.getHeight() * 0.001388888888888889 * mapper.getDeviceDpiY()); 
	}
	
	public AnnStampObjectRenderer() {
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

		AnnStampObject stamp = annObject instanceof AnnStampObject ? (AnnStampObject) annObject : (AnnStampObject) (null);
		if (stamp == null)
			return;

		AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ?(AnnAndroidRenderingEngine) getRenderingEngine() : (AnnAndroidRenderingEngine) (null);
		if (engine == null || engine.getContext() == null)
			return;

		// The shadow goes first, under everything, through a temporary note object that holds the
		// stamp's points and fixed-state operations.
		if (stamp.getDrawShadow()) {
			AnnNoteObjectRenderer shadowRenderer = new AnnNoteObjectRenderer();
			shadowRenderer.initialize(engine);
			AnnNoteObject shadowObject = new AnnNoteObject();
			shadowObject.setFixedStateOperations(stamp.getFixedStateOperations());
			for (LeadPointD point : stamp.getPoints())
				shadowObject.getPoints().add(point);
			shadowRenderer.renderShadow(mapper, shadowObject);
		}

		if (transformCounter == 0) {
			AnnTextObject textRenderObject = new AnnTextObject();
			for (LeadPointD point : stamp.getPoints())
				textRenderObject.getPoints().add(point);
			textRenderObject.setFill(stamp.getFill());
			textRenderObject.setRenderedObjectBounds(stamp.getRenderedObjectBounds());

			textRenderObject.setFixedStateOperations(stamp.getFixedStateOperations());
			textRenderObject.setTextSize(stamp.getTextSize());
			// Stroke and text are nulled so this pass paints only the fill.
			textRenderObject.setStroke(null);
			textRenderObject.setText(null);
			super.render(mapper, textRenderObject);

			// Copying back keeps the stamp's rect current before the picture code reads it.
			stamp.setTextSize(textRenderObject.getTextSize());
			stamp.setRect(textRenderObject.getRect());
		}

		// A picture counts only if it has a source: non-empty source text, a URL, non-empty data,
		// a resource id other than -1 together with resources, or a stream.
		boolean hasPicture = stamp.getPicture() != null
				&& ((!Utils.isNullOrEmpty(stamp.getPicture().getSource()))
						|| stamp.getPicture().getUrl() != null
						|| (!Utils.isNullOrEmpty(stamp.getPicture().getPictureData()))
						|| (stamp.getPicture().getResourceId() != -1 && stamp.getPicture().getResources() != null)
						|| (stamp.getPicture().getStream() != null));
		
		if (hasPicture && engine != null && engine.getContext() != null) {
			LeadMatrix matrix = mapper.getTransform().clone();
			LeadMatrix rotateMatrix = mapper.getRotateTransform().clone();
			if (!rotateMatrix.isIdentity()) {
				mapper.updateTransform(mapper.getTransformWithoutRotate());
			}
			LeadPointD rotationPoint = mapper.pointFromContainerCoordinates(
					new LeadPointD(stamp.getBounds().getLeft() + stamp.getBounds().getWidth() / 2,
							stamp.getBounds().getTop() + stamp.getBounds().getHeight() / 2),
					stamp.getFixedStateOperations());
			Object context = saveContext();
			int signX = stamp.isFlipped() ? -1 : 1;
			int signY = stamp.isReversed() ? -1 : 1;

			if (transformCounter == 0) {
				rotateMatrix.translatePrepend(rotationPoint.getX(), rotationPoint.getY());
				if (signY < 0 || signX < 0) {
					rotateMatrix.scalePrepend(signY, signX);
				}

				if (!Double.isNaN(stamp.getAngle())) {
					// Unlike the rubber stamp, the stored angle is used with its own sign, and
					// only NaN skips the rotation.
					rotateMatrix.rotatePrepend(stamp.getAngle() * signY * signX);
				}

				rotateMatrix.translatePrepend(-rotationPoint.getX(), -rotationPoint.getY());
				multiplyTransform(rotateMatrix);
			}

			LeadRectD pictureRect = LeadRectD.getEmpty();
			
			// STRETCH fills the stamp rect. Any other mode draws the picture at its own size
			// centered on the pivot and clips to the stamp rect, so a larger picture is cut at the
			// stamp's edges.
			if (stamp.getPictureSizeMode() == AnnSizeMode.STRETCH)
				pictureRect = mapper.rectFromContainerCoordinates(stamp.getRect(), stamp.getFixedStateOperations());
			else {
				LeadSizeD sizeNote = mySizeFromContainerCoordinates(
						new LeadSizeD(stamp.getPicture().getWidth(), stamp.getPicture().getHeight()), mapper);
				pictureRect = new LeadRectD(rotationPoint.getX() - sizeNote.getWidth() / 2,
						rotationPoint.getY() - sizeNote.getHeight() / 2, sizeNote.getWidth(), sizeNote.getHeight());
				LeadRectD stampRect = mapper.rectFromContainerCoordinates(stamp.getRect(), stamp.getFixedStateOperations());
				
				clipContext(stampRect);
			}
			
			transformCounter++;
			engine.drawPicture(stamp.getPicture(), pictureRect, annObject);
			restoreContext(context);
			transformCounter--;
			mapper.updateTransform(matrix);
		}
			
		if (transformCounter == 0) {
			AnnStampObject tempObject = (AnnStampObject) stamp.clone();
			// With the fill removed, this pass draws over the picture without repainting the
			// background.
			tempObject.setFill(null);
			super.render(mapper, tempObject);
			stamp.setTextSize(tempObject.getTextSize());
			stamp.setRect(tempObject.getRect());
		}
	}
}
