/*
 * Binds annotation containers to an automation control so that pointer input on the control
 * reaches the current designer (draw, edit or run) and changes to objects get repainted. Attaching
 * registers this automation's listeners on the active container and the control, and detaching
 * removes the same set. Resolution mapping, invalidation and renderer bookkeeping all go through
 * the active container's mapper and the rendering engine chosen by resolveRenderingEngine. Draw
 * and edit sessions keep their own designer fields beside the current designer, and finishDraw and
 * endEdit must clear them and unhook their forwarders before a new session starts.
 */
package belvira.annotations.automation;
import java.util.ArrayList;
import java.util.HashMap;

import belvira.InvalidOperationException;
import belvira.LeadEvent;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.designers.AnnRunDesigner;
import belvira.annotations.designers.AnnTextEditDesigner;
import belvira.annotations.engine.AnnAutomationControlGetContainersCallback;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerCollection;
import belvira.annotations.engine.AnnEditContentEvent;
import belvira.annotations.engine.AnnEditContentListener;
import belvira.annotations.engine.AnnEditTextEvent;
import belvira.annotations.engine.AnnEditTextListener;
import belvira.annotations.engine.AnnEventListener;
import belvira.annotations.engine.AnnLabel;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollectionEvent;
import belvira.annotations.engine.AnnObjectCollectionListener;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnRunDesignerListener;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.AnnUnlockEventListener;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.Utils;

public class AnnAutomation {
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
	private AnnEditDesigner editDesigner;
	private AnnDesigner designer;
	/**
	 * Assigned by attachContainer, either taken from the caller's undo state or newly built with
	 * 10.
	 */
	UndoRedo _undoRedo;
	private AnnAutomationManager manager;

	private boolean autoEdit;
	/**
	 * While false, invalidate pushes the control's current transform into the active container's
	 * mapper before each repaint.
	 */
	private boolean active2;

	private AnnContainer container;

	/**
	 * Reset to false on every pointer-up that reaches the body of the handler.
	 */
	private boolean labelsEnabled = false;

	/**
	 * Only gates the designer-changed notifications raised by endEdit.
	 */
	private boolean enabled = true;
	
	/**
	 * Holds every container attached to this automation; attachContainer replaces its contents
	 * with a single container.
	 */
	private AnnContainerCollection containers = new AnnContainerCollection();
	/**
	 * Hands the control the live collection rather than a copy, so later changes are visible to
	 * it; installed on attach and replaced with null on detach.
	 */
	private AnnAutomationControlGetContainersCallback containersCallback = new AnnAutomationControlGetContainersCallback() {
			
		@Override
		public AnnContainerCollection getContainers() {
			return containers;
		}
	};
	
	private ArrayList<AnnUnlockEventListener> unlockListeners = new ArrayList<AnnUnlockEventListener>();
	
	private ArrayList<AnnRunDesignerListener> runDesignerListeners = new ArrayList<AnnRunDesignerListener>();
	private ArrayList<AnnEventListener> designerChangedListeners = new ArrayList<AnnEventListener>();
	
	/**
	 * Nesting depth of BeginUpdateContainers/EndUpdateContainers; the transform handler runs only
	 * when the depth falls back to zero.
	 */
	private int updateDepth = 0;
	
	private ArrayList<AnnEventListener> activeContainerListeners = new ArrayList<AnnEventListener>();

	/**
	 * Registered as the active container's object-removed listener, so every removal also clears
	 * layer membership and renderer state through removeObject.
	 */
	private AnnObjectCollectionListener objectCollectionListener = new AnnObjectCollectionListener() {

		@Override
		public void onObjectCollection(AnnObjectCollectionEvent event) {
			removeObject(event.getObject());
		}
	};
	
	/**
	 * Remaps only the active container, passing index -1 so the control reports its overall
	 * resolution rather than a per-container one.
	 */
	private AnnEventListener sizeChangedListener = new AnnEventListener() {
		
		@Override
		public void onAnnEvent(LeadEvent event) {
			if (container == null)
				return;
			
			mapResolutions2(container, -1);
		}
	};
	/**
	 * A DPI mode change can alter every container's mapping, so all of them are remapped, not just
	 * the active one.
	 */
	private AnnEventListener useDpiChangedListener = new AnnEventListener() {
		
		@Override
		public void onAnnEvent(LeadEvent event) {
			updateContainers();
		}
	};

	private int defaultCurrentObjectId = -1;
	
	/**
	 * Holds a clone, so later changes to the original event object do not alter the stored copy.
	 */
	private AnnPointerEvent lastPointerEvent = null;
	
	private boolean active = true;

	/**
	 * When true, a pointer-up on empty space no longer ends the current edit.
	 */
	private boolean skipDeselect = false;
	
	/**
	 * Registered on the edit designer so its content-edit requests are raised again as this
	 * automation's events; endEdit removes it.
	 */
	private AnnEditContentListener editContentForwarder = new AnnEditContentListener() {
		@Override
		public void onEditContent(AnnEditContentEvent event) {
			fireEditContent(event);
		}
	};

	/**
	 * Text-edit counterpart of the content forwarder; it is only hooked to AnnTextEditDesigner
	 * instances.
	 */
	private AnnEditTextListener editTextForwarder = new AnnEditTextListener() {
		@Override
		public void onEditText(AnnEditTextEvent event) {
			fireEditText(event);
		}
	};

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
			setControlAutomation(control, this);
			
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
				
				AnnLabel _label = (AnnLabel)getCurrentEditObject().getLabels().get("AnnObjectName");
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
			// Either restarts drawing with the manager's current object id or finishes the draw.
			// When objects are not edited after drawing, a new draw session is started at once so
			// the next shape can be drawn.
			if (!shouldEndEditBeforeDraw())
				startDrawDesigner(getManager().getCurrentObjectId());
			else
				finishDraw(true, false);

			if (!getManager().getEditObjectAfterDraw()) {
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
			_undoRedo = state.getUndoRedo();
		else
			_undoRedo = new UndoRedo(10);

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
				if(!skipPostDraw && container != null && targetObject.getId() != -1 && targetObject.getPoints().size() > 0) {
					if (this.designer instanceof AnnDrawDesigner)
						this.designer = null;

					if (getManager().getEditContentAfterDraw() && targetObject.getSupportsContent())
						fireEditContent(new AnnEditContentEvent(drawDesigner, targetObject, this.container.getMapper().rectFromContainerCoordinates(targetObject.getBounds(), targetObject.getFixedStateOperations())));

					if (getManager().getEditTextAfterDraw()) {
						AnnTextObject textObj = (targetObject instanceof AnnTextObject) ? (AnnTextObject)targetObject : null;
						if (textObj != null && textObj.getId() != -16)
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

}
