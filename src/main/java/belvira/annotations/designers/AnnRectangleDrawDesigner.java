package belvira.annotations.designers;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.IAnnAutomationControl;

/**
 * Implements an AnnDrawDesigner that creates an AnnRectangleObject.
 * 
 *
 */
public class AnnRectangleDrawDesigner extends AnnDrawDesigner {
		
	 private LeadPointD startPoint;
     private LeadPointD currentPoint;
     
     /**
      * When true, a click without a drag gives a 100 by 100 rectangle instead of cancelling.
      */
     private boolean drawOnClick;

	 
	/**
	 * Initializes a new instance of AnnRectangleDrawDesigner using the specified automation control, container, and rectangle object
	 * @param automationControl The automation control to associate to this designer.
	 * @param container The current AnnContainer.
	 * @param drawObject The AnnRectangleObject that this designer instantiates and updates.
	 */
	 public AnnRectangleDrawDesigner( IAnnAutomationControl automationControl, AnnContainer container,  AnnRectangleObject drawObject)
	 {
		super(automationControl, container, drawObject);
		
		startPoint = LeadPointD.getEmpty();
	    currentPoint =  LeadPointD.getEmpty();
	    drawOnClick=false;
	 }

	/**
     * Handles Pointer down event during drawing the rectangle. In the first click, it instantiates the rectangle AnnRectangle and starts drawing.       
     * @param container AnnContainer.
     * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
     * @return True if the pointer event was handled, false if not.
     */
	@Override
    public boolean onPointerDown(AnnContainer container, AnnPointerEvent e)
    {
        super.onPointerDown(container, e);
        startPoint = clipPoint(e.getLocation(), getClipRectangle());
        currentPoint = startPoint;

        AnnObject tempObject = getTargetObject();			
        AnnRectangleObject rectangleObject = (AnnRectangleObject)(tempObject instanceof AnnRectangleObject ? tempObject : null);
        // The rectangle starts with zero size at the press point.
        rectangleObject.setRect(new LeadRectD(startPoint.getX(), startPoint.getY(), currentPoint.getX() - startPoint.getX(), currentPoint.getY() - startPoint.getY()));
        startWorking();

        return true;
    }
    
    
	/**
     * Handles Pointer Move event during drawing the rectangle.     
     *@param container AnnContainer.
     * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
     * @return True if the pointer event was handled, false if not.
     */
    @Override
    public boolean onPointerMove(AnnContainer container, AnnPointerEvent e)
    {
        boolean res = super.onPointerMove(container, e);
        if (isDrawing() && getTargetObject() != null)
        {
            LeadPointD newPoint = clipPoint(e.getLocation(), getClipRectangle());
            if (newPoint.getX() != currentPoint.getX() || newPoint.getY() != currentPoint.getY())
            {
                currentPoint = newPoint;

                AnnObject tempObject = getTargetObject();
                AnnRectangleObject rectangleObject = (AnnRectangleObject)(tempObject instanceof AnnRectangleObject ? tempObject : null);
   
                // The press point stays as one corner and the pointer is the opposite corner, so
                // dragging up or left can give negative extents. Math.abs in onPointerUp accounts
                // for that.
                rectangleObject.setRect(LeadRectD.fromLTRB(startPoint.getX(), startPoint.getY(), currentPoint.getX(), currentPoint.getY()));

                working();
            }

            res = true;
        }

        return res;
    }
    
    /**
     * Handles Pointer Up event during drawing the rectangle. Finally ends drawing.     
     * @param container AnnContainer.
     * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
     * @return True if the pointer event was handled, false if not.
     */
   
    @Override
    public boolean onPointerUp(AnnContainer container, AnnPointerEvent e)
    {
        boolean res = super.onPointerUp(container, e);
        if (getTargetObject() != null)
        {
            AnnObject tempObject = getTargetObject();
			AnnRectangleObject rectangleObject = (AnnRectangleObject) (
					tempObject instanceof AnnRectangleObject ? tempObject : null);
            // do not accept an empty rectangle
            if (Math.abs(rectangleObject.getBounds().getWidth()) < 1 && Math.abs(rectangleObject.getBounds().getHeight()) < 1)
            {
            	if(this.drawOnClick)
            	{
            		AnnRectangleObject obj = (AnnRectangleObject)getTargetObject();
            		if (obj != null )
            		{
            			// Only an exact 0 by 0 rectangle gets the default size. A rectangle under
            			// 1 unit but not zero falls through with neither cancel nor endWorking.
            			if(obj.getRect().getWidth()== 0 && obj.getRect().getHeight() == 0 )
                		{	
	            		 // The default 100 by 100 rectangle keeps the press corner. The drawing
	            		 // is then committed with endWorking.
	            		 obj.setRect(LeadRectD.create(obj.getRect().getX(), obj.getRect().getY(), 100,100));
	            		 
	            		 AnnTextObject  textObject = (AnnTextObject)(obj instanceof AnnTextObject ? obj : null);
	            		 if(textObject != null)
	            		 {
	            			 // The area is invalidated before and after autoSize changes
	            			 // the object.
	            			 LeadRectD rectangle = textObject.getInvalidateRect(this.getContainer().getMapper(), getRenderer());
	            			 invalidate(rectangle);
	            			 textObject.autoSize();
	            			 invalidate(textObject.getInvalidateRect(this.getContainer().getMapper(), getRenderer())); 
	            		 }
	            		 
	            		 endWorking();
	                		return true;
                		}
            		}
            		
            	}
            	else
            	{
                	cancel();
                }
            }
            else
            {
            	// A selection object adjusts its bounds before endWorking so the final bounds are
            	// the ones committed.
            	AnnSelectionObject selectionObject = (AnnSelectionObject)(tempObject instanceof AnnSelectionObject ? tempObject : null);
                if(selectionObject != null)
                    selectionObject.adjustBounds();

                endWorking();
            }

            // Once a target exists, release reports false whether the drawing was cancelled or
            // ended.
            res = false;
        }

        return res;
    }
    
    public boolean getDrawOnClick()
	 {
		 return drawOnClick;
	 }
	 
	 public void setDrawOnClick(boolean value)
	 {
		 drawOnClick = value;
	 }
}
