package belvira.annotations.engine;

import java.util.HashMap;

// Specifies the control flags available when a container is resized.
//
// <remarks>
// The <see langword="RESIZE_OBJECTS"/> flag indicates that the container's child objects should be resized to
// match the size of the container. If <see langword="RESIZE_OBJECTS"/> is not specified, then the child objects
// retain their current size, locations and orientation.
// If the <see langword="AUTO_CALIBRATE"/> flag is specified, then the container's auto calibrate mapping will be used
// to maintain its accuracy. If not specified, then auto-calibrate mode settings will be ignored for the objects contained
// in the container.
// </remarks>
public enum AnnResizeContainerFlags
{

	// Preserve child object sizes, locations and orientation, and ignore calibration scale factors.
	NONE(0),

	// Scale child objects to new size.
	RESIZE_OBJECTS(1),

	// Maintain the auto-calibrated settings for any child objects.
	// This option will maintain calibrated measurements (e.g. Lengths, Area, etc).
	AUTO_CALIBRATE(2);

	//////////////////////////////////////////////////////////////////////////
	private int value;

	/**
	 * Enum constants are built before other static fields are initialized, and each one registers
	 * itself here. valueMap must therefore have no initializer, or it would be reset after the
	 * constants register.
	 */
	private AnnResizeContainerFlags(int value)
	{
		this.value = value;
		getValueMap().put(value, this);
	}

	public int getValue()
	{
		return value;
	}

	private static HashMap<Integer, AnnResizeContainerFlags> valueMap;

	private static HashMap<Integer, AnnResizeContainerFlags> getValueMap()
	{
		if (valueMap == null)
		{
			synchronized (AnnResizeContainerFlags.class)
			{
				if (valueMap == null)
				{
					valueMap = new HashMap<Integer, AnnResizeContainerFlags>();
				}
			}
		}

		return valueMap;
	}

	/**
	 * Returns null for any value without a constant, including combined flags such as 3.
	 */
	public static AnnResizeContainerFlags forValue(int value)
	{
		return getValueMap().get(value);
	}
}
