package belvira.annotations.rendering;

import android.graphics.Canvas;
import android.graphics.RectF;

import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnTextReviewObject;
import belvira.annotations.engine.AnnTextUnderlineObject;
import belvira.annotations.engine.ExceptionHelper;

/**
 * Renders {@link AnnTextUnderlineObject} using a rendering engine.
 */
public class AnnTextUnderlineObjectRenderer extends AnnTextReviewObjectRenderer {
    private double _thickness = 0.15;
    /**
     * By default the line is 15% of the text height, centred at 85% of the height, near the
     * bottom.
     */
    private double _position = 0.85;

    /**
     * Gets the relative thickness of the underline line to the line height, where 0 means normal thickness and 1 means the line height.
     */
    public double getThickness() {
        return _thickness;
    }

    /**
     * Sets the relative thickness of the underline line to the line height, where 0 means normal thickness and 1 means the line height.
     * @throws ArgumentOutOfRangeException  {@link #getThickness} is less than 0 or greater than 1
     */
    public void setThickness(double value) {
        if (value < 0 || value > 1) {
            ExceptionHelper.argumentOutOfRangeException("Thickness", value, "Must be a value between 0 and 1");
        }

        _thickness = value;
    }

    /**
     * Gets the relative position of the underline line, where 0 means the top of the line and 1 means the bottom of the line.
     */
    public double getPosition() {
        return _position;
    }

    /**
     * Sets the relative position of the underline line, where 0 means the top of the line and 1 means the bottom of the line.
     * @throws ArgumentOutOfRangeException  {@link #getPosition} is less than 0 or greater than 1
     */
    public void setPosition(double value) {
        if (value < 0 || value > 1) {
            ExceptionHelper.argumentOutOfRangeException("Position", value, "Must be a value between 0 and 1");
        }

        _position = value;
    }

    @Override
    protected void renderShape(AnnContainerMapper mapper, AnnTextReviewObject annObject, Canvas context, LeadRectD rect) {
        AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine)getRenderingEngine() : null;
        if (rect.isEmpty() || annObject == null || mapper == null || context == null || engine == null) {
            return;
        }

        AnnTextUnderlineObject obj = annObject instanceof AnnTextUnderlineObject ? (AnnTextUnderlineObject)annObject : null;
        if (obj == null) {
            return;
        }

        LeadRectD newRect = LeadRectD.getEmpty();
        double rotationAngle = getRotationAngle(mapper.getTransform());
        double absRotationAngle = Math.abs(rotationAngle);
        // Only an exact 90 or -90 rotation draws a vertical line, with thickness and position
        // taken along the rectangle's width.
        if (absRotationAngle == 90.0) {
            double underlineWidthValue = getThickness() != 0 ? Math.max(rect.getWidth() * getThickness(), 1.0) : 1.0;
            double underlineXValue = 0;
            // At -90 the position is measured from the right edge, mirroring the +90 case.
            if (rotationAngle == -90) {
                underlineXValue = rect.getRight() - (rect.getWidth() * getPosition() + underlineWidthValue / 2);
            } else {
                underlineXValue = (rect.getWidth() * getPosition()) - underlineWidthValue / 2 + rect.getX();
            }
            newRect = new LeadRectD(underlineXValue, rect.getY(), underlineWidthValue, rect.getHeight());
        } else {
            double underlineHeightValue = getThickness() != 0 ? Math.max(rect.getHeight() * getThickness(), 1.0) : 1.0;
            double underlineYValue = 0;
            // At 180 the position is measured from the bottom. For example, height 20, thickness
            // 0.15 (3) and position 0.85 give a band at top + 15.5 normally and at bottom - 18.5 =
            // top + 1.5 when rotated.
            if (rotationAngle == 180) {
                underlineYValue = rect.getBottom() - (rect.getHeight() * getPosition() + underlineHeightValue / 2);
            } else {
                underlineYValue = (rect.getHeight() * getPosition()) - underlineHeightValue / 2 + rect.getTop();
            }
            newRect = new LeadRectD(rect.getX(), underlineYValue, rect.getWidth(), underlineHeightValue);
        }

        context.drawRect(new RectF((float)newRect.getX(), (float)newRect.getY(), (float)newRect.getRight(), (float)newRect.getBottom()), AnnAndroidRenderingEngine.toPaint(obj.getFill(), obj.getOpacity(), mapper.rectFromContainerCoordinates(obj.getBounds(), AnnFixedStateOperations.NONE.getValue())));
    }
}
