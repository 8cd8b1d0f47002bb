package belvira.annotations.engine;

import java.util.HashMap;

// Specifies the different types of image fitting operations supported
// when a scene is resized.
public enum AnnResizeMode
{
	// The image is automatically resized to fit the target rectangle, while still maintaining
	// its aspect ratio.
	FIT(0),

	// The image is always resized to fit the target rectangle, while still maintaining
	// its aspect ratio. Unlike FIT, if the original image is smaller than the target rectangle, then
	// it is still resized to fit the target limit.
	FIT_ALWAYS(1),

	// The image is auto-sized so that its entire width fits the target rectangle
	// and maintaining its aspect ratio.
	FIT_WIDTH(2),

	// The image is auto-sized so that its entire height fits the target rectangle
	// and maintaining its aspect ratio.
	FIT_HEIGHT(3),

	// The image is resized to fit the target rectangle exactly, ignoring aspect ratio restrictions.
	STRETCH(4);

	///////////////////////////////////////////////////////////
	private static HashMap<Integer, AnnResizeMode> valueMap;

	/**
	 * Created lazily because constructors run before static field initializers. An initializer on
	 * valueMap would wipe the entries the constructor added.
	 */
	private static HashMap<Integer, AnnResizeMode> getValueMap()
	{
		if (valueMap == null)
		{
			synchronized (AnnResizeMode.class)
			{
				if (valueMap == null)
				{
					valueMap = new HashMap<Integer, AnnResizeMode>();
				}
			}
		}

		return valueMap;
	}

	/**
	 * Returns null for values outside 0 to 4.
	 */
	public static AnnResizeMode forValue(int value)
	{
		return getValueMap().get(value);
	}

	///////////////////////////////////////////////////////////
	private int value;

	AnnResizeMode(int value)
	{
		this.value = value;
		getValueMap().put(value, this);
	}

	public int getValue()
	{
		return value;
	}
}
