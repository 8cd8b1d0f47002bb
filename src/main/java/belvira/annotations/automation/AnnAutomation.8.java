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
package belvira.annotations.automation;
import java.util.ArrayList;
import java.util.List;
import belvira.LeadEvent;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.RasterException;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnDrawDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.designers.AnnRunDesigner;
import belvira.annotations.engine.AnnActivator;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerCollection;
import belvira.annotations.engine.AnnDeserializeOptions;
import belvira.annotations.engine.AnnEncryptObject;
import belvira.annotations.engine.AnnLayer;
import belvira.annotations.engine.AnnLayerCollection;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollection;
import belvira.annotations.engine.AnnOperationType;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.annotations.engine.AnnRubberStampObject;
import belvira.annotations.engine.AnnRubberStampType;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnSerializeObjectEvent;
import belvira.annotations.engine.AnnSerializeObjectListener;
import belvira.annotations.engine.AnnUnlockEventListener;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.AnnXmlHelper;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.Utils;

import org.w3c.dom.Document;

public class AnnAutomation {

    /**
     * Tells resizeSelection which dimension to make equal across the selection: WIDTH, HEIGHT or
     * BOTH.
     */
    private enum AdjustSize {
        WIDTH,
        HEIGHT,
        BOTH
    }

    /**
     * Tells alignSelection which edge or center line to line the selection up on; LEFT, CENTER and
     * RIGHT are horizontal, and TOP, MIDDLE and BOTTOM are vertical.
     */
    private enum AlignDirection {
        LEFT,
        CENTER,
        RIGHT,
        TOP,
        MIDDLE,
        BOTTOM
    }

    /**
     * Stack for the current container; getUndoCapacity and canRedo read only this one, not the
     * per-container list in _undoRedos.
     */
    UndoRedo _undoRedo;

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

    private ArrayList<AnnObjectModifiedListener> objectModifiedListeners = new ArrayList<AnnObjectModifiedListener>();

    private boolean enabled = true;

    private AnnContainerCollection containers = new AnnContainerCollection();

    private IAnnAutomationControl automationControl;

    private ArrayList<AnnUnlockEventListener> unlockListeners = new ArrayList<AnnUnlockEventListener>();

    private ArrayList<AnnOnShowContextMenuListener> contextMenuListeners = new ArrayList<AnnOnShowContextMenuListener>();

    private ArrayList<AnnAutomationEventListener> automationEventListeners = new ArrayList<AnnAutomationEventListener>();

    private ArrayList<AnnSerializeObjectListener> serializeObjectListeners = new ArrayList<AnnSerializeObjectListener>();

    /**
     * Kept alongside designer; the checks below test designer for AnnEditDesigner and then read
     * the target from editDesigner, so both fields must point to the same edit designer while
     * editing.
     */
    private AnnEditDesigner editDesigner;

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

    /**
     * Adding a listener that is already registered does nothing, so each listener receives each
     * event at most once.
     */
    private ArrayList<AnnAfterObjectChangedListener> afterObjectChangedListeners = new ArrayList<AnnAfterObjectChangedListener>();

    public void addAfterObjectChangedListener(AnnAfterObjectChangedListener listener)
    {
        if (!afterObjectChangedListeners.contains(listener)) {
            afterObjectChangedListeners.add(listener);
        }
    }

    public void makeSameHeight() {
        resizeSelection(AdjustSize.HEIGHT);
    }

    private boolean autoEdit;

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

    private boolean active = true;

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
    private AnnDesigner designer;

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

    private AnnContainer container;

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
        resizeSelection(AdjustSize.HEIGHT);
    }

    public void alignTops() {
        alignSelection(AlignDirection.TOP);
    }

    private AnnRunDesigner runDesigner;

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
     * One stack per entry of containers, in the same order; cancelUndo and setUndoCapacity go
     * through this list.
     */
    List<UndoRedo> _undoRedos;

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

    private ArrayList<AnnBeforeObjectChangedListener> beforeObjectChangedListeners = new ArrayList<AnnBeforeObjectChangedListener>();

    public void removeBeforeObjectChangedListener(AnnBeforeObjectChangedListener listener)
    {
        if (beforeObjectChangedListeners.contains(listener)) {
            beforeObjectChangedListeners.remove(listener);
        }
    }

    private AnnAutomationManager manager;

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
                    AnnSelectionObject selObj = (AnnSelectionObject) (childObj instanceof AnnSelectionObject ? 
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
    private AnnDrawDesigner drawDesigner;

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
            return ((AnnContainer) container).getLayers();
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
            AnnObjectCollection parentObjects = ((AnnContainer)container).getChildren();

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
                for (AnnLayer childLayer : childrenLayers) {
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
                    AnnSelectionObject selObj = (AnnSelectionObject) (childObj instanceof AnnSelectionObject ? 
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
            this.reverseObjects(objects);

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
}// end class
