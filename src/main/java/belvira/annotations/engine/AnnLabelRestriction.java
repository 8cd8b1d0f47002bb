package belvira.annotations.engine;

import java.util.HashMap;

/**
* There are a number of rules for labels to handle special cases of whether annotation objects are running along container edges etc.
* 
*/
public enum AnnLabelRestriction {
	/**
	* Labels have no restrictions placed upon them.
	*/
	NONE(0x00),
	/**
	* The label is restricted to the container's bounds.
	*/
	RESTRICT_TO_CONTAINER(0x01),
	/**
	* The rendered bounding rectangle of the object will be used as the restriction rectangle.
	*/
	RESTRICT_TO_OBJECT_BOUNDS(0x02),
	/**
	* The specified RestrictionRect value will be used as the restriction rectangle.
	*/
	RESTRICT_TO_USER_RECT(0x04);

	private int value;
	private static HashMap<Integer, AnnLabelRestriction> valueLookup;

	AnnLabelRestriction(int value) {
		this.value = value;
		AnnLabelRestriction.getValueLookup().put(value, this);
	}

	public static AnnLabelRestriction forValue(int value) {
		return AnnLabelRestriction.getValueLookup().get(Integer.valueOf(value));
	}

	private static HashMap<Integer, AnnLabelRestriction> getValueLookup() {
		if (valueLookup == null)
		{
			synchronized (AnnLabelRestriction.class)
			{
				if (valueLookup == null) {
					valueLookup = new HashMap<Integer, AnnLabelRestriction>();
				}
			}
		}
		return valueLookup;
	}

	/**
	 * Integer code as AnnLabel.setRestrictionMode stores it, where NONE (0) is the default. After
	 * NONE the codes are the distinct powers of two 1, 2 and 4.
	 */
	public int getValue() {
		return value;
	}
}
