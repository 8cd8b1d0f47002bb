package belvira.annotations.automation;

/**
 * Interface for the event raised before the automation changes objects.
 * <p>
 * A listener can cancel the change through the event.
 * </p>
 * @see AnnBeforeObjectChangedEvent
 */
public interface AnnBeforeObjectChangedListener {
	public void onBeforeChangedEvent(AnnBeforeObjectChangedEvent event);
}
