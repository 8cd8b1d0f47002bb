/*
 * Connects the annotation design control to an annotation container, so that user commands such as
 * reordering, flipping, pasting, resetting rotation and layer handling change the objects. Each
 * object command first checks its matching can* predicate. It then takes the target object from
 * the current edit designer, lets before-change listeners veto, and wraps the change in
 * beginUndo/endUndo. Afterwards it asks the automation control to repaint and fires the
 * after-change notification. Layer commands act on the container's active layer through the
 * collection that getLayerCollection returns. Several methods read the container field directly
 * rather than getContainer(), so a container must be set before they run.
 */
package belvira.annotations.automation;
import java.util.ArrayList;
import belvira.LeadEvent;
import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnEditDesignerListener;
import belvira.annotations.engine.AnnLayer;
import belvira.annotations.engine.AnnLayerCollection;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollection;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnSerializeObjectEvent;
import belvira.annotations.engine.AnnSerializeObjectListener;
import belvira.annotations.engine.AnnUnlockEventListener;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnAutomationControl;

/**
 * The AnnAutomation class deals with the interaction between the annotations
 * design user interface and the annotations objects.
 */
public class AnnAutomation
{
	/**
	 * Receives repaint requests through automationInvalidate; canSelectNone reports false while it
	 * is null.
	 */
	private IAnnAutomationControl automationControl;
	private AnnContainer container;
	private ArrayList<AnnUnlockEventListener> unlockListeners = new ArrayList<AnnUnlockEventListener>();
	private ArrayList<AnnEditDesignerListener> editDesignerListeners = new ArrayList<AnnEditDesignerListener>();
	/**
	 * Iterated by fireContextMenu; every listener is called on each context-menu request.
	 */
	private ArrayList<AnnOnShowContextMenuListener> contextMenuListeners = new ArrayList<AnnOnShowContextMenuListener>();
	private ArrayList<AnnToolTiptListener> toolTipListeners = new ArrayList<AnnToolTiptListener>();
	private boolean active = true;	
	/**
	 * While a draw designer is set, fireContextMenu refuses to show a menu and returns false.
	 */
	private AnnDrawDesigner drawDesigner;
	private ArrayList<AnnSerializeObjectListener> serializeObjectListeners = new ArrayList<AnnSerializeObjectListener>();
	/**
	 * Commands that edit an object cast this to AnnEditDesigner to find the object they act on.
	 */
	private AnnDesigner designer;

	private enum AdjustSize
	{
		WIDTH,
		HEIGHT,
		BOTH
	}
	private enum AlignDirection
	{
		LEFT,
		CENTER,
		RIGHT,
		TOP,
		MIDDLE,
		BOTTOM,
	}

	/**
	 * Brings the selected object in front of other objects.
	 * @param toFirst True to bring it in front of all objects.
	 */
	public void bringToFront(boolean toFirst)
	{
		AnnContainer container = getContainer();
		if (container == null)
			return;

		// The mode picks the predicate: with toFirst false canBringToFront must hold, and with
		// toFirst true canBringToFirst must hold; if the chosen one is false the method returns
		// with no change.
		if (!(canBringToFront() && !toFirst || canBringToFirst() && toFirst))
			return;

		AnnObject targetObject = ((designer instanceof AnnEditDesigner) ? (AnnEditDesigner) designer : null).getTargetObject();
		// A listener veto returns here, before beginUndo, so no undo step is opened.
		if (!internalOnBeforeObjectChanged2(targetObject, AnnObjectChangedType.BRING_TO_FRONT))
			return;

		beginUndo();
		// The container's children are reordered through their sendToBack method with toFirst,
		// inside one undo group.
		container.getChildren().sendToBack(targetObject, toFirst);
		endUndo();

		// Update layers as well
		AnnLayer layer = targetObject.getLayer();
		// The object's layer keeps the same order as the container, but this step runs after
		// endUndo, outside the undo group; objects with no layer skip it.
		if (layer != null)
			layer.getChildren().sendToBack(targetObject, toFirst);

		// The repaint is requested before the after-change notification fires.
		automationControl.automationInvalidate(LeadRectD.getEmpty());
		internalOnAfterObjectChanged2(targetObject, AnnObjectChangedType.BRING_TO_FRONT);
	}

	private boolean fireContextMenu()
	{
		// Returns false with no container, while a draw designer is active, or with no listener
		// list, and then no listener is called.
		if (getContainer() == null || drawDesigner != null || contextMenuListeners == null)
			return false;

		// The active designer is ended before any listener runs; each listener gets its own new
		// event with this automation as source and null data.
		endDesigner();

		for (AnnOnShowContextMenuListener listener : contextMenuListeners)
		{
			listener.onShowContextMenu(new AnnAutomationEvent(this, null));
		}
		return true;
	}

	/**
	 * Creates an annotation layer from the selected objects.
	 * @param name Name of layer to be created.
	 * @return a new AnnLayer containing the selected objects.
	 */
	public AnnLayer layerFromSelectedObjects(String name)
	{
		AnnContainer container = getContainer();
		AnnObjectCollection list = new AnnObjectCollection();

		// Without a container or delete permission, the result is an empty new layer.
		if (container != null && canDeleteObjects())
		{
			beginUndo();
			AnnObject targetObject = ((designer instanceof AnnEditDesigner) ? (AnnEditDesigner) designer : null).getTargetObject();
			// For a multi-selection only unlocked members are taken; a single target that is not a
			// selection is added whether locked or not.
			AnnSelectionObject selection = targetObject instanceof AnnSelectionObject ? (AnnSelectionObject) targetObject : null;
			if (selection != null)
			{
				for (AnnObject obj : selection.getSelectedObjects())
				{
					if (obj.isLocked())  
						continue;
					list.add(obj);
				}
			}
			else
				list.add(targetObject);	

			// The edit ends and designer-changed listeners are told before the objects leave the
			// selection.
			endEdit(false);
			onCurrentDesignerChanged(LeadEvent.getEmpty(this));

			// now remove these objects from the selection
			if (list.size() > 0)
			{
				for (int i = 0; i < list.size(); i++)
				{
					AnnObject obj = list.get(i);
					// Example: selection A (locked), B, C gives list B, C; B and C are removed
					// from the selection and A stays selected.
					if (container.getSelectionObject() != null && container.getSelectionObject().getSelectedObjects().contains(obj))
						container.getSelectionObject().getSelectedObjects().remove(obj);	
				}
			}

			endUndo();
		}
		// The collected objects are added to the new layer but are not removed from the
		// container's children here.
		AnnLayer layer = new AnnLayer(name);
		for(AnnObject obj : list) 
			layer.getChildren().add(obj);
		return layer;
	}

	/**
	 * Sends the active layer back in the stacked order of layers.
	 * @param toFirst True to send it to the last position.
	 */
	public void sendLayerToBack(boolean toFirst)
	{
		AnnLayer layer = container.getActiveLayer();
		// Same mode choice as bringToFront, using canSendLayerToBack or canSendLayerToLast.
		if (!(canSendLayerToBack() && !toFirst || canSendLayerToLast() && toFirst))
			return;

		AnnLayerCollection collection = getLayerCollection(layer);
		// The can* checks treat index 0 as the back and the last index as the front, and moving
		// back is done through the collection's bringToFront with toFirst.
		if (collection != null)
			collection.bringToFront(layer, toFirst);
	}

	/**
	 * Flips the currently selected Annotation object or associated with the current action.
	 * @param flipH True for horizontal flip, False for vertical flip.
	 */
	public void flip(boolean flipH)
	{
		if (getContainer() == null)
			return;

		if (!canFlip())
			return;

		AnnEditDesigner designer = (this.designer instanceof AnnEditDesigner) ? (AnnEditDesigner) this.designer : null;
		AnnObject targetObject = designer.getTargetObject();
		if (!internalOnBeforeObjectChanged2(targetObject, AnnObjectChangedType.FLIP))
			return;

		beginUndo();
		// Scales by (-1, 1) for horizontal or (1, -1) for vertical about the bounds centre; e.g.
		// left 10, width 40 gives centre x 30, so x 10 maps to 50.
		targetObject.scale(flipH ? -1.0 : 1.0, flipH ? 1.0 : -1.0, new LeadPointD(targetObject.getBounds().getLeft() + targetObject.getBounds().getWidth() / 2.0,
				targetObject.getBounds().getTop() + targetObject.getBounds().getHeight() / 2.0));
		endUndo();
		// Both the designer and the automation control are invalidated so thumbs and object are
		// redrawn.
		designer.invalidate(LeadRectD.getEmpty());
		automationControl.automationInvalidate(LeadRectD.getEmpty());
		internalOnAfterObjectChanged2(targetObject, AnnObjectChangedType.FLIP);
	}

	/**
	 * Add a layer to a layer or container.
	 * @param parent The Parent of the layer to be added. Null for the container.
	 * @param layer The layer to be added.
	 */
	public void addLayer(AnnLayer parent, AnnLayer layer)
	{
		// A null layer is reported through ExceptionHelper before any collection is touched.
		if (layer == null)
			ExceptionHelper.argumentNullException("layer");

		if (parent != null)
			parent.getLayers().add(layer);
		else
		{
			AnnContainer container = getContainer();
			// With no parent, the layer is added only if a container exists and is enabled;
			// otherwise the call does nothing.
			if (container != null && container.isEnabled())
				container.getLayers().add(layer);
		}
	}

	/**
	 * Bring the active layer to the front.
	 * @param toFirst True to bring it to the first position.
	 */
	public void bringLayerToFront(boolean toFirst)
	{
		AnnLayer layer = container.getActiveLayer();
		if (!(canBringLayerToFront() && !toFirst || canBringLayerToFirst() && toFirst))
			return;

		AnnLayerCollection collection = getLayerCollection(layer);
		// Moving a layer forward goes through the collection's sendToBack with toFirst.
		if (collection != null)
			collection.sendToBack(layer, toFirst);
	}

	/**
	 * Sends an Annotation object back in the stacked order of Annotation objects.
	 * @param toLast True, to send it to last.
	 */
	public void sendToBack(boolean toLast)
	{
		AnnContainer container = getContainer();
		if (container == null)
			return;

		// With toLast false canSendToBack must hold; with toLast true canSendToLast must hold.
		if (!(canSendToBack() && !toLast || canSendToLast() && toLast))
			return;

		AnnObject targetObject = ((designer instanceof AnnEditDesigner) ? (AnnEditDesigner) designer : null).getTargetObject();
		if (!internalOnBeforeObjectChanged2(targetObject, AnnObjectChangedType.SEND_TO_BACK))
			return;

		beginUndo();
		// Moving an object back uses the children collection's bringToFront with toLast, inside
		// one undo group.
		container.getChildren().bringToFront(targetObject, toLast);
		endUndo();

		// Update layers as well
		AnnLayer layer = targetObject.getLayer();
		// The layer's children are reordered after endUndo, outside the undo group.
		if (layer != null)
			layer.getChildren().bringToFront(targetObject, toLast);

		automationControl.automationInvalidate(LeadRectD.getEmpty());
		internalOnAfterObjectChanged2(targetObject, AnnObjectChangedType.SEND_TO_BACK);
	}

	/**
	 * Determines whether the active layer can be brought forward in the stack of layers.
	 * @return True if the active layer can be brought forward in the stack of layers.
	 */
	public boolean canBringLayerToFront()
	{
		if (!isDesignable(this.getContainer()))
			return false;

		boolean result = false;
		AnnLayer layer = container.getActiveLayer();
		if (layer != null)
		{
			AnnLayerCollection collection = getLayerCollection(layer);
			// Example: with 3 layers the active layer at index 2 gives false and at index 0 gives
			// true; a single layer always gives false.
			if (collection != null && collection.size() > 1 && collection.indexOf(layer) < collection.size() - 1)
				result = true;
		}
		return result;
	}

	/**
	 * Forwards the event to every registered listener in the order they were added.
	 */
	void onDeserializeObjectError(AnnSerializeObjectEvent event)
	{
		if (serializeObjectListeners != null)
		{			
			for(AnnSerializeObjectListener listener : serializeObjectListeners) 
				listener.serializeObject(event);
		}
	}

	/**
	 * Shows the context menu based on the current action.
	 */
	public void showContextMenu()
	{
		fireContextMenu();
	}

	/**
	 * Displays a context menu for the object associated with the selected action.
	 */
	public void showObjectContextMenu()
	{
		fireObjectContextMenu();
	}

	/**
	 * Resets the rotate center and gripper for the object associated with the current action to its default position.
	 */
	public void resetRotatePoints()
	{
		if (getContainer() == null || !canResetRotatePoints())
			return;

		// The undo group opens before the reset, and every path closes it with either cancelUndo
		// or endUndo.
		beginUndo();
		AnnEditDesigner designer = (this.designer instanceof AnnEditDesigner) ? (AnnEditDesigner) this.designer : null;
		AnnObject targetObject = designer.getTargetObject();

		// Now reset points
		LeadPointD oldCenter = targetObject.getRotateCenter();
		// The old centre and gripper are captured before resetRotateThumbs replaces them.
		LeadLengthD oldGripper = targetObject.getRotateGripper();
		designer.resetRotateThumbs();

		// Are the points the same as before?
		if (oldCenter == targetObject.getRotateCenter() && oldGripper == targetObject.getRotateGripper())
			cancelUndo();
		else
		{
			endUndo();
			invalidateObject(targetObject);
			internalOnAfterObjectChanged2(targetObject, AnnObjectChangedType.RESET_ROTATE_POINTS);
		}
	}

	/**
	 * Determines whether the active layer can be brought to the first position in the stack of layers.
	 * @return True if the active layer can be brought to the first position in the stack of layers.
	 */
	public boolean canBringLayerToFirst()
	{
		if (!isDesignable(this.getContainer()))
			return false;

		boolean result = false;
		AnnLayer layer = container.getActiveLayer();
		if (layer != null)
		{
			AnnLayerCollection collection = getLayerCollection(layer);
			// Unlike canBringLayerToFront, this tests index != size - 1; e.g. with 2 layers the
			// active layer at index 0 gives true.
			if (collection != null && collection.size() > 1 && collection.indexOf(layer) != collection.size() - 1)
				result = true;
		}
		return result;
	}

	/**
	 * Determines whether the active layer can be sent back in the stack of layers.
	 * @return True if the active layer can be sent back in the stack of layers.
	 */
	public boolean canSendLayerToBack()
	{
		if (!isDesignable(this.getContainer()))
			return false;

		boolean result = false;
		AnnLayer layer = container.getActiveLayer();
		if (layer != null)
		{
			AnnLayerCollection collection = getLayerCollection(layer);
			// The layer must not already be at index 0; e.g. with 2 layers index 1 gives true and
			// index 0 gives false.
			if (collection != null && collection.size() > 1 && collection.indexOf(layer) > 0)
				result = true;
		}
		return result;
	}

	/**
	 * Paste the item in the clipboard at the position specified by the pointLocation parameter.
	 * @param pointLocation The location where the object should be pasted.
	 */
	public void pasteAt(LeadPointD pointLocation)
	{
		if (getContainer() == null)
			return;

		if (!canPaste())
			return;

		// Clipboard access goes through the platform callback; if none is registered, nothing is
		// pasted.
		AnnGetClipboardDataCallback getClipboardData = AnnAutomationManager.getPlatformCallbacks().getGetClipboardData();
		if (getClipboardData != null)
			getClipboardData.getClipboardData(this, pointLocation, AnnObject.class.toString());
	}

	/**
	 * Determines if the current selection can be cleared.
	 * @return True if current selection can be cleared.
	 */
	public boolean canSelectNone()
	{
		AnnContainer container = getContainer();
		if (container == null)
			return false;

		if (automationControl == null)
			return false;

		// True only when a selection object exists and holds at least one selected object.
		return (container.getSelectionObject() != null && container.getSelectionObject().getSelectedObjects().size() > 0) ? true : false; 
	}

	/**
	 * Removes a previously added AnnSerializeObjectListener object. 
	 * @param serializeObjectListener The AnnSerializeObjectListener to remove.
	 */
	public void removeDeserializeObjectErrorListener(AnnSerializeObjectListener serializeObjectListener)
	{
		// Removing a listener that was never added is a no-op.
		if (serializeObjectListeners.contains(serializeObjectListener))
			serializeObjectListeners.remove(serializeObjectListener);
	}

	/**
	 * Ends the current designer through refreshDesigners(false); fireContextMenu calls this before
	 * notifying listeners.
	 */
	public void endDesigner()
	{
		refreshDesigners(false);
	}

	/**
	 * Selects the specified layer.
	 * @param layer The layer to be selected.
	 * @return The previous selected layer.
	 */
	public AnnLayer selectLayer(AnnLayer layer)
	{
		// Returns the previously active layer so the caller can restore it.
		AnnLayer oldLayer = container.getActiveLayer();
		container.setActiveLayer(layer);
		return oldLayer;
	}

	/**
	 * Add a listener for deserialization errors.
	 * @param serializeObjectListener The AnnSerializeObjectListener to add.
	 */
	public void addDeserializeObjectErrorListener(AnnSerializeObjectListener serializeObjectListener)
	{
		// Duplicate registrations are ignored, so each listener receives a given error once.
		if (!serializeObjectListeners.contains(serializeObjectListener))
			serializeObjectListeners.add(serializeObjectListener);
	}

	private void applyResources(AnnContainer container, AnnResources resources)
	{
	}
	private void notifyObjectsChanged(AnnObjectCollection objects, AnnObjectChangedType reason)
	{
	}
	private boolean isReadOnly()
	{
		return false;
	}
	private boolean isEditingDisabled()
	{
		return false;
	}
}
