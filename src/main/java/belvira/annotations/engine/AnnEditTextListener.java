/*
 * Listener that gets an edit text event through its single method.
 */
package belvira.annotations.engine;

public interface AnnEditTextListener
{
	void onEditText(AnnEditTextEvent e);
}
