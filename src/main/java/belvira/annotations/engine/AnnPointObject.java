package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The AnnPointObject represents a point annotation object, located by its center point.
 * <p>
 * AnnPointObject can be drawn either as a circle or as a picture, set the ShowPicture property to true if you
 * prefer to use a picture. When drawn as a circle, the Radius property gives its size.
 */
public class AnnPointObject extends AnnObject 
{
	private int defaultPicture; 
	/**
	 * Initializes a new instance of this class.
	 */
	public AnnPointObject()
	{
		defaultPicture = 0;
		grouped = false;
		
		// Set default values
		setId(AnnObject.POINT_OBJECT_ID);
		// The object always keeps exactly one point, its center; getCenterPoint and setCenterPoint
		// read and replace index 0.
		LeadPointCollection points = getPoints();
		points.clear();
		points.add(LeadPointD.getEmpty());
		picture = null;
		// The radius sizes the object only when showPicture is false; with the picture shown, the
		// picture's size is used.
		radius = new LeadLengthD(144.0);
		showPicture = true;
	}

	/**
	 * Determines if a point hits the object.
	 * 
	 * @param point
	 *            The point to check.
	 * @param toleranceDistance
	 *            The tolerance distance.
	 * @return true if the point is inside the object's rectangle.
	 */
	@Override
	public boolean hitTest(LeadPointD point, double toleranceDistance) 
	{
		if (isVisible() && getMapper() != null)
		{
			// An empty bounds rectangle never hits.
			if(getBounds().isEmpty())
				return false;
			AnnContainerMapper mapper = getMapper();
			LeadRectD bounds = getBounds().clone();
			LeadSizeD ptSize;
			ptSize =LeadSizeD.create(bounds.getWidth(), bounds.getHeight());
			
			// Only the size goes through a default mapper carrying the same transform. The box
			// keeps the bounds' size in pixels and is centered on the mapped center point. E.g. a
			// 40x20 size around a center mapped to (100,100) gives (80,90,40,20).
			AnnContainerMapper pixelMapper = AnnContainerMapper.createDefault();
			pixelMapper.updateTransform(mapper.getTransform());
			ptSize = pixelMapper.sizeFromContainerCoordinates(ptSize);
			LeadRectD rect;
			LeadPointD centerPt = mapper.pointFromContainerCoordinates(getCenterPoint(), AnnFixedStateOperations.NONE.getValue());
			rect =  LeadRectD.create(centerPt.getX() - (ptSize.getWidth()/2.0), centerPt.getY() - (ptSize.getHeight()/2.0), ptSize.getWidth(), ptSize.getHeight());
			// The box and the tested point are both in pixel coordinates.
			return rect.containsPoint(mapper.pointFromContainerCoordinates(point, AnnFixedStateOperations.NONE.getValue()));
		}
		return false;
	}

	/**
	 * The picture object to be used if the object uses only the picture.
	 */
	private AnnPicture picture;

	public AnnPicture getPicture()
	{
		return picture;
	}

	public void setPicture(AnnPicture value)
	{
		// A BEFORE event goes out first. If a listener cancels it, the value stays and no AFTER
		// event is sent. The same event object is reused for AFTER.
		if (picture != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Picture", PropertyChangedStatus.BEFORE, picture, value);
			onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				picture = value;
				onPropertyChanged(e);
			}
		}
	}
	
	/**
	 * The default picture ID used to draw the object.
	 */
	public void setDefaultPicture(int value)
	{
		if (defaultPicture != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "DefaultPicture", PropertyChangedStatus.BEFORE, defaultPicture, value);
			onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				defaultPicture = value;
				onPropertyChanged(e);
			}
		}
	}

	/**
	 * Gets the default picture ID used to draw the object.
	 */
	public int getDefaultPicture()
	{
		return defaultPicture;
	}
	private LeadLengthD radius;

	/**
	 * The LeadLength used to draw the object.
	 */
	public LeadLengthD getRadius()
	{
		return radius;
	}

	public void setRadius(LeadLengthD value)
	{
		// This compares references, so assigning an equal but distinct LeadLengthD still raises
		// the events.
		if (radius != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Radius", PropertyChangedStatus.BEFORE, radius, value);
			onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				radius = value;
				onPropertyChanged(e);
			}
		}
	}
   
	/**
	 * Gets a rectangle that represents the area of this object within the container. This includes extra space for
	 * anti-aliasing and/or stroke thickness.
	 * 
	 * @param mapper
	 *            The AnnContainerMapper that maps container to screen coordinates.
	 * 
	 * @param renderer
	 *            The IAnnObjectRenderer to be used to render the object.
	 * 
	 * @return A rectangle that represents the area needed to render the object.
	 */
	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer renderer)
	{
		LeadRectD invalidateRect = super.getInvalidateRect(mapper, renderer);
		// In picture mode the base result is replaced by a box of the mapped bounds size around
		// the center, widened by the name label when it is visible.
		if (showPicture)
		{
			LeadRectD bounds = getBounds();
			if(bounds.isEmpty())
				return LeadRectD.getEmpty();
			
			LeadSizeD size = LeadSizeD.create(bounds.getWidth(), bounds.getHeight());
			AnnContainerMapper pixelMapper = AnnContainerMapper.createDefault();
			pixelMapper.updateTransform(mapper.getTransform());
			size = pixelMapper.sizeFromContainerCoordinates(size);
			LeadPointD centerPt = mapper.pointFromContainerCoordinates(getCenterPoint(), getFixedStateOperations());
			invalidateRect = LeadRectD.create(centerPt.getX() - (size.getWidth()/2.0), centerPt.getY() - (size.getHeight()/2.0), size.getWidth(), size.getHeight());
			if (getLabels().containsKey("AnnObjectName"))
			{
				AnnLabel label = getLabels().get("AnnObjectName");
				if (label.isVisible())
				{
					LeadRectD labelRect = renderer.getLabelRenderer().getBounds(mapper, label, getFixedStateOperations());
					if (!labelRect.isEmpty())
					{
						invalidateRect = LeadRectD.unionRects(invalidateRect, labelRect);
					}
				}
			}
		}
		else
			invalidateRect = LeadRectD.unionRects(mapper.rectFromContainerCoordinates(getBounds(), getFixedStateOperations()), invalidateRect);

		if (getSupportsStroke() && getStroke() != null)
		{
			// Pads by the mapped stroke thickness, at least 1, plus 1 for anti-aliasing. Thickness
			// 3 pads 4 on each side; thickness 0.5 pads 2.
			double inflate = Math.max(mapper.strokeFromContainerCoordinates(getStroke(), getFixedStateOperations()).getStrokeThickness().getValue(), 1.0) + 1;
			invalidateRect = LeadRectD.inflateRect(invalidateRect, inflate, inflate); // stroke thickness and anti-aliasing bump
		}

		return invalidateRect;
	}

	private boolean showPicture;

	/**
	 * Deserializes the object from the specified XML node.
	 * 
	 * @param node
	 *            The XML node from which the object is to be deserialized.
	 * 
	 * @param options
	 *            The deserialization options.
	 */
	@Override
	public void deserialize(AnnDeserializeOptions options, Node node, Document document)
	{
		// Base state is read first. ShowPicture and Radius keep their current values when their
		// elements are absent.
		super.deserialize(options, node, document);

		showPicture = AnnXmlHelper.readBooleanElement(document, "ShowPicture", node, showPicture);

		// Picture
		picture = AnnXmlHelper.readPictureElement(document, "Picture", node);

		// Radius
		radius = AnnXmlHelper.readLengthElement(document, "Radius", node, radius);
	}

	/**
	 * The point where the object is centered.
	 */
	public void setCenterPoint(LeadPointD value)
	{
		LeadPointCollection points = getPoints();
		LeadPointD pt = points.get(0);
		// Points are compared by value, so setting an equal point raises no events.
		if (!pt.equals(value))
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "CenterPoint", PropertyChangedStatus.BEFORE, pt, value);
			onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				points.set(0, value);
				onPropertyChanged(e);
			}
		}
	}

	/**
	 * The point where the object is centered.
	 */
	public LeadPointD getCenterPoint()
	{
		return getPoints().get(0);
	}

	/**
	 * If true the picture is used to draw the object.
	 */
	public boolean getShowPicture()
	{
		return showPicture;
	}

	public void setShowPicture(boolean value)
	{
		if (showPicture != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "ShowPicture", PropertyChangedStatus.BEFORE, showPicture, value);
			onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				showPicture = value;
				onPropertyChanged(e);
			}
		}
	}

	/**
	 * Creates a deep copy of this object.
	 * 
	 * @return This method creates a deep copy of this object.
	 */
	@Override
	public AnnObject clone()
	{
		AnnObject copy = super.clone();

		AnnPointObject pointObject = (AnnPointObject)((copy instanceof AnnPointObject) ? copy : null);

		// Picture
		if (picture != null)
		{
			// The picture is cloned so the copy can change it independently.
			pointObject.picture = picture.clone();
		}

		// picture radius
		pointObject.radius = radius;
		pointObject.showPicture = showPicture;
		return pointObject;
	}

	/**
	 * Serializes the object to the specified XML node.
	 * 
	 * @param node
	 *            The parent XML node to which the object is to be serialized.
	 * 
	 * @param options
	 *            The serialization options.
	 */
	@Override
	public void serialize(AnnSerializeOptions options, Node node, Document document)
	{
		super.serialize(options, node, document);

		AnnXmlHelper.writeBooleanElement(document, "ShowPicture", node, showPicture);

		// Picture
		AnnXmlHelper.writePictureElement(document, "Picture", node, picture);

		// Radius
		AnnXmlHelper.writeLengthElement(document, "Radius", node, radius);
	}

	/**
	 * @see AnnObject#getFriendlyName
	 */
	@Override
	public String getFriendlyName()
	{
		return "Point";
	}

	/**
	 * Creates a new instance of this class.
	 * 
	 * @return The new object.
	 */
	@Override
	protected AnnObject create()
	{
		return new AnnPointObject();
	}

	/**
	 * Indicates if the object's style's Fill mode can be changed.
	 */
	@Override
	public boolean getSupportsFill()
	{
		return true;
	}

	/**
	 * Indicates if the object's style's Border Style can be changed.
	 */
	@Override
	public boolean getSupportsBorderStyle()
	{
		return false;
	}

	/**
	 * Indicates if the object's style's Stroke can be changed.
	 */
	@Override
	public boolean getSupportsStroke()
	{
		return true;
	}

	private boolean grouped;

	/**
	 * Only grouped point objects report that they can rotate.
	 */
	void setGrouped(boolean grouped)
	{
		this.grouped = grouped;
	}

	boolean isGrouped()
	{
		return grouped;
	}

	/**
	 * @see AnnObject#canRotate
	 */
	@Override
	public boolean canRotate()
	{
		return grouped;
	}

	/**
	 * The rectangle bounding the object.
	 */
	@Override
	protected LeadRectD getBoundingRectangle()
	{
		LeadRectD rect = LeadRectD.getEmpty();
		if (showPicture)
		{
			// Picture mode with no picture yields an empty rectangle at the origin.
			rect = picture != null ? new LeadRectD(getCenterPoint().getX() - (getPicture().getWidth() / 2.0), getCenterPoint().getY() - (getPicture().getHeight() / 2.0), getPicture().getWidth(), getPicture().getHeight()) : new LeadRectD(0, 0, 0, 0);
		}
		else
		{
			// Circle mode gives a square of side 2r around the center. E.g. center (100,50) and r
			// 144 give (-44,-94,288,288).
			double radiusDouble = radius.getValue();
			rect = new LeadRectD(getCenterPoint().getX() - radiusDouble, getCenterPoint().getY() - radiusDouble, radiusDouble * 2, radiusDouble * 2);
		}

		return rect;
	}


}
