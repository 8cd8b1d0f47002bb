/*
 * Checks region building and region-aware commands on small in-memory images: selecting by colour
 * with SET_NOT, filling only inside a region carried from a 1-bit work image to an 8-bit one, and
 * the min and max values of a 12-bit image.
 */
package belvira.imageprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import belvira.RasterColor;
import belvira.RasterImage;
import belvira.RasterRegionCombineMode;
import belvira.imageprocessing.core.MinMaxValuesCommand;

public class ImageProcessingTest
{
	private static final RasterColor WHITE = RasterColor.fromColorRef(0x00FFFFFF);

	@Test
	public void setNotSelectsThePixelsOfOtherColors()
	{
		RasterImage image = RasterImage.create(3, 1, 1, 96, WHITE);
		image.setPixelValue(1, 0, 0);

		// SET_NOT selects the pixels whose colour is not white, so only the pixel set to 0 at x =
		// 1 ends up in the region.
		image.addColorToRegion(WHITE, RasterRegionCombineMode.SET_NOT);

		assertFalse(image.isPointInRegion(0, 0));
		assertTrue(image.isPointInRegion(1, 0));
		assertFalse(image.isPointInRegion(2, 0));
	}

	@Test
	public void fillChangesOnlyThePixelsInsideTheRegion()
	{
		// The burn path: the region drawn on a 1-bit work image is set on the 8-bit image and filled.
		RasterImage work = RasterImage.create(2, 2, 1, 96, WHITE);
		work.setPixelValue(1, 0, 0);
		work.addColorToRegion(WHITE, RasterRegionCombineMode.SET_NOT);
		RasterImage image = RasterImage.create(2, 2, 8, 96, RasterColor.fromColorRef(0x00646464));
		// Handing the 1-bit image's region to the 8-bit image carries the selection across bit
		// depths; the fill then touches only (1, 0).
		image.setRegion(null, work.getRegion(null), RasterRegionCombineMode.SET);

		FillCommand fill = new FillCommand();
		fill.setColor(WHITE);
		fill.run(image);

		assertEquals(255, image.getPixelValue(1, 0));
		assertEquals(100, image.getPixelValue(0, 0));
		assertEquals(100, image.getPixelValue(0, 1));
		assertEquals(100, image.getPixelValue(1, 1));
	}

	@Test
	public void minMaxReportsTheImageExtremes()
	{
		RasterImage image = RasterImage.create(3, 2, 12, 96, RasterColor.fromColorRef(0x00808080));
		image.setPixelValue(2, 1, 4000);
		image.setPixelValue(0, 1, 7);

		MinMaxValuesCommand minMax = new MinMaxValuesCommand();
		minMax.run(image);

		assertEquals(7, minMax.getMinimumValue());
		assertEquals(4000, minMax.getMaximumValue());
	}
}
