/*
 * Listener that gets an object collection event through its single method.
 */
package belvira.annotations.engine;

public interface AnnObjectCollectionListener
{
	void onObjectCollection(AnnObjectCollectionEvent e);
}
