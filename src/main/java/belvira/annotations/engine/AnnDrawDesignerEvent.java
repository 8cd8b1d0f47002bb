package belvira.annotations.engine;

import belvira.LeadEvent;

/** 
 * 
Event args for AnnDrawDesignerEvent
 
 */
public class AnnDrawDesignerEvent extends LeadEvent
{
	private static final long serialVersionUID = -8296670379621762153L;

	/** 
	 * Annotation object to be drawn
	 */
	private AnnObject object;

	/** 
	 * Operation status
	 */
	private AnnDesignerOperationStatus operationStatus;

	/** 
	 *  Property to get if the current operation should be canceled
	 */
	private boolean cancel;

	public boolean getCancel()
	{
		return cancel;
	}

	public AnnDrawDesignerEvent(Object source, AnnObject object, AnnDesignerOperationStatus operationStatus)
	{
		super(source);
		this.object = object;
		this.operationStatus = operationStatus;
		// Cancel always starts false; a handler sets it to stop the current draw operation.
		cancel = false;
	}

	public static AnnDrawDesignerEvent create(Object source, AnnObject object, AnnDesignerOperationStatus operationStatus)
	{
		return new AnnDrawDesignerEvent(source, object, operationStatus);
	}

	/** 
	 *  Property to set if the current operation should be canceled
	 */
	public void setCancel(boolean value)
	{
		cancel = value;
	}

	/** 
	 * Annotation object to be drawn
	 */
	public AnnObject getObject()
	{
		return object;
	}

	/** 
	 * Operation status
	 */
	public AnnDesignerOperationStatus getOperationStatus()
	{
		return operationStatus;
	}
}
