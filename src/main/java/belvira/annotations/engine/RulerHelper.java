/*
 * Computes ruler geometry and length labels for annotations: tick mark end points, the four
 * corners of a ruler's gauge bars, polyline lengths and formatted length strings. getTickMarks
 * maps the ruler ends to display coordinates and measures the pixel length between them.
 * getTickMarkFactor then walks a ladder of tick units until the pixels per tick fall between a
 * scaled minimum and maximum. getTickMarkSize gives each tick a height divisor from its index.
 * Lengths are plain point distances unless both source DPI values are nonzero; in that case each
 * point is first re-expressed at that DPI through convertPointDpi. formatLengthInUnit turns a
 * container-unit length into text, splitting smart English and smart metric lengths over the
 * largest allowed units.
 */
package belvira.annotations.engine;

import java.util.Map;

import belvira.InvalidOperationException;
import belvira.LeadLengthD;
import belvira.LeadPointD;

/**
 * Holds only static helpers. Tick-scale state moves between them through RulerMetadata objects:
 * stepUpTickUnit and stepDownTickUnit read and write one, and getTickMarkFactor fills in the
 * caller's.
 */
public final class RulerHelper {

    /**
     * The tick units form a ladder 2, 3, 4, 6, 7, where each step up divides the previous unit
     * into 3, 12, 4 and 2 parts. Unit 1 is a decimal scale that divides itself by 10 on every
     * step.
     */
    private static final int TICK_UNIT_2 = 2;
    private static final int MULTIPLY_12 = 12;
    private static final int TICK_UNIT_1 = 1;
    /**
     * Micrometers per millimeter, used by the smart metric thresholds.
     */
    private static final int MILLI_FACTOR = 1000;
    private static final int TICK_UNIT_3 = 3;
    /**
     * Micrometers per centimeter: 1 cm is 10,000 µm.
     */
    private static final int CENTI_FACTOR = 10000;
    private static final int TICK_UNIT_4 = 4;
    private static final int TICK_UNIT_6 = 6;
    private static final int TICK_UNIT_7 = 7;
    /**
     * Inches per yard. It is also the threshold for showing yards, and 1/36 marks a custom unit
     * that equals one yard.
     */
    private static final int YARD_INCHES = 36;
    private static final int TICK_UNIT_7_ALT = 7;
    private static final int MICROMETERS_PER_METER = 1000000;

    /**
     * Moves one rung to a finer unit and stores in Multiply how many of the new units fit in the
     * old one. The caller divides its pixels-per-tick by Multiply and multiplies its running
     * factor by it.
     */
    private static void stepUpTickUnit(RulerMetadata metadata) {
        switch (metadata.TickUnit) {
            case TICK_UNIT_1:
                metadata.Multiply = 10;
                break;
            case TICK_UNIT_2:
                metadata.Multiply = 3;
                metadata.TickUnit = TICK_UNIT_3;
                break;
            case TICK_UNIT_3:
                metadata.Multiply = MULTIPLY_12;
                metadata.TickUnit = TICK_UNIT_4;
                break;
            case TICK_UNIT_4:
                metadata.TickUnit = TICK_UNIT_6;
                metadata.Multiply = TICK_UNIT_4;
                break;
            case TICK_UNIT_6:
                metadata.TickUnit = TICK_UNIT_7;
                metadata.Multiply = 2;
            break;
            // Unit 7 is the finest rung, so TickUnit and Multiply keep their old values; the
            // caller's loop stops before it gets here.
            default:
            break;
        }
    }

    /**
     * The first argument is pixels per one real unit; the return value is the chosen tick unit.
     * Ticks per real unit come out as OutFactor / OutDivisor in metaData. Example with INCH, 100
     * px per inch, min 8 and max 12: 100 goes to 25 at unit 6, then to 12.5 at unit 7, where (int)
     * 12.5 is not above 12. The result is unit 7 with factor 8 and divisor 1.
     */
    public static int getTickMarkFactor(double rulerLengthPixel, AnnUnit unit, int minTick, int maxTick, RulerMetadata metaData) {
        int factor = 1;
        // A zero or negative length gives OutFactor 0 and divisor 1. getTickMarks reads the 0 as
        // "draw no ticks".
        if (rulerLengthPixel <= 0) {
            metaData.OutFactor = 0;
            metaData.OutDivisor = factor;
            return factor;
        }

        RulerMetadata data = new RulerMetadata();
        data.Multiply = factor;
        int currentTickUnit = getTickUnitForUnit(unit);
        data.TickUnit = currentTickUnit;

        // Both loops compare the truncated int value, so a fractional 12.9 still passes a maximum
        // of 12.
        double adjustedLengthPixel = Utils.round(rulerLengthPixel, 2);
        int currentFactor = factor;
        int currentDivisor = factor;

        // Subdivides while a tick would be wider than maxTick, and stops at the finest unit.
        while ((int) adjustedLengthPixel > maxTick && currentTickUnit != TICK_UNIT_7) {
            stepUpTickUnit(data);
            adjustedLengthPixel = adjustedLengthPixel / data.Multiply;
            currentFactor *= data.Multiply;
            currentTickUnit = data.TickUnit;
        }

        // Coarsens while a tick is narrower than minTick, and stops at the coarsest ladder unit 2.
        // Unit 1 stays 1 and multiplies by 10 each time. Both loops can run: at 250 px per unit
        // with min 8 and max 12, the first loop gives 2.5 with factor 100. The second loop then
        // gives 25 with divisor 10, so there are 10 ticks per unit.
        while ((int) adjustedLengthPixel < minTick && currentTickUnit != TICK_UNIT_2) {
            stepDownTickUnit(data);
            adjustedLengthPixel = adjustedLengthPixel * data.Multiply;
            currentDivisor *= data.Multiply;
            currentTickUnit = data.TickUnit;
        }

        metaData.OutFactor = currentFactor;
        metaData.OutDivisor = currentDivisor;
        return currentTickUnit;
    }

    /**
     * Measures the straight length between two points. It uses the DPI-adjusted path only when
     * both source DPI values are nonzero.
     */
    public static double getRulerLengthFromTwoPoints(LeadPointD start, LeadPointD end, AnnContainerMapper mapper, double sourceDpiX, double sourceDpiY) {
        if (sourceDpiX == 0 || sourceDpiY == 0) {
            return getSegmentLength(start, end);
        }

        LeadPointD[] twoPoints = new LeadPointD[2];
        twoPoints[0] = start;
        twoPoints[1] = end;
        return getDpiAdjustedPolylineLength(twoPoints, mapper, sourceDpiX, sourceDpiY);
    }

    /**
     * The mirror of stepUpTickUnit. It moves one rung to a coarser unit, and Multiply holds how
     * many old units make one new unit.
     */
    private static void stepDownTickUnit(RulerMetadata metadata) {
        switch (metadata.TickUnit) {
            case TICK_UNIT_1:
                metadata.Multiply = 10;
                break;
            case TICK_UNIT_3:
                metadata.Multiply = 3;
                metadata.TickUnit = TICK_UNIT_2;
                break;
            case TICK_UNIT_4:
                metadata.TickUnit = TICK_UNIT_3;
                metadata.Multiply = MULTIPLY_12;
                break;
            case TICK_UNIT_6:
                metadata.TickUnit = TICK_UNIT_4;
                metadata.Multiply = TICK_UNIT_4;
                break;
            case TICK_UNIT_7:
                metadata.TickUnit = TICK_UNIT_6;
                metadata.Multiply = 2;
                break;
            // Unit 2 is the coarsest rung, so nothing changes and the caller's loop has already
            // stopped.
            default:
                break;
        }
    }

    /**
     * Returns a divisor for the tick's height: 1 is a full tick, 2, 4 and 8 are shorter. Decimal
     * units get a full tick every 10th index and a half tick every 5th. Feet get a full tick every
     * 3rd index and inches every 12th.
     */
    public static int getTickMarkSize(int index, int tickUnit) {
        switch (tickUnit) {
            case TICK_UNIT_1:
            case TICK_UNIT_2:
                if (index % 10 == 0) {
                    return 1;
                }
                if (index % 5 == 0) {
                    return 2;
                }
                return TICK_UNIT_4;
            case TICK_UNIT_3:
                if (index % 3 == 0) {
                    return 1;
                }
                return 2;

            case TICK_UNIT_4:
                if (index % MULTIPLY_12 == 0) {
                    return 1;
                }
                return 2;

            // The pattern repeats every 4 ticks: full, quarter, half, quarter.
            case TICK_UNIT_6:
                switch (index % TICK_UNIT_4) {
                    case 0: return 1;
                    case 1: return TICK_UNIT_4;
                    case 2: return 2;
                    case 3: return TICK_UNIT_4;
                    default: break;
                }
                break;

            // The pattern repeats every 8 ticks. Odd indices get 8, indices 2 and 6 get 4, and
            // index 4 gets 2. Remainder 0 falls through to the full tick below.
            case TICK_UNIT_7:
                switch (index % 8) {
                    case 1:
                    case 3:
                    case 5:
                    case 7: return 8;
                    case 2:
                    case 6: return TICK_UNIT_4;
                    case TICK_UNIT_4: return 2;
                    default: break;
                }
                break;

        }

        // Reached for remainder 0 and for any tick unit not listed, so those get a full tick.
        return 1;
    }

    /**
     * Sums segment lengths after each end point is converted with convertPointDpi. Inner points
     * are converted twice, once per segment. Fewer than two points gives 0.
     */
    private static double getDpiAdjustedPolylineLength(LeadPointD[] allPoints, AnnContainerMapper mapper, double sourceDpiX, double sourceDpiY) {
        if (allPoints == null) {
            ExceptionHelper.argumentNullException("points");
        }

        if (mapper == null) {
            ExceptionHelper.argumentNullException("mapper");
        }

        double mapperSourceDpiX = mapper.getSourceDpiX();
        double mapperSourceDpiY = mapper.getSourceDpiY();
        double mapperTargetDpiX = mapper.getTargetDpiX();
        double mapperTargetDpiY = mapper.getTargetDpiY();
        double totalLength = 0;

        for (int i = 0; i < allPoints.length - 1; i++) {
            LeadPointD adjustedStartPoint = convertPointDpi(allPoints[i], mapperSourceDpiX, mapperSourceDpiY, mapperTargetDpiX, mapperTargetDpiY, sourceDpiX, sourceDpiY);
            LeadPointD adjustedEndPoint = convertPointDpi(allPoints[i + 1], mapperSourceDpiX, mapperSourceDpiY, mapperTargetDpiX, mapperTargetDpiY, sourceDpiX, sourceDpiY);
            totalLength += getSegmentLength(adjustedStartPoint, adjustedEndPoint);
        }

        return totalLength;
    }

    /**
     * Returns pairs of points: entries 2i and 2i+1 are the two ends of tick i, placed in display
     * coordinates along the ruler from the mapped start point. Returns null when the ruler has no
     * pixel length or no tick factor.
     */
    public static LeadPointD[] getTickMarks(AnnContainerMapper mapper, LeadPointD startPoint, LeadPointD endPoint,
                                            LeadLengthD tickHeight, AnnUnit unit, int operations, double sourceDpiX, double sourceDpiY,
                                            boolean useTickHeight, double zoom) {
        if (mapper == null) {
            ExceptionHelper.argumentNullException("mapper");
        }

        double calibrationScale = mapper.getCalibrationScale();
        double scale = calibrationScale * zoom;
        AnnUnit realUnit = unit;

        // Pixel rulers ignore calibration and zoom and count container units with the decimal
        // ladder.
        if (unit == AnnUnit.PIXEL) {
            scale = 1;
            realUnit = AnnUnit.UNIT;
        }

        // Smart units are mapped to a base unit first, because getTickUnitForUnit throws for them.
        // MICROMETER then falls to the decimal unit 1.
        if (realUnit == AnnUnit.SMART_ENGLISH) {
            realUnit = AnnUnit.INCH;
        } else if (realUnit == AnnUnit.SMART_METRIC) {
            realUnit = AnnUnit.MICROMETER;
        }

        double rulerLengthActualDistance = Utils.distance(startPoint, endPoint);
        rulerLengthActualDistance = AnnUnitConverter.convert(rulerLengthActualDistance, AnnUnit.UNIT, realUnit);
        LeadPointD adjustedStartPixel = mapper.pointFromContainerCoordinates(startPoint, operations);
        LeadPointD adjustedEndPixel = mapper.pointFromContainerCoordinates(endPoint, operations);
        // With useTickHeight set, the ZOOMING flag is added to operations before the tick height
        // is mapped.
        double adjustedTickHeight = useTickHeight ?
                mapper.lengthFromContainerCoordinates(tickHeight, operations | AnnFixedStateOperations.ZOOMING.getValue()) :
                mapper.lengthFromContainerCoordinates(tickHeight, operations);

        double rulerLengthPixel = getRulerLength(new LeadPointD[] {adjustedStartPixel, adjustedEndPixel}, mapper, sourceDpiX, sourceDpiY);

        // A zero-length ruler would divide by zero in the pixels-per-unit ratio below.
        if (rulerLengthPixel == 0 || Double.isNaN(rulerLengthPixel)) {
            return null;
        }

        LeadPointD rulerUnitVector = Utils.getUnitVector(adjustedStartPixel, adjustedEndPixel);
        LeadPointD perpendicularUnitVector = Utils.getUnitVectorPerpendicular(adjustedStartPixel, adjustedEndPixel);

        RulerMetadata metaData = new RulerMetadata();
        // The 8 to 12 pixel spacing window grows with calibration times zoom. The value passed is
        // pixels per one real unit.
        int tickUnit = getTickMarkFactor(rulerLengthPixel / rulerLengthActualDistance, realUnit, (int)(8 * scale), (int)(12 * scale), metaData);
        int multiply = metaData.OutFactor;
        int divisor = metaData.OutDivisor;

        if (multiply == 0) {
            return null;
        }

        // This is the number of tick intervals along the ruler. Example: 3 inches at factor 8,
        // divisor 1 and scale 1 gives 24 intervals, each a 24th of the pixel length.
        double rulerLengthActualDistanceTicks = rulerLengthActualDistance * multiply / divisor;
        rulerLengthActualDistanceTicks = rulerLengthActualDistanceTicks * scale;
        double tickGap = rulerLengthPixel / rulerLengthActualDistanceTicks;
        // The count rounds up, so a partial last interval still gets its starting tick.
        int tickCount = (int) Math.ceil(rulerLengthActualDistanceTicks);
        LeadPointD[] result = new LeadPointD[tickCount * 2];

        for (int i = 0; i < tickCount; i++) {
            // Halved because the tick extends the same amount to each side of the ruler line. A
            // full tick therefore spans the whole adjusted height.
            LeadLengthD currentTickHeight = LeadLengthD.create(adjustedTickHeight / (getTickMarkSize(i, tickUnit) * 2));
            LeadPointD centerTick = Utils.transformPoint(rulerUnitVector, LeadLengthD.create(i * tickGap), adjustedStartPixel);
            result[i * 2] = Utils.transformPoint(perpendicularUnitVector, currentTickHeight, centerTick);

            // The perpendicular vector is flipped in place and never restored, so the side written
            // at the even index alternates from tick to tick.
            perpendicularUnitVector.setX(-perpendicularUnitVector.getX());
            perpendicularUnitVector.setY(-perpendicularUnitVector.getY());
            result[i * 2 + 1] = Utils.transformPoint(perpendicularUnitVector, currentTickHeight, centerTick);
        }

        return result;
    }

    /**
     * Maps a measuring unit to its starting rung on the tick ladder. A custom unit is matched by
     * its units-per-inch value to the inch, yard or foot rung, and otherwise uses the decimal
     * ladder.
     */
    private static int getTickUnitForUnit(AnnUnit unit) {
        double unitPerInch = AnnUnitConverter.getCustomUnitPerInch();
        switch (unit) {
            case PIXEL:
            case UNIT:
                return TICK_UNIT_1;
            case INCH:
                return TICK_UNIT_4;
            case FEET:
                return TICK_UNIT_3;
            case YARD:
                return TICK_UNIT_2;
            case CUSTOM_UNIT:
                if (unitPerInch == 1) {
                    return TICK_UNIT_4;
                }

                // Utils.isEqual is used for the fractions 1/36 and 1/12, while the value 1 is
                // compared with ==.
                if (Utils.isEqual(unitPerInch, 1.0 / YARD_INCHES)) {
                    return TICK_UNIT_2;
                }

                if (Utils.isEqual(unitPerInch, 1.0 / 12.0)) {
                    return TICK_UNIT_3;
                }

                return TICK_UNIT_1;
            case SMART_ENGLISH:
            case SMART_METRIC:
                throw new InvalidOperationException("Invalid unit");
            default:
                break;
        }

        return TICK_UNIT_1;
    }

    /**
     * The first mapper pairs the mapper's source DPI with its target DPI. The second keeps the
     * source DPI and takes the two real DPI values as its target. Going out through the first and
     * back through the second re-expresses the point at the real DPI.
     */
    private static LeadPointD convertPointDpi(LeadPointD pointToConvert, double oldVirtualDpiX, double oldVirtualDpiY, double newVirtualDpiX, double newVirtualDpiY, double oldRealDpi, double newRealDpi) {
        LeadPointD oldDpi = pointToConvert;
        // If either real DPI is zero, the same point object is returned unchanged.
        if (oldRealDpi != 0 && newRealDpi != 0) {
            AnnContainerMapper oldDpiMapper = new AnnContainerMapper(oldVirtualDpiX, oldVirtualDpiY, newVirtualDpiX, newVirtualDpiY);
            LeadPointD oldDpiDistance = oldDpiMapper.pointFromContainerCoordinates(pointToConvert, AnnFixedStateOperations.NONE.getValue());
            AnnContainerMapper newDpiMapper = new AnnContainerMapper(oldVirtualDpiX, oldVirtualDpiY, oldRealDpi, newRealDpi);
            oldDpi = newDpiMapper.pointToContainerCoordinates(oldDpiDistance);
        }
        return oldDpi;
    }

    /**
     * Measures one segment the same way as getRulerLengthFromTwoPoints and formats it as text.
     */
    public static String getLengthStringFromPoint(LeadPointD start, LeadPointD end, double precision, AnnUnit unit, Map<AnnUnit, String> unitsMap, AnnContainerMapper mapper, double sourceDpiX, double sourceDpiY) {
        double lengthInUnit = sourceDpiX != 0 && sourceDpiY != 0
                ? getDpiAdjustedPolylineLength(new LeadPointD[] {start, end}, mapper, sourceDpiX, sourceDpiY)
                : getSegmentLength(start, end);
        return formatLengthInUnit(lengthInUnit, precision, unit, unitsMap);
    }

    /**
     * Measures the whole polyline with getRulerLength and formats it. The null check on the points
     * happens there.
     */
    public static String getLengthStringFromPoints(LeadPointD[] polylinePoints, double precision, AnnUnit unit, Map<AnnUnit, String> unitsMap, AnnContainerMapper mapper, double sourceDpiX, double sourceDpiY) {
        double lengthInUnit = getRulerLength(polylinePoints, mapper, sourceDpiX, sourceDpiY);
        return formatLengthInUnit(lengthInUnit, precision, unit, unitsMap);
    }

    /**
     * Only PIXEL lengths go through the mapper, with the scrolling and zooming flags. Every other
     * unit formats the raw container length.
     */
    public static String getLengthString(AnnContainerMapper mapper, LeadLengthD length, double precision, AnnUnit unit, Map<AnnUnit, String> unitsMap) {
        // Calculate Distance based on given unit:
        if (unit == AnnUnit.PIXEL) {
            if (mapper != null) {
                String unitName = unitsMap.get(AnnUnit.PIXEL);
                return String.format("%s %s",
                        Utils.precisionFormat(precision,
                                mapper.lengthFromContainerCoordinates(length,
                                        AnnFixedStateOperations.SCROLLING.getValue() | AnnFixedStateOperations.ZOOMING.getValue())),
                        unitName);
            }
            // With no mapper, a pixel length cannot be computed and the result is an empty string.
            return "";
        }

        return formatLengthInUnit(length.getValue(), precision, unit, unitsMap);
    }

    /**
     * The length is in container units. Fixed units are converted once. Smart units pick the
     * largest unit the length reaches, as long as the converter's maximum unit allows it.
     */
    private static String formatLengthInUnit(double length, double precision, AnnUnit unit, Map<AnnUnit, String> unitsMap) {
        String lengthString;

        switch (unit) {
            default:
            {
                double lengthInUnit = AnnUnitConverter.convert(length, AnnUnit.UNIT, unit);
                // Custom units take their label from AnnUnitConverter, and all other units take it
                // from unitsMap.
                lengthString = unit == AnnUnit.CUSTOM_UNIT ?
                        String.format("%1$s %2$s", Utils.precisionFormat(precision, lengthInUnit), AnnUnitConverter.getCustomUnitAbbreviation()) :
                        String.format("%1$s %2$s", Utils.precisionFormat(precision, lengthInUnit), unitsMap.get(unit));
            }
            break;

            case SMART_ENGLISH:
            {
                AnnUnit maxUnit = AnnUnitConverter.getSmartEnglishMaximumUnit();
                double lengthInUnit = AnnUnitConverter.convert(length, AnnUnit.UNIT, AnnUnit.INCH);
                // Example: 100 inches gives 2 yards, 28 whole inches left, 2 feet and 4 inches
                // remaining. With a maximum unit of YARD, a 20-inch length skips the feet branch
                // and shows inches only.
                if (lengthInUnit >= YARD_INCHES && (maxUnit == AnnUnit.YARD || maxUnit == AnnUnit.SMART_ENGLISH)) {
                    int numYards = (int) lengthInUnit / YARD_INCHES;
                    int remainInches = (int) (lengthInUnit - numYards * YARD_INCHES);
                    int numFeet = remainInches / 12;
                    double restInches = lengthInUnit - numYards * YARD_INCHES - numFeet * 12;
                    lengthString = String.format("%1$s %2$s %3$s %4$s %5$s %6$s", numYards, unitsMap.get(AnnUnit.YARD), numFeet, unitsMap.get(AnnUnit.FEET), Utils.precisionFormat(precision, restInches), unitsMap.get(AnnUnit.INCH));
                }
                else if (lengthInUnit >= 12 && (maxUnit == AnnUnit.FEET || maxUnit == AnnUnit.SMART_ENGLISH)) {
                    // The cast applies before the division, so whole feet are counted from the
                    // truncated inch value; the remainder keeps the fraction.
                    int numFeet = (int) lengthInUnit / 12;
                    double restInches = lengthInUnit - numFeet * 12;
                    lengthString = String.format("%1$s %2$s %3$s %4$s", numFeet, unitsMap.get(AnnUnit.FEET), Utils.precisionFormat(precision, restInches), unitsMap.get(AnnUnit.INCH));
                }
                else {
                    lengthString = String.format("%1$s %2$s", Utils.precisionFormat(precision, lengthInUnit), unitsMap.get(AnnUnit.INCH));
                }
            }
            break;

            case SMART_METRIC:
            {
                AnnUnit maxUnit = AnnUnitConverter.getSmartMetricMaximumUnit();
                double lengthInMetric = AnnUnitConverter.convert(length, AnnUnit.UNIT, AnnUnit.MICROMETER);
                // Each threshold is one whole unit in micrometers. The length is divided down and
                // the matching label from unitsMap is used.
                if (lengthInMetric >= MICROMETERS_PER_METER && (maxUnit == AnnUnit.METER || maxUnit == AnnUnit.SMART_METRIC)) {
                    lengthInMetric = lengthInMetric / MICROMETERS_PER_METER;
                    lengthString = unitsMap.get(AnnUnit.METER);
                }
                else if (lengthInMetric >= CENTI_FACTOR && (maxUnit == AnnUnit.CENTIMETER || maxUnit == AnnUnit.SMART_METRIC)) {
                    // Example: 25,000 µm is at least 10,000, so it shows as 2.5 centimeters when
                    // the maximum unit allows it.
                    lengthInMetric = lengthInMetric / CENTI_FACTOR;
                    lengthString = unitsMap.get(AnnUnit.CENTIMETER);
                }
                else if (lengthInMetric >= MILLI_FACTOR && (maxUnit == AnnUnit.MILLIMETER || maxUnit == AnnUnit.SMART_METRIC)) {
                    lengthInMetric = lengthInMetric / MILLI_FACTOR;
                    lengthString = unitsMap.get(AnnUnit.MILLIMETER);
                }
                else {
                    lengthString = unitsMap.get(AnnUnit.MICROMETER);
                }

                lengthString = String.format("%1$s %2$s", Utils.precisionFormat(precision, lengthInMetric), lengthString);
            }
            break;
        }

        return lengthString;
    }

    /**
     * Sums consecutive segment lengths. If either source DPI is zero it uses plain container
     * distances; otherwise it uses the DPI-adjusted conversion.
     */
    public static double getRulerLength(LeadPointD[] ps, AnnContainerMapper mapper, double sourceDpiX, double sourceDpiY) {
        if (ps == null) {
            ExceptionHelper.argumentNullException("points");
        }

        double sum = 0;
        if (sourceDpiX == 0 || sourceDpiY == 0) {
            for (int i = 0; i < ps.length - 1; i++) {
                sum += getSegmentLength(ps[i], ps[i + 1]);
            }
        } else {
            sum = getDpiAdjustedPolylineLength(ps, mapper, sourceDpiX, sourceDpiY);
        }

        return sum;
    }

    /**
     * Returns four display points for the gauge bars at the ruler ends. Entries 0 and 2 lie on one
     * side at the start and end, and entries 1 and 3 lie on the other side.
     */
    public static LeadPointD[] getGaugePoints(AnnContainerMapper mapper, LeadPointD start, LeadPointD end, LeadLengthD rulerWidth, int operations, boolean zooming) {
        if (mapper == null) {
            ExceptionHelper.argumentNullException("mapper");
        }

        // Equal end points have no direction, so no perpendicular can be built and null is
        // returned.
        if (start.equals(end)) { // protect against compute errors
            return null;
        }

        LeadPointD[] result = new LeadPointD[4];

        LeadPointD adjustedStart = mapper.pointFromContainerCoordinates(start, operations);
        LeadPointD adjustedEnd = mapper.pointFromContainerCoordinates(end, operations);

        LeadPointD unit = Utils.getUnitVectorPerpendicular(adjustedStart, adjustedEnd);

        // Half the width is mapped to display length, so each side gets half and the two sides
        // together span the full ruler width.
        LeadLengthD half = LeadLengthD.create(rulerWidth.getValue() / 2);
        LeadLengthD halfWidth = zooming ?
                LeadLengthD.create(mapper.lengthFromContainerCoordinates(half, operations | AnnFixedStateOperations.ZOOMING.getValue())) :
                LeadLengthD.create(mapper.lengthFromContainerCoordinates(half, operations));

        result[0] = Utils.transformPoint(unit, halfWidth, adjustedStart);
        result[2] = Utils.transformPoint(unit, halfWidth, adjustedEnd);

        // The vector is reversed in place so the second pair of points lands on the opposite side.
        if (!unit.isEmpty()) {
            unit.setX(-unit.getX());
            unit.setY(-unit.getY());
        }

        result[1] = Utils.transformPoint(unit, halfWidth, adjustedStart);
        result[3] = Utils.transformPoint(unit, halfWidth, adjustedEnd);

        return result;
    }

    /**
     * Plain distance between two points in whatever coordinates they already use.
     */
    private static double getSegmentLength(LeadPointD start, LeadPointD end) {
        return Utils.distance(start, end);
    }
}
