/*
 * Holds the annotation objects of one layer and keeps the link from each object back to that
 * layer. Create is the only way to build one, and it records the owner.
 */
package belvira.annotations.engine;

import java.util.Collection;

/**
 * Keeps each contained object's layer pointing at the owning layer. Adds set it to the owner, and
 * removals and clear reset it to null for an object whose layer is still the owner.
 */
class MyLayerObjectCollection
        extends AnnObjectCollection
{
  private AnnLayer owner;
  @Override
  public void add(int index, AnnObject value)
  {
    // Null entries are still stored but get no layer.
    if (value != null)
      value.setLayer(owner);
    super.add(index, value);
  }
  @Override
  public boolean addAll(int index, Collection<? extends AnnObject> c)
  {
    // Each object's layer is set before super.addAll runs.
    for (AnnObject ann : c) {
      if (ann != null)
        ann.setLayer(owner);
    }
    return super.addAll(index, c);
  }
  @Override
  public AnnObject remove(int index)
  {
    // Unlike the other removals, this one resets the layer without first checking that it still
    // equals owner.
    AnnObject result = super.remove(index);
    result.setLayer(null);
    return result;
  }
  @Override
  public boolean add(AnnObject value)
  {
    if (value != null)
      value.setLayer(owner);
    return super.add(value);
  }

  @Override
  public boolean addAll(Collection<? extends AnnObject> c)
  {
    for (AnnObject ann : c) {
      if (ann != null)
        ann.setLayer(owner);
    }
    return super.addAll(c);
  }

  public AnnLayer getOwner()
  {
    return owner;
  }

  @Override
  public void clear()
  {
    // The reset has to come before super.clear, because afterwards there is nothing left to
    // iterate.
    for (AnnObject ann : this)
      if (ann.getLayer() == owner)
        ann.setLayer(null);
    super.clear();
  }
  @Override
  public boolean removeAll(Collection<?> c)
  {
    for (Object o : c) {
      // Entries that are not AnnObject are skipped for the reset but still passed on to
      // super.removeAll.
      AnnObject ann = o instanceof AnnObject ? (AnnObject)o : null;
      if (ann != null && ann.getLayer() == owner)
        ann.setLayer(null);
    }
    return super.removeAll(c);
  }

  static MyLayerObjectCollection Create(AnnLayer layer)
  {
    MyLayerObjectCollection result = new MyLayerObjectCollection();
    result.owner = layer;
    return result;
  }

  /**
   * Being private, this constructor forces callers through Create, so owner is set before any add.
   */
  private MyLayerObjectCollection() {}

  @Override
  public boolean remove(Object object) {

    // The layer is reset whenever it equals owner, even if the object turns out not to be in this
    // collection.
    AnnObject removedObj = object instanceof AnnObject ? (AnnObject)object : null;
    if(removedObj!= null && removedObj.getLayer() == owner)
    {
      removedObj.setLayer(null);
    }
    return super.remove(object);
  }



}
