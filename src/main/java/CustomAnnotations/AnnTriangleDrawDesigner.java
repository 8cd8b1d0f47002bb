package CustomAnnotations;

import belvira.LeadRectD;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.IAnnAutomationControl;

/**
 * Builds a triangle one pointer-down at a time; drawing stays active until three points exist.
 */
public class AnnTriangleDrawDesigner extends AnnDrawDesigner
{ 
    // Pass in all the constructor parameters to the base class
    public AnnTriangleDrawDesigner(IAnnAutomationControl automationControl, AnnContainer container, AnnObject targetObject)
    {
        super(automationControl, container, targetObject);
    }

    public boolean onPointerDown(AnnContainer container, AnnPointerEvent e)
    {
        // Let the base class handle the call first
        boolean changed = super.onPointerDown(container, e);

        AnnObject targetObject = getTargetObject();
        // We need to add 3 points to the target object
        int pointsCount = targetObject.getPoints().size();
        // Only the first three presses add points. Later presses keep whatever the base class
        // returned.
        if (pointsCount < 3)
        {
            // Mark the target object with a special tag so we know we are drawing it.
            targetObject.setTag("drawing");

            // Let the automation control know we are started working.
            startWorking();

            // Add the new point
            targetObject.getPoints().add(e.getLocation());

            // Adding a point always counts as a change, even if the base class reported none.
            changed = true;
        }

        // Invalidate the target object with space around it, to show the points
        super.invalidate(LeadRectD.inflateRect(targetObject.getInvalidateRect(getContainer().getMapper(), getRenderer()), 10, 10));

        return changed;
    }

    public boolean onPointerUp(AnnContainer container, AnnPointerEvent e)
    {
        // Let the base class handle the call first
        super.onPointerUp(container, e);

        AnnObject targetObject = getTargetObject();
        // The tag is cleared only after the third point, and the renderer stops drawing point
        // markers once it is gone.
        if (targetObject.getPoints().size() >= 3)
        {
            // Unmark the object it is not a drawing object anymore
            targetObject.setTag(null);

            // Tell the automation control we are now done.
            endWorking();
        }

        // Reports handled even while fewer than three points exist, so drawing continues.
        return true;
    }
}
