package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An audio annotation object, shown with a default picture.
 */
public class AnnAudioObject extends AnnMediaObject
{
	/**
	 * Creates a copy of this AnnObject.
	 */
	@Override
	public AnnObject clone()
	{
		AnnObject obj = super.clone();
		// Yields null if the base clone is not an AnnAudioObject.
		return obj instanceof AnnAudioObject ? (AnnAudioObject) obj : null;
	}

	/**Deserialize the AnnObject using AnnDeserializeOptions from the node passed to the method.*/
	@Override
	public void deserialize(AnnDeserializeOptions options, Node node, Document parent)
	{
		super.deserialize(options, node, parent);
	}

	/** Initializes a new instance of the AnnAudioObject class. */
	public AnnAudioObject()
	{
		setId(AnnObject.AUDIO_OBJECT_ID);
		setDefaultPicture(3);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnAudioObject();
	}

	/**
	 * Serializes the AnnObject to the node passed in to the method.
	 */
	@Override
	public void serialize(AnnSerializeOptions options, Node node, Document parent)
	{
		super.serialize(options, node, parent);
	}

	/**Returns true if the object is hit on by the test point in its interior or false if it is not.*/
	@Override
	public boolean getHitTestInterior()
	{
		// The non-short-circuit operator evaluates all three terms; any one true makes the
		// interior hit-testable, so an object with a default picture is always hit inside.
		return super.getHitTestInterior() | getPicture() != null | getDefaultPicture() > -1;
	}

	/** Returns the friendly name of this object. */
	@Override
	public String getFriendlyName()
	{
		return "Audio"; //$NON-NLS-1$
	}

	

}
