package belvira.annotations.automation;

/**
 * Interface for the automation's context menu requests.
 * <p>
 * Implemented by classes that show a context menu when the automation asks for one.
 * </p>
 * @see AnnAutomationEvent
 */
public interface AnnOnShowContextMenuListener {
	/**
	 * The event's automation object is the one for the edited object, or null for the general menu.
	 */
	public void onShowContextMenu(AnnAutomationEvent event);
}
