/*
 * Gives four line-cap styles integer codes; forValue returns the matching constant or null for any
 * unlisted code. The lookup map is created lazily in the constructor, since constants are built
 * before later static initializers.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnStrokeLineCap {
	FLAT(0),
	SQUARE(1),
	ROUND(2),
	TRIANGLE(3);

	private int value;
	private static HashMap<Integer, AnnStrokeLineCap> valueMap;

	public static AnnStrokeLineCap forValue(int value) {
		return getValueMap().get(value);
	}

	private static HashMap<Integer, AnnStrokeLineCap> getValueMap() {
		if (valueMap == null) {
			synchronized (AnnStrokeLineCap.class) {
				if (valueMap == null) {
					valueMap = new HashMap<Integer, AnnStrokeLineCap>();
				}
			}
		}
		return valueMap;
	}

	public int getValue() {
		return value;
	}

	AnnStrokeLineCap(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}
}
