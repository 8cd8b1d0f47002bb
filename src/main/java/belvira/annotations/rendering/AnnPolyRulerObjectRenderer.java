/*
 * Draws a ruler that runs along a polyline. The inherited polyline rendering draws the line
 * itself, then each consecutive pair of points gets its own gauge and tick marks, and finally a
 * length label is placed beyond one end. render must run first: it stores the object in
 * _annObject, which drawGauge and drawTickMarks read for the calibration scale and for growing the
 * rendered bounds. Strokes are cloned and the object's opacity is folded into their alpha before
 * drawing, so the object's own strokes stay unchanged. Label drawing goes through drawLengthText,
 * which does nothing in this class.
 */
package belvira.annotations.rendering;

import android.graphics.Color;
import android.graphics.Paint;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnLabel;
import belvira.annotations.engine.AnnLabelRestriction;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPolyRulerObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnUnit;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.RulerHelper;
import belvira.annotations.engine.Utils;

public class AnnPolyRulerObjectRenderer extends AnnPolylineObjectRenderer {
    /**
     * Holds the object passed to the most recent render call; the draw helpers read it instead of
     * taking it as a parameter, so they depend on render having set it first.
     */
    private AnnObject _annObject = null;
    private boolean _fixedTickMarksLength = true;
    private boolean _fixedGaugeLength = true;

    // Gets or sets whether to keep the length of the tick marks the same in Gauge mode.
    public boolean getFixedTickMarksLength() {
        return _fixedTickMarksLength;
    }

    public void setFixedTickMarksLength(boolean value) {
        _fixedTickMarksLength = value;
    }

    // Gets or sets whether to keep the length of the gauge the same in Gauge mode.
    public boolean getFixedGaugeLength() {
        return _fixedGaugeLength;
    }

    public void setFixedGaugeLength(boolean value) {
        _fixedGaugeLength = value;
    }

    // Renders the tick marks for the ruler object
    protected void drawTickMarks(AnnContainerMapper mapper, LeadPointD point1, LeadPointD point2, LeadLengthD length,
                                 AnnUnit unit, AnnStroke stroke, int fixedStateOperations, double dpiX, double dpiY) {
        AnnAndroidRenderingEngine androidEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ?
                (AnnAndroidRenderingEngine) getRenderingEngine() : null;

        LeadPointD[] points = null;

        if ((androidEngine != null) && (androidEngine.getContext() != null)) {
            points = RulerHelper.getTickMarks(mapper, point1, point2, length, unit, fixedStateOperations, 0, 0, true, ((AnnPolyRulerObject) _annObject).getCalibrationScale());

            // Draw the tick marks
            if (points != null && stroke != null) {
                Paint pen = AnnAndroidRenderingEngine.toPaint(mapper.strokeFromContainerCoordinates(stroke, fixedStateOperations));

                // The returned points are used two at a time, each pair being the two ends of one
                // mark; the int casts truncate coordinates, so 10.9 becomes 10.
                for (int index = 0; index < points.length; index += 2) {
                    androidEngine.getContext().drawLine((int) points[index].getX(), (int) points[index].getY(), (int) (points[index + 1].getX()), (int) (points[index + 1].getY()), pen);
                }
            }
        }

        // The bounds update runs even when nothing was drawn, in which case points is still null.
        updateRenderedObjectBounds(points, mapper, _annObject);
    }

    // Renders the ruler in Gauge style
    protected void drawGauge(AnnContainerMapper mapper, LeadPointD point1, LeadPointD point2, LeadLengthD length,
                             AnnStroke stroke, int fixedStateOperations) {
        AnnAndroidRenderingEngine androidEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ?
                (AnnAndroidRenderingEngine) getRenderingEngine() : null;

        LeadPointD[] points = null;

        if ((androidEngine != null) && (androidEngine.getContext() != null)) {
            // A segment whose two ends coincide draws no gauge and returns before the bounds
            // update below.
            if (point1.getX() == point2.getX() && point1.getY() == point2.getY())
                return;

            points = RulerHelper.getGaugePoints(mapper, point1, point2, length, fixedStateOperations, true);

            // Draw the gauge boundaries
            if (points != null && stroke != null) {
                Paint pen = AnnAndroidRenderingEngine.toPaint(mapper.strokeFromContainerCoordinates(stroke, fixedStateOperations));

                // The four gauge points form two separate lines, 0 to 1 and 2 to 3, and nothing
                // joins them.
                androidEngine.getContext().drawLine((int) points[0].getX(), (int) points[0].getY(), (int) (points[1].getX()), (int) (points[1].getY()), pen);
                androidEngine.getContext().drawLine((int) points[2].getX(), (int) points[2].getY(), (int) (points[3].getX()), (int) (points[3].getY()), pen);
            }
        }

        updateRenderedObjectBounds(points, mapper, _annObject);
    }

    /**
     * Folds opacity into the stroke color's alpha and replaces the stroke's brush with a solid
     * brush of that color, so any non-solid brush becomes solid. For example, alpha 255 with
     * opacity 0.5 gives (int)127.5 = 127. The passed stroke is changed in place, which is why
     * render hands it clones. Without the Android engine the stroke is left as it was.
     */
    void addOpacityToStroke(AnnStroke annStroke, double opacity) {
        AnnAndroidRenderingEngine androidEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ?
                (AnnAndroidRenderingEngine) getRenderingEngine() : null;

        if (androidEngine == null)
            return;

        Paint pen = AnnAndroidRenderingEngine.toPaint(annStroke);

        // Take care of opacity by adding it to the alpha channel
        int color = pen.getColor();
        color = Color.argb((int) (Color.alpha(color) * opacity), Color.red(color), Color.green(color), Color.blue(color));

        annStroke.setStroke(new AnnSolidColorBrush(Utils.toColorString(color)));
    }

    @Override
    public void render(AnnContainerMapper mapper, AnnObject annObject) {
        if (mapper == null)
            ExceptionHelper.argumentNullException("mapper");

        if (annObject == null)
            ExceptionHelper.argumentNullException("annObject");

        // This is stored before any drawing because drawGauge and drawTickMarks read it.
        _annObject = annObject;

        AnnPolyRulerObject polyRulerObject = annObject instanceof AnnPolyRulerObject ? (AnnPolyRulerObject) annObject : null;

        if (polyRulerObject != null) {
            // The polyline is drawn first, so the gauge and tick marks paint over it.
            super.render(mapper, annObject);

            AnnStroke annStroke = polyRulerObject.getStroke().clone();
            addOpacityToStroke(annStroke, polyRulerObject.getOpacity());
            AnnStroke tickMarksStroke = polyRulerObject.getTickMarksStroke().clone();
            addOpacityToStroke(tickMarksStroke, polyRulerObject.getOpacity());

            // A polyline of n points yields n - 1 segments, each marked on its own; with fewer
            // than two points the loop does not run.
            for (int index = 0; index < annObject.getPoints().size() - 1; ++index) {
                LeadPointD point1 = annObject.getPoints().get(index);
                LeadPointD point2 = annObject.getPoints().get(index + 1);

                // Gauge and tick marks depend on the object's stroke support, and the null checks
                // look at the object's original strokes, not at the clones drawn with.
                if (polyRulerObject.getSupportsStroke() && polyRulerObject.getStroke() != null) {
                    if (polyRulerObject.getShowGauge()) {
                        drawGauge(mapper, point1, point2, polyRulerObject.getGaugeLength(), annStroke, polyRulerObject.getFixedStateOperations());
                    }

                    if (polyRulerObject.getShowTickMarks() && polyRulerObject.getTickMarksStroke() != null)
                        drawTickMarks(mapper, point1, point2, polyRulerObject.getTickMarksLength(), polyRulerObject.getMeasurementUnit(),
                                tickMarksStroke, polyRulerObject.getFixedStateOperations(), polyRulerObject.getDpiX(), polyRulerObject.getDpiY());
                }
            }

            // Draw the label indicating the measurement
            if (polyRulerObject.getLabels().containsKey("RulerLength")) {
                AnnLabel label = polyRulerObject.getLabels().get("RulerLength");

                if (label != null && polyRulerObject.getPoints().size() > 1) {
                    // Set up the text
                    LeadPointD[] points = polyRulerObject.getPoints().toArray(new LeadPointD[0]);
                    // The label's direction comes from the first segment only, even for a ruler
                    // with many points.
                    LeadPointD unitVector = Utils.getUnitVector(points[0], points[1]);

                    LeadPointD location = polyRulerObject.getPoints().get(polyRulerObject.getPoints().size() - 1);
                    // Adjust it if need be
                    if (unitVector.getX() < 0) {
                        unitVector = Utils.getUnitVector(points[1], points[0]);
                        location = polyRulerObject.getPoints().get(0);
                    }

                    // Handle the precision setting if need be
                    if (polyRulerObject.getMeasurementUnit() == AnnUnit.PIXEL) {
                        // Get the value in container coordinates
                        double pointValue = mapper.lengthFromContainerCoordinates(polyRulerObject.getRulerLength(1), (AnnFixedStateOperations.SCROLLING.getValue() | AnnFixedStateOperations.ZOOMING.getValue()));
                        label.setText(String.format("%s %s", Utils.precisionFormat(polyRulerObject.getPrecision(), pointValue), polyRulerObject.getUnitsAbbreviation().get(AnnUnit.PIXEL)));
                    } else {
                        label.setText(polyRulerObject.getRulerLengthAsString(mapper.getCalibrationScale()));
                    }

                    AnnFont annFont = label.getFont().clone();
                    // The offset is one font height along the direction. Subtracting location
                    // turns the transformed point into a relative offset, which is then added back
                    // to place the label.
                    LeadPointD vectorBasedPoint = Utils.transformPoint(unitVector, new LeadLengthD(annFont.getFontHeight()), location);

                    if (!vectorBasedPoint.isEmpty())
                        vectorBasedPoint = new LeadPointD((vectorBasedPoint.getX() - location.getX()), (vectorBasedPoint.getY() - location.getY()));

                    label.setOriginalPosition(new LeadPointD(location.getX() + vectorBasedPoint.getX(), location.getY() + vectorBasedPoint.getY()));

                    // This is a bitmask test: the label is confined to the object's bounds only
                    // when its restriction mode includes the object-bounds flag.
                    if ((label.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()) == AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()) {
                        label.setRestrictionRectangle(polyRulerObject.getBounds());
                    }

                    // This call does nothing in this class, so the label is drawn only if a
                    // subclass overrides drawLengthText.
                    drawLengthText(mapper, label, polyRulerObject.getFixedStateOperations());

                    // Update the rendered object bounds to contain the length label
                    polyRulerObject.setRenderedObjectBounds(LeadRectD.unionRects(polyRulerObject.getRenderedObjectBounds(), label.getRenderedLabelBounds()));
                }
            }
        }
    }

    /**
     * <summary>
     * Determines whether the ruler object can draw the length.
     * </summary>
     * <returns>true if the object can be drawn; otherwise false.</returns>
     */
    boolean canDrawLength() {
        return true;
    }

    /**
     * <summary>
     * Hook for drawing the length label for the ruler; does nothing here.
     * </summary>
     * <param name="mapper">The mapper to use.</param>
     * <param name="label">The label to render.</param>
     * <param name="fixedStateOperations">The fixed state operations to ignore.</param>
     */
    void drawLengthText(AnnContainerMapper mapper, AnnLabel label, int fixedStateOperations) {
    }
}
