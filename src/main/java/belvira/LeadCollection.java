/*
 * Each mutating override first changes the underlying ArrayList through super, then builds one
 * event in notify and passes it to the overridable onCollectionChanged hook. Because the hook runs
 * after the change, it sees the list in its new state, and each reported index is the index at
 * that single step. Bulk operations loop, so a subclass sees one event per item rather than one
 * per call.
 */
package belvira;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list that reports each change through onCollectionChanged after the list has changed. Adds
 * and removes of several items report one event per item. clear reports RESET with the cleared
 * items as its old items and no new items, so that owners can let them go.
 */
public class LeadCollection<E> extends ArrayList<E>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Does nothing here; subclasses override it to observe changes, and it runs synchronously
	 * inside the mutating call.
	 */
	protected void onCollectionChanged(NotifyLeadCollectionChangedEvent<E> e)
	{
	}

	/**
	 * The side a change does not use gets an empty list and index -1, so listeners never see null
	 * item lists.
	 */
	private void notify(NotifyLeadCollectionChangedAction action, List<E> newItems, int newIndex, List<E> oldItems,
			int oldIndex)
	{
		NotifyLeadCollectionChangedEvent<E> e = new NotifyLeadCollectionChangedEvent<E>(this);
		e.setAction(action);
		e.setNewItems(newItems);
		e.setNewStartingIndex(newIndex);
		e.setOldItems(oldItems);
		e.setOldStartingIndex(oldIndex);
		onCollectionChanged(e);
	}

	private static <T> List<T> listOf(T item)
	{
		List<T> list = new ArrayList<T>();
		list.add(item);
		return list;
	}

	@Override
	public boolean add(E item)
	{
		super.add(item);
		// size() - 1 is read after the add, so an item appended to a list of 2 is reported at
		// index 2.
		notify(NotifyLeadCollectionChangedAction.ADD, listOf(item), size() - 1, new ArrayList<E>(), -1);
		return true;
	}

	@Override
	public void add(int index, E item)
	{
		super.add(index, item);
		notify(NotifyLeadCollectionChangedAction.ADD, listOf(item), index, new ArrayList<E>(), -1);
	}

	@Override
	public boolean addAll(Collection<? extends E> items)
	{
		return insertAll(size(), items);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> items)
	{
		return insertAll(index, items);
	}

	private boolean insertAll(int index, Collection<? extends E> items)
	{
		// Iterates over a copy so that adding a collection to itself does not walk a growing list.
		// Inserting a,b at 1 reports a at 1 and then b at 2.
		for (E item : new ArrayList<E>(items))
		{
			super.add(index, item);
			notify(NotifyLeadCollectionChangedAction.ADD, listOf(item), index, new ArrayList<E>(), -1);
			index++;
		}
		// Returns true for any non-empty input, as ArrayList reports a change.
		return !items.isEmpty();
	}

	@Override
	public E set(int index, E item)
	{
		E old = super.set(index, item);
		notify(NotifyLeadCollectionChangedAction.REPLACE, listOf(item), index, listOf(old), index);
		return old;
	}

	@Override
	public E remove(int index)
	{
		E old = super.remove(index);
		notify(NotifyLeadCollectionChangedAction.REMOVE, new ArrayList<E>(), -1, listOf(old), index);
		return old;
	}

	@Override
	public boolean remove(Object item)
	{
		// Only the first equal item is removed and reported.
		int index = indexOf(item);
		if (index < 0)
			return false;
		E old = super.remove(index);
		notify(NotifyLeadCollectionChangedAction.REMOVE, new ArrayList<E>(), -1, listOf(old), index);
		return true;
	}

	@Override
	public boolean removeAll(Collection<?> items)
	{
		boolean changed = false;
		for (Object item : new ArrayList<Object>(items))
		{
			// Removes every occurrence of each item, one event per removed copy, each carrying the
			// index it had when removed.
			while (contains(item))
			{
				int index = indexOf(item);
				E old = super.remove(index);
				notify(NotifyLeadCollectionChangedAction.REMOVE, new ArrayList<E>(), -1, listOf(old), index);
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public void clear()
	{
		// The copy is taken before clearing so that the RESET event can carry the old items.
		List<E> items = new ArrayList<E>(this);
		super.clear();
		notify(NotifyLeadCollectionChangedAction.RESET, new ArrayList<E>(), -1, items, -1);
	}
}
