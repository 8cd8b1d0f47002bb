/*
 * Codes a RasterException carries; wrapped errors and negative native results get FAILURE.
 */
package belvira;

public enum RasterExceptionCode
{
	FAILURE, ANNOTATIONS_NOT_ENABLED
}
