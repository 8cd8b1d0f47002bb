package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnFontStyle {
        
        /**
         * Specify that the contents should be displayed using an upright font variant.
         */
        NORMAL(0),

        /**
         * Specify that the contents should be displayed using an italic font variant.
         */
        ITALIC(1),
        
        /**
         * Specify that the contents should be displayed using an oblique font variant.
         */
        OBLIQUE(2);
        

        private int value;
        private static HashMap<Integer, AnnFontStyle> valueLookup;

	AnnFontStyle(int value) {
		this.value = value;
		getValueLookup().put(value, this);
	}

	/**
	 * Returns null for a value that no constant declares, e.g. 3.
	 */
	public static AnnFontStyle forValue(int value) {
		return getValueLookup().get(value);
	}
	
	/**
	 * Constants register in their constructors before static initializers run, so the map must be
	 * created here. An initializer on valueLookup would empty it after registration.
	 */
	private static HashMap<Integer, AnnFontStyle> getValueLookup() {
		if (valueLookup == null) {
                        synchronized (AnnFontStyle.class) {
                                if (valueLookup == null) {
                                        valueLookup = new HashMap<Integer, AnnFontStyle>();
                                }
                        }                               
		}
		return valueLookup;
	}

	public int getValue() {
		return this.value;
	}

	
}
