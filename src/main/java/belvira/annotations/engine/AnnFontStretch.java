/*
 * Maps integer codes to font stretch settings: NORMAL is 0, the condensed widths are 1 to 4 and
 * the expanded widths 5 to 8. The constructors fill a shared map that forValue reads, so
 * forValue(3) gives CONDENSED and an unlisted code such as 9 gives null.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnFontStretch {
        
        NORMAL(0),

        ULTRA_CONDENSED(1),

        EXTRA_CONDENSED(2),
        
        CONDENSED(3),
        
        SEMI_CONDENSED(4),
        
        SEMI_EXPANDED(5),

        EXPANDED(6),

        EXTRA_EXPANDED(7),

        ULTRA_EXPANDED (8);
       
        /**
         * Created lazily by getValueLookup because the constructors run before enum static
         * initializers; an initializer on this field would replace the map they filled.
         */
        private static HashMap<Integer, AnnFontStretch> valueLookup;
        private int value;        
        
        public int getValue() {
                return value;
        }
        
        private static HashMap<Integer, AnnFontStretch> getValueLookup () {
                if (valueLookup == null) {
                        synchronized (AnnFontStretch.class) {
                                if (valueLookup == null) {
                                        valueLookup = new HashMap<Integer, AnnFontStretch>();
                                }
                        }                               
                }               
                return valueLookup;
        }
        
	AnnFontStretch(int value) {
		this.value = value;
		getValueLookup().put(value, this);
	}

	public static AnnFontStretch forValue(int value) {
		return getValueLookup().get(value);
	}
}
