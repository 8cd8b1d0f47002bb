/*
 * Carries the object whose content is about to be edited and the bounds passed to the constructor.
 * It also holds a cancel flag that starts false; handlers set it through setCancel and read it
 * back through getCancel.
 */
package belvira.annotations.engine;

import belvira.LeadEvent;
import belvira.LeadRectD;

/**
 * Represents an event when content is about to be edited.
 */
public class AnnEditContentEvent extends LeadEvent
{

    private static final long serialVersionUID = -6327321408711086563L;
    private boolean cancel = false;
    private LeadRectD bounds;
    private AnnObject targetObject;

    public AnnObject getTargetObject()
    {
        return targetObject;
    }

    public void setCancel(boolean value)
    {
        cancel = value;
    }

    public AnnEditContentEvent(Object source, AnnObject object, LeadRectD bounds)
    {
        super(source);
        this.bounds = bounds;
        targetObject = object;
    }

    public LeadRectD getBounds()
    {
        return bounds;
    }

    public static AnnEditContentEvent create(Object source, AnnObject object, LeadRectD bounds)
    {
        return new AnnEditContentEvent(source, object, bounds);
    }

    public boolean getCancel()
    {
        return cancel;
    }

}
