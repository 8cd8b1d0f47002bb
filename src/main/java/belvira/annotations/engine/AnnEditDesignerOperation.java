/*
 * Numbers the kinds of edit a designer can perform, from none through moving a thumb, the whole
 * object or its name, to rotating. forValue turns a stored integer back into its constant, or into
 * null if no constant has that integer.
 */
package belvira.annotations.engine;

import java.util.HashMap;

/** 
 * Defines the possible edit designer operations
 */
public enum AnnEditDesignerOperation
{
	NONE(0),
	MOVE_THUMB(1),
	MOVE(2),
	MOVE_NAME(3),
	ROTATE(4),
	MOVE_ROTATE_CENTER_THUMB(5),
	MOVE_ROTATE_GRIPPER_THUMB(6);

	private int value;

	public static AnnEditDesignerOperation forValue(int value) { return getValueMap().get(value); }
	/**
	 * This field has no initializer because the enum constants are built before later static
	 * initializers run; an initializer here would replace the filled map with an empty one.
	 */
	private static HashMap<Integer, AnnEditDesignerOperation> valueMap;

	private static HashMap<Integer, AnnEditDesignerOperation> getValueMap() {
		if (valueMap == null) {
			synchronized (AnnEditDesignerOperation.class) {
				if (valueMap == null)
					valueMap = new HashMap<Integer, AnnEditDesignerOperation>();
			}
		}
		return valueMap;
	}

	AnnEditDesignerOperation(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}

	public int getValue() {
		return value;
	}
}
