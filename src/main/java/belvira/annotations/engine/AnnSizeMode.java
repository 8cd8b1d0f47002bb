/*
 * Two size modes, each with an integer code, plus a lookup from code back to constant.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnSizeMode {

    ACTUAL_SIZE(0),
   
    STRETCH(1);
    
    private static HashMap<Integer, AnnSizeMode> valueMap;
    private int value;

    private AnnSizeMode(int value) {
        this.value = value;
        // The map is created lazily, because the constants are built before any static initializer
        // would run. valueMap has no initializer, so the entries added here are kept.
        getValueMap().put(value, this);
    }
    
    /**
     * For example, 1 returns STRETCH; a code with no constant, such as 2, returns null.
     */
    public static AnnSizeMode forValue(int value) {
        return getValueMap().get(value);
    }
    
    private static HashMap<Integer, AnnSizeMode> getValueMap() {
        if (valueMap == null) {
            synchronized (AnnSizeMode.class) {
                if (valueMap == null) {
                    valueMap = new HashMap<Integer, AnnSizeMode>();
                }
            }
        }
        return valueMap;
    }
    
    /**
     * @return the integer value
     */
    public int getValue() {
        return value;
    }
}
