package belvira.annotations.engine;

import belvira.ArgumentNullException;
import belvira.LeadFillMode;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.RasterRegion;

/**
 * Represents an annotation object describing an Ellipse.
 */
public class AnnEllipseObject extends AnnRectangleObject
{

    /**
     * Determines whether the object supports hit testing of a point.
     * 
     * @param point The point to hit test.
     * 
     * @param tolerance The maximum distance from the object to the point.
     * 
     * @return True, if the hit test succeeded; otherwise, false.
     */
    public boolean hitTest(LeadPointD point, double tolerance)
    {
        if (!isVisible())
            return false;

        // Inflated in place, so work on a clone rather than the rectangle getBounds returned.
        LeadRectD bounds = getBounds().clone();
        if (bounds.isEmpty())
            return false;

        // Cheap test against the bounds grown by tolerance on every side first; only a point
        // inside gets the exact ellipse test.
        bounds.inflate(tolerance, tolerance);
        boolean result = bounds.containsPoint(point);
        if (result)
        {
            // Rotation center is the middle of getBounds; bounds (10,20,100,50) give (60,45).
            LeadPointD center = new LeadPointD(getBounds().getX() + getBounds().getWidth() / 2d, getBounds().getY()
                    + getBounds().getHeight() / 2d);
            PolyPoint poly = PolyPoint.fromEllipse(getRect(), getAngle(), center);
            result = poly.hitTest(point, tolerance, getHitTestInterior());
        }
        return result;

    }

    /**
     * Converts the object to a {@link RasterRegion}. 
     * @param fillMode Specifies the fill mode to use while converting the object to the region.
     * @return A {@link RasterRegion} in pixel coordinates, or null if the object has no mapper.
     */
    public RasterRegion ConvertToRegion(LeadFillMode fillMode)
    {
        AnnContainerMapper mapper = getMapper();
        if (mapper == null)
            return null;

        double xDpi = mapper.getSourceDpiX();
        double yDpi = mapper.getSourceDpiY();

        // A fresh mapper with the source DPI in all four slots; nothing else from the object's
        // mapper is used.
        LeadRectD rect = new AnnContainerMapper(xDpi, yDpi, xDpi, yDpi).rectFromContainerCoordinates(getRect(), getFixedStateOperations());
        return RasterRegion.fromEllipse(null, rect.toLeadRect());
    }

    /**
     * Returns the area of this object in pixels.
     * 
     * @param mapper AnnContainerMapper to calculate the size in pixel coordinates.
     * 
     * @return The area of this object in pixels.
     */
    public double getAreaInPixels(AnnContainerMapper mapper)
    {
        // Unlike ConvertToRegion, a null mapper is an error here.
        if (mapper == null)
            throw new ArgumentNullException("mapper");

        LeadRectD rect = mapper.rectFromContainerCoordinates(getRect(), getFixedStateOperations());
        // Ellipse area is pi times both half-axes; a 100 by 50 rectangle gives pi times 50 times
        // 25, about 3927.
        return (rect.getWidth() / 2d) * Math.PI * (rect.getHeight() / 2d);
    }

    /**
     * Returns the area of this object.
     * 
     * @return The area of this object.
     */
    public double getArea()
    {
        LeadRectD rect = getRect();
        return (rect.getWidth() / 2d) * Math.PI * (rect.getHeight() / 2d);
    }

    /**
     * Initializes a new instance of this class with a default state.
     */
    public AnnEllipseObject()
    {
        setId(AnnObject.ELLIPSE_OBJECT_ID);
    }

    /**
     * Creates a new instance of this object.
     * 
     * @return A new instance of this object.
     */
    protected AnnObject create()
    {
        return new AnnEllipseObject();
    }

    /**
     * Returns the friendly name of this type of object.
     */

    public String getFriendlyName()
    {
        return "Ellipse";
    }

}
