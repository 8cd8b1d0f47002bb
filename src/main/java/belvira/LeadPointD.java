package belvira;

/**
 * Mutable 2-D point with double coordinates. The empty point has NaN coordinates.
 */
public class LeadPointD
{
	private double x;
	private double y;

	public LeadPointD()
	{
	}

	public LeadPointD(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public static LeadPointD create(double x, double y)
	{
		return new LeadPointD(x, y);
	}

	public static LeadPointD getEmpty()
	{
		return new LeadPointD(Double.NaN, Double.NaN);
	}

	public boolean isEmpty()
	{
		return Double.isNaN(x) && Double.isNaN(y);
	}

	public double getX()
	{
		return x;
	}

	public void setX(double value)
	{
		x = value;
	}

	public double getY()
	{
		return y;
	}

	public void setY(double value)
	{
		y = value;
	}

	/**
	 * Region vertices are integer points; the coordinates are rounded to the nearest pixel.
	 */
	public LeadPoint toLeadPoint()
	{
		return new LeadPoint((int) Math.round(x), (int) Math.round(y));
	}

	@Override
	public LeadPointD clone()
	{
		return new LeadPointD(x, y);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LeadPointD))
			return false;
		LeadPointD other = (LeadPointD) obj;
		return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
	}

	@Override
	public int hashCode()
	{
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}
}
