package belvira.annotations.engine;

import java.util.HashMap;

/**
 * Ann Border Style.
 */
public enum AnnBorderStyle
{
	/**
	 * Normal border style
	 */
	NORMAL(0), 
	
	/**
	 * Cloud border style
	 */
	CLOUD(1), 
	
	/**
	 * Extra cloud border style
	 */
	EXTRA_CLOUD(2);
	
	private int value;
	private static HashMap<Integer, AnnBorderStyle> valueMap;
	
	private AnnBorderStyle(int intValue)
	{
		value = intValue;
		// Enum constants are built before static field initializers, so the map is created lazily
		// in getValueMap instead.
		getValueMap().put(intValue, this);
	}
	
	/**
	 * Value of this instance.
	 */
	public int getValue()
	{
		return this.value;
	}
	
	private static HashMap<Integer, AnnBorderStyle> getValueMap()
	{
		if (valueMap == null)
		{
			synchronized (AnnBorderStyle.class)
			{
				if (valueMap == null)
				{
					valueMap = new HashMap<Integer, AnnBorderStyle>();
				}
			}
		}
		
		return valueMap;
	}
	
	/**
	 * Returns Instance of AnnBorderStyle with its <Code>value</Code> equal to intValue.
	 * 
	 * @param intValue	Int value of Enum.
	 * @return Instance of AnnBorderStyle.
	 */
	public static AnnBorderStyle forValue(int intValue)
	{
		// Yields null for an unknown value.
		return getValueMap().get(intValue);
	}
}
