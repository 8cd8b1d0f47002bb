/*
 * Coordinates annotation editing across a set of containers. Edit-designer moves become
 * drag-and-drop between containers, objects are kept inside a container's visible area, and
 * activation is shared with the other automations of a manager. Undo and redo use one UndoRedo
 * entry per container, and annotation XML can be pasted into the current container. State such as
 * the active designer, the last pointer event and the drag-drop event in progress is shared
 * between methods. Listener lists are notified for cursor, undo/redo and object-change events.
 */
package belvira.annotations.automation;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import belvira.LeadDoubleTools;
import belvira.LeadEvent;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.RasterException;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.designers.AnnRunDesigner;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerCollection;
import belvira.annotations.engine.AnnEditDesignerEvent;
import belvira.annotations.engine.AnnEditDesignerOperation;
import belvira.annotations.engine.AnnEncryptObject;
import belvira.annotations.engine.AnnEventListener;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollection;
import belvira.annotations.engine.AnnOperationType;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnUnlockEventListener;
import belvira.annotations.engine.AnnXmlHelper;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AnnAutomation
{

	private IAnnAutomationControl automationControl;
	private AnnDrawDesigner _drawDesigner;
	private AnnRunDesigner _runDesigner;
	private AnnEditDesigner _editDesigner;
	private AnnDesigner _designer;
	/**
	 * One UndoRedo entry per container, found by the container's index in _containers, so this
	 * list must keep the same order and size as _containers.
	 */
	List<UndoRedo> _undoRedos;
	private AnnAutomationManager _manager;
	private boolean _autoEdit;
	/**
	 * Flag returned by getActive, which reports false whenever getContainer() gives null, whatever
	 * this holds.
	 */
	private boolean _active2;
	private boolean _enabled = true;
	private AnnContainerCollection _containers = new AnnContainerCollection();
	private ArrayList<AnnDragDropListener> _dragDropListeners = new ArrayList<>();
	private ArrayList<AnnUnlockEventListener> _unlockListeners = new ArrayList<>();
	private ArrayList<AnnEventListener> _eventListeners = new ArrayList<>();
	/**
	 * Listeners that fireRestoreCursor notifies with an empty event.
	 */
	private ArrayList<AnnEventListener> _pointerListeners = new ArrayList<>();
	/**
	 * Last pointer event seen; handleDesignerMove uses its location as the drag point and does
	 * nothing while it is null.
	 */
	private AnnPointerEvent _lastPointerEvent = null;
	/**
	 * Drag-drop state kept across calls of handleDesignerMove; null means no drag is in progress,
	 * and it is created by the first OVER that reaches a container other than the source.
	 */
	private AnnDragDropEvent _dragDropEvent = null;
	/**
	 * Filled by addAfterUndoRedoListener, which skips duplicates, and notified by onAfterUndoRedo
	 * after each undo.
	 */
	private ArrayList<AnnEventListener> _afterUndoRedoListeners = new ArrayList<>();

	/// <summary>
	/// Handles the designer move.
	/// </summary>
	/// <param name="e">The e.</param>
	/// <param name="operation">The operation.</param>
	private boolean handleDesignerMove(AnnEditDesignerEvent e, AnnDragDropOperation operation)
	{
		// Returns true for every call where drag-drop does not apply. Otherwise the result tells
		// whether the move or drop may go on: false for an OVER back inside the source, or when a
		// listener or the drop check refuses it.
		boolean retValue = true;
		AnnContainer sourceContainer = null;
		AnnContainer targetContainer;
		LeadPointD pt;

		// Drag-drop runs only for MOVE operations, with drag-drop enabled and a known pointer
		// position.
		if (getEnableDragDrop() && (e.getOperation() == AnnEditDesignerOperation.MOVE) && (_lastPointerEvent != null))
		{
			AnnEditDesigner designer = e.getSource() instanceof AnnEditDesigner ? (AnnEditDesigner)e.getSource() : null;
			AnnObject selectedObject = designer.getTargetObject();
			// With no drag in progress a DROP has nothing to finish. The source is the first
			// container whose children or selection object hold the dragged object, and objects
			// found in no container are ignored.
			if (_dragDropEvent == null)
			{
				if (operation == AnnDragDropOperation.DROP)
				{
					return true;
				}

				boolean isSelectedObjectInContainer = false;
				for (AnnContainer container : _containers)
				{
					if (container.getChildren().contains(selectedObject) ||
						container.getSelectionObject() == selectedObject)
					{
						sourceContainer = container;
						isSelectedObjectInContainer = true;
						break;
					}
				}
				if (!isSelectedObjectInContainer)
				{
					return true;
				}
			}
			else
			{
				sourceContainer = _dragDropEvent.getSourceContainer();
			}

			// A copy of the pointer location is used for hit testing and, on a drop, is mapped
			// into both source and target coordinates.
			pt = _lastPointerEvent.getLocation().clone();
			targetContainer = hitTestContainer(pt, false);
			// Still over the source container before any drag began, so there is nothing to
			// report.
			if (targetContainer == sourceContainer && _dragDropEvent == null)
			{
				return true;
			}
			// If the target container is not enabled, don't allow dragging to that container
			if (targetContainer != null && !targetContainer.isEnabled())
			{
				targetContainer = null;
			}
			// Over no usable container, and with partial drop enabled, the target becomes the
			// enabled, visible container whose invalid rect overlaps the object's mapped bounds
			// most. Example: overlaps of 20x10 and 5x50 give areas 200 and 250, so the second
			// wins; maxArea starts at -1 so any non-empty overlap is taken.
			if (targetContainer == null && sourceContainer != null)
			{
				// pick the container that overlaps most of the dragged object
				double maxArea = -1;
				LeadRectD bounds = sourceContainer.getMapper().rectFromContainerCoordinates(selectedObject.getBounds(), AnnFixedStateOperations.NONE.getValue());
				for (AnnContainer container : _containers)
				{
					if ((container.isEnabled() && container.isVisible() && getManager().getEnablePartialDrop()))
					{
						LeadRectD rc = LeadRectD.intersectRects(getContainerInvalidRect(container, false), bounds);
						if (!rc.isEmpty())
						{
							double area = rc.getWidth() * rc.getHeight();
							if (area > maxArea)
							{
								maxArea = area;
								targetContainer = container;
							}
						}
					}
				}
			}
			// Only an OVER creates the event; other operations with no drag in progress return
			// true. Source, target and operation container all start as the source.
			if (_dragDropEvent == null)
			{
				if (operation != AnnDragDropOperation.OVER)
				{
					return true;
				}
				//create the event
				_dragDropEvent = new AnnDragDropEvent(this, selectedObject, sourceContainer, sourceContainer,
													AnnDragDropOperation.LEAVE, sourceContainer);
			}
			//if we hit the same container, do nothing
			if (_dragDropEvent.getTargetContainer() != targetContainer)
			{
				//ok the target container changed, so lets fire the events
				//fire the leave event on the previous container
				_dragDropEvent.setTargetContainer(targetContainer);
				_dragDropEvent.setOperation(AnnDragDropOperation.LEAVE);
				_dragDropEvent.setOperationContainer(_dragDropEvent.getOperationContainer());
				// Leaving every container marks the event as not droppable before LEAVE fires.
				if (targetContainer == null)
				{
					_dragDropEvent.setCanDrop(false);
				}
				handleDragDrop(_dragDropEvent);
				//fire the enter on the new container
				_dragDropEvent.setOperation(AnnDragDropOperation.ENTER);
				_dragDropEvent.setOperationContainer(_dragDropEvent.getTargetContainer());
				handleDragDrop(_dragDropEvent);
				// Fire SetCustomCursor event to set to the correct cursor.
				fireSetCursor(selectedObject.getId(), AnnDesignerType.EDIT, -1, false, false, _lastPointerEvent, _dragDropEvent);
			}
			//now fire the actual event
			_dragDropEvent.setOperation(operation);
			// Whether the object may land in the target, set in both branches below and checked
			// again before objects are moved.
			boolean canDrop;
			// An OVER while the target is the source itself fires nothing and returns false, with
			// canDrop left true.
			if (operation == AnnDragDropOperation.OVER &&
				_dragDropEvent.getSourceContainer() == _dragDropEvent.getTargetContainer())
			{
				//no need to fire anything
				retValue = false;
				canDrop = true;
			}
			else
			{
				// Without partial drop the object's mapped bounds must lie wholly inside the
				// target's invalid rect. Example: a target spanning x 0 to 100 does not contain an
				// object spanning 90 to 110, so canDrop is false.
				if (sourceContainer != null && targetContainer != null)
				{
					canDrop = getManager().getEnablePartialDrop()
							|| getContainerInvalidRect(targetContainer, false).containsRect(sourceContainer.getMapper().rectFromContainerCoordinates(selectedObject.getBounds(), AnnFixedStateOperations.NONE.getValue()));
					_dragDropEvent.setCanDrop(canDrop);
				}
				else
				{
					canDrop = true;
				}
				handleDragDrop(_dragDropEvent);
				// Combines the listener's Allowed flag with the drop check, so a listener handling
				// the event can refuse the operation.
				retValue = _dragDropEvent.getAllowed() && _dragDropEvent.canDrop();
				fireSetCursor(selectedObject.getId(), AnnDesignerType.EDIT, -1, false, false, _lastPointerEvent, _dragDropEvent);
			}
			// The cursor is restored after every DROP, whatever its outcome.
			if ((_dragDropEvent.getOperation() == AnnDragDropOperation.DROP))
			{
				fireRestoreCursor();
			}
			if (retValue)
			{
				// Only an allowed DROP onto a container moves objects.
				if ((_dragDropEvent.getOperation() == AnnDragDropOperation.DROP) && (targetContainer != null))
				{
					// The same screen point mapped into each container gives the offset that keeps
					// objects under the pointer. Example: (10,10) in the source and (40,25) in the
					// target translate each object by (30,15); if either mapped point is empty, no
					// translation is done.
					LeadPointD translateFrom = sourceContainer.getMapper().pointToContainerCoordinates(pt);
					LeadPointD translateTo = targetContainer.getMapper().pointToContainerCoordinates(pt);
					if (canDrop)
					{
						AnnObjectCollection objs = null;
						AnnSelectionObject so = selectedObject instanceof AnnSelectionObject ? (AnnSelectionObject)selectedObject : null;
						//collect the moved objects for the change notifications
						AnnObjectCollection undoObjs = new AnnObjectCollection();
						// For a selection object each selected object is moved on its own and kept
						// in objs, so the group can be selected again in the target; otherwise
						// only the single object moves.
						if (so != null)
						{
							objs = new AnnObjectCollection();
							for (AnnObject obj : so.getSelectedObjects())
							{
								sourceContainer.getChildren().remove(obj);
								if (!translateFrom.isEmpty() && !translateTo.isEmpty())
								{
									obj.translate(translateTo.getX() - translateFrom.getX(), translateTo.getY() - translateFrom.getY());
								}
								targetContainer.getChildren().add(obj);
								objs.add(obj);
								undoObjs.add(obj);
							}
						}
						else
						{
							sourceContainer.getChildren().remove(selectedObject);
							if (!translateFrom.isEmpty() && !translateTo.isEmpty())
							{
								selectedObject.translate(translateTo.getX() - translateFrom.getX(), translateTo.getY() - translateFrom.getY());
							}
							targetContainer.getChildren().add(selectedObject);
							undoObjs.add(selectedObject);
						}

						// Notifications and reselection run only when the event came from an edit
						// designer: listeners get DELETED before the active container switches and
						// ADDED after it.
						if (designer != null)
						{
							if (undoObjs.size() > 0)
							{
								invokeAfterObjectChanged(undoObjs, AnnObjectChangedType.DELETED);
							}
							setActiveContainer(targetContainer);
							if (undoObjs.size() > 0)
							{
								invokeAfterObjectChanged(undoObjs, AnnObjectChangedType.ADDED);
							}
							if (objs != null)
							{
								selectObjects(objs);
							}
							else
							{
								startEditDesigner(selectedObject, false, true, null);

							}
						}
					}
					else
					{
						return false;
					}

				}
			}
		}
		return retValue;
	}
	/// <summary>
	/// Method used to restrict an object to the specified container
	/// </summary>
	/// <param name="defaultObject">The default object.</param>
	/// <param name="container">The container.</param>
	/// <param name="designer">The designer.</param>
	void restrictObjectToContainer(AnnObject defaultObject, AnnContainer container, AnnEditDesigner designer)
	{
		// Keeps an object inside the container's visible area, first scaling it down to fit, then
		// shifting it back in. The area is the screen invalid rect mapped back to container
		// coordinates, so the comparisons use the object's own coordinates.
		double dx = 0;
		double dy = 0;
		double scale = 1;
		boolean hasMultipleSelection;

		if (defaultObject == null)
		{
			return;
		}

		// An object that is part of a multi-selection is left as is; the selection object itself
		// is handled as one unit.
		hasMultipleSelection = !(defaultObject instanceof AnnSelectionObject) &&
								(getContainer().getSelectionObject().getSelectedObjects().size() > 1);

		if (hasMultipleSelection)
		{
			return;
		}

		LeadRectD visibleRect = container.getMapper().rectToContainerCoordinates(getContainerInvalidRect(container, false));
		LeadRectD objectBounds = defaultObject.getBounds();

		boolean ignoreXandY = defaultObject.getId() == -21 || defaultObject.getId() == -32;
		// Objects with these ids are restricted by their first point only, and are not scaled
		if (ignoreXandY)
		{
			// The box is 1x1 and centred on the point: a point at (10,20) gives the rect from
			// (9.5,19.5) to (10.5,20.5).
			LeadPointD pt = defaultObject.getPoints().get(0);
			objectBounds = LeadRectD.create(pt.getX() - 0.5, pt.getY() - 0.5, 1, 1);
		}

		// Scales down evenly around the top-left corner when too wide. Example: 400 wide in a
		// 200-wide area gives scale 0.5.
		if (objectBounds.getWidth() > visibleRect.getWidth() && !ignoreXandY)
		{
			scale = visibleRect.getWidth() / objectBounds.getWidth();
			defaultObject.scale(scale, scale, objectBounds.getTopLeft());
		}
		// The height test uses the height after the width scaling, and the second factor is
		// applied on top of the first. Example: height 600 at scale 0.5 is 300; in a 250-high area
		// the extra factor is 250/300.
		if (objectBounds.getHeight() * scale > visibleRect.getHeight() && !ignoreXandY)
		{
			scale = visibleRect.getHeight() / (objectBounds.getHeight() * scale);
			defaultObject.scale(scale, scale, objectBounds.getTopLeft());
		}

		LeadRectD clientArea = container.getMapper().rectToContainerCoordinates(getContainerInvalidRect(container, false));

		// Bounds are read again after scaling, while the 1x1 point box is kept unchanged.
		if (!ignoreXandY)
		{
			objectBounds = defaultObject.getBounds();
		}

		// Right overflow is checked before left and top before bottom, so an object larger than
		// the area ends up aligned to its right and top edges. Example: a right edge at 520 in an
		// area ending at 500 gives dx of -20.
		if (!clientArea.containsRect(objectBounds))
		{
			if (objectBounds.getRight() > clientArea.getRight())
			{
				dx = clientArea.getRight() - objectBounds.getRight();
			}
			else if (objectBounds.getLeft() < clientArea.getLeft())
			{
				dx = clientArea.getLeft() - objectBounds.getLeft();
			}
			if (objectBounds.getTop() < clientArea.getTop())
			{
				dy = clientArea.getTop() - objectBounds.getTop();
			}
			else if (objectBounds.getBottom() > clientArea.getBottom())
			{
				dy = clientArea.getBottom() - objectBounds.getBottom();
			}
			if (!LeadDoubleTools.isZero(dx) || !LeadDoubleTools.isZero(dy))
			{
				// With an edit designer the shift goes through its callMove; without one the
				// object is translated directly.
				if (designer != null)
				{
					designer.callMove(dx, dy);
				}
				else
				{
					defaultObject.translate(dx, dy);
				}
			}
			// The object is invalidated whenever it was outside the area, even if both shifts are
			// zero.
			invalidateObject(defaultObject);
		}
	}

	/// <summary>
	/// Sets the active state of the current Automation
	/// </summary>
	/// <param name="value">if set to <c>true</c> [value].</param>
	public void setActive(boolean value)
	{
		// With no container nothing changes, matching getActive, which then reports false.
		if (getContainer() == null)
		{
			return;
		}

		if (value != getActive())
		{
			// Deactivating clears _active2. When the manager cancels inactive designers, it also
			// ends any draw, edit or run designer and detaches the control.
			if (!value)
			{
				_active2 = false;

				if (getManager().getCancelInactiveDesigners())
				{
					if (_drawDesigner != null)
					{
						finishDraw(false, false);
					}
					if (_editDesigner != null)
					{
						endEdit(true);
					}
					if (_runDesigner != null)
					{
						endRunDesigner(true);
					}
					if (_autoEdit)
					{
						hasSelectedObjects();
					}
					if (automationControl != null)
					{
						automationControl.automationDetach();
					}
				}

				for (AnnAutomation innerItem : getManager().getAutomations())
				{
					if (innerItem != this)
					{
						if ((innerItem.getActive()))
						{
							return;
						}
					}
				}

				return;
			}

			// Activating first deactivates every other active automation the manager lists, and
			// also detaches them when inactive designers are cancelled.
			for (AnnAutomation innerItem : getManager().getAutomations())
			{
				if (innerItem != this)
				{
					if ((innerItem.getActive()))
					{
						innerItem.setActive(false);
						if (getManager().getCancelInactiveDesigners())
						{
							innerItem.detach();
						}
					}
				}
			}

			// The flag is set before attach and only when a control is present; with no control
			// the automation stays inactive.
			if ((automationControl != null) && !getActive())
			{
				_active2 = true;

				attach(automationControl);
			}
		}
	}

	/// <summary>
	/// Called to start a new undo operation
	/// </summary>
	public void beginUndo()
	{
		if (getContainer() == null)
		{
			return;
		}

		// Each container's entry records its children and the current edit object. Changes belong
		// between this call and endUndo, which commits them, as pasteStringAt does.
		for (AnnContainer container : _containers)
		{
			_undoRedos.get(_containers.indexOf(container)).prepare(container.getChildren(), getCurrentEditObject());
		}
	}
	/// <summary>
	/// Fires the restore mouse cursor event.
	/// </summary>
	void fireRestoreCursor()
	{
		if (getContainer() == null)
		{
			return;
		}
		//#region RestoreCursor
		//fire event
		if ((_pointerListeners != null) && (_pointerListeners.size() > 0))
		{
			// Every pointer listener gets an empty event from this automation to restore its
			// cursor.
			for (AnnEventListener listener : _pointerListeners)
			{
				// Fire OnAnnEvent for Restore Cursor event.
				listener.onAnnEvent(LeadEvent.getEmpty(this));
			}
		}
		//#endregion

	}
	/// <summary>
	/// Called when the current undo operation ends.
	/// </summary>
	public void endUndo()
	{
		if (getContainer() == null)
		{
			return;
		}

		// Commits every container's prepared entry, then tells the undo/redo listeners the state
		// changed.
		for (AnnContainer container : _containers)
		{
			_undoRedos.get(_containers.indexOf(container)).commit();
		}
		onUndoRedoChanged(LeadEvent.getEmpty(this));
	}
	/// <summary>
	/// Add to AfterUndoRedo listener list
	/// </summary>
	/// <param name="listener">the listener.</param>
	public void addAfterUndoRedoListener(AnnEventListener listener)
	{
		if (!_afterUndoRedoListeners.contains(listener))
		{
			_afterUndoRedoListeners.add(listener);
		}
	}

	/// <summary>
	/// Gets the active state of the automation control
	/// </summary>
	public boolean getActive()
	{
		if (getContainer() == null)
		{
			return false;
		}

		return _active2;
	}


	/// <summary>
	/// Fires After UndoRedo Change Event.
	/// </summary>
	/// <param name="e">The <see cref="LeadEvent" /> instance containing the event data.</param>
	protected void onAfterUndoRedo(LeadEvent e)
	{
		// Each listener gets a new empty event from this automation; the argument is not passed
		// on.
		for (AnnEventListener listener : _afterUndoRedoListeners)
		{
			listener.onAnnEvent(LeadEvent.getEmpty(this));
		}
	}
	/// <summary>
	/// Cancels the current operation.
	/// </summary>
	public void cancel()
	{
		// Delegates entirely to refreshDesigners; no undo entry is touched here.
		refreshDesigners(true);
	}

	/// <summary>
	/// Fires UndoRedo Change Event.
	/// </summary>
	/// <param name="e">The e.</param>
	protected void onUndoRedoChanged(LeadEvent e)
	{
		if (_eventListeners != null)
		{
			for (AnnEventListener listener : _eventListeners)
			{
				listener.onAnnEvent(e);
			}
		}
	}
	/// <summary>
	/// Gets the invalid rectangle of the container, including its rotation and stroke.
	/// </summary>
	/// <param name="container">The container.</param>
	/// <param name="includeTotalVisibleRect">if set to <c>true</c>, the rectangle also covers the invalid rectangle of all objects.</param>
	/// <returns>The bounding rectangle, or an empty rectangle if the container is hidden or has no size.</returns>
	public LeadRectD getContainerInvalidRect(AnnContainer container, boolean includeTotalVisibleRect)
	{
		LeadPointD[] pts;
		LeadRectD res;
		LeadRectD objRect;

		// A null container raises the argument-null exception from ExceptionHelper.
		if (container == null)
		{
			ExceptionHelper.argumentNullException("container");
		}

		// Hidden containers, and containers with an empty size, give an empty rect.
		if (container.isVisible() && !container.getSize().isEmpty())
		{
			LeadRectD objBounds = container.getBounds();
			pts = new LeadPointD[4];
			pts[0] = objBounds.getTopLeft();
			pts[1] = objBounds.getTopRight();
			pts[2] = objBounds.getBottomRight();
			pts[3] = objBounds.getBottomLeft();
			res = container.getMapper().rectFromContainerCoordinates(objBounds, AnnFixedStateOperations.NONE.getValue());
			// With a rotation, the mapped corners are unioned into the mapped rect so that every
			// rotated corner lies inside the result.
			if (!container.getMapper().getRotateTransform().isIdentity())
			{
				pts = container.getMapper().pointsFromContainerCoordinates(pts, AnnFixedStateOperations.NONE.getValue());
				for (LeadPointD pt : pts)
				{
					if (res.containsPoint(pt))
					{
						continue;
					}
					objRect = LeadRectD.union(res, pt);
					res = objRect;
				}
			}

			if (container.getStroke() != null)
			{
				// Half the mapped stroke thickness is added on every side: a stroke 4 thick grows
				// each edge by 2.
				double value = container.getMapper().strokeFromContainerCoordinates(container.getStroke(), AnnFixedStateOperations.STROKE_WIDTH.getValue()).getStrokeThickness().getValue() / 2.0d;
				res.inflate(value, value);
			}

			// When asked, the result also covers the invalid rect of all the container's objects.
			res = includeTotalVisibleRect ? LeadRectD.unionRects(container.getTotalObjectsInvalidRect().clone(), res) : res;
		}
		else
		{
			res = LeadRectD.getEmpty();
		}

		return res;
	}

	/// <summary>
	/// Undoes the most recent change to the collection of objects.
	/// </summary>
	public void undo()
	{
		AnnObject retObj;
		AnnDesigner currentDesigner;

		// Undo only runs while the current container is active, and then only on the active
		// containers.
		if (!isContainerActive(getContainer()))
		{
			return;
		}

		retObj = getCurrentEditObject();
		currentDesigner = _designer;
		// An open edit designer is ended before any children are replaced.
		if (currentDesigner != null && currentDesigner instanceof AnnEditDesigner)
		{
			endEdit(true);
		}

		for (AnnContainer container : _containers)
		{
			if (!isContainerActive(container))
			{
				continue;
			}

			// The objects-changed listener is attached only while the UndoRedo entry rewrites the
			// children, and removed right after.
			container.getChildren().addCollectionChangedListener(_objectsChangedListener);

			if (container.getActiveLayer() != null)
			{
				container.getActiveLayer().getChildren().clear();
			}

			// retObj is passed from one container's undo to the next, starting with the current
			// edit object.
			retObj = _undoRedos.get(_containers.indexOf(container)).undo(container.getChildren(), retObj);

			container.getChildren().removeCollectionChangedListener(_objectsChangedListener);

			updateTotalInvalidRect(container);
		}

		// After every container: undo/redo listeners, then after-undo/redo listeners, then an
		// invalidate with an empty rect.
		onUndoRedoChanged(LeadEvent.getEmpty(this));
		onAfterUndoRedo(LeadEvent.getEmpty(this));
		invalidate(LeadRectD.getEmpty());
	}

	/// <summary>
	/// Called to determine whether the automation object can copy any object.
	/// </summary>
	/// <returns>true if the automation object can copy any object; otherwise, false.</returns>
	public boolean canCopy()
	{
		if (!isDesignable(getContainer()))
		{
			return false;
		}

		return isOperationAllowed(AnnOperationType.COPY_OBJECTS);

	}

	/// <summary>
	/// Called to determine whether the properties of the currently selected object can be displayed.
	/// </summary>
	/// <returns>true if the properties of the currently selected object can be shown; otherwise, false.</returns>
	public boolean canShowObjectProperties()
	{
		if (!isDesignable(getContainer()))
		{
			return false;
		}

		// Requires an edit designer whose target object is not locked.
		return _designer instanceof AnnEditDesigner && !isObjectLocked(_editDesigner.getTargetObject());
	}
	/// <summary>
	/// Called once the Automation control is in design mode to paste an annotations string into the current container.
	/// </summary>
	/// <param name="data">The annotations XML.</param>
	/// <param name="offset">The offset.</param>
	public void pasteStringAt(String data, LeadPointD offset)
	{
		Document xmlDoc = null;
		AnnObject retObj = null, obj = null;
		AnnContainer container = getContainer();
		// Null or empty data, or no current container, does nothing.
		if (container == null || Utils.isNullOrEmpty(data))
		{
			return;
		}

		try
		{
			if (!Utils.isNullOrEmpty(data))
			{
				InputSource source = new InputSource();
				source.setCharacterStream(new StringReader(data));

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Keep external entities out of the pasted XML where the parser supports it
				try
				{
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (ParserConfigurationException ignored)
				{
					// the parser does not support these features
				}
				DocumentBuilder db = factory.newDocumentBuilder();
				xmlDoc = db.parse(source);

				//now read the data
				LeadPointD copyPasteOffset;
				// Every element named Object anywhere in the document is read, nested ones
				// included, in document order.
				NodeList nodeList = xmlDoc.getElementsByTagName("Object");

				AnnObjectCollection addedObjects = new AnnObjectCollection();

				for (int i = 0; i < nodeList.getLength(); i++)
				{
					org.w3c.dom.Node node = nodeList.item(i);
					obj = readObject(xmlDoc, node);
					if (obj != null)
					{
						// Each object carries the offset it was copied at, and pasting at offset
						// moves it by the difference. Example: copied at (10,10) and pasted at
						// (50,30), it moves by (40,20); an empty offset leaves positions as read.
						copyPasteOffset = AnnXmlHelper.readPointElement(xmlDoc, "CopyPasteOffset", node, new LeadPointD(0, 0));
						if (!Utils.isNullOrEmpty(obj.getGroupName()))
						{
							// Group names get a PASTE prefix, so they differ from the group names
							// of the copied objects.
							obj.setGroupName("PASTE" + obj.getGroupName());
						}

						if (!offset.isEmpty())
						{
							obj.translate(offset.getX() - copyPasteOffset.getX(), offset.getY() - copyPasteOffset.getY());
						}

						// Apply the label template: first we have to find the automation object
						if (obj.getId() != -1)
						{
							AnnAutomationObject automationObject = getManager().findObjectById(obj.getId());

							// then apply the template
							if (automationObject != null)
							{
								applyLabelTemplate(automationObject, obj);
							}
						}
						addedObjects.add(obj);
					}
				}

				// Invoke the BeforeObjectChanged event
				internalOnBeforeObjectChanged(addedObjects, AnnObjectChangedType.PASTE);

				// Children are added between beginUndo and endUndo, so the whole paste is a single
				// undo step.
				beginUndo();

				for (AnnObject selectObj : addedObjects)
				{
					container.getChildren().add(selectObj);
				}

				finishDraw(true, false);

				// And now finish the undo operation
				endUndo();

				// If we pasted multiple objects select them all
				if (addedObjects.size() > 1)
				{
					container.getSelectionObject().getSelectedObjects().clear();
					container.getSelectionObject().setRect(LeadRectD.getEmpty());
					container.getSelectionObject().adjustBounds();
					for (AnnObject selectObj : addedObjects)
					{
						container.getSelectionObject().getSelectedObjects().add(selectObj);
					}

					retObj = container.getSelectionObject();
				}
				else
				{
					retObj = addedObjects.get(0);
				}
				automationControl.automationInvalidate(LeadRectD.getEmpty());
				internalOnAfterObjectChanged2(obj, AnnObjectChangedType.PASTE);
				if (retObj != null)
				{
					startEditDesigner(retObj, false, false, null);
				}
			}
		}
		catch (Throwable ex)
		{
			// Any failure, including XML parse errors, is rethrown as a RasterException.
			throw RasterException.fromThrowable(ex);
		}
	}

	/// <summary>
	/// Called to determine whether the environment and viewer are an appropriate context for decryption.
	/// </summary>
	/// <returns>true if the environment is an appropriate context for decryption; otherwise, false.</returns>
	public boolean canApplyDecryptor()
	{
		if (!isDesignable(getContainer()))
		{
			return false;
		}

		// Requires a control whose data provider can both read and write.
		if (automationControl == null || !Utils.dataProviderCanReadWrite(automationControl))
		{
			return false;
		}

		// Check that there is an encrypt object selected, and that it can decrypt
		if (_designer != null && _designer instanceof AnnEditDesigner && _editDesigner.getTargetObject() instanceof AnnEncryptObject)
		{
			AnnEncryptObject currentEditObject = (AnnEncryptObject)_editDesigner.getTargetObject();
			if (currentEditObject != null && currentEditObject.canDecrypt())
			{
				if (isUserInRole(AnnOperationType.DECRYPT_OBJECTS, currentEditObject, getContainer()))
				{
					return true;
				}
			}
		}

		return false;
	}

	/// <summary>
	/// Notifies that objects were changed and fires the after object changed event.
	/// </summary>
	/// <param name="modifiedObjects">The changed objects.</param>
	/// <param name="change">The type of change that affected the objects.</param>
	/// <returns>false if a listener cancelled the change; otherwise, true.</returns>
	private boolean notifyObjectChanged(AnnObjectCollection modifiedObjects, AnnObjectChangedType change)
	{
		// With no container it reports success without notifying anyone.
		if (getContainer() == null)
		{
			return true;
		}

		if (modifiedObjects != null && modifiedObjects.size() > 0)
		{
			// Invoke the OnModified event
			notifyObjectsChanged(modifiedObjects, change);

			// DESIGNER_DRAW changes are reported to the modified listeners as ADDED.
			if (change == AnnObjectChangedType.ADDED || change == AnnObjectChangedType.DESIGNER_DRAW)
			{
				invokeObjectModified(modifiedObjects, AnnObjectChangedType.ADDED);
			}

			// Invoke the AfterObjectChangeEvent
			AnnAfterObjectChangedEvent e = new AnnAfterObjectChangedEvent(this, modifiedObjects, change, _designer);
			// A listener can cancel the after-changed event, and the result is the negation of
			// that flag.
			onAfterObjectChanged(e);
			return !e.getCancel();
		}

		return true;
	}

}
