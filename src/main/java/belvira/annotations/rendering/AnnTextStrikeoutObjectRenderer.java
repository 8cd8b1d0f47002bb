package belvira.annotations.rendering;

import android.graphics.Canvas;
import android.graphics.RectF;

import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnTextReviewObject;
import belvira.annotations.engine.AnnTextStrikeoutObject;
import belvira.annotations.engine.ExceptionHelper;

/**
 * Renders {@link AnnTextStrikeoutObject} using a rendering engine.
 */
public class AnnTextStrikeoutObjectRenderer extends AnnTextReviewObjectRenderer {
    /**
     * By default the line is 15% of the text height, centred at half height.
     */
    private double _thickness = 0.15;
    private double _position = 0.5;

    /**
     * Gets the relative thickness of the strikeout line to the line height, where 0 means normal thickness and 1 means the line height.
     */
    public double getThickness() {
        return _thickness;
    }

    /**
     * Sets the relative thickness of the strikeout line to the line height, where 0 means normal thickness and 1 means the line height.
     * @throws ArgumentOutOfRangeException  {@link #getThickness} is less than 0 or greater than 1
     */
    public void setThickness(double value) {
        if (value < 0 || value > 1) {
            ExceptionHelper.argumentOutOfRangeException("Thickness", value, "Must be a value between 0 and 1");
        }

        _thickness = value;
    }

    /**
     * Gets the relative position of the strikeout line, where 0 means the top of the line and 1 means the bottom of the line.
     */
    public double getPosition() {
        return _position;
    }

    /**
     * Sets the relative position of the strikeout line, where 0 means the top of the line and 1 means the bottom of the line.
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

        AnnTextStrikeoutObject obj = annObject instanceof AnnTextStrikeoutObject ? (AnnTextStrikeoutObject)annObject : null;
        if (obj == null) {
            return;
        }

        LeadRectD newRect = LeadRectD.getEmpty();
        double rotationAngle = getRotationAngle(mapper.getTransform());
        double absRotationAngle = Math.abs(rotationAngle);
        // Only an exact 90 or -90 rotation draws a vertical line, with thickness and position
        // taken along the rectangle's width. Every other angle draws a horizontal line.
        if (absRotationAngle == 90) {
            // A thickness of 0 gives a 1-unit line, and any other thickness is clamped to at least
            // 1. For example, height 20 with thickness 0.15 gives 3. Position 0.5 then puts the
            // top at top + 10 - 1.5 = top + 8.5.
            double lineWidthValue = getThickness() != 0 ? Math.max( rect.getWidth() * getThickness(), 1.0) : 1.0;
            double lineXValue = (rect.getWidth() * getPosition()) - lineWidthValue / 2 + rect.getX();
            newRect = new LeadRectD(lineXValue, rect.getY(), lineWidthValue, rect.getHeight());
        } else {
            double lineHeightValue = getThickness() != 0 ? Math.max( rect.getHeight() * getThickness(), 1.0) : 1.0;
            double lineYValue = (rect.getHeight() * getPosition()) - lineHeightValue / 2 + rect.getTop();
            newRect = new LeadRectD(rect.getX(), lineYValue, rect.getWidth(), lineHeightValue);
        }

        // Only the thin band computed above is filled, not the whole rectangle.
        context.drawRect(new RectF((float)newRect.getX(), (float)newRect.getY(), (float)newRect.getRight(), (float)newRect.getBottom()), AnnAndroidRenderingEngine.toPaint(obj.getFill(), obj.getOpacity(), mapper.rectFromContainerCoordinates(obj.getBounds(), AnnFixedStateOperations.NONE.getValue())));
    }
}
