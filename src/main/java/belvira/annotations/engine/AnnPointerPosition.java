/*
 * Maps the two pointer positions to integer codes and back, using a lookup table that each
 * constant fills in as it is constructed.
 */
package belvira.annotations.engine;

public enum AnnPointerPosition
{
	START (0),
	END (1);
	
	private static java.util.HashMap<Integer, AnnPointerPosition> valueMap;
	private int value;
	
	AnnPointerPosition(int value)
	{
		this.value = value;
		// Goes through getValueMap because the enum constants are built before any static
		// initializer would run.
		getValueMap().put(value, this);
	}
	
	public static AnnPointerPosition forValue(int value) 
	{
		// Returns null for any code other than 0 or 1.
		return getValueMap().get(value);
	}
	
	private static java.util.HashMap<Integer, AnnPointerPosition> getValueMap() 
	{
	    if (valueMap == null) 
	    {
	        synchronized (AnnPointerPosition.class) 
	        {
                if (valueMap == null) 
                {
                    valueMap = new java.util.HashMap<Integer, AnnPointerPosition>();
                }
	        }
	    }
	    return valueMap;
	}
	
	public int getValue() 
	{
		return this.value;
	}	
}
