/*
 * Treats a polyline as a smooth curve built by Utils.splineCurve, or splineClosedCurve when
 * closed, from its points and a tension between 0 and 1. Hit testing and the bounding box both
 * rebuild that spline from the current points, so they follow the curve rather than the straight
 * segments between points. Tension changes go through cancellable BEFORE and AFTER events, and the
 * value is written to and read from XML after the base fields.
 */
package belvira.annotations.engine;

import belvira.LeadDoubleTools;
import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnnCurveObject extends AnnPolylineObject {
    /**
     * Starts at 1 in the constructor; setTension keeps it within 0 to 1.
     */
    private double tension;

    @Override
    public AnnObject clone() {
        AnnCurveObject result;
        AnnObject baseClone = super.clone();
        // Null when the base clone is not an AnnCurveObject; the tension is then copied onto the
        // clone after the base fields.
        AnnCurveObject _result = (AnnCurveObject) (!(baseClone instanceof AnnCurveObject) ? null : baseClone);
        result = _result;

        result.setTension(tension);
        return result;
    }

    /**
     * Invisible objects and those with fewer than two points never hit; two points are tested as
     * one line, and more points against the spline, first its interior when getHitTestInterior is
     * on, then segment by segment.
     */
    @Override
    public boolean hitTest(LeadPointD pt, double tolerance) {
        if (!isVisible()) return false;
        if (getPoints().size() < 2) return false;

        LeadPointD[] points = getPoints().toArray(new LeadPointD[0]);

        if (points.length == 2) {
            // 2 points: we need to compute a line
            return Utils.hitTestLine(points[0], points[1], pt, tolerance, true);
        }

        LeadPointCollection spline = new LeadPointCollection();
        if (isClosed()) {
            for (LeadPointD item : Utils.splineClosedCurve(points, getTension())) {
                spline.add(item);
            }
        } else {
            for (LeadPointD item : Utils.splineCurve(points, getTension())) {
                spline.add(item);
            }
        }

        if (getHitTestInterior() && Utils.hitTestPolygon(spline, pt)) {
            return true;
        }

        LeadPointD current;
        LeadPointD previous = spline.get(0);
        LeadPointD first = new LeadPointD();

        // Now, get the another points and try to hit test them
        boolean result = false;
        // The loop stops at the first segment within tolerance; previous advances only on a miss,
        // so each test uses two consecutive spline points.
        for (int i = 1; i < spline.size() && !result; i ++) {
            current = spline.get(i);

            if (Utils.hitTestLine(previous, current, pt, tolerance, true)) {
                result = true;
            } else {
                previous = current;
            }
        }

        return result;
    }

    /**
     * Values outside 0 to 1 are reported through ExceptionHelper; an equal value raises no events,
     * and a cancelled BEFORE event keeps the old tension.
     */
    public void setTension(double newVal) {
        if (LeadDoubleTools.lessThan(newVal, 0) || LeadDoubleTools.greaterThan(newVal, 1)) {
            ExceptionHelper.argumentOutOfRangeException("Tension", newVal, "Must be a value greater than or equals to 0 and less than or equals to 1");
        }

        if (tension != newVal) {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Tension", PropertyChangedStatus.BEFORE, tension, newVal);
            onPropertyChanged(e);
            if (!e.getCancel()) {
                e.setStatus(PropertyChangedStatus.AFTER);
                tension = newVal;
                onPropertyChanged(e);
            }
        }
    }

    @Override
    protected LeadRectD getBoundingRectangle() {
        // With more than two points the box comes from the spline's own points, so it covers the
        // drawn curve, and is grown by 5 in each direction; two or fewer points use the base box.
        if (getPoints().size() > 2) {
            double left;
            double top;
            double right;
            double bottom;
            boolean closed = isClosed();

            LeadPointD[] spline = closed ?
                    Utils.splineClosedCurve(getPoints().toArray(new LeadPointD[0]), getTension()) :
                    Utils.splineCurve(getPoints().toArray(new LeadPointD[0]), getTension());
            // Seed values only; the loop below visits every spline point, so the true minimum and
            // maximum win whatever the seeds are.
            left = spline[0].getX();
            top = spline[0].getY();
            right = spline[spline.length - 1].getX();
            bottom = spline[spline.length - 1].getY();

            for (LeadPointD item : spline) {
                if (item.getX() < left) {
                    left = item.getX();
                }

                if (item.getY() < top) {
                    top = item.getY();
                }

                if (item.getX() > right) {
                    right = item.getX();
                }

                if (item.getY() > bottom) {
                    bottom = item.getY();
                }
            }
            LeadRectD rect = new LeadRectD(left, top, Math.abs(right - left), Math.abs(bottom - top));
            return LeadRectD.inflateRect(rect, 5, 5);
        }

        return super.getBoundingRectangle();
    }

    @Override
    public void serialize(AnnSerializeOptions options, Node node, Document doc) {
        super.serialize(options, node, doc);
        AnnXmlHelper.writeNumericElement(doc, "Tension", node, tension);
    }

    @Override
    protected AnnObject create() {
        return new AnnCurveObject();
    }

    public AnnCurveObject() {
        setId(AnnObject.CURVE_OBJECT_ID);

        tension = 1;
    }

    public double getTension() {
        return tension;
    }

    @Override
    public void deserialize(AnnDeserializeOptions options, Node node, Document doc) {
        super.deserialize(options, node, doc);
        // Assigns the field directly, bypassing setTension and its change events.
        tension = AnnXmlHelper.readNumericElement(doc, "Tension", node, tension);
    }

    @Override
    public String getFriendlyName() {
        return "Curve";
    }

    @Override
    public boolean getSupportsBorderStyle() {
        return false;
    }

    @Override
    public boolean getSupportsLineEndings() {
        return false;
    }
}
