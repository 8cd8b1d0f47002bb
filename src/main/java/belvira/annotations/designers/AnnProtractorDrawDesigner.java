package belvira.annotations.designers;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnProtractorObject;
import belvira.annotations.engine.IAnnAutomationControl;

/**
 * Draws in stages counted by presses. Press 1 puts all three points at the press point and moves
 * to stage 1, where moves drag the first point. Press 2 moves to stage 2, where moves drag the
 * second point. The release in stage 2 ends the drawing, and from stage 3 on moves are ignored.
 */
public class AnnProtractorDrawDesigner extends AnnDrawDesigner{
	
	 private int stage;
	 private LeadPointD downPoint;
	 private LeadPointD lastPoint;
	 
	
	public AnnProtractorDrawDesigner( IAnnAutomationControl automationControl, AnnContainer  container,  AnnProtractorObject  protractorObject)
	{
		super(automationControl, container, protractorObject);
		
		downPoint = LeadPointD.getEmpty();
		lastPoint =  LeadPointD.getEmpty();
	}
	
	
	/**
	 * Handles pointer move event during drawing the Protractor
	 * 
	 *@param container AnnContainer.
     * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
     * @return True if the pointer event was handled, false if not.
	 */
	
	@Override
    public boolean onPointerMove(AnnContainer container, AnnPointerEvent e)
    {
        boolean res = super.onPointerMove(container, e);
        if (stage < 3)
        {
        	
            LeadPointD newPoint;
            newPoint = clipPoint(e.getLocation(), getClipRectangle());
            // Moves that do not change the clipped position leave lastPoint as the same instance,
            // which onPointerUp relies on.
            if (newPoint.getX() != lastPoint.getX() || newPoint.getY() != lastPoint.getY())
            {
                lastPoint = newPoint;

                AnnObject tempObject = getTargetObject();
                AnnProtractorObject protractorObject = (AnnProtractorObject)(tempObject instanceof AnnProtractorObject ? tempObject : null);
                LeadPointD  updateStage = new LeadPointD(); 
                switch (stage)
                {                        
                    case 1:
                    	
                        protractorObject.setFirstPoint(newPoint);
                        break;
                        
                    case 2:
                        protractorObject.setSecondPoint(newPoint);
                        break;                        
                }

                working();
                res = true;
            }
        }

        return res;
    }
	
	/**
	 * Handles Pointer down event during drawing the protractor. In the first click, it sets the protractor points and starts drawing.  
	 *@param container AnnContainer.
     * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
     * @return True if the pointer event was handled, false if not.
	 */
	@Override
    public boolean onPointerDown(AnnContainer container, AnnPointerEvent e)
    {
        super.onPointerDown(container, e);
        switch (stage)
        {
            case 0:
                lastPoint = downPoint = clipPoint(e.getLocation(), getClipRectangle());
                AnnObject tempObject = getTargetObject();
                AnnProtractorObject protractorObject = (AnnProtractorObject)(tempObject instanceof AnnProtractorObject ? tempObject : null);
                // Each point gets its own clone so the three points do not share one instance with
                // each other or with downPoint.
                protractorObject.setCenterPoint(downPoint.clone());
                protractorObject.setFirstPoint(downPoint.clone());
                protractorObject.setSecondPoint(downPoint.clone());          
                startWorking(); 
                stage++;                
                break;
            default:
                stage++;
                break;          
        }

        return true;
    }

    
    /**
     * Called when the pointer button is released and the Designer is part of the Automation control tree; ends the drawing on the final stage of drawing the protractor
     *@param container AnnContainer.
     * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
     * @return True if the pointer event was handled, false if not.
     */
    @Override
    public boolean onPointerUp(AnnContainer container, AnnPointerEvent e)
    {
        super.onPointerUp(container, e); 
        boolean res=true;
        // This is a reference comparison. It holds only while no move has replaced lastPoint since
        // the first press, so a click without a drag in stage 1 cancels.
        if(stage==1 && downPoint == lastPoint  && getTargetObject() != null)
    	{
    		res = false;
    		cancel();
    		
    	}
    	
        // The release after the second press completes the protractor.
        if (stage == 2)
        {
            endWorking();
        }

        return res;
    }
}
