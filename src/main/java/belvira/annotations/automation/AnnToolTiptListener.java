package belvira.annotations.automation;

import belvira.annotations.engine.AnnToolTipEvent;

/**
 * Interface for ToolTip Event.
 * <p>
 * AnnToolTiptListener is used to handle the ToolTip for a particular object.
 * </p>
 * @see AnnToolTipEvent
 */
public interface AnnToolTiptListener {
	/**
	 * Handles ToolTip event.
	 * @param event
	 */
	public void onToolTip(AnnToolTipEvent event);
}
