package belvira.annotations.engine;

/**
 * Marks a collection that reports its changes to listeners.
 */
public interface IAnnNotifyCollectionChanged
{
}
