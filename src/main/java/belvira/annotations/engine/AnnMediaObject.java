package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Represents a Media annotation object.
 *
 */
public class AnnMediaObject extends AnnHotspotObject
{

	private AnnMedia media;
	// <value>The media.</value>
	public AnnMedia getMedia()
	{
		return media;
	}

	/**
	 * Compared by reference. BEFORE is raised first. If a listener cancels, media is left
	 * unchanged; otherwise it is assigned and AFTER is raised with the same event object.
	 */
	public void setMedia(AnnMedia value)
	{
		if (media != value)
		{
			AnnPropertyChangedEvent onPropertyChangedEventArgs = new AnnPropertyChangedEvent(
					this, "Media", PropertyChangedStatus.BEFORE, media, value);
			onPropertyChanged(onPropertyChangedEventArgs);
			if (!onPropertyChangedEventArgs.getCancel())
			{
				onPropertyChangedEventArgs
						.setStatus(PropertyChangedStatus.AFTER);
				media = value;

				onPropertyChanged(onPropertyChangedEventArgs);
			}
		}
	}

	public AnnMediaObject()
	{
		// Type id -30 and default picture index 4. Starting with an empty AnnMedia keeps getMedia
		// non-null until it is replaced.
		setId(AnnObject.MEDIA_OBJECT_ID);
		setDefaultPicture(4);
		media = new AnnMedia();
	}

	/**
	 * Creates a new instance of an object similar to this instance but not as a
	 * child.
	 *
	 * @return A new instance similar to this instance.
	 */
	@Override
	protected AnnObject create()
	{
		return new AnnMediaObject();
	}

	/**
	 * Reads the annotation object from the given XML document and node.
	 *
	 * <param name="options">Deserialization options following
	 * the current deserialization operation.</param>
	 * <param name="node">Source node to be deserialized.
	 * </param> <param name="document">XML root
	 * document.</param>
	 */
	@Override
	public void deserialize(AnnDeserializeOptions options, Node node,
			Document document)
	{
		super.deserialize(options, node, document);
		// Replaces media directly, so no property-change events are raised during deserialization.
		media = AnnXmlHelper.readMediaElement(document, "Media", node);

	}

	/**
	 * Writes the annotation object to the given XML document and node.
	 *
	 * <param name="options">Optional serialization options following the
	 * current
	 *
	 * serialization
	 *
	 * operation.</param>
	 * <param name="container">Resulting XML container.</param>
	 * <param name="document">XML root document.</param>
	 */
	@Override
	public void serialize(AnnSerializeOptions options, Node container,
			Document document)
	{
		super.serialize(options, container, document);
		AnnXmlHelper.writeMediaElement(document, "Media", container, media);

	}

	/**
	 * Specifies whether the annotation object must be hit tested in the
	 * interior. This is also the case when the object has a picture or a
	 * default picture.
	 *
	 * <value><b>true</b> if the annotation object must be hit tested in its
	 * interior; otherwise, <b>false</b>.</value>
	 */
	@Override
	public boolean getHitTestInterior()
	{
		// The non-short-circuit | evaluates every operand. The interior is hit tested when the
		// base says so, a picture is set, or the default picture index is 0 or more.
		return super.getHitTestInterior() | (getPicture() != null)
				| getDefaultPicture() > -1;
	}

	@Override
	public String getFriendlyName()
	{
		return "Media";
	}

	/**
	 * Creates a new instance that is the copy of the given instance.
	 *
	 * @return A new instance that is a copy of this instance.
	 */
	@Override
	public AnnObject clone()
	{
		AnnObject result = super.clone();
		AnnMediaObject resultTmp = (AnnMediaObject) (result instanceof AnnMediaObject ? result
				: null);
		// Media is deep-copied, so the original and the clone do not share it.
		resultTmp.media = this.media != null ? this.media.clone() : null;
		return result;
	}
}
