/*
 * Draws a point annotation either as an ellipse of the object's radius around its first point or
 * as its picture centred on that point. While drawing, the mapper's transform is swapped for the
 * same transform without rotation, and the rotation is applied to the Canvas instead. The Canvas
 * is saved before drawing and restored afterwards, and the mapper's original transform is put back
 * at the end. When the object has no picture, one is taken from the engine's resources by the
 * object's default picture index and stored on the object.
 */
package belvira.annotations.rendering;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnPointObject;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.ExceptionHelper;

public class AnnPointObjectRenderer extends AnnObjectRenderer {

    @Override
    public void render(AnnContainerMapper mapper, AnnObject annObject) {
        if (mapper == null)
            ExceptionHelper.argumentNullException("mapper");

        if (annObject == null)
            ExceptionHelper.argumentNullException("annObject");

        AnnAndroidRenderingEngine targetContext = (getRenderingEngine() instanceof AnnAndroidRenderingEngine)? (AnnAndroidRenderingEngine)(getRenderingEngine() instanceof AnnAndroidRenderingEngine? getRenderingEngine():null) : null;

        if (targetContext != null && targetContext.getContext() != null) {
            AnnPointObject pt = (annObject instanceof AnnPointObject)? (AnnPointObject)(annObject instanceof AnnPointObject? annObject:null) : null;
            if (pt != null) {
                // Both matrices are cloned so the original transform can be put back at the end,
                // after the mapper has been changed.
                LeadMatrix oldTransform = mapper.getTransform().clone();
                LeadMatrix oldRotateTransform = mapper.getRotateTransform().clone();

                // The mapper is switched to the transform without rotation only when a rotation
                // exists; the rotation is then applied to the Canvas through multiplyTransform.
                if (!oldRotateTransform.isIdentity()) {
                    mapper.updateTransform(mapper.getTransformWithoutRotate());
                }

                Object g = saveContext();

               // The picture is resolved only once: after it is stored on the object, later
               // renders skip this lookup.
               if (pt.getPicture() == null) {
                    AnnResources resources = getRenderingEngine().getResources();
                    if (resources != null) {
                        if (pt.getDefaultPicture() > -1 && pt.getDefaultPicture() < resources.getImages().size())
                            pt.setPicture(resources.getImages().get(pt.getDefaultPicture()));
                    }
                }

                AnnPicture pic = pt.getPicture();
                LeadSizeD size = new LeadSizeD(0, 0);

                AnnContainerMapper skewFreeMapper = AnnContainerMapper.createDefault();
                //take the size from the picture's bitmap, if there is one.
                if (pic != null && pic.getInternalData() != null) {
                    
                     Bitmap bm = null;
                    if (pic.getInternalData() instanceof Bitmap)
                        bm = (Bitmap)pic.getInternalData();

                    if (bm != null) {
                        size.setWidth(bm.getWidth());
                        size.setHeight(bm.getHeight());
                    }
                }

                // A non-zero size only comes from a Bitmap, so pic is set here. The picture's
                // width and height are set to the Bitmap size in container units, and size becomes
                // that size under the current transform.
                if (size.getWidth() != 0 || size.getHeight() != 0) {
                    LeadSizeD sizeCC = skewFreeMapper.sizeToContainerCoordinates(size);

                    pic.setWidth(sizeCC.getWidth());
                    pic.setHeight(sizeCC.getHeight());
                    //get new skewfree mapper with passed matrix
                    skewFreeMapper.updateTransform(mapper.getTransform());
                    size = skewFreeMapper.sizeFromContainerCoordinates(sizeCC);
                }

                // Only the first point is used; it is mapped to display coordinates with the
                // object's fixed state operations.
                LeadPointD location = annObject.getPoints().get(0);
                LeadRectD elementBounds = new LeadRectD(0, 0, 0, 0);
                location = mapper.pointFromContainerCoordinates(location, annObject.getFixedStateOperations());

                //apply the saved rotation to the canvas
                multiplyTransform(oldRotateTransform);

                // Without a picture the point is drawn as an ellipse whose radius is converted
                // from container length to display length. Example: location (100, 50) and a
                // display radius of 10 give the rectangle left 90, top 40, width 20, height 20.
                if (!pt.getShowPicture())	{


                    //we need skewfree mapper to calculate the radius width and height.
                    skewFreeMapper.updateTransform(mapper.getTransform());
                    double radiusLeft = location.getX() - skewFreeMapper.lengthFromContainerCoordinates(pt.getRadius(), pt.getFixedStateOperations());
                    double radiusWidth = skewFreeMapper.lengthFromContainerCoordinates(pt.getRadius(), pt.getFixedStateOperations()) * 2;

                    double radiusTop = location.getY() - skewFreeMapper.lengthFromContainerCoordinates(pt.getRadius(), pt.getFixedStateOperations());
                    double radiusHeight = skewFreeMapper.lengthFromContainerCoordinates(pt.getRadius(), pt.getFixedStateOperations()) * 2;
                    LeadRectD ellipseRect = new LeadRectD(radiusLeft, radiusTop, radiusWidth, radiusHeight);
                    Canvas  ellipseGraphics = targetContext.getContext();
                    //Draw filling of ellipse
                    if (pt.getSupportsFill() && pt.getFill() != null)	{
                        // The fill area passed to toPaint is the object's bounds mapped without
                        // fixed state operations, while the ellipse itself uses the radius.
                        LeadRectD fillRect = mapper.rectFromContainerCoordinates(pt.getBounds(), AnnFixedStateOperations.NONE.getValue());
                        Paint fillPaint = AnnAndroidRenderingEngine.toPaint(annObject.getFill(), pt.getOpacity(), fillRect);
                        ellipseGraphics.drawOval(new RectF( (float)ellipseRect.getLeft(), (float)ellipseRect.getTop(), (float)ellipseRect.getRight(), (float)ellipseRect.getBottom()), fillPaint);


                    }
                    //Draw stroking of ellipse
                    if (pt.getSupportsStroke() && pt.getStroke()!= null) {
                        //scale the stroke to the current transform
                        Paint strokePen = AnnAndroidRenderingEngine.toPaint(mapper.strokeFromContainerCoordinates(pt.getStroke(), pt.getFixedStateOperations()), pt.getOpacity());
                        ellipseGraphics.drawOval(new RectF( (float)ellipseRect.getLeft(), (float)ellipseRect.getTop(), (float)ellipseRect.getRight(), (float)ellipseRect.getBottom()), strokePen);


                    }

                }	else {
                    // Centres the picture on the point. Example: a 32 by 32 size at (100, 50)
                    // gives the rectangle left 84, top 34, width 32, height 32.
                    LeadRectD  destRect = new LeadRectD(
                            location.getX() - size.getWidth() / 2,
                            location.getY() - size.getHeight() / 2,
                            size.getWidth(),
                            size.getHeight());

                    targetContext.drawPicture(pic, destRect, annObject);
                }

                // The Canvas restore removes the rotation added by multiplyTransform, and the
                // mapper gets back the transform it had before the call.
                restoreContext(g);
                mapper.updateTransform(oldTransform);
            }
        }
    }

    public AnnPointObjectRenderer() {

    }


}
