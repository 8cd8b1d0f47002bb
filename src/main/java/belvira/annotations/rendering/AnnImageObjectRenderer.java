/*
 * Draws an image annotation's picture on the Android canvas. It finds the object's center in
 * mapped coordinates and builds a LeadMatrix that moves the center to the origin, applies flips,
 * cancels the view rotation and turns by the object's angle. That matrix is then moved back to the
 * center, copied into an android.graphics.Matrix and concatenated between canvas save and restore
 * before the picture is drawn into the mapped rectangle.
 */
package belvira.annotations.rendering;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnImageObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnTransformer;
import belvira.annotations.engine.ExceptionHelper;

/**
 * A renderer that is used to render <code>AnnImageObject</code> on the <code>AnnContainer</code>
 */
public class AnnImageObjectRenderer extends AnnRectangleObjectRenderer {

    @Override
    public void render(AnnContainerMapper mapper, AnnObject annObject) {
        if (mapper == null) {
            ExceptionHelper.argumentNullException("mapper");
        }

        if (annObject == null) {
            ExceptionHelper.argumentNullException("annObject");
        }

        // The view rotation in the mapper's transform is used twice: to rotate the source
        // rectangle and, negated, to rotate the canvas.
        double zoomAngle = getRotationAngle(mapper.getTransform());

        AnnAndroidRenderingEngine renderingEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine() : null;

        if (renderingEngine != null && renderingEngine.getContext() != null) {
            AnnImageObject imageObject = annObject instanceof AnnImageObject ? (AnnImageObject) annObject : null;

            if (imageObject != null) {
                // Center of the object's bounds mapped to view coordinates, e.g. bounds left 0,
                // width 50 gives x 25 before mapping.
                LeadPointD center = mapper.pointFromContainerCoordinates(new LeadPointD(imageObject.getBounds().getLeft() + imageObject.getBounds().getWidth() / 2, imageObject.getBounds().getTop() + imageObject.getBounds().getHeight() / 2), imageObject.getFixedStateOperations());
                renderingEngine.getContext().save();
                LeadMatrix m = new LeadMatrix();

                // The int casts cut the center to whole pixels, e.g. 30.7 becomes 30.
                LeadPointD offset = new LeadPointD((int) center.getX(), (int) center.getY());

                // The object's rect goes through AnnTransformer.rotateRect with the view angle
                // before being mapped.
                LeadRectD dstRect = mapper.rectFromContainerCoordinates(AnnTransformer.rotateRect(imageObject.getRect().clone(), zoomAngle), imageObject.getFixedStateOperations());

                int sy = imageObject.isFlipped() ? -1 : 1;
                int sx = imageObject.isReversed() ? -1 : 1;

                // start from the center
                m.translatePrepend(-offset.getX(), -offset.getY());

                // Only the magnitude of the object's angle is used, so a negative angle turns the
                // same way as its positive.
                float angle = (float) Math.abs(imageObject.getAngle());

                // Scaling only happens when exactly one of flip or reverse is set; with both set
                // the product is 1 and nothing is scaled.
                if ((sx * sy) < 0) {
                    m.scale(sx, sy);
                }

                // A NaN view angle skips undoing the view rotation.
                if (!Double.isNaN(zoomAngle)) {
                    m.rotate((float) -zoomAngle);
                }

                if (!Double.isNaN(imageObject.getAngle())) {
                    m.rotate(angle);
                }

                // move back to the center
                m.translate(offset.getX(), offset.getY());

                // Android expects a full 3x3 matrix in row-major order
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                // Android computes x' = M11*x + M21*y + OffsetX and y' = M12*x + M22*y + OffsetY
                // from these nine values, with the last row left as identity.
                matrix.setValues(new float[]{
                        (float) m.getM11(),
                        (float) m.getM21(),
                        (float) m.getOffsetX(),
                        (float) m.getM12(),
                        (float) m.getM22(),
                        (float) m.getOffsetY(),
                        0f, 0f, 1f});

                // concat multiplies onto the current canvas matrix, and the restore below undoes
                // it together with the earlier save.
                renderingEngine.getContext().concat(matrix);

                // Without a picture nothing is drawn, yet the save and restore still stay paired.
                if (imageObject.getPicture() != null)
                    renderingEngine.drawPicture(imageObject.getPicture(), dstRect, annObject);

                renderingEngine.getContext().restore();
            }
        }
    }
}
