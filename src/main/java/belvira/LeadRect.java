/*
 * Holds four integers fixed at construction. LeadRectD.toLeadRect makes them by rounding each
 * field to the nearest whole number, so 0.5 becomes 1.
 */
package belvira;

/**
 * Integer rectangle, the pixel form of a LeadRectD.
 */
public class LeadRect
{
	private int x;
	private int y;
	private int width;
	private int height;

	public LeadRect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
