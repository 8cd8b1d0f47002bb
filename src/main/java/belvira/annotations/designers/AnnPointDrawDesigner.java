package belvira.annotations.designers;

import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.IAnnAutomationControl;

/**
 * Partially implements an AnnDrawDesigner that creates an AnnPointObject.
 * 
 */
public class AnnPointDrawDesigner extends AnnDrawDesigner{

	public AnnPointDrawDesigner(IAnnAutomationControl automationControl,
			AnnContainer container, AnnPointObject object) {
		super(automationControl, container, object);
	}
	
	
    /**
     * Called when the pointer button is pressed and the Designer is part of the Automation control tree. 
     * The base method draws the target initial shape if it has not been started yet and starts its working if it was able to instantiate the target.       
     * @param container AnnContainer.
     * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
     * @return True if the pointer event was handled, false if not.
     */
	@Override
    public boolean onPointerDown(AnnContainer container, AnnPointerEvent e)
    {
		// One press completes the object. The centre is placed, and working and endWorking follow
		// only if startWorking succeeds. Release and move add nothing.
		boolean res = super.onPointerDown(container, e);
		
		if (getTargetObject() != null)
		{
			AnnObject tempObject = getTargetObject();
			AnnPointObject drawObject = (AnnPointObject)(tempObject instanceof AnnPointObject ? tempObject : null);
			
			// The press location is clipped to the clip rectangle before it becomes the centre.
			drawObject.setCenterPoint(clipPoint(e.getLocation(), getClipRectangle()));
						
			if (startWorking())
			{
				working();
				endWorking();
			}
			
			res = true;
		}
		
		return res;
	}
	

		

}
