/*
 * Generic listener that is told of changes to a collection of E elements.
 */
package belvira.annotations.engine;

public interface AnnNotifyCollectionChangedListener<E>
{
	void collectionChanged(AnnNotifyCollectionChangedEvent<E> e);
}
