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
package belvira.annotations.automation;
import java.util.ArrayList;
import belvira.LeadEvent;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.designers.AnnRunDesigner;
import belvira.annotations.engine.AnnActivator;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnEncryptObject;
import belvira.annotations.engine.AnnGroupsRoles;
import belvira.annotations.engine.AnnLayer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollection;
import belvira.annotations.engine.AnnOperationInfoEvent;
import belvira.annotations.engine.AnnOperationType;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnTextPointerObject;
import belvira.annotations.engine.AnnUnlockEventListener;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.Utils;

public class AnnAutomation {
	private IAnnAutomationControl automationControl;
	private AnnDrawDesigner drawDesigner;
	private AnnRunDesigner runDesigner;
	private AnnEditDesigner editDesigner;
	/**
	 * Holds whichever designer is current; predicates test it with instanceof AnnEditDesigner
	 * before they read editDesigner's target.
	 */
	private AnnDesigner designer;
	private AnnAutomationManager manager;
	private AnnContainer container;
	/**
	 * Cleared only around the second cancel() in selectObjects and set back straight after it.
	 */
	private boolean enabled = true;
	private ArrayList<AnnUnlockEventListener> unlockListeners = new ArrayList<>();
	private boolean optionEnabled = true;
	/**
	 * Called in the order they were added, by onAfterObjectChanged.
	 */
	private ArrayList<AnnAfterObjectChangedListener> afterObjectChangedListeners = new ArrayList<>();
	
	/**
	 * Chooses which axes resizeSelection scales to match the alignment target.
	 */
	private enum AdjustSize {
		WIDTH, HEIGHT, BOTH
	}
	
	private enum AlignDirection {
		LEFT, CENTER, RIGHT, TOP, MIDDLE, BOTTOM
	}
	
	/**
	 * True only in design mode with at least two selected objects that all share the first
	 * object's non-empty group name; for group names "A", "A", "B" the third mismatch gives false.
	 */
	public boolean canUngroup() {		
		AnnContainer aContainer = this.getContainer();
		boolean bCanUnG = false;
		if (aContainer == null || aContainer.getUserMode() != AnnUserMode.DESIGN)
			return false;
		
		AnnObjectCollection aObjs = aContainer.getSelectionObject().getSelectedObjects();
		if (aObjs == null || aObjs.size() <= 1)
			return false;
		
		String groupName = aObjs.get(0).getGroupName();

		if (!Utils.isNullOrEmpty(groupName)) {
			bCanUnG = true;
			for (int n = 1; n < aObjs.size(); n ++) {
				// A mismatch does not stop the loop; later matches cannot set the flag back to
				// true.
				if (!Utils.compare(aObjs.get(n).getGroupName(), groupName, true))
					bCanUnG = false;
			}
		}
		return bCanUnG;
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
			if (obj == last || obj.getId() == -21 || obj.getId() == -32)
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
		runDesigner.addRunDesignerListener(runDesignerListener);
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
	 * an AnnEncryptObject that can encrypt, and then passes the role check with RESTORE_REDACT.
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
		
		AnnEncryptObject tagetObj2 = (AnnEncryptObject)editDesigner.getTargetObject();
		if (tagetObj2 == null || !tagetObj2.canEncrypt())
			return false;
		return isUserInRole(AnnOperationType.RESTORE_REDACT, tagetObj2, getContainer());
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
		
		if (!internalOnBeforeObjectChanged(objs, AnnObjectChangedType.DELETED))
			return;
		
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
}
