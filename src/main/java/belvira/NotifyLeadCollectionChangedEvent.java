/*
 * Carries one change in plain settable fields, which LeadCollection fills one by one before
 * passing the event on. A listener reads the action, the new and old item lists, and their
 * starting indexes. The defaults are RESET, empty lists and -1. LeadCollection also uses -1 for
 * the side a change does not use, such as the new index of a removal.
 */
package belvira;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one change of a LeadCollection. The item lists are never null.
 */
public class NotifyLeadCollectionChangedEvent<E> extends LeadEvent
{
	private static final long serialVersionUID = 1L;

	private NotifyLeadCollectionChangedAction action = NotifyLeadCollectionChangedAction.RESET;
	private List<E> newItems = new ArrayList<E>();
	private List<E> oldItems = new ArrayList<E>();
	private int newStartingIndex = -1;
	private int oldStartingIndex = -1;

	public NotifyLeadCollectionChangedEvent(Object source)
	{
		super(source);
	}

	public NotifyLeadCollectionChangedAction getAction()
	{
		return action;
	}

	public void setAction(NotifyLeadCollectionChangedAction value)
	{
		action = value;
	}

	public List<E> getNewItems()
	{
		return newItems;
	}

	public void setNewItems(List<E> value)
	{
		newItems = value;
	}

	public List<E> getOldItems()
	{
		return oldItems;
	}

	public void setOldItems(List<E> value)
	{
		oldItems = value;
	}

	public int getNewStartingIndex()
	{
		return newStartingIndex;
	}

	public void setNewStartingIndex(int value)
	{
		newStartingIndex = value;
	}

	public int getOldStartingIndex()
	{
		return oldStartingIndex;
	}

	public void setOldStartingIndex(int value)
	{
		oldStartingIndex = value;
	}
}
