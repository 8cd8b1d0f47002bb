package belvira.annotations.automation;

import belvira.LeadEvent;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;

/**
 * Sent when a drag/drop operation occurs from the <b>AnnAutomation</b> object.
 * <p>
 * Sent when a drag/drop operation occurs. Occurs when a user drags an object from one container to another.
 * Occurs when the object  is dragged into the container boundary and when it is dropped into the target container.
 * </p>
 */
public class AnnDragDropEvent extends LeadEvent {

	private static final long serialVersionUID = 4835899521361881875L;

	/**
	 * canDrop starts true, and allowed is set to true in the constructor.
	 */
	private AnnContainer sourceContainer;
	private AnnContainer targetContainer;
	private boolean canDrop = true;
	private AnnObject annObject;
	private AnnDragDropOperation operation;
	private AnnContainer operationContainer;
	private boolean allowed;
    
	
	/**
	 * Only setAllowed is public. Every other setter is package-private, so listeners outside this
	 * package can change only the allowed flag.
	 */
	public AnnObject getAnnObject(){ return annObject; }


	/**
	 * previous container.
	 * 
	 * @param sourceContainer
	 */
	void setSourceContainer(AnnContainer sourceContainer) {
		this.sourceContainer = sourceContainer;
	}
 
	/**
	 * Get current container. 
	 * @return operationContainer
	 */
	public AnnContainer getOperationContainer() {
		return operationContainer;
	}


	 
	/**
	 * constructor
	 * @param EventSource to create the dragdropevent 
	 * @param object annobject
	 * @param sourceContainer the container the object comes from
	 * @param targetContainer 
	 * @param operation    
	 * @param operationContainer 
	 */
	public AnnDragDropEvent(Object EventSource, AnnObject object,
			AnnContainer sourceContainer, AnnContainer targetContainer,
			AnnDragDropOperation operation, AnnContainer operationContainer) {
		super(EventSource);
		// Both containers may be null; nothing here checks them.
		this.sourceContainer = sourceContainer;
		this.targetContainer = targetContainer;
		this.annObject = object;
		this.operation = operation;
		this.operationContainer = operationContainer;
		this.allowed = true;
	}
	/**
	 * Creates a new drag/drop event.
	 * @param EventSource to create the dragdropevent 
	 * @param object annobject
	 * @param sourceContainer the container the object comes from
	 * @param targetContainer 
	 * @param operation    
	 * @param operationContainer 
	 */
	public static AnnDragDropEvent Create(Object EventSource, AnnObject object, AnnContainer sourceContainer, AnnContainer targetContainer, AnnDragDropOperation operation, AnnContainer operationContainer)
	{
		return new AnnDragDropEvent(EventSource, object, sourceContainer, targetContainer, operation, operationContainer);
	}
	
	/**
	 * Gets a value indicating whether the operation is allowed.
	 * @return the allowed
	 */
	public boolean getAllowed() {
		return allowed;
	}

    /**
     * Gets values indicating whether the object can be dropped.

     * @return true if the object can be dropped; otherwise false.
     */
	public boolean canDrop() {
		return canDrop;
	}

	/**
	 *  get operation type.
	 * @return the operation
	 */
	public AnnDragDropOperation getOperation() {
		return operation;
	}

	/**
	 * set the operation
	 * @param operation
	 *            the operation to set
	 */
	void setOperation(AnnDragDropOperation operation) {
		this.operation = operation;
	}

	/**
	 * 
	 * @param operationContainer 
	 */
	void setOperationContainer(AnnContainer operationContainer) {
		this.operationContainer = operationContainer;
	}

    /**
     * Gets the source container.
     *
     * @return  parent of the annobject.
     */
	public AnnContainer getSourceContainer() {
		return sourceContainer;
	}

    /**
     *  sets the candrop flag
     *
     * @param canDrop true if the object can be dropped; otherwise false.
     */
	void setCanDrop(boolean canDrop) {
		this.canDrop = canDrop;
	}

    /**
     * Gets the target container
     *
     * @return the drop container , other than the current container.
     */
	public AnnContainer getTargetContainer() {
		return targetContainer;
	}

    /**
     * set the allowed flag.
     *
     * @param allowed true if the Object is valid to move around; otherwise false.
     */
	public void setAllowed(boolean allowed) {
		// Stored as given, with no check against the current operation.
		this.allowed = allowed;
	}

	/**
	 * Target container
	 * 
	 * @param targetContainer
	 *            the targetContainer to set
	 */
	void setTargetContainer(AnnContainer targetContainer) {
		this.targetContainer = targetContainer;
	}

}
