package belvira.imageprocessing.core;

import belvira.RasterImage;

/**
 * Finds the smallest and largest pixel value of a whole image (values as RasterImage stores
 * them).
 */
public class MinMaxValuesCommand
{
	private int minimumValue;
	private int maximumValue;

	public MinMaxValuesCommand()
	{
	}

	public void run(RasterImage image)
	{
		minimumValue = Integer.MAX_VALUE;
		maximumValue = Integer.MIN_VALUE;
		for (int y = 0; y < image.getHeight(); y++)
		{
			for (int x = 0; x < image.getWidth(); x++)
			{
				int value = image.getPixelValue(x, y);
				minimumValue = Math.min(minimumValue, value);
				maximumValue = Math.max(maximumValue, value);
			}
		}
	}

	public int getMinimumValue()
	{
		return minimumValue;
	}

	public int getMaximumValue()
	{
		return maximumValue;
	}
}
