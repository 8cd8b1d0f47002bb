/*
 * Lists the stages a designer operation passes through, each tied to a fixed integer. The
 * constructor registers each constant in a lazily created static map, which forValue reads back,
 * so an unknown integer such as 7 yields null.
 */
package belvira.annotations.engine;

import java.util.HashMap;

/** 
 * Defines the operation status
 */
public enum AnnDesignerOperationStatus
{
	IDLE(0),
	START(1),
	WORKING(2),
	END(3),
	CANCELED(4);

	private int value;

	AnnDesignerOperationStatus(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}

	public static AnnDesignerOperationStatus forValue(int value) { return getValueMap().get(value); }
	private static HashMap<Integer, AnnDesignerOperationStatus> valueMap;

	private static HashMap<Integer, AnnDesignerOperationStatus> getValueMap() {
		if (valueMap == null) {
			synchronized (AnnDesignerOperationStatus.class) {
				if (valueMap == null)
					valueMap = new HashMap<Integer, AnnDesignerOperationStatus>();
			}
		}
		return valueMap;
	}

	public int getValue() {
		return value;
	}
}
