/*
 * Measures and draws annotation labels. getBounds maps a label's position to view coordinates and
 * measures its text through the engine. It applies offsets and optional clamping to the container
 * clip, then returns the text rectangle rotated against the view rotation. renderLabel only draws
 * on a stateless Android engine whose render state has the LABEL bit. It places the label relative
 * to its parent if asked, measures with an Android Paint, then offsets and clamps the point. It
 * draws background and text on a canvas rotated about that point and stores the drawn bounds on
 * the label in container coordinates. initialize has to run first because both methods read the
 * stored engine.
 */
package belvira.annotations.rendering;

import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnLabel;
import belvira.annotations.engine.AnnLabelPositionMode;
import belvira.annotations.engine.AnnLabelRestriction;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnRenderState;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnLabelRenderer;
import belvira.annotations.engine.Utils;
import belvira.internal.StringHelper;

/**
 * A renderer that is used to render an {@link belvira.annotations.engine.AnnLabel AnnLabel}
 */
public class AnnLabelRenderer implements IAnnLabelRenderer {

    /** Private fields */
    private AnnRenderingEngine _engine = null;
    private boolean _rotateWithParent = true;

    /** Public properties */
    /**
     * Retrieves or sets a value that indicates whether the label should be rotated with the parent annotation object
     */
    public boolean getRotateWithParent() {
        return _rotateWithParent;
    }
    public void setRotateWithParent(boolean value) {
        _rotateWithParent = value;
    }

    @Override
    public void initialize(AnnRenderingEngine renderingEngine) {
        if (renderingEngine == null)
            ExceptionHelper.argumentNullException("renderingEngine");

        // This engine is what getBounds measures text with and what renderLabel checks and draws
        // through; until it is set, getRenderingEngine returns null.
        _engine = renderingEngine;
    }

    @Override
    public AnnRenderingEngine getRenderingEngine() {
        return _engine;
    }

    @Override
    public LeadRectD getBounds(AnnContainerMapper mapper, AnnLabel label, int fixedStateOptions) {
        if (mapper == null)
            ExceptionHelper.argumentNullException("mapper");

        if (label == null)
            ExceptionHelper.argumentNullException("label");

        // An empty rectangle comes back for empty text, a missing font, an invisible label or an
        // empty mapped position.
        LeadRectD bounds = LeadRectD.getEmpty();

        if (Utils.isNullOrEmpty(label.getText()))
            return bounds;

        if (label.getFont() != null && label.isVisible()) {
            LeadPointD position = mapper.pointFromContainerCoordinates(new LeadPointD(label.getOriginalPosition().getX(), label.getOriginalPosition().getY()), fixedStateOptions);

            if (position.isEmpty())
                return LeadRectD.getEmpty();

            LeadSizeD size = getTextSize(_engine, label.getText(), label.getFont());

            // A dirty font gets its height from the measured text height, and clearing the flag
            // means later calls leave that height as it is until the font is marked dirty again.
            if (label.getFont().isDirty()) {
                label.getFont().setFontHeight((int) size.getHeight());
                label.getFont().setDirty(false);
            }

            position.setX(position.getX() + label.getOffset().getX());
            // With offsetHeight the label is moved up by the text height, e.g. offset y 5 and
            // height 12 gives -7.
            position.setY(position.getY() + (label.getOffsetHeight() ? label.getOffset().getY() - size.getHeight() : label.getOffset().getY()));

            // The position is clamped so the text stays inside the mapped clip, e.g. clip left 0,
            // width 100, text width 30, x 90 gives min(max(90, 0), 70) = 70.
            if ((label.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_CONTAINER.getValue()) == AnnLabelRestriction.RESTRICT_TO_CONTAINER.getValue() && getRenderingEngine().getContainer() != null && !getRenderingEngine().getClipRectangle().isEmpty()) {
                LeadRectD clipRect = mapper.rectFromContainerCoordinates(getRenderingEngine().getClipRectangle(), fixedStateOptions);

                position.setX(Math.min(Math.max(position.getX(), clipRect.getLeft()), clipRect.getLeft() + clipRect.getWidth() - size.getWidth()));
                position.setY(Math.min(Math.max(position.getY(), clipRect.getTop()), clipRect.getTop() + clipRect.getHeight() - size.getHeight()));
            }

            LeadRectD labelRect = new LeadRectD(position.getX(), position.getY(), size.getWidth(), size.getHeight());
            double angle = getRotationAngle(mapper.getTransform());
            LeadMatrix m = new LeadMatrix();

            // The rectangle is rotated by the negative view angle about its bottom-left corner.
            m.rotateAt(-angle, labelRect.getBottomLeft().getX(), labelRect.getBottomLeft().getY());
            return m.transformRect(labelRect);
        }

        return bounds;
    }

    double getRotationAngle(LeadMatrix mapTransform) {
        // The view angle in degrees, read from the matrix's first column; identity gives 0, and
        // M11 0 with M21 1 gives 90.
        return Math.atan2(mapTransform.getM21(), mapTransform.getM11()) * 180 / Math.PI;
    }

    @Override
    public void renderLabel(AnnContainerMapper mapper, AnnLabel label, int fixedStateOptions) {
        if (mapper == null)
            ExceptionHelper.argumentNullException("mapper");

        if (label == null)
            ExceptionHelper.argumentNullException("label");

        if (Utils.isNullOrEmpty(label.getText()))
            return;

        double zoomAngle = getRotationAngle(mapper.getTransform());

        // Nothing is drawn unless the engine's render state has the LABEL bit set and the label is
        // visible.
        if (getRenderingEngine() != null && (getRenderingEngine().getRenderState() & AnnRenderState.LABEL.getValue()) == AnnRenderState.LABEL.getValue() && label != null && label.isVisible()) {
            LeadPointD position = new LeadPointD(label.getOriginalPosition().getX(), label.getOriginalPosition().getY());

            // In relative mode a non-empty position is an offset from the parent's top-left, e.g.
            // (5, 5) with parent bounds at (100, 40) gives (105, 45); with no parent it stays as
            // it is.
            if (label.getPositionMode() == AnnLabelPositionMode.RELATIVE_TO_OBJECT) {
                AnnObject parentObject = label.getParent();

                if (parentObject != null) {
                    if (!position.isEmpty()) {
                        LeadRectD bounds = parentObject.getBounds();

                        position.setX(position.getX() + bounds.getX());
                        position.setY(position.getY() + bounds.getY());
                    }
                }
            }

            // Only stateless engines draw here; in any other case the call returns without
            // drawing.
            if (getRenderingEngine().getStateless()) {
                AnnAndroidRenderingEngine renderingEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine() : null;
                if (renderingEngine != null && renderingEngine.getContext() != null && label.getFont() != null && !StringHelper.isNullOrEmpty(label.getText())) {
                    LeadPointD point = mapper.pointFromContainerCoordinates(position, fixedStateOptions);

                    // An empty mapped point returns before the canvas is saved.
                    if (point.isEmpty())
                        return;

                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    // The canvas will be turned by the negative view angle about the mapped point,
                    // so the text stays upright while the view rotates; a NaN angle leaves it
                    // unrotated.
                    if (!Double.isNaN(zoomAngle)) {
                        matrix.postRotate((float) -zoomAngle, (float) point.getX(), (float) point.getY());
                    }

                    android.graphics.Paint paint = AnnAndroidRenderingEngine.toPaint(mapper.fontFromContainerCoordinates(label.getFont(), fixedStateOptions));
                    android.graphics.Rect textRect = new android.graphics.Rect();
                    // The text is measured with a paint built from the mapped font, so the size is
                    // in view pixels.
                    paint.getTextBounds(label.getText(), 0, label.getText().length(), textRect);

                    LeadSizeD sizeF = new LeadSizeD(textRect.width(), textRect.height());
                    if (label.getFont().isDirty()) {
                        label.getFont().setFontHeight((int) sizeF.getHeight());
                        label.getFont().setDirty(false);
                    }

                    if (!label.getOffset().isEmpty()) {
                        // Offsets are mapped as lengths with no fixed-state operations, so they
                        // scale with the view whatever fixedStateOptions says.
                        double xoffset = mapper.lengthFromContainerCoordinates(new LeadLengthD(label.getOffset().getX()), AnnFixedStateOperations.NONE.getValue());
                        double yoffset = mapper.lengthFromContainerCoordinates(new LeadLengthD(label.getOffset().getY()), AnnFixedStateOperations.NONE.getValue());

                        point.setX(point.getX() + xoffset);
                        point.setY(point.getY() + yoffset);
                    }

                    if (label.getOffsetHeight()) {
                        point.setY(point.getY() - sizeF.getHeight());
                    }

                    // Restriction flags can be combined, and each set flag clamps the point in
                    // turn: parent and user-rectangle modes both use the label's restriction
                    // rectangle, while container mode clamps last.
                    if (label.getRestrictionMode() != AnnLabelRestriction.NONE.getValue()) {
                        LeadRectD r = mapper.rectFromContainerCoordinates(label.getRestrictionRectangle(), fixedStateOptions);
                        boolean restrictToParent = (label.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()) == AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue();
                        boolean restrictToRectangle = (label.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_USER_RECT.getValue()) == AnnLabelRestriction.RESTRICT_TO_USER_RECT.getValue();
                        boolean restrictToContainer = (label.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_CONTAINER.getValue()) == AnnLabelRestriction.RESTRICT_TO_CONTAINER.getValue();

                        if (restrictToParent || restrictToRectangle) {
                            if (!r.isEmpty()) {
                                // If the rectangle is narrower than the text, the min wins and the
                                // point lands at right edge minus text width, left of r's left
                                // edge.
                                point.setX(Math.min(Math.max(point.getX(), r.getLeft()), r.getLeft() + r.getWidth() - sizeF.getWidth()));
                                point.setY(Math.min(Math.max(point.getY(), r.getTop()), r.getTop() + r.getHeight() - sizeF.getHeight()));
                            }
                        }

                        if (restrictToContainer) {
                            LeadRectD clipRect = getRenderingEngine().getClipRectangle();

                            if (!clipRect.isEmpty()) {
                                LeadSizeD size = clipRect.getSize().clone();
                                // Container clamping uses a rectangle of the clip's size placed at
                                // the origin, not the clip rectangle's own position.
                                LeadRectD clipRectTrans = mapper.rectFromContainerCoordinates(new LeadRectD(0, 0, size.getWidth(), size.getHeight()), fixedStateOptions);

                                point.setX(Math.min(Math.max(point.getX(), clipRectTrans.getLeft()), clipRectTrans.getLeft() + clipRectTrans.getWidth() - sizeF.getWidth()));
                                point.setY(Math.min(Math.max(point.getY(), clipRectTrans.getTop()), clipRectTrans.getTop() + clipRectTrans.getHeight() - sizeF.getHeight()));
                            }
                        }
                    }

                    android.graphics.RectF labelRect = new android.graphics.RectF((float) point.getX(), (float) point.getY(), (float) (point.getX() + sizeF.getWidth()), (float) (point.getY() + sizeF.getHeight()));

                    // The save count is kept so restoreToCount undoes both the save and the
                    // rotation concatenated next.
                    int save = renderingEngine.getContext().save();
                    renderingEngine.getContext().concat(matrix);
                    // With a background set, the background paint fills a copy shrunk by one pixel
                    // on each side and then the full label rectangle.
                    if (label.getBackground() != null) {
                        android.graphics.Paint backColor = AnnAndroidRenderingEngine.toPaint(label.getBackground());
                        LeadRectD backR = new LeadRectD(labelRect.left, labelRect.top, labelRect.width(), labelRect.height());
                        backR.inflate(-1, -1);
                        renderingEngine.getContext().drawRect(new android.graphics.RectF((float) backR.getLeft(), (float) backR.getTop(), (float) backR.getRight(), (float) backR.getBottom()), backColor);
                        renderingEngine.getContext().drawRect(labelRect, backColor);
                    }

                    if (label.getForeground() != null) {
                        // The text color is taken from the foreground brush cast to a solid color
                        // brush, and without a foreground no text is drawn.
                        paint.setColor(AnnAndroidRenderingEngine.toColorValue(((AnnSolidColorBrush) label.getForeground()).getColor()));
                        if (!Utils.isNullOrEmpty(label.getText())) {
                            renderingEngine.getContext().drawText(label.getText(), (float) point.getX(), (float) point.getY(), paint);
                        }
                    }

                    if (label.isVisible()) {
                        // The stored bounds are the unrotated view rectangle converted back to
                        // container coordinates.
                        label.setRenderedLabelBounds(mapper.rectToContainerCoordinates(new LeadRectD(labelRect.left, labelRect.top, labelRect.width(), labelRect.height())));
                    } else {
                        label.setRenderedLabelBounds(LeadRectD.getEmpty());
                    }
                    renderingEngine.getContext().restoreToCount(save);
                }
            }
        }
    }

    private LeadSizeD getTextSize(AnnRenderingEngine renderingEngine, String text, AnnFont font) {
        LeadSizeD size = new LeadSizeD(0, 0);
        // Empty text gives a zero size without asking the engine to measure.
        if (Utils.isNullOrEmpty(text))
            return size;

        return renderingEngine.measureString(text, font);
    }
}
