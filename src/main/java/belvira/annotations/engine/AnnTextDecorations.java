/*
 * Gives text decorations the power-of-two codes 0, 1, 2, 4 and 8; forValue finds only these single
 * codes, so a combined value such as 9 returns null. The constructor fills a lazily created lookup
 * map.
 */
package belvira.annotations.engine;

import java.util.HashMap;

public enum AnnTextDecorations {
	NONE(0),
	BASELINE(1),
	OVER_LINE(2),
	STRIKETHROUGH(4),
	UNDERLINE(8);

	private int value;
	private static HashMap<Integer, AnnTextDecorations> valueMap;

	AnnTextDecorations(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}

	private static HashMap<Integer, AnnTextDecorations> getValueMap()
	{
		if(valueMap == null) {
			synchronized (AnnTextDecorations.class) {
				if(valueMap == null) {
					valueMap = new HashMap<Integer, AnnTextDecorations>();
				}
			}
		}
		return valueMap;
	}

	public static AnnTextDecorations forValue(int value) {
		return getValueMap().get(value);
	}

	public int getValue() {
		return value;
	}
}
