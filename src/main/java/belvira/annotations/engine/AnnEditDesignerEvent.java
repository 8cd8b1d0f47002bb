package belvira.annotations.engine;

import belvira.LeadEvent;

/**
 Event args for AnnEditDesignerEvent
 
 */
public class AnnEditDesignerEvent extends LeadEvent
{
    private static final long serialVersionUID = -3183990487509174491L;

    private AnnObject object;

    private AnnEditDesignerOperation operation;

    /**
     * Thumb index being moved
     */
    private int moveThumbIndex;

    /**
     * Operation status
     */
    private AnnDesignerOperationStatus operationStatus;

    /**
     * Property to set if the current operation should be cancelled
     */
    private boolean cancel;

    /**
     * Operation status
     */
    public AnnDesignerOperationStatus getOperationStatus()
    {
        return operationStatus;
    }

    /**
     * The thumb index and status are stored as given, with no range or null checks.
     */
    public AnnEditDesignerEvent(Object source, AnnObject object, AnnEditDesignerOperation operation, int moveThumbIndex, AnnDesignerOperationStatus operationStatus)
    {
        super(source);
        this.object = object;
        this.operation = operation;
        this.moveThumbIndex = moveThumbIndex;
        this.operationStatus = operationStatus;
        // Cancel always starts false; a handler sets it through setCancel to stop the operation.
        cancel = false;
    }

    /**
     * Property to set if the current operation should be cancelled
     */
    public void setCancel(boolean value)
    {
        cancel = value;
    }

    public static AnnEditDesignerEvent create(Object source, AnnObject object, AnnEditDesignerOperation operation, int moveThumbIndex, AnnDesignerOperationStatus operationStatus)
    {
        return new AnnEditDesignerEvent(source, object, operation, moveThumbIndex, operationStatus);
    }

    /**
     * Annotation object to be edited
     */
    public AnnObject getObject()
    {
        return object;
    }

    /**
     * Operation (move/resize/rotate,etc)
     */
    public AnnEditDesignerOperation getOperation()
    {
        return operation;
    }

    /**
     * Property to get if the current operation should be cancelled
     */
    public boolean getCancel()
    {
        return cancel;
    }

    /**
     * Thumb index being moved
     */
    public int getMoveThumbIndex()
    {
        return moveThumbIndex;
    }

}
