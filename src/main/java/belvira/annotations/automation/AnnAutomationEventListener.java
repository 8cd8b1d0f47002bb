package belvira.annotations.automation;

/**
 * Interface for Automation Event.
 * <p>
 * 
 * This Interface is implemented by the classes that are interested in <b>Automation</b> events.
 * </p>
 *  @see AnnAutomationEvent
 */
public interface AnnAutomationEventListener {
	/**
	 * The event carries a cancel flag that a handler can set through setCancel.
	 */
	public void onAutomationEvent(AnnAutomationEvent event);

}
