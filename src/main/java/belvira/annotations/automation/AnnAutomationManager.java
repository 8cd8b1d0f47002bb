package belvira.annotations.automation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import belvira.LeadEvent;
import belvira.LeadRectD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;
import belvira.annotations.designers.AnnCrossProductDrawDesigner;
import belvira.annotations.designers.AnnCrossProductEditDesigner;
import belvira.annotations.designers.AnnDesigner;
import belvira.annotations.designers.AnnEditDesigner;
import belvira.annotations.designers.AnnFreehandDrawDesigner;
import belvira.annotations.designers.AnnLineDrawDesigner;
import belvira.annotations.designers.AnnPointDrawDesigner;
import belvira.annotations.designers.AnnPointEditDesigner;
import belvira.annotations.designers.AnnPolylineDrawDesigner;
import belvira.annotations.designers.AnnPolylineEditDesigner;
import belvira.annotations.designers.AnnProtractorDrawDesigner;
import belvira.annotations.designers.AnnRectangleDrawDesigner;
import belvira.annotations.designers.AnnRectangleEditDesigner;
import belvira.annotations.designers.AnnRunDesigner;
import belvira.annotations.designers.AnnSelectionEditDesigner;
import belvira.annotations.designers.AnnStickyNoteDrawDesigner;
import belvira.annotations.designers.AnnTextEditDesigner;
import belvira.annotations.designers.AnnTextPointerDrawDesigner;
import belvira.annotations.designers.AnnTextPointerEditDesigner;
import belvira.annotations.designers.AnnTextReviewDrawDesigner;
import belvira.annotations.designers.AnnTextReviewEditDesigner;
import belvira.annotations.designers.AnnTextRollupRunDesigner;
import belvira.annotations.engine.AnnAudioObject;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnCrossProductObject;
import belvira.annotations.engine.AnnCurveObject;
import belvira.annotations.engine.AnnEllipseObject;
import belvira.annotations.engine.AnnEncryptObject;
import belvira.annotations.engine.AnnEventListener;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnFreehandHotspotObject;
import belvira.annotations.engine.AnnGroupsRoles;
import belvira.annotations.engine.AnnHiliteObject;
import belvira.annotations.engine.AnnHitTestBehavior;
import belvira.annotations.engine.AnnHotspotObject;
import belvira.annotations.engine.AnnImageObject;
import belvira.annotations.engine.AnnKeys;
import belvira.annotations.engine.AnnMediaObject;
import belvira.annotations.engine.AnnNoteObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointObject;
import belvira.annotations.engine.AnnPolyRulerObject;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.AnnProtractorObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnRubberStampObject;
import belvira.annotations.engine.AnnRubberStampType;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnSnapToGridOptions;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStampObject;
import belvira.annotations.engine.AnnStickyNoteObject;
import belvira.annotations.engine.AnnStrokeAlignment;
import belvira.annotations.engine.AnnTextHiliteObject;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.AnnTextPointerObject;
import belvira.annotations.engine.AnnTextRedactionObject;
import belvira.annotations.engine.AnnTextRollupObject;
import belvira.annotations.engine.AnnTextStrikeoutObject;
import belvira.annotations.engine.AnnTextUnderlineObject;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

/**
 * The AnnAutomationManager class is used to manage the automation elements.
 * 
 */
public class AnnAutomationManager {
	
	/**
	 * Creates a new manager that uses the given rendering engine.
	 */
	public static AnnAutomationManager create(AnnRenderingEngine engine) {
		// The constructor may throw when annotations support is locked.
		AnnAutomationManager res = new AnnAutomationManager();
		res.setRenderingEngine(engine);
		return res;
	}
	
	/**
	 * Defines the rendering engine that is used to draw the annotations objects.
	 */
	public void setRenderingEngine(AnnRenderingEngine value) {
		renderingEngine = value;
		
		// Every automation with a control receives the engine, null included. Snap options are
		// pushed only to a non-null engine.
		for (AnnAutomation a : this.getAutomations()) {
			if (a != null && a.getAutomationControl() != null) {
				Utils.setRenderingEngine(a.getAutomationControl(), this.renderingEngine);
			}
		}
		
		if (renderingEngine != null)
			renderingEngine.setSnapToGridOptions(this.getSnapToGridOptions());
	}
	
	/**
	 * Gets a value that determines if each object is editable when it is drawn.
	 */
	public boolean getEditObjectAfterDraw() {
		return editObjectAfterDraw;
	}
	
	/**
	 * Sets a value that determines if each object is editable when it is drawn.
	 */
	public void setEditObjectAfterDraw(boolean value) {
		editObjectAfterDraw = value;
	}
	
	/**
	 * Gets a value that determines if each object's content is editable when it is drawn.
	 */
	public boolean getEditContentAfterDraw() {
		return editContentAfterDraw;
	}
	
	/**
	 * Sets a value that determines if each object's content is editable when it is drawn.
	 */
	public void setEditContentAfterDraw(boolean value) {
		editContentAfterDraw = value;
	}
	
	/**
	 * Gets a value that determines if each object's text is editable when it is drawn.
	 */
	public boolean getEditTextAfterDraw() {
		return editTextAfterDraw;
	}
	
	/**
	 * Sets a value that determines if each object's text is editable when it is drawn.
	 */
	public void setEditTextAfterDraw(boolean value) {
		editTextAfterDraw = value;
	}
	
	/**
	 * Sets a value that determines whether objects are restricted to the boundaries of their container.
	 */
	public void setRestrictDesigners(boolean value) {
		// Only the first active automation is updated. Turning the flag on clamps the selection
		// object and every child of each container to that container, then invalidates it. Turning
		// it off only updates the current designer and leaves objects where they are.
		if (restrictDesigners == value)
			return;
		
		restrictDesigners = value;
		
		if (this.getActiveAutomation() == null) {
			return;
		}
		
		AnnDesigner designer = this.getActiveAutomation().getCurrentDesigner();
		if (designer != null) {
			designer.setRestrictDesigners(restrictDesigners);
		}
		
		if (restrictDesigners) {
			Iterator<AnnContainer> conIterator = this.getActiveAutomation().getContainers().iterator();
			while (conIterator.hasNext()) {
				AnnContainer container = conIterator.next();
				this.getActiveAutomation().restrictObjectToContainer(container.getSelectionObject(), container, null);
				
				Iterator<AnnObject> objIterator = container.getChildren().iterator();
				while (objIterator.hasNext()) {
					AnnObject obj = objIterator.next();
					this.getActiveAutomation().restrictObjectToContainer(obj, container, null);
				}
				
				this.getActiveAutomation().invalidateContainer(container);
			}
		}
		
	}
	
	/**
	 * Gets a value that determines whether objects are restricted to the boundaries of their container.
	 */
	public boolean getRestrictDesigners() {
		return restrictDesigners;
	}
	
	/**
	 * This property sets the password used for the redaction realization.
	 */
	public void setRedactionRealizePassword(String value) {
		redactionRealizePassword = value;
	}
	
	/**
	 * This property gets the password used for the redaction realization.
	 */
	public String getRedactionRealizePassword() {
		return redactionRealizePassword;
	}
	
	/**
	 * Gets a value that determines if the end draw method is called when the current automation loses focus.
	 */
	public boolean getEndDrawWhenLostFocus() {
		return endDrawWhenLostFocus;
	}
	
	/**
	 * Sets a value that determines if the end draw method is called when the current automation loses focus.
	 */
	public void setEndDrawWhenLostFocus(boolean value) {
		endDrawWhenLostFocus = value;
	}
	
	/**
	 * Gets a value that determines if the contol deselect objects when mouse down event fires.
	 */
	public boolean getDeselectOnDown() {
		return deselectOnDown;
	}
	
	/**
	 * Sets a value that determines if the contol deselect objects when mouse down event fires.
	 */
	public void setDeselectOnDown(boolean value) {
		deselectOnDown = value;
	}
	
	/**
	 * Gets a value that determines if thumbs are visible on the edit designers.
	 */
	public boolean getShowThumbs() {
		return showThumbs;
	}
	
	/**
	 * Sets a value that determines if thumbs are visible on the edit designers.
	 */
	public void setShowThumbs(boolean value) {
		showThumbs = value;
		
		// Only the current designer of the first active automation sees the change, and only when
		// it is an edit designer.
		if (getActiveAutomation() == null) {
			return;
		}
		
		AnnEditDesigner edit = (AnnEditDesigner)((getActiveAutomation().getCurrentDesigner() instanceof AnnEditDesigner) ? getActiveAutomation().getCurrentDesigner() : null);
		if (edit != null) {
			edit.setShowThumbs(showThumbs);
		}
	}
	
	/**
	 * Gets a value that determines the gap between two thumbs.
	 */
	public int getThumbsGap() {
		return thumbsGap;
	}
	
	/**
	 * Sets a value that determines the gap between two thumbs.
	 */
	public void setThumbsGap(int value) {
		// Negative gaps are reported through ExceptionHelper before the assignment.
		if (value < 0)
			ExceptionHelper.invalidOperationException("Thumbs gap must be value greater than or equal to 0");
		
		thumbsGap = value;
	}
	
	/**
	 * Gets a value that determines if when drawing, the aspect ratio is maintained.
	 */
	public boolean getMaintainAspectRatio() {
		return maintainAspectRatio;
	}
	
	/**
	 * Sets a value that determines if when drawing, the aspect ratio is maintained.
	 */
	public void setMaintainAspectRatio(boolean value) {
		maintainAspectRatio = value;
		
		// Unlike most setters here, every active automation is updated, not only the first one.
		// Automations whose current designer is not an edit designer are skipped.
		for (AnnAutomation automation : this.getAutomations()) {
			if (!automation.getActive() || automation.getCurrentDesigner() == null || !(automation.getCurrentDesigner() instanceof AnnEditDesigner)) {
				continue;
			}
			
			AnnEditDesigner edit = (AnnEditDesigner)((automation.getCurrentDesigner() instanceof AnnEditDesigner) ? automation.getCurrentDesigner() : null);
			edit.setMaintainAspectRatio(maintainAspectRatio);
		}
	}
	
	/**
	 * Gets a value that determines if the designers will be canceled the instant the current designers is switched to another designer.
	 */
	public boolean getCancelInactiveDesigners() {
		return cancelInactiveDesigners;
	}
	
	/**
	 * Sets a value that determines if the designers will be canceled the instant the current designers is switched to another designer.
	 */
	public void setCancelInactiveDesigners(boolean value) {
		cancelInactiveDesigners = value;
	}
	
	/**
	 * Gets a value that enables single or multiple selection in thumbs mode.
	 */
	public boolean getEnableThumbsSelection() {
		return enableThumbsSelection;
	}
	
	/**
	 * Sets a value that enables single or multiple selection in thumbs mode.
	 */
	public void setEnableThumbsSelection(boolean value) {
		enableThumbsSelection = value;
	}
	
	/**
	 * Gets or sets which hit test method to be used when testing for mouse down inside the object.
	 */
	public AnnHitTestBehavior getHitTestBehavior() {
		return hitTestBehavior;
	}
	
	/**
	 * Gets or sets which hit test method to be used when testing for mouse down inside the object.
	 */
	public void setHitTestBehavior(AnnHitTestBehavior value) {
		hitTestBehavior = value;
	}
	
	/**
	 * Gets a value that determines the tolerance amount when calculating if the user clicks on a thumb.
	 */
	public int getThumbsHitTestBuffer() {
		return thumbsHitTestBuffer;
	}
	
	/**
	 * Sets a value that determines the tolerance amount when calculating if the user clicks on a thumb.
	 */
	public void setThumbsHitTestBuffer(int value) {
		thumbsHitTestBuffer = value;
	}
	
	/**
	 * Gets/Sets a value that determines if the rotate thumb will be available on those objects that use it.
	 */
	public boolean getUseRotateThumbs() {
		return useRotateThumbs;
	}
	
	/**
	 * Gets/Sets a value that determines if the rotate thumb will be available on those objects that use it.
	 */
	public void setUseRotateThumbs(boolean value) {
		if (useRotateThumbs == value) {
			return;
		}
		
		useRotateThumbs = value;
		
		// Reaches every automation, active or not, and then overwrites the per-object setting of
		// every automation object, including the false that createPointAutomationObject sets.
		// Because of the equality check above, setting the current value (true by default) leaves
		// per-object settings as they are.
		for (AnnAutomation automation : this.getAutomations()) {
			AnnEditDesigner edit = (AnnEditDesigner)((automation.getCurrentDesigner() instanceof AnnEditDesigner) ? automation.getCurrentDesigner() : null);
			if (edit != null) {
				edit.setUseRotateThumbs(useRotateThumbs);
			}
		}
		
		// This overwrites the per-object value on each entry in the list.
		for (AnnAutomationObject obj : this.getObjects()) {
			obj.setUseRotateThumbs(useRotateThumbs);
		}
	}
	
	
	
	/**
	 * Gets the tolerance amount used when hit testing objects in run mode.
	 */
	public int getRunHitTestBuffer() {
		return runHitTestBuffer;
	}
	
	/**
	 * Sets the tolerance amount used when hit testing objects in run mode.
	 */
	public void setRunHitTestBuffer(int value) {
		runHitTestBuffer = value;
	}
	
	/**
	 * Gets a value that determines if PDF mode is used for stroke widths and stroke alignment.
	 */
	public boolean getUsePDFMode() {
		return usePDFMode;
	}
	
	/**
	 * Sets a value that determines if PDF mode is used for stroke widths and stroke alignment.
	 */
	public void setUsePDFMode(boolean value) {
		if (usePDFMode == value) {
			return;
		}
		
		usePDFMode = value;
		this.updateStrokeWidthFlags();
	}
	
	/**
	 * Gets the current user mode.
	 */
	public AnnUserMode getUserMode() {
		return userMode;
	}
	
	/**
	 * Sets the current user mode.
	 */
	public void setUserMode(AnnUserMode value) {
		if (userMode != value) {
			userMode = value;
			notifyUserModeChanged(LeadEvent.getEmpty(this));
		}
	}
	
	private void notifyUserModeChanged(LeadEvent args) {
		// Automations are updated before listeners are raised, so a handler sees automations
		// already switched to the new mode.
		for (AnnAutomation automation : this.getAutomations()) {
			automation.userModeChanged();
		}
		
		if (userModeChangedListeners != null) {
			for (AnnEventListener handler : userModeChangedListeners) {
				handler.onAnnEvent(args);
			}
		}
	}
	
	/**
	 * Adds an event handler to the UserModeChanged event of the automation object.
	 */
	public void addUserModeChangedListener(AnnEventListener value) {
		// Duplicate registrations are ignored. Handlers must not add or remove listeners for the
		// same event while it is being raised, because the ArrayList iterator would throw
		// ConcurrentModificationException.
		if (userModeChangedListeners.contains(value) == false) {
			userModeChangedListeners.add(value);
		}
	}
	
	/**
	 * Removes an event handler to the UserModeChanged event of the automation object.
	 */
	public void removeUserModeChangedListener(AnnEventListener value) {
		if (userModeChangedListeners.contains(value)) {
			userModeChangedListeners.remove(value);
		}
	}
	
	/**
	 * Gets or sets the current rubber stamp type.
	 */
	public AnnRubberStampType getCurrentRubberStampType() {
		return currentRubberStampType;
	}
	
	/**
	 * Gets or sets the current rubber stamp type.
	 */
	public void setCurrentRubberStampType(AnnRubberStampType value) {
		if (value != this.getCurrentRubberStampType()) {
			currentRubberStampType = value;
			
			// -17 is the id given to the rubber stamp entry in createRubberStampAutomationObject.
			// When that entry is not in the object list, neither the template nor the automations
			// are updated, although the field above already holds the new type.
			AnnAutomationObject annObject = findObjectById(AnnObject.RUBBER_STAMP_OBJECT_ID);
			if (annObject != null) {
				AnnRubberStampObject stamp = (AnnRubberStampObject)((annObject.getObjectTemplate() instanceof AnnRubberStampObject) ? annObject.getObjectTemplate() : null);
				if (stamp != null) {
					stamp.setRubberStampType(this.getCurrentRubberStampType());
				}
				
				for (AnnAutomation automation : automations) {
					automation.currentRubberStampTypeChanged(currentRubberStampType);
				}
			}
		}
		
		// Listeners are raised on every call, even when the type did not change or the rubber
		// stamp entry is absent.
		if (currentRubberStampTypeChangedListeners != null) {
			for (AnnEventListener handler : currentRubberStampTypeChangedListeners) {
				handler.onAnnEvent(LeadEvent.getEmpty(this));
			}
		}
	}
	
	/**
	 * Add an event handler to the CurrentRubberStampTypeChanged property.
	 */
	public void addCurrentRubberStampTypeChangedListener(AnnEventListener value) {
		// Duplicate registrations are ignored, as for the other events.
		if (currentRubberStampTypeChangedListeners.contains(value) == false) {
			currentRubberStampTypeChangedListeners.add(value);
		}
	}
	
	/**
	 * Remove an event handler to the CurrentRubberStampTypeChanged property.
	 */
	public void removeCurrentRubberStampTypeChangedListener(AnnEventListener value) {
		if (currentRubberStampTypeChangedListeners.contains(value)) {
			currentRubberStampTypeChangedListeners.remove(value);
		}
	}
	
	/**
	 * Gets or sets the current object ID.
	 */
	public int getCurrentObjectId() {
		return currentObjectId;
	}
	
	/**
	 * Gets or sets the current object ID.
	 */
	public void setCurrentObjectId(int value) {
		// Ignored outside DESIGN mode and while a notification is already running, so a handler
		// that sets the id again from inside its callback has no effect. There is no equality
		// test, so setting the id it already holds still notifies automations and listeners.
		if (this.getUserMode() == AnnUserMode.DESIGN && currentObjectNotifying == false) {
			currentObjectNotifying = true;
			currentObjectId = value;
			
			// With cancelInactiveDesigners on, only the first active automation is told about the
			// new object. Otherwise every non-null automation is notified and invalidated with an
			// empty rectangle.
			if (cancelInactiveDesigners) {
				AnnAutomation automation = this.getActiveAutomation();
				
				if (automation != null) {
					automation.currentObjectChanged();
					automation.invalidate(LeadRectD.getEmpty());
				}
			} else {
				for (AnnAutomation automation : this.getAutomations()) {
					if (automation != null) {
						automation.currentObjectChanged();
						automation.invalidate(LeadRectD.getEmpty());
					}
				}
			}

			if (currentObjectIdChangedListeners != null) {
				for (AnnEventListener handler : currentObjectIdChangedListeners) {
					handler.onAnnEvent(LeadEvent.getEmpty(this));
				}
			}
			
			// The guard is cleared only here, after every automation and listener has run.
			currentObjectNotifying = false;
		}
	}
	
	/**
	 * Add an event handler to the CurrentObjectIdChanged property.
	 */
	public void addCurrentObjectIdChangedListener(AnnEventListener value) {
		// Duplicate registrations are ignored, as for the other events.
		if (currentObjectIdChangedListeners.contains(value) == false) {
			currentObjectIdChangedListeners.add(value);
		}
	}
	
	/**
	 * Remove an event handler to the CurrentObjectIdChanged property.
	 */
	public void removeCurrentObjectIdChangedListener(AnnEventListener value) {
		if (currentObjectIdChangedListeners.contains(value)) {
			currentObjectIdChangedListeners.remove(value);
		}
	}
	
	/**
	 * Gets or sets the resources used by the rendering engine.
	 */
	public AnnResources getResources() {
		return resources;
	}
	
	/**
	 * Gets or sets the resources used by the rendering engine.
	 */
	public void setResources(AnnResources value) {
		// There is no change check. The resources reach the engine only if one is already set.
		resources = value;
		this.applyResources();
	}
	
	/**
	 * Gets or sets whether tooltips are enabled.
	 */
	public boolean getEnableToolTip() {
		return enableToolTip;
	}
	
	/**
	 * Gets or sets whether tooltips are enabled.
	 */
	public void setEnableToolTip(boolean value) {
		enableToolTip = value;
	}
	
	/**
	 * Gets or sets the state of aligning objects.
	 */
	public boolean getEnableObjectsAlignment() {
		return enableObjectsAlignment;
	}
	
	/**
	 * Gets or sets the state of aligning objects.
	 */
	public void setEnableObjectsAlignment(boolean value) {
		if (enableObjectsAlignment != value) {
			enableObjectsAlignment = value;
			updateAlignmentTarget();
		}
	}
	
	/**
	 * Gets or sets the font size relative to the image dpi.
	 */
	public boolean getFontRelativeToImageDpi() {
		return fontRelativeToImageDpi;
	}
	
	/**
	 * Gets or sets the font size relative to the image dpi.
	 */
	public void setFontRelativeToImageDpi(boolean value) {
		// Applied only to the mappers of the first active automation's containers. With no
		// automation active, only the field changes.
		fontRelativeToImageDpi = value;
		applyFontRelativeToImageDpi();
	}
	
	/**
	 * Gets a value that indicates whether objects can be deselected.
	 */
	public boolean getEnableDeselectObject() {
		return enableDeselectObject;
	}
	
	/**
	 * Sets a value that indicates whether objects can be deselected.
	 */
	public void setEnableDeselectObject(boolean value) {
		this.enableDeselectObject = value;
	}
	
	/**
	 * Gets or sets the <B>AnnRenderingEngine</B> used to draw the annotations objects.
	 */
	public AnnRenderingEngine getRenderingEngine() {
		return renderingEngine;
	}
	
	/**
	 * Gets the groups roles.
	 */
	public AnnGroupsRoles getGroupsRoles() {
		return groupsRoles;
	}
	
	/**
	 * Sets the groups roles.
	 */
	public void setGroupsRoles(AnnGroupsRoles value) {
		this.groupsRoles = value;
	}
	
	/**
	 * Enable partial drop when designer not inside the image.
	 */
	public boolean getEnablePartialDrop() {
		return enablePartialDrop;
	}
	
	/**
	 * Enable partial drop when designer not inside the image.
	 */
	public void setEnablePartialDrop(boolean value) {
		enablePartialDrop = value;
	}
	
	/**
	 * Gets or sets the <B>SnapToGridOptions</B> that the <B>AnnAutomationControl</B> will use to Snap designers to the grid.
	 */
	public AnnSnapToGridOptions getSnapToGridOptions() {
		return snapToGridOptions;
	}
	
	/**
	 * Gets or sets the <B>SnapToGridOptions</B> that the <B>AnnAutomationControl</B> will use to Snap designers to the grid.
	 */
	public void setSnapToGridOptions(AnnSnapToGridOptions value) {
		// Uses a reference comparison, so passing the same options object again after changing it
		// does not reapply it.
		if (snapToGridOptions != value) {
			snapToGridOptions = value;
			applySnapToGridOptions();
		}
	}
	
	/**
	 * Gets whether the current edit designer is ended before drawing.
	 */
	public boolean getEndEditDesignerBeforeDraw() {
		return endEditDesignerBeforeDraw;
	}
	
	/**
	 * Sets whether the current edit designer is ended before drawing.
	 */
	public void setEndEditDesignerBeforeDraw(boolean value) {
		endEditDesignerBeforeDraw = value;
	}
	
	/**
	 * Gets or sets the Shift, Control or the Alt key needed for ratiting the object.
	 */
	public AnnKeys getRotateModifierKey() {
		return rotateModifierKey;
	}
	
	/**
	 * Gets or sets the Shift, Control or the Alt key needed for ratiting the object.
	 */
	public void setRotateModifierKey(AnnKeys value) {
		rotateModifierKey = value;
	}
	
	/**
	 * Gets or sets the Shift, Control or the Alt key needed for the extended mode.
	 */
	public AnnKeys getExtendedModeModifierKey() {
		return extendedModeModifierKey;
	}
	
	/**
	 * Gets or sets the Shift, Control or the Alt key needed for the extended mode.
	 */
	public void setExtendedModeModifierKey(AnnKeys value) {
		extendedModeModifierKey = value;
	}
	
	/**
	 * Gets or sets the Shift, Control or the Alt key needed for toggling the selection of multi objects.
	 */
	public AnnKeys getMultiSelectModifierKey() {
		return multiSelectModifierKey;
	}
	
	/**
	 * Gets or sets the Shift, Control or the Alt key needed for toggling the selection of multi objects.
	 */
	public void setMultiSelectModifierKey(AnnKeys value) {
		multiSelectModifierKey = value;
	}
	
	/**
	 * Static, so this reentrancy guard is shared by every manager in the process. While any
	 * manager is notifying a current-object change, setCurrentObjectId calls on all managers are
	 * ignored.
	 */
	private static boolean currentObjectNotifying;
	/**
	 * This is shared by every manager, like the guard above.
	 */
	private static AnnPlatformCallbacks platformCallbacks = new AnnPlatformCallbacks();
	
	/**
	 * Gets the shared platform callbacks.
	 */
	public static AnnPlatformCallbacks getPlatformCallbacks() {
		return platformCallbacks;
	}
	
	private boolean usePDFMode = false;
	private boolean editObjectAfterDraw = true;
	private boolean cancelInactiveDesigners = true;
	private boolean endDrawWhenLostFocus = true;
	private boolean deselectOnDown = true;
	private boolean showThumbs = true;
	private boolean useRotateThumbs = true;
	private boolean maintainAspectRatio = true;
	
	private boolean enableThumbsSelection = false;
	private boolean enableObjectsAlignment = false;
	private boolean fontRelativeToImageDpi = true;
	private boolean enableDeselectObject = true;
	private boolean enablePartialDrop = true;
	private boolean enableToolTip;
	
	private AnnGroupsRoles groupsRoles = null;
	private AnnRenderingEngine renderingEngine = null;
	
	private int thumbsHitTestBuffer = 15;
	/**
	 * No factory in this class sets -1000 as a literal id.
	 */
	private int currentObjectId = AnnObject.NONE;
	private int runHitTestBuffer;
	private int thumbsGap;
	
	private boolean restrictDesigners = false;
	private boolean editContentAfterDraw = false;
	private boolean editTextAfterDraw = false;
	private boolean endEditDesignerBeforeDraw = true;
	
	private String redactionRealizePassword = "";
	private AnnHitTestBehavior hitTestBehavior = AnnHitTestBehavior.CONTAINS;
	private AnnUserMode userMode = AnnUserMode.DESIGN;
	private AnnRubberStampType currentRubberStampType;
	
	private AnnAutomations automations = new AnnAutomations();;
	private AnnAutomationObjects objects = new AnnAutomationObjects();
	private AnnResources resources;
	private AnnSnapToGridOptions snapToGridOptions = new AnnSnapToGridOptions();
	
	private ArrayList<AnnEventListener> currentObjectIdChangedListeners = new ArrayList<AnnEventListener>();
	private ArrayList<AnnEventListener> userModeChangedListeners = new ArrayList<AnnEventListener>();
	private ArrayList<AnnEventListener> currentRubberStampTypeChangedListeners = new ArrayList<AnnEventListener>();
	
	private AnnKeys rotateModifierKey;
	private AnnKeys extendedModeModifierKey;
	private AnnKeys multiSelectModifierKey;
	
	/**
	 * Gets the automations.
	 */
	public AnnAutomations getAutomations() {
		return automations;
	}
	
	/**
	 * This is the live list that findObjectById, findObject, isMultiSelectionEnabled and
	 * setCurrentRubberStampType search.
	 */
	public AnnAutomationObjects getObjects() {
		return objects;
	}
	
	AnnAutomationObject createAutomationObject() {
		return new AnnAutomationObject();
	}
	
	/**
	 * Initializes a new instance of the <B>AnnAutomationManager</B> class.
	 */
	public AnnAutomationManager() {
		// Throws RasterException when annotations support is locked, before any field is set.
		// create passes this exception on.
		if (RasterSupport.isLocked(RasterSupportType.ANNOTATIONS))
			throw new RasterException(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED);
		
		// All three modifier keys default to SHIFT, so the same key rotates, enters extended mode
		// and toggles multi-selection until one of them is changed.
		rotateModifierKey = AnnKeys.SHIFT;
		extendedModeModifierKey = AnnKeys.SHIFT;
		multiSelectModifierKey = AnnKeys.SHIFT;
	}
	
	AnnAutomationObject createSelectAutomationObject() {
		AnnAutomationObject select = this.createAutomationObject();
		// Id -1 is the value isMultiSelectionEnabled looks for. Select has no run designer.
		select.setId(AnnObject.SELECT_OBJECT_ID);
		select.setName("Select");
		select.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		select.setEditDesignerType(AnnSelectionEditDesigner.class);
		select.setRunDesignerType(null);
		select.setObjectTemplate(new AnnSelectionObject());
		return select;
	}
	
	AnnAutomationObject createLineAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnPolylineObject line = new AnnPolylineObject();
		// The template carries the same id as the entry, as in the Freehand and Ruler factories.
		// The other factories leave the template id as constructed.
		line.setId(AnnObject.LINE_OBJECT_ID);
		automationObject.setId(AnnObject.LINE_OBJECT_ID);
		automationObject.setName("Line");
		automationObject.setDrawDesignerType(AnnLineDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(line);
		return automationObject;
	}
	
	AnnAutomationObject createRectangleAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnRectangleObject rectangle = new AnnRectangleObject();
		automationObject.setId(AnnObject.RECTANGLE_OBJECT_ID);
		automationObject.setName("Rectangle");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnRectangleEditDesigner.class);
		automationObject.setObjectTemplate(rectangle);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		return automationObject;
	}
	
	AnnAutomationObject createEllipseAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnEllipseObject ellipse = new AnnEllipseObject();
		automationObject.setId(AnnObject.ELLIPSE_OBJECT_ID);
		automationObject.setName("Ellipse");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnRectangleEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(ellipse);
		return automationObject;
	}
	
	AnnAutomationObject createPolylineAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnPolylineObject polyline = new AnnPolylineObject();
		automationObject.setId(AnnObject.POLYLINE_OBJECT_ID);
		automationObject.setName("Polyline");
		automationObject.setDrawDesignerType(AnnPolylineDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(polyline);
		return automationObject;
	}
	
	AnnAutomationObject createPolygonAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnPolylineObject polygon = new AnnPolylineObject();
		// Polygon is a closed polyline template. It shares its designers with Polyline and differs
		// only by this flag and its id.
		polygon.setClosed(true);
		automationObject.setId(AnnObject.POLYGON_OBJECT_ID);
		automationObject.setName("Polygon");
		automationObject.setDrawDesignerType(AnnPolylineDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(polygon);
		return automationObject;
	}
	
	AnnAutomationObject createCurveAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnCurveObject curve = new AnnCurveObject();
		automationObject.setId(AnnObject.CURVE_OBJECT_ID);
		automationObject.setName("Curve");
		automationObject.setDrawDesignerType(AnnPolylineDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(curve);
		return automationObject;
	}
	
	AnnAutomationObject createClosedCurveAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnCurveObject curve = new AnnCurveObject();
		// Closed Curve differs from Curve only by this flag and its id.
		curve.setClosed(true);
		automationObject.setId(AnnObject.CLOSED_CURVE_OBJECT_ID);
		automationObject.setName("Closed Curve");
		automationObject.setDrawDesignerType(AnnPolylineDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(curve);
		return automationObject;
	}
	
	AnnAutomationObject createPointerAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		// The template comes from Utils rather than a constructor. It uses the line draw designer,
		// so it is drawn with two points.
		AnnPolylineObject pointer = Utils.createPointerObject();
		automationObject.setId(AnnObject.POINTER_OBJECT_ID);
		automationObject.setName("Pointer");
		automationObject.setDrawDesignerType(AnnLineDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(pointer);
		return automationObject;
	}
	
	AnnAutomationObject createFreeHandAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnPolylineObject polyline = new AnnPolylineObject();
		automationObject.setId(AnnObject.FREEHAND_OBJECT_ID);
		polyline.setId(AnnObject.FREEHAND_OBJECT_ID);
		automationObject.setName("Freehand");
		automationObject.setDrawDesignerType(AnnFreehandDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(polyline);
		return automationObject;
	}
	
	AnnAutomationObject createHiliteAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnHiliteObject hilite = new AnnHiliteObject();
		automationObject.setId(AnnObject.HILITE_OBJECT_ID);
		automationObject.setName("Hilite");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnRectangleEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(hilite);
		return automationObject;
	}
	
	AnnAutomationObject createTextAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnTextObject text = new AnnTextObject();
		automationObject.setId(AnnObject.TEXT_OBJECT_ID);
		automationObject.setName("Text");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnTextEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(text);
		return automationObject;
	}
	
	AnnAutomationObject createTextRollupAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnTextRollupObject rollup = new AnnTextRollupObject();
		automationObject.setId(AnnObject.TEXT_ROLLUP_OBJECT_ID);
		automationObject.setName("Text Rollup");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnTextEditDesigner.class);
		// Text Rollup is the only entry with its own run designer.
		automationObject.setRunDesignerType(AnnTextRollupRunDesigner.class);
		automationObject.setObjectTemplate(rollup);
		return automationObject;
	}
	
	AnnAutomationObject createTextPointerAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnTextPointerObject pointer = new AnnTextPointerObject();
		automationObject.setId(AnnObject.TEXT_POINTER_OBJECT_ID);
		automationObject.setName("Text Pointer");
		automationObject.setDrawDesignerType(AnnTextPointerDrawDesigner.class);
		automationObject.setEditDesignerType(AnnTextPointerEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(pointer);
		// Set explicitly here, as on Redaction, the rulers, Protractor and Cross Product.
		automationObject.setUseRotateThumbs(true);
		return automationObject;
	}
	
	AnnAutomationObject createNoteAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnNoteObject note = new AnnNoteObject();
		automationObject.setId(AnnObject.NOTE_OBJECT_ID);
		automationObject.setName("Note");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnTextEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(note);
		return automationObject;
	}
	
	AnnAutomationObject createStampAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnStampObject stamp = new AnnStampObject();
		automationObject.setId(AnnObject.STAMP_OBJECT_ID);
		automationObject.setName("Stamp");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnTextEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(stamp);
		return automationObject;
	}
	
	AnnAutomationObject createRubberStampAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnRubberStampObject stamp = new AnnRubberStampObject();
		// STAMP_APPROVED is the starting type. setCurrentRubberStampType replaces it only when the
		// type changes.
		stamp.setRubberStampType(AnnRubberStampType.STAMP_APPROVED);
		// This id must stay in step with findObjectById(AnnObject.RUBBER_STAMP_OBJECT_ID) in setCurrentRubberStampType.
		automationObject.setId(AnnObject.RUBBER_STAMP_OBJECT_ID);
		automationObject.setName("Rubber Stamp");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnRectangleEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(stamp);
		return automationObject;
	}
	
	AnnAutomationObject createHotspotAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnHotspotObject hotspot = new AnnHotspotObject();
		automationObject.setId(AnnObject.HOTSPOT_OBJECT_ID);
		automationObject.setName("Hotspot");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnRectangleEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(hotspot);
		return automationObject;
	}
	
	AnnAutomationObject createFreehandHotspotAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnFreehandHotspotObject freehandHotspot = new AnnFreehandHotspotObject();
		automationObject.setId(AnnObject.FREEHAND_HOTSPOT_OBJECT_ID);
		automationObject.setName("Freehand Hotspot");
		automationObject.setDrawDesignerType(AnnFreehandDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(freehandHotspot);
		return automationObject;
	}
	
	AnnAutomationObject createPointAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnPointObject point = new AnnPointObject();
		automationObject.setId(AnnObject.POINT_OBJECT_ID);
		automationObject.setName("Point");
		automationObject.setDrawDesignerType(AnnPointDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPointEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(point);
		// This false is overwritten whenever setUseRotateThumbs changes the manager-wide value.
		automationObject.setUseRotateThumbs(false);
		return automationObject;
	}
	
	AnnAutomationObject createRedactionAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnRedactionObject redaction = new AnnRedactionObject();
		// The template starts with a black fill.
		redaction.setFill(new AnnSolidColorBrush("black"));
		automationObject.setId(AnnObject.REDACTION_OBJECT_ID);
		automationObject.setName("Redaction");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnRectangleEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(redaction);
		automationObject.setUseRotateThumbs(true);
		return automationObject;
	}
	
	AnnAutomationObject createRulerAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnPolyRulerObject ruler = new AnnPolyRulerObject();
		// Ruler and Poly Ruler both use AnnPolyRulerObject. Ruler shows the gauge, sets the
		// template id, and draws with the line designer. Poly Ruler draws with the polyline
		// designer.
		ruler.setId(AnnObject.RULER_OBJECT_ID);
		ruler.setShowGauge(true);
		automationObject.setId(AnnObject.RULER_OBJECT_ID);
		automationObject.setName("Ruler");
		automationObject.setDrawDesignerType(AnnLineDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(ruler);
		automationObject.setUseRotateThumbs(true);
		return automationObject;
	}
	
	AnnAutomationObject createProtractorAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnProtractorObject protractor = new AnnProtractorObject();
		automationObject.setId(AnnObject.PROTRACTOR_OBJECT_ID);
		automationObject.setName("Protractor");
		automationObject.setDrawDesignerType(AnnProtractorDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(protractor);
		automationObject.setUseRotateThumbs(true);
		return automationObject;
	}
	
	AnnAutomationObject createPolyRulerAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnPolyRulerObject ruler = new AnnPolyRulerObject();
		automationObject.setId(AnnObject.POLY_RULER_OBJECT_ID);
		automationObject.setName("Poly Ruler");
		automationObject.setDrawDesignerType(AnnPolylineDrawDesigner.class);
		automationObject.setEditDesignerType(AnnPolylineEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(ruler);
		automationObject.setUseRotateThumbs(true);
		return automationObject;
	}
	
	AnnAutomationObject createTextRedaction() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnTextRedactionObject redaction = new AnnTextRedactionObject();
		// The id is taken from the template rather than a literal, so lookups by id depend on the
		// template's value. Encrypt and Text underline follow the same rule.
		automationObject.setId(redaction.getId());
		automationObject.setName("Text redaction");
		automationObject.setDrawDesignerType(AnnTextReviewDrawDesigner.class);
		automationObject.setEditDesignerType(AnnTextReviewEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(redaction);
		return automationObject;
	}
	
	AnnAutomationObject createCrossProductAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnCrossProductObject crossProduct = new AnnCrossProductObject();
		automationObject.setId(AnnObject.CROSS_PRODUCT_OBJECT_ID);
		automationObject.setName("Cross Product");
		automationObject.setDrawDesignerType(AnnCrossProductDrawDesigner.class);
		automationObject.setEditDesignerType(AnnCrossProductEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(crossProduct);
		automationObject.setUseRotateThumbs(true);
		return automationObject;
	}
	
	AnnAutomationObject createVideoAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnMediaObject video = new AnnMediaObject();
		automationObject.setId(AnnObject.MEDIA_OBJECT_ID);
		automationObject.setName("Media");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnRectangleEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(video);
		return automationObject;
	}
	
	AnnAutomationObject createImageAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnImageObject image = new AnnImageObject();
		automationObject.setId(AnnObject.IMAGE_OBJECT_ID);
		automationObject.setName("Image");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnRectangleEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(image);
		return automationObject;
	}
	
	AnnAutomationObject createAudioAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnAudioObject audio = new AnnAudioObject();
		automationObject.setId(AnnObject.AUDIO_OBJECT_ID);
		automationObject.setName("Audio");
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnRectangleEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(audio);
		return automationObject;
	}
	
	AnnAutomationObject createTextStrikeout() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnTextStrikeoutObject strikeout = new AnnTextStrikeoutObject();
		automationObject.setId(AnnObject.TEXT_STRIKEOUT_OBJECT_ID);
		automationObject.setName("Text strikeout");
		automationObject.setDrawDesignerType(AnnTextReviewDrawDesigner.class);
		automationObject.setEditDesignerType(AnnTextReviewEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(strikeout);
		return automationObject;
	}
	
	AnnAutomationObject createEncryptAutomationObject() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnEncryptObject encrypt = new AnnEncryptObject();
		automationObject.setId(encrypt.getId());
		// Encrypt is the only entry that takes its name from the template.
		automationObject.setName(encrypt.getFriendlyName());
		automationObject.setDrawDesignerType(AnnRectangleDrawDesigner.class);
		automationObject.setEditDesignerType(AnnRectangleEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(encrypt);
		return automationObject;
	}
	
	AnnAutomationObject createTextHilite() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnTextHiliteObject textHilite = new AnnTextHiliteObject();
		automationObject.setId(AnnObject.TEXT_HILITE_OBJECT_ID);
		automationObject.setName("Text hilite");
		automationObject.setDrawDesignerType(AnnTextReviewDrawDesigner.class);
		automationObject.setEditDesignerType(AnnTextReviewEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(textHilite);
		return automationObject;
	}
	
	AnnAutomationObject createTextUnderline() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnTextUnderlineObject textUnderline = new AnnTextUnderlineObject();
		automationObject.setId(textUnderline.getId());
		automationObject.setName("Text underline");
		automationObject.setDrawDesignerType(AnnTextReviewDrawDesigner.class);
		automationObject.setEditDesignerType(AnnTextReviewEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(textUnderline);
		return automationObject;
	}
	
	AnnAutomationObject createStickyNote() {
		AnnAutomationObject automationObject = this.createAutomationObject();
		AnnStickyNoteObject stickyNote = new AnnStickyNoteObject();
		automationObject.setId(AnnObject.STICKY_NOTE_OBJECT_ID);
		automationObject.setName("Sticky Note");
		automationObject.setDrawDesignerType(AnnStickyNoteDrawDesigner.class);
		// The edit designer is the base AnnEditDesigner class rather than a shape-specific one.
		automationObject.setEditDesignerType(AnnEditDesigner.class);
		automationObject.setRunDesignerType(AnnRunDesigner.class);
		automationObject.setObjectTemplate(stickyNote);
		return automationObject;
	}
	
	/**
	 * Creates the default list of automation objects objects.
	 */
	public void createDefaultObjects() {
		// The list is not cleared first, so a second call adds a second copy of every entry.
		// findObjectById and findObject return the first match, so list order decides which copy
		// is used.
		this.getObjects().add(createSelectAutomationObject());
		this.getObjects().add(createLineAutomationObject());
		this.getObjects().add(createRectangleAutomationObject());
		this.getObjects().add(createEllipseAutomationObject());
		this.getObjects().add(createPolylineAutomationObject());
		this.getObjects().add(createPolygonAutomationObject());
		this.getObjects().add(createCurveAutomationObject());
		this.getObjects().add(createClosedCurveAutomationObject());
		this.getObjects().add(createPointerAutomationObject());
		this.getObjects().add(createFreeHandAutomationObject());
		this.getObjects().add(createTextAutomationObject());
		this.getObjects().add(createTextPointerAutomationObject());
		this.getObjects().add(createNoteAutomationObject());
		this.getObjects().add(createStampAutomationObject());
		this.getObjects().add(createRubberStampAutomationObject());
		this.getObjects().add(createHotspotAutomationObject());
		this.getObjects().add(createFreehandHotspotAutomationObject());
		this.getObjects().add(createPointAutomationObject());
		this.getObjects().add(createRedactionAutomationObject());
		this.getObjects().add(createRulerAutomationObject());
		this.getObjects().add(createPolyRulerAutomationObject());
		this.getObjects().add(createProtractorAutomationObject());
		this.getObjects().add(createCrossProductAutomationObject());
		this.getObjects().add(createTextRollupAutomationObject());
		this.getObjects().add(createVideoAutomationObject());
		this.getObjects().add(createAudioAutomationObject());
		this.getObjects().add(createEncryptAutomationObject());
		this.getObjects().add(createHiliteAutomationObject());
		this.getObjects().add(createImageAutomationObject());
		this.getObjects().add(createTextHilite());
		this.getObjects().add(createTextStrikeout());
		this.getObjects().add(createTextUnderline());
		this.getObjects().add(createTextRedaction());
		this.getObjects().add(createStickyNote());
	}
	
	/**
	 * Adds an AnnPackage item to the current list of objects
	 */
	public void loadPackage(IAnnPackage pack, String groupName) {
		// A null pack is reported through ExceptionHelper. groupName is stored as given on every
		// object in the package, including null.
		if (pack == null)
			ExceptionHelper.argumentNullException("pack");
		
		Iterator<AnnAutomationObject> objectIterator = Arrays.asList(pack.getAutomationObjects()).iterator();
		while (objectIterator.hasNext()) {
			AnnAutomationObject automationObject = objectIterator.next();
			automationObject.setGroupName(groupName);
			this.getObjects().add(automationObject);
			// getRenderingEngine() must be non-null here. A renderer is registered only for an id
			// that is not yet in the map, so the first renderer registered for an id is the one
			// used. The automation object is still added to the list when its id already exists.
			if (this.getRenderingEngine().getRenderers().containsKey(automationObject.getId()) == false) {
				this.getRenderingEngine().getRenderers().put(automationObject.getId(), automationObject.getRenderer());
			}
		}
	}
	
	/**
	 * Finds the item with the specified <b>id</b> in the current list of automation objects.
	 */
	public AnnAutomationObject findObjectById(int id) {
		Iterator<AnnAutomationObject> objectIterator = this.getObjects().iterator();
		while (objectIterator.hasNext()) {
			AnnAutomationObject automationObject = objectIterator.next();
			if (automationObject.getId() == id) {
				return automationObject;
			}	
		}
		return null;
	}
	
	/**
	 * Finds the item with the specified <b>object</b> in the current list of automation objects.
	 */
	public AnnAutomationObject findObject(AnnObject o) {
		Iterator<AnnAutomationObject> objectIterator = this.getObjects().iterator();
		while (objectIterator.hasNext()) {
			AnnAutomationObject automationObject = objectIterator.next();
			// Matches by id, not by identity, so any object carrying an entry's id maps to that
			// entry. o must not be null.
			if (automationObject.getId() == o.getId()) {
				return automationObject;
			}
		}
		return null;
	}
	
	boolean isMultiSelectionEnabled() {
		// True only while the "Select" entry with id -1 from createSelectAutomationObject is in
		// the object list.
		return this.findObjectById(AnnObject.SELECT_OBJECT_ID) != null;
	}
	
	// Returns the first active automation, or null when none is active.
	private AnnAutomation getActiveAutomation() {
		for (AnnAutomation automation : this.getAutomations()) {
			if (automation.getActive()) {
				return automation;
			}
		}
		return null;
	}
	
	private void applyResources() {
		// This is a no-op until a rendering engine exists.
		if (renderingEngine != null)
			renderingEngine.setResources(resources);
	}
	
	private void applyFontRelativeToImageDpi() {
		AnnAutomation automation = getActiveAutomation();
		if (automation == null) {
			return;
		}
		
		Iterator<AnnContainer> containerIterator = automation.getContainers().iterator();
		while (containerIterator.hasNext()) {
			AnnContainer c = containerIterator.next();
			// Each container is invalidated after its mapper changes, so text is redrawn at the
			// new size.
			c.getMapper().setFontRelativeToImageDpi(fontRelativeToImageDpi);
			automation.invalidateContainer(c);
		}
	}
	
	/**
	 * PDF mode clears the STROKE_WIDTH bit of each object's fixed-state operations and sets INSET
	 * stroke alignment. Leaving PDF mode sets the bit and uses CENTER alignment. Only that bit
	 * changes: a mask holding STROKE_WIDTH plus other flags keeps the other flags after the clear.
	 * With no active automation nothing is touched, templates included, and they keep their old
	 * flags until the mode changes again while an automation is active.
	 */
	private void updateStrokeWidthFlags() {
		if (getActiveAutomation() == null) {
			return;
		}
		
		Iterator<AnnAutomationObject> objectIterator = this.getObjects().iterator();
		while (objectIterator.hasNext()) {
			AnnAutomationObject automationObject = objectIterator.next();
			if (usePDFMode) {
				// The containers of the active automation are walked inside the per-object loop,
				// so each child is updated once per automation object. Every pass writes the same
				// values. With an empty object list no child is updated at all.
				Iterator<AnnContainer> containerIterator = this.getActiveAutomation().getContainers().iterator();
				while (containerIterator.hasNext()) {
					Iterator<AnnObject> childIterator = containerIterator.next().getChildren().iterator();
					while (childIterator.hasNext()) {
						AnnObject child = childIterator.next();
						child.setFixedStateOperations(child.getFixedStateOperations() & ~AnnFixedStateOperations.STROKE_WIDTH.getValue());
						if (child.getStroke() != null) {
							child.getStroke().setStrokeAlignment(AnnStrokeAlignment.INSET);
						}
					}
				}
				
				// The template gets the same change as the existing children.
				automationObject.getObjectTemplate().setFixedStateOperations(automationObject.getObjectTemplate().getFixedStateOperations() & ~AnnFixedStateOperations.STROKE_WIDTH.getValue());
				if (automationObject.getObjectTemplate().getStroke() != null) {
					automationObject.getObjectTemplate().getStroke().setStrokeAlignment(AnnStrokeAlignment.INSET);
				}
			} else {
				Iterator<AnnContainer> containerIterator = this.getActiveAutomation().getContainers().iterator();
				while (containerIterator.hasNext()) {
					Iterator<AnnObject> childIterator = containerIterator.next().getChildren().iterator();
					while (childIterator.hasNext()) {
						AnnObject child = childIterator.next();
						child.setFixedStateOperations(child.getFixedStateOperations() | AnnFixedStateOperations.STROKE_WIDTH.getValue());
						if (child.getStroke() != null) {
							child.getStroke().setStrokeAlignment(AnnStrokeAlignment.CENTER);
						}
					}
				}
				
				automationObject.getObjectTemplate().setFixedStateOperations(automationObject.getObjectTemplate().getFixedStateOperations() | AnnFixedStateOperations.STROKE_WIDTH.getValue());
				if (automationObject.getObjectTemplate().getStroke() != null) {
					automationObject.getObjectTemplate().getStroke().setStrokeAlignment(AnnStrokeAlignment.CENTER);
				}
			}
		}
	}
	
	private void updateAlignmentTarget() {
		if (getActiveAutomation() != null) {
			AnnSelectionObject selectionObject = (AnnSelectionObject)((getActiveAutomation().getCurrentEditObject() instanceof AnnSelectionObject) ? getActiveAutomation().getCurrentEditObject() : null);
			// Acts only when the current edit object is a selection holding two or more objects. A
			// single selection is left untouched even when alignment is turned off.
			if (selectionObject != null && selectionObject.getSelectedObjects().size() > 1) {
				if (enableObjectsAlignment) {
					if (selectionObject.getAlignmentTarget() == null) {
						// The target defaults to the last object in the selection list. A target
						// that is already set is kept.
						selectionObject.setAlignmentTarget(selectionObject.getSelectedObjects().get(selectionObject.getSelectedObjects().size() - 1));
						selectionObject.getAlignmentTarget().setAlignmentTarget(true);
					}
				} else if (selectionObject.getAlignmentTarget() != null) {
					// The object is invalidated before the reference is cleared, because it is
					// reached through getAlignmentTarget.
					selectionObject.getAlignmentTarget().setAlignmentTarget(false);
					getActiveAutomation().invalidateObject(selectionObject.getAlignmentTarget());
					selectionObject.setAlignmentTarget(null);
				}
			}
		}
	}
	
	private void applySnapToGridOptions() {
		// With no active automation nothing is applied, not even to the rendering engine. In that
		// case the engine keeps its old options until setRenderingEngine is called again.
		if (getActiveAutomation() != null) {
			AnnDesigner designer = getActiveAutomation().getCurrentDesigner();
			
			if (designer != null) {
				designer.setSnapToGridOptions(snapToGridOptions);
			}
			
			if (renderingEngine != null) {
				renderingEngine.setSnapToGridOptions(snapToGridOptions);
			}
			
			Iterator<AnnContainer> containerIterator = this.getActiveAutomation().getContainers().iterator();
			while (containerIterator.hasNext()) {
				AnnContainer container = containerIterator.next();
				this.getActiveAutomation().invalidateContainer(container);
			}
		}
	}
}
