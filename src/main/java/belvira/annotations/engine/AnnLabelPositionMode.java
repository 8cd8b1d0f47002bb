package belvira.annotations.engine;

import java.util.HashMap;

/**
* Determines how the label position is calculated in relation to the object it is assigned to.
*
*/
public enum AnnLabelPositionMode {
	/**
	* The label position will be calculated without any regard to the object.
	*/
	NORMAL(0),
	/**
	* A label's position is related to and hence moved with association to a parent object.
	*/
	RELATIVE_TO_OBJECT(1);

	private int value;
	private static HashMap<Integer, AnnLabelPositionMode> valueLookup;

	AnnLabelPositionMode(int value) {
		this.value = value;
		AnnLabelPositionMode.getValueLookup().put(value, this);
	}

	public static AnnLabelPositionMode forValue(int value) {
		return AnnLabelPositionMode.getValueLookup().get(Integer.valueOf(value));
	}

	private static HashMap<Integer, AnnLabelPositionMode> getValueLookup() {
		if (valueLookup == null)
		{
			synchronized (AnnLabelPositionMode.class)
			{
				if (valueLookup == null) {
					valueLookup = new HashMap<Integer, AnnLabelPositionMode>();
				}
			}
		}
		return valueLookup;
	}

	/**
	 * Integer code: 0 for NORMAL and 1 for RELATIVE_TO_OBJECT. AnnLabel starts in NORMAL.
	 */
	public int getValue() {
		return value;
	}
}
