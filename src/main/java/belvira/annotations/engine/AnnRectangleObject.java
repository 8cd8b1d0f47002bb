package belvira.annotations.engine;

import belvira.ArgumentNullException;
import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;

/**
 * Describes and renders a rectangular object.
 */
public class AnnRectangleObject extends AnnObject
{

	// Computes the bounding rect of the annotation
	private LeadRectD computeRect() {
		// Fewer than three points gives an empty rectangle.
		LeadRectD leadRectD = LeadRectD.getEmpty();
		if (getPoints().size() >= 3) {
			LeadPointD[] points = getPoints().toArray(new LeadPointD[0]);
			
			// Rotate them to make sure they are horizontal
			double angle = getAngle();
			LeadPointD p0, p1;
			// Only corners 0 and 2 are used, as opposite corners. They are rotated by the negative
			// angle about their midpoint to undo the rotation; for example, corners (0,0) and
			// (10,5) at angle 0 give x 0, y 0, width 10, height 5.
			p0 = new LeadPointD(points[0].getX(), points[0].getY());
			p1 = new LeadPointD(points[2].getX(), points[2].getY());
			LeadPointD[] rotatePoints = {p0, p1};
			// find rotation center
			double xc = (rotatePoints[0].getX() + rotatePoints[1].getX()) / 2;
			double yc = (rotatePoints[0].getY() + rotatePoints[1].getY()) / 2;

			LeadPointD center = new LeadPointD(xc, yc);

			// get rotated points
			rotatePoints = AnnTransformer.rotateAtPoints(rotatePoints, -angle, center.getX(), center.getY());

			double left, top, right, bottom;

			left = Math.min(rotatePoints[0].getX(), rotatePoints[1].getX());
			top = Math.min(rotatePoints[0].getY(), rotatePoints[1].getY());
			right = Math.max(rotatePoints[0].getX(), rotatePoints[1].getX());
			bottom = Math.max(rotatePoints[0].getY(), rotatePoints[1].getY());

			// check for Nan
			if (Double.isNaN(left) || Double.isNaN(top) || Double.isNaN(right) || Double.isNaN(bottom)) {
				leadRectD = LeadRectD.getEmpty();
			} else {
				// return rectangle
				leadRectD = new LeadRectD(left, top, right - left, bottom - top);
			}
		}
		return leadRectD;
	}
	
	// Computes the angle of the rect
	private double computeAngle() {
		// The angle comes from edge 0 to 1, or from 1 to 0 when the rectangle is reversed; fewer
		// than three points gives 0.
		return getPoints().size() >= 3 ? isReversed() ? Utils.findAngle(getPoints().get(1), getPoints().get(0)) : Utils.findAngle(getPoints().get(0), getPoints().get(1)) : 0;
	}
	
	/**
	 * Gets you the angle of the rect
	 */
	public double getAngle() {
		return computeAngle();
	}

	@Override 
	protected AnnObject create() {
		return new AnnRectangleObject();
	}
	
	/**
	 * defined 2D rectangle 
	 */
	public void setRect(LeadRectD value) {
			setPointsFromRect(value);
	}
	
	public LeadRectD getRect() {
		return computeRect();
	}
	
	@Override
	public String getFriendlyName() {
		return "Rectangle";
	}
	@Override
	public boolean getSupportsBorderStyle() {
		return true;
	}
	@Override
	public boolean getSupportsFill() {
		return true;
	}
	
	@Override
	public boolean getSupportsStroke() {
		return true;
	}
	
	/**
	 * Initializes a new instance of this object.
	 */
	public AnnRectangleObject() {
		setId(AnnObject.RECTANGLE_OBJECT_ID);
	}
	
	/**
	 * Initializes an instance of the object.
	 */
	public AnnRectangleObject(LeadRectD rect) {
		setId(AnnObject.RECTANGLE_OBJECT_ID);
		setPointsFromRect(rect);
	}
	
	private void setPointsFromRect(LeadRectD value) {
		
		LeadPointCollection points = getPoints();
		// This always leaves exactly four points, even for an empty rectangle, so the index-3 and
		// modulo-4 accesses elsewhere stay in range.
		points.clear();
			if (!value.isEmpty()) {
				// The order is top-left, top-right, bottom-right, bottom-left, so corners 0 and 2
				// are opposite, as computeRect expects.
				points.add(new LeadPointD(value.getX(), value.getY()));
				points.add(new LeadPointD(value.getX() + value.getWidth(), value.getY()));
				points.add(new LeadPointD(value.getX() + value.getWidth(), value.getY() + value.getHeight()));
				points.add(new LeadPointD(value.getX(), value.getY() + value.getHeight()));
			} else {
				for (int i = 0; i < 4; i++) {
					points.add(LeadPointD.getEmpty());
				}
			}
		
	}
	
	/**
	 * Determines whether the specified point or line is contained within the bounds of the rectangle. 
	 * @param point The point location. 
	 * @param tolerance The pixel tolerance for determining hit test. 
	 */
	@Override
	public boolean hitTest(LeadPointD point, double tolerance) {
		boolean hit = super.hitTest(point, tolerance);
		
		if (hit) {
			if (getHitTestInterior()) {
				// With interior hit testing, any point inside the polygon counts as a hit.
				// Otherwise the point must lie within tolerance of one of the four edges.
				if (Utils.hitTestPolygon(getPoints(), point)) {
					return true;
				}
			}

			if (hit) {
								
				hit = false;
				
				for (int index = 0; index < 4 && !hit; index++) {
					LeadPointD from = getPoints().get(index);
					// The modulo closes the outline by joining point 3 back to point 0.
					LeadPointD to = getPoints().get((index + 1) % 4);
					
					hit = Utils.hitTestLine(from, to, point, tolerance, false);

				}
			}
		}
		return hit;
	}

	/**
	 * Gets the object area in pixels.
	 */
	@Override
	public double getAreaInPixels(AnnContainerMapper mapper) {
		
		if (mapper == null) {
			throw new ArgumentNullException("mapper");
		}
		double area = 0;
					
				LeadRectD rectPixel = mapper.rectFromContainerCoordinates(this.getRect(), getFixedStateOperations());
				area = rectPixel.getWidth() *  rectPixel.getHeight();
					
		return area;
	}
	
	public boolean isFlipped() {
		// Coordinates are rounded so that sub-unit differences do not change the result.
		return (double)Math.round(getPoints().get(0).getY()) > (double)Math.round(getPoints().get(3).getY());
	}
	public boolean isReversed() {
		return (double)Math.round(getPoints().get(0).getX()) > (double)Math.round(getPoints().get(1).getX());
	}

	/**
	 * Gets the area of the object in drawing units squared.
	 * @return The area of the object in drawing units squared. 
	 */
	@Override 
	public double getArea() {
		LeadRectD rect = getRect();
		return rect.getWidth() * rect.getHeight();
	}

	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer renderer) {
		LeadRectD invalidRect = super.getInvalidateRect(mapper, renderer);

		if (getBorderStyle() != AnnBorderStyle.NORMAL) {
			double borderSize = 7.5;
			double inflateSize = 0;
			if (getBorderStyle() == AnnBorderStyle.CLOUD) {
				// The inflation is 7.5 times 4.6, which is 34.5, for cloud borders, and 7.5 times
				// 8.66, which is 64.95, for other non-normal styles. It is converted through the
				// mapper before use.
				inflateSize = Utils.CLOUD_STYLE_RADIUS;
			} else {
				inflateSize = Utils.EXTRA_CLOUD_STYLE_RADIOS;
			}
			inflateSize = mapper.lengthFromContainerCoordinates(LeadLengthD.create(borderSize * inflateSize), getFixedStateOperations());
			invalidRect = LeadRectD.inflateRect(invalidRect, inflateSize, inflateSize);
		}
		return invalidRect;
	}


}//class AnnRectangleObject
