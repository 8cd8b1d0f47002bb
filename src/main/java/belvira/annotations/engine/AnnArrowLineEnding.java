package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadPointD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Arrow head drawn at the start point, open or closed, optionally reversed.
 */
public class AnnArrowLineEnding extends AnnLineEnding
{
	private boolean reversed = false;
	private boolean closed = false;
	
	/** Return the Id value of AnnArrowLineEnding */
	@Override
	public int getId()
	{
		return ARROW_LINE_ENDING_ID;
	}
	
	@Override
	protected AnnLineEnding create()
	{
		return new AnnArrowLineEnding();
	}
	
	/** Returns the friendly name of this line caps */
	@Override
	public String getFriendlyName()
	{
		String name = "Open ";
		if (closed)
			name = "Closed ";

		if (reversed)
			name += "Reversed ";

		name += "Arrow";
		return name;
	}

	/**
	 * Gets the points that will be used in the line.
	 * 
	 * @param startPoint Start point of linear object.
	 * @param endPoint End point of linear object.
	 */
	@Override
	public LeadPointD[] getStylePoints(LeadPointD startPoint, LeadPointD endPoint)
	{
		// Returns three points: the tip at startPoint, then the two wing points.
		LeadLengthD length = getLength();
		LeadPointD points[] = new LeadPointD[3];
		LeadPointD unitVector = Utils.getUnitVector(startPoint, endPoint);
		LeadPointD unitPerpendicular = Utils.getUnitVectorPerpendicular2(unitVector);
		LeadPointD invertedUnitVector = Utils.invertVector(unitVector);
		LeadPointD invertedUnitPerpendicular = Utils.invertVector(unitPerpendicular);

		// The wing base sits one length from the tip along the unit vector, or against it when
		// reversed.
		LeadPointD arrowheadCap = Utils.transformPoint(unitVector, length, startPoint);
		if (reversed)
		{
			arrowheadCap = Utils.transformPoint(invertedUnitVector, length, startPoint);
		}

		points[0] = startPoint;
		// Each wing is half the length off the base, perpendicular to the line, so with length 20
		// the wings are 20 apart.
		points[1] = Utils.transformPoint(unitPerpendicular, LeadLengthD.create(length.getValue() / 2), arrowheadCap);
		points[2] = Utils.transformPoint(invertedUnitPerpendicular, LeadLengthD.create(length.getValue() / 2), arrowheadCap);

		return points;
	}

	/**
	 * Hit tests the area defined by the line-endings cap.
	 * 
	 * @param point LeadPointD Point to hit test.
	 * @param tolerance  Distance in pixels to hittest area.
	 * @param startPoint Start point of line.
	 * @param endPoint End point of line.
	 */
	@Override
	public boolean hitTest(LeadPointD point, double tolerance, LeadPointD startPoint, LeadPointD endPoint)
	{
		boolean hit = false;
		LeadPointD[] points = getStylePoints(startPoint, endPoint);

		LeadPointD point1 = points[0];
		LeadPointD point2 = points[1];
		LeadPointD point3 = points[2];

		AnnSolidColorBrush fill = getFill() instanceof AnnSolidColorBrush ? (AnnSolidColorBrush) getFill() : null;

		// The two sides from the tip are always tested.
		hit = Utils.hitTestLine(point1, point2, point, tolerance, true);
		if (!hit)
		{
			hit = Utils.hitTestLine(point1, point3, point, tolerance, true);
		}

		// The base between the wings exists only for a closed arrow.
		if (!hit && closed)
		{
			hit = Utils.hitTestLine(point2, point3, point, tolerance, true);
		}

		// The interior counts only when the arrow is closed and filled with a solid color brush.
		if (!hit && fill != null && closed)
		{
			hit = Utils.hitTestPolygonArray(points, point);

		}

		return hit;
	}

	@Override
	public Node serialize(AnnSerializeOptions options, Node node, Document doc, String nodeName)
	{
		node = super.serialize(options, node, doc, nodeName);

		// Reversed
		AnnXmlHelper.writeBooleanElement(doc, "StyleReversed", node, reversed);

		// Closed
		AnnXmlHelper.writeBooleanElement(doc, "StyleClosed", node, closed);

		return node;
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node node, Document doc)
	{
		super.deserialize(options, node, doc);

		// Reversed
		reversed = AnnXmlHelper.readBooleanElement(doc, "StyleReversed", node, reversed);

		// Closed
		closed = AnnXmlHelper.readBooleanElement(doc, "StyleClosed", node, closed);
	}

	/**Sets whether the arrow head points backwards along the line.*/
	public void setReversed(boolean reversed)
	{
		this.reversed = reversed;
	}

	public boolean isReversed()
	{
		return reversed;
	}

	/**Closed property specifies whether we fill in arrow line ending or no. true to fill(closed), false otherwise.*/
	public void setClosed(boolean closed)
	{
		this.closed = closed;
	}

	public boolean isClosed()
	{
		return closed;
	}

	@Override
	public AnnLineEnding clone()
	{
		// Reversed and closed are copied onto the clone explicitly.
		AnnArrowLineEnding arrowLineEnding = (AnnArrowLineEnding) super.clone();
		arrowLineEnding.setReversed(reversed);
		arrowLineEnding.setClosed(closed);
		return arrowLineEnding;
	}
}
