package CustomAnnotations;

import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPolylineObject;

public class AnnTriangleObject extends AnnPolylineObject
{
    // The default ctor sets a closed polyline
    public AnnTriangleObject()
    {
        // Closing joins the last point back to the first, so three points render as a triangle.
        setClosed(true);
        // Use this if you're using the catalog id
        setId(-99);

        // Use this if you're using the tag
        setTag(null);
    }

    // The create method creates a new instance of the object (by
    // default a polyline object creates an AnnPolyline object)
    @Override
    protected AnnObject create()
    {
        // Returning this subclass keeps created copies as triangles rather than plain polylines.
        return new AnnTriangleObject();
    }
}
