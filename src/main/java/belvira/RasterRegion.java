package belvira;

import java.util.ArrayList;
import java.util.List;

/**
 * An area of pixels, kept as the polygon or ellipse it was made from, or as the pixels an image's
 * region holds. A pixel is in a polygon or ellipse when its center is.
 */
public class RasterRegion
{
	private final List<LeadPoint> polygon;
	private final LeadFillMode fillMode;
	private final LeadRect ellipse;
	private boolean[] mask;
	private int maskWidth;

	private RasterRegion(List<LeadPoint> polygon, LeadFillMode fillMode, LeadRect ellipse)
	{
		this.polygon = polygon;
		this.fillMode = fillMode;
		this.ellipse = ellipse;
	}

	/**
	 * A polygon region; the transform, if not null, is applied to the vertices.
	 */
	public static RasterRegion fromPolygon(LeadMatrix transform, List<LeadPoint> points, LeadFillMode fillMode)
	{
		List<LeadPoint> vertices = new ArrayList<LeadPoint>();
		for (LeadPoint p : points)
		{
			LeadPointD point = new LeadPointD(p.getX(), p.getY());
			vertices.add(transform != null ? transform.transformPoint(point).toLeadPoint() : p);
		}
		return new RasterRegion(vertices, fillMode, null);
	}

	/**
	 * The ellipse that fills rect; the transform, if not null, maps the rectangle.
	 */
	public static RasterRegion fromEllipse(LeadMatrix transform, LeadRect rect)
	{
		if (transform != null)
			rect = transform.transformRect(new LeadRectD(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()))
					.toLeadRect();
		return new RasterRegion(null, null, rect);
	}

	/**
	 * The pixels of an image's region: mask holds one entry per pixel, row by row, width a row.
	 */
	static RasterRegion fromMask(boolean[] mask, int width)
	{
		RasterRegion region = new RasterRegion(null, null, null);
		region.mask = mask;
		region.maskWidth = width;
		return region;
	}

	boolean contains(int x, int y)
	{
		if (mask != null)
			return x >= 0 && x < maskWidth && y >= 0 && y * maskWidth + x < mask.length && mask[y * maskWidth + x];
		double px = x + 0.5;
		double py = y + 0.5;
		if (ellipse != null)
		{
			double rx = ellipse.getWidth() / 2.0;
			double ry = ellipse.getHeight() / 2.0;
			double dx = (px - ellipse.getX() - rx) / rx;
			double dy = (py - ellipse.getY() - ry) / ry;
			return dx * dx + dy * dy <= 1;
		}
		// A ray from the pixel center to the right: ALTERNATE counts the edges it crosses,
		// WINDING adds them up by direction.
		int crossings = 0;
		int winding = 0;
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++)
		{
			LeadPoint a = polygon.get(j);
			LeadPoint b = polygon.get(i);
			if ((a.getY() <= py) != (b.getY() <= py)
					&& px < a.getX() + (py - a.getY()) * (b.getX() - a.getX()) / (b.getY() - a.getY()))
			{
				crossings++;
				winding += (b.getY() > a.getY()) ? 1 : -1;
			}
		}
		return (fillMode == LeadFillMode.WINDING) ? winding != 0 : crossings % 2 == 1;
	}
}
