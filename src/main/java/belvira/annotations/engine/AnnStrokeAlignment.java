/*
 * Gives two stroke alignments integer codes; forValue returns the constant for a code, or null
 * otherwise. The lookup map is created lazily inside the constructor because enum constants are
 * built before later static initializers.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnStrokeAlignment {
	CENTER(0),
	INSET(1);

	private int value;
	private static HashMap<Integer, AnnStrokeAlignment> valueMap;

	AnnStrokeAlignment(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}

	public int getValue() {
		return value;
	}

	private static HashMap<Integer, AnnStrokeAlignment> getValueMap() {
		if (valueMap == null) {
			synchronized (AnnStrokeAlignment.class) {
				if (valueMap == null) {
					valueMap = new HashMap<Integer, AnnStrokeAlignment>();
				}
			}
		}
		return valueMap;
	}

	public static AnnStrokeAlignment forValue(int value) {
		return getValueMap().get(value);
	}
}
