package belvira.annotations.engine;

import java.util.HashMap;

/**
 * Ann Angular Unit.
 */
public enum AnnAngularUnit
{
	/**Angle is measured in radian units.*/
	RADIAN(0),
	/**Angle is measured in degree units.*/
	DEGREE(1);

	private int value;
	private static HashMap<Integer, AnnAngularUnit> valueMap;

	/**
	 * Enum constants are built before any static field initializer runs, so the map is created
	 * lazily here instead of at its declaration.
	 */
	private AnnAngularUnit(int intValue)
	{
		value = intValue;
		getValueMap().put(intValue, this);
	}

	/**
	 * Value of this instance.
	 */
	public int getValue()
	{
		return this.value;
	}

	private static HashMap<Integer, AnnAngularUnit> getValueMap()
	{
		if (valueMap == null)
		{
			synchronized (AnnAngularUnit.class)
			{
				if (valueMap == null)
				{
					valueMap = new HashMap<Integer, AnnAngularUnit>();
				}
			}
		}

		return valueMap;
	}

	/**
	 * Returns Instance of AnnAngularUnit with its <Code>value</Code> equal to intValue.
	 * 
	 * @param intValue	Int value of Enum.
	 * @return Instance of AnnAngularUnit.
	 */
	public static AnnAngularUnit forValue(int intValue)
	{
		// Returns null for a value with no matching constant.
		return getValueMap().get(intValue);
	}
}
