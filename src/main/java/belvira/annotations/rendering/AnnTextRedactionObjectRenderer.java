/*
 * Fills each rectangle handed over by the base review renderer with the redaction object's fill at
 * the object's opacity, drawing one solid block per marked span.
 */
package belvira.annotations.rendering;

import android.graphics.Canvas;
import android.graphics.RectF;

import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnTextRedactionObject;
import belvira.annotations.engine.AnnTextReviewObject;

/**
 * Renders {@link AnnTextRedactionObject} using a rendering engine.
 */
public class AnnTextRedactionObjectRenderer extends AnnTextReviewObjectRenderer {
    @Override
    protected void renderShape(AnnContainerMapper mapper, AnnTextReviewObject annObject, Canvas context, LeadRectD rect) {
        AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine)getRenderingEngine() : null;
        // An empty rectangle, any missing argument or a non-Android engine ends the call without
        // drawing.
        if (rect.isEmpty() || annObject == null || mapper == null || context == null || engine == null) {
            return;
        }

        AnnTextRedactionObject obj = annObject instanceof AnnTextRedactionObject ? (AnnTextRedactionObject)annObject : null;
        if (obj == null) {
            return;
        }

        // The rectangle is already in screen coordinates. The paint is built from the fill, the
        // opacity and the object's bounds mapped with no fixed-state operations.
        context.drawRect(new RectF((float)rect.getX(), (float)rect.getY(), (float)rect.getRight(), (float)rect.getBottom()), AnnAndroidRenderingEngine.toPaint(obj.getFill(), obj.getOpacity(), mapper.rectFromContainerCoordinates(obj.getBounds(), AnnFixedStateOperations.NONE.getValue())));
    }
}
