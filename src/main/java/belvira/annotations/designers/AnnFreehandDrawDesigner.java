package belvira.annotations.designers;

import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.IAnnAutomationControl;

/**
 * Represents a designer which provides interactive drawing features for the {@link AnnPolylineObject}.
 * An {@link AnnDrawDesigner} provides a visual way to draw a new {@link AnnObject}.<br>
 * Here is a simple example demonstrate how to use this designer
 * <code>
 * 		AnnPolylineObject object = new AnnPolylineObject();
 		designer = new AnnFreehandDrawDesigner(getAutomationControl(), getAutomationContainer(), object);
		designer.setRestrictDesigners(getRestrictDesigners());
		getAutomationManager().setCurrentDesigner(designer, true);
 * </code>
 */
public class AnnFreehandDrawDesigner extends AnnDrawDesigner {   
   
	/**
	 * A point is recorded on every spacing-th move. The default of 2 records every second move.
	 */
	private int spacing;  
	private int moveCounter;


    /** 
	 Starts the drawing operation.
     @param container		AnnContainer	for which the event will happen 
     @param event			Pointer information 
	 */
	@Override
	public boolean onPointerDown(AnnContainer container, AnnPointerEvent event) {
		boolean b = super.onPointerDown(container, event);

		((AnnPolylineObject)((getTargetObject() instanceof AnnPolylineObject) ? getTargetObject() : null)).getPoints().add(clipPoint(event.getLocation(), getClipRectangle()));
		// startWorking requires start() to have been called first.
		startWorking();
		b = true;
		return b;
	}

    /** 
	 Continues the drawing operation started by onPointerDown.
     @param container		AnnContainer	for which the event will happen 
     @param event			Pointer information 
	 */
	@Override
	public boolean onPointerMove(AnnContainer container, AnnPointerEvent event) {
		boolean b= super.onPointerMove(container, event);

		if(isDrawing() && getTargetObject() != null) {
			moveCounter++;
			// With spacing 2, the first move is skipped and the second is recorded, and then the
			// counter restarts. A spacing of 1 or less records every move.
			if(moveCounter >= getSpacing() ) {
				((AnnPolylineObject)((getTargetObject() instanceof AnnPolylineObject) ? getTargetObject() : null)).getPoints().add(clipPoint(event.getLocation(), getClipRectangle()));
				working();
				moveCounter = 0;
				b = true;
			}
		}
		return b;
	}

    /** 
		 Completes the current operation triggered by start.
		 @param container		AnnContainer	for which the event will happen 
		 @param event			Pointer information 
	 */
	@Override
	public boolean onPointerUp(AnnContainer container, AnnPointerEvent event) {
		boolean b = super.onPointerUp(container, event);

		if(getTargetObject() != null) {
			b = true;

			// The counter is reset so the next stroke starts counting from zero.
			moveCounter = 0;
			finishStroke();
		}
		return b;
	}

    /** 
	 Finishes drawing current freehand stroke.
	 */
	private void finishStroke() {
		boolean cancel = true;

		if((getTargetObject() != null) && 
				(( ((AnnPolylineObject)((getTargetObject() instanceof AnnPolylineObject) ? getTargetObject() : null)).getPoints().size() > 2)))
		{
			cancel = false;

			endWorking();
		}

		if(cancel) cancel();
	}


	/**
	 * Initialize a new instance of the <strong>AnnFreehandDrawDesigner</strong> class.
	 * @param control		AnnAutomationControl	that this designer will belong to
	 * @param container		AnnContainer			that this designer will work for
	 * @param object		AnnPolylineObject		that this designer will draw
	 */
	public AnnFreehandDrawDesigner(IAnnAutomationControl control, AnnContainer container, AnnPolylineObject object) {
		super(control, container, object);
		spacing = 2;
		moveCounter = 0;
	}
   
	/** 
	 * Returns the current spacing between recorded points.
	 * @return the current spacing between recorded points.
	 */
	public int getSpacing() {
		return spacing;     	
	}

	/** 
	 * Sets the specified spacing between recorded points.
	 * @param spacing		The spacing between recorded points.
	 */
	public void setSpacing(int spacing) {
		// The value is not range-checked. Zero or a negative value records a point on every move.
		this.spacing = spacing;
	}
	
	
}
