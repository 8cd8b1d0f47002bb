/*
 * Wraps one double that can be changed in place; clone gives an independent copy.
 */
package belvira;

/**
 * Mutable scalar length.
 */
public class LeadLengthD
{
	private double value;

	public LeadLengthD(double value)
	{
		this.value = value;
	}

	public static LeadLengthD create(double value)
	{
		return new LeadLengthD(value);
	}

	public double getValue()
	{
		return value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	@Override
	public LeadLengthD clone()
	{
		return new LeadLengthD(value);
	}

	@Override
	public boolean equals(Object obj)
	{
		// Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which keeps equals
		// consistent with hashCode.
		return obj instanceof LeadLengthD && Double.compare(value, ((LeadLengthD) obj).value) == 0;
	}

	@Override
	public int hashCode()
	{
		return Double.hashCode(value);
	}
}
