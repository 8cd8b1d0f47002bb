package belvira.annotations.automation;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumerates all of the drag drop operations that can occur.
 * <p>
 * The AnnDragDropOperation enumeration indicates all of the possible drag/drop operations that can occur when transferring an AnnObject from one container to another.
 * </p>
 */
public enum AnnDragDropOperation {

	/**
	 * Represents the starting of a drag operation.
	 */
	ENTER(0),
	/**
	 * Represents the ending of a drag operation.
	 */
	LEAVE(1),
	/**
	 * Represents an object being over a target, but not being dropped.
	 */
	OVER(2),
	/**
	 * Represents the AnnObject being dropped on to a target.
	 */
	DROP(3);

	private int value;
	
	public int getValue() {
		return value;
	}


	/**
	 * No initializer, for the same reason as in AnnDesignerType: the constants fill the map while
	 * it is still created lazily.
	 */
	private static Map<Integer, AnnDragDropOperation> valueMap;

	private static Map<Integer, AnnDragDropOperation> getValueMap() {
		if (valueMap == null) {
			synchronized (AnnDragDropOperation.class) {
				if (valueMap == null) {
					valueMap = new HashMap<Integer, AnnDragDropOperation>();
				}
			}
		}
		return valueMap;
	}

	AnnDragDropOperation(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}

	/**
	 * Accepts 0 to 3 and returns null for any other value.
	 */
	public static AnnDragDropOperation forValue(int value) {
		return getValueMap().get(value);
	}
	
}
