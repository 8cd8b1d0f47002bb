package belvira.imageprocessing;

import belvira.RasterColor;
import belvira.RasterImage;

/**
 * Fills an image with a color: only the pixels of its region, or the whole image when it has no
 * region.
 */
public class FillCommand
{
	private RasterColor color;

	public FillCommand()
	{
	}

	public void setColor(RasterColor value)
	{
		color = value;
	}

	public void run(RasterImage image)
	{
		int value = image.colorToValue(color);
		for (int y = 0; y < image.getHeight(); y++)
		{
			for (int x = 0; x < image.getWidth(); x++)
			{
				if (!image.hasRegion() || image.isPointInRegion(x, y))
					image.setPixelValue(x, y, value);
			}
		}
	}
}
