/*
 * Models a cross-shaped measurement of two ruler lines kept in one five-slot point collection:
 * slots 0 and 1 hold the first line's start and end, slots 2 and 3 the second line's, and slot 4
 * their intersection. Each point setter raises a cancellable BEFORE event, stores the value only
 * if no listener cancels, then raises AFTER with the same event object. updatePoint projects a
 * dragged end onto its current line through computeParameters and getConstrainedPoint, so ends
 * slide along their line. moveLine shifts a whole line and recomputes slot 4, and
 * updateSecondPoints rebuilds the second line as a perpendicular across the first line's middle.
 */
package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;

public class AnnCrossProductObject extends AnnPolyRulerObject {
    /**
     * Slope and y-intercept of each line, worked out twice per line, once from each end: Angle1/C1
     * and Angle2/C2 describe the first line, Angle3/C3 and Angle4/C4 the second. For a line
     * (0,1)-(2,5) both slopes come out as 2 and both intercepts as 1.
     */
    private class Parameters {
        public double C1;
        public double C2;
        public double C3;
        public double C4;

        public double Angle1;
        public double Angle2;
        public double Angle3;
        public double Angle4;

        public LeadPointD FirstStart;
        public LeadPointD SecondStart;
        public LeadPointD FirstEnd;
        public LeadPointD SecondEnd;
    }

    /**
     * Values stored in hitTestedRuler to tell callers which of the two lines the last successful
     * hit test landed on.
     */
    public static String FIRST_RULER_HIT_TEST_OBJECT = "FirstRuler";
    public static String SECOND_RULER_HIT_TEST_OBJECT = "SecondRuler";

    /**
     * Set by hitTest; empty until a hit lands on one of the lines, and left unchanged by hits that
     * miss both lines.
     */
    private String hitTestedRuler;

    /**
     * Rebuilds the second line across the first one and puts the intersection at the first line's
     * midpoint; does nothing while the object is locked.
     */
    public void updateSecondPoints() {
        if (isLocked()) return;

        LeadPointD startUnit;
        LeadPointD endUnit;

        // The ruler should be perpendicular and at the middle of the original ruler
        LeadPointD unitVector = Utils.getUnitVectorPerpendicular(getFirstStartPoint(), getFirstEndPoint());
        // Half the first line's length, passed to transformPoint for both ends; for a first line
        // (0,0)-(4,0) it is 2 and the midpoint is (2,0).
        LeadLengthD distance = new LeadLengthD(Utils.distance(getFirstStartPoint(), getFirstEndPoint()) / 2);
        LeadPointD newStartPoint = new LeadPointD(
                (getFirstStartPoint().getX() + getFirstEndPoint().getX()) / 2, (getFirstStartPoint().getY() + getFirstEndPoint().getY()) / 2);

        // endUnit is the same object as unitVector, not a copy, so the end point must be computed
        // before the vector is negated below; swapping these steps would give both ends the same
        // point.
        endUnit = unitVector;

        LeadPointD transform = Utils.transformPoint(endUnit, distance, newStartPoint);

        setSecondEndPoint(transform);

        // Change the direction
        if (!unitVector.isEmpty()) {
            // An empty vector is not negated, so both transforms then use the same vector.
            unitVector.setX(-unitVector.getX());
            unitVector.setY(-unitVector.getY());
        }

        startUnit = unitVector;

        setSecondStartPoint(Utils.transformPoint(startUnit, distance, newStartPoint));

        // The intersection is set straight to the midpoint because the second line is built
        // through it, so no line solving is needed.
        setIntersectionPoint(newStartPoint);
    }

    /**
     * Solves the two lines through each pair of ends, each written as a*x + b*y = c, by Cramer's
     * rule and stores the crossing in slot 4; the lines are treated as unbounded, so the crossing
     * may lie beyond either line's ends.
     */
    public void updateIntersectionPoint() {
        LeadPointD point1 = getFirstStartPoint();
        LeadPointD point2 = getFirstEndPoint();
        LeadPointD point3 = getSecondStartPoint();
        LeadPointD point4 = getSecondEndPoint();

        // For the line through point1 and point2, substituting point1 gives (y1-y2)*x1 +
        // (x2-x1)*y1 = x2*y1 - x1*y2, which is c1, so both points satisfy a1*x + b1*y = c1.
        double a1 = point1.getY() - point2.getY();
        double b1 = point2.getX() - point1.getX();
        double c1 = point1.getY() * point2.getX()  - point1.getX() * point2.getY();
        double a2 = point3.getY() - point4.getY();
        double b2 = point4.getX() - point3.getX();
        double c2 = point3.getY() * point4.getX() - point3.getX() * point4.getY();

        // Get the delta of a line equation
        double delta = a1 * b2 - b1 * a2;

        // A zero determinant means the lines are parallel or coincident, so there is no single
        // crossing and slot 4 is set to (0,0), the same value a real crossing at the origin would
        // give.
        if (Utils.isZero(delta)) {
            // Set the values to indicate not intersecting lines
            setIntersectionPoint(new LeadPointD(0, 0));
        } else {
            double delt1 = c1 * b2 - b1 * c2;

            // Example: first line (0,0)-(4,0) gives a1=0, b1=4, c1=0; second line (2,-1)-(2,1)
            // gives a2=-2, b2=0, c2=-4; delta=8 and delt1=16, so x=2 and y=(0-0*2)/4=0.
            double x = delt1 / delta;
            double y;

            // When the first line is vertical, b1 is 0 and y comes from the second line; b2 cannot
            // also be 0 here, since delta would then be a1*0 and this branch would not be reached.
            if (b1 == 0) {
                y = (c2 - a2 * x) / b2;
            } else {
                y = (c1 - a1 * x) / b1;
            }

            setIntersectionPoint(new LeadPointD(x, y));
        }
    }

    /**
     * Event property name is IntersectionPoint; an equal value raises no events at all.
     */
    public void setIntersectionPoint(LeadPointD newVal) {
        LeadPointCollection items = getPoints();
        LeadPointD oldVal = items.get(4);

        // Make sure the values are not the same
        if (!oldVal.equals(newVal)) {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "IntersectionPoint", PropertyChangedStatus.BEFORE, oldVal, newVal);
            onPropertyChanged(e);
            if (!e.getCancel()) {
                e.setStatus(PropertyChangedStatus.AFTER);
                items.set(4, newVal);
                onPropertyChanged(e);
            }
        }
    }

    /**
     * Widens the base invalidate rect to cover both rulers' labels: when a SecondaryRulerLength
     * label and a label renderer exist, it builds two temporary rulers with this object's styling,
     * one per line, and unions their rects with the base rect.
     */
    @Override
    public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer renderer) {
        LeadRectD result = super.getInvalidateRect(mapper, renderer);

        // An empty base rect is returned as it is, and the extra rulers are not built.
        if (result.isEmpty()) return result;

        IAnnLabelRenderer lblRenderer = renderer.getLabelRenderer();

        // Add the inval rect for second polyruler if required
        if (getLabels().containsKey("SecondaryRulerLength") && lblRenderer != null) {
            AnnLabel label = getLabels().get("SecondaryRulerLength");
            if (label != null) {
                LeadPointCollection points = new LeadPointCollection();
                points.add(getSecondStartPoint());
                points.add(getSecondEndPoint());

                AnnPolyRulerObject obj = new AnnPolyRulerObject();
                obj.setShowGauge(getShowGauge());
                obj.setShowTickMarks(getShowTickMarks());
                obj.setTickMarksStroke(getTickMarksStroke());
                obj.setStroke(getStroke());
                obj.setMeasurementUnit(getMeasurementUnit());
                for (AnnUnit unit : getUnitsAbbreviation().keySet()) {
                    obj.getUnitsAbbreviation().put(unit, getUnitsAbbreviation().get(unit));
                }
                obj.setPrecision(getPrecision());
                // The first temporary ruler carries this object's main RulerLength label.
                obj.getLabels().put("RulerLength", getLabels().get("RulerLength"));
                obj.setFixedStateOperations(getFixedStateOperations());
                obj.setGaugeLength(getGaugeLength());
                obj.setTickMarksLength(getTickMarksLength());
                obj.setOpacity(getOpacity());
                // Cleared first so the temporary ruler holds only this line's two points.
                obj.getPoints().clear();
                obj.getPoints().add(getFirstStartPoint());
                obj.getPoints().add(getFirstEndPoint());

                AnnPolyRulerObject secondObj = new AnnPolyRulerObject();
                secondObj.setShowGauge(getShowGauge());
                secondObj.setShowTickMarks(getShowTickMarks());
                secondObj.setTickMarksStroke(getTickMarksStroke());
                secondObj.setStroke(getStroke());
                secondObj.setMeasurementUnit(getMeasurementUnit());
                for (AnnUnit unit : getUnitsAbbreviation().keySet()) {
                    secondObj.getUnitsAbbreviation().put(unit, getUnitsAbbreviation().get(unit));
                }
                secondObj.setPrecision(getPrecision());
                secondObj.setFixedStateOperations(getFixedStateOperations());
                secondObj.setGaugeLength(getGaugeLength());
                secondObj.setTickMarksLength(getTickMarksLength());
                secondObj.setOpacity(getOpacity());
                // The secondary label goes under the same RulerLength key the first ruler uses, so
                // each temporary ruler carries exactly one label.
                secondObj.getLabels().put("RulerLength", getLabels().get("SecondaryRulerLength"));

                secondObj.getPoints().clear();
                secondObj.getPoints().add(getSecondStartPoint());
                secondObj.getPoints().add(getSecondEndPoint());

                // Get the inval rect of the object
                LeadRectD rect = LeadRectD.unionRects(result, obj.getInvalidateRect(mapper, renderer));
                result = LeadRectD.unionRects(rect, secondObj.getInvalidateRect(mapper, renderer));
            }
        }

        return result;
    }

    /**
     * Fallback used by getConstrainedPoint when a line's slope is zero: snaps pt onto the line
     * that owns pointIndex (slots 0-1 or 2-3) by keeping one of pt's coordinates. Indices outside
     * 0 to 3 give (0,0).
     */
    private LeadPointD getAxisAlignedPoint(int pointIndex, LeadPointD pt) {
        LeadPointD result = new LeadPointD(0, 0);
        int first = -1;
        int second = -1;

        switch (pointIndex) {
            case 0:
            case 1:
                first = 0;
                second = 1;
                break;

            case 2:
            case 3:
                first = 2;
                second = 3;
                break;

            default:
                return result;
        }

        // Ends with equal x, within Utils.isZero, make a vertical line, where pt keeps its y and
        // takes the line's x; otherwise pt keeps its x and takes the first end's y, which is on
        // the line when it is horizontal. For line (0,5)-(10,5) and pt (3,8) the result is (3,5).
        boolean verticalLine = Utils.isZero(getPoints().get(first).getX() - getPoints().get(second).getX());
        if (!verticalLine) {
            result.setX(pt.getX());
            result.setY(getPoints().get(first).getY());
            return result;
        }

        result.setX(getPoints().get(first).getX());
        result.setY(pt.getY());

        return result;
    }

    public LeadPointD getSecondStartPoint() {
        return getPoints().get(2);
    }

    /**
     * Reads all four ends from the point collection on every call, so the result describes the
     * lines as they are before the pending change is stored.
     */
    private Parameters computeParameters() {
        Parameters result = new Parameters();

        // Get the first line end points
        result.FirstStart = getFirstStartPoint();
        result.FirstEnd = getFirstEndPoint();

        // Get the second line end points
        result.SecondStart = getSecondStartPoint();
        result.SecondEnd = getSecondEndPoint();

        // Compute the formula of the first line
        double k = result.FirstStart.getX() - result.FirstEnd.getX();
        // Slope is the y difference over the x difference through Utils.divide, and the intercept
        // is y minus slope times x at the chosen end.
        result.Angle1 = Utils.divide(result.FirstStart.getY() - result.FirstEnd.getY(), k);
        result.C1 = result.FirstStart.getY() - (result.Angle1 * result.FirstStart.getX());

        k = result.FirstEnd.getX() - result.FirstStart.getX();
        result.Angle2 = Utils.divide(result.FirstEnd.getY() - result.FirstStart.getY(), k);
        result.C2 = result.FirstEnd.getY() - (result.Angle2 * result.FirstEnd.getX());

        // Compute the formula of the second line
        k = result.SecondStart.getX() - result.SecondEnd.getX();
        result.Angle3 = Utils.divide(result.SecondStart.getY() - result.SecondEnd.getY(), k);
        result.C3 = result.SecondStart.getY() - (result.Angle3 * result.SecondStart.getX());

        k = result.SecondEnd.getX() - result.SecondStart.getX();
        result.Angle4 = Utils.divide(result.SecondEnd.getY() - result.SecondStart.getY(), k);
        result.C4 = result.SecondEnd.getY() - (result.Angle4 * result.SecondEnd.getX());

        return result;
    }

    public AnnCrossProductObject() {
        this.hitTestedRuler = "";

        setId(AnnObject.CROSS_PRODUCT_OBJECT_ID);

        LeadPointCollection points = getPoints();

        // Points are only 5. 2 for firstline + 2 for second line + 1 for intersection point
        points.clear();
        points.add(LeadPointD.getEmpty());
        points.add(LeadPointD.getEmpty());
        points.add(LeadPointD.getEmpty());
        points.add(LeadPointD.getEmpty());
        points.add(LeadPointD.getEmpty());

        // Make sure to support the SecondaryRulerLength label
        getLabels().put("SecondaryRulerLength", new AnnLabel());
        getLabels().get("SecondaryRulerLength").setOffsetHeight(true);
    }

    /**
     * Projects pt orthogonally onto the line of pointIndex's end using its slope m and intercept
     * C: the foot's x is (x + m*(y - C)) / (1 + m*m), written here as (y + x/m - C) / (1/m + m),
     * and its y follows from the line. A zero slope goes to getAxisAlignedPoint instead of
     * dividing by it.
     */
    private LeadPointD getConstrainedPoint(int pointIndex, LeadPointD pt) {
        Parameters config = computeParameters();
        LeadPointD result = LeadPointD.getEmpty();
        LeadPointD p2;
        double k;
        double x;

        switch (pointIndex)
        {
            // Example for slot 0 on the line y = x (Angle1 = 1, C1 = 0) with pt (2,0): k = 2, p2 =
            // (2,2), x = 2 / 2 = 1, so the result is (1,1), the foot of the perpendicular from pt.
            case 0:
                if (Utils.isZero(config.Angle1)) {
                    // Use the other overload
                    result = getAxisAlignedPoint(pointIndex, pt);
                } else {
                    k = Utils.divide(pt.getX(), config.Angle1);
                    p2 = new LeadPointD(pt.getX(), (pt.getY() + k));
                    x = Utils.divide(p2.getY() - config.C1, (Utils.divide(1,config.Angle1) + config.Angle1));
                    result = new LeadPointD(x, (config.Angle1 * x + config.C1));
                }
                break;

            case 1:
                if (Utils.isZero(config.Angle2)) {
                    // Use the other overload
                    result = getAxisAlignedPoint(pointIndex, pt);
                } else {
                    k = Utils.divide(pt.getX(), config.Angle2);
                    p2 = new LeadPointD(pt.getX(), (pt.getY() + k));
                    x = Utils.divide(p2.getY() - config.C2, (Utils.divide(1,config.Angle2) + config.Angle2));
                    result = new LeadPointD(x, (config.Angle2 * x + config.C2));
                }
                break;

            case 3:
                if (Utils.isZero(config.Angle3)) {
                    // Use the other overload
                    result = getAxisAlignedPoint(pointIndex, pt);
                } else {
                    k = Utils.divide(pt.getX(), config.Angle3);
                    p2 = new LeadPointD(pt.getX(), (pt.getY() + k));
                    x = Utils.divide(p2.getY() - config.C3, (Utils.divide(1,config.Angle3) + config.Angle3));
                    result = new LeadPointD(x, (config.Angle3 * x + config.C3));
                }
                break;

            // Slot 2 has no case of its own and lands here with Angle4/C4; those are also computed
            // from the second line's ends, so they describe the same line as Angle3/C3.
            default:
                if (Utils.isZero(config.Angle4)) {
                    // Use the other overload
                    result = getAxisAlignedPoint(pointIndex, pt);
                } else {
                    k = Utils.divide(pt.getX(), config.Angle4);
                    p2 = new LeadPointD(pt.getX(), (pt.getY() + k));
                    x = Utils.divide(p2.getY() - config.C4, (Utils.divide(1,config.Angle4) + config.Angle4));
                    result = new LeadPointD(x, (config.Angle4 * x + config.C4));
                }
                break;
        }

        return result;
    }

    /**
     * A hit found by the base test is narrowed to one line, the first line tested first, and
     * recorded in hitTestedRuler; a miss, or a hit on neither line, leaves the previous value in
     * place.
     */
    @Override
    public boolean hitTest(LeadPointD pt, double tolerance) {
        boolean result = super.hitTest(pt, tolerance);

        if (result) {
            if (Utils.hitTestLine(getFirstStartPoint(), getFirstEndPoint(), pt, tolerance, false)) {
                hitTestedRuler = FIRST_RULER_HIT_TEST_OBJECT;
            } else if (Utils.hitTestLine(getSecondStartPoint(), getSecondEndPoint(), pt, tolerance, false)) {
                hitTestedRuler = SECOND_RULER_HIT_TEST_OBJECT;
            }
        }

        return result;
    }

    public void setFirstStartPoint(LeadPointD newVal) {
        LeadPointCollection items = getPoints();
        LeadPointD oldVal = items.get(0);

        // Make sure the values are not the same
        if (!oldVal.equals(newVal)) {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "FirstStartPoint", PropertyChangedStatus.BEFORE, oldVal, newVal);
            onPropertyChanged(e);
            if (!e.getCancel()) {
                e.setStatus(PropertyChangedStatus.AFTER);
                items.set(0, newVal);
                onPropertyChanged(e);
            }
        }
    }

    /**
     * Relies entirely on the base clone; the cast yields null when that clone is not an
     * AnnCrossProductObject.
     */
    @Override
    public AnnObject clone() {
        AnnCrossProductObject result;

        // Use base clone implementation
        AnnObject baseClone = super.clone();
        AnnCrossProductObject _result = (AnnCrossProductObject)(baseClone instanceof AnnCrossProductObject ? baseClone : null);
        result = _result;

        return result;
    }

    /**
     * Moves one end, 0 to 3, to pt projected onto its current line, so the end slides along the
     * line instead of leaving it; slot 4 is not recomputed here, and locked objects are not
     * changed.
     */
    public void updatePoint(int pointIndex, LeadPointD pt) {
        if (isLocked()) return;

        // The range check comes before getConstrainedPoint, whose default branch would otherwise
        // take any other index.
        if (pointIndex < 0 || pointIndex > 3)
            ExceptionHelper.argumentOutOfRangeException("pointIndex", pointIndex, "Must be a value between 0 and 3");

        LeadPointD constrainedPoint = getConstrainedPoint(pointIndex, pt);

        switch (pointIndex) {
            case 0:
                setFirstStartPoint(constrainedPoint);
                break;

            case 1:
                setFirstEndPoint(constrainedPoint);
                break;

            case 2:
                setSecondStartPoint(constrainedPoint);
                break;

            case 3:
                setSecondEndPoint(constrainedPoint);
                break;
        }
    }

    public void moveLine(int lineIndex, double dx, double dy) {
        if (isLocked()) return;

        if (lineIndex < 0 || lineIndex > 1) {
            ExceptionHelper.argumentOutOfRangeException("lineIndex", lineIndex, "Must be a value between 0 and 1");
        }

        LeadPointD[] points = new LeadPointD[2];
        points[0] = lineIndex == 0 ? getFirstStartPoint() : getSecondStartPoint();
        points[1] = lineIndex == 0 ? getFirstEndPoint() : getSecondEndPoint();

        points = AnnTransformer.translatePoints(points, dx, dy);

        if (lineIndex == 0) {
            setFirstStartPoint(points[0]);
            setFirstEndPoint(points[1]);
        } else {
            setSecondStartPoint(points[0]);
            setSecondEndPoint(points[1]);
        }

        // The rotate center follows only the first line
        if (!getRotateCenter().isEmpty() && lineIndex == 0) {
            // Change the rotate center
            LeadPointD pt = getRotateCenter().clone();
            // Shifted by the same dx, dy so the center keeps its place relative to the moved first
            // line.
            pt.setX(pt.getX() + dx);
            pt.setY(pt.getY() + dy);
            setRotateCenter(pt);
        }

        // Runs after both ends are stored, so the crossing is solved from the moved line.
        updateIntersectionPoint();
    }

    public void setSecondEndPoint(LeadPointD newVal) {
        LeadPointCollection items = getPoints();
        LeadPointD oldVal = items.get(3);

        // Make sure the values are not the same
        if (!oldVal.equals(newVal)) {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "SecondEndPoint", PropertyChangedStatus.BEFORE, oldVal, newVal);
            onPropertyChanged(e);
            if (!e.getCancel()) {
                e.setStatus(PropertyChangedStatus.AFTER);
                items.set(3, newVal);
                onPropertyChanged(e);
            }
        }
    }

    public void setFirstEndPoint(LeadPointD newVal) {
        LeadPointCollection items = getPoints();
        LeadPointD oldVal = items.get(1);

        // Make sure the values are not the same
        if (!oldVal.equals(newVal)) {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "FirstEndPoint", PropertyChangedStatus.BEFORE, oldVal, newVal);
            onPropertyChanged(e);
            if (!e.getCancel()) {
                e.setStatus(PropertyChangedStatus.AFTER);
                items.set(1, newVal);
                onPropertyChanged(e);
            }
        }
    }

    public LeadPointD getIntersectionPoint() {
        return getPoints().get(4);
    }

    /**
     * Sums both rulers, each measured by RulerHelper with this object's mapper and DPI and scaled
     * by charHeight; a charHeight of zero or less counts as 1. Raw lengths 10 and 6 with
     * charHeight 2 give 32.
     */
    @Override
    public LeadLengthD getRulerLength(double charHeight) {
        if (charHeight <= 0) {
            charHeight = 1;
        }

        LeadPointD[] points = new LeadPointD[2];
        points[0] = getFirstStartPoint();
        points[1] = getFirstEndPoint();

        double len1 = charHeight * RulerHelper.getRulerLength(points, getMapper(), getDpiX(), getDpiY());
        // The same array is reused for the second line once the first measurement is taken.
        points[0] = getSecondStartPoint();
        points[1] = getSecondEndPoint();
        double len2 = charHeight * RulerHelper.getRulerLength(points, getMapper(), getDpiX(), getDpiY());

        return new LeadLengthD(len1 + len2);
    }

    /**
     * Empty until a hit test lands on one of the lines.
     */
    public String getHitTestedRuler() {
        return hitTestedRuler;
    }

    public LeadPointD getSecondEndPoint() {
        return getPoints().get(3);
    }

    public LeadPointD getFirstStartPoint() {
        return getPoints().get(0);
    }

    public void setSecondStartPoint(LeadPointD newVal) {
        LeadPointCollection items = getPoints();
        LeadPointD oldVal = items.get(2);

        // Make sure the values are not the same
        if (!oldVal.equals(newVal)) {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "SecondStartPoint", PropertyChangedStatus.BEFORE, oldVal, newVal);
            onPropertyChanged(e);
            if (!e.getCancel()) {
                e.setStatus(PropertyChangedStatus.AFTER);
                items.set(2, newVal);
                onPropertyChanged(e);
            }
        }
    }

    public LeadPointD getFirstEndPoint() {
        return getPoints().get(1);
    }

    @Override
    protected AnnObject create() {
        return new AnnCrossProductObject();
    }

    @Override
    public String getFriendlyName() {
        return "Cross Product";
    }

    @Override
    public boolean getSupportsFill() {
        return false;
    }
}
