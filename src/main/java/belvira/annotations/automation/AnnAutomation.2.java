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
package belvira.annotations.automation;
import java.util.ArrayList;
import java.util.List;
import belvira.LeadEvent;
import belvira.LeadPointD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.designers.AnnRunDesigner;
import belvira.annotations.designers.AnnSelectionEditDesigner;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerCollection;
import belvira.annotations.engine.AnnDrawDesignerListener;
import belvira.annotations.engine.AnnEditContentListener;
import belvira.annotations.engine.AnnEditDesignerListener;
import belvira.annotations.engine.AnnEditTextListener;
import belvira.annotations.engine.AnnEventListener;
import belvira.annotations.engine.AnnLabel;
import belvira.annotations.engine.AnnLockEventListener;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollectionEvent;
import belvira.annotations.engine.AnnObjectCollectionListener;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnRunDesignerListener;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnUnlockEventListener;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.Utils;

public class AnnAutomation {
	
	// Members

	private IAnnAutomationControl automationControl;
	private AnnDrawDesigner drawDesigner;
	private AnnRunDesigner runDesigner;
	private AnnEditDesigner editDesigner;
	/**
	 * Set to the edit designer when a press lands on an object or a rotate thumb, and cleared to
	 * null when a single edit is turned into a multi-selection.
	 */
	private AnnDesigner activeDesigner;
	/**
	 * Undo history of the active container, picked from _undoRedos by the container's index in
	 * containers, so both lists must keep the same order.
	 */
	UndoRedo _undoRedo;
	/**
	 * Holds one history per container; initialization creates the first one, constructed with 10.
	 */
	List<UndoRedo> _undoRedos;
	private AnnAutomationManager manager;
	/**
	 * Set to true once a press on empty space has been passed to the draw designer.
	 */
	private boolean drawStarted;
	private AnnContainer container;
	/**
	 * Cleared only around the endEdit call that comes before starting an edit on a different
	 * single object, and set back to true right after it.
	 */
	private boolean endEditNotifications = true;
	private boolean enableDragDrop = false;
	/**
	 * Replaced by a new collection during initialization when a control is supplied; the
	 * replacement gets containersChangedListener before its first container is added.
	 */
	private AnnContainerCollection containers = new AnnContainerCollection();
	/**
	 * Each listener list is owned by this automation and fired in registration order. Add methods
	 * skip a listener that is already present, and remove methods skip one that is absent.
	 */
	private ArrayList<AnnObjectModifiedListener> objectModifiedListeners = new ArrayList<>();
	private ArrayList<AnnDragDropListener> dragDropListeners = new ArrayList<>();
	private ArrayList<AnnLockEventListener> lockEventListeners = new ArrayList<>();
	private ArrayList<AnnUnlockEventListener> unlockListeners = new ArrayList<>();
	private ArrayList<AnnEditTextListener> editTextListeners = new ArrayList<>();
	private ArrayList<AnnEditContentListener> editContentListeners = new ArrayList<>();
	private ArrayList<AnnEventListener> eventListeners = new ArrayList<>();
	private ArrayList<AnnDrawDesignerListener> drawDesignerListeners = new ArrayList<>();
	private ArrayList<AnnEditDesignerListener> editDesignerListeners = new ArrayList<>();
	private ArrayList<AnnRunDesignerListener> runDesignerListeners = new ArrayList<>();
	/**
	 * Filled through the SelectedObjectsChanged methods. Pointer-down notifies these listeners
	 * with an empty event when starting an edit designer on a newly hit object fails.
	 */
	private ArrayList<AnnEventListener> designerChangedListeners = new ArrayList<>();
	private ArrayList<AnnOnShowContextMenuListener> contextMenuListeners = new ArrayList<>();
	private ArrayList<AnnAutomationEventListener> automationEventListeners = new ArrayList<>();
	private ArrayList<AnnSetCursorListener> cursorListeners = new ArrayList<>();
	/**
	 * Emptied through removeRestoreCursorsListener.
	 */
	private ArrayList<AnnEventListener> pointerListeners = new ArrayList<>();
	private ArrayList<AnnToolTiptListener> toolTipListeners = new ArrayList<>();
	/**
	 * Forwards the object carried by each collection change to processCollectionObject.
	 */
	private AnnObjectCollectionListener objectCollectionListener = new AnnObjectCollectionListener() {
		@Override
		public void onObjectCollection(AnnObjectCollectionEvent event) {
			AnnAutomation.this.processCollectionObject(event.getObject());
		}
	};
	/**
	 * Clone of the latest pointer-down event, or null, passed later to fireSetCursor so that
	 * changes the caller makes to its own event object do not reach it.
	 */
	private AnnPointerEvent lastPointerEvent = null;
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
			(_undoRedos = new ArrayList<>()).add(new UndoRedo(10));
			_undoRedo = _undoRedos.get(0);
			this.container = newContainer;
			automationControl = control;
			// The listener is attached before the add, so the addition of the first container is
			// reported to it.
			containers.addCollectionChangedListener(containersChangedListener);
			containers.add(newContainer);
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
	private void fireDragDrop(AnnDragDropEvent event) {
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
							if (currentObjectId != -1 && targetObject != null) {
								applyLabelTemplate(object, targetObject);
								AnnObject finalTargetObject = drawDesigner.getFinalTargetObject();
								if (finalTargetObject != targetObject
										&& finalTargetObject.getLabels().containsKey("AnnObjectName")
										&& targetObject.getLabels().containsKey("AnnObjectName")) {
									((AnnLabel) finalTargetObject.getLabels().get("AnnObjectName"))
											.setText(((AnnLabel) targetObject.getLabels().get("AnnObjectName"))
											.getText());
									((AnnLabel) finalTargetObject.getLabels().get("AnnObjectName")).setVisible(true);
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
								if (!editing && getManager().getCurrentObjectId() == -1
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
						if ((getManager().getCurrentObjectId() != -1 || !skipSelectionDraw()) && !isMultiSelectModifierPressed()) {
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

}
