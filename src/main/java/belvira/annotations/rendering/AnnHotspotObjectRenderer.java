/*
 * Draws a hotspot annotation's picture into its mapped rectangle, but only when the container is
 * not in run mode and the engine is an Android engine with a drawing context. If the object has no
 * picture, it falls back to a default picture looked up by index in the engine resources. render
 * switches the mapper to its unrotated transform and builds a matrix from the saved rotate
 * transform around the object's center. It multiplies that matrix in between saveContext and
 * restoreContext, then gives the saved transform back to the mapper.
 */
package belvira.annotations.rendering;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnHotspotObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

/**
 * A renderer that is used to render an AnnHotspotObject on an AnnContainer
 */
public class AnnHotspotObjectRenderer extends AnnRectangleObjectRenderer {

    /** Private fields */
    private int transformCounter = 0;

    /**
     * Retrieves a value indicating whether the hotspot is rendered, which is only when the container is not in run mode
     */
    public boolean getShowAtRunMode() {
        // A null engine gives false, and any user mode other than RUN gives true.
        if (getRenderingEngine() != null && getRenderingEngine().getContainer().getUserMode() != AnnUserMode.RUN) {
            return true;
        }

        return false;
    }

    @Override
    public void render(AnnContainerMapper mapper, AnnObject annObject) {
        if (mapper == null) {
            ExceptionHelper.argumentNullException("mapper");
        }

        if (annObject == null) {
            ExceptionHelper.argumentNullException("annObject");
        }

        // A non-Android engine, or one without a context, turns the whole render into a no-op.
        AnnAndroidRenderingEngine renderingEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine() : null;

        if (renderingEngine != null && renderingEngine.getContext() != null) {
            AnnHotspotObject hotspotObject = annObject instanceof AnnHotspotObject ? (AnnHotspotObject) annObject : null;

            if (hotspotObject != null && getShowAtRunMode()) {
                LeadMatrix savedRotateTransform, savedTransform, transform;

                // savedTransform is what the mapper gets back at the end, undoing the unrotated
                // transform set just below.
                savedTransform = mapper.getTransform().clone();
                savedRotateTransform = mapper.getRotateTransform().clone();

                // With a rotation present, the mapper is switched to its transform without
                // rotation, so center and dstRect below are mapped unrotated; the rotation comes
                // back through the matrix built below.
                if (!savedRotateTransform.isIdentity()) {
                    mapper.updateTransform(mapper.getTransformWithoutRotate());
                }

                // transform is the same object as savedRotateTransform, so the prepends below
                // change that matrix.
                transform = savedRotateTransform;

                // Center of the container bounds before mapping, e.g. left 10, width 40, top 20,
                // height 60 gives (30, 50).
                LeadPointD center = mapper.pointFromContainerCoordinates(new LeadPointD(hotspotObject.getBounds().getLeft() + hotspotObject.getBounds().getWidth() / 2, hotspotObject.getBounds().getTop() + hotspotObject.getBounds().getHeight() / 2), hotspotObject.getFixedStateOperations());
                Object state = saveContext();

                LeadRectD dstRect = mapper.rectFromContainerCoordinates(hotspotObject.getRect(), hotspotObject.getFixedStateOperations());

                int flipY = hotspotObject.isFlipped() ? -1 : 1;
                int flipX = hotspotObject.isReversed() ? -1 : 1;

                if (transformCounter == 0) {
                    // Each step is prepended, so the move by minus the center acts first on a
                    // point, and the scale and rotation pivot on the object's center.
                    transform.translatePrepend(center.getX(), center.getY());

                    // Only the magnitude of the object's angle is kept; its sign comes from the
                    // factor Utils.isFlipedReveresd returns for the mapper, and then from the
                    // flips below.
                    double angle = Utils.isFlipedReveresd(mapper) * Math.abs(hotspotObject.getAngle());
                    // Scaling happens only if at least one axis is flipped, e.g. reversed only
                    // gives scale (-1, 1).
                    if (flipX < 0 || flipY < 0)
                        transform.scalePrepend(flipX, flipY);

                    // A NaN angle skips rotation; otherwise the flip product flips the sign, e.g.
                    // 30 with only reversed set turns into -30.
                    if (!Double.isNaN(hotspotObject.getAngle()))
                        transform.rotatePrepend(angle * flipX * flipY);

                    transform.translatePrepend(-center.getX(), -center.getY());

                    multiplyTransform(transform);
                }
                transformCounter++;

                if (hotspotObject.getPicture() != null) {
                    renderingEngine.drawPicture(hotspotObject.getPicture(), dstRect, annObject);
                } else {
                    AnnResources resources = getRenderingEngine().getResources();

                    // The default picture index must fall inside the resource image list; -1 or an
                    // index past the end draws nothing.
                    if (resources != null && hotspotObject.getDefaultPicture() > -1 && hotspotObject.getDefaultPicture() < resources.getImages().size()) {
                        AnnPicture defaultPicture = resources.getImages().get(hotspotObject.getDefaultPicture());
                        renderingEngine.drawPicture(defaultPicture, dstRect, annObject);
                    }
                }
                // The context is restored and the counter lowered before the mapper transform is
                // reset, so the next object starts from the state before this call.
                restoreContext(state);
                transformCounter--;
                // Update Mapper's Transform
                mapper.updateTransform(savedTransform);
            }
        }
    }
}
