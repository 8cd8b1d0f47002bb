package belvira;

/**
 * How a polygon region is filled.
 */
public enum LeadFillMode
{
	ALTERNATE, WINDING
}
