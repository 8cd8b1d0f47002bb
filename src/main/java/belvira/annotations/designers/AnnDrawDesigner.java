package belvira.annotations.designers;

import java.util.ArrayList;

import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnDesignerOperationStatus;
import belvira.annotations.engine.AnnDrawDesignerEvent;
import belvira.annotations.engine.AnnDrawDesignerListener;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.IAnnObjectRenderer;

/**
 * Represents the base class for all annotation designers.
 * An {@link AnnDesigner} provides a visual way to draw a new {@link AnnObject}.
 */
public abstract class AnnDrawDesigner extends AnnDesigner {
	
	/**
	 * Set when startWorking adds the target, or when the target is a selection object, which is
	 * never inserted. Cleared when cancel removes the target.
	 */
	private boolean m_targetObjectAdded;
	
	private ArrayList<AnnDrawDesignerListener> listeners = new ArrayList<AnnDrawDesignerListener>();
	private AnnDesignerOperationStatus operationStatus;
	
	/**
	 * Holds the last area repainted for the target, so the area it has since left can be cleared
	 * on the next repaint.
	 */
	private LeadRectD m_invalidRect = LeadRectD.getEmpty();
   
	/**
	 * Returns a flag which indicate if the target object has been added to containers children or not.
	 * 
	 * @return <strong>true</strong> if the target object has been added to containers children else otherwise.
	 */
	public boolean isTargetObjectAdded() {
		return m_targetObjectAdded;
	}   
	
	/**
	 * Switches the designer to non-working state thus allowing to discard the operation if needed.
	 *
	 * @return true if a canceled was initiated
	 */
	protected boolean endWorking() {
		// hasStarted must be true, that is, start() must have been called before this method.
		if(!hasStarted())
			ExceptionHelper.invalidOperationException("Designer not started. Call Start before calling this method");
         
		AnnDrawDesignerEvent event = new AnnDrawDesignerEvent(this, getTargetObject(), AnnDesignerOperationStatus.END);
		onDraw(event);
      
		// A listener cancels by setting the event's cancel flag. The object is removed, but the
		// repaint below still runs, and the flag is returned.
		if(event.getCancel()) {
			cancel();
		}
      
		LeadRectD targetRect = getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer()).clone();
		invalidate(!targetRect.isEmpty() ? LeadRectD.unionRects(targetRect, m_invalidRect) : m_invalidRect);
      
		return event.getCancel();
	}   

	/**
	Ends the drawing operation triggered by a start call.
	 */   
	@Override
	public void end() 
	{
		super.end();
	}   
	
	/**
	 * Cancels the drawing operation triggered by a start call. 
	 */
	@Override
	public void cancel() {
		if (getTargetObject() == null) {
			return;
		}
         
		// The CANCELED event fires before the target is removed, so listeners still find it among
		// the container's children.
		onDraw(new AnnDrawDesignerEvent(this, getTargetObject(), AnnDesignerOperationStatus.CANCELED));

		if(getContainer().getChildren().contains(getTargetObject())) {
			getContainer().getChildren().remove(getTargetObject());
			m_targetObjectAdded = false;
		}
    
		IAnnObjectRenderer renderer = getRenderer();
        
		// Renderer cleanup is skipped for id -1 and for stateless engines.
		if(renderer != null && getTargetObject().getId() != AnnObject.SELECT_OBJECT_ID &&
		   renderer.getRenderingEngine() != null && !renderer.getRenderingEngine().getStateless()) {
			
			getRenderer().removeObject(getTargetObject());
		}    
		invalidate(m_invalidRect);  
	}   
   
	/**
	 * Switches the designer to working state.
	 * In non-working state the designer initializes the current target if needed then creates and sets up the newly created target.
	 *
	 * @return true if the operation was canceled
	 */
	protected boolean working() 
	{
		if(!hasStarted())
			ExceptionHelper.invalidOperationException("Designer not started. Call Start before calling this method");
         
		AnnDrawDesignerEvent event = new AnnDrawDesignerEvent(this, getTargetObject(), AnnDesignerOperationStatus.WORKING);
		onDraw(event);
      
		if(event.getCancel()) {
			cancel();
		}
      
		LeadRectD targetRect = getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer());
		// The union repaints both the area the object left and the area it now covers. The current
		// area then becomes the previous one for the next move.
		invalidate(LeadRectD.unionRects(targetRect.clone(), m_invalidRect));
		m_invalidRect = targetRect;
      
		return event.getCancel();
	}   
   
	/**
	 * Adds an instance of an object that implements {@link AnnDrawDesignerListener} 
	 * which will be used to anounce the events fired by the current desinger.
	 *  
	 * @param listener	AnnDrawDesignerListener to be used to anounce the events fired by the current desinger.
	 */
	public void addDrawDesignerListener(AnnDrawDesignerListener listener) {
		// Duplicate listeners are ignored, so each listener is notified once per event.
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}   
   
	/**
	 * Called when a draw event is fired by the current designer.
	 * @param e	AnnDrawDesignerEvent for the current drawing operation.
	 */
	protected void onDraw(AnnDrawDesignerEvent e) 
	{
		// The status is stored before listeners run, so getOperationStatus already returns it
		// inside their callbacks.
		operationStatus = e.getOperationStatus();
		if(listeners != null) {
			for(AnnDrawDesignerListener listener : new ArrayList<AnnDrawDesignerListener>(listeners)) {            
				listener.onDrawDesigner(e);      
			}
		}
	}
      
	/**
	 * Switches the designer to working state.
	 * In working state the designer initializes the current target if needed then creates and sets up the newly created target.
	 * 
	 * @return true if an working state was initiated
	 */
	protected boolean startWorking() {
		if(!hasStarted()) 
			ExceptionHelper.invalidOperationException("Designer not started. Call Start before calling this method");
         
		AnnObject target = getTargetObject();
         
		m_invalidRect = target.getInvalidateRect(getContainer().getMapper(), getRenderer());
      
		// Selection objects are marked as added but are never put into the container's children.
		if(target instanceof AnnSelectionObject) {
			m_targetObjectAdded = true;
		}         
		else if(getContainer().getChildren().contains(target) == false) {
			getContainer().getChildren().add(target);
			m_targetObjectAdded = true;
		}

		AnnDrawDesignerEvent event = new AnnDrawDesignerEvent(this, getTargetObject(), AnnDesignerOperationStatus.START);           
		onDraw(event);
		if(event.getCancel()) {
			cancel();
		}      
		invalidate(target.getBounds());
      
		// Returns true when not canceled. This is the opposite sense of working and endWorking,
		// which return true on cancel.
		return !event.getCancel();
	}
   
	/**
	 * Initialize a new instance of the <strong>AnnDrawDesigner</strong> class.
	 * @param control	AnnAutomationControl automation object for which the designer interacts.
	 * @param container	AnnContainer that this designer will work with.
	 * @param object	AnnObject that this designer will modify
	 */ 
	protected AnnDrawDesigner(IAnnAutomationControl control, AnnContainer container, AnnObject object) {
		super(control, container, object);
	}   
   
	/**
	 * Reinitializes the designer's state in preparation for interactive drawing.
	 * Before calling this method, the value of {@code hasStarted()} must be false 
	 */
	@Override
	public void start() {
		if(!hasStarted()) {
			super.start();
		}
	}   
   
	/**
	 * Removes the specified instance of an object that implements {@link AnnDrawDesignerListener} 
	 * which will be used to anounce the events fired by the current desinger.
	 *  
	 * @param listener	AnnDrawDesignerListener to be used to anounce the events fired by the current desinger.
	 */
	public void removeDrawDesignerListener(AnnDrawDesignerListener listener) {
		if(listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
   
	/**
	 * Returns the current drawing operation status.
	 * @return the current drawing operation status.
	 */
	public AnnDesignerOperationStatus getOperationStatus() {
		return operationStatus;
	}      

	/**
	 * True from START until END or CANCELED, while pointer moves shape the target.
	 */
	protected boolean isDrawing() {
		return operationStatus == AnnDesignerOperationStatus.START || operationStatus == AnnDesignerOperationStatus.WORKING;
	}
}
