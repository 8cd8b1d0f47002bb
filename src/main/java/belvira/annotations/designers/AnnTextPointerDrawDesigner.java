package belvira.annotations.designers;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnDesignerOperationStatus;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnTextPointerObject;
import belvira.annotations.engine.IAnnAutomationControl;

/**
* Provides a means to interactively draw a text pointer object onto an AnnContainer.
*/
public class AnnTextPointerDrawDesigner extends AnnDrawDesigner {

   /**
    * True: the press places the pointer tip and centers a default-size text box on it. False: a
    * drag sizes the text, then the pointer is placed.
    */
   private boolean drawPointerFirst;
   private LeadSizeD defaultTextBounds;
   /**
   * Text set on a new object that has none. Default is AaBbZz.
   */
   private String defaultText;
   private LeadPointD startPoint;
   private LeadPointD currentPoint;

   /**
    * Text-first mode only: true after the first release, so later moves and the next press place
    * the pointer.
    */
   private boolean pointerPlaced;

   /**
   * Gets the default text bounds for a pointer text object.
   */
   public LeadSizeD getDefaultTextBounds() {
      return defaultTextBounds;
   }

   /**
   * Sets the default text bounds for a pointer text object.
   */
   public void setDefaultTextBounds(final LeadSizeD value) {
      defaultTextBounds = value;
   }

   /**
   * Gets the text set on a new object that has none. Default is AaBbZz.
   */
   public String getDefaultText() {
      return defaultText;
   }

   /**
   * Sets the text set on a new object that has none.
   */
   public void setDefaultText(final String value) {
      defaultText = value;
   }

   /**
   * Determines if the pointer is drawn first, with the text placed around it at the default text bounds. Default is true.
   */
   public boolean getDrawPointerFirst() {
      return drawPointerFirst;
   }

   /**
   * Determines if the pointer is drawn first, with the text placed around it at the default text bounds. Default is true.
   */
   public void setDrawPointerFirst(final boolean value) {
      drawPointerFirst = value;
   }

   /**
   * Called when the designer is canceled.
   */
   @Override
   public void cancel() {
      startPoint = LeadPointD.getEmpty();
      currentPoint = LeadPointD.getEmpty();
      // In pointer-first mode pointerPlaced is left as it is; endWorking() resets it.
      if (!drawPointerFirst) {
         pointerPlaced = false;
      }
      super.cancel();
   }

   /**
   * Called when the designer ends.
   */
   @Override
   protected boolean endWorking() {
      startPoint = LeadPointD.getEmpty();
      currentPoint = LeadPointD.getEmpty();
      // Always reset so the next drawing starts with the text again.
      pointerPlaced = false;
      return super.endWorking();
   }

   /**
   * Called when the pointer is pressed down.
   */
   @Override
   public boolean onPointerDown(final AnnContainer container, final AnnPointerEvent evt) {
      super.onPointerDown(container, evt);
      AnnTextPointerObject obj = getTargetObject() instanceof AnnTextPointerObject ? (AnnTextPointerObject)getTargetObject() : null;
      if (obj != null) {
         if (!drawPointerFirst) {
            // An empty start point means no drawing is in progress, so a leftover pointerPlaced is
            // cleared.
            if (startPoint.isEmpty()) {
               pointerPlaced = false;
            }
            if (!pointerPlaced) {
               startPoint = clipPoint(evt.getLocation(), getClipRectangle());
               currentPoint = startPoint;
               // Zero-size rectangle at the press point; moves grow it from this corner.
               obj.setRect(LeadRectD.create(startPoint.getX(), startPoint.getY(), currentPoint.getX() - startPoint.getX(), currentPoint.getY()
                     - startPoint.getY()));
               if (obj.getText() == null || obj.getText().length() == 0) {
                  obj.setText(defaultText);
               }
               startWorking();
            } else {
               // Second press of text-first mode: moves the pointer tip. The designer has already
               // started, so START is not raised again.
               obj.setPointerPosition(clipPoint(evt.getLocation(), getClipRectangle()));
               obj.updatePointerPoints();
               return true;
            }
         } else {
            startPoint = clipPoint(evt.getLocation(), getClipRectangle());
            currentPoint = startPoint;

            // The box is centered on the press, e.g. 745x145 at (1000, 500) gives left 627.5 and
            // top 427.5.
            double width = defaultTextBounds.getWidth();
            double height = defaultTextBounds.getHeight();
            obj.setRect(LeadRectD.create(startPoint.getX() - width / 2, startPoint.getY() - height / 2, width, height));

            if (obj.getText() == null || obj.getText().length() == 0) {
               obj.setText(defaultText);
            }
            // The tip stays at the press point while later moves drag only the text box.
            obj.setPointerPosition(startPoint);
            obj.updatePointerPoints();

            startWorking();
         }
      }
      return true;
   }

   /**
   * Called when the pointer is moved.
   */
   @Override
   public boolean onPointerMove(final AnnContainer container, final AnnPointerEvent evt) {
      boolean retval = super.onPointerMove(container, evt);
      AnnTextPointerObject obj = getTargetObject() instanceof AnnTextPointerObject ? (AnnTextPointerObject)getTargetObject() : null;
      if (obj != null) {
         // Moves after END or CANCELED change nothing.
         if (getOperationStatus() != AnnDesignerOperationStatus.END && getOperationStatus() != AnnDesignerOperationStatus.CANCELED) {
            if (!drawPointerFirst) {
               if (!pointerPlaced) {
                  LeadPointD newPt = clipPoint(evt.getLocation(), getClipRectangle());
                  // WORKING is raised only when the clipped point actually changes.
                  if (newPt.getX() != currentPoint.getX() || newPt.getY() != currentPoint.getY()) {
                     currentPoint = newPt;
                     obj.setRect(LeadRectD.fromLTRB(startPoint.getX(), startPoint.getY(), currentPoint.getX(), currentPoint.getY()));
                     working();
                  }
               } else {
                  obj.setPointerPosition(clipPoint(evt.getLocation(), getClipRectangle()));
                  obj.updatePointerPoints();
                  working();
               }
               retval = true;
            } else {
               LeadPointD newPt = clipPoint(evt.getLocation(), getClipRectangle());
               if (newPt.getX() != currentPoint.getX() || newPt.getY() != currentPoint.getY()) {
                  currentPoint = newPt;
                  double width = defaultTextBounds.getWidth();
                  double height = defaultTextBounds.getHeight();
                  obj.setRect(LeadRectD.create(currentPoint.getX() - width / 2, currentPoint.getY() - height / 2, width, height));
                 
                  obj.updatePointerPoints();
                  working();
               }
            }
         }
      } else {
         // A target that is not a text pointer still reports the move as handled.
         retval = true;
      }
      return retval;
   }

   /**
   * Called when the pointer is released.
   */
   @Override
   public boolean onPointerUp(final AnnContainer container, final AnnPointerEvent evt) {
      super.onPointerUp(container, evt);
      if (getTargetObject() != null) {
         AnnTextPointerObject obj = getTargetObject() instanceof AnnTextPointerObject ? (AnnTextPointerObject)getTargetObject() : null;
         if (!drawPointerFirst) {
            // The drawing is canceled only when both width and height are under 1. A drag of at
            // least 1 in either direction is kept.
            if (!(Math.abs(obj.getBounds().getWidth()) >= 1) && !(Math.abs(obj.getBounds().getHeight()) >= 1)) {
               cancel();
            } else {
               obj.setPointerPosition(clipPoint(evt.getLocation(), getClipRectangle()));
               // The first release only marks the pointer as placed. The next release ends the
               // drawing.
               if (pointerPlaced) {
                  endWorking();
               }
               pointerPlaced = true;
            }
         } else {
            endWorking();
         }
      }
      return true;
   }

   /**
    * Initialize an instance of the AnnTextPointerDrawDesigner class.
    */
   public AnnTextPointerDrawDesigner(final IAnnAutomationControl automationControl, final AnnContainer container,
         final AnnTextPointerObject targetObject) {
      super(automationControl, container, targetObject);
      drawPointerFirst = true;
      // Default size of the text box in pointer-first mode.
      defaultTextBounds = LeadSizeD.create(745, 145);
      defaultText = "AaBbZz";
      startPoint = LeadPointD.getEmpty();
      currentPoint = LeadPointD.getEmpty();
      pointerPlaced = false;
   }
}
