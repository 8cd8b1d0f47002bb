/*
 * Abstract base for the shapes drawn at a line's end. It holds the fill, stroke and length that
 * every shape shares, and leaves the points, hit test, id and name to subclasses.
 * getInvalidateRect bounds the subclass's style points, maps them through the container mapper,
 * and pads the result by the mapped stroke. clone builds the copy with create and copies the
 * shared properties; serialize and deserialize write and read the same three, and serialize also
 * writes getId as StyleId.
 */
package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AnnLineEnding
{
	public static final int ARROW_LINE_ENDING_ID = -1;
	public static final int BUTT_LINE_ENDING_ID = -2;
	public static final int SLASH_LINE_ENDING_ID = -3;
	public static final int SQUARE_LINE_ENDING_ID = -4;
	public static final int DIAMOND_LINE_ENDING_ID = -5;
	public static final int ROUND_LINE_ENDING_ID = -6;

	/**
	 * Must return a new instance of the concrete subclass; clone depends on it to keep the runtime
	 * type.
	 */
	protected abstract AnnLineEnding create();

	private AnnBrush fill;
	private LeadLengthD styleLength;
	private AnnStroke stroke;

	public abstract int getId();

	/**
	 * getInvalidateRect bounds these points and maps them from container coordinates.
	 */
	public abstract LeadPointD[] getStylePoints(LeadPointD startPoint,
			LeadPointD endPoint);

	public abstract boolean hitTest(LeadPointD point, double sensitivity,
			LeadPointD startPoint, LeadPointD endPoint);

	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, int flags,
			LeadPointD startPoint, LeadPointD endPoint)
	{
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper");

		// A zero-length line returns an empty rectangle without asking the subclass for points.
		if (startPoint.equals(endPoint))
			return LeadRectD.getEmpty();

		LeadRectD result = mapper
				.rectFromContainerCoordinates(Utils.getPointsBoundingRectangle(getStylePoints(startPoint, endPoint)),
						flags);

		// This local shadows the stroke field and holds the stroke mapped with the same flags as
		// the rectangle.
		AnnStroke stroke = mapper
				.strokeFromContainerCoordinates(this.stroke, flags);

		if (stroke != null)
		{
			// Pads by the mapped thickness, but at least 1, plus 1 more. Example: thickness 3
			// gives an offset of 4; thickness 0.5 gives 2.
			double offset = Math.max(stroke.getStrokeThickness().getValue(),
					1) + 1;

			result = LeadRectD.inflateRect(result, offset, offset);
		}

		return result;
	}

	public abstract String getFriendlyName();

	protected AnnLineEnding()
	{
		// Defaults are a length of 70 and a red solid stroke 1 unit thick; fill stays null.
		styleLength = LeadLengthD.create(70);
		stroke = AnnStroke.create(AnnSolidColorBrush.create("red"),
				LeadLengthD.create(1));
	}

	public AnnBrush getFill()
	{
		return fill;
	}

	public void setFill(AnnBrush value)
	{
		fill = value;
	}

	public AnnStroke getStroke()
	{
		return stroke;
	}

	public void setStroke(AnnStroke value)
	{
		stroke = value;
	}

	public LeadLengthD getLength()
	{
		return styleLength;
	}

	public void setLength(LeadLengthD value)
	{
		styleLength = value;
	}

	public AnnLineEnding clone()
	{
		AnnLineEnding result = create();

		if (fill != null)
		{
			result.setFill(fill.clone());
		}

		if (stroke != null)
		{
			result.setStroke(stroke.clone());
		}

		// Fill and stroke are cloned, but the length object is handed to the copy as is.
		result.setLength(styleLength);

		return result;
	}

	public void deserialize(AnnDeserializeOptions options, Node node, Document document)
	{
		// Reads the same element names that serialize writes. StyleId is written but not read
		// here.
		fill = AnnXmlHelper.readBrushElement(document, "Fill", node, fill);
		stroke = AnnXmlHelper.readStrokeElement(document, "Stroke", node,
				stroke);
		styleLength = AnnXmlHelper.readLengthElement(document, "StyleLength",
				node, styleLength);
	}

	public Node serialize(AnnSerializeOptions options, Node parent, Document document,
			String name)
	{
		// The element takes the caller's name and is appended to parent, and also returned.
		// StyleId comes before the shared properties.
		Element element = AnnXmlHelper.createElement(document, name);
		AnnXmlHelper.writeNumericElement(document, "StyleId", element, getId());
		AnnXmlHelper.writeBrushElement(document, "Fill", element, fill);
		AnnXmlHelper.writeStrokeElement(document, "Stroke", element, stroke);
		AnnXmlHelper.writeLengthElement(document, "StyleLength", element,
				styleLength);
		AnnXmlHelper.appendChild(parent, element);

		return element;
	}
}
