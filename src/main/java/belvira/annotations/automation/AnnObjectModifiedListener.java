package belvira.annotations.automation;

/**
 * Interface for Object Modified Event.
 * <p>
 * using this we can get the notification of the object changes
 * </p>
 * @see AnnObjectModifiedEvent
 */
public interface AnnObjectModifiedListener {
	/**
	 *  Handles Object Modified Changes.
	 * @param event
	 */
	public void onObjectModified(AnnObjectModifiedEvent event);
}
