/*
 * Stores x, y, width and height and derives the edges from them, so right is x plus width; with a
 * negative width, right lies left of x. The static helpers return new rectangles, while inflate
 * and the instance union change this one. The containment, intersection and union methods all work
 * on the derived edges.
 */
package belvira;

/**
 * Mutable rectangle with double coordinates. Width and height may be negative and are kept as
 * given. The empty rectangle is 0 by 0.
 */
public class LeadRectD
{
	private double x;
	private double y;
	private double width;
	private double height;

	public LeadRectD(double x, double y, double width, double height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static LeadRectD create(double x, double y, double width, double height)
	{
		return new LeadRectD(x, y, width, height);
	}

	public static LeadRectD fromLTRB(double left, double top, double right, double bottom)
	{
		// Width and height come from subtraction, so a right edge below left gives a negative
		// width rather than a swap.
		return new LeadRectD(left, top, right - left, bottom - top);
	}

	public static LeadRectD getEmpty()
	{
		return new LeadRectD(0, 0, 0, 0);
	}

	public boolean isEmpty()
	{
		// A 0 by 5 rectangle is not empty; only both sides zero are.
		return width == 0 && height == 0;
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

	public double getLeft()
	{
		return x;
	}

	public double getTop()
	{
		return y;
	}

	public double getRight()
	{
		return x + width;
	}

	public double getBottom()
	{
		return y + height;
	}

	public LeadPointD getTopLeft()
	{
		return new LeadPointD(getLeft(), getTop());
	}

	public LeadPointD getTopRight()
	{
		return new LeadPointD(getRight(), getTop());
	}

	public LeadPointD getBottomLeft()
	{
		return new LeadPointD(getLeft(), getBottom());
	}

	public LeadPointD getBottomRight()
	{
		return new LeadPointD(getRight(), getBottom());
	}

	public LeadSizeD getSize()
	{
		return new LeadSizeD(width, height);
	}

	public boolean containsPoint(LeadPointD point)
	{
		// Edges are inclusive, so a point on the right or bottom edge counts as inside.
		return point.getX() >= x && point.getX() <= getRight() && point.getY() >= y
				&& point.getY() <= getBottom();
	}

	public boolean containsRect(LeadRectD rect)
	{
		return rect.getLeft() >= x && rect.getRight() <= getRight() && rect.getTop() >= y
				&& rect.getBottom() <= getBottom();
	}

	public boolean intersectsWith(LeadRectD rect)
	{
		// An empty rectangle never intersects anything, even when it lies inside the other;
		// rectangles that only touch do intersect.
		return !isEmpty() && !rect.isEmpty() && rect.getLeft() <= getRight() && rect.getRight() >= x
				&& rect.getTop() <= getBottom() && rect.getBottom() >= y;
	}

	/**
	 * Grows each side by dx and dy, in place.
	 */
	public void inflate(double dx, double dy)
	{
		x -= dx;
		y -= dy;
		// Both sides move, so width grows by twice dx. Negative values shrink: 0,0 10x10 inflated
		// by -2 becomes 2,2 6x6.
		width += 2 * dx;
		height += 2 * dy;
	}

	public static LeadRectD inflateRect(LeadRectD rect, double dx, double dy)
	{
		LeadRectD result = rect.clone();
		result.inflate(dx, dy);
		return result;
	}

	/**
	 * The overlap of the two rectangles, or the empty rectangle when they do not overlap.
	 */
	public static LeadRectD intersectRects(LeadRectD a, LeadRectD b)
	{
		double left = Math.max(a.getLeft(), b.getLeft());
		double top = Math.max(a.getTop(), b.getTop());
		double right = Math.min(a.getRight(), b.getRight());
		double bottom = Math.min(a.getBottom(), b.getBottom());
		// Touching rectangles give a zero-width or zero-height result rather than the empty one.
		// For example, 0,0 10x10 and 10,0 10x10 give 10,0 0x10.
		if (a.isEmpty() || b.isEmpty() || right < left || bottom < top)
			return getEmpty();
		return fromLTRB(left, top, right, bottom);
	}

	/**
	 * Enlarges this rectangle, in place, to hold rect. Empty rectangles do not count.
	 */
	public void union(LeadRectD rect)
	{
		// Copies field by field, so the object stays the same one for anyone holding a reference.
		LeadRectD result = unionRects(this, rect);
		x = result.x;
		y = result.y;
		width = result.width;
		height = result.height;
	}

	/**
	 * Unlike unionRects, an empty rect still counts here, so its origin stays in the box. An empty
	 * rect at 0,0 with the point (5,5) gives 0,0 5x5.
	 */
	public static LeadRectD union(LeadRectD rect, LeadPointD point)
	{
		return fromLTRB(Math.min(rect.getLeft(), point.getX()), Math.min(rect.getTop(), point.getY()),
				Math.max(rect.getRight(), point.getX()), Math.max(rect.getBottom(), point.getY()));
	}

	/**
	 * The bounding rectangle of both; an empty rectangle takes no part.
	 */
	public static LeadRectD unionRects(LeadRectD a, LeadRectD b)
	{
		if (a.isEmpty())
			return b.clone();
		if (b.isEmpty())
			return a.clone();
		return fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()),
				Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
	}

	public LeadRect toLeadRect()
	{
		// Each field is rounded on its own, so the right edge can differ from rounding x plus
		// width. With x 0.4 and width 0.4 the result is 0 and 0, though 0.8 would round to 1.
		return new LeadRect((int) Math.round(x), (int) Math.round(y), (int) Math.round(width),
				(int) Math.round(height));
	}

	@Override
	public LeadRectD clone()
	{
		return new LeadRectD(x, y, width, height);
	}
}
