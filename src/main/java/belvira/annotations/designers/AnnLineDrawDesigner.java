/*
 * Drives the drawing of a two-point line on top of the polyline drawing behavior: a press puts
 * both endpoints at the clipped pointer location, a move changes only the second endpoint, and a
 * release either cancels a line that is too small or commits it. Each handler calls the superclass
 * handler first, which resets the target to two points when a new drawing starts, and then
 * overwrites the endpoints. Clearing the inherited _started flag on release makes the next press
 * start a new line instead of adding a point.
 */
package belvira.annotations.designers;

import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.Utils;

public class AnnLineDrawDesigner extends AnnPolylineDrawDesigner{
	
	
	/**
	 * Starts as the empty point, not null, so the null checks in the move and up handlers pass
	 * before the first press.
	 */
	private LeadPointD firstPoint;
	private LeadPointD lastPoint;
	
	public AnnLineDrawDesigner(IAnnAutomationControl automationControl,
			AnnContainer container, AnnPolylineObject object) {
		super(automationControl, container, object);
		
		firstPoint = LeadPointD.getEmpty();
		lastPoint = LeadPointD.getEmpty();
		
		// pointer object: its arrow length is kept in container coordinates
		if (object.getId() == AnnObject.POINTER_OBJECT_ID)
		{
			// The clone gets the identity transform, so the length is converted without the
			// current view transform and the container's own mapper is left unchanged.
			AnnContainerMapper mapper = container.getMapper().clone();
			mapper.updateTransform(LeadMatrix.getIdentity());
			
			LeadLengthD length = Utils.getPointerArrowLength(object);
			length = mapper.lengthToContainerCoordinates(length.getValue());
			
			Utils.setPointerArrowLength(object, length);
		}
	}
	  /**
	   * An empty argument keeps that endpoint as it is, so a move can change only the second
	   * point. Points 0 and 1 must already exist; the superclass press handler adds them when a
	   * drawing starts.
	   */
	  private void updateEndpoints(AnnObject obj, LeadPointD p1, LeadPointD p2)
      {
          obj.getPoints().set(0, p1.isEmpty() ? obj.getPoints().get(0) : p1);
          obj.getPoints().set(1, p2.isEmpty() ? obj.getPoints().get(1) : p2);
      }
	  
	  @Override
	     public boolean onPointerDown(AnnContainer container, AnnPointerEvent e)
	     {
		  boolean res = super.onPointerDown(container, e);

	         if (!hasStarted())
	         {
	             return res;
	         }

	        
	         firstPoint = clipPoint(e.getLocation(), getClipRectangle());
	         lastPoint = firstPoint;
	         // Overwrites the points the superclass handler placed, so the line starts with zero
	         // length at the press location.
	         updateEndpoints(getTargetObject(), firstPoint, lastPoint);

	         startWorking();
	         return res;
	     }
	  @Override
	     public boolean onPointerMove(AnnContainer container, AnnPointerEvent e)
	     {
		  if (firstPoint == null || lastPoint == null )	         
	             return false;

	         boolean res = super.onPointerMove(container, e);
	         if (!hasStarted())
	             return res;

	         if (getTargetObject() != null)
	         {
	             LeadPointD newPoint;
	             newPoint = clipPoint(e.getLocation(), getClipRectangle());
	             // Only a real change of position updates the object and calls working().
	             if (newPoint.getX() != lastPoint.getX() || newPoint.getY() != lastPoint.getY())
	             {
	                 lastPoint = newPoint;
	                 updateEndpoints(getTargetObject(), LeadPointD.getEmpty(), lastPoint);
	                 
	                 working();
	             }

	             res = true;
	         }

	         return res;
	     }
	  
	  @Override
	     public boolean onPointerDoubleTap(AnnContainer container, AnnPointerEvent e)
	     {
	         return super.onPointerDoubleTap(container, e);
	     }
	  
	  
	  @Override
	     public boolean onPointerUp(AnnContainer container, AnnPointerEvent e)
	     {
		  if(firstPoint == null || lastPoint== null)
		  {
			  return false;
		  }
	         boolean res = super.onPointerUp(container, e);
	         if (!hasStarted())
	         {
	             return res;
	         }

	         if (getTargetObject() != null)
	         {
	        	 // For a pointer the arrow length is added to the limit: with an arrow length of
	        	 // 10, the line is cancelled unless its width or height reaches 11.
	        	 double minWidth = 1, minHeight = 1;
	        	 
	             if (getTargetObject().getId() == AnnObject.POINTER_OBJECT_ID)
	             {
	                
	                 LeadLengthD arrowLength = Utils.getPointerArrowLength((AnnPolylineObject)getTargetObject());
	                 minWidth += arrowLength.getValue();
	                 minHeight += arrowLength.getValue();	                  
	             }
	             
	             
	             if(Math.abs(this.getTargetObject().getBounds().getWidth()) < minWidth && Math.abs(this.getTargetObject().getBounds().getHeight()) < minHeight)	            
	             {
	                 cancel();
	             }
	             else
	             {
	                 endWorking();
	             }
	             
	             // Resets the flag the superclass press handler reads, so the next press begins a
	             // new line.
	             _started = false;
	             res = false;
	         }

	         return res;
	     }


}
