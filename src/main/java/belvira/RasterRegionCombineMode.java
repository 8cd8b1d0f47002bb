package belvira;

/**
 * How a new area is combined with an image's region.
 */
public enum RasterRegionCombineMode
{
	SET, SET_NOT
}
