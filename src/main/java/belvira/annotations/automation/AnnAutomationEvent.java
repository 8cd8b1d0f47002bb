package belvira.annotations.automation;

import belvira.LeadEvent;

/**
 * Base class that represents an event from the <b>AnnAutomation</b> class.
 * A subclass represents a specific type of UI event that occurred in the <b>AnnAutomation</b> object.
 * @see AnnAutomationEventListener
 */
public class AnnAutomationEvent extends LeadEvent {
	
	private static final long serialVersionUID = -5411867136733495652L;
	/**
	 * cancel starts false and only changes through setCancel.
	 */
	private AnnAutomationObject object;
	private boolean cancel;
	
	public boolean getCancel(){
		return cancel;
	}
	
	public void setCancel(boolean cancel){
		this.cancel = cancel;
	}
	/**
	* Constructor
	* 
	* @param eventSource the event source
	* @param object the automation object associated with the event.
	*/
	public AnnAutomationEvent(Object eventSource,AnnAutomationObject object) {
		super(eventSource);
		this.object = object;
		cancel = false;
	}

	/**
	 * Same as calling the constructor with the same arguments.
	 */
	public static AnnAutomationEvent create(Object eventSource,
			AnnAutomationObject object){
		return new AnnAutomationEvent(eventSource, object);
	}
	/*
	* Gets the object associated with this Automation
	* <p>Returns the object associated with this Automation.</p>
	*/
	public AnnAutomationObject getObject(){ return object; }
}
