package belvira.annotations.designers;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnSnapToGridOptions;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.IAnnObjectRenderer;

/**
 * Represents the base class for all annotation designers.
 * An {@link AnnDesigner} provides a visual way to work with an {@link AnnObject}.
 */
public abstract class AnnDesigner {

	private boolean m_restrictDesigners;
	private boolean m_started;
	private AnnSnapToGridOptions m_snapToGridOptions;

   
	private IAnnAutomationControl m_automationControl;
	private AnnObject m_targetObject;
	private AnnContainer m_container;
	/**
	 * Values are converted from container units to pixels as value * dpi * m_unitScale, and back
	 * by dividing. At 96 dpi, 720 units map to 96 pixels.
	 */
	private final double m_unitScale = (1.0 / 720.0);
   
	/**
	 * Snaps the specified point to the grid if snapping is enabled.
	 *
	 * @param point Refrence point to be snapped to grid
	 * @param force If true, the snapped point is kept inside the clip rectangle as it is for draw designers
	 * @return The snapped point
	 */
	protected LeadPointD snapPointToGrid(LeadPointD point, boolean force) 
	{
		// An empty point is returned unchanged, without snapping.
		if(point.isEmpty()) {
			return point;
		}   
               
		// This requires a non-null target object. Its id selects the object types that are exempt
		// from snapping.
		final int targetObjectId = getFinalTargetObject().getId();
         
		// Object types that are never snapped to the grid
		switch (targetObjectId) { 
			case AnnObject.FREEHAND_OBJECT_ID:
         	case AnnObject.FREEHAND_HOTSPOT_OBJECT_ID: 
         	case AnnObject.SELECT_OBJECT_ID:
         	case AnnObject.TEXT_HILITE_OBJECT_ID: 
         	case AnnObject.TEXT_REDACTION_OBJECT_ID:
         	case AnnObject.TEXT_STRIKEOUT_OBJECT_ID:
         	case AnnObject.TEXT_UNDERLINE_OBJECT_ID:
         		return point;

         	// A horizontal line, or one with no points, falls through to default and is snapped.
         	case -3:
					// Lines that are not horizontal are not snapped
					if(m_targetObject.getPoints().size() > 0 &&
						 m_targetObject.getPoints().get(0).getY() != m_targetObject.getPoints().get(1).getY()
					) {
						return point;
					}         		
         	default:
         	    break;
		}		

     
		LeadPointD newPoint = point.clone();

		AnnSnapToGridOptions options = getSnapToGridOptions();
         
		if(options != null && options.getEnableSnap()) {
         
			LeadSizeD gridSize = getGridSize();

			// The grid is aligned to the unrotated container. The point is therefore rotated back
			// by this angle, rounded, and then rotated forward again.
			double angle = getRotationAngle(m_container.getMapper().getTransform());       
         
			AnnContainerMapper newMapper = m_container.getMapper().clone();

			// With an identity transform, the container rectangle is measured without the view's
			// rotation.
			newMapper.updateTransform(LeadMatrix.getIdentity());      

			LeadRectD containerRect = newMapper.rectFromContainerCoordinates(new LeadRectD(0, 0, m_container.getSize().getWidth(), m_container.getSize().getHeight()), AnnFixedStateOperations.NONE.getValue()); 
         
			LeadMatrix rotateMatrix = new LeadMatrix();

			final double dpiX = m_container.getMapper().getTargetDpiX();
			final double dpiY = m_container.getMapper().getTargetDpiY();
         
			rotateMatrix.rotateAt(-angle, containerRect.getWidth() / 2, containerRect.getHeight() / 2);
         
			LeadRectD rotatedRect =  rotateMatrix.transformRect(containerRect);
         
			// The rotated bounding box differs in size from the original, so the matrix is shifted
			// by half the difference. For example, 100x50 rotated by 90 degrees becomes 50x100,
			// giving a shift of (-25, 25).
			rotateMatrix.translate((rotatedRect.getWidth() - containerRect.getWidth()) / 2, (rotatedRect.getHeight() - containerRect.getHeight()) / 2);        
        
			// The matrix works in pixel space, so the point is scaled to pixels first and scaled
			// back to container units below.
			newPoint.setX(newPoint.getX() * dpiX * m_unitScale); 
			newPoint.setY(newPoint.getY() * dpiY * m_unitScale); 

			LeadPointD transformedPoint = rotateMatrix.transformPoint(newPoint);

			transformedPoint.setX(transformedPoint.getX() / dpiX / m_unitScale);
			transformedPoint.setY(transformedPoint.getY() / dpiY / m_unitScale);
         
			// Each axis is rounded to the nearest multiple of its grid step. With step 10, 37
			// becomes 40 and 35 becomes 40 as well, because Math.round rounds halves up.
			transformedPoint.setX(roundToGridStep(transformedPoint.getX(), gridSize.getWidth()));
			transformedPoint.setY(roundToGridStep(transformedPoint.getY(), gridSize.getHeight()));
         
			LeadRectD clipRect = getClipRectangle();
         
			// atan2 reports angles in (-180, 180], so a 270 degree view arrives here as -90. At
			// either value, width and height are swapped to match the rotated grid space.
			if(Math.abs(angle) == 90d) {
				double clipWidth = clipRect.getWidth();
				clipRect.setWidth( getClipRectangle().getHeight());
				clipRect.setHeight(clipWidth);
			} 
         
			// This applies only to draw designers, or when force is set, and only while designers
			// are restricted. Overshoot past the right or bottom edge is corrected by one grid
			// step; overshoot past the left or top edge is not.
			if((force || this instanceof AnnDrawDesigner) && m_restrictDesigners && 
			   !clipRect.containsPoint(transformedPoint)
			) {
            
				if(transformedPoint.getX() > clipRect.getRight())
					transformedPoint.setX(transformedPoint.getX() - gridSize.getWidth());

				if(transformedPoint.getY() > clipRect.getBottom())
					transformedPoint.setY(transformedPoint.getY() - gridSize.getHeight());
			}          
         
			transformedPoint.setX(transformedPoint.getX() * dpiX * m_unitScale);
			transformedPoint.setY(transformedPoint.getY() * dpiY * m_unitScale);
         
			// The inverse rotation returns the snapped point to the view's orientation.
			rotateMatrix.invert();
         
			newPoint = rotateMatrix.transformPoint(transformedPoint);
			newPoint.setX(newPoint.getX() / dpiX / m_unitScale);
			newPoint.setY(newPoint.getY() / dpiY / m_unitScale);      
		}
      
		return newPoint;
	}
   
	/**
	 *  Get obeject rendered to specific annotatioin object
	 *  
	 *  @return	IAnnObjectRenderer	object renderer
	 */
	public IAnnObjectRenderer getRenderer() 
	{
		// Requires a non-null automation control. The renderer is looked up by the target's id,
		// and initialize is called on every lookup.
		AnnRenderingEngine engine = m_automationControl.getRenderingEngine();
		IAnnObjectRenderer renderer = null; 
        
		if(engine != null && engine.getRenderers() != null && 
		   engine.getRenderers().containsKey(getTargetObject().getId()))
		{        
			renderer = engine.getRenderers().get(getTargetObject().getId());
			renderer.initialize(engine);
		}
		return renderer;
	}
   
	/**
	 * Initialize a new instance of the <strong>AnnDesigner</strong> class.
	 * @param control	AnnAutomationControl automation object for which the designer interacts.
	 * @param container	AnnContainer that this designer will work with.
	 * @param object	AnnObject that this designer will modify
	 */
	protected AnnDesigner(IAnnAutomationControl control, AnnContainer container, AnnObject object) 
	{
		m_snapToGridOptions = new AnnSnapToGridOptions();
		m_automationControl = control;
		m_targetObject = object;
		m_container = container;
	}

	/**
	 * Sets the flag which specify if {@link AnnDesigner} should allow to modify the target object outside the container physical bounds
	 * @param restrict			flag which specify if {@link AnnDesigner} should allow to modify the target object outside the container physical bounds
	 */
	public void setRestrictDesigners(boolean restrict) 
	{
		m_restrictDesigners = restrict;
	}
   
   
	/**
	 * Get the current container's physical bounds or empty rectangle if there is no container associated with the {@link AnnDesigner}.
	 * @return RectD  the container's physical bounds or empty rectangle if there is no container associated with the <strong>AnnDesigner</strong>.
	 */
	protected LeadRectD getClipRectangle() 
	{
		// With no container an empty rectangle is returned, which makes clipPoint skip clamping.
		LeadRectD result = LeadRectD.getEmpty();         
		if(m_container != null) {
			result = m_container.getBounds();
		}         
		return result;
	}
   
	/**
	 * Returns the current target object.
	 * @return the current target object
	 */
	public AnnObject getFinalTargetObject() 
	{
		return m_targetObject;
	}   
   
	/**
	 * Returns the flag which specifies if {@link AnnDesigner} should modify the target object outside the container physical bounds.
	 * @return if TRUE {@link AnnDesigner} should modify the target object outside the container physical bounds else otherwise
	 */
	public boolean getRestrictDesigners() 
	{
		return m_restrictDesigners;
	}   
   
	/**
	 * Ensures that the specified point will be with the container's physical bounds if (RestrictDesigners = true).
	 *
	 * @param pt The point needs to be clipped
	 * @param rect The rectangle will be used to clip the point
	 *
	 * @return New point with within the containter's bounds
	 */
	protected LeadPointD clipPoint(LeadPointD pt, LeadRectD rect) 
	{
		// No clamping happens when the point or rectangle is empty or designers are unrestricted,
		// but the point is still snapped. An object with id -26 is never snapped here.
		if(pt.isEmpty() || rect.isEmpty() || !m_restrictDesigners) {      	
			return (getFinalTargetObject().getId() != AnnObject.CROSS_PRODUCT_OBJECT_ID) ? snapPointToGrid(pt, false) : pt;
		}
      
		LeadPointD point = pt.clone();
      
		if(!rect.containsPoint(point)) {
			// Each coordinate is clamped into [X, Right] and [Y, Bottom]. For a rectangle from 0
			// to 100, the point (120, -5) becomes (100, 0).
			point.setX(Math.min(rect.getRight(), Math.max(rect.getX(), point.getX())));
			point.setY(Math.min(rect.getBottom(), Math.max(rect.getY(), point.getY())));
		}
      
		return (getFinalTargetObject().getId() != AnnObject.CROSS_PRODUCT_OBJECT_ID) ? snapPointToGrid(point, false) : point;
	}
   
	/**
	 * Resets the current designer to a default state specified by its derivation
	 */
	public abstract void cancel();   
   
	/**
	 * Invalidate an area inside of the current container bounds so that it is refreshed
	 * If the area is not valid it won't have any effect
	 *
	 * @param rect The rectangle to be invalidated
	 */
	public void invalidate(LeadRectD rect) 
	{
		if(m_automationControl == null)
			return;

		AnnRenderingEngine engine = m_automationControl.getRenderingEngine();
         
		if(engine == null)
			return;
         
		// A stateless engine just asks the control to repaint rect. Otherwise rect is ignored, and
		// the target is re-rendered in every container whose children hold it.
		if(engine.getStateless()) {
			m_automationControl.automationInvalidate(rect);
		}
		else {
			IAnnObjectRenderer renderer = getRenderer();

			for(AnnContainer container : m_automationControl.getAutomationGetContainersCallback().getContainers()) {  
				if(container.getChildren().contains(getTargetObject())) {
					engine.attachContainer(container);

					// Render object
					renderer.render(container.getMapper(), getTargetObject());
				}
			}
		}
	}
   
	/**
	 * Returns flag of snap to grid.
	 *
	 * @return flag
	 */
	boolean getEnableSnapToGrid() 
	{
		return getSnapToGridOptions() != null && getSnapToGridOptions().getEnableSnap();
	}   
   
	/**
	 * Reinitializes the designer's state in preparation for interactive editing.<br>
	 * Before calling this method, the value of {@code hasStarted()} must be false
	 */
	public void start() 
	{
		// Calling start again while started has no further effect. end behaves the same way.
		if(!hasStarted()){
			m_started = true;
		}
	}   
   
	/**
	 * Set the target object to the {@link AnnDesigner}.
	 * This method provides a way change the object the currnet designer is working on.
	 *
	 * @param finalTargetObject the target object to be set to the designer
	 */
	public void setTargetObject(AnnObject finalTargetObject) 
	{
		this.m_targetObject = finalTargetObject;
	}   
   
	/**
	 * Gets a value which specify if the designer is currently active.
	 *
	 * @return true if the current designer is started else otherwise
	 */
	public boolean hasStarted() 
	{
		return m_started;
	}   
	/**
	 * Returns the snap to grid options.
	 * @return the snap to grid options
	 */
	public AnnSnapToGridOptions getSnapToGridOptions() 
	{
		return m_snapToGridOptions;
	}   
   
	/**
	 * Rounds the value by a specified step.
	 *
	 * @param value The value to be roundoff
	 * @param step Step in which the value will be rounded to
	 * @return The rounded value
	 */
	private double roundToGridStep(double value, double step) 
	{
		return Math.round(value / step) * step;
	}   
   
	/**
	 * Sets the options of snap to grid operations
	 * @param settings
	 */
	public void setSnapToGridOptions(AnnSnapToGridOptions settings) 
	{
		this.m_snapToGridOptions = settings;      
	}
   
	/**
	 * Gets the angle at which the current {@link AnnContainer} is rendered.
	 *
	 * @param matr Matrix specifying the rotation angles
	 * @return The rotation angle
	 */
	double getRotationAngle(LeadMatrix matr) 
	{
		// Returns the angle in degrees, within (-180, 180]. An identity matrix gives 0.
		return Math.atan2(matr.getM21(), matr.getM11()) * 180 / Math.PI;
	}   
   
	/**
	 * Gets size of drawing grid
	 *
	 * @return Width and Height of grid in logical units
	 */
	private LeadSizeD getGridSize() 
	{      
		// The size stays 0 by 0 while snapping is disabled.
		LeadSizeD gridSize = new LeadSizeD(0, 0);
		AnnSnapToGridOptions options = getSnapToGridOptions();
      
		if(options != null && options.getEnableSnap()) {
			double gridLenth = options.getGridLength();
			// The grid length is in pixels and converted to container units. A length of 10 at 96
			// dpi gives 10 / 96 * 720 = 75 units, which maps back to 10 pixels.
			gridSize.setWidth(gridLenth / getContainer().getMapper().getTargetDpiX() / m_unitScale);
			gridSize.setHeight(gridLenth / getContainer().getMapper().getTargetDpiY() / m_unitScale);
		}            
		return gridSize;
	}   
   
	/**
	 * returns the control that this designer belongs to
	 * @return the control that this designer belongs to
	 */
	public IAnnAutomationControl getAutomationControl() 
	{
		return m_automationControl;
	}
   
	/**
	 * Returns the current container.
	 * @return the current container
	 */
	protected AnnContainer getContainer() 
	{
		return m_container;
	}
   
	/**
	 * Ends the current operation triggered by a start call. 
	 */
	public void end() 
	{   
		if(hasStarted()) 
		{
			m_started = false;
		}
	}            
   
	/**
	 * Returns the current target object.<br>
	 * Note: It is recommended to call {@code getFinalTargetObject} instead.
	 * @return the current target object
	 */
	public AnnObject getTargetObject() 
	{
		return m_targetObject;
	}         
   
	/**
	 * Provide a way to the designer to start the current operation.
	 * @param container	AnnContainer for which the event will happen
	 * @param event	AnnPointerEvent that will be used to evaluate the {@link AnnObject} dimensions
	 * @return always false
	 */
	public boolean onPointerDown(AnnContainer container, AnnPointerEvent event) {
		return false;
	}
   
	/**
	 * Provide a way to the designer to move thru the current operation.
	 * @param container	AnnContainer for which the event will happen
	 * @param event	AnnPointerEvent that will be used to evaluate the {@link AnnObject} dimensions
	 * @return always false
	 */
	public boolean onPointerMove(AnnContainer container, AnnPointerEvent event) {
		return false;
	}
   
	/**
	  Ends the current operation triggered by a start call.
	  @param container	AnnContainer for which the event will happen
	  @param event	Pointer event that will be used to evaluate the {@link AnnObject} dimensions
	  @return always returns false
	 */
	public boolean onPointerUp(AnnContainer container, AnnPointerEvent event) {
		return false;
	}
   
	/**
	 * The base class ignores double taps and reports them as unhandled.
	 */
	public boolean onPointerDoubleTap(AnnContainer container, AnnPointerEvent event) {
		return false;
	}

}
