package belvira.annotations.automation;

import belvira.LeadEvent;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.engine.AnnObjectCollection;

/**
 * Sent when the application has changed an annotation object.
 * <p>
 * Sent when the application has changed an annotation object. The kind of change is supplied by getChangeType.
 * </p>
 */
public class AnnAfterObjectChangedEvent extends LeadEvent {
    private static final long serialVersionUID = 6859216340820246615L;

    /**
     * cancel is not set in the constructor, so it starts false as the Java default.
     */
    private boolean cancel;
    private AnnObjectCollection objects;
    private AnnObjectChangedType changeType;
    private AnnDesigner designer;
    /**
     * Gets the designer that is currently active.
     * <p>
     * Calling getDesigner returns the AnnDesigner object that is currently active.
     * </p>
     *
     * @return Returns an AnnDesigner object.
     */
    public AnnDesigner getDesigner(){ return designer;  }

    /**
     * constructor
     *
     * @param source The object that raised the event.
     * @param objects The list of annotation objects that was changed.
     * @param changeType This parameter reflects the kind of change being made to the objects.
     * @param designer The designer that caused the field to be changed.
     *
     */
    public AnnAfterObjectChangedEvent(Object source, AnnObjectCollection objects,
            AnnObjectChangedType changeType, AnnDesigner designer) {
		super(source);
		// The collection and designer are stored by reference, so later changes to that collection
		// show through getObjects.
		this.objects = objects;
		this.changeType = changeType;
		this.designer = designer;
    }

    /**
     * Gets this parameter reflects the kind of change being made to the objects.
     *
     * @return Returns the ChangeType field.
     */
    public AnnObjectChangedType getChangeType() {
        return changeType;
    }

    /**
     * Gets values indicating whether the change should be canceled.
     *
     * @return true if the change should be canceled; otherwise false.
     */
    public boolean getCancel(){
        return cancel;
    }

    /**
     * Gets the list of annotation objects that was changed.
     *
     * @return Returns a list of annotation objects.
     */
    public AnnObjectCollection getObjects() {
        return objects;
    }

    /**
     * Sets the cancel operation.
     * <p>
     * Calling the SetCancel method specifies that object should be canceled.
     * </p>
     *
     * @param cancel the cancel operation parameter toggle
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
