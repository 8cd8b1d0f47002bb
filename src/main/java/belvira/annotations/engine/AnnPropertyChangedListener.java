/*
 * Gets property changes, such as those AnnBatesStampLogo reports after each setter call.
 */
package belvira.annotations.engine;

public interface AnnPropertyChangedListener
{
	void propertyChanged(AnnPropertyChangedEvent e);
}
