/*
 * Listener that gets a draw designer event through its single method.
 */
package belvira.annotations.engine;

public interface AnnDrawDesignerListener
{
	void onDrawDesigner(AnnDrawDesignerEvent e);
}
