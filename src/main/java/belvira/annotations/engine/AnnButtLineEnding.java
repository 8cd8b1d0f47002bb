package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadPointD;

public class AnnButtLineEnding extends AnnLineEnding
{
	/** Return the Id value of AnnButtLineEnding */
	@Override
	public int getId()
	{
		return BUTT_LINE_ENDING_ID;
	}

	@Override
	protected AnnLineEnding create()
	{
		return new AnnButtLineEnding();
	}

	/**
	 * Returns the friendly name of this line caps
	 * 
	 * @return String which is the friendly name of the AnnButtLineEnding <Code>FriendlyName</Code> Property
	 */
	@Override
	public String getFriendlyName()
	{
		return "Butt";
	}

	/**
	 * Returns the points that will be used in the line.
	 * 
	 * @param startPoint Start point of linear object.
	 * @param endPoint End point of linear object.
	 * @return LeadPointD array
	 */
	@Override
	public LeadPointD[] getStylePoints(LeadPointD startPoint, LeadPointD endPoint)
	{
		LeadLengthD length = getLength();
		// The unit vector is perpendicular to the line, so the butt is a bar across the start
		// point.
		LeadPointD unitVector = Utils.getUnitVectorPerpendicular(startPoint, endPoint);
		LeadPointD invertedUnitVector = Utils.invertVector(unitVector);
		
		LeadPointD[] ret = new LeadPointD[2];
		// Half the length on each side: with the default length 50, each end lies 25 from
		// startPoint.
		ret[0] = Utils.transformPoint(unitVector, LeadLengthD.create(length.getValue() / 2), startPoint);
		ret[1] = Utils.transformPoint(invertedUnitVector, LeadLengthD.create(length.getValue() / 2), startPoint);
		
		return ret;
	}

	/**
	 * Hit tests the area defined by the line-endings cap.
	 * 
	 * @param point Point to hit test.
	 * @param tolerance Distance in pixels to hittest area.
	 * @param startPoint Start point of linear object.
	 * @param endPoint End point of linear object.
	 * @return Whether the point has hit test this object.
	 */
	@Override
	public boolean hitTest(LeadPointD point, double tolerance, LeadPointD startPoint, LeadPointD endPoint)
	{
		boolean result = false;
		LeadPointD[] points = getStylePoints(startPoint, endPoint);
		
		LeadPointD point1 = points[0]; 
		LeadPointD point2 = points[1];

		// Only the bar itself is hit-testable; it has no interior.
		result = Utils.hitTestLine(point1, point2, point, tolerance, true);

		return result;
	}
	
	public AnnButtLineEnding()
	{
		setLength(LeadLengthD.create(50));
	}
}
