/*
 * Carries the text object about to be edited and the bounds passed in, with a cancel flag that
 * starts false. A handler calls setCancel(true), and the code that raised the event can check
 * getCancel afterward.
 */
package belvira.annotations.engine;

import belvira.LeadEvent;
import belvira.LeadRectD;

/**
 * Represents an event when text is about to be edited. 
 */
public class AnnEditTextEvent extends LeadEvent
{

    private static final long serialVersionUID = 6105661412274372582L;

    private boolean cancel = false;
    private LeadRectD bounds;
    private AnnTextObject textObject;

    public AnnTextObject getTextObject()
    {
        return textObject;
    }

    public void setCancel(boolean value)
    {
        cancel = value;
    }

    public AnnEditTextEvent(Object source, AnnTextObject textObject, LeadRectD bounds)
    {
        super(source);
        this.bounds = bounds;
        this.textObject = textObject;
    }

    public LeadRectD getBounds()
    {
        return bounds;
    }

    public static AnnEditTextEvent create(Object source, AnnTextObject textObject, LeadRectD bounds)
    {
        return new AnnEditTextEvent(source, textObject, bounds);
    }

    public boolean getCancel()
    {
        return cancel;
    }

}
