package belvira.annotations.designers;

import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnEditTextEvent;
import belvira.annotations.engine.AnnEditTextListener;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnStampObject;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.AnnTextRotate;
import belvira.annotations.engine.IAnnAutomationControl;

/**
* Provides a means to size a TextObject.
*/
public class AnnTextEditDesigner extends AnnRectangleEditDesigner {

   private boolean autoSizeAfterEdit;
   private boolean acceptsReturn;
   private boolean autoSizeRotatedOnly;
   private java.util.ArrayList<AnnEditTextListener> editTextListeners;
   private boolean textSizeApplied; //used for resetting text if rotate has changed

   /**
   * Determines if the text will automatically resize itself to fit after editing. Default is false.
   */
   public boolean getAutoSizeAfterEdit() {
      return autoSizeAfterEdit;
   }

   /**
   * Determines if the text will automatically resize itself to fit after editing. Default is false.
   */
   public void setAutoSizeAfterEdit(final boolean value) {
      autoSizeAfterEdit = value;
   }

   /**
   * Indicates whether the text editor accepts return characters. Default is false.
   */
   public boolean getAcceptsReturn() {
      return acceptsReturn;
   }

   /**
   * Indicates whether the text editor accepts return characters. Default is false.
   */
   public void setAcceptsReturn(final boolean value) {
      acceptsReturn = value;
   }

   /**
   * If AutoSizeAfterEdit is set, this property determines if the text will only be autosized if it is rotated. This setting is ignored if
    * AutoSizeAfterEdit is set to false.
   */
   public boolean getAutoSizeRotatedOnly() {
      return autoSizeRotatedOnly;
   }

   /**
   * If AutoSizeAfterEdit is set, this property determines if the text will only be autosized if it is rotated. This setting is ignored if
    * AutoSizeAfterEdit is set to false.
   */
   public void setAutoSizeRotatedOnly(final boolean value) {
      autoSizeRotatedOnly = value;
   }

   /**
   * Method called when invalidating the designer. Auto-sizes the target text object first if AutoSizeAfterEdit is set.
   */
   @Override
   public void invalidate(final LeadRectD bounds) {
      if (autoSizeAfterEdit) {
         // A copy, so removing rotation for measuring leaves the container's mapper unchanged.
         AnnContainerMapper mapper = getContainer().getMapper().clone();
         // Text is measured and sized as if the view were not rotated.
         if (!mapper.getRotateTransform().isIdentity()) {
            mapper.updateTransform(mapper.getTransformWithoutRotate());
         }
         // A null target passes the cast; any other type throws ClassCastException.
         AnnTextObject obj = (AnnTextObject)getTargetObject();
         if (obj != null) {
            // With rotated-only sizing and unrotated text, sizing runs once and only to undo a
            // previous rotated sizing. The thumbs are then re-enabled.
            if (autoSizeRotatedOnly && obj.getTextRotate() == AnnTextRotate.ROTATE_0) {
               if (textSizeApplied) {
                  obj.setTextSize(measureTextSize(obj, mapper));
                  obj.autoSize();
                  setThumbsEnabled(true);
                  callResetRotateThumbs(false);
                  textSizeApplied = false;
               }
            } else {
               // Sizing repeats on every invalidate. The thumbs are disabled because the size
               // follows the text.
               textSizeApplied = true;
               obj.setTextSize(measureTextSize(obj, mapper));
               obj.setMapper(mapper);
               obj.autoSize();
               setThumbsEnabled(false);
               callResetRotateThumbs(false);
            }
         }
      }
      // Runs after auto-sizing, so the redraw uses the new bounds.
      super.invalidate(bounds);
   }

   /**
   * Allows the specified object to be edited in a double tap event.
   */
   @Override
   public boolean onPointerDoubleTap(final AnnContainer ctr, final AnnPointerEvent pe) {
      boolean retval = super.onPointerDoubleTap(ctr, pe);
      AnnTextObject obj = getTargetObject() instanceof AnnTextObject ? (AnnTextObject)getTargetObject() : null;
      if (obj != null && !obj.isLocked()) {
         AnnEditTextEvent evt = new AnnEditTextEvent(this, obj,
               getContainer().getMapper().rectFromContainerCoordinates(obj.getBounds(), obj.getFixedStateOperations()));
         // Stamp objects never raise the edit event. The tap counts as handled whenever the event
         // is dispatched, even with no listeners.
         if (editTextListeners != null && !(obj instanceof AnnStampObject)) {
            retval = true;
            for (AnnEditTextListener editTextListener : editTextListeners) {
               editTextListener.onEditText(evt);
            }
         }
      }
      return retval;
   }

   private LeadSizeD measureTextSize(final AnnTextObject obj, final AnnContainerMapper mapper) {
      // Without a rendering engine the current rectangle size is kept.
      LeadSizeD retSize = obj.getRect().getSize();
      if (getAutomationControl() != null && getAutomationControl().getRenderingEngine() != null) {
         // The font is converted out of container coordinates for measuring, and the measured size
         // is converted back.
         AnnFont f = mapper.fontFromContainerCoordinates(obj.getFont(), obj.getFixedStateOperations());
         retSize = mapper.sizeToContainerCoordinates(getAutomationControl()
               .getRenderingEngine().measureString(obj.getText(), f));
      }
      return retSize;
   }

   /**
   * Occurs when the user wants to edit the text by double taping.
   */
   public void addEditTextListener(final AnnEditTextListener listener) {
      // Adding the same listener twice has no effect.
      if (!editTextListeners.contains(listener)) {
         editTextListeners.add(listener);
      }
   }

   /**
   * Occurs when the user wants to edit the text by double taping.
   */
   public void removeEditTextListener(final AnnEditTextListener listener) {
      if (editTextListeners.contains(listener)) {
         editTextListeners.remove(listener);
      }
   }

   /**
   * Initializes a new instance of AnnTextEditDesigner.
   */
   public AnnTextEditDesigner(final IAnnAutomationControl autoControl, final AnnContainer container, final AnnTextObject obj) {
      super(autoControl, container, obj);
	  autoSizeAfterEdit = false;
	  acceptsReturn = false;
	  autoSizeRotatedOnly = false;
	  editTextListeners = new java.util.ArrayList<AnnEditTextListener>();
      textSizeApplied = false;
   }
}
