package belvira.annotations.engine;

import belvira.LeadPointD;

/** 
 * Represents an diamond style endpoint of the line
 */
public class AnnDiamondLineEnding extends AnnSquareLineEnding
{
	/** 
	 * Returns the style vertices based on the start point, end point and the style of the ending
	 @param start Line start
	 @param end Line end
	 @return an array of the style vertices 
	 */
	public LeadPointD[] getStylePoints(LeadPointD start, LeadPointD end)
	{
		// The diamond is centered on start with half the length each way; length 10 at (0,0) gives
		// (-5,0), (0,-5), (5,0), (0,5).
		double halfSize = getLength().getValue() / 2.0;
		double x = start.getX(), y = start.getY();
		return new LeadPointD[]{
			LeadPointD.create(x - halfSize, y),
			LeadPointD.create(x, y - halfSize),
			LeadPointD.create(x + halfSize, y),
			LeadPointD.create(x, y + halfSize),
		};
	}

	protected AnnLineEnding create()
	{
		return new AnnDiamondLineEnding();
	}

	public String getFriendlyName()
	{
		return "Diamond";
	}

	public int getId()
	{
		return DIAMOND_LINE_ENDING_ID;
	}
}
