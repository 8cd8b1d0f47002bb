package belvira;

/**
 * What part of a RasterImage changed.
 */
public enum RasterImageChangedFlags
{
	/** The pixel data. */
	DATA
}
