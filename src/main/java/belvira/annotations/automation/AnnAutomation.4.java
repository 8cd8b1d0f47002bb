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
package belvira.annotations.automation;
import java.util.ArrayList;
import belvira.LeadEvent;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.designers.AnnCrossProductEditDesigner;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.designers.AnnPolylineEditDesigner;
import belvira.annotations.designers.AnnRunDesigner;
import belvira.annotations.designers.AnnSelectionEditDesigner;
import belvira.annotations.designers.AnnTextEditDesigner;
import belvira.annotations.engine.AnnActivator;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnEditContentEvent;
import belvira.annotations.engine.AnnEditContentListener;
import belvira.annotations.engine.AnnEditDesignerOperation;
import belvira.annotations.engine.AnnEditTextEvent;
import belvira.annotations.engine.AnnEditTextListener;
import belvira.annotations.engine.AnnEventListener;
import belvira.annotations.engine.AnnLabel;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollection;
import belvira.annotations.engine.AnnOperationType;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnToolTipEvent;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.IAnnThumbStyle;
import belvira.annotations.engine.Utils;

/**
 * The listener lists are plain ArrayLists walked with for-each while firing, so a callback must
 * not add or remove listeners on the list being fired, or the loop throws
 * ConcurrentModificationException.
 */
public class AnnAutomation {//NOPMD
	
	
	private ArrayList<AnnEditTextListener> editTextListeners = new ArrayList<AnnEditTextListener>();
	private ArrayList<AnnEditContentListener> editContentListeners = new ArrayList<AnnEditContentListener>();
	private ArrayList<AnnEventListener> designerChangedListeners = new ArrayList<AnnEventListener>();
	private ArrayList<AnnSetCursorListener> cursorListeners = new ArrayList<AnnSetCursorListener>();
	private ArrayList<AnnEventListener> pointerListeners = new ArrayList<AnnEventListener>();
	private ArrayList<AnnToolTiptListener> toolTipListeners = new ArrayList<AnnToolTiptListener>();
	private IAnnAutomationControl automationControl;
	/**
	 * Last object a tooltip was raised for. Repeated moves over the same object raise no new
	 * tooltip, and the field is cleared when the pointer leaves all objects.
	 */
	private AnnObject lastToolTipObject = null;
	/**
	 * Clone of the latest move event, taken before any early return. Cursor events receive this
	 * copy, so later changes to the caller's event object don't reach them.
	 */
	private AnnPointerEvent lastPointerEvent = null;
	private ArrayList<AnnEventListener> currentDesignerListeners = new ArrayList<AnnEventListener>();
	/**
	 * Stays false until the first draw designer starts, so applyLabelTemplate does nothing before
	 * that.
	 */
	private boolean labelsEnabled = false;

	/**
	 * Added to every edit designer this class creates, so content edits reach fireEditContent and
	 * its listeners.
	 */
	private AnnEditContentListener editContentForwarder = new AnnEditContentListener() {
		public void onEditContent(AnnEditContentEvent event) {
			fireEditContent(event);
		}
	};

	/**
	 * Added only to text edit designers, passing their text edits to fireEditText.
	 */
	private AnnEditTextListener editTextForwarder = new AnnEditTextListener() {

		@Override
		public void onEditText(AnnEditTextEvent event) {
			fireEditText(event);
		}
	};

	private AnnDrawDesigner drawDesigner;
	private AnnRunDesigner runDesigner;
	private AnnEditDesigner editDesigner;
	/**
	 * Designer that now receives pointer input. It is the same instance as drawDesigner or
	 * editDesigner, whichever was started last.
	 */
	private AnnDesigner designer;
    private boolean autoEdit;
    private boolean active2;
    private AnnContainer container;

	/**
	 * Called when the manager's current object changes. It may cancel the open designer and then
	 * start a draw designer for the new current object id.
	 */
	void currentObjectChanged() {
    	AnnContainer container = getContainer();
    	if (container == null || !container.isEnabled()) return;
    	
    	boolean destroyEdit = false;
    	if (getManager().getCurrentObjectId() == -1) {
    		AnnAutomationObject annObject = getManager().findObjectById(-1);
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
			int defaultContainer = getDefaultCurrentObjectId();
			if (getManager().getCurrentObjectId() != defaultContainer)
				getManager().setCurrentObjectId(defaultContainer);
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
				nextObject = (AnnObject)automationObject.getObjectTemplate().clone();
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
		lastPointerEvent = (event != null) ? (AnnPointerEvent)event.clone() : null;
		if (getManager().getUserMode() == AnnUserMode.RENDER) return;

		boolean fireCursorActive = cursorListeners.size() > 0 && pointerListeners.size() > 0;
		boolean toolTipActive = getManager().getEnableToolTip() && toolTipListeners.size() > 0;
		AnnObject[] hitObjects = null;
		LeadPointD mappedPoint = (LeadPointD)event.getLocation().clone();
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
								AnnObject hotObject = targetObject;
								fireSetCursor(hotObject.getId(),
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
			args.setHandled(designer.onPointerDoubleTap(container, (AnnPointerEvent)args.clone()));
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

	/**
	 * Add and remove use reference checks on this list, so removing a listener that is not present
	 * does nothing.
	 */
	private ArrayList<AnnEventListener> afterUndoRedoListeners = new ArrayList<AnnEventListener>();

    public void removeAfterUndoRedoListener(AnnEventListener listener) {
    	if (afterUndoRedoListeners.contains(listener))
			afterUndoRedoListeners.remove(listener);    	
    }
    
}
