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
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import belvira.InvalidOperationException;
import belvira.LeadDoubleTools;
import belvira.LeadEvent;
import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.NotifyLeadCollectionChangedAction;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;
import belvira.annotations.designers.AnnCrossProductEditDesigner;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.designers.AnnPolylineEditDesigner;
import belvira.annotations.designers.AnnRunDesigner;
import belvira.annotations.designers.AnnSelectionEditDesigner;
import belvira.annotations.designers.AnnTextEditDesigner;
import belvira.annotations.engine.AnnActivator;
import belvira.annotations.engine.AnnAutomationControlGetContainersCallback;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerCollection;
import belvira.annotations.engine.AnnDeserializeOptions;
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
import belvira.annotations.engine.AnnEncryptObject;
import belvira.annotations.engine.AnnEventListener;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnGroupsRoles;
import belvira.annotations.engine.AnnLabel;
import belvira.annotations.engine.AnnLayer;
import belvira.annotations.engine.AnnLayerCollection;
import belvira.annotations.engine.AnnLockEventListener;
import belvira.annotations.engine.AnnLockObjectEvent;
import belvira.annotations.engine.AnnNotifyCollectionChangedEvent;
import belvira.annotations.engine.AnnNotifyCollectionChangedListener;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollection;
import belvira.annotations.engine.AnnObjectCollectionEvent;
import belvira.annotations.engine.AnnObjectCollectionListener;
import belvira.annotations.engine.AnnOperationInfoEvent;
import belvira.annotations.engine.AnnOperationType;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnPointerListener;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnRubberStampObject;
import belvira.annotations.engine.AnnRubberStampType;
import belvira.annotations.engine.AnnRunDesignerEvent;
import belvira.annotations.engine.AnnRunDesignerListener;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnSerializeObjectEvent;
import belvira.annotations.engine.AnnSerializeObjectListener;
import belvira.annotations.engine.AnnSerializeOptions;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.AnnTextPointerObject;
import belvira.annotations.engine.AnnTextRollupObject;
import belvira.annotations.engine.AnnToolTipEvent;
import belvira.annotations.engine.AnnUnlockEventListener;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.AnnXmlHelper;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.IAnnThumbStyle;
import belvira.annotations.engine.Utils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The AnnAutomation class deals with the interaction between the annotations
 * design user interface and the annotations objects.
 * <p>
 * The listener lists are plain ArrayLists walked with for-each while firing, so a callback must
 * not add or remove listeners on the list being fired, or the loop throws
 * ConcurrentModificationException.
 */
public class AnnAutomation
{
	/**
	 * Set by attachControl and never cleared by detachControl, so attachContainer can reattach the
	 * same control after detaching it.
	 */
	private IAnnAutomationControl automationControl;
	/**
	 * The draw and edit designers are tracked apart from the current designer, so finishDraw and
	 * endEdit can clear each one even when another designer has become current.
	 */
	private AnnDrawDesigner drawDesigner;
	private AnnRunDesigner runDesigner;
	/**
	 * Kept alongside designer; the checks below test designer for AnnEditDesigner and then read
	 * the target from editDesigner, so both fields must point to the same edit designer while
	 * editing.
	 */
	private AnnEditDesigner editDesigner;
	/**
	 * Holds whichever designer is current; predicates test it with instanceof AnnEditDesigner
	 * before they read editDesigner's target.
	 */
	private AnnDesigner designer;
	/**
	 * Undo history of the active container, picked from _undoRedos by the container's index in
	 * containers, so both lists must keep the same order.
	 */
	UndoRedo _undoRedo;
	/**
	 * Holds one undo stack per container, at the same index as that container in containers; the
	 * container collection listener inserts and removes entries by index to keep the two lists
	 * aligned.
	 */
	List<UndoRedo> _undoRedos;
	private AnnAutomationManager manager;
	private boolean autoEdit;
	/**
	 * While false, invalidate pushes the control's current transform into the active container's
	 * mapper before each repaint.
	 */
	private boolean active2;
	/**
	 * The active container. When it is removed from the collection, the first remaining container
	 * replaces it, or null if none remain.
	 */
	private AnnContainer container;
	/**
	 * Last object a tooltip was raised for. Repeated moves over the same object raise no new
	 * tooltip, and the field is cleared when the pointer leaves all objects.
	 */
	private AnnObject lastToolTipObject = null;
	/**
	 * Reset to false on every pointer-up that reaches the body of the handler.
	 */
	private boolean labelsEnabled = false;
	/**
	 * Only gates the designer-changed notifications raised by endEdit.
	 */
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

	/**
	 * Replaced by a new collection during initialization when a control is supplied; the
	 * replacement gets containersChangedListener before its first container is added.
	 */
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

	/**
	 * Each listener list is owned by this automation and fired in registration order. Add methods
	 * skip a listener that is already present, and remove methods skip one that is absent.
	 */
	private ArrayList<AnnObjectModifiedListener> objectModifiedListeners = new ArrayList<AnnObjectModifiedListener>();
	private ArrayList<AnnDragDropListener> dragDropListeners = new ArrayList<AnnDragDropListener>();
	/**
	 * Every registered listener receives the same AnnLockObjectEvent in lock() or unlock(), so any
	 * of them can cancel it or set the password that is then applied.
	 */
	private ArrayList<AnnLockEventListener> lockEventListeners = new ArrayList<AnnLockEventListener>();
	private ArrayList<AnnUnlockEventListener> unlockListeners = new ArrayList<AnnUnlockEventListener>();
	private ArrayList<AnnEditTextListener> editTextListeners = new ArrayList<AnnEditTextListener>();
	private ArrayList<AnnEditContentListener> editContentListeners = new ArrayList<AnnEditContentListener>();
	private ArrayList<AnnEventListener> eventListeners = new ArrayList<AnnEventListener>();
	private ArrayList<AnnDrawDesignerListener> drawDesignerListeners = new ArrayList<AnnDrawDesignerListener>();
	private ArrayList<AnnEditDesignerListener> editDesignerListeners = new ArrayList<AnnEditDesignerListener>();
	private ArrayList<AnnRunDesignerListener> runDesignerListeners = new ArrayList<AnnRunDesignerListener>();
	/**
	 * Filled through the SelectedObjectsChanged methods. Pointer-down notifies these listeners
	 * with an empty event when starting an edit designer on a newly hit object fails.
	 */
	private ArrayList<AnnEventListener> designerChangedListeners = new ArrayList<AnnEventListener>();
	/**
	 * Iterated by fireContextMenu; every listener is called on each context-menu request.
	 */
	private ArrayList<AnnOnShowContextMenuListener> contextMenuListeners = new ArrayList<AnnOnShowContextMenuListener>();
	private ArrayList<AnnAutomationEventListener> automationEventListeners = new ArrayList<AnnAutomationEventListener>();
	private ArrayList<AnnSetCursorListener> cursorListeners = new ArrayList<AnnSetCursorListener>();
	/**
	 * Emptied through removeRestoreCursorsListener.
	 */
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
		internalInitialize(automationManager, automationControl);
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
					AnnContainer container = e.getOldItems().get(0) instanceof AnnContainer ?  e.getOldItems().get(0) : null;
							container.removeObjectRemovedListener(objectCollectionListener);
							container.removeObjectAddedListener(objectAddedListener);
							_undoRedos.remove(e.getOldStartingIndex());
							// If the removed container was active, the first remaining container
							// becomes active, or there is no active container when the collection
							// is now empty.
							if(container == AnnAutomation.this.container)
							{
								if(containers.size() > 0)
								{
									setActiveContainer(containers.get(0));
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
					AnnContainer container = (e.getNewItems().get(0) instanceof AnnContainer) ? e.getNewItems().get(0) : null;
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
	/**
	 * Registered as the active container's object-removed listener, so every removal also clears
	 * layer membership and renderer state through removeObject.
	 */
	private AnnObjectCollectionListener objectCollectionListener = new AnnObjectCollectionListener() {
		@Override
		public void onObjectCollection( AnnObjectCollectionEvent e)
		{
			removeObject(e.getObject());
		}
	};

	/**
	 * Remaps only the active container, passing index -1 so the control reports its overall
	 * resolution rather than a per-container one.
	 */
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
				AnnContainer container = containers.get(containerIndex);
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
	/**
	 * Holds a clone, so later changes to the original event object do not alter the stored copy.
	 */
	private AnnPointerEvent lastPointerEvent = null;
	private boolean thumbInteraction = false;
	private boolean active = true;
	/**
	 * When true, a pointer-up on empty space no longer ends the current edit.
	 */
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
	/**
	 * Registered on the edit designer so its content-edit requests are raised again as this
	 * automation's events; endEdit removes it.
	 */
	private AnnEditContentListener editContentForwarder = new AnnEditContentListener()
	{
		@Override
		public void onEditContent(AnnEditContentEvent ea)
		{
			fireEditContent(ea);
		}
	};

	/**
	 * Text-edit counterpart of the content forwarder; it is only hooked to AnnTextEditDesigner
	 * instances.
	 */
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

	/**
	 * Add and remove use reference checks on this list, so removing a listener that is not present
	 * does nothing.
	 */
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
	/**
	 * Called in the order they were added, by onAfterObjectChanged.
	 */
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

	/*
	 * Routes pointer input for one automation control to the designers that draw, edit or run
	 * annotation objects, across one or more containers. internalInitialize must run first. It checks
	 * that annotation support is unlocked, binds the control and creates the first container from the
	 * manager's group roles and resources. It also creates that container's undo history at index 0.
	 * onAutomatiOnPointerDown then hit-tests the containers and their objects, makes the hit container
	 * active and selects its undo history. It hands the press to the draw, edit or run designer
	 * according to the manager's user mode and what was hit. Every listener list is kept free of
	 * duplicates by its add and remove methods.
	 */

	/**
	 * Set to the edit designer when a press lands on an object or a rotate thumb, and cleared to
	 * null when a single edit is turned into a multi-selection.
	 */
	private AnnDesigner activeDesigner;

	/**
	 * Set to true once a press on empty space has been passed to the draw designer.
	 */
	private boolean drawStarted;

	/**
	 * Cleared only around the endEdit call that comes before starting an edit on a different
	 * single object, and set back to true right after it.
	 */
	private boolean endEditNotifications = true;

	/**
	 * True when the last press hit an object or a rotate thumb, which makes the edit designer take
	 * the press instead of the draw designer.
	 */
	private boolean editHitOnPointerDown = false;

	/**
	 * Starts true; a press outside every container, or on a disabled one, sets it to false.
	 */
	private boolean pointerDownInContainer = true;

	/**
	 * Links the automation with its manager and control and creates its first container.
	 */
	private void internalInitialize(AnnAutomationManager manager, IAnnAutomationControl control) {
		// Runs before any field is assigned, so a locked feature leaves the automation untouched.
		if (RasterSupport.isLocked(RasterSupportType.ANNOTATIONS)) {
			throw new RasterException(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED);
		}
		this.manager = manager;
		Utils.setCheckModifierCallback(AnnAutomationManager.getPlatformCallbacks().getCheckModifier());
		// The manager has just been assigned here, so every automation object of that manager
		// restarts at 1.
		resetObjectNumbering();
		if (control != null) {
			automationControl = control;
			attachControl(control, this);
			// automationControl is set for attachControl, then left null while the container, its
			// undo history and the collection are built, and is restored only after the new
			// container is current.
			AnnContainer newContainer = new AnnContainer();
			newContainer.setGroupsRoles(getManager().getGroupsRoles());
			automationControl = null;
			this.manager.getAutomations().add(this);
			containers = new AnnContainerCollection();
			applyResources(newContainer, getManager().getResources());
			_undoRedos = new ArrayList<>();
			this.container = newContainer;
			automationControl = control;
			// The listener is attached before the add, so the addition of the first container is
			// reported to it.
			containers.addCollectionChangedListener(containersChangedListener);
			containers.add(newContainer);
			_undoRedo = _undoRedos.get(0);
			AnnContainer activeContainer = this.container;
			// The offset is computed from the control and the container once the container is
			// already active.
			activeContainer.setOffset(Utils.getAutomationOffset(control, activeContainer));
			this.container.setUserMode(manager.getUserMode());
			// Invoked once directly, with an empty event whose source is this automation.
			transformListener.onAnnEvent(LeadEvent.getEmpty(this));
		}
	}

	/**
	 * Gets a value which indicates whether drag and drop is enabled or not.
	 */
	public boolean getEnableDragDrop() {
		return enableDragDrop;
	}

	/**
	 * Gets the automation's container collection. The collection contains all containers that this automation object contains.
	 */
	public AnnContainerCollection getContainers() {
		return containers;
	}

	// Events

	/**
	 * Adds an 'event listener' to AnnObjectModified event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addObjectModifiedListener(AnnObjectModifiedListener listener) {
		if (!objectModifiedListeners.contains(listener))
			objectModifiedListeners.add(listener);
	}

	/**
	 * Removes an 'event listener' from AnnObjectModified event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeObjectModifiedListener(AnnObjectModifiedListener listener) {
		if (objectModifiedListeners.contains(listener))
			objectModifiedListeners.remove(listener);
	}

	/**
	 * Adds an 'event listener' to DragDrop event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addDragDropListener(AnnDragDropListener listener) {
		if (!dragDropListeners.contains(listener))
			dragDropListeners.add(listener);
	}

	/**
	 * Removes an 'event listener' from DragDrop event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeDragDropListener(AnnDragDropListener listener) {
		if (dragDropListeners.contains(listener))
			dragDropListeners.remove(listener);
	}

	/**
	 * Iterates the live ArrayList, so a listener that adds or removes drag and drop listeners
	 * while the event runs makes the iteration throw ConcurrentModificationException.
	 */
	protected void onDragDrop(AnnDragDropEvent event) {
		for (AnnDragDropListener listener : dragDropListeners)
			listener.onDragDrop(event);
	}

	// Re-raises the drag and drop event with this automation as the source and copies back the result.
	private void handleDragDrop(AnnDragDropEvent event) {
		// Each listener sees the same copy, so whatever allowed value remains after the last
		// listener is written back to the caller's event.
		AnnDragDropEvent automationEvent = new AnnDragDropEvent(this, event.getAnnObject(), event.getSourceContainer(),
				event.getTargetContainer(), event.getOperation(), event.getOperationContainer());
		onDragDrop(automationEvent);
		event.setAllowed(automationEvent.getAllowed());
	}

	/**
	 * Removes an 'event listener' from LockEvent event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeLockEventListener(AnnLockEventListener listener) {
		if (lockEventListeners.contains(listener))
			lockEventListeners.remove(listener);
	}

	/**
	 * Adds an 'event listener' to UnlockEvent event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addUnlockEventListener(AnnUnlockEventListener listener) {
		if (!unlockListeners.contains(listener))
			unlockListeners.add(listener);
	}

	/**
	 * Removes an 'event listener' from UnlockEvent event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeUnlockEventListener(AnnUnlockEventListener listener) {
		if (unlockListeners.contains(listener))
			unlockListeners.remove(listener);
	}

	/**
	 * Adds an 'event listener' to EditText event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addEditTextListener(AnnEditTextListener listener) {
		if (!editTextListeners.contains(listener))
			editTextListeners.add(listener);
	}

	/**
	 * Removes an 'event listener' from EditText event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeEditTextListener(AnnEditTextListener listener) {
		if (editTextListeners.contains(listener))
			editTextListeners.remove(listener);
	}

	/**
	 * Adds an 'event listener' to EditContent event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addEditContentListener(AnnEditContentListener listener) {
		if (!editContentListeners.contains(listener))
			editContentListeners.add(listener);
	}

	/**
	 * Removes an 'event listener' from EditContent event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeEditContentListener(AnnEditContentListener listener) {
		if (editContentListeners.contains(listener))
			editContentListeners.remove(listener);
	}

	/**
	 * Adds an 'event listener' to UndoRedoChanged event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addUndoRedoChangedListener(AnnEventListener listener) {
		if (!eventListeners.contains(listener))
			eventListeners.add(listener);
	}

	/**
	 * Removes an 'event listener' from UndoRedoChanged event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeUndoRedoChangedListener(AnnEventListener listener) {
		if (eventListeners.contains(listener))
			eventListeners.remove(listener);
	}

	/**
	 * Removes an 'event listener' from DrawDesigner events.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeDrawDesignerListener(AnnDrawDesignerListener listener) {
		if (drawDesignerListeners.contains(listener))
			drawDesignerListeners.remove(listener);
	}

	/**
	 * Adds an 'event listener' to EditDesigner event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addEditDesignerListener(AnnEditDesignerListener listener) {
		if (!editDesignerListeners.contains(listener))
			editDesignerListeners.add(listener);
	}

	/**
	 * Removes an 'event listener' from EditDesigner event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeEditDesignerListener(AnnEditDesignerListener listener) {
		if (editDesignerListeners.contains(listener))
			editDesignerListeners.remove(listener);
	}

	/**
	 * Adds an 'event listener' to RunDesigner event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addRunDesignerListener(AnnRunDesignerListener listener) {
		if (!runDesignerListeners.contains(listener))
			runDesignerListeners.add(listener);
	}

	/**
	 * Removes an 'event listener' from RunDesigner event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeRunDesignerListener(AnnRunDesignerListener listener) {
		if (runDesignerListeners.contains(listener))
			runDesignerListeners.remove(listener);
	}

	/**
	 * Removes an 'event listener' from SelectedObjectsChanged event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeSelectedObjectsChangedListener(AnnEventListener listener) {
		if (designerChangedListeners.contains(listener))
			designerChangedListeners.remove(listener);
	}

	/**
	 * Adds an event listener to ShowContextMenu event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addOnShowContextMenuListener(AnnOnShowContextMenuListener listener) {
		if (!contextMenuListeners.contains(listener))
			contextMenuListeners.add(listener);
	}

	/**
	 * Removes an event listener from ShowContextMenu event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeOnShowContextMenuListener(AnnOnShowContextMenuListener listener) {
		if (contextMenuListeners.contains(listener))
			contextMenuListeners.remove(listener);
	}

	/**
	 * Adds an 'event listener' to ShowObjectProperties event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addOnShowObjectPropertiesListener(AnnAutomationEventListener listener) {
		if (!automationEventListeners.contains(listener))
			automationEventListeners.add(listener);
	}

	/**
	 * Removes an event listener from ShowObjectProperties event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeOnShowObjectPropertiesListener(AnnAutomationEventListener listener) {
		if (automationEventListeners.contains(listener))
			automationEventListeners.remove(listener);
	}

	/**
	 * Adds an 'event listener' to SetCursor event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addSetCursorListener(AnnSetCursorListener listener) {
		if (!cursorListeners.contains(listener))
			cursorListeners.add(listener);
	}

	/**
	 * Removes an 'event listener' from SetCursor event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeSetCursorListener(AnnSetCursorListener listener) {
		if (cursorListeners.contains(listener))
			cursorListeners.remove(listener);
	}

	/**
	 * Removes an 'event listener' from RestoreCursors event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeRestoreCursorsListener(AnnEventListener listener) {
		if (pointerListeners.contains(listener))
			pointerListeners.remove(listener);
	}

	/**
	 * Adds an event listener to ToolTip event.
	 * 
	 * @param listener Specifies the method to call.
	 */
	public void addToolTipListener(AnnToolTiptListener listener) {
		if (!toolTipListeners.contains(listener))
			toolTipListeners.add(listener);
	}

	/**
	 * Removes an 'event listener' from ToolTip event.
	 * 
	 * @param listener Specifies the method to remove.
	 */
	public void removeToolTipListener(AnnToolTiptListener listener) {
		if (toolTipListeners.contains(listener))
			toolTipListeners.remove(listener);
	}

	// Restarts the numbering of every automation object of the manager at 1.
	private void resetObjectNumbering() {
		AnnAutomationManager manager = this.manager;
		// A null manager leaves all numbering unchanged.
		if (manager != null) {
			for (AnnAutomationObject object : manager.getObjects()) {
				object.setNextNumber(1);
			}
		}
	}

	private void attachControl(IAnnAutomationControl control, AnnAutomation automation) {
		// Skips the call when the control already points at this automation, and does nothing for
		// a null control.
		if (control != null && control.getAutomationObject() != automation) {
			control.setAutomationObject(automation);
		}
	}

	private void setControlContainerIndex(IAnnAutomationControl control, int index) {
		// A null control is ignored.
		if (control != null) {
			control.setAutomationContainerIndex(index);
		}
	}

	// A press is taken only by a container that can be designed or run in its current user mode.
	private boolean canInteract(AnnContainer container) {
		return isDesignable(container) || isRunnable(container);
	}

	// An edit designer in the middle of a move, resize or rotate keeps the pointer, so a new press
	// is not hit-tested against objects and thumbs.
	private boolean isDesignerBusy() {
		return editDesigner != null && editDesigner.getOperation() != AnnEditDesignerOperation.NONE;
	}

	// Asks the platform's check-modifier callback whether the manager's multi-select key is held.
	private boolean isMultiSelectModifierPressed() {
		return Utils.checkModifierKey(getManager().getMultiSelectModifierKey());
	}

	// An edit is in progress while an edit designer exists and has been started.
	private boolean isEditing() {
		return editDesigner != null && editDesigner.hasStarted();
	}

	// The selection rectangle selects several objects at once, so it is not drawn while the
	// manager has no multi-selection ("Select" entry, id -1).
	private boolean skipSelectionDraw() {
		return !getManager().isMultiSelectionEnabled();
	}

	/**
	 * Handles a pointer-down event: hit tests the containers and their objects and passes the event to the draw,
	 * edit or run designer according to the user mode.
	 */
	protected void onAutomatiOnPointerDown(AnnPointerEvent event) {
		// Stays 0; it is the value the draw-designer test falls back to, so a press that fails
		// that test is consumed without reaching the draw designer.
		int outsideFlag = 0;
		// Reset on every press so a previous press cannot push this one to the edit designer.
		editHitOnPointerDown = false;
		lastPointerEvent = event != null ? event.clone() : null;
		// In RENDER mode every press is ignored, and none of the state below changes.
		if (getManager().getUserMode() != AnnUserMode.RENDER) {
			IAnnAutomationControl control = automationControl;
			// Only a present, enabled control on an active automation gets any hit testing.
			if (control != null && control.getAutomationEnabled() && getActive()) {
				LeadPointD location = event.getLocation();
				AnnContainer hitContainer = hitTestContainer(location, false);
				// A press outside every container only records that fact; no designer sees it.
				if (hitContainer == null) {
					pointerDownInContainer = false;
					return;
				}
				// A disabled container skips all designer handling and records the press as
				// outside.
				if (hitContainer.isEnabled()) {
					pointerDownInContainer = true;
					if (hitContainer != null && hitContainer != container) {
						// A press in a different container makes that container active before any
						// object is hit-tested.
						setActiveContainer(hitContainer);
					}
					if (getContainer() == null) {
						return;
					}
					event.setHandled(false);
					// All designer work from here on uses container coordinates produced by the
					// active container's mapper.
					LeadPointD containerPoint = container.getMapper().pointToContainerCoordinates(location);
					AnnPointerEvent containerEvent = new AnnPointerEvent(this, containerPoint);
					// Selects the undo history that sits at the same index as the active
					// container.
					_undoRedo = _undoRedos.get(containers.indexOf(container));
					AnnObject[] objects = container.hitTestPoint(containerPoint);
					LeadPointD hitPoint;
					// When nothing is hit in the active container, look for an object in the other enabled containers
					searchContainers: {
						// Runs only for an empty array, not for null. Containers are searched in
						// collection order, and the first enabled one with a hit becomes active.
						// Its coordinates replace both hitPoint and containerEvent.
						if (objects != null && objects.length == 0) {
							for (AnnContainer otherContainer : containers) {
								if (otherContainer != container && otherContainer.isEnabled()) {
									hitPoint = otherContainer.getMapper().pointToContainerCoordinates(event.getLocation());
									objects = otherContainer.hitTestPoint(hitPoint);
									if (objects != null && objects.length != 0) {
										containerEvent = new AnnPointerEvent(this, hitPoint);
										internalSetActiveContainer(otherContainer);
										break searchContainers;
									}
								}
							}
						}
						// The labeled break skips this line, so hitPoint keeps the other
						// container's coordinates when the search finds a hit.
						hitPoint = containerPoint;
					}
					AnnContainer activeContainer = getContainer();
					// Presses on a container that does not allow interaction end here, after the
					// active container may already have changed.
					if (!canInteract(activeContainer)) {
						return;
					}
					// Thumb and object hits are measured only when no designer is busy and an edit
					// designer exists; otherwise editHitOnPointerDown stays false.
					if (!isDesignerBusy() && editDesigner != null) {
						int rotateGripperHit;
						int objectHit;
						int rotateCenterHit;
						if (objects != null && objects.length > 0) {
							AnnDrawDesigner designer;
							// A lone hit on the draw designer's own target does not count as an
							// object hit, so the press keeps drawing that shape instead of
							// starting an edit.
							if (objects.length == 1 && (designer = drawDesigner) != null
									&& objects[0] == designer.getTargetObject()) {
								rotateGripperHit = 0;
								objectHit = 0;
							} else {
								rotateGripperHit = 0;
								objectHit = 1;
							}
							rotateCenterHit = 0;
						} else {
							// Nothing was hit, so only the rotate thumbs of the edited object can
							// claim the press; the point is first adjusted for that object's fixed
							// state operations.
							AnnObject targetObject = editDesigner.getTargetObject();
							IAnnObjectRenderer renderer = editDesigner.getRenderer();
							LeadPointD fixedPoint = Utils.fixPoint(hitPoint, activeContainer.getMapper(),
									targetObject.getFixedStateOperations());
							if (editDesigner.getUseRotateThumbs()) {
								// The rotate center is tested first, so when it overlaps the
								// gripper only rotateCenterHit is set.
								if (renderer.getRotateCenterThumbStyle() != null && renderer.getRotateCenterThumbStyle()
										.renderHitTest(targetObject.getInternalRotateCenterLocation(), fixedPoint, 0.0,
										activeContainer.getMapper())) {
									rotateGripperHit = 0;
									objectHit = 0;
									rotateCenterHit = 1;
								} else {
									if (renderer.getRotateGripperThumbStyle() != null
											&& renderer.getRotateGripperThumbStyle()
											.renderHitTest(targetObject.getInternalRotateGripperLocation(), fixedPoint, 0.0,
											activeContainer.getMapper())) {
										rotateGripperHit = 1;
									} else {
										rotateGripperHit = 0;
									}
									objectHit = 0;
									rotateCenterHit = 0;
								}
							} else {
								rotateGripperHit = 0;
								objectHit = 0;
								rotateCenterHit = 0;
							}
						}
						// Any one of the three flags sends the press to the edit designer branch
						// below.
						editHitOnPointerDown = objectHit != 0 || rotateCenterHit != 0 || rotateGripperHit != 0;
					}
					AnnDrawDesigner designer;
					if (!editHitOnPointerDown && (designer = drawDesigner) != null) {
						// The press goes to the draw designer when its target was already added,
						// or when it falls inside the container's invalid rectangle. Example: a
						// press outside that rectangle with no added target evaluates to
						// outsideFlag, which is 0, so the press is only marked handled.
						if ((designer.isTargetObjectAdded()
								|| getContainerInvalidRect(activeContainer, false).containsPoint(event.getLocation()) ? 1 : outsideFlag)
								!= 0) {
							// Before drawing, the current automation object's label template is
							// applied to the target. A distinct final target also gets a copy of
							// the visible AnnObjectName label text when both objects carry that
							// label.
							int currentObjectId = getManager().getCurrentObjectId();
							AnnAutomationObject object = getManager().findObjectById(currentObjectId);
							AnnObject targetObject = drawDesigner.getTargetObject();
							if (currentObjectId != AnnObject.SELECT_OBJECT_ID && targetObject != null) {
								applyLabelTemplate(object, targetObject);
								AnnObject finalTargetObject = drawDesigner.getFinalTargetObject();
								if (finalTargetObject != targetObject
										&& finalTargetObject.getLabels().containsKey("AnnObjectName")
										&& targetObject.getLabels().containsKey("AnnObjectName")) {
									finalTargetObject.getLabels().get("AnnObjectName")
											.setText(targetObject.getLabels().get("AnnObjectName")
											.getText());
									finalTargetObject.getLabels().get("AnnObjectName").setVisible(true);
								}
							}
							// Designers receive clones, so containerEvent stays unchanged for any
							// later dispatch.
							event.setHandled(drawDesigner.onPointerDown(activeContainer, containerEvent.clone()));
						} else {
							event.setHandled(true);
						}
					} else {
						AnnEditDesigner currentEditDesigner = editDesigner;
						if (currentEditDesigner != null) {
							if (editHitOnPointerDown) {
								activeDesigner = currentEditDesigner;
							}
							if (objects != null && objects.length > 0) {
								// When the last entry of the hit array is already being edited,
								// the press goes straight to the edit designer.
								if (editDesigner.getTargetObject() == objects[objects.length - 1]) {
									event.setHandled(editDesigner.onPointerDown(activeContainer, containerEvent.clone()));
									AnnSelectionObject targetObject;
									if (editDesigner.getTargetObject() instanceof AnnSelectionObject) {
										targetObject = (AnnSelectionObject) editDesigner.getTargetObject();
									} else {
										targetObject = null;
									}
									// With more than one object selected, every alignment flag is
									// cleared and the last selected object within 10 units of the
									// press is remembered. If alignment is enabled, that object
									// becomes the selection's alignment target. When none is
									// found, the earlier target is kept and flagged again.
									if (targetObject != null && targetObject.getSelectedObjects().size() > 1) {
										AnnObject alignmentTarget = null;
										for (AnnObject selectedObject : targetObject.getSelectedObjects()) {
											selectedObject.setAlignmentTarget(false);
											if (selectedObject.hitTest(hitPoint, 10.0)) {
												alignmentTarget = selectedObject;
											}
										}
										if (getManager().getEnableObjectsAlignment()) {
											if (alignmentTarget != null) {
												targetObject.setAlignmentTarget(alignmentTarget);
											}
											if (targetObject.getAlignmentTarget() != null) {
												targetObject.getAlignmentTarget().setAlignmentTarget(true);
											}
										}
									}
								} else {
									// A press on another object first goes to the current edit's
									// thumbs, which take priority over selecting that object.
									event.setHandled(editDesigner.hitTestThumbs(hitPoint));
									if (event.isHandled()) {
										event.setHandled(editDesigner.onPointerDown(activeContainer, containerEvent.clone()));
									}
									if (!event.isHandled()) {
										AnnObject object = objects[objects.length - 1];
										// Multi-select: an edited object that is not a selection
										// is ended and put into the container's selection object
										// together with the newly hit object. The edit designer is
										// then restarted on that selection.
										if (this.manager.isMultiSelectionEnabled() && isMultiSelectModifierPressed()) {
											AnnObject targetObject = editDesigner.getTargetObject();
											if (!(targetObject instanceof AnnSelectionObject)) {
												endEdit(true);
												activeDesigner = null;
												activeContainer.getSelectionObject().getSelectedObjects().add(targetObject);
											}
											activeContainer.getSelectionObject().getSelectedObjects().add(object);
											startEditDesigner(activeContainer.getSelectionObject(), false, true, object);
											if (editDesigner != null && !getManager().getEnableThumbsSelection()) {
												editDesigner.setIgnoreHitTestThumbs(true);
											}
										} else {
											// Single select: the current edit ends with
											// notifications suppressed, then an edit starts on the
											// hit object. If it does not start, the
											// selection-changed listeners are called directly.
											endEditNotifications = false;
											endEdit(true);
											endEditNotifications = true;
											boolean started = startEditDesigner(object, false, true, object);
											if (editDesigner != null && !getManager().getEnableThumbsSelection()) {
												editDesigner.setIgnoreHitTestThumbs(true);
											}
											if (!started) {
												ArrayList<AnnEventListener> list = designerChangedListeners;
												if (list != null) {
													for (AnnEventListener listener : list) {
														listener.onAnnEvent(LeadEvent.getEmpty(this));
													}
												}
											}
										}
										// The press is passed again to whichever edit designer is
										// current after the switch.
										AnnEditDesigner activeEditDesigner = editDesigner;
										if (activeEditDesigner != null) {
											event.setHandled(activeEditDesigner.onPointerDown(activeContainer, containerEvent.clone()));
										}
									}
								}
							} else {
								// With no object hit, only the thumbs of the current edit can take
								// the press.
								event.setHandled(editDesigner.hitTestThumbs(hitPoint));
								if (event.isHandled()) {
									event.setHandled(editDesigner.onPointerDown(activeContainer, containerEvent.clone()));
								}
							}
							if (!event.isHandled()) {
								boolean editing = isEditing();
								// The ternary binds last, so the edit ends when editing, or when
								// not editing with no current object and a selection edit designer
								// active.
								if (!editing && getManager().getCurrentObjectId() == AnnObject.SELECT_OBJECT_ID
										&& activeDesigner instanceof AnnSelectionEditDesigner ? true : editing) {
									endEdit(true);
								}
							}
						} else if (currentEditDesigner == null && getManager().getUserMode() == AnnUserMode.DESIGN
								&& objects != null && objects.length > 0) {
							AnnObject object = objects[objects.length - 1];
							startEditDesigner(object, false, true, object);
							if (editDesigner != null && !getManager().getEnableThumbsSelection()) {
								editDesigner.setIgnoreHitTestThumbs(true);
							}
							if (editDesigner != null) {
								containerEvent.setLocation(container.getMapper().pointToContainerCoordinates(event.getLocation()));
								event.setHandled(editDesigner.onPointerDown(activeContainer, containerEvent.clone()));
								if (event.isHandled() && editDesigner.getTargetObject() != null) {
									fireSetCursor(editDesigner.getTargetObject().getId(), AnnDesignerType.EDIT, -1, false, false, lastPointerEvent, null);
								}
							}
						}
					}
					// An unhandled press on empty space in DESIGN mode, with no draw designer and
					// no edit in progress, starts drawing the current object type. The selection
					// is cleared only when no edit designer exists.
					if (objects != null && objects.length == 0 && drawDesigner == null && (editDesigner == null || !isEditing()) && !event.isHandled()
							&& getManager().getUserMode() == AnnUserMode.DESIGN) {
						if (editDesigner == null) {
							activeContainer.getSelectionObject().getSelectedObjects().clear();
						}
						int defaultCurrentObjectId = getDefaultCurrentObjectId();
						if (getManager().getCurrentObjectId() != defaultCurrentObjectId) {
							getManager().setCurrentObjectId(defaultCurrentObjectId);
						}
						// Drawing does not start while the multi-select modifier is pressed, nor
						// when no object type is current and selection drawing is skipped.
						if ((getManager().getCurrentObjectId() != AnnObject.SELECT_OBJECT_ID || !skipSelectionDraw()) && !isMultiSelectModifierPressed()) {
							startDrawDesigner(getManager().getCurrentObjectId());
						}
						AnnDrawDesigner currentDrawDesigner = drawDesigner;
						if (currentDrawDesigner != null) {
							currentDrawDesigner.onPointerDown(activeContainer, containerEvent.clone());
							drawStarted = true;
							event.setHandled(true);
						}
					}
					// In RUN mode an unhandled press hit-tests again at hitPoint and starts the
					// run designer on the last hit object, unless that object is locked.
					if (!event.isHandled() && getManager().getUserMode() == AnnUserMode.RUN) {
						AnnObject[] hitObjects = activeContainer.hitTestPoint(hitPoint);
						AnnObject object;
						if (hitObjects.length > 0) {
							object = hitObjects[hitObjects.length - 1];
						} else {
							object = null;
						}
						if (object != null && !object.isLocked()) {
							startRunDesigner(object);
							AnnRunDesigner currentRunDesigner = runDesigner;
							if (currentRunDesigner != null) {
								event.setHandled(currentRunDesigner.onPointerDown(activeContainer, containerEvent.clone()));
								return;
							}
						}
					} else if (getManager().getUserMode() == AnnUserMode.DESIGN) {
						if (!event.isHandled()) {
							AnnObject[] hitObjects = activeContainer.hitTestPoint(hitPoint);
							if (hitObjects != null && hitObjects.length > 0) {
								AnnObject object = hitObjects[hitObjects.length - 1];
							}
							event.isHandled();
						}
						// In DESIGN mode a press nobody handled ends an active edit, and the
						// result of endEdit becomes the handled state.
						if (!event.isHandled() && activeDesigner instanceof AnnEditDesigner && isEditing()) {
							event.setHandled(endEdit(true));
						}
					}
					return;
				}
				// Reached only when the hit container is disabled.
				pointerDownInContainer = false;
			}
		}
	}

	/*
	 * Binds annotation containers to an automation control so that pointer input on the control
	 * reaches the current designer (draw, edit or run) and changes to objects get repainted. Attaching
	 * registers this automation's listeners on the active container and the control, and detaching
	 * removes the same set. Resolution mapping, invalidation and renderer bookkeeping all go through
	 * the active container's mapper and the rendering engine chosen by resolveRenderingEngine. Draw
	 * and edit sessions keep their own designer fields beside the current designer, and finishDraw and
	 * endEdit must clear them and unhook their forwarders before a new session starts.
	 */

	private int defaultCurrentObjectId = AnnObject.SELECT_OBJECT_ID;

	/**
	 * The active container is dereferenced without a check once the control is set, so a container
	 * must already be active before this runs, as attachContainer arranges. A previous control is
	 * detached without cancelling the current operation, and the listeners added below are the
	 * exact set that detachControl removes.
	 */
	private void attachControl(IAnnAutomationControl control) {


		if (control == null)
			ExceptionHelper.argumentNullException("automationControl");
		
		if (automationControl != null)
			detachControl(false);

		automationControl = control;

		if (control != null) {
			attachControl(control, this);
			
			Utils.setRenderingEngine(automationControl, this.resolveRenderingEngine());
		}

		mapResolutions2(container, -1);

		container.addObjectAddedListener(objectAddedListener);
		container.addObjectRemovedListener(objectCollectionListener);

		automationControl.setAutomationGetContainersCallback(containersCallback);
		automationControl.automationAttach(container);
		
		automationControl.addAutomationSizeChangedListener(sizeChangedListener);

		automationControl.addAutomationTransformChangedListener(transformListener);
		
		automationControl.addAutomationUseDpiChangedListener(useDpiChangedListener);
		automationControl.addAutomationTouchListener(pointerListener);

		// The selection object goes through addObject like any other object, so it joins the
		// active layer and is registered with a stateful renderer.
		addObject(container.getSelectionObject());
		if (container != null)
			container.getMapper().updateTransform(this.automationControl.getAutomationTransform());
	}

	/**
	 * Marks the object ADDED, puts it in the active layer without duplicating an existing child
	 * entry, then registers it with the renderer keyed by its id. Stateless engines keep no
	 * per-object state, so they are skipped.
	 */
	private void addObject(AnnObject obj) {
		internalOnObjectModified2(obj, AnnObjectChangedType.ADDED);
		if (container.getActiveLayer() != null) {
			obj.setLayer(container.getActiveLayer());
			if (container.getActiveLayer() != null && !container.getActiveLayer().getChildren().contains(obj)) {
				container.getActiveLayer().getChildren().add(obj);
			}
		}
		
		AnnRenderingEngine engine = resolveRenderingEngine();
		if (engine != null && !engine.getStateless()) {
			IAnnObjectRenderer renderer;
			renderer = engine.getRenderers().get(obj.getId());

			if (renderer != null)
				renderer.addObject(obj);
		}
	}

	/**
	 * Removes the same listeners attachControl registered. With cancelActive true, the running
	 * operation is cancelled first.
	 */
	private void detachControl(boolean cancelActive) {
		if (automationControl == null)
			return;

		if (cancelActive)
			cancel();
		
		if (container != null) {
			container.removeObjectAddedListener(objectAddedListener);
			container.removeObjectRemovedListener(objectCollectionListener);
		}
		
		automationControl.setAutomationGetContainersCallback(null);
		automationControl.removeAutomationSizeChangedListener(sizeChangedListener);

		automationControl.removeAutomationTransformChangedListener(transformListener);
		automationControl.removeAutomationUseDpiChangedListener(useDpiChangedListener);
		
		automationControl.removeAutomationTouchListener(pointerListener);
	}

	/**
	 * Picks the first container, in collection order, whose offset-and-size rectangle fully
	 * contains the edited object's bounds. For example, an object at (10,10) of size 5x5 fits a
	 * container with offset (0,0) and size 100x100. If that container is not the active one, the
	 * object moves into its children and its "AnnObjectName" label is shown with the source and
	 * target page numbers. A match on the active container, or no match, leaves everything as it
	 * is.
	 */
	protected void resolveObject() {
		if (getCurrentEditObject() != null) {
			LeadRectD _currentEditObjectBounds = getCurrentEditObject().getBounds();
			AnnContainer _destinationContainer = null;
			LeadPointD _destinationContainerOffset;
			LeadSizeD _destinationContainerSize;
			for (AnnContainer containerBound : containers) {
				_destinationContainerOffset = containerBound.getOffset();
				_destinationContainerSize = containerBound.getSize();
				LeadRectD destinationContainerBounds = new LeadRectD(_destinationContainerOffset.getX(), _destinationContainerOffset.getY(), _destinationContainerSize.getWidth(), _destinationContainerSize.getHeight());
				if (destinationContainerBounds.containsRect(_currentEditObjectBounds)) {
					_destinationContainer = containerBound;
					break;
				}
			}

			if (_destinationContainer != null && _destinationContainer != container) {
				container.getChildren().remove(getCurrentEditObject());
				_destinationContainer.getChildren().add(getCurrentEditObject());
				
				AnnLabel _label = getCurrentEditObject().getLabels().get("AnnObjectName");
				_label.setVisible(true);
				_label.setText(String.format("Object has been moved from Container %1$s to Container %2$s", Integer.toString(container.getPageNumber()), Integer.toString(_destinationContainer.getPageNumber())));
			}
		}
	}

	/**
	 * Gets the automation control attached to this automation.
 	 */
	public IAnnAutomationControl getAutomationControl() {
		return automationControl;
	}

	/**
	 * Processing order matters here. An optional deselect hit-test runs first, the event is
	 * recorded even in RENDER mode, and then the current designer gets the event in container
	 * coordinates. The draw designer only acts when nothing before it handled the event.
	 */
	protected void onAutomatiOnPointerUp(AnnPointerEvent e) {
		if (!this.active)
			return;

		labelsEnabled = false;

		// The hit-test only runs when deselection is not done on pointer-down; an empty result
		// array ends the edit and cancels its undo entry, while a null result ends nothing.
		if (!shouldDeselectOnDown() && !skipDeselect && this.container != null) {
			LeadPointD ptContainer = this.container.getMapper().pointToContainerCoordinates(e.getLocation());

			AnnObject[] objs = this.container.hitTestPoint(ptContainer);
			if (objs != null && objs.length == 0)
				endEdit(true);
		}

		AnnSelectionObject selection = null;
		
		lastPointerEvent = e != null ? e.clone() : null;

		if (this.getManager().getUserMode() == AnnUserMode.RENDER) {
			return;
		}

		if (automationControl == null || !automationControl.getAutomationEnabled() || !this.getActive())
			return;

		AnnContainer ctr = this.getContainer();
		if (!isContainerActive(ctr))
			return;

		e.setHandled(false);

		if (this.designer != null) {
			LeadPointD ptContainer = this.container.getMapper().pointToContainerCoordinates(e.getLocation());
			AnnPointerEvent ptrCtrEvt = new AnnPointerEvent(this, ptContainer);
			// The designer's return value alone decides whether the event counts as handled from
			// here on.
			e.setHandled(this.designer.onPointerUp(ctr, ptrCtrEvt));
			
			if (getManager().getEnableObjectsAlignment() && this.designer != null) {
				if (this.designer.getTargetObject() instanceof AnnSelectionObject)
					selection = (AnnSelectionObject)this.designer.getTargetObject();
				
				// When alignment is enabled and several objects are selected with no target yet,
				// the last one selected becomes the target; selecting A, then B, then C makes C
				// the target.
				if (selection != null && selection.getSelectedObjects().size() > 1 && selection.getAlignmentTarget() == null) {
					selection.setAlignmentTarget(selection.getSelectedObjects().get(selection.getSelectedObjects().size()-1));
					selection.getAlignmentTarget().setAlignmentTarget(true);
					invalidateObject(selection);
				}
			}
		}

		if (this.drawDesigner != null && !e.isHandled()) {
			// Finishes the draw and, unless edits end before drawing, restarts drawing with the
			// manager's current object id.
			// When objects are not edited after drawing, a new draw session is started at once so
			// the next shape can be drawn.
			finishDraw(true, false);
			if (!shouldEndEditBeforeDraw())
				startDrawDesigner(getManager().getCurrentObjectId());

			if (!getManager().getEditObjectAfterDraw() && this.drawDesigner == null) {
				startDrawDesigner(getManager().getCurrentObjectId());
			}
		}

		if (!e.isHandled()) {
			// In design mode with autoEdit on, the event counts as handled whenever objects are
			// selected.
			if (getManager().getUserMode() == AnnUserMode.DESIGN && this.autoEdit) {
				e.setHandled(this.hasSelectedObjects());
			}
		}
	}

	/**
	 * Only containers already in the collection are accepted. Setting the container that is
	 * already active does nothing and notifies no one.
	 */
	void internalSetActiveContainer(AnnContainer value) {
		if (value != null && !containers.contains(value))
			ExceptionHelper.invalidOperationException("Container is not added to this automation");

		if (container != value) {
			container = value;
			if (value != null && automationControl != null) {
				// The running draw designer is saved before cancel() so drawing resumes on the new
				// container with the same object id.
				AnnDrawDesigner draw = null;
				if (drawDesigner != null)
					draw = drawDesigner;

				cancel();
				if (draw != null)
					startDrawDesigner(draw.getTargetObject().getId());

				automationControl.automationAttach(container);
				automationControl.automationInvalidate(LeadRectD.getEmpty());
			}
			
			invalidate(LeadRectD.getEmpty());
			
			// Listeners run only after the container switch and the repaint request are done, so
			// they see the new active container.
			for (AnnEventListener listener : activeContainerListeners) {
				listener.onAnnEvent(LeadEvent.getEmpty(this));
			}
		}
	}

	/**
	 * Each container is mapped with its own index so the control can report that container's
	 * resolution while it is mapped.
	 */
	private void updateContainers() {
		if (automationControl == null || container == null)
			return;

		for (int i = 0; i < containers.size(); i++) {
			mapResolutions2(containers.get(i), i);
		}
	}

	/**
	 * Attaches the specified {@link IAnnAutomationControl}.
	 */
	
	public void attach(IAnnAutomationControl automationControl2) {
		if (automationControl2 == null) {
			ExceptionHelper.argumentNullException("automationControl");
		}

		attachControl(automationControl2);
	}

	/**
	 * Unlike detach's shared path via attachControl, this always cancels the active operation
	 * before removing listeners.
	 */
	private void release() {

		detachControl(true);

	}

	/**
	 * Causes a region of the specified control to be updated with automation data (objects).
	 *@param rc - a {@link LeadRectD} indicating current annotation area.
	 */
	public void invalidate(LeadRectD rc) {
		// The rectangle goes to the control and also to the current designer when it is an edit
		// designer, so that designer repaints its handles over the same area.
		if (automationControl != null) {
			if (!active2 && container != null)
				container.getMapper().updateTransform(automationControl.getAutomationTransform());
			
			automationControl.automationInvalidate(rc);

			AnnEditDesigner editing = (AnnEditDesigner) ((getCurrentDesigner() instanceof AnnEditDesigner) ? getCurrentDesigner() : null);
			if (editing != null)
				editing.invalidate(rc);
		}
	}

	/**
	 * Attaches the specified container to this automation.
	 * 
	 * @param ctr the Container to be attached.
	 * @param state an {@link AnnAutomationUndoRedoObject} to be associated with this operation.
	 */
	public void attachContainer(AnnContainer ctr, AnnAutomationUndoRedoObject state) {
		// Replaces all containers with one, creating an empty AnnContainer when given null. The
		// control is detached first and attached again at the end so its listeners move to the new
		// container. Passing the result of getUndoRedoObject shares that UndoRedo instance and its
		// history; otherwise a new one is built with 10.
		if (automationControl != null)
			detach();

		containers.clear();
		if (ctr == null)
			ctr = new AnnContainer();
		containers.add(ctr);

		internalSetActiveContainer(ctr);
		container.setUserMode(manager.getUserMode());
		container.setOffset(Utils.getAutomationOffset(automationControl, container));

		if (state != null)
			_undoRedos.set(containers.indexOf(ctr), state.getUndoRedo());
		_undoRedo = _undoRedos.get(containers.indexOf(ctr));

		attachControl(automationControl);
	}

	/**
	 * Causes the object's region of the specified control to be updated with automation data.
	 * @param object the object to be updated in the specified {@link IAnnAutomationControl}.
	 */
	public void invalidateObject(AnnObject object) {
		// With a stateless engine, an edit designer on this object repaints itself; if it edits
		// another object nothing is invalidated. Only when nothing is being edited is the object's
		// own rectangle sent to the control. A stateful engine instead re-renders the object
		// directly through its renderer.
		AnnRenderingEngine renderingEngine = resolveRenderingEngine();
		if (renderingEngine.getStateless()) {
			AnnEditDesigner editing = (AnnEditDesigner) ((getCurrentDesigner() instanceof AnnEditDesigner) ? getCurrentDesigner() : null);
			if (editing != null) {
				if (editing.getTargetObject() == object)
					editing.invalidate(LeadRectD.getEmpty());
			}
			else {
				LeadRectD rc = getObjectInvalidateRect(object);
				if (!rc.isEmpty())
					automationControl.automationInvalidate(rc);
			}
	
		}
		else {
			IAnnObjectRenderer renderer = renderingEngine.getRenderers().get(object.getId());
			
			AnnContainer container = getContainer();
			
			if (container != null)
				renderer.render(container.getMapper(), object);
		}
	}

	/**
	 * Sets the active container for this {@link AnnAutomation}.
	 * The container must already be attached to this automation, otherwise an exception is raised.
	 *<br/><br/>
	 *<b>Note:</b><br/>
 	 * You must attach at least one container to the automation using {@link AnnAutomation#attachContainer(AnnContainer, AnnAutomationUndoRedoObject)}
	 *@param ctr the container to make active. 
	 */
	public void setActiveContainer(AnnContainer ctr) {

		// Null is accepted only when no containers are attached.
		if (ctr == null) {
			if (containers.size() > 0)
				ExceptionHelper.argumentNullException("ActiveContainer");

			container = null;
		}

		this.internalSetActiveContainer(ctr);
	}

	/**
	 * Determines which container has the specified point within its bounds.
	 *@param point point to hit-test. 
	 */
	public AnnContainer hitTestContainer(LeadPointD point, boolean autoCreate) {
		// The active container wins when it contains the point and is not checked for visibility
		// or enabled state; other containers must be both visible and enabled. Returns null when
		// none contains the point.
		if (container != null) {
			LeadRectD rect = getContainerInvalidRect(container, autoCreate);
			if (!rect.isEmpty() && rect.containsPoint(point))
				return container;
		}

		for (AnnContainer ctr : containers) {
			if (ctr == container)
				continue;

			if (ctr.isVisible() && ctr.isEnabled()) {
				LeadRectD rect = getContainerInvalidRect(ctr, autoCreate);
				if (!rect.isEmpty() && rect.containsPoint(point))
					return ctr;
			}
		}

		return null;
	}

	 /**
	  * The control is switched to the given container index so it reports that container's
	  * resolution, then reset to -1 afterwards. The target DPI equals the resolution unless DPI
	  * mode is on: xRes 300 with DPI off gives source and target both 300, while DPI mode
	  * substitutes the control's DPI values as the targets.
	  */
	 private void mapResolutions2(AnnContainer ctr, int index) {


		setControlContainerIndex(automationControl, index);
		boolean useDpi = automationControl.getAutomationUseDpi();
		double xRes = automationControl.getAutomationXResolution();
		double yRes = automationControl.getAutomationYResolution();

		double targetDpiX = xRes;
		double targetDpiY = yRes;

		if (useDpi) {
			targetDpiX = automationControl.getAutomationDpiX();
			targetDpiY = automationControl.getAutomationDpiY();
		}

		ctr.getMapper().mapResolutions(xRes, yRes, targetDpiX, targetDpiY);

		setControlContainerIndex(automationControl, -1);
	}

	/**
	 * Updates the container's region.
	 *@param ctr - the Container to be invalidated.
	 */
	public void invalidateContainer(AnnContainer ctr) {
		// Null means the active container; invisible containers and empty rectangles produce no
		// repaint.
		if (ctr == null)
			ctr = getContainer();

		if (ctr != null && ctr.isVisible()) {
			LeadRectD rect = getContainerInvalidRect(ctr, true);
			if (!rect.isEmpty()) {
				invalidate(rect);
			}
		}
	}

	/**
	 * The manager's engine takes precedence over the control's, so one engine set on the manager
	 * serves every automation it owns.
	 */
	private AnnRenderingEngine resolveRenderingEngine() {
		AnnRenderingEngine result = getManager().getRenderingEngine();

		if (result != null)
			return result;

		return automationControl.getRenderingEngine();
	}

	/**
	 * Throws on an unbalanced call; only the outermost end runs the transform handler, once for
	 * the whole batch.
	 */
	public void EndUpdateContainers() {
		if (updateDepth == 0)
			throw new InvalidOperationException("'EndUpdateContainers' called without a matching 'BeginUpdateContainers'");

		updateDepth--;

		if (updateDepth == 0)
			transformListener.onAnnEvent(LeadEvent.getEmpty(this));
	}

	/**
	 * Returns an empty rectangle when there is no container, control or object, or when the engine
	 * has no renderer registered for the object's id.
	 */
	private LeadRectD computeInvalidateRect(AnnContainer ctr, AnnObject o) {
		LeadRectD result = LeadRectD.getEmpty();

		if (ctr == null)
			return result;

		if (automationControl == null || o == null)
			return result;

		IAnnObjectRenderer renderer = null;
		AnnRenderingEngine engine = this.resolveRenderingEngine();
		if (engine != null) {
			HashMap<Integer, IAnnObjectRenderer> renderers = engine.getRenderers();
			if (renderers != null && renderers.containsKey(o.getId()))
				renderer = renderers.get(o.getId());
		}

		if (renderer != null)
			result = o.getInvalidateRect(ctr.getMapper(), renderer);

		return result;
	}

	/**
	 * Detaches the automation control from this {@link AnnAutomation}, cancelling any current operation.
	 */
	public void detach() {
		detachControl(true);
	}

	/**
	 * The reverse of addObject: marks the object DELETED, takes it out of its layer, clears its
	 * layer and unregisters it from a stateful renderer.
	 */
	private void removeObject(AnnObject obj) {
		internalOnObjectModified2(obj, AnnObjectChangedType.DELETED);

		if (obj.getLayer() != null) {
			obj.getLayer().getChildren().remove(obj);
			obj.setLayer(null);
		}

		AnnRenderingEngine engine = resolveRenderingEngine();
		
		if (engine != null && !engine.getStateless()) {
			IAnnObjectRenderer renderer = resolveRenderingEngine().getRenderers().get(obj.getId());
			if (renderer != null)
				renderer.removeObject(obj);
		}
	}

	/**
	 * Gets the active container of this automation.
	 *@returns the active {@link AnnContainer}, or null if none is set.
	 */
	public AnnContainer getActiveContainer() {
		return container;
	}

	/**
	 * Gets an object holding the undo and redo state of this automation.
	 *@returns {@link AnnAutomationUndoRedoObject}.
	 */
	public AnnAutomationUndoRedoObject getUndoRedoObject() {
		// Builds a new wrapper on each call, but each wrapper refers to the same UndoRedo this
		// automation uses.
		AnnAutomationUndoRedoObject undoObj = new AnnAutomationUndoRedoObject();
		undoObj.setUndoRedo(_undoRedo);
		return undoObj;
	}

	/**
	 * Returns degrees derived from the first column of the matrix; M11 = 0 and M21 = 1 give
	 * atan2(1, 0) = π/2, which is 90.
	 */
	private double getRotationAngle(LeadMatrix matrix) {
		return Math.atan2(matrix.getM21(), matrix.getM11()) * 180.0 / Math.PI;
	}

	public void removeActiveContainerChangedListener(AnnEventListener listener) {
		if (activeContainerListeners.contains(listener))
			activeContainerListeners.remove(listener);
	}

	private boolean shouldDeselectOnDown() {
		return getManager().getDeselectOnDown();
	}

	/**
	 * Adding a listener that is already registered does nothing, so each listener is notified at
	 * most once per change.
	 */
	public void addActiveContainerChangedListener(AnnEventListener listener) {

		if (!activeContainerListeners.contains(listener))
			activeContainerListeners.add(listener);
	}

	/**
	 *Sets the default current object id.
 	 */
	public void setDefaultCurrentObjectId(int value) {
		defaultCurrentObjectId = value;
	}

	/**
	 * Returns the region of the specified object to be updated in the automation control.
	 *@param o the object whose region must be returned.
	*/
	public LeadRectD getObjectInvalidateRect(AnnObject o) {
		return computeInvalidateRect(getContainer(), o);
	}

	/**
	 * Each call must be matched by EndUpdateContainers, which throws if the depth is already zero.
	 */
	public void BeginUpdateContainers() {
		updateDepth++;
	}

	public int getDefaultCurrentObjectId() { return defaultCurrentObjectId; }

	/**
	 * Returns false when no edit is in progress. A started edit is marked MODIFIED before end() so
	 * the modification is recorded against the object while it is still the target. The forwarders
	 * and edit listener are always removed, and both designer fields are cleared whether or not
	 * the edit had started.
	 */
	private boolean endEdit(boolean cancelUndo) {
		if (editDesigner == null)
			return false;

		if (editDesigner.hasStarted()) {
			internalOnObjectModified2(editDesigner.getTargetObject(), AnnObjectChangedType.MODIFIED);
			
			editDesigner.removeEditContentListener(editContentForwarder);
			
			editDesigner.end();

			if (cancelUndo)
				cancelUndo();
		}

		if (editDesigner instanceof AnnTextEditDesigner) 
			((AnnTextEditDesigner)editDesigner).removeEditTextListener(editTextForwarder);
	
		editDesigner.removeEditListener(editDesignerHandler);
		
		editDesigner = null;
		designer = null;

		fireRestoreCursor();
		onCurrentDesignerChanged(LeadEvent.getEmpty(this));

		if (enabled) {
			for (AnnEventListener listener : designerChangedListeners) {
				listener.onAnnEvent(LeadEvent.getEmpty(this));
			}
		}

		return true;
	}

	/**
	 * The draw listener is removed before end(), so anything the designer raises while ending does
	 * not reach that handler. Post-draw actions run only when not skipped, a container is active,
	 * the object's id is not -1 and it has at least one point. Content editing needs an object
	 * that supports content, and text editing excludes objects whose id is -16.
	 */
	private void finishDraw(boolean cancelUndo, boolean skipPostDraw) {
		if (drawDesigner != null) {
			drawDesigner.removeDrawDesignerListener(drawDesignerHandler);
			if (drawDesigner.hasStarted()) {
				drawDesigner.end();
				AnnObject targetObject = drawDesigner.getFinalTargetObject();
				if(!skipPostDraw && container != null && targetObject.getId() != AnnObject.SELECT_OBJECT_ID && targetObject.getPoints().size() > 0) {
					if (this.designer instanceof AnnDrawDesigner)
						this.designer = null;

					if (getManager().getEditContentAfterDraw() && targetObject.getSupportsContent())
						fireEditContent(new AnnEditContentEvent(drawDesigner, targetObject, this.container.getMapper().rectFromContainerCoordinates(targetObject.getBounds(), targetObject.getFixedStateOperations())));

					if (getManager().getEditTextAfterDraw()) {
						AnnTextObject textObj = (targetObject instanceof AnnTextObject) ? (AnnTextObject)targetObject : null;
						if (textObj != null && textObj.getId() != AnnObject.STAMP_OBJECT_ID)
							fireEditText(new AnnEditTextEvent(drawDesigner, textObj, this.container.getMapper().rectFromContainerCoordinates(targetObject.getBounds(), targetObject.getFixedStateOperations())));
					}
				}
			}

			drawDesigner = null;
			if (this.designer instanceof AnnDrawDesigner)
				this.designer = null;

			fireRestoreCursor();
		}
	}

	/*
	 * Runs the annotation designers for one container, turning current-object changes and pointer
	 * input into one active designer: a draw designer that creates an object, or an edit designer that
	 * moves thumbs, rotates, or edits a group through the selection object. Each new designer gets the
	 * manager's snap-to-grid, thumb and restriction settings when it is created, and then handles the
	 * pointer moves and double taps. Edit-text and edit-content events from designers pass through
	 * this object's own listener lists, which also raise the modified and after-changed notifications.
	 * Cursor and tooltip listeners learn what lies under the pointer, and designer-changed listeners
	 * learn about each switch of the active designer.
	 */

	/**
	 * Called when the manager's current object changes. It may cancel the open designer and then
	 * start a draw designer for the new current object id.
	 */
	void currentObjectChanged() {
    	AnnContainer container = getContainer();
    	if (container == null || !container.isEnabled()) return;
    	
    	boolean destroyEdit = false;
    	if (getManager().getCurrentObjectId() == AnnObject.SELECT_OBJECT_ID) {
    		AnnAutomationObject annObject = getManager().findObjectById(AnnObject.SELECT_OBJECT_ID);
    		// With current id -1, destroyEdit is true when an automation object for -1 exists, has
    		// no draw designer type, no deselect-on-down applies and an edit designer is open, or
    		// when the object is read-only.
    		destroyEdit = !(annObject == null || annObject.getDrawDesignerType() != null || shouldDeselectOnDown() || editDesigner == null) || isReadOnly();
		}

    	// Cancels the open designer before a new draw only when all three manager and active2
    	// conditions hold and destroyEdit is false.
    	if (shouldEndEditBeforeDraw() && active2 && getManager().getCancelInactiveDesigners() && !destroyEdit)
    		cancel();

    	// Going back to the default current object starts no draw designer, so selecting the
    	// default only ends drawing.
    	if (getManager().getCurrentObjectId() == getDefaultCurrentObjectId())
    		return;
    	
    	startDrawDesigner(getManager().getCurrentObjectId());
    }

	/**
	 * Besides answering, a non-empty selection clears autoEdit as a side effect.
	 */
	private boolean hasSelectedObjects() {
    	AnnContainer container = getContainer();
    	if (container == null || container.getSelectionObject() == null) return false;
    	AnnSelectionObject selectionObject = container.getSelectionObject();
    	if (selectionObject.getSelectedObjects().size() > 0) {
    		autoEdit = false;
    		return true;
    	}
		return false;
	}

    private void applyLabelTemplate(AnnAutomationObject automationObject, AnnObject nextObject) {
        if (!labelsEnabled) return;
        String labelTemplate = automationObject.getLabelTemplate();
        if (!Utils.isNullOrEmpty(labelTemplate) && nextObject.getLabels().containsKey("AnnObjectName")) {
            AnnLabel nameLabel = nextObject.getLabels().get("AnnObjectName");
            int nextNumber = automationObject.getNextNumber();
            if (labelTemplate.indexOf("##") != -1) {
                nameLabel.setText(labelTemplate.replace("##", Integer.toString(nextNumber)));
                automationObject.setNextNumber(automationObject.getNextNumber() + 1);
            } else {
                nameLabel.setText(labelTemplate);
            }
            nameLabel.setVisible(true);
        }
    }

	/**
	 * The shared event's cancel flag is checked after each listener. While it stays false,
	 * modified and after-changed notifications for the text object are raised once per listener,
	 * so three listeners give three pairs.
	 */
	private void fireEditText(AnnEditTextEvent event) {
		for (AnnEditTextListener listener : editTextListeners) {
			listener.onEditText(event);
			if (event.getCancel() == false) {
				internalOnObjectModified2(event.getTextObject(), AnnObjectChangedType.TEXT);
				internalOnAfterObjectChanged2(event.getTextObject(), AnnObjectChangedType.TEXT);
			}
		}
	}

	/**
	 * Returns true only when an edit designer was created, set up and started. Returns false if
	 * the container is inactive, the user lacks the edit role, the mode is not DESIGN, or no edit
	 * designer type is registered.
	 */
	private boolean startEditDesigner(AnnObject editObject, boolean checkEditDesigner, boolean deselect, Object container) {
		AnnContainer annContainer = getContainer();
		if (isContainerActive(annContainer) == false)
			return false;

		if (isUserInRole(AnnOperationType.EDIT_OBJECTS, editObject, getContainer()) == false)
			return false;
		if (annContainer.getUserMode() != AnnUserMode.DESIGN)
			return false;

		// A selection edit designer stays in place. Any other open edit designer is ended first
		// and the current object is reset to the default, so only one edit designer has a target
		// at a time.
		if (designer != null && designer instanceof AnnEditDesigner && (designer instanceof AnnSelectionEditDesigner) == false) {
			endEdit(deselect);
			int defaultObjectId = getDefaultCurrentObjectId();
			if (getManager().getCurrentObjectId() != defaultObjectId)
				getManager().setCurrentObjectId(defaultObjectId);
		}

		AnnAutomationObject automationObject = getManager().findObject(editObject);
		AnnSelectionObject selectionObject = annContainer.getSelectionObject();
		// Editing a single object clears the previous multi-selection and empties its bounds. A
		// new group selection is then built on top of that cleared state.
		if (editObject != selectionObject) {
			selectionObject.getSelectedObjects().clear();
			selectionObject.setSelected(false);
			selectionObject.setRect(LeadRectD.getEmpty());
			selectionObject.adjustBounds();

			// Every child whose group name Utils.compare matches joins the selection. Editing one
			// of three members of a group therefore edits all three, through the selection object
			// and its automation object.
			if (!Utils.isNullOrEmpty(editObject.getGroupName())) {
				for (AnnObject child : annContainer.getChildren()) {
					if (Utils.compare(editObject.getGroupName(), child.getGroupName(), true))
						selectionObject.getSelectedObjects().add(child);
				}

				selectionObject.adjustBounds();

				automationObject = getManager().findObjectById(selectionObject.getId());
				editObject = annContainer.getSelectionObject();
			}
		}

			
	    if (automationObject == null || automationObject.getEditDesignerType() == null) return false;
	    
	    // AnnActivator builds the designer from the registered edit designer type, passing the
	    // control, container and target. The forwarders are attached before start so no event is
	    // missed.
	    editDesigner = (AnnEditDesigner)AnnActivator.createInstance(automationObject.getEditDesignerType(), automationControl, annContainer, editObject);
	    editDesigner.addEditContentListener(editContentForwarder);
	    if (editDesigner instanceof AnnPolylineEditDesigner) {
		    AnnPolylineEditDesigner polyDesigner = (AnnPolylineEditDesigner)editDesigner;
		    polyDesigner.setThumbsGap(getManager().getThumbsGap());
	    }

	    if (editDesigner instanceof AnnTextEditDesigner) {
	    	AnnTextEditDesigner textEditDesigner = (AnnTextEditDesigner) editDesigner;
	    	textEditDesigner.addEditTextListener(editTextForwarder);
	    }
	    
	    // Manager settings are copied once here. Later changes on the manager don't reach a
	    // designer that is already running.
	    editDesigner.setShowThumbs(getManager().getShowThumbs());
	    editDesigner.setRestrictDesigners(getManager().getRestrictDesigners());
	    editDesigner.setSnapToGridOptions(getManager().getSnapToGridOptions());
	    editDesigner.setThumbsHitTestBuffer(getManager().getThumbsHitTestBuffer());
	    editDesigner.setMaintainAspectRatio(getManager().getMaintainAspectRatio());	    
	    editDesigner.setUseRotateThumbs(automationObject.getUseRotateThumbs());
	    editDesigner.getUseRotateThumbs();
	    editDesigner.start();
	    designer = editDesigner;
	    // Current-designer listeners are told first, then designer-changed listeners. The edit
	    // listener is attached only after both have run.
	    onCurrentDesignerChanged(LeadEvent.getEmpty(this));
	    if (designerChangedListeners != null) {
	    	for (AnnEventListener listener : designerChangedListeners) 
	    		listener.onAnnEvent(LeadEvent.getEmpty(this));
	    }
	    editDesigner.addEditListener(editDesignerHandler);
	    return true;
	}

	/**
	 * Starts drawing for the automation object with this id. It returns quietly if the container
	 * is missing, hidden or disabled, or if the object has no draw designer type.
	 */
	private void startDrawDesigner(int objectId) {
		AnnAutomationObject automationObject = getManager().findObjectById(objectId);
		AnnContainer container = getContainer();
	    if (container == null) return;
	    if (container.isVisible() == false) return;
	    if (container.isEnabled() == false) return;
	    if (automationObject == null || automationObject.getDrawDesignerType() == null) {
	    	return;
	    }

	    labelsEnabled = true;
		AnnObject nextObject = container.getSelectionObject();
		// Id -1 draws with the container's selection object itself. Any other id draws a clone of
		// the object template, so the template is never modified by drawing.
		if (objectId != -1) {
			if (automationObject.getObjectTemplate() instanceof AnnObject)
				nextObject = automationObject.getObjectTemplate().clone();
			else
				nextObject = null;

			nextObject.setId(objectId);

		}

		if (isUserInRole(AnnOperationType.CREATE_OBJECTS, nextObject, getContainer()) == false)
			return;

		{
			AnnObjectCollection objects = new AnnObjectCollection();
			objects.add(nextObject);
			// A before-changed handler that returns false stops the draw before any undo step or
			// designer is created.
			if (internalOnBeforeObjectChanged(objects, AnnObjectChangedType.DESIGNER_DRAW) == false)
				return;
		}

		// Drawing with the selection object creates no annotation, so no undo step is opened for
		// it.
		boolean startUndo = !(nextObject instanceof AnnSelectionObject);
		if (startUndo)
			beginUndo(); 

	    drawDesigner = (AnnDrawDesigner)AnnActivator.createInstance(automationObject.getDrawDesignerType(), automationControl, container, nextObject);
	    drawDesigner.setSnapToGridOptions(getManager().getSnapToGridOptions());
	    designer = drawDesigner;
	    drawDesigner.setRestrictDesigners(getManager().getRestrictDesigners());
	    drawDesigner.addDrawDesignerListener(drawDesignerHandler);

	    // The DRAW cursor is raised with gripper -1 before the designer starts, so the host can
	    // show a drawing cursor from the first press.
	    fireSetCursor(automationObject.getId(), AnnDesignerType.DRAW, -1, false, false, null, null);
	    drawDesigner.start();
	    
	    onCurrentDesignerChanged(LeadEvent.getEmpty(this));			
	}

	private void fireEditContent(AnnEditContentEvent event) {
		for (AnnEditContentListener listener : editContentListeners) {
			listener.onEditContent(event);
			if (event.getCancel() == false) {
				internalOnObjectModified2(event.getTargetObject(), AnnObjectChangedType.METADATA);
				internalOnAfterObjectChanged2(event.getTargetObject(), AnnObjectChangedType.METADATA);
			}
		}
	}

	private boolean shouldEndEditBeforeDraw() {
		return getManager().getEndEditDesignerBeforeDraw();
	}

	protected void onCurrentDesignerChanged(LeadEvent event) {
		if (currentDesignerListeners != null) {
			for (AnnEventListener listener : currentDesignerListeners) {
				listener.onAnnEvent(event);
			}
		}		
	}

	/**
	 * Does nothing when there are no cursor listeners. Otherwise every listener gets the same
	 * event instance.
	 */
	private void fireSetCursor(int objectId, AnnDesignerType operation,
                       int gripper, boolean rotateCenter, boolean rotateGripper, AnnPointerEvent pointerEvent, AnnDragDropEvent dragDropEvent) {
		if (cursorListeners == null || cursorListeners.size() <= 0)
			return;

		AnnCursorEvent cursorEvent = new AnnCursorEvent(this, objectId, operation, gripper, rotateCenter, rotateGripper, pointerEvent, dragDropEvent);
		for (AnnSetCursorListener listener : cursorListeners) {
			listener.setCursor(cursorEvent);
		}
	}

	/**
	 * A null object still fires, with an empty rectangle, so listeners can hide a tooltip that is
	 * showing.
	 */
	private void fireToolTip(AnnObject object) {
		if (toolTipListeners == null || toolTipListeners.size() <= 0 || getManager().getEnableToolTip() == false)
			return;
		if (object != null) {
			AnnToolTipEvent event = new AnnToolTipEvent(this, object, object.getBounds());
			for (AnnToolTiptListener listener : toolTipListeners)
				listener.onToolTip(event);
		} else {
			AnnToolTipEvent event = new AnnToolTipEvent(this, null, LeadRectD.getEmpty());
			for (AnnToolTiptListener listener : toolTipListeners)
				listener.onToolTip(event);
		}
	}

	/**
	 * Picks the cursor and tooltip for a move. Hit testing runs only when cursor or tooltip
	 * listeners exist, and cursor updates need both cursor and pointer listeners.
	 */
	protected void onAutomationPointerMove(AnnPointerEvent event) {
		lastPointerEvent = (event != null) ? event.clone() : null;
		if (getManager().getUserMode() == AnnUserMode.RENDER) return;

		boolean fireCursorActive = cursorListeners.size() > 0 && pointerListeners.size() > 0;
		boolean toolTipActive = getManager().getEnableToolTip() && toolTipListeners.size() > 0;
		AnnObject[] hitObjects = null;
		LeadPointD mappedPoint = event.getLocation().clone();
		AnnContainer container = getContainer();
		updateTotalInvalidRect(container);
		if (container != null && (fireCursorActive || toolTipActive)) {
			LeadPointD hitPoint = container.getMapper().pointToContainerCoordinates(mappedPoint);
			// While a cross-product edit designer is mid-operation, hit testing is skipped, so no
			// hover cursor or tooltip fires during the drag.
			if (getCurrentDesigner() != null
					&& getCurrentDesigner() instanceof AnnCrossProductEditDesigner) {
				if (((AnnCrossProductEditDesigner) getCurrentDesigner())
						.getOperation() == AnnEditDesignerOperation.NONE) {
					hitObjects = container.hitTestPoint(hitPoint);
				}
			} else if (container != null)
				hitObjects = container.hitTestPoint(hitPoint);
		}

		boolean handled = false;
		// Designers receive the point mapped through the container field. The hit point above used
		// the container from getContainer, and the raw location is kept when the field is null.
		if (this.container != null) {
			mappedPoint = this.container.getMapper().pointToContainerCoordinates(mappedPoint);
		}
		
		AnnPointerEvent newEvent = new AnnPointerEvent(this, mappedPoint);
		
		if (container != null) {
			// In RUN mode the last element of the hit results gets a RUN cursor, and no designer
			// sees the move.
			if (container.getUserMode() == AnnUserMode.RUN) {
				AnnObject hotObject = null;
				if (hitObjects != null && hitObjects.length > 0)
					hotObject = hitObjects[hitObjects.length - 1];

				if (hotObject != null) {
					fireSetCursor(hotObject.getId(),
							AnnDesignerType.RUN, -1, false, false, lastPointerEvent, null);
					handled = true;
				}
			} else {
				if (designer != null) {
					event.setHandled(designer.onPointerMove(getContainer(),	newEvent));
					// Without cursor listeners the method returns right after the designer call,
					// which skips the tooltip and restore-cursor steps as well.
					if (!fireCursorActive)
						return;
					if (getManager().getUserMode() == AnnUserMode.DESIGN) {
						boolean hitRotateCenter = false;
						boolean hitRotateGripper = false;
						AnnEditDesigner editDesigner = !(designer instanceof AnnEditDesigner) ? null
								: (AnnEditDesigner) designer;
						// An edit designer still open beside the draw designer keeps taking hits on the objects and its rotate thumbs
						if (!shouldEndEditBeforeDraw() && this.editDesigner != null && drawDesigner != null) {
							if (hitObjects != null && hitObjects.length > 0) {
								editDesigner = this.editDesigner;
							} else {
								AnnObject targetObject = this.editDesigner.getTargetObject();
								IAnnObjectRenderer renderer = this.editDesigner.getRenderer();
								LeadPointD adjustedPoint = Utils.fixPoint(mappedPoint, container.getMapper(), targetObject.getFixedStateOperations());
								if (this.editDesigner.getUseRotateThumbs()) {
									if (renderer.getRotateCenterThumbStyle() != null && renderer.getRotateCenterThumbStyle().renderHitTest(targetObject.getInternalRotateCenterLocation(), adjustedPoint, 0, container.getMapper())) {
										hitRotateCenter = true;
										editDesigner = this.editDesigner;
									} else if (renderer.getRotateGripperThumbStyle() != null && renderer.getRotateGripperThumbStyle().renderHitTest(targetObject.getInternalRotateGripperLocation(), adjustedPoint, 0, container.getMapper())) {
										hitRotateGripper = true;
										editDesigner = this.editDesigner;
									}
								}
							}
						}
						// Thumbs are checked in a fixed order: location thumbs, then the rotate
						// center, then the rotate gripper. An idle designer reports only the first
						// match.
						if (editDesigner != null && editDesigner
								.getOperation() == AnnEditDesignerOperation.NONE) {
							AnnObject targetObject = editDesigner.getTargetObject();
							IAnnObjectRenderer renderer = editDesigner.getRenderer();
							LeadPointD[] thumbLocations = editDesigner.getThumbLocations();
							if (renderer != null) {
								LeadPointD fixedPoint = Utils.fixPoint(mappedPoint, container.getMapper(), targetObject.getFixedStateOperations());
								if (thumbLocations != null && editDesigner.getShowThumbs()) {
									IAnnThumbStyle thumbStyle = renderer.getLocationsThumbStyle();
									// The first thumb hit in index order wins, and its index goes
									// out as the gripper. A hit on thumb 2 gives gripper 2.
									for (int i = 0; i < thumbLocations.length; i++) {
										if (thumbStyle.renderHitTest(thumbLocations[i], fixedPoint, 0, container.getMapper())) {
											fireSetCursor(targetObject.getId(), AnnDesignerType.EDIT, i, false, false, lastPointerEvent, null);
											handled = true;
											break;
										}
									}
								}
								if (editDesigner.getUseRotateThumbs() && handled == false) {
									if (renderer.getRotateCenterThumbStyle() != null
											&& (hitRotateCenter || renderer
													.getRotateCenterThumbStyle()
													.renderHitTest(
															targetObject.getInternalRotateCenterLocation(),
															fixedPoint, 0, container.getMapper()))) {
										fireSetCursor(targetObject.getId(),
												AnnDesignerType.EDIT, -1, true,
												false, lastPointerEvent, null);
										handled = true;
									} else if (renderer
											.getRotateGripperThumbStyle() != null
											&& (hitRotateGripper || renderer
													.getRotateGripperThumbStyle()
													.renderHitTest(
															targetObject.getInternalRotateGripperLocation(),
															fixedPoint, 0, container.getMapper()))) {
										fireSetCursor(targetObject.getId(),
												AnnDesignerType.EDIT, -1, false,
												true, lastPointerEvent, null);
										handled = true;
									}
								}
							}

							// A body hit raises the EDIT cursor with the target object's id, not
							// the id of the object under the pointer.
							if (handled == false && hitObjects != null
									&& hitObjects.length > 0) {
								fireSetCursor(targetObject.getId(),
										AnnDesignerType.EDIT, -1, false,
										false, lastPointerEvent, null);
								handled = true;
							}
						} else {
							// A draw designer always marks the move handled, even with no target
							// yet, so the cursor is not restored during a draw.
							AnnDrawDesigner drawDesigner = !(designer instanceof AnnDrawDesigner) ? null
									: (AnnDrawDesigner) designer;
							if (drawDesigner != null
									&& drawDesigner.getTargetObject() != null) {
								AnnObject hotObject = drawDesigner
										.getFinalTargetObject();
								fireSetCursor(hotObject.getId(),
										AnnDesignerType.DRAW, -1, false, false, lastPointerEvent, null);
							}
							handled = true;
						}
					}
				} else if (fireCursorActive) {
					if (hitObjects != null && hitObjects.length > 0) {
						AnnObject hotObject = hitObjects[hitObjects.length - 1];
						fireSetCursor(hotObject.getId(), AnnDesignerType.NONE, -1, false, false, lastPointerEvent, null);
						handled = true;
					}
				}
			}

			if (toolTipActive) {
				if (hitObjects != null && hitObjects.length > 0) {
					AnnObject hotObject = hitObjects[hitObjects.length - 1];
					if (hotObject != lastToolTipObject && !(designer instanceof AnnDrawDesigner)) {
						// The tooltip fires only while the editDesigner field exists and is idle.
						// lastToolTipObject is still updated, so the same object gets no tooltip
						// later on.
						if (editDesigner != null) {
							if (editDesigner
									.getOperation() == AnnEditDesignerOperation.NONE) {
								fireToolTip(hotObject);
							}
						}
						lastToolTipObject = hotObject;
					}
				} else {
					// Leaving all objects raises a null tooltip and resets the tracking, so
					// re-entering the same object shows it again.
					fireToolTip((AnnObject) null);
					lastToolTipObject = null;
				}
			}

			// If no branch claimed the cursor, listeners are asked to restore the default.
			if (handled == false && fireCursorActive)
				fireRestoreCursor();
		}
	}

	private void handlePointerMove(AnnPointerEvent args) {
		onAutomationPointerMove(args);
	}

	/**
	 * Forwards a clone to the active designer and copies back its handled result. It does nothing
	 * in RENDER mode, when automation is disabled, or when the container is inactive.
	 */
	private void onAutomationPointerDoubleTap(AnnPointerEvent args) {
		if (getManager().getUserMode() == AnnUserMode.RENDER) return;
		if (automationControl == null || automationControl.getAutomationEnabled() == false) return;
		AnnContainer container = getContainer();
		if (isContainerActive(container) == false) return;

		if (designer != null) {
			args.setHandled(designer.onPointerDoubleTap(container, args.clone()));
		}
	}

    /**
     * Duplicates are ignored, so a listener registered twice is still called once per designer
     * change.
     */
    public void addCurrentDesignerChangedListener(AnnEventListener listener) {
    	if (currentDesignerListeners.contains(listener) == false)
			currentDesignerListeners.add(listener);    	
    }

    public void removeCurrentDesignerChangedListener(AnnEventListener listener) {
    	if (currentDesignerListeners.contains(listener))
			currentDesignerListeners.remove(listener);    	
    }

    public void removeAfterUndoRedoListener(AnnEventListener listener) {
    	if (afterUndoRedoListeners.contains(listener))
			afterUndoRedoListeners.remove(listener);    	
    }

	/*
	 * Coordinates annotation editing across a set of containers. Edit-designer moves become
	 * drag-and-drop between containers, objects are kept inside a container's visible area, and
	 * activation is shared with the other automations of a manager. Undo and redo use one UndoRedo
	 * entry per container, and annotation XML can be pasted into the current container. State such as
	 * the active designer, the last pointer event and the drag-drop event in progress is shared
	 * between methods. Listener lists are notified for cursor, undo/redo and object-change events.
	 */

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
		if (getEnableDragDrop() && (e.getOperation() == AnnEditDesignerOperation.MOVE) && (lastPointerEvent != null))
		{
			AnnEditDesigner designer = e.getSource() instanceof AnnEditDesigner ? (AnnEditDesigner)e.getSource() : null;
			AnnObject selectedObject = designer.getTargetObject();
			// With no drag in progress a DROP has nothing to finish. The source is the first
			// container whose children or selection object hold the dragged object, and objects
			// found in no container are ignored.
			if (dragDropEvent == null)
			{
				if (operation == AnnDragDropOperation.DROP)
				{
					return true;
				}

				boolean isSelectedObjectInContainer = false;
				for (AnnContainer container : containers)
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
				sourceContainer = dragDropEvent.getSourceContainer();
			}

			// A copy of the pointer location is used for hit testing and, on a drop, is mapped
			// into both source and target coordinates.
			pt = lastPointerEvent.getLocation().clone();
			targetContainer = hitTestContainer(pt, false);
			// Still over the source container before any drag began, so there is nothing to
			// report.
			if (targetContainer == sourceContainer && dragDropEvent == null)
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
				for (AnnContainer container : containers)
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
			if (dragDropEvent == null)
			{
				if (operation != AnnDragDropOperation.OVER)
				{
					return true;
				}
				//create the event
				dragDropEvent = new AnnDragDropEvent(this, selectedObject, sourceContainer, sourceContainer,
													AnnDragDropOperation.LEAVE, sourceContainer);
			}
			//if we hit the same container, do nothing
			if (dragDropEvent.getTargetContainer() != targetContainer)
			{
				//ok the target container changed, so lets fire the events
				//fire the leave event on the previous container
				dragDropEvent.setTargetContainer(targetContainer);
				dragDropEvent.setOperation(AnnDragDropOperation.LEAVE);
				dragDropEvent.setOperationContainer(dragDropEvent.getOperationContainer());
				// Leaving every container marks the event as not droppable before LEAVE fires.
				if (targetContainer == null)
				{
					dragDropEvent.setCanDrop(false);
				}
				handleDragDrop(dragDropEvent);
				//fire the enter on the new container
				dragDropEvent.setOperation(AnnDragDropOperation.ENTER);
				dragDropEvent.setOperationContainer(dragDropEvent.getTargetContainer());
				handleDragDrop(dragDropEvent);
				// Fire SetCustomCursor event to set to the correct cursor.
				fireSetCursor(selectedObject.getId(), AnnDesignerType.EDIT, -1, false, false, lastPointerEvent, dragDropEvent);
			}
			//now fire the actual event
			dragDropEvent.setOperation(operation);
			// Whether the object may land in the target, set in both branches below and checked
			// again before objects are moved.
			boolean canDrop;
			// An OVER while the target is the source itself fires nothing and returns false, with
			// canDrop left true.
			if (operation == AnnDragDropOperation.OVER &&
				dragDropEvent.getSourceContainer() == dragDropEvent.getTargetContainer())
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
					dragDropEvent.setCanDrop(canDrop);
				}
				else
				{
					canDrop = true;
				}
				handleDragDrop(dragDropEvent);
				// Combines the listener's Allowed flag with the drop check, so a listener handling
				// the event can refuse the operation.
				retValue = dragDropEvent.getAllowed() && dragDropEvent.canDrop();
				fireSetCursor(selectedObject.getId(), AnnDesignerType.EDIT, -1, false, false, lastPointerEvent, dragDropEvent);
			}
			// The cursor is restored after every DROP, whatever its outcome.
			if ((dragDropEvent.getOperation() == AnnDragDropOperation.DROP))
			{
				fireRestoreCursor();
			}
			if (retValue)
			{
				// Only an allowed DROP onto a container moves objects.
				if ((dragDropEvent.getOperation() == AnnDragDropOperation.DROP) && (targetContainer != null))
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

		boolean ignoreXandY = defaultObject.getId() == AnnObject.POINT_OBJECT_ID || defaultObject.getId() == AnnObject.STICKY_NOTE_OBJECT_ID;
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
			// Deactivating clears active2. When the manager cancels inactive designers, it also
			// ends any draw, edit or run designer and detaches the control.
			if (!value)
			{
				active2 = false;

				if (getManager().getCancelInactiveDesigners())
				{
					if (drawDesigner != null)
					{
						finishDraw(false, false);
					}
					if (editDesigner != null)
					{
						endEdit(true);
					}
					if (runDesigner != null)
					{
						endRunDesigner(true);
					}
					if (autoEdit)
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
				active2 = true;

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
		for (AnnContainer container : containers)
		{
			_undoRedos.get(containers.indexOf(container)).prepare(container.getChildren(), getCurrentEditObject());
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
		if ((pointerListeners != null) && (pointerListeners.size() > 0))
		{
			// Every pointer listener gets an empty event from this automation to restore its
			// cursor.
			for (AnnEventListener listener : pointerListeners)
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
		for (AnnContainer container : containers)
		{
			_undoRedos.get(containers.indexOf(container)).commit();
		}
		onUndoRedoChanged(LeadEvent.getEmpty(this));
	}

	/// <summary>
	/// Add to AfterUndoRedo listener list
	/// </summary>
	/// <param name="listener">the listener.</param>
	public void addAfterUndoRedoListener(AnnEventListener listener)
	{
		if (!afterUndoRedoListeners.contains(listener))
		{
			afterUndoRedoListeners.add(listener);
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

		return active2;
	}

	/// <summary>
	/// Fires After UndoRedo Change Event.
	/// </summary>
	/// <param name="e">The <see cref="LeadEvent" /> instance containing the event data.</param>
	protected void onAfterUndoRedo(LeadEvent e)
	{
		// Each listener gets a new empty event from this automation; the argument is not passed
		// on.
		for (AnnEventListener listener : afterUndoRedoListeners)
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
		if (eventListeners != null)
		{
			for (AnnEventListener listener : eventListeners)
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
		currentDesigner = designer;
		// An open edit designer is ended before any children are replaced.
		if (currentDesigner != null && currentDesigner instanceof AnnEditDesigner)
		{
			endEdit(true);
		}

		for (AnnContainer container : containers)
		{
			if (!isContainerActive(container))
			{
				continue;
			}

			// The objects-changed listener is attached only while the UndoRedo entry rewrites the
			// children, and removed right after.
			container.getChildren().addCollectionChangedListener(objectsChangedListener);

			if (container.getActiveLayer() != null)
			{
				container.getActiveLayer().getChildren().clear();
			}

			// retObj is passed from one container's undo to the next, starting with the current
			// edit object.
			retObj = _undoRedos.get(containers.indexOf(container)).undo(container.getChildren(), retObj);

			container.getChildren().removeCollectionChangedListener(objectsChangedListener);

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
		return designer instanceof AnnEditDesigner && !isObjectLocked(editDesigner.getTargetObject());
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
						if (obj.getId() != AnnObject.SELECT_OBJECT_ID)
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
				if (!internalOnBeforeObjectChanged(addedObjects, AnnObjectChangedType.PASTE))
					return;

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
					retObj = addedObjects.size() > 0 ? addedObjects.get(0) : null;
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
		if (designer != null && designer instanceof AnnEditDesigner && editDesigner.getTargetObject() instanceof AnnEncryptObject)
		{
			AnnEncryptObject currentEditObject = (AnnEncryptObject)editDesigner.getTargetObject();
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
			// Invoke the OnModified event once; DESIGNER_DRAW changes are reported to the
			// modified listeners as ADDED.
			notifyObjectsChanged(modifiedObjects, change == AnnObjectChangedType.DESIGNER_DRAW ? AnnObjectChangedType.ADDED : change);

			// Invoke the AfterObjectChangeEvent
			AnnAfterObjectChangedEvent e = new AnnAfterObjectChangedEvent(this, modifiedObjects, change, designer);
			// A listener can cancel the after-changed event, and the result is the negation of
			// that flag.
			onAfterObjectChanged(e);
			return !e.getCancel();
		}

		return true;
	}

	/*
	 * Drives interactive editing of annotations on a container by keeping one current designer (draw,
	 * edit or run) and running editing commands on the edit designer's target, which is either a
	 * single object or a selection object holding several. Most commands follow one path: check a can…
	 * predicate, collect the affected objects, ask before-change listeners through
	 * internalOnBeforeObjectChanged, change the objects, invalidate the touched area, then notify
	 * after-change listeners. The can… predicates require a container in design mode and an
	 * AnnEditDesigner as the current designer. Role checks go through the container's groups and
	 * roles. Align and resize use the selection's alignment target as the reference, then rebuild the
	 * selection through selectObjects.
	 */

	private boolean optionEnabled = true;

	/**
	 * Chooses which axes resizeSelection scales to match the alignment target.
	 */
	private enum AdjustSize {
		WIDTH, HEIGHT, BOTH
	}

	/**
	 * Tells alignSelection which edge or center line to line the selection up on; LEFT, CENTER and
	 * RIGHT are horizontal, and TOP, MIDDLE and BOTTOM are vertical.
	 */
	private enum AlignDirection {
		LEFT, CENTER, RIGHT, TOP, MIDDLE, BOTTOM
	}

	/**
	 * True only in design mode with at least two selected objects that all share the first
	 * object's non-empty group name; for group names "A", "A", "B" the third mismatch gives false.
	 */
	public boolean canUngroup() {		
		AnnContainer aContainer = this.getContainer();
		boolean sameGroup = false;
		if (aContainer == null || aContainer.getUserMode() != AnnUserMode.DESIGN)
			return false;
		
		AnnObjectCollection aObjs = aContainer.getSelectionObject().getSelectedObjects();
		if (aObjs == null || aObjs.size() <= 1)
			return false;
		
		String groupName = aObjs.get(0).getGroupName();

		if (!Utils.isNullOrEmpty(groupName)) {
			sameGroup = true;
			for (int n = 1; n < aObjs.size(); n ++) {
				// A mismatch does not stop the loop; later matches cannot set the flag back to
				// true.
				if (!Utils.compare(aObjs.get(n).getGroupName(), groupName, true))
					sameGroup = false;
			}
		}
		return sameGroup;
	}

	/**
	 * Scales every other selected object about its own top-left corner so that its width, height
	 * or both match the alignment target. For example, a target 200 wide and an object 50 wide at
	 * left 10 give scaleX 4, and scaling about x 10 keeps the left edge at 10 while the width
	 * becomes 200.
	 */
	private void resizeSelection(AdjustSize adjust) {
		if (!canAlign())
			return;
		AnnSelectionObject selObj = (editDesigner.getTargetObject() instanceof AnnSelectionObject) ? (AnnSelectionObject)editDesigner.getTargetObject() : null;
		if (selObj == null)
			return;

		double scaleX = 1;
		double scaleY = 1;
		LeadRectD bounds = LeadRectD.getEmpty();
		AnnObject last = selObj.getAlignmentTarget();
		bounds = last.getBounds();				
		
		for (AnnObject obj : selObj.getSelectedObjects()) {
			// Skips the reference object and objects whose id is -21 or -32.
			if (obj == last || obj.getId() == AnnObject.POINT_OBJECT_ID || obj.getId() == AnnObject.STICKY_NOTE_OBJECT_ID)
				continue;
			
			// Resize obj here
			LeadRectD objRect = obj.getBounds();

			LeadMatrix matrix = new LeadMatrix();
			LeadPointD center = objRect.getTopLeft();
			scaleX = bounds.getWidth() / objRect.getWidth();
			scaleY = bounds.getHeight() / objRect.getHeight();
			switch (adjust) {
				case WIDTH:
					matrix.scaleAt(scaleX, 1.0, center.getX(), center.getY());
					break;
				case HEIGHT:
					matrix.scaleAt(1.0,  scaleY,  center.getX(),  center.getY());
					break;
				case BOTH:
					matrix.scaleAt(scaleX, scaleY, center.getX(), center.getY());
					break;
				default:
					break;
			}
			// transformPoints works on an array, so the points are copied out, transformed in
			// place and written back by index.
			LeadPointD[] points = obj.getPoints().toArray(new LeadPointD[0]);
			matrix.transformPoints(points);
			for (int n = 0; n < obj.getPoints().size(); n ++)
				obj.getPoints().set(n, points[n]);

			// check obj is pointer obj
			AnnTextPointerObject pointerObj = (obj instanceof AnnTextPointerObject) ? (AnnTextPointerObject)obj : null;
			// Adjust the pointer location
			if (pointerObj != null) {
				// The pointer position is not among getPoints, so it gets the same matrix on its
				// own and the pointer points are then rebuilt from it.
				pointerObj.setPointerPosition(matrix.transformPoint(pointerObj.getPointerPosition()));
				pointerObj.updatePointerPoints();
			}				
		}
		
		// select the objects of the selected list again
		AnnObjectCollection tmpcollection = new AnnObjectCollection();
		for (AnnObject obj : selObj.getSelectedObjects()) {
			tmpcollection.add(obj);
		}
		selObj.getSelectedObjects().clear();
		this.selectObjects(tmpcollection);
		// Restores the original reference: clears the flag on the last selected object, which
		// selectObjects marks when no target is set, and marks last again.
		if (selObj.getSelectedObjects().size() > 0)
			selObj.getSelectedObjects().get(selObj.getSelectedObjects().size() - 1).setAlignmentTarget(false);
		selObj.setAlignmentTarget(last);
		last.setAlignmentTarget(true);
		invalidateObject(selObj);
	}

	/**
	 * Moves each unlocked non-target object along one axis so that the chosen edge or centre lines
	 * up with the target. For CENTER, a target at left 100 and width 200 gives centerX 200, and an
	 * object at left 20 and width 40 has centre 40, so it moves by 160.
	 */
	private void alignSelection(AlignDirection direction) {
		if (!canAlign())
			return;
		AnnSelectionObject selObj = (editDesigner.getTargetObject() instanceof AnnSelectionObject) ?
				(AnnSelectionObject)editDesigner.getTargetObject() : null;
		if (selObj == null)
			return;


		LeadRectD bounds = LeadRectD.getEmpty();
		AnnObject last = selObj.getAlignmentTarget();
		bounds = last.getBounds();

		for (AnnObject obj : selObj.getSelectedObjects()) {
			if (obj == last || isObjectLocked(obj))
				continue;
			
			// Move obj here
			LeadRectD objRect = obj.getBounds();
			switch (direction) {
				case LEFT:
					obj.translate(bounds.getLeft() - objRect.getLeft(), 0);
					break;
				case CENTER:	
					double centerX = bounds.getLeft() + bounds.getWidth() / 2;
					double localCenterX = objRect.getLeft() + objRect.getWidth() / 2;
					obj.translate(centerX - localCenterX, 0);
					break;
				case RIGHT:
					obj.translate(bounds.getRight() - objRect.getRight(), 0);
					break;
				case TOP:
					obj.translate(0, bounds.getTop() - objRect.getTop());
					break;
				case MIDDLE:
					double centerY = bounds.getTop() + bounds.getHeight() / 2;
					double localCenterY = objRect.getTop() + objRect.getHeight() / 2;
					obj.translate(0, centerY - localCenterY);
					break;
				case BOTTOM:
					obj.translate(0, bounds.getBottom() - objRect.getBottom());
					break;
				default:
					break;
			}		
		}
		
		// select the objects of the selected list again
		AnnObjectCollection tmpcollection = new AnnObjectCollection();
		for (AnnObject obj : selObj.getSelectedObjects()) {
			tmpcollection.add(obj);
		}
		selObj.getSelectedObjects().clear();
		this.selectObjects(tmpcollection);
		if (selObj.getSelectedObjects().size() > 0)
			selObj.getSelectedObjects().get(selObj.getSelectedObjects().size() - 1).setAlignmentTarget(false);
		selObj.setAlignmentTarget(last);
		last.setAlignmentTarget(true);
		invalidateObject(selObj);
	}

	/**
	 * Returns the area that Utils.restoreRedactAndroid reports, or an empty rect when the object
	 * is not a redaction or a listener vetoes the change. Batch callers pass isChanged false
	 * because they raise the before and after events once for the whole set.
	 */
	private LeadRectD restoreRedactionObject(AnnObject obj,
			boolean isChanged) {
		LeadRectD ret = LeadRectD.getEmpty();		
		
		AnnObjectCollection objects = new AnnObjectCollection();
		objects.add(obj);
		
		boolean canChange = true;
		if (isChanged)
			canChange = internalOnBeforeObjectChanged(objects, AnnObjectChangedType.RESTORE_REDACTION);
			
		AnnRedactionObject redaction = null;
		if (canChange)
			redaction = (obj instanceof AnnRedactionObject) ? (AnnRedactionObject) obj : null;
		
		if (redaction != null) {
			ret = Utils.restoreRedactAndroid(automationControl, getContainer(), redaction);
		}	

		// Unlocks only when the manager has a non-empty realize password, the redaction is locked
		// and its own password equals that one.
		if (this.getManager().getRedactionRealizePassword() != null && this.getManager().getRedactionRealizePassword().length() != 0 && redaction != null && redaction.isLocked() && Utils.compare(redaction.getPassword(), this.getManager().getRedactionRealizePassword(), false))
		{
			redaction.unlock(this.getManager().getRedactionRealizePassword());
		}
		if (isChanged)
			invokeAfterObjectChanged(objects, AnnObjectChangedType.RESTORE_REDACTION);
		return ret;
	}

	/**
	 * Restores the edit designer's target redaction, then repaints only that object.
	 */
	public void restoreRedaction() {
		if (getContainer() == null)
			return;
		
		if (!canRestoreRedaction())
			return;

		restoreRedactionObject(editDesigner.getTargetObject(), true);
		invalidateObject(editDesigner.getTargetObject());
	}

	/**
	 * The RUN-mode counterpart of isDesignable: the container must be enabled, visible and in RUN
	 * mode.
	 */
	private boolean isRunnable(AnnContainer container) {
		return container != null &&
				container.isEnabled() &&
				container.isVisible() &&
				container.getUserMode() == AnnUserMode.RUN;
	}

	/**
	 * Does nothing unless the container is runnable and the manager's automation object for obj
	 * names a run designer type. The designer is started and made current, and the change is
	 * announced before restrictions and the listener are attached.
	 */
	private void startRunDesigner(AnnObject obj) {
		AnnContainer container = getContainer();
		if (!isRunnable(container))
			return;
		
		AnnAutomationObject automationObj = getManager().findObject(obj);
		if (automationObj == null || automationObj.getRunDesignerType() == null)
			return;
		
		runDesigner = (AnnRunDesigner)AnnActivator.createInstance(automationObj.getRunDesignerType(), automationControl, container, obj);
		runDesigner.setSnapToGridOptions(getManager().getSnapToGridOptions());
		runDesigner.start();
		designer = runDesigner;
		onCurrentDesignerChanged(LeadEvent.getEmpty(this));
		runDesigner.setRestrictDesigners(getManager().getRestrictDesigners());
		runDesigner.addRunDesignerListener(runDesignerHandler);
	}

	/**
	 * Null or empty input clears the selection. One object goes straight to an edit designer on
	 * that object. Several objects fill the container's selection object with the visible ones and
	 * edit that selection.
	 */
	public void selectObjects(AnnObjectCollection objects) {
		AnnContainer container = getContainer();
		if (container == null)
			return;
		
		if (objects == null || objects.size() == 0) {
			cancel();
			if (container.getSelectionObject().getSelectedObjects().size()>0)
			{
				container.getSelectionObject().getSelectedObjects().clear();				
			}
			invalidate(LeadRectD.getEmpty());
			return;
		}

		// Ends the current designer before a new one is started.
		cancel();
		if (objects.size() == 1) {
			if (objects.get(0) != getCurrentEditObject()) {
				startEditDesigner(objects.get(0), false, false, objects.get(0));
				invalidate(LeadRectD.getEmpty());
			}
			return;
		}

		AnnObject[] objs = objects.toArray(new AnnObject[0]);
		enabled = false;
		cancel();
		enabled = true;
			
		if (objs.length == 1) {
			if (objs[0] != getCurrentEditObject()) {
				startEditDesigner(objects.get(0), false, false, objs[0]);
				invalidate(LeadRectD.getEmpty());
			}
			return;
		}
		AnnSelectionObject selObj = container.getSelectionObject();
		selObj.getSelectedObjects().clear();
		selObj.adjustBounds();

		// Invisible objects are dropped, so the selection can end up with one member or none.
		for (AnnObject obj : objs) {
			// Must be visible
			if (obj.isVisible())
				selObj.getSelectedObjects().add(obj);
		}

		// With alignment enabled and no target yet, the last selected object becomes the reference
		// and is flagged.
		if (getManager().getEnableObjectsAlignment() && selObj.getSelectedObjects().size() > 1 && selObj.getAlignmentTarget() == null)	{
			selObj.setAlignmentTarget(selObj.getSelectedObjects().get(selObj.getSelectedObjects().size() - 1));
			selObj.getAlignmentTarget().setAlignmentTarget(true);
		}

		// When only one visible object is left it is edited directly; otherwise, including when
		// none were visible, the selection object itself is edited.
		if(selObj.getSelectedObjects().size() == 1) {
			AnnObject localObj = selObj.getSelectedObjects().get(0);				
			if(localObj != getCurrentEditObject())
				startEditDesigner(localObj, false, false, localObj);
		}
		else
		{
			startEditDesigner(selObj, false, false, null);
		}
		
		invalidate(LeadRectD.getEmpty());
	}

	/**
	 * Needs design mode, a data provider that can read and write, an edit designer whose target is
	 * an AnnEncryptObject that can encrypt, and then passes the role check with ENCRYPT_OBJECTS.
	 */
	public boolean canApplyEncryptor() {
		if (!isDesignable(getContainer()))
			return false;
		if (automationControl == null || !belvira.annotations.engine.Utils.dataProviderCanReadWrite(automationControl))
			return false;
		
		if (designer == null || !(designer instanceof AnnEditDesigner))
			return false;
		
		if (!(editDesigner.getTargetObject() instanceof AnnEncryptObject))
			return false;
		
		AnnEncryptObject encryptObject = (AnnEncryptObject)editDesigner.getTargetObject();
		if (encryptObject == null || !encryptObject.canEncrypt())
			return false;
		return isUserInRole(AnnOperationType.ENCRYPT_OBJECTS, encryptObject, getContainer());
	}

	/**
	 * For a non-empty selection, the lock state of its first member stands for the whole
	 * selection.
	 */
	private boolean isObjectLocked(AnnObject obj) {		
		if (obj == null)
			return false;

		AnnSelectionObject selObj = (obj instanceof AnnSelectionObject) ? (AnnSelectionObject)obj : null;
		if (selObj != null && selObj.getSelectedObjects().size() > 0) {
			return selObj.getSelectedObjects().get(0).isLocked();
		}
		return obj.isLocked();
	}

	/**
	 * Realizes the target redaction through realizeRedaction2 and then repaints the whole view.
	 */
	public void realizeRedaction() {
		if (getContainer() == null)
			return;
		
		if (!canRealizeRedaction())
			return;
		
		realizeRedaction2(editDesigner.getTargetObject(), true);
		invalidate(LeadRectD.getEmpty());
	}

	/**
	 * Deletes the target object, or only the unlocked members of a selection target, as one undo
	 * step. A listener veto returns before the designer is cancelled, so nothing is removed.
	 */
	public void deleteSelectedObjects() {
		AnnContainer container = getContainer();
		if (container == null)
			return;
		
		if (!canDeleteObjects())
			return;

		beginUndo();		
		
		AnnObject obj;
		AnnObject znObj;
		AnnObjectCollection objs = new AnnObjectCollection();
		int count = 0;
		LeadRectD rectTotal;
		LeadRectD rectObj;
		
		IAnnObjectRenderer renderer = null;
		if (designer != null)
			renderer = designer.getRenderer();
		
		// The designer is read here, before cancelDesigner replaces it, so the target and renderer
		// still belong to the edit session.
		obj = (designer instanceof AnnEditDesigner ? (AnnEditDesigner)designer : null).getTargetObject();
		
		znObj = (obj instanceof AnnSelectionObject ? (AnnSelectionObject)obj : null);
		if (znObj == null)
			objs.add(obj);
		else {
			for (AnnObject tmp : ((AnnSelectionObject)obj).getSelectedObjects())
				if (!tmp.isLocked())
					objs.add(tmp);
		}		
		
		if (!internalOnBeforeObjectChanged(objs, AnnObjectChangedType.DELETED)) {
			cancelUndo();
			return;
		}
		
		cancelDesigner(false);
		onCurrentDesignerChanged(LeadEvent.getEmpty(this));
		
		if (objs.size() > 0) {
			rectTotal = LeadRectD.getEmpty();
			for (count = 0; count < objs.size(); count++)
			{
				znObj = objs.get(count);

				// Each object's area is taken before it is removed, and the union is repainted
				// once after the loop.
				rectObj = znObj.getInvalidateRect(container.getMapper(), renderer);
				rectTotal = LeadRectD.unionRects(rectTotal, rectObj);
				
				if (znObj instanceof AnnSelectionObject) {
					ungroupSelection(container, (AnnSelectionObject)znObj);
				}
				// Removes the object from the container's children and also from the selection
				// list if it is still listed there.
				container.getChildren().remove(znObj);
				if( container.getSelectionObject() != null )
					{
						if((container.getSelectionObject().getSelectedObjects()).contains(znObj))
							{
								(container.getSelectionObject().getSelectedObjects()).remove(znObj);
							}

					}
			}
			invalidate(rectTotal);
		}

		endUndo();
		invokeAfterObjectChanged(objs, AnnObjectChangedType.DELETED);
	}

	/**
	 * Closes the open draw, edit and run designers, leaving the designer fields null. Unlike
	 * refreshDesigners, no designer's cancel() runs, because the CANCELED handlers drop the undo
	 * step; cancelUndo is passed to finishDraw and endEdit, so false keeps the caller's step open.
	 */
	private void cancelDesigner(boolean cancelUndo) {
		if (drawDesigner != null)
			finishDraw(cancelUndo, true);
		if (editDesigner != null)
			endEdit(cancelUndo);
		if (runDesigner != null)
			endRunDesigner(false);
	}

	/**
	 * Collects restorable redactions among the top-level children and inside any selection object
	 * child, then restores them as one batch with a single before event and a single after event.
	 */
	public void restoreAllRedactions() {
		AnnContainer container = getContainer();
		if (container == null)
			return;
		
		if (!canRestoreAllRedactions())
			return;
		
		AnnObject obj;		
		AnnObject znObj;
		AnnObjectCollection objs = new AnnObjectCollection();
		int count = 0;		

		for (count = 0; count < container.getChildren().size(); ++count) {
			obj = container.getChildren().get(count);
			
			znObj = (obj instanceof AnnRedactionObject ? (AnnRedactionObject)obj : null);
			if (znObj != null) {
				if (((AnnRedactionObject)znObj).canRestore())
					objs.add(obj);
			}
			else
			{
				znObj = (obj instanceof AnnSelectionObject ? (AnnSelectionObject)obj : null);
				if (znObj != null) {
					AnnSelectionObject selObj = (AnnSelectionObject)znObj;
					for (AnnObject subObj : selObj.getSelectedObjects()) {
						AnnRedactionObject redaction = (subObj instanceof AnnRedactionObject ? (AnnRedactionObject)subObj : null);
						if (redaction != null && redaction.canRestore()) {
							objs.add(subObj);
						}
					}
				}
			}		
		}
		
		// Reverses the collected list, so restoring runs from the last collected object to the
		// first.
		reverse(objs);

		if (!internalOnBeforeObjectChanged(objs, AnnObjectChangedType.RESTORE_REDACTION))
			return;
					
		LeadRectD ret = LeadRectD.getEmpty();
		for (count = 0; count < objs.size(); count++) {
			znObj = objs.get(count);

			LeadRectD rectLocal = restoreRedactionObject(znObj, false);
			if (count == 0)
				ret = rectLocal;
			else
				ret = LeadRectD.unionRects(ret, rectLocal);
		}
		
		invalidate(LeadRectD.getEmpty());
		invokeAfterObjectChanged(objs, AnnObjectChangedType.RESTORE_REDACTION);
	}

	/**
	 * Decrypts the edit designer's target through applyEncryptTo and repaints the returned area
	 * directly through the automation control.
	 */
	public void applyDecryptor() {
		if (getContainer() == null)
			return;
		
		if (!canApplyDecryptor())
			return;

		LeadRectD rectEncrypt = applyEncryptTo(editDesigner.getTargetObject(), true);
		
		this.automationControl.automationInvalidate(rectEncrypt);
	}

	/**
	 * Uses the object's layer children when it has a layer and the container's children otherwise.
	 * It is false when that list holds one object or fewer, when the object is locked, or when it
	 * already sits at the last index.
	 */
	public boolean canBringToFirst() {
		AnnContainer container = getContainer();
		if (!isDesignable(container))
			return false;
		
		AnnDesigner designer = this.designer;
		if (designer == null || !(designer instanceof AnnEditDesigner))
			return false;
		
		AnnObject obj = editDesigner.getTargetObject();
		int index = 0;
		AnnObjectCollection children = container.getChildren();
		AnnLayer layer = obj.getLayer();
		if (layer != null)
			children = layer.getChildren();
				
		if (children.size() <= 1)
			return false;
		
		if (isObjectLocked(obj))
			return false;
		
		index = children.indexOf(obj);
		if (index == children.size() - 1)
			return false;
		return true;
	}

	/**
	 * True in design mode with an automation control and at least one child in the container.
	 */
	public boolean canSelectObjects() {
		AnnContainer container = getContainer();
		if (!isDesignable(container))
			return false;
		if (automationControl == null)
			return false;
		return container.getChildren().size() > 0;
	}

	/**
	 * True only with alignment enabled, design mode, an edit designer whose target is a selection
	 * of two or more with an alignment target set, and a first member that is not locked.
	 */
	public boolean canAlign() {
		// If alignment is not enabled, return false
		if (!getManager().getEnableObjectsAlignment())
			return false;
		if (!isDesignable(getContainer()))
			return false;

		AnnDesigner designer = this.designer;
		if (designer == null || !(designer instanceof AnnEditDesigner))
			return false;
		
		AnnSelectionObject selObj = (editDesigner.getTargetObject() instanceof AnnSelectionObject) ? (AnnSelectionObject)editDesigner.getTargetObject() : null;
		
		int count = (selObj != null ? selObj.getSelectedObjects().size() : 0);		
		
		if (count > 1 && selObj.getAlignmentTarget() != null) {
			if (isObjectLocked(selObj))
				return false;
			return true;
		}	
		return false;
	}

	/**
	 * Needs an object under edit and the EDIT_OBJECTS role for it.
	 */
	public boolean canShowProperties() {
		if (!isDesignable(getContainer()))
			return false;
		
		AnnObject obj = getCurrentEditObject();
		if (obj == null)
		{
			return false;
		}
		return isUserInRole(AnnOperationType.EDIT_OBJECTS, obj, getContainer());
	}

	/**
	 * With no container the answer is false. With no groups and roles every operation is allowed,
	 * while groups and roles with no users deny every operation. For CREATE_OBJECTS, an object
	 * with a blank user id gets the current user as a side effect, before the role question is
	 * asked with a null event source.
	 */
	static boolean isUserInRole(AnnOperationType operationType, AnnObject obj,
			AnnContainer container) {
		if (container == null)
		{
			return false;
		}
		AnnGroupsRoles groupsRoles = container.getGroupsRoles();
		if (groupsRoles == null)
			return true;
		if (groupsRoles.getGroupUsers() == null || groupsRoles.getGroupUsers().size() <= 0)
			return false;

		if (operationType == AnnOperationType.CREATE_OBJECTS) {
			if (Utils.isNullOrEmpty(obj.getUserId())) {
				if (groupsRoles != null) {
					obj.setUserId(groupsRoles.getCurrentUser());
				}
			}
		}		
		
		AnnOperationInfoEvent operationInfoEvent = new AnnOperationInfoEvent(null, operationType, obj);
		
		return groupsRoles.isCurrentUserInRole(operationInfoEvent);		
	}

	/**
	 * Notifies listeners in the order they were added, then updates the total invalid rect of the
	 * field container.
	 */
	void onAfterObjectChanged(AnnAfterObjectChangedEvent eventArgs) {
		for (AnnAfterObjectChangedListener listener: afterObjectChangedListeners) {
			listener.onAfterChangedEvent(eventArgs);
		}
		this.updateTotalInvalidRect(container);
	}

	/*
	 * Manages annotation editing across a set of containers: it answers capability queries (the can…
	 * methods), performs the matching actions (redo, redaction realization, lock and unlock, copy to
	 * the clipboard), and reports changes through before and after object-changed events. The designer
	 * field decides what is being edited; most queries first require a designable container and an
	 * AnnEditDesigner, then read the target from the editDesigner field. Each container in containers
	 * has an undo/redo history at the same index in _undoRedos. Actions usually follow one order:
	 * check the matching can… query, raise the cancellable before-change event, change the objects,
	 * raise the after-change event, then invalidate. Lock and unlock also wrap their change in
	 * beginUndo/endUndo and call cancelUndo if a listener cancels.
	 */

	/**
	 * Redoes the last undone changes in the current automation object.
	 */
	public void redo() {
		// Nothing is redone unless the current container is active.
		if (!isContainerActive(getContainer()))
			return;

		// The current edit object is captured before anything changes, handed to each container's
		// history, and the returned object is what goes back into edit mode.
		AnnObject redoObject = getCurrentEditObject();
		if ((designer != null) && (designer instanceof AnnEditDesigner)) {
			refreshDesigners(true);
		}
		// For each container, the active layer's children and the selection are cleared first, so
		// the restored objects do not mix with the current ones.
		for (AnnContainer container : containers) {
			if(container.getActiveLayer()!=null) {
				container.getActiveLayer().getChildren().clear();
			}
			container.getSelectionObject().getSelectedObjects().clear();
			// The change listener is attached only around the redo call, so only collection
			// changes made by the redo are reported through objectsChangedListener.
			container.getChildren().addCollectionChangedListener(objectsChangedListener);
			// The history is found by position; the container at index 2 uses _undoRedos.get(2).
			// The returned object becomes the input for the next container.
			redoObject = _undoRedos.get(containers.indexOf(container)).redo(container.getChildren(), redoObject);
	        container.getChildren().removeCollectionChangedListener(objectsChangedListener);
	        
	        if (redoObject != null) {
				startEditDesigner(redoObject, false, true, null);
			}
			// Each container's affected area is added to the total invalid area, which the
			// invalidate call with an empty rectangle below repaints once.
			updateTotalInvalidRect(container);
		}
		// Both events are raised once, after every container has been processed, not once per
		// container.
		onUndoRedoChanged(LeadEvent.getEmpty(this));
        onAfterUndoRedo(LeadEvent.getEmpty(this));
        invalidate(LeadRectD.getEmpty());
	}

	/**
	 * Gets a value indicating whether any redaction object in the current container,
	 *	or in its selection objects, can be restored.
	 *
	 * @return <b>true</b> if any redaction object can be restored; otherwise, <b>false</b>.
	 */

	public boolean canRestoreAllRedactions() {
		// The search covers the top-level children and one level down into selection objects, and
		// stops at the first redaction that can be restored; an empty container returns false.
		AnnContainer container = getContainer();
		if (!isDesignable(container))
			return false;

		if ((automationControl != null) && Utils.dataProviderCanReadWrite(automationControl) && (container.getChildren().size() > 0)) {
			for (AnnObject obj : container.getChildren()) {
				// The conditional cast yields null for anything that is not a redaction, so
				// selection objects fall through to the else branch.
				AnnRedactionObject redact = (AnnRedactionObject) ((obj instanceof AnnRedactionObject) ? obj : null);
				if (redact != null) {
					if (redact.canRestore())
						return true;
				}
				else {
					AnnSelectionObject selObject = (AnnSelectionObject) ((obj instanceof AnnSelectionObject) ? obj : null);
					if (selObject != null) {
						for (AnnObject objInSel : selObject.getSelectedObjects()) {
							AnnRedactionObject selRedact = (AnnRedactionObject) ((objInSel instanceof AnnRedactionObject) ? objInSel : null);
							if (selRedact != null) {
								if (selRedact.canRestore())
									return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Raises the BeforeObjectChanged event and gets a value indicating whether the event was canceled by any subscriber. 
	 * @param objects The objects to be passed to the event handler.
	 * @param changeType The change type to be checked.
	 * @return <b>true</b> if no subscriber cancels the event; otherwise, <b>false</b>.
	 */
	boolean internalOnBeforeObjectChanged(AnnObjectCollection objects, AnnObjectChangedType changeType) {
		// With no current container there is nothing to veto, so the change is reported as
		// allowed.
		if(getContainer()==null) {
			return true;
		}
		
		// A null or empty collection raises no event and counts as allowed.
		if ((objects != null) && (objects.size() > 0)) {
			
			AnnBeforeObjectChangedEvent args = new AnnBeforeObjectChangedEvent(this, objects, changeType, null);
			onBeforeObjectChanged(args);
			// A single subscriber that sets cancel is enough to make this return false.
			return !args.getCancel();
		}
		return true;
	}

	/**
	 * Reports a change of a single object; a null object counts as success.
	 */
	boolean internalOnAfterObjectChanged2(AnnObject obj, AnnObjectChangedType changeType) {
		// The single object is wrapped in a collection so that it can go through the same
		// notifyObjectChanged path as multi-object changes.
		if (obj != null) {
			AnnObjectCollection objects = new AnnObjectCollection();
			objects.add(obj);
			return notifyObjectChanged(objects, changeType);
		}

		return true;
	}

	/**
	 * Gets a value indicating whether the decryption can occur on any encrypted object 
	 *	in the current container.
	 * @return <b>true</b> if the decryption can occur for any encrypted object; otherwise, <b>false</b>.
	 */
	public boolean canApplyAllDecryptors() {
		AnnContainer container = getContainer();
		if (!isDesignable(container))
			return false;

		// Unlike the redaction queries, this needs no automation control or data-provider access;
		// top-level objects and those inside selection objects are both checked.
		if (container.getChildren().size() > 0) {
			for (AnnObject obj : container.getChildren()) {
				if (obj instanceof AnnEncryptObject && ((AnnEncryptObject) obj).canDecrypt())
					return true;
				if (obj instanceof AnnSelectionObject) {
					AnnSelectionObject selObject = (AnnSelectionObject)obj;
					for (AnnObject selectedObject : selObject.getSelectedObjects()) {
						if (selectedObject instanceof AnnEncryptObject) {
							if (((AnnEncryptObject)selectedObject).canDecrypt())
								return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Gets a value indicating whether the encryption can occur on any unencrypted object 
	 *	in the current container.
	 * @return <b>true</b> if the encryption can occur for any unencrypted object; otherwise, <b>false</b>.
	 */
	public boolean canApplyAllEncryptors() {
		AnnContainer container = getContainer();
		if (!isDesignable(container))
			return false;

		if (container.getChildren().size() > 0) {
			for (AnnObject obj : container.getChildren()) {
				// Because this is an if/else-if, a top-level encrypt object is never also scanned
				// as a selection object.
				if (obj instanceof AnnEncryptObject) {
					if (((AnnEncryptObject)obj).canEncrypt())
						return true;
				}
				else if (obj instanceof AnnSelectionObject) {
					// Inside this branch obj is already known to be a selection object, so the
					// conditional always yields obj.
					AnnSelectionObject selObject = (AnnSelectionObject) ((obj instanceof AnnSelectionObject) ? obj : null);
					for (AnnObject selectedObject : selObject.getSelectedObjects()) {
						if (selectedObject instanceof AnnEncryptObject) {
							if (((AnnEncryptObject) selectedObject).canEncrypt())
								return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Gets a value indicating whether any redaction can be realized in the current container.
	 * @return <b>true</b> if any redaction object can be realized; otherwise, <b>false</b>.
	 */
	public boolean canRealizeAllRedactions() {
		AnnContainer container = getContainer();
		if (!isDesignable(container))
			return false;

		// This mirrors canRestoreAllRedactions with the test inverted: a redaction counts as
		// realizable when canRestore returns false.
		if ((automationControl != null) && Utils.dataProviderCanReadWrite(automationControl) && (container.getChildren().size() > 0)) {
			for (AnnObject obj : container.getChildren()) {
				AnnRedactionObject redact = (obj instanceof AnnRedactionObject) ? (AnnRedactionObject)obj : null;
				if (redact != null) {
					if (!redact.canRestore())
						return true;
				}
				else {
					AnnSelectionObject selObject = (obj instanceof AnnSelectionObject) ? (AnnSelectionObject)obj: null;
					if (selObject != null) {
						for (AnnObject selectedObject : selObject.getSelectedObjects()) {
							AnnRedactionObject selRedact = (selectedObject instanceof AnnRedactionObject) ? (AnnRedactionObject)selectedObject : null;
							if (selRedact != null) {
								if (!selRedact.canRestore())
									return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Gets a value indicating whether the "undo" operation can be performed on the current container.
	 * @return <b>true</b> if an "undo" operation is possible; otherwise, <b>false</b>.
	 */
	public boolean canUndo() {
		// Only the single _undoRedo history is consulted here, not the per-container list.
		if (!isDesignable(getContainer()))
			return false;

		return _undoRedo.canUndo();
	}

	/**
	 * Gets a value indicating whether the current redaction object can be restored.
	 * @return <b>true</b> if the current redaction object can be restored; otherwise, <b>false</b>.
	 */
	public boolean canRestoreRedaction() {
		if (!isDesignable(getContainer()))
			return false;
		// All of these must hold: a read/write data provider, an active edit designer, a redaction
		// target that can be restored, and the RESTORE_REDACT role for the user.
		if ((automationControl != null) && Utils.dataProviderCanReadWrite(automationControl)) {
			if ((designer != null) && (designer instanceof AnnEditDesigner)) {
				if (editDesigner.getTargetObject() instanceof AnnRedactionObject) {
					AnnRedactionObject redactObject = (AnnRedactionObject) ((editDesigner.getTargetObject() instanceof AnnRedactionObject) ? editDesigner.getTargetObject() : null);
					if (redactObject.canRestore() && isUserInRole(AnnOperationType.RESTORE_REDACT, redactObject, getContainer()))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Gets a value indicating whether the current object can be flipped or not.
	 * @return <b>true</b> if the current object can be flipped; otherwise, <b>false</b>.
	 */

	public boolean canFlip() {
		// Flipping is allowed when deletion is allowed, except when the target is a text pointer
		// object.
		if (!isDesignable(getContainer())) return false;

		return canDeleteObjects() &&
				!(editDesigner.getTargetObject() instanceof AnnTextPointerObject);
	}

	/**
	 * Realizes all realizable redaction objects in the current container.
	 */
	public void realizeAllRedactions() {
		AnnContainer container = getContainer();
		if (container == null)
			return;
		// Realizable redactions are collected from the top level and from inside selection
		// objects, with the same test that canRealizeAllRedactions uses.
		if (canRealizeAllRedactions()) {
			AnnObjectCollection redactObjects = new AnnObjectCollection();
			for (AnnObject obj : container.getChildren()) {
				AnnRedactionObject redact = (obj instanceof AnnRedactionObject) ? (AnnRedactionObject)obj : null;
				if (redact != null) {
					if (!redact.canRestore())
						redactObjects.add(obj);
				}
				else {
					AnnSelectionObject selObject = (obj instanceof AnnSelectionObject) ? (AnnSelectionObject)obj: null;
					if (selObject != null) {
						for (AnnObject selectedObject : selObject.getSelectedObjects()) {
							AnnRedactionObject selRedact = (selectedObject instanceof AnnRedactionObject) ? (AnnRedactionObject)selectedObject : null;
							if (selRedact != null) {
								if (!selRedact.canRestore())
									redactObjects.add(selectedObject);
							}
						}
					}
				}
			}

			LeadRectD rc = LeadRectD.getEmpty();
			boolean first = true;
			// The whole set is offered once to before-change subscribers; if any subscriber
			// vetoes, no redaction is realized and no after-change event is raised.
			if (internalOnBeforeObjectChanged(redactObjects, AnnObjectChangedType.REALIZE_REDACTION)) {
				for (AnnObject obj : redactObjects) {
					// Passing false stops realizeRedaction2 from raising its own per-object
					// events, because this method raises them once for the whole set.
					LeadRectD objectRect = realizeRedaction2(obj, false);
					// The first rectangle is taken as it is and later ones are united with it; for
					// example, rectangles at (0,0) and (5,5), each 10 by 10, unite to a box from
					// (0,0) to (15,15).
					if (first) {
						rc = objectRect;
						first = false;
						continue;
					}
					rc = LeadRectD.unionRects(rc, objectRect);
				}
				// Invalidate the total invalid area so that it does not interfere with the invalidation region
				// provided by each call to realize above.
				invalidate(LeadRectD.getEmpty());
				invokeAfterObjectChanged(redactObjects, AnnObjectChangedType.REALIZE_REDACTION);
			}
		}
	}

	/**
	 * Realizes a single redaction object and returns the area it affected.
	 */
	private LeadRectD realizeRedaction2(AnnObject obj, boolean suspendUndo) {
		// With suspendUndo true, the method raises its own before and after events for this single
		// object; with false, the caller is expected to have raised them.
		LeadRectD rc = LeadRectD.getEmpty();

        AnnObjectCollection objects = new AnnObjectCollection();
        objects.add(obj);
       
		boolean allowRealize = suspendUndo?internalOnBeforeObjectChanged(objects, AnnObjectChangedType.REALIZE_REDACTION):true;
		AnnRedactionObject redact = null;
		// When the event is vetoed, or obj is not a redaction, redact stays null and is passed on
		// as null.
		if (allowRealize) {
			redact = (obj instanceof AnnRedactionObject) ? (AnnRedactionObject) obj : null;
		}
		rc = Utils.realizeRedactAndroid(automationControl, container, redact);
			
		// A realized redaction is locked with the manager's realize password only when that
		// password is non-null and non-empty.
		if (redact != null && getManager().getRedactionRealizePassword() != null &&
				getManager().getRedactionRealizePassword().length() != 0) {
			obj.lock(getManager().getRedactionRealizePassword());
		}

		if (suspendUndo)
		  invokeAfterObjectChanged(objects, AnnObjectChangedType.REALIZE_REDACTION);
		return rc;
	}

	/**
	 * Gets the object currently being edited, or <b>null</b> if there is none.
	 */
	public AnnObject getCurrentEditObject() {
		// The target is returned only when it is one of the container's children, or when the
		// designer is a selection edit designer; otherwise the result is null.
		AnnEditDesigner editDesigner = (designer instanceof AnnEditDesigner) ? (AnnEditDesigner) designer : null;
	    if( getContainer() != null && editDesigner != null && (getContainer().getChildren().contains(editDesigner.getTargetObject()) || editDesigner instanceof AnnSelectionEditDesigner))	            	            
		  return editDesigner.getTargetObject();
	    
		return null;
	}

	/**
	 * Gets the current designer, or <b>null</b> if there is no container.
	 */
	public AnnDesigner getCurrentDesigner() {
		// With no container the designer is hidden even if one is set.
		if (getContainer() == null)
			return null;

		return designer;
	}

	/**
	 * Applies the manager's user mode to all containers.
	 */
	void userModeChanged() {
		if (getContainer() == null)
			return;

		// Any operation in progress is cancelled before the mode changes.
		cancel();
		for (AnnContainer container : containers) {
			// Rollups are expanded only when switching to design mode and only in containers that
			// are visible and enabled; every container still receives the new mode below.
			if (getManager().getUserMode() == AnnUserMode.DESIGN && container.isVisible() && container.isEnabled()) {
				for (AnnObject obj : container.getChildren()) {
					// An object is expanded only if its id equals -13 and it is also a text
					// rollup.
					if (obj.getId() == AnnObject.TEXT_ROLLUP_OBJECT_ID) {
						AnnTextRollupObject rollup = (obj instanceof AnnTextRollupObject) ? (AnnTextRollupObject) obj : null;
						if (rollup != null)
							rollup.setExpanded(true);
					}
				}
			}
			container.setUserMode(getManager().getUserMode());
		}
		invalidate(LeadRectD.getEmpty());
	}

	/**
	 * Gets a value indicating whether the current object can be moved down the z-order.
	 * 
	 * @return <b>true</b> if the current object can be sent to the back; otherwise, <b>false</b>.
	 */
	public boolean canSendToBack() {
		// z-order is judged within the object's layer when it has one, otherwise among the
		// container's children; a lone or locked object cannot move.
		AnnContainer container = getContainer();
		if (!isDesignable(container)) return false;
        if(designer == null || !(designer instanceof AnnEditDesigner)) return false;
		
        AnnObject obj = editDesigner.getTargetObject();
		
		AnnObjectCollection objs = container.getChildren();
		if (obj.getLayer() != null)
			objs = obj.getLayer().getChildren();

		// With three objects, a target at index 0 gives false and a target at index 2 gives true.
		return objs.size() > 1 && !isObjectLocked(obj) && (objs.indexOf(obj) > 0);	
	}

	/**
	 * Gets a value indicating whether the current object can be moved up the z-order.
	 * 
	 * @return <b>true</b> if the current object can be brought to the front; otherwise, <b>false</b>.
	 */
	public boolean canBringToFront() {
		AnnContainer container = getContainer();
		if (!isDesignable(container)) return false;
        if(designer == null || !(designer instanceof AnnEditDesigner)) return false;
		
        AnnObject obj = editDesigner.getTargetObject();
		
		AnnObjectCollection objs = container.getChildren();
		if (obj.getLayer() != null)
			objs = obj.getLayer().getChildren();

		// This is the mirror test; with three objects, index 2 is already at the front and gives
		// false.
		return objs.size() > 1 && !isObjectLocked(obj) && (objs.indexOf(obj) < objs.size() - 1);
		
	}

	/**
	 * Gets a value indicating whether the current object can be locked or not.
	 * @return <b>true</b> if the current object can be locked; otherwise, <b>false</b>.
	 */
	public boolean canLock() {
		// For a selection target, the first unlocked selected object alone decides through the
		// role check; if every selected object is already locked, the result is false.
		AnnContainer container = getContainer();
		if (!isDesignable(container))
			return false;
	    
		if (designer != null && designer instanceof AnnEditDesigner ) {
			if (editDesigner.getTargetObject() == container.getSelectionObject()) {
				for (AnnObject obj: container.getSelectionObject().getSelectedObjects()) {
					if (!obj.isLocked())
						return isUserInRole(AnnOperationType.LOCK_OBJECTS, obj, getContainer());
				}
			}
			else {
				if (!editDesigner.getTargetObject().isLocked())
					return isUserInRole(AnnOperationType.LOCK_OBJECTS, editDesigner.getTargetObject(), getContainer());
			}
		}
		return false;
	}

	/**
	 * Gets a value indicating whether the selected objects can be grouped.
	 * @return <b>true</b> if more than one object is selected and none of them is in a group; otherwise, <b>false</b>.
	 */
	public boolean canGroup() {
		// Only the container and its design mode are checked here, not isDesignable.
		AnnContainer container = getContainer();
		if (container == null)
			return false;
		
		if (!(container.getUserMode() == AnnUserMode.DESIGN))
			return false;

		AnnSelectionObject selObject = container.getSelectionObject();

		AnnObjectCollection objects = selObject.getSelectedObjects();
		// At least two objects must be selected and none may carry a non-empty group name; with
		// two selected, one of them in a group, the result is false.
		if ((objects != null) && (objects.size() > 1)) {
			for (int q = 0; q < objects.size(); q++) {
				String grpName = objects.get(q).getGroupName();

				if (!Utils.isNullOrEmpty(grpName)) {
					// there is an object already in a group
					return false;
				}
			}
		}
		else
			return false;
		return true;
	}

	/**
	 * Reverses the order of the objects in place.
	 */
	private static void reverse(AnnObjectCollection objects) {
		// The ends are swapped inwards; size 4 swaps positions (0,3) and (1,2), and size 0 or 1
		// makes no swap because hi is not above lo.
		int lo = 0;
		int hi = objects.size() - 1;
		while (lo < hi) {
			AnnObject tmp = objects.get(lo);
			objects.set(lo, objects.get(hi));
			objects.set(hi, tmp);
			++lo;
			--hi;
		}
	}

	/**
	 * Gets a value indicating whether the current object can be unlocked or not.
	 * @return <b>true</b> if the current object can be unlocked; otherwise, <b>false</b>.
	 */	
	public boolean canUnlock() {
		// This mirrors canLock: for a selection target, the first locked selected object decides
		// through the UNLOCK_OBJECTS role check.
		AnnContainer container = getContainer();
		if (!isDesignable(container)) return false;
	    
		if (designer != null && designer instanceof AnnEditDesigner) {
			if (editDesigner.getTargetObject() == container.getSelectionObject()) {
				for (AnnObject obj: container.getSelectionObject().getSelectedObjects()) {
					if (obj.isLocked()) 
						return isUserInRole(AnnOperationType.UNLOCK_OBJECTS, obj, getContainer());
				}
			}
			else {
				if (editDesigner.getTargetObject().isLocked())
					return isUserInRole(AnnOperationType.UNLOCK_OBJECTS, editDesigner.getTargetObject(), getContainer());
			}
		}
		return false;
	}

	/**
	 * Copies the current object, or the selected objects, to the clipboard.
	 */
	public void copy() {
		AnnContainer container = getContainer();
		if (container == null)
			return;

		if (canCopy()) {
			try {
				// canCopy is relied on to guarantee an edit designer with a target, so designer2
				// is not null-checked.
				AnnEditDesigner designer2 = (AnnEditDesigner)((designer instanceof AnnEditDesigner) ? designer : null);
				AnnObject copiedObject = designer2.getTargetObject().clone();
				// The class-name string serves as the clipboard format key, and canPaste asks for
				// the same key.
				String type = AnnObject.class.toString();
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
				
				DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
				Document doc = docBuilder.newDocument();

				Element root = doc.createElement("Objects");
				doc.appendChild(root);

				// For a selection, the container's selected objects are serialized rather than the
				// clone's, each as its own Object element under the Objects root.
				AnnSelectionObject selectionObject = (AnnSelectionObject)((copiedObject instanceof AnnSelectionObject) ?copiedObject : null);
				// Every copied object records the top-left corner of the target's bounds; bounds
				// at (40,25) write CopyPasteOffset (40,25) on each Object element.
				LeadPointD copyPasteOffset = new LeadPointD(copiedObject.getBounds().getX(), copiedObject.getBounds().getY());

				if (selectionObject != null) {
					for (AnnObject obj : container.getSelectionObject().getSelectedObjects()) {
						Element objNode = doc.createElement("Object");
						AnnSerializeOptions options = new AnnSerializeOptions();
						obj.serialize(options, objNode, doc);

						AnnXmlHelper.writePointElement(doc, "CopyPasteOffset", objNode, copyPasteOffset);
						root.appendChild(objNode);
					}
				}
				else {
					Element objNode = doc.createElement("Object");
					AnnSerializeOptions opts = new AnnSerializeOptions();
					copiedObject.serialize(opts, objNode, doc);

					AnnXmlHelper.writePointElement(doc, "CopyPasteOffset", objNode, copyPasteOffset);
					root.appendChild(objNode);
				}

				String xml = AnnXmlHelper.toXml(doc);					           
				AnnSetClipboardDataCallback callback = AnnAutomationManager.getPlatformCallbacks().getSetClipboardData();
				// Without a platform clipboard callback the XML is built but not stored.
				if(callback!=null) {
					callback.setClipboardData(this, xml, type);
				}
			}
			catch (Throwable th) {
				// Any failure, including a parser setup error, is rethrown as a RasterException.
				throw RasterException.fromThrowable(th);
			}
		}
	}

	/**
	 * Gets a value indicating whether the pasting can occur in the current container.
	 * @return <b>true</b> if the pasting can occur; otherwise, <b>false</b>.
	 */
	public boolean canPaste() {
		AnnContainer container = getContainer();
		if (!isDesignable(container))
			return false;

		// Without a platform callback for clipboard presence, pasting is never offered.
		AnnIsClipboardDataPresentCallback callback = AnnAutomationManager.getPlatformCallbacks().getIsClipboardDataPresent();
		if(callback!=null) {
			if (callback.isClipboardDataPresent(this, AnnObject.class.toString()) && this.isOperationAllowed(AnnOperationType.PASTE_OBJECTS)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the operation is allowed on the current edit object; pasting needs no selected object.
	 */
	private boolean isOperationAllowed(AnnOperationType type) {
		// Operator precedence groups this as (a selected, unlocked target OR a paste) AND the role
		// check, so a paste with no target still passes a null object to isUserInRole.
		AnnEditDesigner currentDesigner = (designer instanceof AnnEditDesigner) ? (AnnEditDesigner) designer : null;
		AnnObject obj = null;
		if (currentDesigner != null)
			obj = currentDesigner.getTargetObject();

		return (obj != null && obj.isSelected() && !isObjectLocked(obj) || type == AnnOperationType.PASTE_OBJECTS)
				&& isUserInRole(type, obj, getContainer());
	}

	/**
	 * Locks the current object.
	 */
	public void lock() {
		AnnContainer container = getContainer();
		if (container == null)
			return;

		if (canLock() && lockEventListeners != null) {
			// The undo step opens before the listeners run, so a cancel can discard it with
			// cancelUndo and return without invalidating.
			beginUndo();

			AnnObject obj = getCurrentEditObject();
			if (obj != null) {
				AnnLockObjectEvent args = new AnnLockObjectEvent(this,obj);
				
				// All listeners run even after one cancels; the final state of the shared event
				// decides the outcome.
				for (AnnLockEventListener listener: lockEventListeners) {
					listener.lock(args);
				}
				if (args.getCancel()) {
					cancelUndo();
					return;
				}

				obj.lock(args.getPassword());
				internalOnAfterObjectChanged2(obj, AnnObjectChangedType.LOCK);
			}
			// The undo step is closed even when there was no edit object to lock.
			endUndo();
			invalidate(LeadRectD.getEmpty());
		}
	}

	/**
	 * Unlocks the current object.
	 */
	public void unlock() {
		AnnContainer container = getContainer();
		if (container == null)
			return;

		if (canUnlock() && unlockListeners != null) {
			// As in lock, the undo step opens before the listeners run so that cancelling can
			// discard it.
			beginUndo();

			AnnObject obj = getCurrentEditObject();
			if (obj != null) {
				AnnLockObjectEvent args = new AnnLockObjectEvent(this,obj);
				
				for (AnnUnlockEventListener listener: unlockListeners) {
					listener.unlock(args);
				}
				if (args.getCancel()) {
					cancelUndo();
					return;
				}
				obj.unlock(args.getPassword());
				internalOnAfterObjectChanged2(obj, AnnObjectChangedType.UNLOCK);

				// Unlike lock, only the unlocked object's area is repainted rather than the total
				// invalid area.
				invalidateObject(obj);
			}
			endUndo();
		}
	}

	/*
	 * Drives interactive annotation editing on the active container. It tracks the current designer
	 * (draw, edit or run) and keeps one undo/redo stack per container, in the same order as the
	 * containers collection, and it notifies several listener lists as objects change. Each capability
	 * check such as canRedo or canRealizeRedaction first requires a designable container and then
	 * looks at the current designer and its target object. Batch commands collect objects, let
	 * before-change listeners veto through internalOnBeforeObjectChanged, apply the change, invalidate
	 * the control area once and then fire after-change notifications. Alignment and resizing commands
	 * pass a private enum value to alignSelection or resizeSelection.
	 */

    /**
     * Rejects a negative capacity through ExceptionHelper, then gives the same capacity to every
     * per-container stack and raises the undo/redo-changed event once; zero is accepted.
     */
    public void setUndoCapacity(int value) {
        if (value < 0) {
            ExceptionHelper.invalidOperationException("Undo capacity must be a value greater than or equal to 0");
        }

        for (UndoRedo undoRedo : this._undoRedos) {
            undoRedo.setCapacity(value);
        }

        this.onUndoRedoChanged(LeadEvent.getEmpty(this));
    }

    /**
     * Wraps a single object in a one-item collection for selectObjects; a null object passes null
     * through rather than an empty collection.
     */
    public void selectObject(AnnObject obj) {
        if (obj != null) {
            AnnObjectCollection objs = new AnnObjectCollection();
            objs.add(obj);
            selectObjects(objs);
        } else {
            selectObjects(null);
        }
    }

    /**
     * Empties a selection object depth-first, always taking the item at index 0, so the loop ends
     * once every child has been removed. Nested selection objects are emptied recursively before
     * they are removed themselves, and only children that report isLocked are added back to the
     * container's children.
     */
    private void ungroupSelection(AnnContainer container, 
                                  AnnSelectionObject selectionObject) {
        while (selectionObject.getSelectedObjects().size() > 0) {
            AnnObject child = selectionObject.getSelectedObjects().get(0);

            AnnSelectionObject selChild = (AnnSelectionObject) (child instanceof AnnSelectionObject ? 
                                                        child :
                                                        null);
            if (selChild != null) {
                ungroupSelection(container, selChild);
            }

            selectionObject.getSelectedObjects().remove(child);

            if (child.isLocked()) {
                container.getChildren().add(child);
            }
        }
    }

    /**
     * Raises an object-modified event only for a non-null, unlocked object; a null or locked child
     * produces no event.
     */
    void internalOnObjectModified2(AnnObject child, AnnObjectChangedType changeType) {
        if (child != null && !child.isLocked()) {
            AnnObjectCollection objs = new AnnObjectCollection();
            objs.add(child);
            this.invokeObjectModified(objs, changeType);
        }
    }

    /**
     * With notify set, the before-change hook can veto the change for this object, and the
     * after-change hook fires only when the encryptor was actually applied. The batch callers pass
     * false and fire one notification for the whole set. The rectangle returned is the empty one
     * created on the first line.
     */
    private LeadRectD applyEncryptTo(AnnObject obj, boolean notify) {
        LeadRectD invalidRect = LeadRectD.getEmpty();

        boolean proceed = true;
        if (notify) {
            proceed = this.internalOnBeforeObjectChanged2(obj, AnnObjectChangedType.APPLY_ENCRYPTOR);
        }

        if (proceed) {
            // An object that is not an AnnEncryptObject is passed to Utils.applyEncrypt as null.
            AnnEncryptObject encryptObj = (AnnEncryptObject) (obj instanceof AnnEncryptObject ? 
                                                                obj :
                                                                null);
            Utils.applyEncrypt(this.automationControl, this.container, encryptObj);
            if (notify) {
                this.internalOnAfterObjectChanged2(obj, AnnObjectChangedType.APPLY_ENCRYPTOR);
            }
        }
        return invalidRect;
    }

    /**
     * Stores on the container the union of the invalidate rectangles of its visible children;
     * hidden children add nothing, so a container with no visible children stores the empty
     * rectangle.
     */
    private void updateTotalInvalidRect(AnnContainer container) {
        if (container == null) {
            return;
        }

        LeadRectD totalInvalidRect = LeadRectD.getEmpty();

        for (AnnObject childObj : container.getChildren()) {
            if (childObj.isVisible()) {
                LeadRectD rect = this.computeInvalidateRect(container, 
                                                            childObj);
                totalInvalidRect = LeadRectD.unionRects(totalInvalidRect, 
                                                        rect);
            }
        }

        container.setTotalObjectsInvalidRect(totalInvalidRect);
    }

    public void alignMiddles() {
        alignSelection(AlignDirection.MIDDLE);
    }

    public void addAfterObjectChangedListener(AnnAfterObjectChangedListener listener)
    {
        if (!afterObjectChangedListeners.contains(listener)) {
            afterObjectChangedListeners.add(listener);
        }
    }

    public void makeSameHeight() {
        resizeSelection(AdjustSize.HEIGHT);
    }

    /**
     * Returns true only with a designable container and an edit designer whose target is unlocked,
     * can rotate, and has rotate thumbs turned on; the first test that fails returns false.
     */
    public boolean canResetRotatePoints() {
        if (!this.isDesignable(this.getContainer())) {
            return false;
        }
        if (designer == null) {
            return false;
        }
        if (!(designer instanceof AnnEditDesigner)) {
            return false;
        }

        if (this.isObjectLocked(editDesigner.getTargetObject())) {
            return false;
        }

        if (!editDesigner.getTargetObject().canRotate()) {
            return false;
        }
        if (!editDesigner.getUseRotateThumbs()) {
            return false;
        }

        return true;
    }

    /**
     * Cancels each container's stack by finding that container's position in containers, which
     * relies on _undoRedos being kept in the same order; a container listed twice maps to the
     * index of its first entry.
     */
    public void cancelUndo() {
        if (this.getContainer() == null) {
            return;
        }

        for (AnnContainer container : containers) {
            this._undoRedos.get(containers.indexOf(container)).cancel();
        }

        this.onUndoRedoChanged(LeadEvent.getEmpty(this));
    }

    /**
     * Checks in order: designable container, an automation control whose data provider can read
     * and write, an edit designer whose target is an AnnRedactionObject, that object not reporting
     * canRestore, not locked, and the user holding the REALIZE_REDACT role for it.
     */
    public boolean canRealizeRedaction() {
        if (!this.isDesignable(this.getContainer())) {
            return false;
        }
        if (automationControl == null) {
            return false;
        }
        if (!Utils.dataProviderCanReadWrite(automationControl)) {
            return false;
        }

        if (designer == null) {
            return false;
        }
        if (!(designer instanceof AnnEditDesigner)) {
            return false;
        }

        AnnRedactionObject redactionObject = (AnnRedactionObject) (editDesigner.getTargetObject() instanceof AnnRedactionObject ? 
                                                                        editDesigner.getTargetObject() :
                                                                        null);
        if (redactionObject == null) {
            return false;
        }
        if (redactionObject.canRestore()) {
            return false;
        }

        if (redactionObject.isLocked()) {
            return false;
        }

        // The role check gets the object and the container so the permission can depend on both.
        if (!isUserInRole(AnnOperationType.REALIZE_REDACT, redactionObject, this.getContainer())) {
            return false;
        }

        return true;
    }

    public AnnContainer getContainer() {
        return this.container;
    }

    /**
     * A null child returns true, meaning no listener was asked and the change may go ahead.
     */
    boolean internalOnBeforeObjectChanged2(AnnObject child, AnnObjectChangedType changeType) {
        if (child != null) {
            AnnObjectCollection objs = new AnnObjectCollection();
            objs.add(child);
            return this.internalOnBeforeObjectChanged(objs, changeType);
        }

        return true;
    }

    public int getUndoCapacity() {
        return this._undoRedo.getCapacity();
    }

    public void makeSameSize() {
        resizeSelection(AdjustSize.BOTH);
    }

    public void alignTops() {
        alignSelection(AlignDirection.TOP);
    }

    /**
     * Runs the optional cancel first, removes runDesignerHandler before calling end, and then
     * clears both designer fields, so the designer-changed event sees no current designer.
     */
    private void endRunDesigner(boolean cancel) {
        if (runDesigner != null) {
            if (cancel) {
                runDesigner.cancel();
            }
            runDesigner.removeRunDesignerListener(runDesignerHandler);
            runDesigner.end();

            designer = runDesigner = null;
            this.onCurrentDesignerChanged(LeadEvent.getEmpty(this));
        }
    }

    /**
     * Works on the target's layer children when the object has a layer, and on the container's
     * top-level children otherwise. Index 0 counts as last: for [a, b, c], target a returns false
     * because it is already last, and target c returns true. A collection of one or fewer items
     * always returns false.
     */
    public boolean canSendToLast() {
        AnnContainer container = this.getContainer();
        if (!this.isDesignable(container)) {
            return false;
        }

        if (designer == null) {
            return false;
        }
        if (!(designer instanceof AnnEditDesigner)) {
            return false;
        }

        AnnObject obj = editDesigner.getTargetObject();
        AnnObjectCollection objs = container.getChildren();

        AnnLayer layer = obj.getLayer();
        if (layer != null) {
            objs = layer.getChildren();
        }

        if (objs.size() <= 1) {
            return false;
        }

        if (this.isObjectLocked(obj)) {
            return false;
        }

        if (objs.indexOf(obj) == 0) {
            return false;
        }

        return true;
    }

    public void removeAfterObjectChangedListener(AnnAfterObjectChangedListener listener)
    {
        if (afterObjectChangedListeners.contains(listener)) {
            afterObjectChangedListeners.remove(listener);
        }
    }

    public void paste() {
        pasteAt(LeadPointD.getEmpty());
    }

    /**
     * Every listener gets the same event instance, in the order the listeners were registered.
     */
    void onBeforeObjectChanged(AnnBeforeObjectChangedEvent e) {
        if (this.beforeObjectChangedListeners != null) {
            for (AnnBeforeObjectChangedListener listener : this.beforeObjectChangedListeners) {
                listener.onBeforeChangedEvent(e);
            }
        }
    }

    public void removeBeforeObjectChangedListener(AnnBeforeObjectChangedListener listener)
    {
        if (beforeObjectChangedListeners.contains(listener)) {
            beforeObjectChangedListeners.remove(listener);
        }
    }

    public AnnAutomationManager getManager() {
        return this.manager;
    }

    /**
     * Needs a designable container and then leaves the rest to the general DELETE_OBJECTS
     * operation check.
     */
    public boolean canDeleteObjects() {
        if (!this.isDesignable(this.getContainer())) {
            return false;
        }

        return this.isOperationAllowed(AnnOperationType.DELETE_OBJECTS);
    }

    public void alignBottoms() {
        alignSelection(AlignDirection.BOTTOM);
    }

    public void alignLefts() {
        alignSelection(AlignDirection.LEFT);
    }

    /**
     * A null or empty collection raises no event.
     */
    public void invokeObjectModified(AnnObjectCollection objs, AnnObjectChangedType changeType) {
        if (objs != null && objs.size() > 0) {
            this.onObjectModified(new AnnObjectModifiedEvent(this, objs, changeType));
        }
    }

    /**
     * Unlike isDesignable, this check ignores the user mode and only needs the container to be
     * visible and enabled.
     */
    private boolean isContainerActive(AnnContainer container) {
        return container != null && container.isVisible() && container.isEnabled();
    }

    /**
     * Asks only the current stack in _undoRedo, never the other containers' stacks.
     */
    public boolean canRedo() {
        if (!this.isDesignable(this.getContainer())) {
            return false;
        }
        return this._undoRedo.canRedo();
    }

    /**
     * Applies to the edit designer's single target with notification on, then invalidates whatever
     * rectangle applyEncryptTo returned.
     */
    public void applyEncryptor() {
        if (this.getContainer() == null) {
            return;
        }

        if (this.canApplyEncryptor()) {
            LeadRectD invalidRect = this.applyEncryptTo(editDesigner.getTargetObject(), true);
            this.automationControl.automationInvalidate(invalidRect);
        }
    }

    /**
     * Every public can-check starts here: null, disabled, hidden or non-DESIGN containers all
     * block editing commands.
     */
    private boolean isDesignable(AnnContainer container) {
        return container != null &&
                container.isEnabled() &&
                container.isVisible() &&
                container.getUserMode() == AnnUserMode.DESIGN;
    }

    /**
     * Rebuilds the event with the current container as its source, so listeners never see this
     * automation object as the sender.
     */
    void onObjectModified(AnnObjectModifiedEvent e) {
        AnnObjectModifiedEvent eve = new AnnObjectModifiedEvent(this.getContainer(), e.getObjects(), e.getChangeType());

        for (AnnObjectModifiedListener listener : objectModifiedListeners) {
            listener.onObjectModified(eve);
        }
    }

    public void alignRights() {
        alignSelection(AlignDirection.RIGHT);
    }

    public void addBeforeObjectChangedListener(AnnBeforeObjectChangedListener listener)
    {
        if (!beforeObjectChangedListeners.contains(listener)) {
            beforeObjectChangedListeners.add(listener);
        }
    }

    public void invokeAfterObjectChanged(AnnObjectCollection objs, AnnObjectChangedType changeType) {
        this.notifyObjectChanged(objs, changeType);
    }

    public void alignCenters() {
        alignSelection(AlignDirection.CENTER);
    }

    public void makeSameWidth() {
        resizeSelection(AdjustSize.WIDTH);
    }

    /**
     * Takes top-level AnnEncryptObjects that can encrypt, plus direct members of selection objects
     * that can encrypt; deeper nested selections are not searched. The whole batch goes through
     * one veto check, each object is applied with notify off, and there is one invalidate and one
     * after-change event. For example, three candidates give one before event, three
     * applyEncryptTo calls and one after event.
     */
    public void applyAllEncryptors() {
        AnnContainer container = this.getContainer();
        if (container == null) {
            return;
        }

        if (canApplyAllEncryptors()) {
            AnnObjectCollection objects = new AnnObjectCollection();
            for (AnnObject childObj : container.getChildren()) {
                // An encrypt object whose canEncrypt is false goes to the else branch, and since
                // it is not a selection object it is skipped.
                if (childObj instanceof AnnEncryptObject && ((AnnEncryptObject) childObj).canEncrypt()) {
                    objects.add(childObj);
                } else {
                    AnnSelectionObject selObj = (childObj instanceof AnnSelectionObject ? 
                                                                        (AnnSelectionObject) childObj :
                                                                        null);
                    if (selObj != null) {
                        for (AnnObject obj : selObj.getSelectedObjects()) {
                            AnnEncryptObject encObj = (AnnEncryptObject) (obj instanceof AnnEncryptObject ? obj : null);
                            if (encObj != null && encObj.canEncrypt()) {
                                objects.add(obj);
                            }
                        }
                    }
                }
            }

            // If any listener vetoes, none of the collected objects change and no invalidate
            // happens.
            if (this.internalOnBeforeObjectChanged(objects, AnnObjectChangedType.APPLY_ENCRYPTOR)) {
                LeadRectD totalInvalidRect = LeadRectD.getEmpty();
                boolean first = true;
                for (AnnObject childObj : objects) {
                    LeadRectD invalidRect = this.applyEncryptTo(childObj, false);
                    // The first rectangle is taken as it is instead of being unioned with the
                    // empty starting value, so the empty start never adds to the total.
                    if (first) {
                        first = false;
                        totalInvalidRect = invalidRect;
                    } else {
                        totalInvalidRect = LeadRectD.unionRects(totalInvalidRect, invalidRect);
                    }
                }
                this.automationControl.automationInvalidate(totalInvalidRect);
                this.invokeAfterObjectChanged(objects, AnnObjectChangedType.APPLY_ENCRYPTOR);
            }
        }
    }

    /**
     * Listeners are called between beginUndo and endUndo, so changes made while they run fall
     * inside that undo bracket. A cancelled event skips the invalidate and both notifications, but
     * endUndo still runs and the bracket is closed.
     */
    public void showObjectProperties() {
        if (this.canShowObjectProperties()) {
            if (automationEventListeners != null) {
                AnnAutomationManager manager = this.getManager();
                AnnAutomationObject autoObj = manager.findObject(editDesigner.getTargetObject());
                AnnAutomationEvent e = new AnnAutomationEvent(this, autoObj);

                this.beginUndo();
                for (AnnAutomationEventListener listener : automationEventListeners) {
                    listener.onAutomationEvent(e);
                }

                if (!e.getCancel()) {
                    // The target is checked for null before invalidating, while the two notify
                    // calls that follow accept null themselves and then do nothing.
                    if (editDesigner.getTargetObject() != null) {
                        this.invalidateObject(editDesigner.getTargetObject());
                    }
                    this.internalOnObjectModified2(editDesigner.getTargetObject(), AnnObjectChangedType.MODIFIED);
                    this.internalOnAfterObjectChanged2(editDesigner.getTargetObject(), AnnObjectChangedType.MODIFIED);
                }
                this.endUndo();
            }
        }
    }

    /**
     * Only has an effect while an object is being drawn and that object is a rubber stamp; a
     * change of stamp type at any other time is ignored.
     */
    void currentRubberStampTypeChanged(AnnRubberStampType stampType) {
        //
        //  Make sure there is an object being drawn
        //
        if (drawDesigner == null) {
            return;
        }
        AnnObject obj = drawDesigner.getTargetObject();
        if (obj == null) {
            return;
        }

        AnnRubberStampObject rubberStamp = (AnnRubberStampObject)(obj instanceof AnnRubberStampObject ? 
                obj : null);

        if (rubberStamp == null) {
            return;
        }

        rubberStamp.setRubberStampType(stampType);
    }

    /**
     * Reads the ObjectType text, maps its namespace prefix to the Java package, loads that class
     * and creates an instance only if it extends AnnObject. An empty type or a class that is not
     * an AnnObject gives null without any event. Whatever object is obtained, including one
     * supplied by a listener, is then filled from the element using default deserialize options.
     */
    private AnnObject readObject(Document xmlDoc, org.w3c.dom.Node elem) {
        String objType = AnnXmlHelper.readStringElement(xmlDoc, "ObjectType", elem, "");

        //
        //  Map the type name's namespace to the Java package name
        //
        objType = objType.replace("Belvira.Annotations", "belvira.annotations");

        AnnObject ob = null;

        if (!Utils.isNullOrEmpty(objType)) {
            try {
                // Passing false loads the class without running its static initializers until
                // AnnActivator creates the instance.
                Class<?> type = Class.forName(objType, false, AnnAutomation.class.getClassLoader());
                if (AnnObject.class.isAssignableFrom(type)) {
                    Object instance = AnnActivator.createInstance(type);
                    ob = (instance instanceof AnnObject) ? (AnnObject) instance : null;
                }
            } catch (Throwable e) {
                // With no serialize listeners registered, the error is swallowed and null is
                // returned. A listener can ask to skip the object, which also returns null, or
                // supply a replacement object to use in its place.
                if (serializeObjectListeners != null && serializeObjectListeners.size() > 0) {
                    AnnSerializeObjectEvent ev = new AnnSerializeObjectEvent(this, objType, null,
                            RasterException.fromThrowable(e));

                    this.onDeserializeObjectError(ev);

                    if (ev.getSkipObject()) {
                        return null;
                    }

                    if (ev.getAnnObject() != null) {
                        ob = ev.getAnnObject();
                    }
                }
            }
        }

        if (ob != null) {
            ob.deserialize(new AnnDeserializeOptions(), elem, xmlDoc);
        }

        return ob;
    }

    /**
     * Returns true only when a context menu is allowed and at least one listener was called; with
     * no listeners it returns false even when a menu is allowed.
     */
    private boolean showContextMenu2() {
        if (this.getContainer() == null) {
            return false;
        }
        boolean canShowContextMenu = this.canShowObjectContextMenu();
        if (canShowContextMenu && contextMenuListeners.size() > 0) {
            AnnAutomationManager manager = this.getManager();
            AnnAutomationObject autoObj = manager.findObject(editDesigner.getTargetObject());
            AnnAutomationEvent e = new AnnAutomationEvent(this, autoObj);

            for (AnnOnShowContextMenuListener listener : contextMenuListeners) {
                listener.onShowContextMenu(e);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the sibling collection the layer belongs to: its parent's layers, or the container's
     * top-level layers when the layer has no parent.
     */
    private AnnLayerCollection getLayerCollection(AnnLayer layer) {
        AnnLayer parentLayer = layer.getParent();
        if (parentLayer != null) {
            return parentLayer.getLayers();
        } else {
            return container.getLayers();
        }
    }

    /**
     * Closes the designers in a fixed order: draw (cancelled first if requested), then edit, then
     * run. With autoEdit on, hasSelectedObjects is also called. A single invalidate with the empty
     * rectangle follows only if at least one of these steps ran.
     */
    private void refreshDesigners(boolean cancel) {
        if (this.getContainer() == null) {
            return;
        }
        boolean bDesignersAreClosed = false;
        if (drawDesigner != null) {
            if (cancel) {
                drawDesigner.cancel();
            }
            finishDraw(true, false);
            bDesignersAreClosed = true;
        }
        if (editDesigner != null) {
            endEdit(true);
            bDesignersAreClosed = true;
        }
        if (runDesigner != null) {
            endRunDesigner(true);
            bDesignersAreClosed = true;
        }
        if (autoEdit) {
            this.hasSelectedObjects();
            bDesignersAreClosed = true;
        }
        if (bDesignersAreClosed) {
            this.invalidate(LeadRectD.getEmpty());
        }
    }

    /**
     * An active draw designer blocks the menu even when designer is otherwise an edit designer.
     */
    public boolean canShowObjectContextMenu() {
        if (!this.isDesignable(this.getContainer())) {
            return false;
        }

        if (drawDesigner != null) {
            return false;
        }

        if (designer == null) {
            return false;
        }
        if (!(designer instanceof AnnEditDesigner)) {
            return false;
        }

        return true;
    }

    /**
     * With deleteObjects set, the layer's objects are taken out of the container's top-level
     * children and lose their layer, child layers are deleted recursively, and the layer leaves
     * its parent. In both modes, a layer with a parent then gives its objects to that parent and
     * is removed from it. A top-level layer only clears each object's layer, and it is removed
     * from the container only when the container is enabled.
     */
    public void deleteLayer(AnnLayer layer,
                            boolean deleteObjects) {
        // A null layer is reported through ExceptionHelper before any of its collections are read.
        if (layer == null) {
            ExceptionHelper.argumentNullException("layer");
        }

        AnnObjectCollection layerObjects = layer.getChildren();
        AnnLayerCollection layers = layer.getLayers();
        AnnLayer parent = layer.getParent();

        if (deleteObjects) {
            AnnObjectCollection parentObjects = container.getChildren();

            if (layerObjects != null && layerObjects.size() > 0) {
                for (AnnObject obj : layerObjects) {
                    if (parentObjects.contains(obj)) {
                        obj.setLayer(null);
                        parentObjects.remove(obj);
                    }
                }
            }

            AnnLayerCollection childrenLayers = layer.getLayers();
            if (childrenLayers != null && childrenLayers.size() > 0) {
                for (AnnLayer childLayer : new ArrayList<AnnLayer>(childrenLayers)) {
                    deleteLayer(childLayer, deleteObjects);
                }
            }

            if (parent != null) {
                parent.getLayers().remove(layer);
            }
        }

        if (parent != null) {
            AnnObjectCollection parentObjects = parent.getChildren();
            AnnLayerCollection parentLayers = parent.getLayers();

            if (parentObjects != null) {
                if (layerObjects != null && layerObjects.size() > 0) {
                    for (AnnObject obj : layerObjects) {
                        obj.setLayer(parent);

                        if (!parentObjects.contains(obj)) {
                            parentObjects.add(obj);
                        }
                    }

                    // Moving child layers up to the parent happens only inside the branch taken
                    // when the layer has objects.
                    for (AnnLayer childrenLayer : layers) {
                        if (!parentLayers.contains(childrenLayer)) {
                            parentLayers.add(childrenLayer);
                        }
                    }
                }
            }
            layer.getChildren().clear();
            parent.getLayers().remove(layer);
        } else {
            if (layerObjects != null && layerObjects.size() > 0) {
                for (AnnObject obj : layerObjects) {
                    obj.setLayer(null);
                }
            }
            // Uses the current container from getContainer, and an unlinked top-level layer stays
            // in a disabled container's list.
            AnnContainer containerX = this.getContainer();
            if (containerX != null && containerX.isEnabled()) {
                containerX.getLayers().remove(layer);
            }
        }
    }

    /**
     * Works like applyAllEncryptors, but collects objects whose canDecrypt is true, reverses their
     * order before applying them, and reports APPLY_DECRYPTOR. The work still goes through
     * applyEncryptTo, which hands each object to Utils.applyEncrypt.
     */
    public void applyAllDecryptors() {
        AnnContainer container = this.getContainer();
        if (container == null) {
            return;
        }

        if (canApplyAllDecryptors()) {
            AnnObjectCollection objects = new AnnObjectCollection();
            for (AnnObject childObj : container.getChildren()) {
                if (childObj instanceof AnnEncryptObject && ((AnnEncryptObject) childObj).canDecrypt()) {
                    objects.add(childObj);
                } else {
                    AnnSelectionObject selObj = (childObj instanceof AnnSelectionObject ? 
                                                                    (AnnSelectionObject) childObj :
                                                                    null);
                    if (selObj != null) {
                        for (AnnObject obj : selObj.getSelectedObjects()) {
                            AnnEncryptObject encObj = (AnnEncryptObject) (obj instanceof AnnEncryptObject ? obj : null);
                            if (encObj != null && encObj.canDecrypt()) {
                                objects.add(obj);
                            }
                        }
                    }
                }
            }

            // After this call the collected objects are applied last to first compared with the
            // order they were collected in.
            reverse(objects);

            if (this.internalOnBeforeObjectChanged(objects, AnnObjectChangedType.APPLY_DECRYPTOR)) {
                LeadRectD totalInvalidRect = LeadRectD.getEmpty();
                boolean first = true;
                for (AnnObject childObj : objects) {
                    LeadRectD invalidRect = this.applyEncryptTo(childObj, false);
                    if (first) {
                        first = false;
                        totalInvalidRect = invalidRect;
                    } else {
                        totalInvalidRect = LeadRectD.unionRects(totalInvalidRect, invalidRect);
                    }
                }
                this.automationControl.automationInvalidate(totalInvalidRect);
                this.invokeAfterObjectChanged(objects, AnnObjectChangedType.APPLY_DECRYPTOR);
            }
        }
    }

    /**
     * Looks at the active layer among its siblings, where index 0 is last. For siblings [L1, L2],
     * active L2 returns true and active L1 returns false; a single sibling or no active layer also
     * returns false.
     */
    public boolean canSendLayerToLast() {
        boolean designable = this.isDesignable(this.getContainer());
        if (!designable) {
            return false;
        }

        AnnLayer layer = container.getActiveLayer();
        if (layer != null) {
            AnnLayerCollection layers = this.getLayerCollection(layer);
            if (layers != null) {
                return (layers.size() > 1 && layers.indexOf(layer) != 0) ;
            }
        }
        return false;
    }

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
	 * @param toLast True to send it to the last position.
	 */
	public void sendLayerToBack(boolean toLast)
	{
		AnnLayer layer = container.getActiveLayer();
		// Same mode choice as bringToFront, using canSendLayerToBack or canSendLayerToLast.
		if (!(canSendLayerToBack() && !toLast || canSendLayerToLast() && toLast))
			return;

		AnnLayerCollection collection = getLayerCollection(layer);
		// The can* checks treat index 0 as the back and the last index as the front, and moving
		// back is done through the collection's bringToFront with toLast.
		if (collection != null)
			collection.bringToFront(layer, toLast);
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
		showContextMenu2();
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

	/**
	 * Resources are held by the rendering engine, so they reach a container through the engine
	 * that draws it. A departing container gives none back: the same engine still draws the
	 * containers that remain, and null resources leave the engine's as they are.
	 */
	private void applyResources(AnnContainer container, AnnResources resources)
	{
		AnnRenderingEngine engine = getManager().getRenderingEngine();
		if (engine == null && automationControl != null)
			engine = automationControl.getRenderingEngine();
		if (engine != null && resources != null)
			engine.setResources(resources);
	}

	// Raises the object-modified event with the change type for the changed objects.
	private void notifyObjectsChanged(AnnObjectCollection objects, AnnObjectChangedType reason)
	{
		invokeObjectModified(objects, reason);
	}

	// The automation is read-only while the object being edited is locked.
	private boolean isReadOnly()
	{
		return editDesigner != null && isObjectLocked(editDesigner.getTargetObject());
	}

	private boolean isEditingDisabled()
	{
		return false;
	}

}
