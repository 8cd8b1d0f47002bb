/*
 * Declares an edit designer for triangle objects that adds nothing of its own: all editing
 * behavior comes from the polyline edit designer it extends.
 */
package CustomAnnotations;

import belvira.annotations.designers.AnnPolylineEditDesigner;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.IAnnAutomationControl;

public class AnnTriangleEditDesigner  extends AnnPolylineEditDesigner
{
    public AnnTriangleEditDesigner(IAnnAutomationControl automationControl, AnnContainer container, AnnPolylineObject targetObject)
    {
        super(automationControl, container, targetObject);
    }
}
