/*
 * Keeps the layers that belong to one owner layer. Each layer's parent is set to the owner before
 * it enters the base observable collection, and set to null when it is removed or cleared.
 * bringToFront and sendToBack reorder a layer by removing it and inserting it again. Both go
 * through the overridden remove and add, so the parent is briefly null and then set back to the
 * owner.
 */
package belvira.annotations.engine;

import java.util.Collection;

public class AnnLayerCollection extends AnnObservableCollection<AnnLayer>
{
	private AnnLayer owner;

	public AnnLayerCollection(AnnLayer owner)
	{
		this.owner = owner;
	}

	// ------------------- overridden methods
	@Override
	public void add(int index, AnnLayer layer)
	{
		// The parent is assigned before the base insert. If the insert throws, for example on a
		// bad index, the layer still points at the owner.
		layer.setParent(this.owner);
		super.add(index, layer);

	}

	@Override
	public AnnLayer remove(int index)
	{
		AnnLayer returnValue = super.remove(index);
	
		returnValue.setParent(null);
		return returnValue;
	}

	@Override
	public void clear()
	{
		for (AnnLayer layer : this)
		{
			layer.setParent(null);
		}
		super.clear();
	}

	@Override
	public boolean add(AnnLayer layer)
	{
		layer.setParent(owner);
		return super.add(layer);
	}

	@Override
	public boolean remove(Object o)
	{
		if (o instanceof AnnLayer)
		{
			((AnnLayer) o).setParent(null);
		}
		return super.remove(o);
	}

	@Override
	public boolean addAll(Collection<? extends AnnLayer> c)
	{
		for (AnnLayer l : c)
		{
			l.setParent(this.owner);
		}
		return super.addAll(c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends AnnLayer> c)
	{
		for (AnnLayer l : c)
		{
			l.setParent(this.owner);
		}
		return super.addAll(index, c);
	}

	public AnnLayer getOwner()
	{
		return this.owner;
	}

	public void bringToFront(AnnLayer layer, boolean entirely)
	{
		int indexof = this.indexOf(layer);
		// indexOf only returns -1 or a valid index, so in practice only an absent layer exits
		// here.
		if (indexof == -1 || indexof > this.size() - 1)
		{

			return;

		}
		this.remove(layer);
		// Front means index 0. The pre-decrement runs only when entirely is false, because ||
		// short-circuits. Example: a layer at 3 is reinserted at 2. A layer at 1 decrements to 0
		// and goes to 0.
		if (entirely || --indexof <= 0)
		{
			this.add(0, layer);
		}
		else
		{
			this.add(indexof, layer);
		}
	}

	public void sendToBack(AnnLayer layer, boolean entirely)
	{
		if (layer == null)
			return;

		int indexof = this.indexOf(layer);
		if (indexof < 0)
		{
			return;
		}
	
		this.remove(layer);
		// Back means the end of the list. Example: a layer at 1 in a list of 4 is removed, leaving
		// size 3, and is reinserted at 2. A layer at 2 or 3 gives a target of 3, which is not
		// below the size, so it is appended.
		int index = entirely ? this.size() : indexof + 1;
		if (index < this.size())
		{
			this.add(index, layer);
		}
		else
		{
			this.add(layer);
		}

	}
}
