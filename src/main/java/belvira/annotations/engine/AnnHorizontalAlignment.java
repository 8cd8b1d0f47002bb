package belvira.annotations.engine;

import java.util.HashMap;

/**
* Defines horizontal align type
*/
public enum AnnHorizontalAlignment {
	/**
    * Specifies that the inline-level content is aligned against the 
    left edge
    */
	LEFT(0),
	/**
    * Specifies that the inline-level content are centered within the line box.
    */
	CENTER(1),
	/**
    * Specifies that the inline-level content is aligned against the right edge
    */
	RIGHT(2);

	private int value;
	private static HashMap<Integer, AnnHorizontalAlignment> valueLookup;

	AnnHorizontalAlignment(int value) {
		this.value = value;
		AnnHorizontalAlignment.getValueLookup().put(value, this);
	}

	public static AnnHorizontalAlignment forValue(int value) {
		return AnnHorizontalAlignment.getValueLookup().get(Integer.valueOf(value));
	}

	private static HashMap<Integer, AnnHorizontalAlignment> getValueLookup() {
		if (valueLookup == null)
		{
			synchronized (AnnHorizontalAlignment.class)
			{
				if (valueLookup == null) {
					valueLookup = new HashMap<Integer, AnnHorizontalAlignment>();
				}
			}
		}
		return valueLookup;
	}

	/**
	 * Integer code of the alignment, in declaration order: LEFT is 0, CENTER is 1 and RIGHT is 2.
	 */
	public int getValue() {
		return value;
	}
}
