package belvira;

import java.util.Arrays;

/**
 * A raster bitmap whose pixels are held in Java. Each pixel holds a value: for 24 and 32 bits per
 * pixel the color as 0xRRGGBB, for fewer bits a gray level from 0 (black) to 2^bits - 1 (white).
 * The region, when there is one, marks the pixels that commands such as FillCommand change; with
 * no region they change the whole image.
 */
public class RasterImage
{
	/**
	 * Set in a COLORREF to say that its low bits are a pixel value, as MinMaxValuesCommand reports
	 * it, rather than a color.
	 */
	private static final int VALUE_FLAG = 0x04000000;

	private final int width;
	private final int height;
	private final int bitsPerPixel;
	private final int xResolution;
	private final int yResolution;
	private int[] pixels;
	private boolean[] region;

	private RasterImage(int width, int height, int bitsPerPixel, int xResolution, int yResolution)
	{
		this.width = width;
		this.height = height;
		this.bitsPerPixel = bitsPerPixel;
		this.xResolution = xResolution;
		this.yResolution = yResolution;
		pixels = new int[width * height];
	}

	/**
	 * A new image with every pixel set to backColor and the same resolution on both axes.
	 */
	public static RasterImage create(int width, int height, int bitsPerPixel, int resolution, RasterColor backColor)
	{
		RasterImage image = new RasterImage(width, height, bitsPerPixel, resolution, resolution);
		Arrays.fill(image.pixels, image.colorToValue(backColor));
		return image;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * The image has no view perspective of its own, so these are its width and height.
	 */
	public int getImageWidth()
	{
		return width;
	}

	public int getImageHeight()
	{
		return height;
	}

	public int getBitsPerPixel()
	{
		return bitsPerPixel;
	}

	public int getXResolution()
	{
		return xResolution;
	}

	public int getYResolution()
	{
		return yResolution;
	}

	/**
	 * No native bitmap stands behind the image (its pixels are held in Java), so the handle given
	 * to the native drawing engine is 0, and there is nothing to refresh after it drew.
	 */
	public long getCurrentBitmapHandle()
	{
		return 0;
	}

	public void updateCurrentBitmapHandle()
	{
	}

	/**
	 * Called after the image changed. Nothing in this library listens for image changes, so there
	 * is no one to tell.
	 */
	public void onChanged(RasterImageChangedEvent e)
	{
	}

	public int getPixelValue(int x, int y)
	{
		return pixels[y * width + x];
	}

	public void setPixelValue(int x, int y, int value)
	{
		pixels[y * width + x] = value;
	}

	/**
	 * The value a pixel of this image holds for color. Gray levels are rounded from the color's
	 * luminance.
	 */
	public int colorToValue(RasterColor color)
	{
		int colorRef = color.getColorRef();
		if ((colorRef & VALUE_FLAG) != 0)
			return colorRef & 0x00FFFFFF;
		if (bitsPerPixel >= 24)
			return (color.r() << 16) | (color.g() << 8) | color.b();
		int maxLevel = (1 << bitsPerPixel) - 1;
		int luminance = (color.r() * 299 + color.g() * 587 + color.b() * 114) / 1000;
		return (luminance * maxLevel + 127) / 255;
	}

	/**
	 * With SET the region becomes the pixels of the color's value; with SET_NOT, all other pixels.
	 */
	public void addColorToRegion(RasterColor color, RasterRegionCombineMode mode)
	{
		int value = colorToValue(color);
		boolean[] area = new boolean[pixels.length];
		for (int i = 0; i < pixels.length; i++)
			area[i] = (pixels[i] == value) == (mode == RasterRegionCombineMode.SET);
		region = area;
	}

	/**
	 * A copy of the region in pixel coordinates, or null when the image has none. xform (null at
	 * every call) is not applied.
	 */
	public RasterRegion getRegion(Object xform)
	{
		return (region != null) ? RasterRegion.fromMask(region.clone(), width) : null;
	}

	/**
	 * With SET the region becomes the pixels of region; with SET_NOT, all other pixels. xform (null
	 * at every call) is not applied.
	 */
	public void setRegion(Object xform, RasterRegion region, RasterRegionCombineMode mode)
	{
		boolean[] area = new boolean[pixels.length];
		for (int i = 0; i < pixels.length; i++)
			area[i] = region.contains(i % width, i / width) == (mode == RasterRegionCombineMode.SET);
		this.region = area;
	}

	public void makeRegionEmpty()
	{
		region = null;
	}

	public boolean hasRegion()
	{
		return region != null;
	}

	public boolean isPointInRegion(int x, int y)
	{
		return region != null && region[y * width + x];
	}

	/**
	 * Drops the pixels and the region; the image is not used after this.
	 */
	public void dispose()
	{
		pixels = null;
		region = null;
	}
}
