/*
 * Draws a polyline or polygon on the Android canvas. The points are mapped from container to
 * control coordinates, built into a path, optionally used as a clip, then filled, stroked and
 * given start and end line-ending decorations. Drawing happens only for the even-odd fill rule,
 * and only with an Android engine whose context is set. Freehand objects can be drawn as curves
 * instead of straight segments when spline mode is on.
 */
package belvira.annotations.rendering;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFillRule;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnLineEnding;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.LeadPointCollection;

public class AnnPolylineObjectRenderer extends AnnObjectRenderer {
    /**
     * When true, freehand objects are drawn with drawCurve through the mapped points instead of as
     * a straight-line path; other objects ignore it.
     */
    private boolean _useSplineMode = false;

    public void setUseSplineMode(boolean value) {
        _useSplineMode = value;
    }
    public boolean getUseSplineMode() { return _useSplineMode; }

    @Override
    public void render(AnnContainerMapper mapper, AnnObject annObject) {
        if (mapper == null)
            ExceptionHelper.argumentNullException("mapper");

        if (annObject == null)
            ExceptionHelper.argumentNullException("annObject");

        AnnAndroidRenderingEngine androidEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ?
                (AnnAndroidRenderingEngine) getRenderingEngine() : null;

        if (androidEngine == null || androidEngine.getContext() == null)
            return;

        AnnPolylineObject polyLine = !(annObject instanceof AnnPolylineObject) ? null : (AnnPolylineObject) annObject;

        int fixedOperations = polyLine.getFixedStateOperations();

        LeadPointCollection points = polyLine.getPoints();
        if (points.size() < 2)
            return;

        // The canvas state is saved before clipping, but it is restored at the end only when
        // clipping is off, so with clipping on the clip stays in effect on the canvas after this
        // method returns.
        androidEngine.getContext().save();

        LeadPointD[] pts;

        // Map the points to control coordinates
        pts = mapper.pointsFromContainerCoordinates(points.toArray(new LeadPointD[points.size()]), fixedOperations);
        if (pts.length > 1) {
            Path path = new Path();
            // Winding is only a default, because drawing happens only in the even-odd branch,
            // which resets the fill type.
            path.setFillType(Path.FillType.WINDING);

            // Only the even-odd fill rule is drawn
            if (polyLine.getFillRule() == AnnFillRule.EVEN_ODD) {
                path.setFillType(Path.FillType.EVEN_ODD);

                path.moveTo((float) pts[0].getX(), (float) pts[0].getY());
                for (int i = 1; i < pts.length; i++) {
                    path.lineTo((float) pts[i].getX(), (float) pts[i].getY());
                }

                if (polyLine.isClosed()) {
                    // The closing edge is added as a separate subpath from the last point back to
                    // the first rather than as a path close, so no stroke join is drawn at those
                    // corners.
                    path.moveTo((float) pts[pts.length - 1].getX(), (float) pts[pts.length - 1].getY());
                    path.lineTo((float) pts[0].getX(), (float) pts[0].getY());
                }

                if (getClipPath()) {
                    androidEngine.getContext().clipPath(path, Region.Op.INTERSECT);
                }

                // Fill the polygon
                if (polyLine.getSupportsFill() && polyLine.getFill() != null) {
                    // The fill paint gets the object's opacity and its bounds mapped to control
                    // coordinates with no fixed operations.
                    Paint pen = AnnAndroidRenderingEngine.toPaint(polyLine.getFill(), polyLine.getOpacity(),
                            mapper.rectFromContainerCoordinates(polyLine.getBounds(), AnnFixedStateOperations.NONE.getValue()));

                    // Curve drawing uses the raw points instead of the path, so a spline freehand
                    // gets no closing edge.
                    if (_useSplineMode && polyLine.getId() == AnnObject.FREEHAND_OBJECT_ID) {
                        AnnAndroidRenderingEngine.drawCurve(androidEngine.getContext(), pts, 1 /* hardcoded tension */, pen);
                    }
                    else {
                        androidEngine.getContext().drawPath(path, pen);
                    }
                }

                // Outline the polygon
                if (polyLine.getSupportsStroke() && polyLine.getStroke() != null && polyLine.getStroke().getStrokeThickness().getValue() > 0) {
                    Paint pen = AnnAndroidRenderingEngine.toPaint(mapper.strokeFromContainerCoordinates(polyLine.getStroke(), fixedOperations), polyLine.getOpacity());

                    if (_useSplineMode && polyLine.getId() == AnnObject.FREEHAND_OBJECT_ID) {
                        AnnAndroidRenderingEngine.drawCurve(androidEngine.getContext(), pts, 1 /* hardcoded tension */, pen);
                    }
                    else {
                        androidEngine.getContext().drawPath(path, pen);
                    }
                }

                // Draw and ending styles if need be and if support for them exists
                renderEndingStyles(mapper, polyLine);
            }
        }

        if (!getClipPath()) {
            androidEngine.getContext().restore();
        }
    }

    /**
     * Draws the start decoration at the first point, aimed using the second, and the end
     * decoration at the last point, aimed using the one before it; the first two point arguments
     * both repeat the anchor point. Each style is given the object's stroke first, which changes
     * the style object itself, and a new line-ending renderer is built for each ending. Nothing is
     * drawn with fewer than two points or without an Android engine context.
     */
    public void renderEndingStyles(AnnContainerMapper mapper, AnnPolylineObject annPolyLineObject) {
        if (mapper == null)
            ExceptionHelper.argumentNullException("mapper");

        if (annPolyLineObject == null)
            ExceptionHelper.argumentNullException("annPolyLineObject");

        AnnAndroidRenderingEngine androidEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ?
                (AnnAndroidRenderingEngine) getRenderingEngine() : null;

        if (androidEngine == null || androidEngine.getContext() == null)
            return;

        // Get the fixed operations
        int fixedOperations = annPolyLineObject.getFixedStateOperations();

        // We need at least 2 points
        LeadPointCollection points = annPolyLineObject.getPoints();
        int length = points.size();
        if (length < 2)
            return;

        // Render the styles at the start and the end based on the first 2 and the last 2 points
        if (annPolyLineObject.getSupportsLineEndings()) {
            AnnLineEnding style;
            LeadPointD pivotPoint = points.get(0);

            // Render the start style
            style = annPolyLineObject.getStartStyle();
            if (style != null) {
                // Give the style the object's stroke
                style.setStroke(annPolyLineObject.getStroke());

                AnnLineEndingRenderer renderer = new AnnLineEndingRenderer();
                renderer.setLineEnding(style);
                renderer.render(androidEngine, mapper, pivotPoint, pivotPoint, points.get(1), fixedOperations);
            }

            // Now the end style
            style = annPolyLineObject.getEndStyle();
            if (style != null) {
                // Give the style the object's stroke
                style.setStroke(annPolyLineObject.getStroke());

                AnnLineEndingRenderer renderer = new AnnLineEndingRenderer();
                renderer.setLineEnding(style);
                renderer.render(androidEngine, mapper, points.get(length - 1), points.get(length - 1), points.get(length - 2), fixedOperations);
            }
        }
    }
}
