package belvira.annotations.engine;

import belvira.LeadEvent;

/**
 * Raised when an annotations property is changed
 */
public class AnnPropertyChangedEvent extends LeadEvent
{
	private static final long serialVersionUID = -2819638005690940764L;
	
	// Cancels the update to the property
	private boolean cancel;
	/**
	 * Setting this during the BEFORE notification makes the sender keep the old value and skip the
	 * AFTER notification, because the setters check it only after the BEFORE call.
	 */
	public void setCancel(boolean value) {
		cancel = value;
	}
	
	// Returns new value of the property
	private Object newValue;
	public Object getNewValue() {
		return newValue;
	}
	
	// Gets the old value of the property
	private Object oldValue;
	public Object getOldValue() {
		return oldValue;
	}
	
	/**
	 * Initializes an instance of the AnnPropertyChangedEvent class.
	 * 
	 * @param sender The sender of the event.
	 * @param propertyName The name of the property being changed.
	 * @param status The status of the event.
	 * @param oldValue The old value of the property
	 * @param newValue The new value of the property
	 */
	public AnnPropertyChangedEvent(Object sender, String propertyName, PropertyChangedStatus status, Object oldValue, Object newValue)
	{
		super(sender);
		this.propertyName = propertyName;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// The setters pass BEFORE here and then switch this same instance to AFTER, so a handler
		// sees one event object twice.
		this.status = status;
	}
	
	// Event status
	private PropertyChangedStatus status;
	public PropertyChangedStatus getStatus() {
		return status;
	}
	public void setStatus(PropertyChangedStatus value) {
		status = value;
	}
	
	// Property name
	private String propertyName;
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Indicate if the property changed will be canceled or not.
	 * @return {Boolean} indicating if changing a the property for this object has been canceled or not.
	 */
	public boolean getCancel() {
		return cancel;
	}
}//class AnnPropertyChangedEvent
