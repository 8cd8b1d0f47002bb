/*
 * Counterpart of AnnLockEventListener: it takes the same AnnLockObjectEvent, through unlock.
 */
package belvira.annotations.engine;

public interface AnnUnlockEventListener
{
	void unlock(AnnLockObjectEvent e);
}
