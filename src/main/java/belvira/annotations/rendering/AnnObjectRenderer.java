/*
 * Base class for annotation renderers that draw on an Android Canvas held by the rendering engine.
 * initialize must run first: it stores the engine, and every drawing helper reads the Canvas from
 * it, doing nothing when the engine is not an AnnAndroidRenderingEngine or has no Canvas.
 * Subclasses implement render; the shared methods draw the lock and content pictures, the
 * alignment highlight and the thumbs. Drawing that rotates or clips saves the Canvas first and
 * restores it afterwards, so the Canvas state never carries over between objects. Rendered bounds
 * are collected on each object in container coordinates.
 */
package belvira.annotations.rendering;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnLabelRenderer;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.IAnnThumbStyle;

public abstract class AnnObjectRenderer implements IAnnObjectRenderer {

    private boolean _clipPath = false;
    public boolean getClipPath() {
        return _clipPath;
    }
    public void setClipPath(boolean value) {
        _clipPath = value;
    }

    /**
     * Sets the clip flag and saves the Canvas, returning the save count that must be passed back
     * to endClipPath.
     */
    protected Object beginClipPath() {
        _clipPath = true;
        return ((AnnAndroidRenderingEngine)(getRenderingEngine() instanceof AnnAndroidRenderingEngine? getRenderingEngine():null)).getContext().save();

    }

    /**
     * Clears the clip flag and unwinds the Canvas to the save count returned by beginClipPath,
     * dropping any clip or transform applied in between.
     */
    protected void endClipPath(Object state) {
        _clipPath = false;


        AnnAndroidRenderingEngine targetContext = (getRenderingEngine() instanceof AnnAndroidRenderingEngine)? (AnnAndroidRenderingEngine)(getRenderingEngine() instanceof AnnAndroidRenderingEngine? getRenderingEngine():null) : null;

        if (targetContext != null && targetContext.getContext() != null) {
            targetContext.getContext().restoreToCount((int)state);
        }

    }
    /**
     * Returns the Canvas save count, or null when there is no Canvas; the value is meant for
     * restoreContext.
     */
    Object saveContext() {
        AnnAndroidRenderingEngine targetContext = (getRenderingEngine() instanceof AnnAndroidRenderingEngine)? (AnnAndroidRenderingEngine)(getRenderingEngine() instanceof AnnAndroidRenderingEngine? getRenderingEngine():null) : null;
        return (targetContext != null && targetContext.getContext() != null)? targetContext.getContext().save() : null;
    }
    void restoreContext(Object state) {
        AnnAndroidRenderingEngine targetContext = (getRenderingEngine() instanceof AnnAndroidRenderingEngine)? (AnnAndroidRenderingEngine)(getRenderingEngine() instanceof AnnAndroidRenderingEngine? getRenderingEngine():null) : null;
        if (targetContext != null && targetContext.getContext() != null)
            targetContext.getContext().restoreToCount((int)state);
    }

    /**
     * Clips the Canvas to the rectangle by intersecting it with the current clip, so repeated
     * calls can only shrink the drawable area.
     */
    void clipContext(LeadRectD rect) {
        AnnAndroidRenderingEngine targetContext = (getRenderingEngine() instanceof AnnAndroidRenderingEngine)? (AnnAndroidRenderingEngine)(getRenderingEngine() instanceof AnnAndroidRenderingEngine? getRenderingEngine():null) : null;
        if (targetContext != null && targetContext.getContext() != null)
            targetContext.getContext().clipRect((float)rect.getLeft(), (float)rect.getTop(), (float)rect.getRight(), (float)rect.getBottom(), Region.Op.INTERSECT);

    }

    /**
     * Appends the matrix to the current Canvas transform through concat, so it acts on top of
     * whatever was applied before.
     */
    void multiplyTransform(LeadMatrix matrix) {
        AnnAndroidRenderingEngine targetContext = (getRenderingEngine() instanceof AnnAndroidRenderingEngine)? (AnnAndroidRenderingEngine)(getRenderingEngine() instanceof AnnAndroidRenderingEngine? getRenderingEngine():null) : null;

        if (targetContext != null && targetContext.getContext() != null) {

            Matrix transform = fromLeadMatrix(matrix);
            targetContext.getContext().concat(transform);
        }
    }

    @Override
    public void addObject(AnnObject annObject) {
    }

    @Override
    public void removeObject(AnnObject annObject) {
    }

    @Override
    public void renderSelection(AnnContainerMapper mapper, AnnObject obj) {
    }

    @Override
    public abstract void render(AnnContainerMapper mapper, AnnObject annObject);

    private IAnnThumbStyle _locationsThumbStyle;

    @Override
    public IAnnThumbStyle getLocationsThumbStyle() {
        return _locationsThumbStyle;
    }
    @Override
    public void setLocationsThumbStyle(IAnnThumbStyle value) {
        _locationsThumbStyle = value;
    }

    private IAnnThumbStyle _rotateCenterThumbStyle;

    @Override
    public IAnnThumbStyle getRotateCenterThumbStyle() {
        return _rotateCenterThumbStyle;
    }
    @Override
    public void setRotateCenterThumbStyle(IAnnThumbStyle value) {
        _rotateCenterThumbStyle = value;
    }

    private IAnnThumbStyle _rotateGripperThumbStyle;

    @Override
    public IAnnThumbStyle getRotateGripperThumbStyle() {
        return _rotateGripperThumbStyle;
    }
    @Override
    public void setRotateGripperThumbStyle(IAnnThumbStyle value) {
        _rotateGripperThumbStyle = value;
    }



    private AnnRenderingEngine _renderingEngine = null;

    /**
     * Needs the annotations support to be unlocked, otherwise a RasterException is thrown. A
     * default AnnLabelRenderer is created only when none was set, and is then initialized with the
     * same engine.
     */
    @Override
    public void initialize(AnnRenderingEngine renderingException) {
        if (RasterSupport.isLocked(RasterSupportType.ANNOTATIONS)) {
            throw new RasterException(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED);
        }

        if (renderingException == null)
            ExceptionHelper.argumentNullException("renderingException");

        _renderingEngine = renderingException;

        if (_labelRenderer == null)
            _labelRenderer = new AnnLabelRenderer();
        _labelRenderer.initialize(renderingException);
    }

    @Override
    public void renderLocked(AnnContainerMapper mapper, AnnObject annObject, int index) {
        if (mapper == null)
            ExceptionHelper.argumentNullException("mapper");

        if (annObject == null)
            ExceptionHelper.argumentNullException("annObject");

        //get current angle
        double angle = getRotationAngle(mapper.getTransform());
        AnnAndroidRenderingEngine targetContext = getRenderingEngine() instanceof AnnAndroidRenderingEngine? (AnnAndroidRenderingEngine)(getRenderingEngine() instanceof AnnAndroidRenderingEngine? getRenderingEngine():null) : null;

        if (targetContext != null && targetContext.getContext() != null) {
            LeadPointD position = new LeadPointD(annObject.getBounds().getLeft(), annObject.getBounds().getTop());
            AnnResources resources = getRenderingEngine().getResources();
            AnnPicture pic = null;

            if (resources != null) {
                // The lock picture value is used as an index into the engine's image list.
                pic = resources.getImages().get(annObject.getLockPicture());
                if (pic == null && annObject.getLockPicture() > -1 && annObject.getLockPicture() < resources.getImages().size()) {
                    pic = resources.getImages().get(annObject.getLockPicture());
                }

                if (pic != null) {
                    // When the picture holds no Bitmap the size stays 0 by 0 and the picture is
                    // drawn into an empty rectangle.
                    LeadSizeD size = new LeadSizeD(0, 0);
                    Bitmap bm = null;
                    if (pic.getInternalData() instanceof Bitmap)
                        bm = (Bitmap)pic.getInternalData();

                    if (bm != null) {
                        size.setWidth(bm.getWidth());
                        size.setHeight(bm.getHeight());

                        // The pixel size is turned into container units with a default mapper and
                        // then back with a mapper holding only the passed transform, giving the
                        // size in display units under that transform.
                        AnnContainerMapper skewfreeMapper = AnnContainerMapper.createDefault();
                        LeadSizeD sizeCC = skewfreeMapper.sizeToContainerCoordinates(size);
                        //get new skewfree mapper with passed matrix
                        skewfreeMapper.updateTransform(mapper.getTransform());
                        size = skewfreeMapper.sizeFromContainerCoordinates(sizeCC);

                    }

                    //Render the bitmap
                    LeadSizeD sizeCC = mapper.sizeToContainerCoordinates(size);

                    LeadRectD  destRect = mapper.rectFromContainerCoordinates(
                            new LeadRectD(position.getX(), position.getY(), sizeCC.getWidth(), sizeCC.getHeight()),
                            annObject.getFixedStateOperations());


                    // get a new matrix
                    Matrix rotation = new Matrix();
                    // save the canvas state, restored after drawing
                    targetContext.getContext().save();
                    // When the angle is NaN the rotation matrix stays identity and the picture is
                    // drawn without rotation. Example: an angle of 30 rotates by -30 degrees about
                    // the centre of destRect.
                    if (!Double.isNaN(angle)) {

                        // calculate the center
                        LeadPointD center = new LeadPointD(destRect.getLeft() + destRect.getWidth() / 2, destRect.getTop() + destRect.getHeight() / 2);
                        // rotate the matrix
                        rotation.postRotate((float)-angle, (float)center.getX(), (float)center.getY());
                    }
                    targetContext.getContext().concat(rotation);
                    targetContext.drawPicture(pic, destRect, annObject);
                    // Restores the save made above so the counter-rotation does not affect later
                    // drawing.
                    targetContext.getContext().restore();

                }

            }
        } //end if
    }

    /**
     * Only for objects flagged as alignment targets: fills the box around the object's render
     * points with light blue at 0.4 opacity.
     */
    public void renderAlignmentTarget(AnnContainerMapper mapper, AnnObject obj) {
        if (obj.isAlignmentTarget()) {
            AnnRenderingEngine renderingEngine = _renderingEngine;
            AnnAndroidRenderingEngine targetContext = renderingEngine instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) renderingEngine : null;

            if (targetContext != null && targetContext.getContext() != null) {
                // render a transparent blue rectangle around the object's points.
                AnnSolidColorBrush brush = new AnnSolidColorBrush("#87CEFA");
                Paint paint = AnnAndroidRenderingEngine.toPaint(brush, 0.4);

                LeadPointD[] pts = getRenderPoints(mapper, obj);
                // A temporary rectangle object is filled with the render points only to compute
                // their bounding box, which is then mapped to display coordinates.
                AnnRectangleObject rect = new AnnRectangleObject();

                rect.getPoints().clear();
                for (LeadPointD pt : pts) {
                    rect.getPoints().add(pt);
                }

                LeadRectD transparencyRect = mapper.rectFromContainerCoordinates(rect.getBounds(), obj.getFixedStateOperations());
                RectF transRect = new RectF((float) transparencyRect.getLeft(), (float) transparencyRect.getTop(), (float) transparencyRect.getRight(), ((float) transparencyRect.getBottom()));
                targetContext.getContext().drawRect(transRect, paint);

            }

        }

    }

    @Override
    public void renderContent(AnnContainerMapper mapper, AnnObject annObject, int index) {
        if (mapper == null)
            ExceptionHelper.argumentNullException("mapper");

        if (annObject == null)
            ExceptionHelper.argumentNullException("annObject");

        //get current angle
        double angle = getRotationAngle(mapper.getTransform());
        AnnAndroidRenderingEngine targetContext = getRenderingEngine() instanceof AnnAndroidRenderingEngine? (AnnAndroidRenderingEngine)(getRenderingEngine() instanceof AnnAndroidRenderingEngine? getRenderingEngine():null) : null;

        if (targetContext != null && targetContext.getContext() != null) {
            LeadRectD rcBound = annObject.getBounds();
            // calculate the center of the bound rectangle
            LeadPointD position = new LeadPointD(rcBound.getLeft() + rcBound.getWidth() / 2, rcBound.getTop() + rcBound.getHeight() / 2);

            AnnResources resources = getRenderingEngine().getResources();
            AnnPicture pic = null;
            if (resources != null) {
                pic = resources.getImages().get(annObject.getContentPicture());
                if (pic == null && annObject.getContentPicture() > -1 && annObject.getContentPicture() < resources.getImages().size()) {
                    pic = resources.getImages().get(annObject.getContentPicture());
                }

                if (pic != null) {
                    //Calculate the size
                    LeadSizeD size = new LeadSizeD(pic.getWidth(), pic.getHeight());

                    // DPI scaling is switched off for this one conversion and switched back on at
                    // once, so later mapper calls use DPI scaling again.
                    mapper.setIgnoreDpiScale(true);
                    size = mapper.sizeFromContainerCoordinates(size);
                    mapper.setIgnoreDpiScale(false);

                    LeadSizeD sizeCC = mapper.sizeToContainerCoordinates(size);
                    LeadRectD destRect = mapper.rectFromContainerCoordinates(new LeadRectD(position.getX(), position.getY(), sizeCC.getWidth(), sizeCC.getHeight()), annObject.getFixedStateOperations());

                    Matrix rotation = new Matrix();
                    // The returned save count lets restoreToCount undo this save and anything
                    // nested inside it.
                    int stateID = targetContext.getContext().save();
                    if (!Double.isNaN(angle)) {
                        LeadPointD center = new LeadPointD(destRect.getLeft() + destRect.getWidth() / 2, destRect.getTop() + destRect.getHeight() / 2);
                        rotation.postRotate((float) -angle, (float) center.getX(), (float) center.getY());
                    }
                    targetContext.getContext().concat(rotation);
                    targetContext.drawPicture(pic, destRect, annObject);
                    targetContext.getContext().restoreToCount(stateID);
                }
            }
        } //end if
    }

    @Override
    public void renderThumbs(AnnContainerMapper mapper, LeadPointD[] thumbpoints, int index) {
        if (thumbpoints != null && getLocationsThumbStyle() != null) {
            for (LeadPointD pt : thumbpoints) {
                getLocationsThumbStyle().render(this, mapper, pt, index);
            }
        }



        }

    @Override
    public void renderRotatePointThumbs(AnnContainerMapper mapper, LeadPointD rotCenterThumbPoint, LeadPointD rotGripperThumbPoint, int index) {
        if (getRotateCenterThumbStyle() != null)
            getRotateCenterThumbStyle().render(this, mapper, rotCenterThumbPoint, index);
        if (getRotateGripperThumbStyle() != null)
            getRotateGripperThumbStyle().render(this, mapper, rotGripperThumbPoint, index);

    }

    @Override
    public LeadPointD[] getRenderPoints(AnnContainerMapper mapper, AnnObject annObject) {
        if (mapper == null)
            ExceptionHelper.argumentNullException("mapper");

        if (annObject == null)
            ExceptionHelper.argumentNullException("annObject");

        return annObject.getPoints().toArray(new LeadPointD[0]);
    }


    /**
     * Converts the given display points to container coordinates and unions their bounding box
     * into the object's rendered bounds, so each call can only grow those bounds. A null array
     * leaves them unchanged.
     */
    void updateRenderedObjectBounds(LeadPointD[] renderedPoints, AnnContainerMapper mapper, AnnObject obj) {
	    if (renderedPoints != null) {
	        AnnRectangleObject rectangle = new AnnRectangleObject();
	
		    for (LeadPointD pt : renderedPoints) {
                    rectangle.getPoints().add(mapper.pointToContainerCoordinates(pt));
		    }
	
		    // merge the bounds of the points, in container coordinates, into the object's rendered bounds.
            obj.setRenderedObjectBounds(LeadRectD.unionRects(obj.getRenderedObjectBounds(), rectangle.getBounds()));
            // The temporary rectangle is emptied after use because its points are no longer
            // needed.
            rectangle.getPoints().clear();
	    }
    }

    @Override
    public AnnRenderingEngine getRenderingEngine() {
        return _renderingEngine;
    }

    private IAnnLabelRenderer _labelRenderer;

    @Override
    public IAnnLabelRenderer getLabelRenderer() {
        return _labelRenderer;
    }

    @Override
    public void setLabelRenderer(IAnnLabelRenderer value) {
        _labelRenderer = value;
    }


    /**
     * Returns the rotation of the matrix in degrees from atan2(M21, M11). Example: M11 = 0 and M21
     * = 1 give 90; M11 = 1 and M21 = 0 give 0.
     */
    double getRotationAngle(LeadMatrix matrix) {
        return Math.atan2(matrix.getM21(), matrix.getM11()) * 180 / Math.PI;
    }
    /**
     * Builds the Android Matrix from the row-major values list that setValues takes: the first row
     * is M11, M21, OffsetX, the second is M12, M22, OffsetY, and the last is 0, 0, 1, which keeps
     * the result affine.
     */
    Matrix fromLeadMatrix(LeadMatrix matrix) {
        Matrix m = new Matrix();
        float[] values = { (float)matrix.getM11(), (float)matrix.getM21(), (float)matrix.getOffsetX(),
                (float)matrix.getM12(), (float)matrix.getM22(), (float)matrix.getOffsetY(),
                0, 0, 1};

        m.setValues(values);
        return m;
    }

}
