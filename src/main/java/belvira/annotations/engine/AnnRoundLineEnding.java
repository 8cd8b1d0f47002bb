/*
 * Round line ending that inherits the square ending's style points but hit-tests them as an
 * ellipse; create and getId let shared code build and identify this type.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

public class AnnRoundLineEnding
	extends AnnSquareLineEnding
{
	@Override
	protected AnnLineEnding create()
	{
		return new AnnRoundLineEnding();
	}

	@Override
	public int getId()
	{
		return ROUND_LINE_ENDING_ID;
	}

	/**
	* Gets the friendly name for the line ending.
	* @return The friendly name.
	*/
	@Override
	public String getFriendlyName()
	{
		return "Round";
	}

	public AnnRoundLineEnding()
	{

	}

	@Override
	public boolean hitTest(LeadPointD point, double tolerance, LeadPointD startPoint, LeadPointD endPoint)
	{
		LeadPointD[] stylePoints = getStylePoints(startPoint, endPoint);

		// Style points 0 and 2 act as opposite corners of a bounding box, so the hit area is the
		// ellipse inscribed in that box, filled like this ending.
		LeadPointD startPtStylePt = stylePoints[0];
		LeadPointD endPtStylePt = stylePoints[2];

		AnnEllipseObject ellipseObject = new AnnEllipseObject();
		ellipseObject.setFill(getFill());
		ellipseObject.setRect(LeadRectD.fromLTRB(
			startPtStylePt.getX(),
			startPtStylePt.getY(),
			endPtStylePt.getX(),
			endPtStylePt.getY()
			));

		return ellipseObject.hitTest(point, tolerance);
	}

}
