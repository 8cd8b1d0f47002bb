package belvira.annotations.engine;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belvira.LeadDoubleTools;
import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.Platform;
import belvira.RasterColor;
import belvira.internal.LeadPlatform;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Static (Shared) methods Helpers functions
 * @lead.nodoc
 */
public final class Utils {

    public static final double DOUBLE_DELTA = 0.000001;
    public static final double CLOUD_STYLE_RADIUS = 4.6;
    public static final double PI = Math.PI;
    public static final double EXTRA_CLOUD_STYLE_RADIOS = 8.66;
    private static AnnCheckModifierCallback checkModifierCallback;

    //these dictionaries store values from java enums
    private static HashMap<String, Integer> fontStyleValues;
    private static HashMap<String, Integer> fontStretchValues;
    private static HashMap<String, Integer> fontWeightValues;
    private static HashMap<String, Integer> strokeLineCapValues;
    private static HashMap<String, Integer> strokeLineJoinValues;
    private static HashMap<String, Integer> rubberStampTypeValues;
    private static HashMap<String, Integer> unitValues;
    private static HashMap<String, Integer> verticalAlignmentValues;
    private static HashMap<String, Integer> horizontalAlignmentValues;
    private static HashMap<String, Integer> fillRuleValues;
    private static HashMap<String, Integer> angularUnitValues;
    private static HashMap<String, Integer> textRotateValues;
    private static HashMap<String, Integer> strokeAlignmentValues;
    private static HashMap<String, Integer> hatchStyleValues;
    private static HashMap<String, Integer> linearGradientModeValues;
    static String DEFAULT_FONT = "SERIF";
    static int DEFAULT_LABEL_FONT_SIZE = 16;


    static {

        fontStyleValues = new HashMap<String, Integer>();
        // The keys are the text forms read and written by enumParse and enumToString, so renaming
        // one changes the serialized text.
        fontStyleValues.put("Normal", AnnFontStyle.NORMAL.getValue());
        fontStyleValues.put("Italic", AnnFontStyle.ITALIC.getValue());
        fontStyleValues.put("Oblique", AnnFontStyle.OBLIQUE.getValue());

        fontStretchValues = new HashMap<String, Integer>();
        fontStretchValues.put("Normal", AnnFontStretch.NORMAL.getValue());
        fontStretchValues.put("UltraCondensed", AnnFontStretch.ULTRA_CONDENSED.getValue());
        fontStretchValues.put("ExtraCondensed", AnnFontStretch.EXTRA_CONDENSED.getValue());
        fontStretchValues.put("Condensed", AnnFontStretch.CONDENSED.getValue());
        fontStretchValues.put("SemiCondensed", AnnFontStretch.SEMI_CONDENSED.getValue());
        fontStretchValues.put("SemiExpanded", AnnFontStretch.SEMI_EXPANDED.getValue());
        fontStretchValues.put("Expanded", AnnFontStretch.EXPANDED.getValue());
        fontStretchValues.put("ExtraExpanded", AnnFontStretch.EXTRA_EXPANDED.getValue());
        fontStretchValues.put("UltraExpanded", AnnFontStretch.ULTRA_EXPANDED.getValue());

        fontWeightValues = new HashMap<String, Integer>();
        fontWeightValues.put("Normal", AnnFontWeight.NORMAL.getValue());
        fontWeightValues.put("Thin", AnnFontWeight.THIN.getValue());
        fontWeightValues.put("ExtraLight", AnnFontWeight.EXTRA_LIGHT.getValue());
        fontWeightValues.put("Light", AnnFontWeight.LIGHT.getValue());
        fontWeightValues.put("Medium", AnnFontWeight.MEDIUM.getValue());
        fontWeightValues.put("SemiBold", AnnFontWeight.SEMI_BOLD.getValue());
        fontWeightValues.put("Bold", AnnFontWeight.BOLD.getValue());
        fontWeightValues.put("ExtraBold", AnnFontWeight.EXTRA_BOLD.getValue());
        fontWeightValues.put("Black", AnnFontWeight.BLACK.getValue());
        fontWeightValues.put("ExtraBlack", AnnFontWeight.EXTRA_BLACK.getValue());

        strokeLineCapValues = new HashMap<String, Integer>();
        strokeLineCapValues.put("Flat", AnnStrokeLineCap.FLAT.getValue());
        strokeLineCapValues.put("Square", AnnStrokeLineCap.SQUARE.getValue());
        strokeLineCapValues.put("Round", AnnStrokeLineCap.ROUND.getValue());
        strokeLineCapValues.put("Triangle", AnnStrokeLineCap.TRIANGLE.getValue());

        strokeLineJoinValues = new HashMap<String, Integer>();
        strokeLineJoinValues.put("Miter", AnnStrokeLineJoin.MITER.getValue());
        strokeLineJoinValues.put("Bevel", AnnStrokeLineJoin.BEVEL.getValue());
        strokeLineJoinValues.put("Round", AnnStrokeLineJoin.ROUND.getValue());
        strokeLineJoinValues.put("MiterClipped", AnnStrokeLineJoin.MITER_CLIPPED.getValue());

        rubberStampTypeValues = new HashMap<String, Integer>();
        rubberStampTypeValues.put("StampApproved", AnnRubberStampType.STAMP_APPROVED.getValue());
        rubberStampTypeValues.put("StampAssigned", AnnRubberStampType.STAMP_ASSIGNED.getValue());
        rubberStampTypeValues.put("StampChecked", AnnRubberStampType.STAMP_CHECKED.getValue());
        rubberStampTypeValues.put("StampClient", AnnRubberStampType.STAMP_CLIENT.getValue());
        rubberStampTypeValues.put("StampCopy", AnnRubberStampType.STAMP_COPY.getValue());
        rubberStampTypeValues.put("StampDraft", AnnRubberStampType.STAMP_DRAFT.getValue());
        rubberStampTypeValues.put("StampExtended", AnnRubberStampType.STAMP_EXTENDED.getValue());
        rubberStampTypeValues.put("StampFax", AnnRubberStampType.STAMP_FAX.getValue());
        rubberStampTypeValues.put("StampFaxed", AnnRubberStampType.STAMP_FAXED.getValue());
        rubberStampTypeValues.put("StampImportant", AnnRubberStampType.STAMP_IMPORTANT.getValue());
        rubberStampTypeValues.put("StampInvoice", AnnRubberStampType.STAMP_INVOICE.getValue());
        rubberStampTypeValues.put("StampNotice", AnnRubberStampType.STAMP_NOTICE.getValue());
        rubberStampTypeValues.put("StampOfficial", AnnRubberStampType.STAMP_OFFICIAL.getValue());
        rubberStampTypeValues.put("StampOnFile", AnnRubberStampType.STAMP_ON_FILE.getValue());
        rubberStampTypeValues.put("StampPaid", AnnRubberStampType.STAMP_PAID.getValue());
        rubberStampTypeValues.put("StampPassed", AnnRubberStampType.STAMP_PASSED.getValue());
        rubberStampTypeValues.put("StampPending", AnnRubberStampType.STAMP_PENDING.getValue());
        rubberStampTypeValues.put("StampProcessed", AnnRubberStampType.STAMP_PROCESSED.getValue());
        rubberStampTypeValues.put("StampReceived", AnnRubberStampType.STAMP_RECEIVED.getValue());
        rubberStampTypeValues.put("StampRejected", AnnRubberStampType.STAMP_REJECTED.getValue());
        rubberStampTypeValues.put("StampRelease", AnnRubberStampType.STAMP_RELEASE.getValue());
        rubberStampTypeValues.put("StampSent", AnnRubberStampType.STAMP_SENT.getValue());
        rubberStampTypeValues.put("StampShipped", AnnRubberStampType.STAMP_SHIPPED.getValue());
        rubberStampTypeValues.put("StampTopSecret", AnnRubberStampType.STAMP_TOP_SECRET.getValue());
        rubberStampTypeValues.put("StampUrgent", AnnRubberStampType.STAMP_URGENT.getValue());
        rubberStampTypeValues.put("StampVoid", AnnRubberStampType.STAMP_VOID.getValue());

        unitValues = new HashMap<String, Integer>();
        unitValues.put("Unit", AnnUnit.UNIT.getValue());
        unitValues.put("Display", AnnUnit.DISPLAY.getValue());
        unitValues.put("Document", AnnUnit.DOCUMENT.getValue());
        unitValues.put("SmartEnglish", AnnUnit.SMART_ENGLISH.getValue());
        unitValues.put("SmartMetric", AnnUnit.SMART_METRIC.getValue());
        unitValues.put("Inch", AnnUnit.INCH.getValue());
        unitValues.put("Millimeter", AnnUnit.MILLIMETER.getValue());
        unitValues.put("Point", AnnUnit.POINT.getValue());
        unitValues.put("Feet", AnnUnit.FEET.getValue());
        unitValues.put("Yard", AnnUnit.YARD.getValue());
        unitValues.put("Micrometer", AnnUnit.MICROMETER.getValue());
        unitValues.put("Centimeter", AnnUnit.CENTIMETER.getValue());
        unitValues.put("Meter", AnnUnit.METER.getValue());
        unitValues.put("Twip", AnnUnit.TWIP.getValue());
        unitValues.put("Pixel", AnnUnit.PIXEL.getValue());
        unitValues.put("CustomUnit", AnnUnit.CUSTOM_UNIT.getValue());

        verticalAlignmentValues = new HashMap<String, Integer>();
        verticalAlignmentValues.put("Top", AnnVerticalAlignment.TOP.getValue());
        verticalAlignmentValues.put("Center", AnnVerticalAlignment.CENTER.getValue());
        verticalAlignmentValues.put("Bottom", AnnVerticalAlignment.BOTTOM.getValue());

        horizontalAlignmentValues = new HashMap<String, Integer>();
        horizontalAlignmentValues.put("Left", AnnHorizontalAlignment.LEFT.getValue());
        horizontalAlignmentValues.put("Center", AnnHorizontalAlignment.CENTER.getValue());
        horizontalAlignmentValues.put("Right", AnnHorizontalAlignment.RIGHT.getValue());

        fillRuleValues = new HashMap<String, Integer>();
        fillRuleValues.put("EvenOdd", AnnFillRule.EVEN_ODD.getValue());
        fillRuleValues.put("Nonzero", AnnFillRule.NONZERO.getValue());

        angularUnitValues = new HashMap<String, Integer>();
        angularUnitValues.put("Radian", AnnAngularUnit.RADIAN.getValue());
        angularUnitValues.put("Degree", AnnAngularUnit.DEGREE.getValue());

        textRotateValues = new HashMap<String, Integer>();
        textRotateValues.put("Rotate0", AnnTextRotate.ROTATE_0.getValue());
        textRotateValues.put("Rotate90", AnnTextRotate.ROTATE_90.getValue());
        textRotateValues.put("Rotate180", AnnTextRotate.ROTATE_180.getValue());
        textRotateValues.put("Rotate270", AnnTextRotate.ROTATE_270.getValue());
        textRotateValues.put("Rotate45", AnnTextRotate.ROTATE_45.getValue());
        textRotateValues.put("Rotate135", AnnTextRotate.ROTATE_135.getValue());
        textRotateValues.put("Rotate225", AnnTextRotate.ROTATE_225.getValue());
        textRotateValues.put("Rotate315", AnnTextRotate.ROTATE_315.getValue());

        strokeAlignmentValues = new HashMap<String, Integer>();
        strokeAlignmentValues.put("Center", AnnStrokeAlignment.CENTER.getValue());
        strokeAlignmentValues.put("Inset", AnnStrokeAlignment.INSET.getValue());

        hatchStyleValues = new HashMap<String, Integer>();
        hatchStyleValues.put("Horizontal", AnnHatchStyle.HORIZONTAL.getValue());
        hatchStyleValues.put("Vertical", AnnHatchStyle.VERTICAL.getValue());
        hatchStyleValues.put("ForwardDiagonal", AnnHatchStyle.FORWARD_DIAGONAL.getValue());
        hatchStyleValues.put("BackwardDiagonal", AnnHatchStyle.BACKWARD_DIAGONAL.getValue());
        hatchStyleValues.put("Cross", AnnHatchStyle.CROSS.getValue());
        hatchStyleValues.put("DiagonalCross", AnnHatchStyle.DIAGONAL_CROSS.getValue());
        hatchStyleValues.put("Percent05", AnnHatchStyle.PERCENT_05.getValue());
        hatchStyleValues.put("Percent10", AnnHatchStyle.PERCENT_10.getValue());
        hatchStyleValues.put("Percent20", AnnHatchStyle.PERCENT_20.getValue());
        hatchStyleValues.put("Percent25", AnnHatchStyle.PERCENT_25.getValue());
        hatchStyleValues.put("Percent30", AnnHatchStyle.PERCENT_30.getValue());
        hatchStyleValues.put("Percent40", AnnHatchStyle.PERCENT_40.getValue());
        hatchStyleValues.put("Percent50", AnnHatchStyle.PERCENT_50.getValue());
        hatchStyleValues.put("Percent60", AnnHatchStyle.PERCENT_60.getValue());
        hatchStyleValues.put("Percent70", AnnHatchStyle.PERCENT_70.getValue());
        hatchStyleValues.put("Percent80", AnnHatchStyle.PERCENT_80.getValue());
        hatchStyleValues.put("Percent90", AnnHatchStyle.PERCENT_90.getValue());

        linearGradientModeValues = new HashMap<String, Integer>();
        linearGradientModeValues.put("Horizontal", AnnLinearGradientMode.HORIZONTAL.getValue());
        linearGradientModeValues.put("Vertical", AnnLinearGradientMode.VERTICAL.getValue());
        linearGradientModeValues.put("Diagonal", AnnLinearGradientMode.DIAGONAL.getValue());

        // Choose correct values for the platform
        if (!Platform.isAndroid()) {
            DEFAULT_FONT = "Arial";
            DEFAULT_LABEL_FONT_SIZE = 11;
        }

    }

    /**
     * Calculate the spline points for an array of points
     *
     * @param points the points used to calculate the spline
     * @param tension the spline tension
     * @return the sline curve
     */
    public static LeadPointD[] splineCurve(LeadPointD[] points, double tension) {
        // cardinal spline
        List<LeadPointD> buffer = new ArrayList<LeadPointD>();

        // With exactly two points, each endpoint is repeated as its own outer control point,
        // giving one segment of 20 samples.
        if (points.length == 2) {

            LeadPointD[] curve = calculateSplineCurve(points[0], points[0], points[1], points[1], tension);

            if (curve != null) {
                for (int i = 0; i < curve.length; i++) {
                    buffer.add(curve[i]);
                }
            }
        } else {
            LeadPointD[] curve;
            // For three or more points there are n - 1 segments of 20 samples each. The first and
            // last segments repeat the end point as the missing outer control point. With three
            // points, the segments use (p0,p0,p1,p2) and (p0,p1,p2,p2).
            for (int i = 0; i < points.length - 1; i++) {
                if (i == 0) {
                    curve = calculateSplineCurve(
                            points[0],
                            points[0],
                            points[1],
                            points[2],
                            tension);
                } else {
                    if (i == points.length - 2) {
                        curve = calculateSplineCurve(
                                points[i - 1],
                                points[i],
                                points[i + 1],
                                points[i + 1],
                                tension);
                    } else {
                        curve = calculateSplineCurve(
                                points[i - 1],
                                points[i],
                                points[i + 1],
                                points[i + 2],
                                tension);
                    }
                }
                for (int j = 0; j < curve.length; j++) {
                    buffer.add(curve[j]);
                }
            }
        }

        // With zero or one point no segment is built, and the result is null rather than an empty
        // array.
        return buffer.size() > 0 ? buffer.toArray(new LeadPointD[0]) : null;
    }

    /**
     * Read a line ending style from an XML element
     *
     * @param serializeOptions the deserialize options
     * @param parent the object that will use the style element
     * @param document the xml document
     * @param node the xml node
     * @param elementName the xml element name
     * @return the object style
     */
    public static AnnLineEnding readEndingStyle(AnnDeserializeOptions serializeOptions, AnnObject parent, Document document, Node node, String elementName) {
        AnnLineEnding style = null;

        Node element = AnnXmlHelper.getFirstMatchingChild(document, elementName, node);

        // A missing element returns null and leaves the parent untouched.
        if (element != null) {
            style = AnnXmlHelper.readEndingStyleElement(document, element, null);

            // When the element itself cannot produce a style, listeners get a deserialize event
            // first, carrying the StyleId, or "-1000" when none is present. The parent's current
            // style is then filled from the element.
            if (style == null) {
                AnnSerializeObjectEvent args = AnnSerializeObjectEvent.create(
                        parent, // source
                        AnnXmlHelper.readStringElement(document, "StyleId", element, "-1000"),
                        parent,
                        null);

                if (serializeOptions != null) {
                    serializeOptions.onDeserializeObject(args);
                }

                // A polyline parent supplies its existing start or end ending. Any other parent
                // must be an AnnTextPointerObject, or the cast throws.
                AnnPolylineObject lineObject = parent instanceof AnnPolylineObject ? (AnnPolylineObject) parent : null;

                if (lineObject != null) {
                    style = elementName == "StartLineStyle" ? lineObject.getStartStyle() : lineObject.getEndStyle();
                } else {
                    style = ((AnnTextPointerObject) parent).getPointerStyle();
                }
            }

            if (style != null) {
                style.deserialize(serializeOptions, element, document);
            }
        }

        return style;
    }

    /**
     * Get the container offset
     *
     * @param automationControl the current automation control
     * @param container the target container
     * @return the offset
     */
    public static LeadPointD getAutomationOffset(IAnnAutomationControl automationControl, AnnContainer container) {
        return container.getOffset();
    }

    /**
     * Check the angle to be a right angle
     *
     * @param angle the angle
     * @return true if right angle
     */
    public static boolean isRightAngle(double angle) {
        // Normalizing first lets -90 or 450 match the 270 and 90 checks.
        angle = normalizeAngle(angle);
        return (LeadDoubleTools.areClose(angle, 0.0) ||
                LeadDoubleTools.areClose(angle, 90.0) ||
                LeadDoubleTools.areClose(angle, 180.0) ||
                LeadDoubleTools.areClose(angle, 270.0));
    }

    /**
     * Get the intersection point of 2 lines
     *
     * @param firstPoint1 first point in the first line
     * @param firstPoint2 second point in the first line
     * @param secondPoint1 first point in the second line
     * @param secondPoint2 second point in the second line
     * @return the intersection point or LeadPointD.getEmpty() if two lines are vertical
     */
    public static LeadPointD intersect(LeadPointD firstPoint1, LeadPointD firstPoint2, LeadPointD secondPoint1, LeadPointD secondPoint2) {
        double x, y;

        LeadPointD unit1 = getUnitVector(firstPoint1, firstPoint2);
        LeadPointD unit2 = getUnitVector(secondPoint1, secondPoint2);

        // Slopes come from the unit direction vectors. A vertical line has x = 0 and gives
        // +Infinity or -Infinity; isInfinite catches both signs.
        double a = unit1.getY() / unit1.getX();
        double b = unit2.getY() / unit2.getX();

        //both lines are vertical - no intersection
        if (Double.isInfinite(b) && Double.isInfinite(a)) {
            return LeadPointD.getEmpty();
        }

        //second line is vertical
        if (Double.isInfinite(b)) {
            x = secondPoint1.getX();
            y = firstPoint1.getY() + a * (x - firstPoint1.getX());
        } else {
            //first line is vertical
            if (Double.isInfinite(a)) {
                x = firstPoint1.getX();
                y = secondPoint1.getY() + b * (x - secondPoint1.getX());
            }
            //lines are parallel - no intersection
            else if (a == b) {
                x = Double.NaN;
                y = Double.NaN;
            } else {
                // Solves y1 + a(x - x1) = y2 + b(x - x2) for x. For the line through (0,0),(1,1)
                // (a = 1) and the line through (0,2),(1,1) (b = -1), x = -2 / -2 = 1 and y = 1.
                x = (firstPoint1.getY() - secondPoint1.getY() + b * secondPoint1.getX() - a * firstPoint1.getX()) / (b - a);
                y = firstPoint1.getY() + a * (x - firstPoint1.getX());
            }
        }

        return new LeadPointD(x, y);
    }

    /**
     * Get extended point after applying key modifiers
     *
     * @param startPoint the start point
     * @param point the mouse point
     * @param ctrlHeld true to keep the difference in X and Y the same
     * @param shiftHeld true to restrict movement to vertical, horizontal or
     * diagonal
     * @param altHeld true to restrict movement to only vertical or only
     * horizontal
     * @return the adjusted point
     */
    public static LeadPointD getExtendedPoint(LeadPointD startPoint, LeadPointD point, boolean ctrlHeld, boolean shiftHeld, boolean altHeld) {
        // resultPoint is the same object as point, so every branch below changes the caller's
        // point in place and then returns it. Only one modifier applies: ctrl wins over shift, and
        // shift wins over alt.
        LeadPointD resultPoint = point;

        double diffX = point.getX() - startPoint.getX();
        double diffY = point.getY() - startPoint.getY();
        double diffXa = Math.abs(diffX);
        double diffYa = Math.abs(diffY);

        if (ctrlHeld) {
            // Ctrl grows the smaller offset until |dx| equals |dy|. From start (0,0), the point
            // (10,30) gives x = 10 - (10 - 30) = 30, so the result is (30,30). The point (-10,30)
            // gives x = -10 + (-20) = -30.
            if (diffXa < diffYa) {
                if (resultPoint.getX() > startPoint.getX()) {
                    resultPoint.setX(resultPoint.getX() - (diffXa - diffYa));
                } else {
                    resultPoint.setX(resultPoint.getX() + (diffXa - diffYa));
                }
            } else if (diffXa > diffYa) {
                if (resultPoint.getY() > startPoint.getY()) {
                    resultPoint.setY(resultPoint.getY() - (diffYa - diffXa));
                } else {
                    resultPoint.setY(resultPoint.getY() + (diffYa - diffXa));
                }
            }
        } else if (shiftHeld) {
            // atan2 is given (x, y) here rather than (y, x), so the angle is measured from the
            // vertical axis. Both inputs are absolute values, so the angle is between 0 and PI/2.
            // Below PI/8 (22.5°) the drag counts as vertical. From PI/8 up to 3*PI/8 (67.5°) it
            // snaps to a diagonal. Anything wider counts as horizontal.
            double angle = Math.atan2(diffXa, diffYa);
            if (angle < 0.125 * PI) {
                resultPoint.setX(startPoint.getX());
            } else if (angle < 0.375 * PI) {
                // The diagonal offset keeps the drag length: distance / sqrt(2), truncated to a
                // whole number. For a drag of (30, 40) the length is 50, so width = (int)
                // sqrt(1250) = 35 and the point lands 35 units along each axis.
                int width = (int) Math.sqrt((diffXa * diffXa + diffYa * diffYa) / 2);
                // up
                if (diffY * diffX > 0) {
                    if (diffX < 0) {
                        width = -1 * width;
                    }
                    resultPoint.setX(startPoint.getX() + width);
                    resultPoint.setY(startPoint.getY() + width);
                    // down
                } else {
                    if (diffX < 0) {
                        resultPoint.setX(startPoint.getX() - width);
                        resultPoint.setY(startPoint.getY() + width);
                    } else {
                        resultPoint.setX(startPoint.getX() + width);
                        resultPoint.setY(startPoint.getY() - width);
                    }
                }
            } else {
                resultPoint.setY(startPoint.getY());
            }
        } else if (altHeld) {
            // Alt pins X to the start, so only vertical movement survives.
            resultPoint.setX(startPoint.getX());
        }

        return resultPoint;
    }

    /**
     * Calculate the spline points for a closed spline an array of points
     *
     * @param points the points used to calculate the spline
     * @param tension the spline tension
     * @return the sline curve
     */
    public static LeadPointD[] splineClosedCurve(LeadPointD[] points, double tension) {
        // cardinal spline
        List<LeadPointD> buffer = new ArrayList<LeadPointD>();


        LeadPointD[] curve;
        // This needs at least three points, because the first segment reads points[2]. Indices
        // wrap around, so the last segment runs from the final point back to points[0] and the
        // curve is closed. The result has 20 * n samples; an empty input gives an empty array.
        for (int i = 0; i < points.length; i++) {
            if (i == 0) {
                curve = calculateSplineCurve(
                        points[points.length - 1],
                        points[0],
                        points[1],
                        points[2],
                        tension);
            } else if (i == points.length - 1) {
                curve = calculateSplineCurve(
                        points[i - 1],
                        points[i],
                        points[0],
                        points[1],
                        tension);
            } else if (i == points.length - 2) {
                curve = calculateSplineCurve(
                        points[i - 1],
                        points[i],
                        points[i + 1],
                        points[0],
                        tension);

            } else {
                curve = calculateSplineCurve(
                        points[i - 1],
                        points[i],
                        points[i + 1],
                        points[i + 2],
                        tension);
            }
            for (int j = 0; j < curve.length; j++) {
                buffer.add(curve[j]);
            }
        }

        return buffer.toArray(new LeadPointD[0]);
    }

    /**
     * Fix the point
     *
     * @param point Fix the point
     * @param mapper the point mapper
     * @param operations the fixed state operations
     * @return the current point after the operations
     */
    public static LeadPointD fixPoint(LeadPointD point, AnnContainerMapper mapper, int operations) {
        LeadPointD curPoint = point;
        // operations is a bit set. Scrolling is applied first, and zooming then works on the
        // scroll-adjusted point.
        if ((operations & AnnFixedStateOperations.SCROLLING.getValue()) == AnnFixedStateOperations.SCROLLING.getValue()) {

            mapper.pointFromContainerCoordinates(point, AnnFixedStateOperations.NONE.getValue());
            LeadPointD startPoint = mapper.pointToContainerCoordinates(new LeadPointD(0, 0));
            LeadPointD scroll = mapper.pointToContainerCoordinates(
                        new LeadPointD(mapper.getScrollOffset().getX(), mapper.getScrollOffset().getY()));

            // The scroll offset is mapped into container coordinates relative to where (0,0) maps,
            // and that difference is removed from the point.
            curPoint = subtractPoint(point, subtractPoint(scroll, startPoint));

        }
        if ((operations & AnnFixedStateOperations.ZOOMING.getValue()) == AnnFixedStateOperations.ZOOMING.getValue()) {
            LeadPointD oldPoint = mapper.pointFromContainerCoordinates(curPoint, AnnFixedStateOperations.NONE.getValue());
            LeadPointD newPoint = mapper.pointFromContainerCoordinates(curPoint, AnnFixedStateOperations.ZOOMING.getValue());

            // If mapping with and without ZOOMING gives the same point, zoom has no effect and the
            // point is returned unchanged.
            if (oldPoint.equals(newPoint)) {
                return point; // already fixed
            }

            LeadMatrix trans = mapper.getTransform();
            newPoint = AnnTransformer.translatePoint(newPoint, -1 * trans.getOffsetX() / trans.getM11(), -1 * trans.getOffsetY() / trans.getM22());

            LeadMatrix invert = trans.clone();
            if (invert.hasInverse()) {
                invert.invert();
            }
            invert.translate(-1 * trans.getOffsetX() / trans.getM11(), -1 * trans.getOffsetY() / trans.getM22());

            LeadPointD movedPoint = AnnTransformer.translatePoint(oldPoint, invert.getOffsetX(), invert.getOffsetY());

            invert.translate(-1 * invert.getOffsetX(), -1 * invert.getOffsetY());

            movedPoint = mapper.internalPointToContainerCoordinates(movedPoint, invert);

            // The final scale is the ratio of the unzoomed to the zoomed mapping, computed
            // separately for X and Y.
            return AnnTransformer.scalePoint(movedPoint, oldPoint.getX() / newPoint.getX(),
                                             oldPoint.getY() / newPoint.getY());
        }

        return curPoint;
    }

    /**
     * Test if mouse point hits the drawn Bezier
     *
     * @param points the bezier points
     * @param startIndex the start index
     * @param mousePoint the mouse point
     * @param tolerance the tolerance
     * @return true if hit test passed
     */
    public static boolean hitTestBezier(LeadPointD[] points, int startIndex, LeadPointD mousePoint,
            double tolerance) {
        int sum = startIndex;
        double vx0 = points[sum + 0].getX();
        double vy0 = points[sum + 0].getY();
        double vx1 = points[sum + 1].getX();
        double vy1 = points[sum + 1].getY();
        double vx2 = points[sum + 2].getX();
        double vy2 = points[sum + 2].getY();
        double vx3 = points[sum + 3].getX();
        double vy3 = points[sum + 3].getY();
        // These coefficients write the cubic Bézier points[startIndex..startIndex+3] as a
        // polynomial in tb = 2t - 1, over the range -1 to 1. At tb = -1 the value is v0 and at tb
        // = 1 it is v3. startIndex + 3 must be a valid index.
        double ax = 0.125 * ((vx3 - vx2 - vx1 + vx0) * 3);
        double bx = 0.5 * (vx3 + vx0) - ax;
        double cx = 0.125 * ((vx1 - vx2) * 3 + vx3 - vx0);
        double dx = 0.5 * (vx3 - vx0) - cx;
        double ay = 0.125 * ((vy3 - vy2 - vy1 + vy0) * 3);
        double by = 0.5 * (vy3 + vy0) - ay;
        double cy = 0.125 * ((vy1 - vy2) * 3 + vy3 - vy0);
        double dy = 0.5 * (vy3 - vy0) - cy;

        boolean hit = false;
        LeadPointD pt1 = points[startIndex].clone();
        LeadPointD pt2 = new LeadPointD(0, 0);
        double t = 0.0;
        // The curve is treated as a chain of straight chords sampled about every 0.1 of t. Each
        // chord is tested as a bounded segment grown by the tolerance, and the loop stops at the
        // first chord that hits.
        while (t < 1.0 && !hit) {
            double tb = t * 2.0 - 1.0;
            double x = cx * tb * tb * tb + ax * tb * tb + dx * tb + bx;
            double y = cy * tb * tb * tb + ay * tb * tb + tb * dy + by;

            pt2.setX(x);
            pt2.setY(y);
            hit = hitTestLine(pt1, pt2, mousePoint, tolerance, true);
            if (!hit) {
                t += 0.1;
                // pt2 is reused and changed on every pass, so pt1 needs its own copy. Without the
                // clone, both ends of the next chord would be the same object.
                pt1 = pt2.clone();
            }
        }

        return hit;
    }

    /**
     * Return the text representation of the enum value
     *
     * @param type the enum type if java enum is passed the enum type is
     * ignored
     * @param value the enum value
     * @return the enum value text
     */
    public static String enumToString(Class<?> type, int value) {
        // Reverse lookup by linear scan. For types with a map, a value that is not in the map is
        // reported as out of range. For types without a map, the number itself is returned as
        // decimal text, which enumParse reads back.
        Map<String, Integer> enumMap = enumMapFor(type);
        if (enumMap != null) {
            for (String key : enumMap.keySet()) {
                if (enumMap.get(key).equals(value)) {
                    return key;
                }
            }

            ExceptionHelper.argumentOutOfRangeException("value", value, "Enum member not found");
        }

        // java enum
        return Integer.valueOf(value).toString();
    }

    /**
     * Calculate spline points
     *
     * @param p0 first point
     * @param p1 second point
     * @param p2 third point
     * @param p3 forth point
     * @param tension the tension
     * @return the spline points
     */
    public static LeadPointD[] calculateSplineCurve(LeadPointD p0, LeadPointD p1, LeadPointD p2, LeadPointD p3,
            double tension) {
        // cardinal spline

        int CARDINAL_NOOFPOINTS = 20;

        LeadPointD[] points = new LeadPointD[CARDINAL_NOOFPOINTS];

        for (int i1 = 0; i1 < CARDINAL_NOOFPOINTS; i1++) {
            points[i1] = new LeadPointD();
        }

        // This is the cardinal (Hermite) form. The tangent at p1 is tension*(p2 - p0) and the
        // tangent at p2 is tension*(p3 - p1). The segment runs from p1 at t = 0 to p2 at t = 1; p0
        // and p3 only shape the tangents.
        double xCard = tension * (p2.getX() - p0.getX());
        double yCard = tension * (p2.getY() - p0.getY());
        double xCard1 = tension * (p3.getX() - p1.getX());
        double yCard1 = tension * (p3.getY() - p1.getY());

        double ax = 2.0 * p1.getX() - 2.0 * p2.getX() + xCard + xCard1;
        double ay = 2.0 * p1.getY() - 2.0 * p2.getY() + yCard + yCard1;
        double bx = -3.0 * p1.getX() + 3.0 * p2.getX() - 2.0 * xCard - xCard1;
        double by = -3.0 * p1.getY() + 3.0 * p2.getY() - 2.0 * yCard - yCard1;
        double cx = xCard;
        double cy = yCard;
        double dx = p1.getX();
        double dy = p1.getY();

        for (int i1 = 0; i1 < CARDINAL_NOOFPOINTS; i1++) {
            // partial goes from 0 to 1 inclusive in 19 steps (i / 19). The first sample is exactly
            // p1 and the last is exactly p2, so consecutive segments repeat their shared joint
            // point.
            double partial = (double) i1 / (CARDINAL_NOOFPOINTS - 1);

            // The cast truncates toward zero, so every sample has whole-number coordinates; -2.7
            // becomes -2, not -3.
            int x = (int) ((ax * partial * partial * partial + bx * partial * partial + cx * partial + dx));
            int y = (int) ((ay * partial * partial * partial + by * partial * partial + cy * partial + dy));

            points[i1] = new LeadPointD(x, y);
        }

        return points;
    }

    /**
     * Get the enum map for a specific type
     *
     * @param type the enum type
     * @return the enum map
     */
    private static Map<String, Integer> enumMapFor(Class<?> type) {

        // Types are matched by Class identity. A new enum needs both a map filled in the static
        // block and a branch here, or it falls back to plain numbers.
        return (type == AnnFontStretch.class) ? fontStretchValues
                : (type == AnnFontStyle.class) ? fontStyleValues
                : (type == AnnFontWeight.class) ? fontWeightValues
                : (type == AnnStrokeLineCap.class) ? strokeLineCapValues
                : (type == AnnStrokeLineJoin.class) ? strokeLineJoinValues
                : (type == AnnRubberStampType.class) ? rubberStampTypeValues
                : (type == AnnUnit.class) ? unitValues
                : (type == AnnVerticalAlignment.class) ? verticalAlignmentValues
                : (type == AnnHorizontalAlignment.class) ? horizontalAlignmentValues
                : (type == AnnFillRule.class) ? fillRuleValues
                : (type == AnnAngularUnit.class) ? angularUnitValues
                : (type == AnnTextRotate.class) ? textRotateValues
                : (type == AnnStrokeAlignment.class) ? strokeAlignmentValues
                : (type == AnnHatchStyle.class) ? hatchStyleValues
                : (type == AnnLinearGradientMode.class) ? linearGradientModeValues
                : null // it may be a java enum in that case return null
                ;
    }

    /**
     * Get a rectangle that enclose a group of points
     *
     * @param points array of points
     * @return the rectangle that surrounds the points
     */
    public static LeadRectD getPointsBoundingRectangle(LeadPointD[] points) {
        // An empty array gives LeadRectD.getEmpty(); a null array throws on length. For
        // (5,1),(2,4) the result is x 2, y 1, width 3, height 3.
        LeadRectD rect = null;
        int count = points.length;

        if (count < 1) {
            return LeadRectD.getEmpty();
        } else {
            LeadPointD first = points[0];
            double left = first.getX();
            double top = first.getY();

            LeadPointD last = points[count - 1];
            double right = last.getX();
            double bottom = last.getY();

            for (LeadPointD p : points) {
                if (p.getX() < left) {
                    left = p.getX();
                }

                if (p.getY() < top) {
                    top = p.getY();
                }

                if (p.getX() > right) {
                    right = p.getX();
                }

                if (p.getY() > bottom) {
                    bottom = p.getY();
                }
            }

            rect = LeadRectD.create(left, top, Math.abs(left - right), Math.abs(top - bottom));
        }

        return rect;
    }

    /**
     * Gets the area of a set of points drawn counter-clockwise
     *
     * @param points the points
     * @return the area
     */
    public static double getAreaFromPoints(LeadPointD[] points) {
        double area = 0.0;
        if (points == null || points.length == 0) {
            return area;
        }

        LeadPointD first = points[0];
        LeadPointD last = first;
        for (int i = 1; i < points.length; i++) {
            LeadPointD leadPoint = points[i];
            // Shoelace terms written as x_i*y_(i-1) - x_(i-1)*y_i, which is the negative of the
            // usual order. For (0,0),(10,0),(10,10) the result is -50. With y growing downward, as
            // on screen, a clockwise order therefore gives a negative area.
            area += leadPoint.getX() * last.getY() - last.getX() * leadPoint.getY();
            last = leadPoint;
        }
        // The closing term joins the last point back to the first. A single point contributes x*y
        // - x*y = 0, so its area is 0.
        area += first.getX() * last.getY() - last.getX() * first.getY();
        area = area / 2.0;
        return area;
    }

    /**
     * Format a number using specific number of floating points
     *
     * @param format the format coded as follows: digits
     * @param value the value
     * @return the value as string using the required NumberFormat
     */
    public static String precisionFormat(double format, double value) {
        // The default locale's NumberFormat is used, so grouping and the decimal mark follow that
        // locale, e.g. "1,234.50" for format 2 and value 1234.5 in English. format is truncated to
        // a whole digit count.
        NumberFormat f = NumberFormat.getInstance();

        int digits = (int) format;
        f.setMinimumFractionDigits(digits);
        f.setMaximumFractionDigits(digits);
        return f.format(value);
    }

    /**
     * Get the unite vector by subtracting 2 points
     *
     * @param point1 first point
     * @param point2 second point
     * @return the unite vector
     */
    public static LeadPointD getUnitVector(LeadPointD point1, LeadPointD point2) {
        LeadPointD point = subtractPoint(point2, point1);
        double x = point.getX();
        double y = point.getY();

        // A zero-length vector gives the empty point instead of dividing by zero.
        if (x == 0.0 && y == 0.0) {
            return LeadPointD.getEmpty();
        }

        if (x == 0.0 && y > 0.0) {
            return new LeadPointD(0.0, 1.0);
        } // up

        if (x == 0.0 && y < 0.0) {
            return new LeadPointD(0.0, -1.0);
        } // down

        if (y == 0.0 && x > 0.0) {
            return new LeadPointD(1.0, 0.0);
        } // right

        if (y == 0.0 && x < 0.0) {
            return new LeadPointD(-1.0, 0.0);
        } // left

        // Example: (3,4) has magnitude 5, giving (0.6, 0.8).
        double mag = Math.sqrt(x * x + y * y);
        return new LeadPointD(x / mag, y / mag);
    }

    /**
     * Check if keys are pressed using the check modifier callback
     *
     * @param keys the keys to check
     * @return true if keys are held
     */
    public static boolean checkModifierKey(AnnKeys keys) {
        if (keys == AnnKeys.NONE) {
            return false;
        }

        // NONE never reaches the callback. With no callback set, no modifier counts as held.
        if (checkModifierCallback != null) {
            return checkModifierCallback.CheckModifier(keys);
        } else {
            return false;
        }
    }

    /**
     * Restore the object to initial state
     *
     * @return the redraw rectangle
     */
    public static LeadRectD restoreRedactAndroid(IAnnAutomationControl automationControl, AnnContainer container, AnnRedactionObject automationLastRedactionElement) {
        LeadRectD rect = LeadRectD.getEmpty();

        if (automationLastRedactionElement != null) {
            automationLastRedactionElement.restore(automationControl.getAutomationDataProvider(), container);

        }
        return rect;
    }

    /**
     * Get a rectangle that contains 2 points
     *
     * @param point1 first point
     * @param point2 second point
     * @return the rectangle that surrounds both points
     */
    public static LeadRectD getBoundingRectangle(LeadPointD point1, LeadPointD point2) {
        // Corners are normalized, so the points can come in any order.
        double left = Math.min(point1.getX(), point2.getX());
        double top = Math.min(point1.getY(), point2.getY());
        double right = Math.max(point1.getX(), point2.getX());
        double bottom = Math.max(point1.getY(), point2.getY());

        return new LeadRectD(left, top, Math.abs(right - left), Math.abs(bottom - top));
    }

    /**
     * Subtract 2 points
     *
     * @param fromPoint point to subtract from
     * @param toPoint the point to subtract
     * @return the result of the subtraction
     */
    public static LeadPointD subtractPoint(LeadPointD fromPoint, LeadPointD toPoint) {
        // If either point is empty the result is (0,0), not their difference; callers that test
        // for emptiness rely on this.
        if (toPoint.isEmpty() || fromPoint.isEmpty()) {
            return new LeadPointD(0, 0);
        }

        LeadPointD result = new LeadPointD();
        result.setX(fromPoint.getX() - toPoint.getX());
        result.setY(fromPoint.getY() - toPoint.getY());
        return result;
    }

    /**
     * Return the unit vector perpendicular to an unit vector
     *
     * @param point1 the first point
     * @param point2 the second point
     * @return the perpendicular unit vector
     */
    public static LeadPointD getUnitVectorPerpendicular(LeadPointD point1, LeadPointD point2) {
        LeadPointD point = getUnitVector(point1, point2);
        // (x, y) turns into (y, -x), a quarter turn; (1,0) becomes (0,-1), which points up when y
        // grows downward. An empty vector stays empty.
        return point.isEmpty() ? point : new LeadPointD(point.getY(), -(point.getX()));

    }

    /**
     * Compare 2 strings, optionally ignoring case
     *
     * @param source the first string
     * @param target the second string
     * @param ignoreCase true to ignore case
     * @return true if both strings are equal
     */
    public static boolean compare(String source, String target, boolean ignoreCase) {
        // A null source or target throws in either mode.
        if (ignoreCase) {
            return (toLowerCase(source).compareTo(toLowerCase(target)) == 0);
        } else {
            return (source.compareTo(target) == 0);
        }
    }

    /**
     * Check the data provider to be valid and can read and write
     *
     * @param automationControl the current automation control
     * @return tue if can read and write
     */
    public static boolean dataProviderCanReadWrite(IAnnAutomationControl automationControl) {
        // Checks are short-circuited, so a null control or provider gives false without a
        // NullPointerException.
        return (automationControl != null && automationControl.getAutomationDataProvider() != null
                && automationControl.getAutomationDataProvider().canRead() && automationControl.getAutomationDataProvider().canWrite());
    }

    /**
     * Check if a container mapper has fliped transformations
     *
     * @param mapper the container mapper
     * @return -1 if the mapper has a flip transformation, otherwise 1
     */
    public static int isFlipedReveresd(AnnContainerMapper mapper) {
        LeadMatrix userTransform = mapper.getTransform();
        double transX = userTransform.getM11();
        double transY = userTransform.getM22();
        if (transX == 0 || transY == 0) {
            return 1;
        }
        // Multiplies the signs of M11 and M22. Exactly one mirrored axis gives -1 (M11 = -2, M22 =
        // 3). Two mirrored axes, or a zero on the diagonal as in a 90° rotation, give 1.
        return (int) ((transX / (Math.abs(transX))) * (transY / Math.abs(transY)));
    }

    /**
     * Check if mouse point hits a line
     *
     * @param first first point of the line
     * @param second second point of the line
     * @param point mouse point
     * @param tolerance tolerance
     * @param outsideOnly true to check if point is on the segment only
     */
    public static boolean hitTestLine(LeadPointD first, LeadPointD second, LeadPointD point, double tolerance,
            boolean outsideOnly) {
        boolean hit = false;

        // With outsideOnly, the segment's bounding box grown by the tolerance must contain the
        // point. Without it, the test is against the infinite line through both points.
        if (outsideOnly) {
            double left = Math.min(first.getX(), second.getX()) - tolerance;
            double top = Math.min(first.getY(), second.getY()) - tolerance;
            double right = Math.max(first.getX(), second.getX()) + tolerance;
            double bottom = Math.max(first.getY(), second.getY()) + tolerance;

            if (!(point.getX() >= left && point.getX() <= right && point.getY() >= top && point.getY() <= bottom)) {
                return false;
            }
        }

        if (!first.isEmpty() && !second.isEmpty()) {
            LeadPointD unit = getUnitVector(first, second);

            // get perpendicular1
            double testPerpendicular = (point.getY() - first.getY()) * unit.getX() - (point.getX() - first.getX()) * unit.getY();

            if (testPerpendicular >= -tolerance && testPerpendicular <= tolerance) {
                hit = true;
            }
        }

        return hit;

    }

    /**
     * Checks if a point lies inside simple polygon area
     *
     * @param points the points of the polygon
     * @param point the point to check
     * @return true if point lies inside the polygon
     */
    public static boolean hitTestPolygonArray(LeadPointD[] points, LeadPointD point) {
        if (points == null || points.length == 0) {
            return false;
        }

        int N = points.length;
        boolean inside = false;
        double x = point.getX();
        double y = point.getY();
        // Even-odd ray casting: each edge crossed by a ray going right from the point flips
        // inside. q starts at N - 1, so the closing edge from the last point to the first is
        // included. For the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the right
        // edge flips it, so the result is true.
        for (int i = 0, q = N - 1; i < N; q = i++) {
            LeadPointD pi = points[i];
            LeadPointD pg = points[q];
            // An edge counts only when its ends lie on opposite sides of y. This also guarantees
            // pg.y != pi.y, so the division on the next line never divides by zero. Points exactly
            // on an edge may land on either side.
            if ((pi.getY() > y) != (pg.getY() > y)) {
                if (x < (pg.getX() - pi.getX()) * (y - pi.getY()) / (pg.getY() - pi.getY()) + pi.getX()) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    /**
     * Perform divide operation on 2 doubles ignoring zero
     *
     * @param dividend the dividend
     * @param divisor the divisor
     * @return a safe double division result
     */
    public static double divide(double dividend, double divisor) {
        // Anything within DOUBLE_DELTA of zero, on either side, gives 0 instead of Infinity or
        // NaN. divide(5, 1e-7) is 0.
        if (isZero(dividend)) {
            return 0;
        }

        if (isZero(divisor)) {
            return 0;
        }

        return dividend / divisor;
    }

    /**
     * Realize the redaction object
     *
     * @return the object rectangle
     */
    public static LeadRectD realizeRedactAndroid(IAnnAutomationControl automationControl, AnnContainer container, AnnRedactionObject automationLastRedactionElement) {
        if (automationLastRedactionElement != null) {
            automationLastRedactionElement.realize(automationControl.getAutomationDataProvider(), container);
            // automationControl must be non-null whenever the element is non-null.
            return automationLastRedactionElement.getRect();
        }
        return LeadRectD.getEmpty();
    }

    /**
     * Find an angle between 2 points
     *
     * @param point1 first point
     * @param point2 second point
     * @return the angle between both points
     */
    public static double findAngle(LeadPointD point1, LeadPointD point2) {
        // If either point is empty the angle is 0. Two equal points reach the y == 0 branch and
        // also give 0.
        if (point1.isEmpty() || point2.isEmpty()) {
            return 0.0;
        }

        double angle = 0;
        LeadPointD point = subtractPoint(point2, point1);
        double x = point.getX();
        double y = point.getY();

        if (y == 0) {
            return point2.getX() >= point1.getX() ? 0.0 : 180.0;
        }

        if (x == 0) {
            return point2.getY() >= point1.getY() ? 90.0 : 270.0;
        }

        // Math.acos(-1) is PI, so this is the reference angle in degrees within 0 to 90. The
        // checks below move it into its quadrant, giving a result in [0, 360). Positive y maps to
        // 90, so with y growing downward the angle grows clockwise on screen.
        angle = Math.atan(Math.abs(y / x)) * 180.0 / Math.acos(-1);
        //(x < 0) and (y > 0)
        if (point2.getX() < point1.getX() && point2.getY() > point1.getY()) {
            angle = 180 - angle;
        }

        //(x < 0) and (y < 0)
        if (point2.getX() < point1.getX() && point2.getY() < point1.getY()) {
            angle = 180 + angle;
        }

        //(x > 0) and (y < 0)
        if (point2.getX() > point1.getX() && point2.getY() < point1.getY()) {
            angle = 360 - angle;
        }

        return angle;
    }

    /**
     * Convert a string to base64 byte array platform native function
     *
     * @param encodedString the encoded string
     * @return the byte array
     */
    public static byte[] fromBase64String(String encodedString) {
        return LeadPlatform.fromBase64String(encodedString);
    }

    /**
     * Get points of an ellipse
     *
     * @param width the ellipse width
     * @param height the ellipse height
     * @param startPoint start point
     * @param angle the angle step
     * @return the points that form the ellipse
     */
    public static LeadPointD[] getEllipsePoints(double width, double height, LeadPointD startPoint, double angle) {
        List<LeadPointD> buffer = new ArrayList<LeadPointD>();
        // width and height act as radii and startPoint as the center. angle must be positive; zero
        // or a negative step never ends the loop. Sampling starts at one step, not at 0, and
        // includes 2*PI when reached: a step of PI/2 gives 4 points.
        for (double a = angle; a <= 2 * Math.PI; a += angle) {
            // getting a point on the regular ellipse
            double x = (width * Math.cos(a));
            double y = (height * Math.sin(a));

            // getting a point on the coordinates ware the top-left point xl, yl is the center
            x += startPoint.getX();
            y += startPoint.getY();

            // get float point
            LeadPointD point = LeadPointD.create((float) x, (float) y);
            buffer.add(point);
        }

        int number = buffer.size();

        LeadPointD[] points = new LeadPointD[number];

        // store the points in reverse order
        int index = 0;
        // Buffer order is reversed: the first sample ends up last.
        for (int i = number - 1; i > -1; i--) {
            points[i] = buffer.get(index);
            index++;
        }

        return points;
    }

    /**
     * Parse an enum string
     *
     * @param type the enum type
     * @param value the text to parse
     * @return the enum value
     */
    public static int enumParse(Class<?> type, String value) {
        Map<String, Integer> enumMap = enumMapFor(type);

        // Names are exact, case-sensitive map keys. Anything else, including a bad name for a
        // mapped type, goes to Integer.parseInt, which throws NumberFormatException on text that
        // is not a number.
        if (enumMap != null && enumMap.containsKey(value)) {
            return enumMap.get(value);
        }

        // java enum
        return Integer.parseInt(value);

    }

    /**
     * Apply The encryption on the object
     *
     * @param automationControl the current automaion control
     * @param container the target container
     * @param automationLastEncryptElement the encrypt object to apply
     * @return the object area
     */
    public static LeadRectD applyEncrypt(IAnnAutomationControl automationControl, AnnContainer container, AnnEncryptObject automationLastEncryptElement) {
        LeadRectD rect = LeadRectD.getEmpty();

        if (automationLastEncryptElement != null) {
            automationLastEncryptElement.apply(automationControl.getAutomationDataProvider(), container);

        }
        return rect;
    }

    /**
     * Convert RGBA color to hex string
     *
     * @param color the color
     * @return the hex string
     */
    public static String toColorString(int color) {
        color &= (0x0FFFFFFFF);
        // Always eight uppercase hex digits. Negative ints print their unsigned bit pattern, e.g.
        // 255 becomes "#000000FF" and -1 becomes "#FFFFFFFF".
        return String.format("#%08X", color);
    }

    /**
     * Fix a rectangle
     *
     * @param rect the rectangle to fix
     * @param mapper the container mapper
     * @param operations the fixed state operations
     * @return the fixed rectangle
     */
    public static LeadRectD fixRectangle(LeadRectD rect, AnnContainerMapper mapper, int operations) {

        LeadPointD[] points = {
            new LeadPointD(rect.getX(), rect.getY()),
            new LeadPointD(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())
        };

        // Only the top-left and bottom-right corners are fixed, and the rectangle is rebuilt from
        // them as left, top, right, bottom.
        for (int i = 0; i < points.length; i++) {
            points[i] = fixPoint(points[i], mapper, operations);
        }

        return LeadRectD.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    /**
     * Checks if a point lies inside simple polygon area
     *
     * @param points the points of the polygon
     * @param point the point to check
     * @return true if point lies inside the polygon
     */
    public static boolean hitTestPolygon(LeadPointCollection points, LeadPointD point) {
        if (points == null || points.size() == 0) {
            return false;
        }
        int N = points.size();
        boolean inside = false;
        double x = point.getX();
        double y = point.getY();
        for (int i = 0, q = N - 1; i < N; q = i++) {
            LeadPointD pi = points.get(i);
            LeadPointD pg = points.get(q);
            // Same even-odd test as hitTestPolygonArray, run over a LeadPointCollection.
            if ((pi.getY() > y) != (pg.getY() > y)) {
                if (x < (pg.getX() - pi.getX()) * (y - pi.getY()) / (pg.getY() - pi.getY()) + pi.getX()) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    /**
     * Get the distance between 2 points
     *
     * @param p1 first point
     * @param p2 second point
     * @return the distance
     */
    public static double distance(LeadPointD p1, LeadPointD p2) {
        return Math.sqrt(Math.pow(p1.getX() - p2.getX(), 2) + Math.pow(p1.getY() - p2.getY(), 2));
    }

    /**
     * Invert the direction of a vector
     *
     * @param vector2D the vector to invert
     * @return the inverted vector
     */
    public static LeadPointD invertVector(LeadPointD vector2D) {
        // An empty vector is returned as the same object.
        if (vector2D.isEmpty()) {
            return vector2D;
        }

        return LeadPointD.create(-vector2D.getX(), -vector2D.getY());
    }

    /**
     * Convert a double to string using invariant culture
     *
     * @param value the number to convert
     * @return the number as string
     */
    public static String toStringInvariantCulture(double value) {
        return doubleToString(value);
    }

    /**
     * Make a string lower case
     *
     * @param string the source string
     * @return the lower case string
     */
    public static String toLowerCase(String string) {
        if (isNullOrEmpty(string)) {
            return string;
        }

        // String.toLowerCase() follows the default locale, so under a Turkish locale "I" does not
        // become "i".
        return string.toLowerCase();
    }

    /**
     * Return the unit vector perpendicular to an unit vector
     *
     * @param unitVector2D the vector used to get the perpendicular vector
     * @return the perpendicular unit vector
     */
    public static LeadPointD getUnitVectorPerpendicular2(LeadPointD unitVector2D) {
        return unitVector2D.isEmpty() ? unitVector2D : LeadPointD.create(unitVector2D.getY(), -(unitVector2D.getX()));
    }

    /**
     * Get the container size
     *
     * @param automationControl the current automation control
     * @param container the target container
     * @return the size
     */
    public static LeadSizeD getAutomationSize(IAnnAutomationControl automationControl, AnnContainer container) {
        if (container != null) {
            // The container's size is converted out of container coordinates by its own mapper; a
            // null container gives an empty size.
            return container.getMapper().sizeFromContainerCoordinates(container.getSize());
        }
        return LeadSizeD.getEmpty();
    }

    /**
     * Convert a double to a string using invariant culture
     *
     * @param value the double to convert
     * @return the double as string
     */
    public static String doubleToString(double value) {
        // Whole finite values print without ".0" (3.0 becomes "3"); others use Double.toString
        // (2.5 stays "2.5"). Neither form depends on the locale.
        if (Double.isInfinite(value) || Double.isNaN(value) || value != Math.floor(value)) {
            return Double.toString(value);
        }

        return Integer.toString((int) value);
    }

    /**
     * Scale a point on X and Y
     *
     * @param point the point to scale
     * @param scaleX the scale on X axis
     * @param scaleY the scale on Y axis
     * @param xAxis the x axis
     * @param yAxis the y axis
     * @param center the scaling center
     * @return the scaled point
     */
    public static LeadPointD pointScale(LeadPointD point, double scaleX, double scaleY, LeadPointD xAxis, LeadPointD yAxis, LeadPointD center) {
        LeadPointD rel = subtractPoint(point, center);
        // The offset from center is projected onto each axis direction, scaled, and rebuilt. This
        // is a plain per-axis scale only when xAxis and yAxis are perpendicular unit vectors. With
        // axes (1,0) and (0,1), center (0,0) and scales 2 and 3, the point (2,3) becomes (4,9).
        double y = rel.getX() * yAxis.getX() + rel.getY() * yAxis.getY();
        double x = rel.getX() * xAxis.getX() + rel.getY() * xAxis.getY();

        LeadPointD rX = LeadPointD.create(x * xAxis.getX() * scaleX, x * xAxis.getY() * scaleX);
        LeadPointD rY = LeadPointD.create(y * yAxis.getX() * scaleY, y * yAxis.getY() * scaleY);

        return LeadPointD.create(center.getX() + rX.getX() + rY.getX(), center.getY() + rX.getY() + rY.getY());
    }

    /**
     * Check if two numbers differ by less than DOUBLE_DELTA
     *
     * @param value1 first value
     * @param value2 second value
     * @return true if the difference is less than DOUBLE_DELTA
     */
    public static boolean isEqual(double value1, double value2) {
        // The comparison is strict and absolute, so 1e-6 apart is not equal; the threshold does
        // not scale with the size of the values.
        return Math.abs(value1 - value2) < DOUBLE_DELTA;
    }

    /**
     * Return the RasterColor from HTML color string
     *
     * @param color the color
     * @return the RasterColor
     */
    public static RasterColor fromColorString(String color) {
        return RasterColor.fromHtml(color);
    }

    /**
     * Set check modifier callback function
     *
     * @param callback the function that check for modifiers
     */
    public static void setCheckModifierCallback(AnnCheckModifierCallback callback) {
        // One static callback is shared by every caller in the process; null turns modifier checks
        // off.
        checkModifierCallback = callback;
    }

    /**
     * Sort a list of integers
     *
     * @param list the list of integers to sort
     */
    public static void sortList(List<Integer> list) {
        // Sorts in place in ascending order; null elements throw.
        Collections.sort(list);
    }

    /**
     * Convert a byte array to a base64 string platform native function
     *
     * @param data the data to convert
     * @return the byte array as base64 string
     */
    public static String toBase64String(byte[] data) {
        return LeadPlatform.toBase64String(data);
    }

    /**
     * Transform a point by offset and length values
     *
     * @param direction the direction vector
     * @param length the length to multiply the direction by
     * @param startPoint the start point
     * @return the transformed point
     */
    public static LeadPointD transformPoint(LeadPointD direction, LeadLengthD length, LeadPointD startPoint) {
        // startPoint + direction * length: direction (0.6, 0.8), length 10 and start (1,1) give (7,9).
        return new LeadPointD(startPoint.getX() + direction.getX() * length.getValue(), startPoint.getY() + direction.getY() * length.getValue());
    }

    /**
     * Check if a group of points are clock wised
     *
     * @param points the points to check
     * @return true of points are clock wised
     */
    public static boolean isClockwise(LeadPointD[] points) {
        // This relies on the sign of getAreaFromPoints: a negative area is clockwise when y grows
        // downward. Null, empty or degenerate input has area 0 and reports false.
        return getAreaFromPoints(points) < 0.0;
    }

    /**
     * Set the rendering engine
     *
     * @param automationControl the automation control
     * @param renderingEngine the rendering engine
     */
    public static void setRenderingEngine(IAnnAutomationControl automationControl, AnnRenderingEngine renderingEngine) {
        automationControl.setRenderingEngine(renderingEngine);
    }

    // Helper function to check if a double is close to zero
    public static boolean isZero(double num) {
        return isEqual(num, 0.0);
    }

    /**
     * Check if a string is null or empty
     *
     * @param string the string to check
     * @return true if string is null or empty
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() < 1;
    }

    public static String FromHtmlColor(String value) {
        String color = value.trim().toLowerCase();

        // Input that does not start with "rgb" after trimming and lowercasing is returned exactly
        // as given, case and spaces included.
        if (!color.startsWith("rgb")) {  // it may be hex or a color name color
            return value;
        }

        color = color.replace(" ", "");

        int r = 0;
        int g = 0;
        int b = 0;
        int a = 0;

        if (color.startsWith("rgb(")) {
            String[] rgb = color.replace("rgb(", "").replace(")", "").split(",");
            // A wrong number of components returns the original text. A component that is not a
            // number throws NumberFormatException from parseInt.
            if (rgb == null || rgb.length != 3) {
                return value;
            }

            r = Integer.parseInt(rgb[0]);
            g = Integer.parseInt(rgb[1]);
            b = Integer.parseInt(rgb[2]);
            a = 255;
        } else if (color.startsWith("rgba(")) {
            String[] rgb = color.replace("rgba(", "").replace(")", "").split(",");
            if (rgb == null || rgb.length != 4) {
                return value;
            }

            r = Integer.parseInt(rgb[0]);
            g = Integer.parseInt(rgb[1]);
            b = Integer.parseInt(rgb[2]);
            double alpha = Double.parseDouble(rgb[3]);
            // Alpha is scaled to 0-255 and truncated, so 0.5 becomes 127.
            if (alpha != 1) {
                if (alpha == 0) {
                    a = 0;
                } else {
                    a = (int) (255 * alpha);
                }
            } else {
                a = 255;
            }
        } else {
            return color;
        }

        value = "";
        // Opaque colors come out as "#rrggbb"; otherwise alpha goes first, as "#aarrggbb". For
        // example, "rgba(255, 0, 0, 0.5)" becomes "#7fff0000". Hex digits are lowercase.
        if (a != 255) {
            value = "#" + String.format("%02x", a);
        } else {
            value = "#";
        }
        value += String.format("%02x", r);
        value += String.format("%02x", g);
        value += String.format("%02x", b);

        return value;
    }

    /**
     * Round a double value
     *
     * @param value the value to round
     * @param precision the number of decimal places
     * @return the rounded value
     */
    public static double round(double value, int precision) {
        double adp = Math.pow(10, precision);
        // Math.round rounds halves toward positive infinity: round(1.25, 1) gives 1.3 but
        // round(-1.25, 1) gives -1.2.
        double num = Math.round(adp * value);
        double num1 = num / adp;
        return num1;
    }

    /**
     * Set arrow pointer length
     *
     * @param lineObject the line object
     * @param length the length
     */
    public static void setPointerArrowLength(AnnPolylineObject lineObject, LeadLengthD length) {
        // Only the start ending is changed; without one this does nothing.
        if (lineObject.getStartStyle() != null) {
            lineObject.getStartStyle().setLength(length);
        }
    }

    public static String toHtmlColor(String argb) {
        String htmlColor = argb.trim();

        // Only "#AARRGGBB" (nine characters) is converted: "#80FF0000" becomes "rgba(255, 0, 0,
        // 0.5019607843137255)". Any other text is returned trimmed. Non-hex digits throw
        // NumberFormatException.
        if (htmlColor != null && htmlColor.length() == 9 && htmlColor.charAt(0) == '#') {
            int a = Integer.parseInt(htmlColor.substring(1, 3), 16);
            int r = Integer.parseInt(htmlColor.substring(3, 5), 16);
            int g = Integer.parseInt(htmlColor.substring(5, 7), 16);
            int b = Integer.parseInt(htmlColor.substring(7, 9), 16);

            htmlColor = String.format("rgba(%s, %s, %s, %s)", String.valueOf(r), String.valueOf(g), String.valueOf(b), String.valueOf(a / 255.0));
        }

        return htmlColor;
    }

    public static String colorToHex(String color) {
        RasterColor c = fromColorString(color);
        // Alpha is dropped; only "#RRGGBB" is produced.
        return RGBToHex(c.r(), c.g(), c.b());
    }

    public static AnnPolylineObject createPointerObject() {
        AnnPolylineObject polylineObject = new AnnPolylineObject();
        // The pointer is built with an arrow start ending 30 units long.
        polylineObject.setId(AnnObject.POINTER_OBJECT_ID);
        polylineObject.setStartStyle(new AnnArrowLineEnding());
        polylineObject.getStartStyle().setLength(LeadLengthD.create(30));

        return polylineObject;
    }

    public static String RGBToHex(int red, int green, int blue) {
        return String.format("#%02X%02X%02X", red, green, blue);
    }

    public static String RGBAToHex(int red, int green, int blue, int alpha) {
        // Alpha is written first, giving "#AARRGGBB": (255, 0, 0, 128) becomes "#80FF0000", which
        // is the form toHtmlColor reads.
        return String.format("#%02X%02X%02X%02X", alpha, red, green, blue);
    }

    public static String colorToHexReversed(String color) {
        RasterColor c = fromColorString(color);
        // Red and blue are swapped, so the output is "#BBGGRR": pure red becomes "#0000FF".
        return RGBToHex(c.b(), c.g(), c.r());
    }

    public static double getRotationAngle(LeadMatrix matrix) {
        // Result in degrees within (-180, 180]: M11 = 0, M21 = 1 gives 90.
        return (Math.atan2(matrix.getM21(), matrix.getM11()) * 180) / Math.PI;
    }

    public static LeadLengthD getPointerArrowLength(AnnPolylineObject polylineObject) {
        if (polylineObject.getStartStyle() != null) {
            return polylineObject.getStartStyle().getLength();
        }
        // Polylines without a start ending report length 0.
        return LeadLengthD.create(0);
    }

    public static double degreesToRadian(double degrees) {
        return degrees * Math.PI / 180;
    }

    public static double normalizeAngle(double angle) {
        // Brings the angle into [0, 360) one turn at a time: 725 becomes 5 and -30 becomes 330.
        while (angle >= 360) {
            angle -= 360;
        }
        while (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    public static double radianToDegrees(double radians) {
        return radians * 180 / Math.PI;
    }

}
