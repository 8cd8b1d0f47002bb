/*
 * Maps integer codes to annotation formats, UNKNOWN at 0 and ANNOTATIONS at 1, through a static
 * map that the constructors fill and forValue reads; other codes give null.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnFormat {
	UNKNOWN(0),
	ANNOTATIONS(1);
	
	private int value;
	private static HashMap<Integer, AnnFormat> valueLookup;
	
	AnnFormat(int value) {
		this.value = value;
		getValueLookup().put(value, this);
	}
	
	public static AnnFormat forValue(int value) {
		return getValueLookup().get(value);
	}
	
	private static HashMap<Integer, AnnFormat> getValueLookup() {
		if (valueLookup == null ) {
			synchronized (AnnFormat.class) {
				if (valueLookup == null) {
					valueLookup = new HashMap<Integer, AnnFormat>()		;				
				}
			}			
		}
		return valueLookup;
	}

	public int getValue() {
		return this.value;
	}
}
