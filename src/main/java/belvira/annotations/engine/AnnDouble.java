/*
 * Groups double helpers: tests for infinity and NaN, and a parser that turns null or empty text
 * into zero.
 */
package belvira.annotations.engine;

class AnnDouble
{
	public static final double NegativeInfinity = Double.NEGATIVE_INFINITY;
	public static final double PositiveInfinity = Double.POSITIVE_INFINITY;
	public static final double NaN = Double.NaN;

	public static boolean isInfinity(double d)
	{
		return ((d == AnnDouble.PositiveInfinity) || (d == AnnDouble.NegativeInfinity));
	}

	public static boolean isNaN(double d)
	{
		// NaN is the only double that is not equal to itself, so this is true only for NaN.
		return d != d;
	}

	public static double parseInvariantCulture(String value)
	{
		if (Utils.isNullOrEmpty(value))
			return 0d;
		return Double.parseDouble(value);
	}

}
