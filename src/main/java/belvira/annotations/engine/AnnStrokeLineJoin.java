/*
 * Gives four line-join styles integer codes; forValue returns the matching constant, or null for
 * any unlisted code. The constructor fills a lazily created map because enum constants are built
 * before later static initializers.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnStrokeLineJoin {
	MITER(0),
	BEVEL(1),
	ROUND(2),
	MITER_CLIPPED(3);

	private int value;
	private static HashMap<Integer, AnnStrokeLineJoin> valueMap;

	public static AnnStrokeLineJoin forValue(int value) {
		return getValueMap().get(value);
	}

	private static HashMap<Integer, AnnStrokeLineJoin> getValueMap() {
		if (valueMap == null) {
			synchronized (AnnStrokeLineJoin.class) {
				if (valueMap == null) {
					valueMap = new HashMap<Integer, AnnStrokeLineJoin>();
				}
			}
		}
		return valueMap;
	}

	public int getValue() {
		return value;
	}

	AnnStrokeLineJoin(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}
}
