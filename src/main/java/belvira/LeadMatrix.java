/*
 * Every operation builds a helper matrix (rotation, scaling or translation), combines it with
 * multiply in append or prepend order, and copies the product into this object through set.
 * transformPoint applies the row-vector formula, and transformPoints and transformRect build on
 * it. Every operation changes the matrix in place, so clone keeps a copy first.
 */
package belvira;

/**
 * Mutable 2-D affine matrix in row-vector form: x' = x*M11 + y*M21 + OffsetX and
 * y' = x*M12 + y*M22 + OffsetY. Angles are in degrees. The plain operations append (this = this * T,
 * so T applies after this matrix); the Prepend forms apply T first (this = T * this).
 */
public class LeadMatrix
{
	private double m11;
	private double m12;
	private double m21;
	private double m22;
	private double offsetX;
	private double offsetY;

	public LeadMatrix()
	{
		this(1, 0, 0, 1, 0, 0);
	}

	public LeadMatrix(double m11, double m12, double m21, double m22, double offsetX, double offsetY)
	{
		this.m11 = m11;
		this.m12 = m12;
		this.m21 = m21;
		this.m22 = m22;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public static LeadMatrix getIdentity()
	{
		return new LeadMatrix();
	}

	public static LeadMatrix multiply(LeadMatrix a, LeadMatrix b)
	{
		// Row-vector product, a then b. A translation by (10,0) times a scale by 2 moves (0,0)
		// first to (10,0) and then to (20,0), and the product's offsetX is 10*2 = 20.
		return new LeadMatrix(a.m11 * b.m11 + a.m12 * b.m21, a.m11 * b.m12 + a.m12 * b.m22,
				a.m21 * b.m11 + a.m22 * b.m21, a.m21 * b.m12 + a.m22 * b.m22,
				a.offsetX * b.m11 + a.offsetY * b.m21 + b.offsetX, a.offsetX * b.m12 + a.offsetY * b.m22 + b.offsetY);
	}

	public double getM11()
	{
		return m11;
	}

	public double getM12()
	{
		return m12;
	}

	public double getM21()
	{
		return m21;
	}

	public double getM22()
	{
		return m22;
	}

	public double getOffsetX()
	{
		return offsetX;
	}

	public double getOffsetY()
	{
		return offsetY;
	}

	public boolean isIdentity()
	{
		return m11 == 1 && m12 == 0 && m21 == 0 && m22 == 1 && offsetX == 0 && offsetY == 0;
	}

	private double determinant()
	{
		return m11 * m22 - m12 * m21;
	}

	public boolean hasInverse()
	{
		// Uses the LeadDoubleTools tolerance, so a determinant below one millionth counts as
		// singular.
		return !LeadDoubleTools.isZero(determinant());
	}

	/**
	 * Inverts in place. Callers check hasInverse first.
	 */
	public void invert()
	{
		// With a zero determinant the divisions yield infinities or NaN, not an exception. For a
		// translation by (5,3) the determinant is 1 and the new offsets are -5 and -3.
		double det = determinant();
		set(new LeadMatrix(m22 / det, -m12 / det, -m21 / det, m11 / det,
				(m21 * offsetY - m22 * offsetX) / det, (m12 * offsetX - m11 * offsetY) / det));
	}

	private void set(LeadMatrix m)
	{
		m11 = m.m11;
		m12 = m.m12;
		m21 = m.m21;
		m22 = m.m22;
		offsetX = m.offsetX;
		offsetY = m.offsetY;
	}

	private void append(LeadMatrix m)
	{
		set(multiply(this, m));
	}

	private void prepend(LeadMatrix m)
	{
		set(multiply(m, this));
	}

	private static LeadMatrix rotation(double angle, double centerX, double centerY)
	{
		double radians = Math.toRadians(angle);
		double sin = Math.sin(radians);
		double cos = Math.cos(radians);
		// The offsets keep the center fixed. At 90 degrees about (1,0), (1,0) stays put and (2,0)
		// goes to (1,1), up to rounding.
		return new LeadMatrix(cos, sin, -sin, cos, centerX * (1 - cos) + centerY * sin,
				centerY * (1 - cos) - centerX * sin);
	}

	private static LeadMatrix scaling(double scaleX, double scaleY, double centerX, double centerY)
	{
		// The offsets keep the center fixed. Scaling by 2 about (10,10) leaves (10,10) in place
		// and sends (0,0) to (-10,-10).
		return new LeadMatrix(scaleX, 0, 0, scaleY, centerX - scaleX * centerX, centerY - scaleY * centerY);
	}

	public void rotate(double angle)
	{
		append(rotation(angle, 0, 0));
	}

	public void rotateAt(double angle, double centerX, double centerY)
	{
		append(rotation(angle, centerX, centerY));
	}

	public void rotatePrepend(double angle)
	{
		prepend(rotation(angle, 0, 0));
	}

	public void scale(double scaleX, double scaleY)
	{
		append(scaling(scaleX, scaleY, 0, 0));
	}

	public void scaleAt(double scaleX, double scaleY, double centerX, double centerY)
	{
		append(scaling(scaleX, scaleY, centerX, centerY));
	}

	public void scalePrepend(double scaleX, double scaleY)
	{
		prepend(scaling(scaleX, scaleY, 0, 0));
	}

	public void translate(double offsetX, double offsetY)
	{
		append(new LeadMatrix(1, 0, 0, 1, offsetX, offsetY));
	}

	public void translatePrepend(double offsetX, double offsetY)
	{
		prepend(new LeadMatrix(1, 0, 0, 1, offsetX, offsetY));
	}

	public LeadPointD transformPoint(LeadPointD point)
	{
		return new LeadPointD(point.getX() * m11 + point.getY() * m21 + offsetX,
				point.getX() * m12 + point.getY() * m22 + offsetY);
	}

	/**
	 * Transforms the points in place.
	 */
	public void transformPoints(LeadPointD[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			LeadPointD p = transformPoint(points[i]);
			// Writes into the existing objects, so anyone holding the array sees the moved points.
			points[i].setX(p.getX());
			points[i].setY(p.getY());
		}
	}

	/**
	 * The axis-aligned bounding box of the four transformed corners.
	 */
	public LeadRectD transformRect(LeadRectD rect)
	{
		// LeadRectD returns new point objects, so transforming them in place leaves rect
		// unchanged.
		LeadPointD[] corners = { rect.getTopLeft(), rect.getTopRight(), rect.getBottomLeft(), rect.getBottomRight() };
		transformPoints(corners);
		// The box starts at the first corner and widens over all four. For example, 0,0 2x1
		// rotated 90 degrees gives -1,0 1x2.
		double left = corners[0].getX(), top = corners[0].getY(), right = left, bottom = top;
		for (LeadPointD p : corners)
		{
			left = Math.min(left, p.getX());
			top = Math.min(top, p.getY());
			right = Math.max(right, p.getX());
			bottom = Math.max(bottom, p.getY());
		}
		return LeadRectD.fromLTRB(left, top, right, bottom);
	}

	@Override
	public LeadMatrix clone()
	{
		return new LeadMatrix(m11, m12, m21, m22, offsetX, offsetY);
	}
}
