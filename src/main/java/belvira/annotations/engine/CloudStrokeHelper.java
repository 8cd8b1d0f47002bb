/*
 * Lays out a "cloud" outline around a closed polygon as a chain of circular arcs. First, arc
 * centers are spaced along every edge, walking the points forward or, when cornersInside is set,
 * backward. Then each neighbouring pair of centers, wrapping from the last arc to the first, gets
 * the angle where the earlier arc ends and the next one starts. Bulge tilts the end angle of the
 * earlier arc, and the angles come back in radians or in degrees.
 */
package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadPointD;

public final class CloudStrokeHelper {

    private static List<ArcData> getForwardArcs(double radius, double factor, LeadPointD[] points) {
        List<ArcData> arcs = new ArrayList<ArcData>();
        // Example: radius 10 and factor 1 give a spacing of 20. An edge of length 50 then gets
        // (int)(50/20 + 0.5) = 3 arcs, 16.67 apart, at offsets 0, 16.67 and 33.33. The +0.5 before
        // truncation rounds to the nearest count.
        double arcDiameter = radius * 2.0f * factor;

        // Starting from the final point closes the polygon, because the first edge runs from the
        // last point to the first.
        LeadPointD lastPoint = points[points.length - 1];

        for (int i = 0; i < points.length; i++) {
            LeadPointD nextPoint = points[i];

            double a = nextPoint.getX() - lastPoint.getX();
            double b = nextPoint.getY() - lastPoint.getY();
            // Two equal consecutive points give a norm of 0 and a NaN direction, but the loop
            // condition 0 < 0 is false, so that edge adds no arcs.
            double norm = Math.sqrt(a * a + b * b);

            a /= norm;
            b /= norm;

            int numArcs = (int) ((norm / arcDiameter) + 0.5f);
            if (numArcs < 1)
                numArcs = 1;

            double delta = norm / numArcs;

            // The 0.1 * delta margin stops rounding error from placing an arc at the edge's end
            // point, which is where the next edge's first arc sits.
            for (double length = 0; length + (0.1 * delta) < norm; length += delta) {

                ArcData arc = new ArcData();

                arc.x = lastPoint.getX() + length * a;
                arc.y = lastPoint.getY() + length * b;

                arcs.add(arc);
            }

            lastPoint = nextPoint;

        }

        return arcs;
    }

    private static List<ArcData> getReverseArcs(double radius, double factor, LeadPointD[] points) {

        List<ArcData> arcs = new ArrayList<ArcData>();
        double arcDiameter = radius * 2.0f * factor;
        // Mirrors getForwardArcs but walks the points backward. It starts from point 0, so the
        // first edge runs from the first point to the last.
        LeadPointD lastPoint = points[0];

        for (int i = points.length - 1; i > -1; i--) {
            LeadPointD nextPoint = points[i];

            double a = nextPoint.getX() - lastPoint.getX();
            double b = nextPoint.getY() - lastPoint.getY();
            double norm = Math.sqrt(a * a + b * b);

            a /= norm;
            b /= norm;

            int numArcs = (int) ((norm / arcDiameter) + 0.5f);
            if (numArcs < 1)
                numArcs = 1;
            double delta = norm / numArcs;

            for (double length = 0; length + (0.1 * delta) < norm; length += delta) {
                ArcData arc = new ArcData();
                arc.x = lastPoint.getX() + length * a;
                arc.y = lastPoint.getY() + length * b;

                arcs.add(arc);
            }

            lastPoint = nextPoint;
        }

        return arcs;
    }

    private static LeadPointD computeArcAngles(ArcData lastArc, ArcData nextArc, double radius, double bulge, boolean degrees) {

        double a = nextArc.x - lastArc.x;
        double b = nextArc.y - lastArc.y;
        double d = Math.sqrt(a * a + b * b);

        // Half the distance between centers, divided by the radius, is clamped to [-1,1] so that
        // acos stays defined. Centers more than two radii apart give acos(1) = 0.
        double c = 0.5f * d / radius;
        if (c <= -1.0)
            c = -1.0;
        if (c >= 1.0)
            c = 1.0;

        double e = Math.atan2(b, a);
        double newAngle = Math.acos(c);
        double bulgeAngle = (bulge / 180.0 * Math.PI);

        // The X result becomes the previous arc's endAngle and the Y result the next arc's
        // startAngle. Example: centers 10 apart along +x with radius 10 give c = 0.5 and an acos
        // of 60 degrees, so X = -60 degrees + bulge and Y = 180 + 60 = 240 degrees.
        double startAngle = (e - newAngle) + bulgeAngle;
        double endAngle = (e + Math.PI) + newAngle;

        if (degrees) {
            startAngle = Utils.normalizeAngle(Utils.radianToDegrees(startAngle));
            endAngle = Utils.normalizeAngle(Utils.radianToDegrees(endAngle));
        }

        return LeadPointD.create(startAngle, endAngle);
    }

    public static List<ArcData> getCloudArcs(double radius, double factor, double bulge, LeadPointD[] points, boolean degrees, boolean cornersInside) {

        List<ArcData> arcs;
        if (cornersInside) {
            arcs = getReverseArcs(radius, factor, points);
        } else {
            arcs = getForwardArcs(radius, factor, points);
        }

        // A polygon whose points all coincide, including a single point, produces no arcs and
        // returns null instead of an empty list.
        if (arcs.size() == 0)
            return null;

        // Pairing starts with the final arc and the first arc, so the join that closes the outline
        // also gets angles.
        ArcData last = arcs.get(arcs.size() - 1);

        for (int i = 0; i < arcs.size(); i++) {
            ArcData next = arcs.get(i);

            LeadPointD ranglePair = computeArcAngles(last, next, radius, bulge, degrees);

            last.endAngle = ranglePair.getX();
            next.startAngle = ranglePair.getY();

            // The same ArcData objects are written back. The previous element, which for i = 0 is
            // the final element, keeps its newly set endAngle.
            arcs.set(i, next);
            if (i == 0) {
                arcs.set(arcs.size() - 1, last);
            } else {
                arcs.set(i - 1, last);
            }
            last = next;
        }
        return arcs;
    }

    /**
     * Center of one arc, plus the angles getCloudArcs fills in. The angles are radians or degrees
     * depending on its degrees flag.
     */
    public static class ArcData {
        public double x;
        public double y;
        public double startAngle;
        public double endAngle;

    }

}
