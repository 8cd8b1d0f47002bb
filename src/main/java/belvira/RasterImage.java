package belvira;

/**
 * A raster bitmap.
 */
public class RasterImage
{
	public void dispose()
	{
	}
}
