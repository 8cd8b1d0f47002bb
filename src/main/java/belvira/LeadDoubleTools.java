/*
 * Compares doubles with an absolute tolerance of one millionth, so 1.0 and 1.0000005 count as
 * equal, and lessThan or greaterThan hold only beyond that gap.
 */
package belvira;

/**
 * Double comparisons with a tolerance.
 */
public final class LeadDoubleTools
{
	private static final double EPSILON = 1e-6;

	private LeadDoubleTools()
	{
	}

	public static boolean areClose(double a, double b)
	{
		// The == check makes equal infinities close, since their difference is NaN.
		return a == b || Math.abs(a - b) < EPSILON;
	}

	public static boolean isZero(double a)
	{
		return Math.abs(a) < EPSILON;
	}

	public static boolean lessThan(double a, double b)
	{
		return a < b && !areClose(a, b);
	}

	public static boolean greaterThan(double a, double b)
	{
		return a > b && !areClose(a, b);
	}

	public static boolean isInfinity(double a)
	{
		return Double.isInfinite(a);
	}
}
