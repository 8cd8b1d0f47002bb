/*
 * Maps integer codes 0 through 9 to font weights. The codes do not follow weight order: NORMAL is
 * 0, ahead of THIN at 1, and the weights then rise to EXTRA_BLACK at 9. Each constant registers
 * itself in a static map while it is constructed, and forValue looks codes up there, returning
 * null for unlisted ones such as 10.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnFontWeight {
        
        /**
         * Normal font weight.
         */
        NORMAL(0),

        /**
         * Thin font weight.
         */
        THIN(1),

        /**
         * ExtraLight font weight.
         */
        EXTRA_LIGHT(2),

        /**
         * Light font weight.
         */
        LIGHT(3),

        /**
         * Medium font weight.
         */
        MEDIUM(4),

        /**
         * SemiBold font weight.
         */
        SEMI_BOLD(5),

        /**
         * Bold font weight.
         */
        BOLD(6),

        /**
         * Extra Bold font weight.
         */
        EXTRA_BOLD(7),

        /**
         * Black font weight.
         */
        BLACK(8),

        /**
         * ExtraBlack font weight.
         */
        EXTRA_BLACK(9);
        
        

        
        /**
         * Has no initializer and is built by getValueLookup, because enum constants are
         * constructed before static initializers run and an initializer here would discard their
         * entries.
         */
        private static HashMap<Integer, AnnFontWeight> valueLookup;
        private int value;
        
        
        private static HashMap<Integer, AnnFontWeight> getValueLookup () {
                if (valueLookup == null) {
                        synchronized (AnnFontWeight.class) {
                                if (valueLookup == null) {
                                        valueLookup = new HashMap<Integer, AnnFontWeight>();
                                }
                        }                               
                }               
                return valueLookup;
        }
        
        public int getValue() {
                return value;
        }
	
	AnnFontWeight(int value) {
		this.value = value;
		getValueLookup().put(value, this);
	}

	public static AnnFontWeight forValue(int value) {
		return getValueLookup().get(value);
	}
}
