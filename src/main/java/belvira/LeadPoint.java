package belvira;

/**
 * Integer point. (0,0) is the empty point.
 */
public class LeadPoint
{
	private int x;
	private int y;

	public LeadPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public boolean isEmpty()
	{
		return x == 0 && y == 0;
	}
}
