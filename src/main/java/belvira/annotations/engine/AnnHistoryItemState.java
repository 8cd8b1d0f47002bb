package belvira.annotations.engine;

import java.util.HashMap;

/**
 * Kind of change recorded for an object. AnnHistoryItem stores and serializes these integer codes,
 * so renumbering changes the stored form.
 */
public enum AnnHistoryItemState {
	/**
	* The annotation object was not changed
	*/
	UNCHANGED(0),
	/**
	* Represents an annotation object that was modified
	*/
	MODIFIED(1),
	/**
	* Represents an annotation object that was added
	*/
	ADDED(2),
	/**
	* Represents an annotation object that was added and then modified
	*/
	ADDED_AND_MODIFIED(3),
	/**
	* Represents an annotation object that was deleted
	*/
	DELETED(4);

	private int value;
	private static HashMap<Integer, AnnHistoryItemState> valueLookup;

	AnnHistoryItemState(int value) {
		this.value = value;
		AnnHistoryItemState.getValueLookup().put(value, this);
	}

	private static HashMap<Integer, AnnHistoryItemState> getValueLookup() {
		if (valueLookup == null) {
			synchronized (AnnHistoryItemState.class) {
				if (valueLookup == null)
					valueLookup = new HashMap<Integer, AnnHistoryItemState>();
			}
		}
		return valueLookup;
	}

	public static AnnHistoryItemState forValue(int value) {
		return AnnHistoryItemState.getValueLookup().get(Integer.valueOf(value));
	}

	public int getValue() {
		return value;
	}

}
