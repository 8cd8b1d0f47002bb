/*
 * Three vertical alignments with integer codes 0 to 2 and a reverse lookup. Each constructor adds
 * its constant to a static map created on first use. This ordering matters because enum constants
 * are constructed before any other static initializer would run. forValue returns null for a code
 * with no constant.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnVerticalAlignment {
    TOP(0),
    CENTER(1),
    BOTTOM(2);

    private static HashMap<Integer, AnnVerticalAlignment> alignmentsByValue;
    private int value;

    AnnVerticalAlignment(int value) {
        this.value = value;
        getAlignmentsByValue().put(value, this);
    }

    public static AnnVerticalAlignment forValue(int value) {
        return getAlignmentsByValue().get(value);
    }

    private static HashMap<Integer, AnnVerticalAlignment> getAlignmentsByValue() {
        if (alignmentsByValue == null) {
            synchronized (AnnVerticalAlignment.class) {
                if (alignmentsByValue == null) {
                    alignmentsByValue = new HashMap<Integer, belvira.annotations.engine.AnnVerticalAlignment>();
                }
            }
        }
        return alignmentsByValue;
    }

    public int getValue() {
        return this.value;
    }
}
