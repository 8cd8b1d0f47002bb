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
package belvira.annotations.automation;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import belvira.LeadEvent;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.RasterException;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.designers.AnnSelectionEditDesigner;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerCollection;
import belvira.annotations.engine.AnnEncryptObject;
import belvira.annotations.engine.AnnEventListener;
import belvira.annotations.engine.AnnLockEventListener;
import belvira.annotations.engine.AnnLockObjectEvent;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollection;
import belvira.annotations.engine.AnnOperationType;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnSerializeOptions;
import belvira.annotations.engine.AnnTextPointerObject;
import belvira.annotations.engine.AnnTextRollupObject;
import belvira.annotations.engine.AnnUnlockEventListener;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.AnnXmlHelper;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AnnAutomation {
	/**
	 * _undoRedo is the single history that canUndo reads; _undoRedos holds one history per
	 * container, looked up by that container's index in containers, so the two lists must keep the
	 * same order and length.
	 */
	UndoRedo _undoRedo;
	List<UndoRedo> _undoRedos;

	/**
	 * Every registered listener receives the same AnnLockObjectEvent in lock() or unlock(), so any
	 * of them can cancel it or set the password that is then applied.
	 */
	private ArrayList<AnnLockEventListener> lockEventListeners = new ArrayList<AnnLockEventListener>();
	private ArrayList<AnnUnlockEventListener>unlockListeners = new ArrayList<AnnUnlockEventListener>();
	private ArrayList<AnnEventListener> eventListeners = new ArrayList<AnnEventListener>();

	/**
	 * designer is the active designer; the can… queries test its type but read the target object
	 * from editDesigner, so both fields must refer to the same edit session.
	 */
	private AnnDesigner designer;
	private AnnDrawDesigner drawDesigner;
	private AnnEditDesigner editDesigner;

	/**
	 * Redaction queries need this control to be non-null and its data provider to allow reading
	 * and writing.
	 */
	private IAnnAutomationControl automationControl;	

	private boolean enabled = true;
    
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
	 * The order of containers fixes which _undoRedos entry belongs to each container.
	 */
	private AnnContainerCollection containers = new AnnContainerCollection();
    
	private AnnContainer container;
	
	private AnnAutomationManager manager;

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
			
		// The object is locked with the manager's realize password only when that password is
		// non-null and non-empty.
		if (getManager().getRedactionRealizePassword() != null &&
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
					if (obj.getId() == -13) {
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
				AnnObject copiedObject = (AnnObject)designer2.getTargetObject().clone();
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
					callback.setClipboardData(this,type, xml);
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

}
