/*
 * Listener that gets an edit content event through its single method.
 */
package belvira.annotations.engine;

public interface AnnEditContentListener
{
	void onEditContent(AnnEditContentEvent e);
}
