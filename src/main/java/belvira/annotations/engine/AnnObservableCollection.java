/*
 * Extends the base collection with its own list of listeners. Each change the base reports is
 * copied into an AnnNotifyCollectionChangedEvent, delivered through the typed onCollectionChanged,
 * and then passed on to the base handler. A subclass can override the typed overload to step in
 * before any listener is notified.
 */
package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import belvira.LeadCollection;
import belvira.NotifyLeadCollectionChangedEvent;

public class AnnObservableCollection<E> extends LeadCollection<E> implements
		IAnnNotifyCollectionChanged
{
	public AnnObservableCollection()
	{
	}

	public AnnObservableCollection(E[] value)
	{
		 List<E> itemsList = new ArrayList<E>();
		 for(E item : value){
			 itemsList.add(item);
		 }
		// Items go through addAll, so a subclass override of addAll runs. It runs before that
		// subclass's own field initialisers have executed.
		this.addAll(itemsList);
	}

	private ArrayList<AnnNotifyCollectionChangedListener<E>> listeners = new ArrayList<AnnNotifyCollectionChangedListener<E>>();

	public void addCollectionChangedListener(
			AnnNotifyCollectionChangedListener<E> aListener)
	{
		// Duplicates are ignored, so a listener registered twice is called once and is removed by
		// one call.
		if (!listeners.contains(aListener))
			listeners.add(aListener);
	}

	public void removeCollectionChangedListener(
			AnnNotifyCollectionChangedListener<E> aListener)
	{
		if (listeners.contains(aListener))
			listeners.remove(aListener);
	}

	private void fireCollectionChanged(
			AnnNotifyCollectionChangedEvent<E> notifyCollectionChangedEvent)
	{
		// Listeners are called in registration order. A listener must not add or remove listeners
		// during the call, since the ArrayList iterator then throws
		// ConcurrentModificationException.
		Iterator<AnnNotifyCollectionChangedListener<E>> iter = listeners
				.iterator();
		while (iter.hasNext())
		{
			iter.next()
					.collectionChanged(notifyCollectionChangedEvent);
		}
	}

	@Override
	protected void onCollectionChanged(
			NotifyLeadCollectionChangedEvent<E> notifyCollectionChangedEvent)
	{
		// The copy names this collection as its source, and listeners get it before the base
		// handler sees the original event.
		AnnNotifyCollectionChangedEvent<E> event = new AnnNotifyCollectionChangedEvent<E>(
				this);
		event.setAction(notifyCollectionChangedEvent.getAction());
		event.setNewItems(notifyCollectionChangedEvent.getNewItems());
		event.setOldItems(notifyCollectionChangedEvent.getOldItems());
		event.setNewStartingIndex(notifyCollectionChangedEvent.getNewStartingIndex());
		event.setOldStartingIndex(notifyCollectionChangedEvent.getOldStartingIndex());
		onCollectionChanged(event);

		super.onCollectionChanged(notifyCollectionChangedEvent);
	}

	/**
	 * Java picks this overload by the argument's static type; the default body only notifies the
	 * listeners.
	 */
	protected void onCollectionChanged(
			AnnNotifyCollectionChangedEvent<E> notifyCollectionChangedEventArgs)
	{
		fireCollectionChanged(notifyCollectionChangedEventArgs);
	}
}
