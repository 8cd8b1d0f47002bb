/*
 * Directions of a linear gradient, each tied to an int code. forValue maps a code back to its
 * constant.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnLinearGradientMode
{
	HORIZONTAL(0),

	VERTICAL(1),

	DIAGONAL(2);

	private int value;
	private static HashMap<Integer, AnnLinearGradientMode> valueMap;

	public int getValue()
	{
		return value;
	}

	private static HashMap<Integer, AnnLinearGradientMode> getValueMap()
	{
		// Enum constructors run before static initialisers, so the map is created lazily here, on
		// the first constructor call.
		if (valueMap == null)
		{
			synchronized (AnnLinearGradientMode.class)
			{
				if (valueMap == null)
					valueMap = new HashMap<Integer, AnnLinearGradientMode>();
			}
		}
		return valueMap;
	}

	AnnLinearGradientMode(int value)
	{
		this.value = value;
		getValueMap().put(value, this);
	}

	/**
	 * Returns null for a code with no constant, such as 3.
	 */
	public static AnnLinearGradientMode forValue(int value)
	{
		return getValueMap().get(value);
	}

}
