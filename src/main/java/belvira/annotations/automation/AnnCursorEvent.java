package belvira.annotations.automation;

import belvira.LeadEvent;
import belvira.annotations.engine.AnnPointerEvent;

/**
 * Sent when the cursor has changed for the current designer.
 * <p>
 * Sent when the cursor has changed for the current designer.
 * </p>
 * Sent from the AnnAutomation object.
 */
public class AnnCursorEvent extends LeadEvent {
    /**
     * Carries what a cursor choice needs: the designer kind, the thumb under the pointer, the
     * rotate flags and the input events.
     */
    private static final long serialVersionUID = 1662276557245861490L;

	private int id;
	private AnnDesignerType designerType;
	private int thumbIndex;
	private boolean rotateCenter;
	private boolean rotateGripper;
	private AnnPointerEvent pointerEvent;
	private AnnDragDropEvent dragDropEvent;

	/**
	 * Constructor
	 * @param eventSource
	 * @param id
	 * @param designerType
	 * @param thumbIndex
	 * @param rotateCenter
	 * @param rotateGripper
	 * @param pointerEvent
	 * @param dragDropEvent
	 */
	public AnnCursorEvent(Object eventSource, int id,
			AnnDesignerType designerType, int thumbIndex, boolean rotateCenter,
			boolean rotateGripper, AnnPointerEvent pointerEvent,
			AnnDragDropEvent dragDropEvent) {
		super(eventSource);
		this.id = id;
		this.designerType = designerType;
		this.thumbIndex = thumbIndex;
		this.rotateCenter = rotateCenter;
		this.rotateGripper = rotateGripper;
		// The pointer event is cloned so that later changes to the caller's event do not alter
		// this one. A null pointer event stays null. The drag/drop event, by contrast, is shared
		// by reference.
		this.pointerEvent = pointerEvent != null ? pointerEvent.clone() : null;
		this.dragDropEvent = dragDropEvent;
	}

	public AnnDragDropEvent getDragDropEvent() {
		return dragDropEvent;
	}

	public int getId(){
		return id;
	}

	public boolean isRotateCenter(){
		return rotateCenter;
	}

	public AnnDesignerType getDesignerType(){
		return designerType;
	}

	public AnnPointerEvent getPointerEvent(){
		return pointerEvent;
	}

	public boolean isRotateGripper(){
		return rotateGripper;
	}

	public int getThumbIndex(){
		return thumbIndex;
	}  
}
