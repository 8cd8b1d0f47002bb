/*
 * Runs a console walk-through of the annotation classes in four separate steps. It builds a
 * rectangle and a three-point polyline and prints their bounds, then maps one container point to
 * screen pixels. The rectangle is also written into a DOM element and read back into a fresh
 * object. Last, it catches the RasterException that the AnnContainer constructor can raise and
 * prints its code.
 */
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.RasterException;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnDeserializeOptions;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSerializeOptions;

/**
 * Builds annotation objects directly, maps a point, writes one object's XML and reads it back, and
 * shows the licence check refusing a container.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// LeadRectD takes x, y, width and height, so this rectangle spans 720 to 2160 across and
		// 720 to 1440 down.
		AnnRectangleObject rect = new AnnRectangleObject(new LeadRectD(720, 720, 1440, 720));
		AnnPolylineObject polyline = new AnnPolylineObject();
		polyline.getPoints().add(new LeadPointD(0, 0));
		polyline.getPoints().add(new LeadPointD(720, 360));
		polyline.getPoints().add(new LeadPointD(1440, 0));
		System.out.println("rectangle bounds: " + text(rect.getBounds()));
		System.out.println("polyline bounds: " + text(polyline.getBounds()));

		// Container units are 1/720 inch: 720 units at 96 DPI are 96 pixels.
		AnnContainerMapper mapper = new AnnContainerMapper(96, 96, 96, 96);
		// By the rule above, 720 and 1440 container units are one and two inches.
		LeadPointD mapped = mapper.pointFromContainerCoordinates(new LeadPointD(720, 1440), AnnFixedStateOperations.NONE.getValue());
		System.out.println("point (720,1440) on screen: " + mapped.getX() + "," + mapped.getY());

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = doc.createElement("Object");
		doc.appendChild(element);
		// The same element is written and then read, so the round trip needs no file or string in
		// between.
		rect.serialize(new AnnSerializeOptions(), element, doc);
		AnnRectangleObject back = new AnnRectangleObject();
		back.deserialize(new AnnDeserializeOptions(), element, doc);
		System.out.println("read back from XML: " + text(back.getRect()));

		try
		{
			// The new object is thrown away; only whether the constructor throws matters here.
			new AnnContainer();
		}
		catch (RasterException e)
		{
			System.out.println("new AnnContainer(): refused, " + e.getCode());
		}
	}

	private static String text(LeadRectD r)
	{
		// Prints x,y widthxheight; for the rectangle above that is 720.0,720.0 1440.0x720.0.
		return r.getX() + "," + r.getY() + " " + r.getWidth() + "x" + r.getHeight();
	}
}
