/*
 * Base for renderers that mark text with rectangles. Each object's points are taken in pairs,
 * mapped to screen coordinates and turned into rectangles padded by one unit. render passes every
 * rectangle to the subclass's renderShape, and renderSelection outlines the same rectangles. Both
 * methods need an Android engine whose canvas is set, and draw nothing otherwise. renderContent
 * draws nothing, so all output comes from these two methods.
 */
package belvira.annotations.rendering;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnTextReviewObject;
import belvira.annotations.engine.ExceptionHelper;

/**
 * Base class for objects implementing {@link AnnTextReviewObject}.
 */
public abstract class AnnTextReviewObjectRenderer extends AnnObjectRenderer {

    protected AnnTextReviewObjectRenderer() {}

    /**
     * Paints the shape for the given bounds on the specified Android 2D Context.
     * @param mapper The mapper to get the screen settings
     * @param annObject The annotation object
     * @param context Canvas to paint on
     * @param rect The bounding rectangle
     */
    protected abstract void renderShape(AnnContainerMapper mapper, AnnTextReviewObject annObject, Canvas context, LeadRectD rect);

    @Override
    public void render(AnnContainerMapper mapper, AnnObject annObject) {
        if (mapper == null) {
            ExceptionHelper.argumentNullException("mapper");
        }
        if (annObject == null) {
            ExceptionHelper.argumentNullException("annObject");
        }
        // A non-Android engine, or one with no canvas, produces no drawing and no error.
        AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine)getRenderingEngine() : null;
        if (engine == null || engine.getContext() == null) {
            return;
        }

        LeadRectD[] rectangles = getRectangles(mapper, annObject);
        // getRectangles returns null when the object has no points.
        if (rectangles == null) {
            return;
        }

        for (LeadRectD rect : rectangles) {
            // When the object is not a review object, null is passed, and subclasses such as the
            // redaction renderer return without drawing.
            renderShape(mapper, annObject instanceof AnnTextReviewObject ? (AnnTextReviewObject)annObject : null, engine.getContext(), rect);
        }
    }

    /**
     * Draws nothing; all output for these objects comes from render and renderSelection.
     */
    @Override
    public void renderContent(AnnContainerMapper mapper, AnnObject annObject, int requestedIntent) {
        return;
    }

    @Override
    public void renderSelection(AnnContainerMapper mapper, AnnObject annObject) {
        if (mapper == null) {
            ExceptionHelper.argumentNullException("mapper");
        }
        if (annObject == null) {
            ExceptionHelper.argumentNullException("annObject");
        }
        AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine)getRenderingEngine() : null;
        if (engine == null || engine.getContext() == null) {
            return;
        }

        AnnTextReviewObject textReview = (annObject instanceof AnnTextReviewObject ? (AnnTextReviewObject)annObject : null);
        LeadRectD[] rectangles = getRectangles(mapper, annObject);
        if (rectangles == null) {
            return;
        }

        // All rectangles go into one path, so each paint below draws them in a single call.
        Path selectionPath = new Path();
        for (LeadRectD r : rectangles) {
            selectionPath.addRect(new RectF((float) r.getX(), (float) r.getY(), (float) r.getRight(), (float) r.getBottom()), Path.Direction.CCW);
        }

        Canvas context = engine.getContext();

        AnnStroke stroke = mapper.strokeFromContainerCoordinates(textReview.getSelectionStroke(), textReview.getFixedStateOperations());
        Paint selectionPen = AnnAndroidRenderingEngine.toPaint(stroke);

        // Fill with white "erase" the area and draw the selection rectangles
        double fillSize = stroke.getStrokeThickness().getValue() - 2;
        // The white stroke is 2 units thinner than the selection stroke. With a thickness of 4 it
        // is 2, leaving one unit of the selection colour visible on each side.
        LeadLengthD fillTickness = new LeadLengthD(fillSize);
        Paint fillPen = AnnAndroidRenderingEngine.toPaint(new AnnStroke(new AnnSolidColorBrush("#80FFFFFF"), fillTickness));
        // Half-transparent selection color (alpha 0x80)
        selectionPen.setColor((selectionPen.getColor() & 0xffffff) | 0x80000000);
        // The coloured outline is drawn first and the narrower white stroke over it; in the
        // reverse order the wider outline would cover the white.
        context.drawPath(selectionPath, selectionPen);
        context.drawPath(selectionPath, fillPen);
    }

    /**
     * Gets the list of rectangles to be painted to the screen based on the container mapper.
     * @param mapper The mapper to use
     * @param annObject The current object 
     * @return A array of {@link LeadRectD}
     */
    private static LeadRectD[] getRectangles(AnnContainerMapper mapper, AnnObject annObject) {
        // Pairs consecutive points as top-left and bottom-right corners. With an odd count the
        // last point is ignored, so 5 points give 2 rectangles.
        AnnTextReviewObject textReview = (annObject instanceof AnnTextReviewObject ? (AnnTextReviewObject)annObject : null);
        LeadPointD[] containerPoints = textReview.getPoints().toArray(new LeadPointD[0]);

        if (containerPoints.length == 0) {
            return null;
        }

        // Mapping happens before padding, so the one-unit margin is in screen units.
        LeadPointD[] points = mapper.pointsFromContainerCoordinates(containerPoints, textReview.getFixedStateOperations());

        int capacity = points.length / 2;
        LeadRectD[] rectangles = new LeadRectD[capacity];
        int idx = 0;
        for (int i = 0; i < capacity; i++) {
            int pairIndex = i * 2;
            LeadPointD top = points[pairIndex + 0];
            LeadPointD bottom = points[pairIndex + 1];

            float idxPointX = (float) top.getX();
            float idxPointY = (float) top.getY();
            float idxPointX2 = (float) bottom.getX();
            float idxPointY2 = (float) bottom.getY();

            // Each rectangle grows by one unit on every side: corners (10,20) and (50,30) give
            // left 9, top 19, right 51 and bottom 31.
            rectangles[idx] = LeadRectD.fromLTRB(idxPointX - 1, idxPointY - 1, idxPointX2 + 1, idxPointY2 + 1);
            idx++;
        }

        return rectangles;
    }
}
