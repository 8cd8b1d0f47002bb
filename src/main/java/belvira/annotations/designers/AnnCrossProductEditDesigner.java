package belvira.annotations.designers;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnCrossProductObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnTransformer;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.Utils;

/**
 * Represents a designer which provides several features of interactive editing for the {@link AnnCrossProductObject}.
 * An {@link AnnEditDesigner} provides a visual way to modify an existing {@link AnnObject}.<br>
 * Here is a simple example demonstrate how to use this designer
 * <code>
 * 		target = getAutomationManager().hitTest(location,AnnHitTestOptions.OBJECT);
		if (target != null) {
			AnnObject ann = (AnnObject)view.getLastSelectedObject(true);
			designer = AnnDesignerFactory.createDesigner(getAutomationControl(),getAutomationContainer(),ann);
			designer.setRestrictDesigners(getRestrictDesigners());
			getAutomationManager().setCurrentDesigner(designer, true);
			return true;
		}
	}
 * </code>
 */
public class AnnCrossProductEditDesigner extends AnnEditDesigner {
	
	/**
	 * Initialize a new instance of the <strong>AnnCrossProductEditDesigner</strong> class.
	 * @param control		AnnAutomationControl	that this designer will belong to
	 * @param container		AnnContainer			that this designer will work for
	 * @param object		AnnCrossProductObject	that this designer will draw
	 */
	public AnnCrossProductEditDesigner(IAnnAutomationControl control, AnnContainer container, AnnCrossProductObject object) {
		super(control, container, object);
	}
	
	/**
	 * Returns an array of {@link LeadPointD} which contains the original points of the line object in container coordinate system.
	 * @return array of {@link LeadPointD}
	 */
	@Override
	protected LeadPointD[] getRotationReferencePoints() {
		AnnObject target = getTargetObject();
		// Returns null when the target is not an AnnCrossProductObject.
		AnnCrossProductObject line = (target instanceof AnnCrossProductObject) ? (AnnCrossProductObject)target: null;
		if (line != null) {
			// Only the first ruler's start and the second ruler's end serve as rotation
			// references.
			LeadPointD[] pts = {line.getFirstStartPoint(), line.getSecondEndPoint()};
			return pts;
		}
		return null;
	}
	
	/**
	 * Gets the location of the selection thumbs.
	 * @return an array of {@link LeadPointD}, each member of the array contains the location of the thumb in the container
	 */	
	@Override
	public LeadPointD[] getThumbLocations() {
		AnnCrossProductObject target = (getTargetObject() instanceof AnnCrossProductObject) ? (AnnCrossProductObject)getTargetObject(): null;
		// moveThumb reads indices 0 to 3 as indices into getPoints and index 4 as the intersection
		// thumb. This order must stay aligned with that switch.
		return new LeadPointD[]{target.getFirstStartPoint(), target.getFirstEndPoint(), target.getSecondStartPoint(), target.getSecondEndPoint(), target.getIntersectionPoint()};
	}
	
	/**
	 * Moves the hit-tested ruler line of the target object.
	 * @param dx the offset along the x axis
	 * @param dy the offset along the y axis
	 */
	@Override
	protected void move(double dx, double dy) {
		AnnObject target = getTargetObject();
		AnnCrossProductObject ann = (target instanceof AnnCrossProductObject) ? (AnnCrossProductObject)target: null;
		if (ann != null) {
			// Index 0 is the first ruler and 1 the second, as passed to moveLine. If -1 remains,
			// no ruler was hit-tested and the drag does nothing.
			int index = -1;
			if (Utils.compare(ann.getHitTestedRuler(), AnnCrossProductObject.FIRST_RULER_HIT_TEST_OBJECT, false)) {
				index = 0;
			}
			else if (Utils.compare(ann.getHitTestedRuler(), AnnCrossProductObject.SECOND_RULER_HIT_TEST_OBJECT, false)) {
				index = 1;
			}
			if (index != -1) {
				ann.moveLine(index, dx, dy);
			}
		}
	}

	/**
	 * Change the location of the thumbs of the target object.
	 * @param indexPoint	the index of the thumb
	 * @param offset		the offset by which the thumb is moved
	 */
	@Override
	protected void moveThumb(int indexPoint, LeadPointD offset) {
		AnnObject target = getTargetObject();
		AnnCrossProductObject obj = (target instanceof AnnCrossProductObject) ? (AnnCrossProductObject)target: null;
		
		// Thumb indices outside 0 to 4 are ignored.
		switch (indexPoint) {
			case 0:
			case 1:
			case 2:
			case 3:
				LeadPointD point = AnnTransformer.translatePoint(obj.getPoints().get(indexPoint), offset.getX(), offset.getY());
			
				// When designers are restricted, a thumb moved outside the clip rectangle is not
				// clamped. The move is dropped and the point keeps its last position.
				if (!getRestrictDesigners() || getClipRectangle().containsPoint(point))
					obj.updatePoint(indexPoint, point);
				break;
			
			case 4:
				// This calls the base class move rather than the override above, which would only
				// shift the hit-tested ruler.
				super.move(offset.getX(), offset.getY());
				break;
		}
	}
}
