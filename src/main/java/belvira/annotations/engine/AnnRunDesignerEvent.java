/*
 * Event object for a designer run: it carries the affected annotation object and an operation
 * status, plus a cancel flag that starts false and that handlers can set.
 */
package belvira.annotations.engine;

import belvira.LeadEvent;

public class AnnRunDesignerEvent extends LeadEvent {

   
	private static final long serialVersionUID = -6456936326765586448L;
	private AnnObject object;
	private boolean cancel;

	public boolean getCancel() {
		return cancel;
	}

	private AnnDesignerOperationStatus operationStatus;

	public AnnDesignerOperationStatus getOperationStatus() {
		return operationStatus;
	}

	public AnnObject getObject() {
		return object;
	}

	public AnnRunDesignerEvent(Object source, AnnObject object, AnnDesignerOperationStatus operationStatus) {
		super(source);
		this.object = object;
		this.operationStatus = operationStatus;
		cancel = false;
	}

	/**
	 * Handlers set this to true to ask for cancellation; the flag is only stored here, and the
	 * code that raised the event reads it back through getCancel.
	 */
	public void setCancel(boolean value) {
		cancel = value;
	}

	public static AnnRunDesignerEvent create(Object source, AnnObject object,
			AnnDesignerOperationStatus operationStatus) {
		return new AnnRunDesignerEvent(source, object, operationStatus);
	}
}
