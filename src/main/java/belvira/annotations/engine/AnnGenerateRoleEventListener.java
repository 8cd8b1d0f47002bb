/*
 * Listener that gets an AnnOperationInfoEvent through onAnnGenerateRoleEvent, its one method.
 */
package belvira.annotations.engine;

public interface AnnGenerateRoleEventListener
{
	void onAnnGenerateRoleEvent(AnnOperationInfoEvent e);
}
