/*
 * Listener that gets a run designer event through its single method.
 */
package belvira.annotations.engine;

public interface AnnRunDesignerListener
{
	void onRunDesigner(AnnRunDesignerEvent e);
}
