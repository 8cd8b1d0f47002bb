/*
 * Integer codes 0 through 17 name the hatch patterns: the line and cross patterns take 0 to 5 and
 * the percentage fills take 6 to 17, so forValue(12) gives PERCENT_50 and a code outside that
 * range gives null.
 */
package belvira.annotations.engine;

import java.util.HashMap;

/**
 * Hatch patterns used by AnnHatchBrush.
 * 
 */
public enum AnnHatchStyle {
	HORIZONTAL(0),
	VERTICAL(1),
	FORWARD_DIAGONAL(2),
	BACKWARD_DIAGONAL(3),
	CROSS(4),
	DIAGONAL_CROSS(5),
	PERCENT_05(6),
	PERCENT_10(7),
	PERCENT_20(8),
	PERCENT_25(9),
	PERCENT_30(10),
	PERCENT_40(11),
	PERCENT_50(12),
	PERCENT_60(13),
	PERCENT_70(14),
	PERCENT_75(15),
	PERCENT_80(16),
	PERCENT_90(17);

	private int value;

	/**
	 * Filled by the constructors through getValueLookup; an initializer here would run after them
	 * and drop their entries.
	 */
	private static HashMap<Integer, AnnHatchStyle> valueLookup;

	public static AnnHatchStyle forValue(int value) {
		return getValueLookup().get(value);
	}

	private static HashMap<Integer, AnnHatchStyle> getValueLookup() {
		if (valueLookup == null) {
			synchronized (AnnHatchStyle.class) {
				if (valueLookup == null) {
					valueLookup = new HashMap<Integer, AnnHatchStyle>();
				}
			}
		}
		return valueLookup;
	}

	public int getValue() {
		return value;
	}

	AnnHatchStyle(int value) {
		this.value = value;
		getValueLookup().put(value, this);
	}
}
