package belvira.annotations.automation;

/**
 * Interface for Drag Drop Events.
 * <p>
 * AnnDragDropEvents is implemented by object types that are interested in being notified as a drag/drop operation is occurring.
 * </p>
 * @see AnnDragDropEvent
 */
public interface AnnDragDropListener {
	/**
	 *  Handles drag drop events.
	 * @param event
	 */
	public void onDragDrop(AnnDragDropEvent event);
}
