package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

// This class represents an annotation object that draws a rubber stamp graphic.
//
// A <em>rubber stamp</em> is a pre-defined icon used to improve productivity
// when annotating documents. Many examples are supported including standard
// bitmaps such as 'approved', 'rejected', etc.
public class AnnRubberStampObject
	extends AnnRectangleObject
{
	private AnnRubberStampType rubberStampType;

	/**
	* Sets the rubber stamp type to draw.
	*
	* @param value The rubberStampType to set.
	*/
	public void setRubberStampType(AnnRubberStampType value)
	{
		// The BEFORE event lets a listener cancel the change. The same event object is then reused
		// with AFTER status, so both notifications carry the same old and new values.
		if (rubberStampType != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(
			this,
			"RubberStampType",
			PropertyChangedStatus.BEFORE,
			rubberStampType,
			value
			);
			onPropertyChanged(e);

			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);

				rubberStampType = value;

				onPropertyChanged(e);
			}
		}
	}

	/**
	* Gets the rubber stamp type to draw.
	*
	* @return The rubber stamp type.
	*/
	public AnnRubberStampType getRubberStampType()
	{
		return rubberStampType;
	}

	public AnnRubberStampObject()
	{
		super();
		// Renderers are looked up by this id.
		this.setId(AnnObject.RUBBER_STAMP_OBJECT_ID);
		this.rubberStampType = AnnRubberStampType.STAMP_ASSIGNED;
	}

	@Override
	public AnnObject clone()
	{
		AnnRubberStampObject result = (AnnRubberStampObject)super.clone();
		if (result != null)
		{
			// Goes through the setter, so the clone raises property-changed events when the type
			// differs from the STAMP_ASSIGNED default.
			result.setRubberStampType(this.getRubberStampType());
		}
		return result;
	}

	@Override
	public void serialize(
	AnnSerializeOptions options,
	Node node,
	Document document)
	{
		super.serialize(options, node, document);
		// Written as the constant name, not its number.
		AnnXmlHelper.writeStringElement(
		document,
		"RubberStampType",
		node,
		Utils.enumToString(AnnRubberStampType.class, rubberStampType.getValue())
		);
	}

	@Override
	public void deserialize(
	AnnDeserializeOptions options,
	Node node,
	Document document)
	{
		super.deserialize(options, node, document);
		// When the element is absent, the current type is the default, so it stays STAMP_ASSIGNED
		// or whatever was set before. The field is assigned directly, so no property events are
		// raised.
		rubberStampType = AnnRubberStampType.forValue(
			Utils.enumParse(
			AnnRubberStampType.class,
			AnnXmlHelper.readStringElement(
			document,
			"RubberStampType",
			node,
			Utils.enumToString(AnnRubberStampType.class, this.rubberStampType.getValue()))
			)
			);
	}

	/**
	* Create a new instance of the object.
	*
	* @return An instance of the AnnRubberStampObject.
	*/
	@Override
	protected AnnObject create()
	{
		return new AnnRubberStampObject();
	}

	/**
	* Gets the friendly name for the object.
	*
	* @return The friendly name.
	*/
	@Override
	public String getFriendlyName()
	{
		return "Rubber Stamp";
	}

	/**
	* Specifies if clicking inside the object bounds will automatically hit the object.
	*
	* @return Returns true to indicate that clicking inside the bounds will automatically hit the object.
	*/
	@Override
	public boolean getHitTestInterior()
	{
		return true;
	}

	/**
	* Gets a value specifying if the object supports a border style.
	*
	* @return True if the object supports the border style, else false.
	*/
	@Override
	public boolean getSupportsBorderStyle()
	{
		// Fill, stroke and border style are all reported as unsupported.
		return false;
	}

	/**
	* Gets a value specifying if the object supports fill.
	*
	* @return True if the object supports fill, else false.
	*/
	@Override
	public boolean getSupportsFill()
	{
		return false;
	}

	/**
	* Gets a value specifying if the object supports stroke.
	*
	* @return True if the object supports stroke, else false.
	*/
	@Override
	public boolean getSupportsStroke()
	{
		return false;
	}

}
