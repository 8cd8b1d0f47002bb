/*
 * Holds a width and height that can be changed in place. getEmpty and isEmpty treat only 0 by 0 as
 * empty, so a 0 by 3 size is not empty. clone gives an independent copy.
 */
package belvira;

/**
 * Mutable width and height. The empty size is 0 by 0.
 */
public class LeadSizeD
{
	private double width;
	private double height;

	public LeadSizeD(double width, double height)
	{
		this.width = width;
		this.height = height;
	}

	public static LeadSizeD create(double width, double height)
	{
		return new LeadSizeD(width, height);
	}

	public static LeadSizeD getEmpty()
	{
		return new LeadSizeD(0, 0);
	}

	public boolean isEmpty()
	{
		return width == 0 && height == 0;
	}

	public double getWidth()
	{
		return width;
	}

	public void setWidth(double value)
	{
		width = value;
	}

	public double getHeight()
	{
		return height;
	}

	public void setHeight(double value)
	{
		height = value;
	}

	@Override
	public LeadSizeD clone()
	{
		return new LeadSizeD(width, height);
	}
}
