/*
 * Listener called through lock with an AnnLockObjectEvent, the event type unlock also takes.
 */
package belvira.annotations.engine;

public interface AnnLockEventListener
{
	void lock(AnnLockObjectEvent e);
}
