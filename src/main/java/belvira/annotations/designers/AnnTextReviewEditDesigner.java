package belvira.annotations.designers;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnTextReviewObject;
import belvira.annotations.engine.IAnnAutomationControl;

/**
 * This class replaces the AnnEditDesigner as an {@link AnnTextReviewObject}'s designer. It
 * performs {@link AnnEditDesigner} functions but places some restrictions which are:
 * <ul>
 * <li>An {@link AnnTextReviewObject} can be moved on the image only if its {@link AnnTextReviewObject#canTranslate} method
 * returns true. It has no thumbs.</li>
 * </ul>
 * 
 *
 */
public class AnnTextReviewEditDesigner extends AnnEditDesigner
{
	/**
	 * Moves an object
	 * 
	 * @param dx The movement on x axis.
	 * @param dy The movement on y axis.
	 */
	@Override
	protected void move(double dx, double dy)
	{
		// Targets that are not AnnTextReviewObject instances always fall through to the base move.
		AnnTextReviewObject textReviewObject = getTargetObject() instanceof AnnTextReviewObject ? (AnnTextReviewObject) getTargetObject() : null;
		if (textReviewObject != null)
		{
			// A text review object that refuses translation ignores the drag entirely, so neither
			// dx nor dy is applied.
			if (!textReviewObject.canTranslate())
				return;
		}
		super.move(dx, dy);
	}
	
	/**
	 * Initializes a new instance of the AnnTextReviewEditDesigner class.
	 * 
	 * @param automation The automation control.
	 * @param container The AnnContainer that holds all the AnnObject.
	 * @param targetObject AnnObject this Designer is for.
	 */
	public AnnTextReviewEditDesigner(IAnnAutomationControl automation, AnnContainer container, AnnObject targetObject)
	{
		super(automation, container, targetObject);
	}
	
	/**Gets AnnObject thumb positions. This designer has none.*/
	@Override
	public LeadPointD[] getThumbLocations()
	{
		// Null, not an empty array, means no thumbs, so callers must handle a null result.
		return null;
	}

}
