package belvira.annotations.designers;

import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnStickyNoteObject;
import belvira.annotations.engine.IAnnAutomationControl;

/**
* Draw designer that places a sticky note object with a single pointer press.
*/
public class AnnStickyNoteDrawDesigner extends AnnDrawDesigner {

   /**
   * Called when the pointer is pressed down
   */
   @Override
   public boolean onPointerDown(final AnnContainer container, final AnnPointerEvent evt) {
      boolean retval = super.onPointerDown(container, evt);
      // One press creates the note: the clipped press point becomes its point, then START, WORKING
      // and END run back to back. If a START listener cancels, WORKING and END are skipped.
      if (getTargetObject() != null) {
         getTargetObject().getPoints().add(clipPoint(evt.getLocation(), getClipRectangle()));
         if (startWorking()) {
            working();
            endWorking();
         }
         retval = true;
      }
      return retval;
   }

   /**
   * Initialize an instance of the AnnStickyNoteDrawDesigner class
   */
   public AnnStickyNoteDrawDesigner(final IAnnAutomationControl automationControl, final AnnContainer container,
         final AnnStickyNoteObject targetObject) {
      super(automationControl, container, targetObject);
   }
}
