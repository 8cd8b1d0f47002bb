/*
 * Feature kinds that RasterSupport.isLocked is asked about; annotations is the only one.
 */
package belvira;

public enum RasterSupportType
{
	ANNOTATIONS
}
