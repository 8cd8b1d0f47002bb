package belvira;

/**
 * Where the first pixel of an image lies; values 1 to 8.
 */
public enum RasterViewPerspective
{
	TOP_LEFT(1), TOP_RIGHT(2), BOTTOM_RIGHT(3), BOTTOM_LEFT(4), LEFT_TOP(5), RIGHT_TOP(6), RIGHT_BOTTOM(7), LEFT_BOTTOM(8);

	private final int value;

	RasterViewPerspective(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public static RasterViewPerspective forValue(int value)
	{
		return values()[value - 1];
	}
}
