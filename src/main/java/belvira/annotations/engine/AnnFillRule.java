/*
 * Names the two rules for deciding which regions of a self-crossing polygon are filled: even-odd
 * as 0 and nonzero as 1. forValue maps those integers back and returns null for any other value.
 */
package belvira.annotations.engine;

import java.util.HashMap;

/**
 * Defines the polygon fill type
 */
public enum AnnFillRule {
	EVEN_ODD(0), NONZERO(1);

	private int value;

	private AnnFillRule(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}

	public int getValue() {
		return value;
	}

	private static HashMap<Integer, AnnFillRule> valueMap;

	private static HashMap<Integer, AnnFillRule> getValueMap() {
		if (valueMap == null) {
			synchronized (AnnFillRule.class) {
				if (valueMap == null)
					valueMap = new HashMap<Integer, AnnFillRule>();
			}
		}
		return valueMap;
	}

	public static AnnFillRule forValue(int value) {
		return getValueMap().get(value);
	}
}
