package belvira.annotations.automation;

/**
 * Interface for the event raised after the automation has changed objects.
 * @see AnnAfterObjectChangedEvent
 */
public interface AnnAfterObjectChangedListener {
	public void onAfterChangedEvent(AnnAfterObjectChangedEvent event);
}
