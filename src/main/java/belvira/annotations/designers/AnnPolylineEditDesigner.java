package belvira.annotations.designers;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.AnnProtractorObject;
import belvira.annotations.engine.AnnTransformer;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.Utils;

/**
 * Implements an AnnEditDesigner that edits an AnnPolylineObject.
 * 
 */
public class AnnPolylineEditDesigner extends AnnEditDesigner {
	
	/**
	 * Initializes a new instance of AnnPolylineEditDesigner using the specified automation control, container, and polyline object
	 * @param automationControl The automation control to associate to this designer.
	 * @param container The current AnnContainer.
	 * @param editObject The AnnPolylineObject that this designer instantiates and updates.
	 */
	public AnnPolylineEditDesigner(IAnnAutomationControl automationControl, AnnContainer container, AnnPolylineObject editObject) {
		super(automationControl, container, editObject);
	}

	/**
	 * Perform the specified move action on the target object.
	 * @param index The index of the thumb being moved.
	 * @param offset A LeadPointD value indicating the orientation and magnitude of the move operation.
	 */
	@Override
	protected void moveThumb(int index, LeadPointD offset)
	{	
		AnnObject target = getTargetObject();	
		// For a two-point line, record where the rotation centre sits relative to the segment
		// before the move. firstOffset and secondOffset are distances along the line from each
		// end, and rotateOffset is the perpendicular distance. updateRotateCenter then puts the
		// centre back at the same relative place.
		if(target.getPoints().size() == 2)
		{
			double angle =Utils.findAngle(target.getPoints().get(0),target.getPoints().get(1));
			double rotateOffsetAngle = angle - Utils.findAngle(target.getPoints().get(0), target.getRotateCenter());
			double distanceToRotateCenter = Utils.distance(target.getPoints().get(0),target.getRotateCenter());
			rotateOffset = Math.sin(Utils.degreesToRadian(rotateOffsetAngle)) * distanceToRotateCenter;
			
			firstOffset = distanceToRotateCenter * Math.cos(Utils.degreesToRadian(rotateOffsetAngle));
			
			rotateOffsetAngle = angle - Utils.findAngle(target.getRotateCenter(),target.getPoints().get(1));
			secondOffset = Utils.distance(target.getPoints().get(1), target.getRotateCenter()) * Math.cos(Utils.degreesToRadian(rotateOffsetAngle));			
		}
		
	    LeadPointD newPoint = AnnTransformer.translatePoint(target.getPoints().get(index), offset.getX(),offset.getY());
	    
	    // With restricted designers, a point that would leave the clip rectangle is not moved.
	    // super.moveThumb and the rotate-centre update still run.
	    if (!this.getRestrictDesigners() || this.getClipRectangle().containsPoint(newPoint))
	    {
	        newPoint = this.snapPointToGrid(newPoint, false);

	        target.getPoints().set(index, newPoint);	        
	    }

	    super.moveThumb(index, offset);	        
	    updateRotateCenter();
	}
	
	private double firstOffset=0;
	private double secondOffset=0;
	private double rotateOffset =0;
	private void updateRotateCenter()
	{
		AnnObject target = getTargetObject();
		if(target.getPoints().size() == 2)
		{
			LeadPointD unitRotatePoint = LeadPointD.getEmpty();
			LeadPointD unitVector = Utils.getUnitVector(target.getPoints().get(0),target.getPoints().get(1));						
			LeadPointD UnitVectorPerpendicular = new LeadPointD(unitVector.getY(),-unitVector.getX());			
			double length = Utils.distance(target.getPoints().get(0),target.getPoints().get(1));			
			// The centre keeps its fraction along the line. For example, offsets 4 and 6 give a
			// ratio of 0.4, so on a line of length 20 the base point lies 8 units from the first
			// point. It is then shifted perpendicular by rotateOffset.
			double ratio = firstOffset /(firstOffset +secondOffset);
			unitRotatePoint = Utils.transformPoint(unitVector, new LeadLengthD(ratio*length), target.getPoints().get(0));
			target.setRotateCenter(Utils.transformPoint(UnitVectorPerpendicular, new LeadLengthD(rotateOffset), unitRotatePoint));			
			// The internal rotate centre and gripper locations are kept in step with the new
			// centre.
			target.setInternalRotateCenterLocation(target.getRotateCenter());
			target.setInternalRotateGripperLocation(getRotateGripper());
		}
	}
	
	/// Called to get the rotation reference points of this designer's target object.
	/// <returns>An array of 2 LeadPointD objects.</returns>
	@Override
	protected LeadPointD[] getRotationReferencePoints()
	{
		// A protractor's reference points lie one unit on either side of its centre, along the
		// perpendicular to the line from the centre to the second point.
		AnnProtractorObject protractorObject = (AnnProtractorObject) (getTargetObject() instanceof AnnProtractorObject ? getTargetObject():null);
		if (protractorObject != null)
		{
			LeadPointD center = protractorObject.getCenterPoint();
			LeadPointD firstPoint = protractorObject.getSecondPoint();

			LeadPointD refLine = Utils.getUnitVectorPerpendicular(center, firstPoint);
			LeadPointD endBorder1 = Utils.transformPoint(refLine, new LeadLengthD(-1), center);
			LeadPointD endBorder3 =Utils.transformPoint(refLine, new LeadLengthD(1), center);
			return new LeadPointD[] { endBorder1, endBorder3 };
		}

		return super.getRotationReferencePoints();
	}
	
	
	/// Static method for converting the object's points to a LeadPointD array
    /// <param name="curveObj">The object to source points.</param>
	/// <param name="thumbsStep">Not used.</param>
	private static LeadPointD[] toPointArray(AnnPolylineObject curveObj,int thumbsStep)
	{
		return curveObj.getPoints().toArray(new LeadPointD[0]);
	}
	
    /// Called to get the locations of the thumbs at which AnnThumbsDesigner items are displayed.
	@Override
	public LeadPointD[] getThumbLocations()
	{
		AnnObject tempObject = getTargetObject();
		AnnPolylineObject polyLineObject = (AnnPolylineObject)(tempObject instanceof AnnPolylineObject ? tempObject : null);
		// Every point becomes a thumb.
		return toPointArray(polyLineObject, _thumbsGap);
	}


	@Override
	protected LeadPointD getRotateCenterPoint()
	{
		LeadPointD center = LeadPointD.getEmpty();
		AnnProtractorObject protractorObject = (AnnProtractorObject) (getTargetObject() instanceof AnnProtractorObject ? getTargetObject():null);
		if (protractorObject != null)
		{
			// Returns a clone of the protractor's centre rather than the object's own point.
			return protractorObject.getCenterPoint().clone();
		}

		return super.getRotateCenterPoint();
	}	
	

	/** The number of points to ignore between thumbs.*/
	private int _thumbsGap=0;
	/**
	* Returns the gap between thumbs, in number of points.
	*/
	/// <value>
	/// Must be set to a value greater than or equal to <see langword="0"/>. 
	/// </value>
	public int getThumbsGap()
	{
		return _thumbsGap;
	}
	
	
	public void setThumbsGap(int value)
	{
		// Values below 0 are reported through ExceptionHelper before the assignment.
		if (value < 0)
		{
			ExceptionHelper.invalidOperationException("Thumbs gap must be a value greater than or equal to 0");
		}

		_thumbsGap = value;
	}
}
