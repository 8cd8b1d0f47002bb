package belvira;

import java.util.ArrayList;
import java.util.List;

/**
 * An area of pixels, kept as the polygon or ellipse it was made from.
 */
public class RasterRegion
{
	private final List<LeadPoint> polygon;
	private final LeadFillMode fillMode;
	private final LeadRect ellipse;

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
}
