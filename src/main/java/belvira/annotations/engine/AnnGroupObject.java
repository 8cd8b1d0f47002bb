package belvira.annotations.engine;

import java.util.ArrayList;

import belvira.LeadPointD;
import belvira.LeadRectD;

/**
 * AnnObject that groups a collection of other AnnObject objects into a single object. 
 * The group 'rectangle' is the union of the rectangles of all its children.
 * 
 */
public class AnnGroupObject extends AnnRectangleObject {
	private AnnObjectCollection children = null;
	private ArrayList<AnnEventListener> objectAddedListeners;
	private ArrayList<AnnEventListener> objectRemovedListeners;
	
	/**
	 * Initializes a new instance of the AnnGroupObject class. 
	 */
	public AnnGroupObject() {
		objectAddedListeners = new ArrayList<AnnEventListener>();
		objectRemovedListeners = new ArrayList<AnnEventListener>();
		 
		setId(AnnObject.GROUP_OBJECT_ID); //Group
		children = new AnnObjectCollection();
		// Every change to children is routed to onChildrenChanged, which reparents objects and
		// notifies listeners.
		children.addCollectionChangedListener(new AnnNotifyCollectionChangedListener<AnnObject>() {

			@Override
			public void collectionChanged(AnnNotifyCollectionChangedEvent<AnnObject> event) {				
				onChildrenChanged(event);
			}
		});
	}
	
	public void addObjectAddedListener(AnnEventListener listener) {
		// Registering the same listener twice has no effect.
		if (!objectAddedListeners.contains(listener)) {
			objectAddedListeners.add(listener);
		}
	}
	
	/**
	 * Handles only the first item of the event's old list and of its new list.
	 */
	private void onChildrenChanged(AnnNotifyCollectionChangedEvent<AnnObject> event) {
		AnnObject obj = null;

		if (event.getOldItems().size() > 0) {
			obj = event.getOldItems().get(0) instanceof AnnObject ? event.getOldItems().get(0) : null;
			// The removed child loses its parent before removal listeners run.
			obj.setParent(null);

			if (objectRemovedListeners.size() > 0) {
				for (AnnEventListener listener : objectRemovedListeners) {
					// Removal listeners get an AnnObjectCollectionEvent. Added listeners get the
					// raw collection event.
					listener.onAnnEvent(AnnObjectCollectionEvent.create(this, obj));
				}
			}
		}

		if (event.getNewItems().size() > 0) {
			obj = event.getNewItems().get(0) instanceof AnnObject ? event.getNewItems().get(0) : null;
			// Objects are deselected on joining the group.
			obj.setSelected(false);

			// An object that already had a parent is taken from it, and every new child is moved
			// to this group and unioned into its rectangle.
			if (obj.getParent() != null) {
				AnnContainer container = (AnnContainer) (obj.getParent() instanceof AnnContainer ? obj.getParent() : null);
				if (container != null) {
					// Taken out of its container first so it is not a child of both.
					container.getChildren().remove(obj);
				}
			}

			obj.setParent(this);

			// The group rectangle grows to cover the child's bounds.
			setRect(LeadRectD.unionRects(getRect(), obj.getBounds()));

			if (objectAddedListeners != null) {
				for (AnnEventListener listener : objectAddedListeners) {
					listener.onAnnEvent(event);
				}
			}
		}
	}
	
	/**
	 * Gets a list of AnnObject objects that belong to the group.
	 *  
	 */
	public AnnObjectCollection getChildren(){
		return children;
	}
	
	/**
	 * Transforms the size of the AnnObject along the x and y-axes.
	 * @param scaleX 
	 * @param scaleY
	 * @param center
	 */
	@Override
	public void scale(double scaleX, double scaleY, LeadPointD center) {
		// The group's rectangle and each child use the same center, so children keep their place
		// relative to the group.
		super.scale(scaleX, scaleY, center);
		for (AnnObject obj : getChildren()) {
			obj.scale(scaleX, scaleY, center);
		}
	}
	
	public void removeObjectRemovedListener(AnnEventListener listener) {
		if (objectRemovedListeners.contains(listener)) {
			objectRemovedListeners.remove(listener);
		}
	}
	
	public void addObjectRemovedListener(AnnEventListener listener) {
		if (!objectRemovedListeners.contains(listener)) {
			objectRemovedListeners.add(listener);
		}
	}
	
	@Override
	public void rotate(double angle, LeadPointD center) {
		super.rotate(angle, center);
		for (AnnObject obj : getChildren()) {
			obj.rotate(angle, center);
		}
	}
	
	@Override
	public void translate(double dx, double dy) {
		super.translate(dx, dy);
		for (AnnObject obj : getChildren()) {
			obj.translate(dx, dy);
		}
	}
	
	public void removeObjectAddedListener(AnnEventListener listener) {
		if (objectAddedListeners.contains(listener)) {
			objectAddedListeners.remove(listener);
		}
	}	
	
	@Override
	public String getFriendlyName() {
		return "Group";
	}
	
	@Override
	public boolean getSupportsBorderStyle() {
		return false;
	}
}
