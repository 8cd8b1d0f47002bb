package belvira.annotations.designers;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnCrossProductObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.IAnnAutomationControl;

/**
 * Represents a designer which provides interactive drawing features for the {@link AnnCrossProductObject}.
 * An {@link AnnDrawDesigner} provides a visual way to draw a new {@link AnnObject}.<br>
 * Here is a simple example demonstrate how to use this designer
 * <code>
 * 		AnnCrossProductObject object = new AnnCrossProductObject();
 		designer = new AnnCrossProductDrawDesigner(getAutomationControl(), getAutomationContainer(), object);
		designer.setRestrictDesigners(getRestrictDesigners());
		getAutomationManager().setCurrentDesigner(designer, true);
 * </code>
 */
public class AnnCrossProductDrawDesigner extends AnnDrawDesigner {	


    /** 
	 Ends the drawing operation started by onPointerDown.
	 The operation is canceled if the first ruler is too short.
     @param container		AnnContainer	for which the event will happen 
     @param event			Pointer information 
	 */
	@Override
	public boolean onPointerUp(AnnContainer container, AnnPointerEvent event) {
		// The base handler always returns false, so the result only becomes true once a target
		// object exists.
		boolean b= super.onPointerUp(container, event);

		AnnObject ann = getTargetObject();
		if (ann != null) {
			b = true;
			AnnCrossProductObject cross = (ann instanceof AnnCrossProductObject) ? (AnnCrossProductObject)ann : null;
			// The first ruler is kept only if its end moved more than 1 unit from its start on
			// either axis. For example, start (10,10) and end (11.5,10) give dx 1.5 and are kept,
			// while end (11,11) gives 1 on both axes and is canceled.
			if ((Math.abs(cross.getFirstStartPoint().getX() - cross.getFirstEndPoint().getX()) > 1) || 
			    (Math.abs(cross.getFirstStartPoint().getY() - cross.getFirstEndPoint().getY()) > 1)) {
				endWorking();
			}
			else {
				// cancel removes the object from the container's children. Returning false reports
				// that the stroke was not completed.
				cancel();
				b = false;
			}
		}
		return b;
	}

    /** 
	 Starts the drawing operation.
     @param container		AnnContainer	for which the event will happen 
     @param event			Pointer information 
	 */
	@Override
	public boolean onPointerDown(AnnContainer container, AnnPointerEvent event) {
		boolean b = super.onPointerDown(container, event);
		AnnObject ann = getTargetObject();
		if (ann != null) {
			b = true;
			AnnCrossProductObject cross = (ann instanceof AnnCrossProductObject) ? (AnnCrossProductObject)ann : null;
			if (cross != null) {
				LeadPointD pt = event.getLocation();

				// Start and end get the same snapped point, so the first ruler begins with zero
				// length.
				cross.setFirstStartPoint(snapPointToGrid(pt, false));

				cross.setFirstEndPoint(snapPointToGrid(pt, false));
				// The second ruler is derived from the first, so it must be recomputed after every
				// change to the first ruler's points.
				cross.updateSecondPoints(); 				
				// startWorking requires start() to have been called. It adds the target to the
				// container's children and fires START.
				startWorking();
			}
		}
		return b;
	}

    /** 
	 Continues the drawing operation started by onPointerDown.
     @param container		AnnContainer	for which the event will happen 
     @param event			Pointer information 
	 */
	@Override
	public boolean onPointerMove(AnnContainer container, AnnPointerEvent event) {
		boolean b = super.onPointerMove(container, event);
		AnnObject ann = getTargetObject();
		if (ann != null) {
			AnnCrossProductObject cross = (ann instanceof AnnCrossProductObject) ? (AnnCrossProductObject)ann : null;
			if (cross != null) {
				LeadPointD pt = event.getLocation();

				// Only the first end point is snapped here. It is not clamped to the clip
				// rectangle.
				pt = snapPointToGrid(pt, false);

				cross.setFirstEndPoint(pt);

				// The second points are recomputed from the new first end before they are clipped.
				// Clipping them first would be overwritten by this call.
				cross.updateSecondPoints(); 

				cross.setSecondStartPoint(clipPoint(cross.getSecondStartPoint(), getClipRectangle()));
				cross.setSecondEndPoint(clipPoint(cross.getSecondEndPoint(), getClipRectangle()));

				// working fires WORKING and repaints the union of the previous and current areas
				// of the object.
				working();
				b = true;
			}
		}
		return b;
	}

	/**
	 * Initialize a new instance of the <strong>AnnCrossProductDrawDesigner</strong> class.
	 * @param control		AnnAutomationControl	that this designer will belong to
	 * @param container		AnnContainer			that this designer will work for
	 * @param object		AnnCrossProductObject	that this designer will draw
	 */
	public AnnCrossProductDrawDesigner(IAnnAutomationControl control, AnnContainer container, AnnCrossProductObject object) {
		super(control, container, object);
	}
	
}
