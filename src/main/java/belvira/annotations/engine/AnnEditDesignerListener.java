/*
 * Listener that gets an edit designer event through its single method.
 */
package belvira.annotations.engine;

public interface AnnEditDesignerListener
{
	void onEditDesigner(AnnEditDesignerEvent e);
}
