/*
 * Pairs named keys and modifier bits with integer codes; forValue matches only exact codes, so a
 * combined value such as SHIFT plus TAB, 0x10009, returns null.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnKeys {
	NONE(0x00),
	BACK(0x08),
	TAB(0x09),
	ENTER(0x0d),
	SHIFT_KEY(0x10),
	CONTROL_KEY(0x11),
	MENU(0x12),
	ESCAPE(0x1b),
	SPACE(0x20),
	INSERT(0x2d),
	DELETE_KEY(0x2e),
	 
	ALT(0x40000), 
	SHIFT(0x10000), 
	CONTROL(0x20000), 
	KEY_CODE(0x0ffff), 
	/**
	 * -65536 is 0xFFFF0000 as a 32-bit int, the bits above KEY_CODE's 0x0FFFF, where ALT, SHIFT
	 * and CONTROL lie.
	 */
	MODIFIERS(-65536);

	private int value;
	private static HashMap<Integer, AnnKeys> valueLookup;

	AnnKeys(int value) {
		this.value = value;
		AnnKeys.getValueLookup().put(value,  this);
	}
	private static HashMap<Integer, AnnKeys> getValueLookup() {
		if (valueLookup == null)
		{
			synchronized (AnnKeys.class)
			{
				if (valueLookup == null)
					valueLookup = new HashMap<Integer, AnnKeys>();
			}
		}
		return valueLookup;
	}

	public int getValue() {
		return value;
	}

	public static AnnKeys forValue(int value) {
					
		return AnnKeys.getValueLookup().get(Integer.valueOf(value));
	}
}
