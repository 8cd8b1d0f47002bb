package belvira.annotations.automation;

/**Interface for Cursor Event.
 * <p>
 * This method is used to set the cursor for when it sent from the <b>AnnAutomation</b> class object.
 * </p>
 * @see AnnCursorEvent
 */
public interface AnnSetCursorListener {
	/**
	 * The event's pointer event is a clone taken when the event was built.
	 */
	public void setCursor(AnnCursorEvent event);
}
