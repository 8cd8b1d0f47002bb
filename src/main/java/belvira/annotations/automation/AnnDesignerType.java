package belvira.annotations.automation;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumerates all of the possible types of designers.
 * <p>
 * The AnnDesignerType enumeration provides all of the possible types of designers.
 * </p>
 */
public enum AnnDesignerType {
	/**
     * No designer.
     */
	NONE(0),
	 /**
     * The Automation designer used for drawing objects on the screen.
     */
	DRAW(1),
	/**
     * The Automation designer used for running objects on the screen.
     */
	RUN(2),
	/**
     * The Automation designer used for editing objects on the screen.
     */
	EDIT(3);
	
	private int value;
	
	public int getValue() {
		return value;
	}

	/**
	 * There is deliberately no initializer here. The enum constants are constructed before other
	 * static fields are set, so an initializer would run afterwards and replace the map filled by
	 * the constructors.
	 */
	private static Map<Integer, AnnDesignerType> valueMap;
	private static Map<Integer, AnnDesignerType> getValueMap() {
		if (valueMap == null) {
			synchronized (AnnDesignerType.class) {
				if (valueMap == null) {
					valueMap = new HashMap<Integer, AnnDesignerType>();
				}
			}
		}
		return valueMap;
	}

	AnnDesignerType(int value) {
		this.value = value;
		// Each constant registers its own value. If two constants used the same value, the later
		// one would take its place in the lookup.
		getValueMap().put(value, this);
	}

	/**
	 * Returns null for a value that no constant uses, for example 4.
	 */
	public static AnnDesignerType forValue(int value) {
		return getValueMap().get(value);
	}

}
