package belvira.annotations.automation;

import belvira.LeadEvent;
import belvira.annotations.engine.AnnObjectCollection;

/**
 * Sent when an object has been modified as a result of a designer or code.
 * <p>
 * Sent when an object has been modified as a result of a designer or code.
 * A modification is when the state of an object has changed in some way.
 * This can be as a result of editing an object with a designer,
 * calling a method of an object or setting a property of an object.
 * Once this event is received the user may call <dfn><samp class="codeph">Invalidate</samp></dfn>
 * </p>
 */
public class AnnObjectModifiedEvent extends LeadEvent {

    private static final long serialVersionUID = -3681153630886232399L;

    /**
     * Both fields are set only in the constructor. There is no cancel flag, unlike
     * AnnBeforeObjectChangedEvent.
     */
    private AnnObjectCollection objects;
    private AnnObjectChangedType changeType;
    /**
     * constructor
     *
     * @param eventSource  object that raised the event.
     * @param objects      list of annotation objects which are to be modified.
     * @param changeType   kind of change being made to the objects.
     */
    public AnnObjectModifiedEvent(Object eventSource, AnnObjectCollection objects, AnnObjectChangedType changeType) {
        super(eventSource);
        // Kept by reference, so the collection reflects any later changes made to it.
        this.objects = objects;
        this.changeType = changeType;
    }

    /**
     * Gets the list of annotation objects which are to be modified.
     *
     * @return Returns a list of annotation objects.
     */
    public AnnObjectCollection getObjects() {
        return objects;
    }

    /**
     * Gets this parameter reflects the kind of change being made to the objects.
     *
     * @return Returns the ChangeType field.
     */
    public AnnObjectChangedType getChangeType() {
        return changeType;
    }
}
