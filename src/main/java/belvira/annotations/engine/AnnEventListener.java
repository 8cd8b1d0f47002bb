/*
 * Listener that takes any LeadEvent rather than one specific event type.
 */
package belvira.annotations.engine;

import belvira.LeadEvent;

public interface AnnEventListener
{
	void onAnnEvent(LeadEvent e);
}
