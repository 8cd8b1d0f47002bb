/*
 * Converts lengths between AnnUnit values through a shared "units per inch" table, and converts
 * angles between degrees and radians. It also converts to and from pixels at a given dpi. All
 * state is static and changeable through setters: the per-unit abbreviations, the custom unit's
 * abbreviation and its per-inch factor, and the smart English and metric maximum units. Every
 * caller in the process therefore sees the same values.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public final class AnnUnitConverter {

    /**
     * Units per inch, indexed by AnnUnit.getValue() for codes 0 to 14, with INCH at 1.0.
     * CUSTOM_UNIT (code 15) has no slot and uses customUnitPerInch instead.
     */
    private final static double[] inchFactors = new double[] { 720.0, 100.0, 300.0, 1.0, 25.400000025908, 1.0, 25.400000025908, 72.0, 1.0 / 12.0, 1.0 / 36.0, 25400.0, 2.5400000025908, 0.025400000025908, 1440.0, 96.0 };
    /**
     * Indexed by unit code like inchFactors. The array is not final in content:
     * setUnitAbbreviation overwrites its entries in place.
     */
    private static String[] unitAbbreviations = new String[] { "Units", "display", "document", "", "", "In", "mm", "pt", "ft", "yd", "\u00b5", "cm", "m", "twips", "pixels" };
    private static String[] angularAbbreviations = new String[] { "Rad", "\u00b0" };

    public static double convert(double value, AnnUnit oldUnit, AnnUnit newUnit) {
        double oldFactor = oldUnit == AnnUnit.CUSTOM_UNIT ? customUnitPerInch : inchFactors[oldUnit.getValue()];
        double newFactor = newUnit == AnnUnit.CUSTOM_UNIT ? customUnitPerInch : inchFactors[newUnit.getValue()];
        // The value is scaled by the ratio of per-inch factors. For example, 2 INCH to POINT gives
        // 2 * (72 / 1) = 144, and 144 POINT back to INCH gives 144 * (1 / 72) = 2.
        return value * (newFactor / oldFactor);
    }

    /**
     * The smart maximum units are only stored and returned here. Their setters restrict which
     * values are accepted.
     */
    private static AnnUnit smartEnglishMaximumUnit = AnnUnit.SMART_ENGLISH;
    private static AnnUnit smartMetricMaximumUnit = AnnUnit.SMART_METRIC;
    private static double customUnitPerInch = 1.0;
    private static String customUnitAbbreviation = "In";

    public static HashMap<AnnUnit, String> getUnits() {
        HashMap<AnnUnit, String> hashMap = new HashMap<AnnUnit, String>();
        hashMap.put(AnnUnit.CENTIMETER, getUnitAbbreviation(AnnUnit.CENTIMETER));
        hashMap.put(AnnUnit.DISPLAY, getUnitAbbreviation(AnnUnit.DISPLAY));
        hashMap.put(AnnUnit.DOCUMENT, getUnitAbbreviation(AnnUnit.DOCUMENT));
        hashMap.put(AnnUnit.FEET, getUnitAbbreviation(AnnUnit.FEET));
        hashMap.put(AnnUnit.INCH, getUnitAbbreviation(AnnUnit.INCH));
        hashMap.put(AnnUnit.METER, getUnitAbbreviation(AnnUnit.METER));
        hashMap.put(AnnUnit.MICROMETER, getUnitAbbreviation(AnnUnit.MICROMETER));
        hashMap.put(AnnUnit.MILLIMETER, getUnitAbbreviation(AnnUnit.MILLIMETER));
        hashMap.put(AnnUnit.POINT, getUnitAbbreviation(AnnUnit.POINT));
        hashMap.put(AnnUnit.SMART_ENGLISH, getUnitAbbreviation(AnnUnit.SMART_ENGLISH));
        hashMap.put(AnnUnit.SMART_METRIC, getUnitAbbreviation(AnnUnit.SMART_METRIC));
        hashMap.put(AnnUnit.TWIP, getUnitAbbreviation(AnnUnit.TWIP));
        hashMap.put(AnnUnit.UNIT, getUnitAbbreviation(AnnUnit.UNIT));
        hashMap.put(AnnUnit.YARD, getUnitAbbreviation(AnnUnit.YARD));
        hashMap.put(AnnUnit.PIXEL, getUnitAbbreviation(AnnUnit.PIXEL));
        // CUSTOM_UNIT takes the configurable custom abbreviation, since unitAbbreviations has no
        // slot for it.
        hashMap.put(AnnUnit.CUSTOM_UNIT, getCustomUnitAbbreviation());
        return hashMap;
    }

    public static double convertAngularUnit(double value, AnnAngularUnit oldUnit, AnnAngularUnit newUnit) {
        // Any two differing units are treated as a degree/radian pair. Converting toward RADIAN
        // uses toRadians, and every other target uses toDegrees.
        if (oldUnit != newUnit) {
            if (newUnit == AnnAngularUnit.RADIAN) {
                value = Math.toRadians(value);
            } else {
                value = Math.toDegrees(value);
            }
        }

        return value;
    }

    public static void setCustomUnitAbbreviation(String value) {
        customUnitAbbreviation = value;
    }

    public static void setCustomUnitPerInch(double value) {
        customUnitPerInch = value;
    }

    public static void setSmartEnglishMaximumUnit(AnnUnit value) {
        if (value != AnnUnit.YARD && value != AnnUnit.FEET && value != AnnUnit.INCH && value != AnnUnit.SMART_ENGLISH) {
            // invalidOperationException always throws UnsupportedOperationException, so a rejected
            // value never reaches the assignment below.
            ExceptionHelper.invalidOperationException("The allowed values are (Yard,Feet,Inch,Smart English)");
        }
        smartEnglishMaximumUnit = value;
    }

    public static void setSmartMetricMaximumUnit(AnnUnit value) {
        if (value != AnnUnit.METER && value != AnnUnit.CENTIMETER
                && value != AnnUnit.MILLIMETER && value != AnnUnit.MICROMETER
                && value != AnnUnit.SMART_METRIC) {
            ExceptionHelper.invalidOperationException("The allowed values are (Meter,Centimeter,Millimeter,Micrometer,Smart Metric)");
        }
        smartMetricMaximumUnit = value;
    }

    public static String getUnitAbbreviation(AnnUnit unit) {
        if (unit == AnnUnit.CUSTOM_UNIT) return getCustomUnitAbbreviation();
        return unitAbbreviations[unit.getValue()];
    }

    public static String getCustomUnitAbbreviation() {
        return customUnitAbbreviation;
    }

    public static double getCustomUnitPerInch() {
        return customUnitPerInch;
    }

    public static AnnUnit getSmartEnglishMaximumUnit() {
        return smartEnglishMaximumUnit;
    }

    public static AnnUnit getSmartMetricMaximumUnit() {
        return smartMetricMaximumUnit;
    }

    public static String getAngularUnitAbbreviation(AnnAngularUnit value) {
        return angularAbbreviations[value.getValue()];
    }

    /**
     * Returns the abbreviation now in effect for the unit. For CUSTOM_UNIT it is read back through
     * its getter.
     */
    public static String setUnitAbbreviation(AnnUnit unit, String abbreviation) {
        if (unit == AnnUnit.CUSTOM_UNIT) {
            setCustomUnitAbbreviation(abbreviation);
            return getCustomUnitAbbreviation();
        }

        unitAbbreviations[unit.getValue()] = abbreviation;
        return abbreviation;
    }

    public static double convertFromPixels(double value, AnnUnit newUnit, double dpi) {
        // A zero or negative dpi falls back to 96. For example, 192 pixels at dpi 0 is 2 inches,
        // which is then converted to newUnit.
        dpi = dpi <= 0 ? 96 : dpi;

        double newValue = value / dpi;

        return newUnit != AnnUnit.INCH ? convert(newValue, AnnUnit.INCH, newUnit) : newValue;
    }

    public static double convertToPixels(double value, AnnUnit oldUnit, double dpi) {
        dpi = dpi <= 0 ? 96 : dpi;
        // The value goes to inches first and is then multiplied by dpi. For example, 1 POINT is
        // 1/72 inch, which at 96 dpi is about 1.333 pixels.
        double newValue = oldUnit != AnnUnit.INCH ? convert(value, oldUnit, AnnUnit.INCH) : value;

        return newValue * dpi;
    }
}
