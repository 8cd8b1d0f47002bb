package belvira.annotations.designers;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointObject;
import belvira.annotations.engine.IAnnAutomationControl;

/**
 * Partially implements an AnnEditDesigner that edits AnnPointObjects.
 * 
 */

public class AnnPointEditDesigner extends AnnEditDesigner{
	

	public AnnPointEditDesigner(IAnnAutomationControl automationControl,
			AnnContainer container, AnnPointObject object) {
		super(automationControl, container, object);
	}

	
	
	/**
	 * Called to get the rotation reference points of this designer's target object.
	 * @return An array of 2 LeadPointD objects.
	 */
	@Override
	protected LeadPointD [] getRotationReferencePoints()
	{		
		// A point has no extent, so both rotation reference points are the same first point.
		LeadPointD  point = getTargetObject().getPoints().get(0);		
		return new LeadPointD[] { point,point};
	}

	
	/**
	 * Called to get the locations of the thumbs at which AnnThumbsDesigner items are displayed.
	 * @return An array of LeadPointD objects.
	 */
	@Override
	public LeadPointD[] getThumbLocations()
	{
		AnnPointObject pointObject = (AnnPointObject)(getTargetObject() instanceof AnnPointObject ? getTargetObject() : null);
		// There is exactly one thumb, at the centre point.
		LeadPointD[] points = {pointObject.getCenterPoint()};
		return points;
	}	
	
	/**
	 * Perform the specified move action on the target object.
	 * @param index The index of the thumb being moved.
	 * @param offset A LeadPointD value indicating the orientation and magnitude of the move operation.
	 */
	@Override
	protected void moveThumb(int index, LeadPointD offset)
	{
	    AnnObject tempObject = getTargetObject();
	    AnnPointObject pointObject = (AnnPointObject)(tempObject instanceof AnnPointObject ? tempObject : null);
	    // moveThumb ignores the index. Dragging the single thumb moves the whole object by the
	    // offset rather than editing one point.
	    pointObject.translate(offset.getX(), offset.getY());
	}
	
	

}
