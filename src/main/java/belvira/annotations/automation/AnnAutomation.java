/*
 * AnnAutomation connects a collection of annotation containers to one automation control and keeps
 * per-container state in step with that collection. When containers are added, removed or reset, a
 * collection listener attaches or detaches object listeners, applies the manager's resources and
 * settings, and inserts or removes an undo stack at the matching index. A transform listener
 * recomputes each container's mapper from the control's scroll offset and transform, and splits
 * that transform into a rotation and the remainder. Pointer input goes to the automation pointer
 * handlers. The draw, edit and run designer handlers bracket each operation with undo calls, run
 * the before and after object-changed checks, and pass events on to registered listeners.
 */
package belvira.annotations.automation;
import java.util.ArrayList;
import java.util.List;
import belvira.LeadDoubleTools;
import belvira.LeadEvent;
import belvira.LeadMatrix;
import belvira.LeadRectD;
import belvira.NotifyLeadCollectionChangedAction;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.designers.AnnRunDesigner;
import belvira.annotations.engine.AnnAutomationControlGetContainersCallback;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerCollection;
import belvira.annotations.engine.AnnDesignerOperationStatus;
import belvira.annotations.engine.AnnDrawDesignerEvent;
import belvira.annotations.engine.AnnDrawDesignerListener;
import belvira.annotations.engine.AnnEditContentEvent;
import belvira.annotations.engine.AnnEditContentListener;
import belvira.annotations.engine.AnnEditDesignerEvent;
import belvira.annotations.engine.AnnEditDesignerListener;
import belvira.annotations.engine.AnnEditDesignerOperation;
import belvira.annotations.engine.AnnEditTextEvent;
import belvira.annotations.engine.AnnEditTextListener;
import belvira.annotations.engine.AnnEventListener;
import belvira.annotations.engine.AnnLockEventListener;
import belvira.annotations.engine.AnnNotifyCollectionChangedEvent;
import belvira.annotations.engine.AnnNotifyCollectionChangedListener;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollectionEvent;
import belvira.annotations.engine.AnnObjectCollectionListener;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnPointerListener;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnRunDesignerEvent;
import belvira.annotations.engine.AnnRunDesignerListener;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnSerializeObjectListener;
import belvira.annotations.engine.AnnUnlockEventListener;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnAutomationControl;

public class AnnAutomation
{
	private IAnnAutomationControl automationControl;
	private AnnDrawDesigner drawDesigner;
	private AnnRunDesigner runDesigner;
	private AnnEditDesigner editDesigner;
	private AnnDesigner designer;
	UndoRedo _undoRedo;
	/**
	 * Holds one undo stack per container, at the same index as that container in containers; the
	 * container collection listener inserts and removes entries by index to keep the two lists
	 * aligned.
	 */
	List<UndoRedo> _undoRedos;
	private AnnAutomationManager manager;
	private boolean autoEdit;
	private boolean active2;
	/**
	 * The active container. When it is removed from the collection, the first remaining container
	 * replaces it, or null if none remain.
	 */
	private AnnContainer container;
	private AnnObject lastToolTipObject = null;
	private boolean labelsEnabled = false;
	private boolean enabled = true; 
	private boolean enableDragDrop = false;

	/**
	 * Registers the listener only if an equal one is not already present, so adding it twice still
	 * gives one notification; the other add methods below follow the same rule.
	 */
	public void addLockEventListener(AnnLockEventListener listener)
	{
		if(!lockEventListeners.contains(listener))
		{
			this.lockEventListeners.add(listener);
		}
	}

	public void setEnableDragDrop(boolean enableDragDrop)
	{
		this.enableDragDrop = enableDragDrop;
	}

	private AnnContainerCollection containers = new AnnContainerCollection();
	/**
	 * Returns the containers field itself, so callers of this callback see later additions and
	 * removals.
	 */
	private AnnAutomationControlGetContainersCallback containersCallback = new AnnAutomationControlGetContainersCallback() {
		@Override
		public AnnContainerCollection getContainers() {
			return containers;
		}
	};

	private ArrayList<AnnObjectModifiedListener> objectModifiedListeners = new ArrayList<AnnObjectModifiedListener>();
	private ArrayList<AnnDragDropListener> dragDropListeners = new ArrayList<AnnDragDropListener>();
	private ArrayList<AnnLockEventListener> lockEventListeners = new ArrayList<AnnLockEventListener>();
	private ArrayList<AnnUnlockEventListener> unlockListeners = new ArrayList<AnnUnlockEventListener>();
	private ArrayList<AnnEditTextListener> editTextListeners = new ArrayList<AnnEditTextListener>();
	private ArrayList<AnnEditContentListener> editContentListeners = new ArrayList<AnnEditContentListener>();
	private ArrayList<AnnEventListener> eventListeners = new ArrayList<AnnEventListener>();
	private ArrayList<AnnDrawDesignerListener> drawDesignerListeners = new ArrayList<AnnDrawDesignerListener>();
	private ArrayList<AnnEditDesignerListener> editDesignerListeners = new ArrayList<AnnEditDesignerListener>();
	private ArrayList<AnnRunDesignerListener> runDesignerListeners = new ArrayList<AnnRunDesignerListener>();
	private ArrayList<AnnEventListener> designerChangedListeners = new ArrayList<AnnEventListener>();
	private ArrayList<AnnOnShowContextMenuListener> contextMenuListeners = new ArrayList<AnnOnShowContextMenuListener>();
	private ArrayList<AnnAutomationEventListener> automationEventListeners = new ArrayList<AnnAutomationEventListener>();
	private ArrayList<AnnSetCursorListener> cursorListeners = new ArrayList<AnnSetCursorListener>();
	private ArrayList<AnnEventListener> pointerListeners = new ArrayList<AnnEventListener>();
	private ArrayList<AnnToolTiptListener> toolTipListeners = new ArrayList<AnnToolTiptListener>();

	/**
	 * Constructor
	 * @param automationManager Automation manager
	 * @param automationControl Automation control
	 */
	public AnnAutomation(AnnAutomationManager automationManager, IAnnAutomationControl automationControl)
	{
		if(automationManager == null)
		{
			ExceptionHelper.argumentNullException("automationManager");	
		}
		if(automationControl == null)
		{
			ExceptionHelper.argumentNullException("automationControl");
		}
		initialize(automationManager, automationControl);
	}

	public void addSelectedObjectsChangedListener(AnnEventListener listener)
	{
		if(!this.designerChangedListeners.contains(listener))
		{
			this.designerChangedListeners.add(listener);
		}
	}

	public void addRestoreCursorsListener(AnnEventListener listener)
	{
		if(!this.pointerListeners.contains(listener))
		{
			this.pointerListeners.add(listener);
		}
	}

	public void addDrawDesignerListener(AnnDrawDesignerListener listener)
	{
		if(!this.drawDesignerListeners.contains(listener))
		{
			this.drawDesignerListeners.add(listener);
		}
	}

	/**
	 * While this is non-zero, container collection changes skip the transform refresh and the
	 * invalid-rectangle update.
	 */
	private int updateDepth = 0;
	
	private AnnNotifyCollectionChangedListener<AnnContainer> containersChangedListener = new AnnNotifyCollectionChangedListener<AnnContainer>() {
		@Override
		public void collectionChanged( AnnNotifyCollectionChangedEvent<AnnContainer> e)
		{
			// A reset discards every undo stack and clears the active container before the
			// transforms are refreshed.
			if(e.getAction() == NotifyLeadCollectionChangedAction.RESET)
			{
				_undoRedos.clear();
				setActiveContainer(null);
				if(updateDepth == 0)
				{
					transformListener.onAnnEvent(LeadEvent.getEmpty(AnnAutomation.this));
				}
			}
			else
			{
				// Only the first old item is handled, and its undo stack is removed at the event's
				// old starting index; for example, removing the container at index 2 of three
				// drops _undoRedos entry 2.
				if(e.getOldItems().size() > 0)
				{
					AnnContainer container = e.getOldItems().get(0) instanceof AnnContainer ?  (AnnContainer)e.getOldItems().get(0) : null;
							container.removeObjectRemovedListener(objectCollectionListener);
							container.removeObjectAddedListener(objectAddedListener);
							// Passing null resources to applyResources for the departing
							// container.
							applyResources(container, (AnnResources)null);
							_undoRedos.remove(e.getOldStartingIndex());
							// If the removed container was active, the first remaining container
							// becomes active, or there is no active container when the collection
							// is now empty.
							if(container == AnnAutomation.this.container)
							{
								if(containers.size() > 0)
								{
									setActiveContainer((AnnContainer)containers.get(0));
								}
								else
								{
									setActiveContainer(null);
								}
							}
							if(updateDepth == 0)
							{
								transformListener.onAnnEvent(LeadEvent.getEmpty(AnnAutomation.this));
							}
				}
				if(e.getNewItems().size() > 0)
				{
					AnnContainer container = (AnnContainer)((e.getNewItems().get(0) instanceof AnnContainer) ? e.getNewItems().get(0) : null);
							if(container != null)
							{
								// A new container takes on the manager's user mode so that all
								// containers stay in the same mode.
								if(container.getUserMode() != getManager().getUserMode())
								{
									container.setUserMode(getManager().getUserMode());
								}
							}
							// The index is looked up after insertion, so the new undo stack lands
							// at the container's own position in the list.
							int newIndex = containers.indexOf(container);
							_undoRedos.add(newIndex, new UndoRedo(10));
							applyResources(container, getManager().getResources());
							container.setGroupsRoles(getManager().getGroupsRoles());
							container.getMapper().setFontRelativeToImageDpi(getManager().getFontRelativeToImageDpi());
							container.addObjectRemovedListener(objectCollectionListener);
							container.addObjectAddedListener(objectAddedListener);
							// The first container added while none is active becomes the active
							// one.
							if(AnnAutomation.this.container == null)
							{
								setActiveContainer(container);
							}
							// The index of the new container is passed here, whereas
							// sizeChangedListener passes -1 for the active container.
							mapResolutions2(container, newIndex);
							if(updateDepth == 0)
							{
								updateTotalInvalidRect(container);
								transformListener.onAnnEvent(LeadEvent.getEmpty(AnnAutomation.this));
							}
				}
			}
		}
	};

	private ArrayList<AnnEventListener> activeContainerListeners= new ArrayList<AnnEventListener>();
	/**
	 * A newly added object is registered with addObject and, when the manager restricts designers,
	 * passed to restrictObjectToContainer with its source container and no designer.
	 */
	private AnnObjectCollectionListener objectAddedListener = new AnnObjectCollectionListener() {

		@Override
		public void onObjectCollection(AnnObjectCollectionEvent e) {
			addObject(e.getObject());
			if(getManager().getRestrictDesigners())
			{
				restrictObjectToContainer(e.getObject(), (AnnContainer)e.getSource(), null);
			}		
		}
	};
	private AnnObjectCollectionListener objectCollectionListener = new AnnObjectCollectionListener() {
		@Override
		public void onObjectCollection( AnnObjectCollectionEvent e)
		{
			removeObject(e.getObject());
		}
	};

	private AnnEventListener sizeChangedListener = new AnnEventListener() {
		@Override
		public void onAnnEvent(LeadEvent e)
		{
			if(container == null)
			{
				return;
			}
			mapResolutions2(container, -1);
		}
	};
	/**
	 * Rebuilds every container's mapping from the control's current scroll offset and transform.
	 */
	private AnnEventListener transformListener = new AnnEventListener() {
		@Override
		public void onAnnEvent(LeadEvent e)
		{
			for(int containerIndex = 0; containerIndex < containers.size(); containerIndex++)
			{
				// The control's container index is set before its offset and transform are read
				// for that container, and it is reset to -1 once the loop ends.
				setControlContainerIndex(automationControl, containerIndex);
				AnnContainer container = (AnnContainer)containers.get(containerIndex);
				container.getMapper().setScrollOffset(automationControl.getAutomationScrollOffset());
				container.getMapper().updateTransform(automationControl.getAutomationTransform());
				updateTotalInvalidRect(container);
				double angle = getRotationAngle(container.getMapper().getTransform());
				LeadMatrix rotate = new LeadMatrix();
				// With no rotation, or an angle that is not a number, the rotate transform is
				// identity and the transform without rotation is a copy of the full transform.
				if(angle == 0.0 || Double.isNaN(angle))
				{
					container.getMapper().setRotateTransform(LeadMatrix.getIdentity());
					container.getMapper().setTransformWithoutRotate(container.getMapper().getTransform().clone());					
				}
				else
				{
					// Split the transform into its rotation and the rest
					rotate.rotate(-angle);
					// The rotation is removed by multiplying the full transform by the inverse of
					// a rotation of -angle; for a 30 degree angle, the rotate matrix holds -30
					// degrees and withoutRotate is the full transform times its inverse.
					LeadMatrix rev = rotate.clone();
					rev.invert();

					LeadMatrix withoutRotate = LeadMatrix.multiply(container.getMapper().getTransform().clone(), rev);
					container.getMapper().setRotateTransform(rotate);
					container.getMapper().setTransformWithoutRotate(withoutRotate);

				}
			}
			setControlContainerIndex(automationControl, -1);
			// Replays the last pointer move so that an active designer tracks the pointer under
			// the new transform.
			if(designer != null && lastPointerEvent != null)
			{
				onAutomationPointerMove(lastPointerEvent);
			}
		}
	};

	/**
	 * A change in DPI use leads to updateContainers.
	 */
	private AnnEventListener useDpiChangedListener = new AnnEventListener() {
		@Override 
		public void onAnnEvent(LeadEvent e)
		{
			updateContainers();
		}
	};

	private int containerIndex = -1;
	private AnnPointerEvent lastPointerEvent = null;
	private boolean thumbInteraction = false;
	private boolean active = true;
	private boolean skipDeselect = false;
	private AnnPointerListener pointerListener = new AnnPointerListener() {
		@Override
		public void onPointerDoubleTap(AnnPointerEvent e)
		{
			onAutomationPointerDoubleTap(e);
		}
		@Override
		public void onPointerUp(AnnPointerEvent e)
		{
			onAutomatiOnPointerUp(e);
		}
		@Override
		public void onPointerDown(AnnPointerEvent e)
		{
			onAutomatiOnPointerDown(e);
			// Records whether the pointer-down handler marked the event handled.
			skipDeselect = e.isHandled();
		}
		@Override
		public void onPointerMove(AnnPointerEvent e)
		{
			handlePointerMove(e);
		}
	};

	private ArrayList<AnnEventListener> currentDesignerListeners = new ArrayList<AnnEventListener>();
	private AnnEditContentListener editContentForwarder = new AnnEditContentListener()
	{
		@Override
		public void onEditContent(AnnEditContentEvent ea)
		{
			fireEditContent(ea);
		}
	};

	private AnnEditTextListener editTextForwarder = new AnnEditTextListener()
	{
		@Override
		public void onEditText(AnnEditTextEvent ea) {
			fireEditText(ea);
		}
	};


	/**
	 * Bounds of the target object at the start of a move; left empty for any other operation, so
	 * that a refused move can only be rolled back when it started as a move.
	 */
	private LeadRectD originalBounds = LeadRectD.getEmpty();
	private AnnEditDesignerListener editDesignerHandler = new AnnEditDesignerListener()
	{
		@Override
		public void onEditDesigner(AnnEditDesignerEvent ea)
		{
			// At start the tooltip is cleared and the before-change listeners may veto the edit; a
			// veto cancels the operation and returns early, so editDesignerListeners are not told
			// about it.
			if (ea.getOperationStatus() == AnnDesignerOperationStatus.START)
			{
				fireToolTip((AnnObject)null);
				if (!internalOnBeforeObjectChanged2(ea.getObject(), AnnObjectChangedType.DESIGNER_EDIT))
				{
					ea.setCancel(true);
					return;
				}
				if (ea.getOperation() == AnnEditDesignerOperation.MOVE && editDesigner != null && editDesigner.getTargetObject() != null)
				{
					originalBounds = editDesigner.getTargetObject().getBounds();
				}
				else
				{
					originalBounds = LeadRectD.getEmpty();
				}
				// Opens the undo step that the END branch closes with endUndo or drops with
				// cancelUndo.
				beginUndo();
			}
			else if (ea.getOperationStatus() == AnnDesignerOperationStatus.WORKING)
			{
				if (ea.getOperation() == AnnEditDesignerOperation.MOVE && editDesigner != null && editDesigner.getTargetObject() != null)
				{
					handleDesignerMove(ea, AnnDragDropOperation.OVER);
				}
			}
			else if (ea.getOperationStatus() == AnnDesignerOperationStatus.END)
			{
				boolean allowedObjectMove = true;
				if (ea.getOperation() == AnnEditDesignerOperation.MOVE)
				{
					// For a move, the drop handling decides whether the object may stay at its new
					// place; other operations are always allowed.
					allowedObjectMove = handleDesignerMove(ea, AnnDragDropOperation.DROP);
				}
				if (!allowedObjectMove)
				{
					// Move was refused: put the object back where it started
					cancelUndo();
					// The object is moved back by the offset between its start and current bounds;
					// for example, a start x of 10 and a current x of 25 give dx of -15.
					if (editDesigner != null && editDesigner.getTargetObject() != null && !originalBounds.isEmpty())
					{
						LeadRectD newBounds = editDesigner.getTargetObject().getBounds();
						double dx = originalBounds.getX() - newBounds.getX();
						double dy = originalBounds.getY() - newBounds.getY();
						if (LeadDoubleTools.isZero(dx) && LeadDoubleTools.isZero(dy))
						{
							// Nothing to do
						}
						else
						{
							editDesigner.callMove(dx, dy);
						}
					}
				}
				else
				{
					endUndo();
				}

				// Restriction to the container runs whether or not the move was allowed.
				if (getManager().getRestrictDesigners())
				{
					restrictObjectToContainer(ea.getObject(), container, editDesigner);
				}

				dragDropEvent = null;

				if (allowedObjectMove)
				{
					// After-change listeners run only for allowed operations that left the
					// designer modified.
					if (editDesigner != null && editDesigner.isModified())
					{
						internalOnAfterObjectChanged2(ea.getObject(), AnnObjectChangedType.DESIGNER_EDIT);
					}
				}

				fireToolTip(ea.getObject());
			}

			// Registered listeners get the event only after the internal handling above.
			for(AnnEditDesignerListener listener : editDesignerListeners)
			{
				listener.onEditDesigner(ea);
			}
		}

	};

	private AnnDragDropEvent dragDropEvent = null;
	private AnnDrawDesignerListener drawDesignerHandler = new AnnDrawDesignerListener()
	{
		@Override
		public void onDrawDesigner(AnnDrawDesignerEvent ea)
		{
			// Draw designer events are handled internally first and then forwarded to
			// drawDesignerListeners.
			switch (ea.getOperationStatus())
			{
			case END:
			{
				endUndo();

				internalOnAfterObjectChanged2(ea.getObject(), AnnObjectChangedType.DESIGNER_DRAW);

				// The target object is read before finishDraw runs.
				AnnObject drawObject = (getCurrentDesigner() != null) ? getCurrentDesigner().getTargetObject() : null;
				finishDraw(true, false);

				if (drawObject != null)
				{
					AnnSelectionObject selectionDrawObject = (AnnSelectionObject)(drawObject instanceof AnnSelectionObject ? drawObject : null);

					if (selectionDrawObject != null)
					{
						// A selection of several objects is edited as the selection object itself,
						// a selection of one edits that object, and an empty selection starts no
						// designer.
						if (selectionDrawObject.getSelectedObjects().size() > 1)
						{
							startEditDesigner(drawObject, false, true, null);
						}
						else if (selectionDrawObject.getSelectedObjects().size() == 1)
						{
							startEditDesigner(selectionDrawObject.getSelectedObjects().get(0), false, true, null);
						}
					}
					else if (getManager().getEditObjectAfterDraw())
					{
						// After a normal draw, the current tool is reset to the default and
						// editing starts on the new object; during thumb interaction, drawing
						// restarts with the current tool instead.
						if (!thumbInteraction)
						{
							getManager().setCurrentObjectId(getDefaultCurrentObjectId());
							if (editDesigner != null && editDesigner.getTargetObject() != null)
							{
								editDesigner.end();
							}
							startEditDesigner(drawObject, false, true, null);
						}
						else 
						{
							startDrawDesigner(getManager().getCurrentObjectId());
						}
					}
					else
					{
						// Without edit-after-draw, the default object id replaces the current one
						// unless it is -1, and a new draw designer starts so the user can keep
						// drawing.
						int allowedId = getDefaultCurrentObjectId();
						if (allowedId != -1)
							getManager().setCurrentObjectId(allowedId);
						startDrawDesigner(getManager().getCurrentObjectId());
					}
				}
				break;
			}

			// A cancelled draw discards its undo step and finishes drawing with the cancelled flag
			// set.
			case CANCELED:
				cancelUndo();
				finishDraw(true, true);

				if (getManager().getEditObjectAfterDraw())
				{
					getManager().setCurrentObjectId(getDefaultCurrentObjectId());
				}
				break;

			default:
				break;
			}

			if (drawDesignerListeners != null)
			{
				for(AnnDrawDesignerListener listener : drawDesignerListeners)
				{
					listener.onDrawDesigner(ea);
				}
			}
		}
	};

	private ArrayList<AnnEventListener> afterUndoRedoListeners = new ArrayList<AnnEventListener>();
	/**
	 * Removals are applied before additions, so an object that is both removed and added in one
	 * event ends up registered.
	 */
	private AnnNotifyCollectionChangedListener<AnnObject> objectsChangedListener = new AnnNotifyCollectionChangedListener<AnnObject>() {
		@Override
		public void collectionChanged(AnnNotifyCollectionChangedEvent<AnnObject> e)
		{
			for(Object removeObject : e.getOldItems())
			{
				removeObject((AnnObject)removeObject);
			}

			for(Object addObject : e.getNewItems())
			{
				addObject((AnnObject)addObject);
			}
		}
	};

	private ArrayList<AnnBeforeObjectChangedListener> beforeObjectChangedListeners = new ArrayList<AnnBeforeObjectChangedListener>();
	private ArrayList<AnnAfterObjectChangedListener> afterObjectChangedListeners = new ArrayList<AnnAfterObjectChangedListener>();
	/**
	 * Unlike the draw and edit handlers, this one notifies listeners before acting, and it ends
	 * the run designer on both END and CANCELED.
	 */
	private AnnRunDesignerListener runDesignerHandler = new AnnRunDesignerListener()
	{
		@Override
		public void onRunDesigner(AnnRunDesignerEvent ea)
		{
			if (runDesignerListeners != null)
			{
				for(AnnRunDesignerListener listener : runDesignerListeners)
				{
					listener.onRunDesigner(ea);
				}
			}

			switch (ea.getOperationStatus())
			{
			case END:
			case CANCELED:
				endRunDesigner(false);
				break;
			default:
				break;
			}
		}
	};

	private ArrayList<AnnSerializeObjectListener> serializeObjectListeners = new ArrayList<AnnSerializeObjectListener>();

}
