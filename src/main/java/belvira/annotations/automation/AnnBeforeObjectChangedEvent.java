package belvira.annotations.automation;

import belvira.LeadEvent;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.engine.AnnObjectCollection;

/**
 * Sent when the application is about to change an annotation object.
 * <p>
 * The change can be canceled by calling setCancel.
 * </p>
 * @see AnnAfterObjectChangedEvent
 */
public class AnnBeforeObjectChangedEvent extends LeadEvent {
	/**
	 * cancel is also reset to false explicitly in the constructor, so each event starts
	 * uncancelled.
	 */
	private static final long serialVersionUID = 8502753375249608807L;
	private AnnObjectCollection objects;
	private AnnObjectChangedType changeType;
	private AnnDesigner designer;
	private boolean cancel;
	
	/**
	 * Gets values indicating whether the object should be canceled.
     *
     * @return true if the object should be canceled; otherwise false.
	 */
	public boolean getCancel(){ return cancel; }
	
	/**
	 * The objects and designer are kept by reference. A handler that sets cancel can refuse the
	 * change described by changeType.
	 */
	public AnnBeforeObjectChangedEvent(Object eventSource, AnnObjectCollection objects, AnnObjectChangedType changeType, AnnDesigner designer) {
		super(eventSource);
		this.objects = objects;
		this.changeType = changeType;
		this.designer = designer;
		cancel = false;
	}

	/**
	 * Gets this parameter reflects the kind of change being made to the objects.
     *
	 * @return Returns the ChangeType field.
	 */
	public AnnObjectChangedType getChangeType(){
		return changeType;
	}

	/**
	 * Sets the cancel operation.
	 * <p>
	 * Calling the SetCancel method specifies that object should be canceled.
	 * </p>
     *
	 * @param cancel the cancel operation parameter toggle
	 */
	public void setCancel(boolean cancel){
		   this.cancel = cancel;
	}

    /**
     * Gets the designer that is currently active.
     * <p>
     * Calling getDesigner returns the AnnDesigner object that is currently active.
     * </p>
     *
     * @return Returns an AnnDesigner object.
     */
	public AnnDesigner getDesigner(){
		return designer;
	}

    /**
     * Gets the list of annotation objects that can be changed.
     *
     * @return  Returns a list of annotation objects.
     */
	public AnnObjectCollection getObjects(){
		return objects;
	}
}
