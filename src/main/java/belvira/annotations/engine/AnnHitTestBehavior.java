/*
 * Maps each hit-test mode to a fixed integer and back; each constant registers itself in a shared
 * map as it is constructed, and forValue returns null for an integer with no constant.
 */
package belvira.annotations.engine;

import java.util.HashMap;

/**
* Defines how the hit test is performed.
*/
public enum AnnHitTestBehavior {
	/**
	* Overlapping the object
	*/
	INTERSECTS(0),
	/**
	* Contained with the object
	*/
	CONTAINS(1);

	private int value;
	private static HashMap<Integer, AnnHitTestBehavior> valueLookup;

	AnnHitTestBehavior(int value) {
		this.value = value;
		AnnHitTestBehavior.getValueLookup().put(value, this);
	}

	public static AnnHitTestBehavior forValue(int value) {
		return AnnHitTestBehavior.getValueLookup().get(Integer.valueOf(value));
	}

	/**
	 * The map is created lazily because enum constant constructors run before static initializers
	 * and would otherwise find the map null.
	 */
	private static HashMap<Integer, AnnHitTestBehavior> getValueLookup() {
		if (valueLookup == null)
		{
			synchronized (AnnHitTestBehavior.class)
			{
				if (valueLookup == null) {
					valueLookup = new HashMap<Integer, AnnHitTestBehavior>();
				}
			}
		}
		return valueLookup;
	}

	public int getValue() {
		return value;
	}
}
