package belvira.annotations.designers;

import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnDesignerOperationStatus;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnRunDesignerEvent;
import belvira.annotations.engine.AnnRunDesignerListener;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnAutomationControl;

/**
* Designer that raises run events (start, working, end, canceled) when the pointer is pressed on an unlocked target object.
*/
public class AnnRunDesigner extends AnnDesigner {

   /**
    * Listeners in the order they were added; each appears at most once.
    */
   private java.util.ArrayList<AnnRunDesignerListener> listeners;
   private int hitTestBuffer;

   /**
   * Adds a listener that is notified any time the designer runs
   */
   public void addRunDesignerListener(final AnnRunDesignerListener listener) {
      if (!listeners.contains(listener)) {
         listeners.add(listener);
      }
   }

   /**
   * Called whenever the designer cancels
   */
   @Override
   public void cancel() {
	   // Does nothing unless the designer has started, so CANCELED is raised only for a run in
	   // progress.
	   if (hasStarted()) {
		   // Listeners get CANCELED before end() runs, while the designer is still started.
		   onRun(new AnnRunDesignerEvent(this, getTargetObject(), AnnDesignerOperationStatus.CANCELED));
		   end();
	   }
   }

   /**
   * Gets the hit test buffer
   */
   public int getHitTestBuffer() {
      return hitTestBuffer;
   }

   /**
   * Sets the hit test buffer; must be greater than or equal to 0
   */
   public void setHitTestBuffer(final int value) {
      // Negative values are reported as an invalid operation.
      if (value < 0) {
         ExceptionHelper.invalidOperationException("Hit test buffer must be a value greater than or equal to 0");
      }
      hitTestBuffer = value;
   }

   /**
   * Called when the pointer is tapped twice
   */
   @Override
   public boolean onPointerDoubleTap(final AnnContainer container, final AnnPointerEvent point) {
      return super.onPointerDoubleTap(container, point);
   }

   /**
   * Called when the pointer is pressed down
   */
   @Override
   public boolean onPointerDown(final AnnContainer container, final AnnPointerEvent point) {
      boolean retval = super.onPointerDown(container, point);
      // Runs only when the base did not handle the press and the target is unlocked. It raises
      // START, WORKING and END in that order, and each stops the chain if a listener cancels it.
      // The press counts as handled even when a listener cancels.
      if (hasStarted() && !getTargetObject().isLocked() && !retval) {
         retval = true;
         if (startWorking()) {
            if (working()) {
               endWorking();
            }
         }
      }
      return retval;
   }

   /**
   * Called when the pointer is moved
   */
   @Override
   public boolean onPointerMove(final AnnContainer container, final AnnPointerEvent point) {
      return super.onPointerMove(container, point);
   }

   /**
   * Called when the pointer is released
   */
   @Override
   public boolean onPointerUp(final AnnContainer container, final AnnPointerEvent point) {
      return super.onPointerUp(container, point);
   }

   /**
   * Removes a listener that is notified any time the designer runs
   */
   public void removeRunDesignerListener(final AnnRunDesignerListener listener) {
      if (listeners.contains(listener)) {
         listeners.remove(listener);
      }
   }

   /**
   * Notifies all run designer listeners of the event
   */
   protected void onRun(final AnnRunDesignerEvent evt) {
      // Each listener may set cancel on the event, and the callers read it after all listeners
      // have run.
      if (listeners != null) {
         for (AnnRunDesignerListener l : new java.util.ArrayList<AnnRunDesignerListener>(listeners)) {
            l.onRunDesigner(evt);
         }
      }
   }

   /**
   * Called when designer ends
   */
   protected boolean endWorking() {
	   if (!hasStarted()) {
		   ExceptionHelper.invalidOperationException("Designer not started. Call Start before calling this method");
	   }
	   // end() runs before END is raised. If a listener cancels END, cancel() raises CANCELED only
	   // if hasStarted() is still true.
	   end();
	   AnnRunDesignerEvent evt = new AnnRunDesignerEvent(this, getTargetObject(), AnnDesignerOperationStatus.END);
	   onRun(evt);
	   // A listener that cancels START or WORKING triggers cancel(), so CANCELED follows and the
	   // method returns false.
	   if (evt.getCancel()) {
		   cancel();
	   }
	   return !evt.getCancel();
   }

   /**
   * Called when the designer starts
   */
   protected boolean startWorking() {
	   if (!hasStarted()) {
		   ExceptionHelper.invalidOperationException("Designer not started. Call Start before calling this method");
	   }
	   AnnRunDesignerEvent evt = new AnnRunDesignerEvent(this, getTargetObject(), AnnDesignerOperationStatus.START);
	   onRun(evt);
	   if (evt.getCancel()) {
		   cancel();
	   }
	   return !evt.getCancel();
   }

   /**
   * Called while the designer is working
   */
   protected boolean working() {
	   if (!hasStarted()) {
		   ExceptionHelper.invalidOperationException("Designer not started. Call Start before calling this method");
	   }
	   AnnRunDesignerEvent evt = new AnnRunDesignerEvent(this, getTargetObject(), AnnDesignerOperationStatus.WORKING);
	   onRun(evt);
	   if (evt.getCancel()) {
		   cancel();
	   }
	   return !evt.getCancel();
   }

   /**
   * Initialize an instance of the AnnRunDesigner class
   */
   public AnnRunDesigner(final IAnnAutomationControl automationControl, final AnnContainer container, final AnnObject targetObject) {
      super(automationControl, container, targetObject);
      listeners = new java.util.ArrayList<AnnRunDesignerListener>();
      // Default hit test buffer is 1.
      hitTestBuffer = 1;
   }
}
