/*
 * Two date-time kinds, each with an int code that forValue maps back, giving null for any other
 * code.
 */
package belvira.annotations.batesstamp;

public enum AnnDateTimeKind {
	UTC(0), LOCAL(1);

	private static java.util.HashMap<Integer, AnnDateTimeKind> valueMap;
	private int value;

	AnnDateTimeKind(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}

	/**
	 * Created on first use because each constant's constructor registers itself before the field
	 * could be initialized.
	 */
	private static java.util.HashMap<Integer, AnnDateTimeKind> getValueMap() {
		if (valueMap == null) {
			synchronized (AnnDateTimeKind.class) {
				if (valueMap == null) {
					valueMap = new java.util.HashMap<Integer, AnnDateTimeKind>();
				}
			}
		}
		return valueMap;
	}

	public static AnnDateTimeKind forValue(int value) {
		return getValueMap().get(value);
	}

	public int getValue() {
		return value;
	}
}
