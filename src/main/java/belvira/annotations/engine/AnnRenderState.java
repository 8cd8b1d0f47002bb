package belvira.annotations.engine;

import java.util.HashMap;

/**
 * The rendering state.
 * 
 */
public enum AnnRenderState
{
	/**
	 * No rendering state.
	 */
	NONE(0),
	/**
	 * Show the lock affordance of the object.
	 */
	LOCK(1),
	/**
	 * Show the content of the object.
	 */
	CONTENT(2),
	/**
	 * Show the label of the object.
	 */
	LABEL(4),
	/**
	 * Show all parts of the object.
	 */
	ALL(7);
	
	/**
	 * The values are bit flags: ALL is LOCK, CONTENT and LABEL together, 1 plus 2 plus 4, which is
	 * 7.
	 */
	private int value;

	private static HashMap<Integer, AnnRenderState> lookup;
	public static AnnRenderState forValue(int value) {
		// This returns null for a value that has no constant of its own, such as 3.
		return getLookup().get(value);
	}
	private static HashMap<Integer, AnnRenderState> getLookup() {
		if (lookup == null) {
			synchronized (AnnRenderState.class) {
				if (lookup == null) {
					lookup = new HashMap<Integer, AnnRenderState>();
				}
			}
		}
		return lookup;
	}
	
	private AnnRenderState(int value) {
		this.value = value;
		// The lookup is created lazily because enum constants are constructed before any other
		// static initializer would run.
		getLookup().put(value, this);
	}

	public int getValue() {
		return value;
	}
} //enum AnnRenderState
