package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Represents a Note annotation object.
 *
 */
public class AnnNoteObject extends AnnTextObject
{

	/**
	 * Defaults to 30, in container coordinates; it is mapped through the container mapper when
	 * invalidating.
	 */
	private LeadLengthD shadowBorderWidth = new LeadLengthD(30);

	/**
	 * Specifies the width of the shadow border.
	 *
	 * <value>The width of the shadow border.</value>
	 */
	public LeadLengthD getShadowBorderWidth()
	{
		return shadowBorderWidth;
	}

	/**
	 * Specifies the width of the shadow border.
	 *
	 * <value>The width of the shadow border.</value>
	 */
	public void setShadowBorderWidth(LeadLengthD value)
	{
		// Compared by reference, so assigning an equal-valued new LeadLengthD still raises both
		// events. A cancelled BEFORE leaves the width unchanged.
		if (shadowBorderWidth != value)
		{
			AnnPropertyChangedEvent onPropertyChangedEventArgs = new AnnPropertyChangedEvent(
					this, "ShadowBorderWidth", PropertyChangedStatus.BEFORE,
					shadowBorderWidth, value);
			onPropertyChanged(onPropertyChangedEventArgs);
			if (!onPropertyChangedEventArgs.getCancel())
			{
				onPropertyChangedEventArgs
						.setStatus(PropertyChangedStatus.AFTER);
				shadowBorderWidth = value;
				onPropertyChanged(onPropertyChangedEventArgs);
			}
		}
	}

	public AnnNoteObject()
	{
		// Type id -15 with a yellow solid fill.
		setId(AnnObject.NOTE_OBJECT_ID);
		this.setFill(new AnnSolidColorBrush("yellow"));
	}

	@Override
	public String getFriendlyName()
	{
		return "Note";
	}

	/**
	 * Returns the invalidation rectangle of the annotation object given its
	 * container coordinates, mapper and renderer, inflated by the shadow
	 * border width.
	 *
	 * <param name="mapper">The current annotation container mapper.</param>
	 * <param name="renderer">The current annotation object renderer.</param>
	 * <returns>The rectangle used to invalidate and force a
	 * repaint.</returns>
	 */
	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper,
			IAnnObjectRenderer renderer)
	{
		LeadRectD invalidateRect = super.getInvalidateRect(mapper, renderer);
		// Mapped using only the ZOOMING fixed-state flag.
		double shadowBorderWidth = mapper.lengthFromContainerCoordinates(
				this.shadowBorderWidth, AnnFixedStateOperations.ZOOMING.getValue());

		// An empty rectangle is returned unchanged, so an object with nothing to invalidate does
		// not gain a shadow-sized area.
		if (!invalidateRect.isEmpty())
			return LeadRectD.inflateRect(invalidateRect, shadowBorderWidth,
					shadowBorderWidth);

		return invalidateRect;
	}

	@Override
	protected AnnObject create()
	{
		return new AnnNoteObject();
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node container,
			Document document)
	{
		super.serialize(options, container, document);

		AnnXmlHelper.writeLengthElement(document, "ShadowBorderWidth",
				container, shadowBorderWidth);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node container,
			Document document)
	{
		super.deserialize(options, container, document);

		shadowBorderWidth = AnnXmlHelper.readLengthElement(
				document, "ShadowBorderWidth", container, shadowBorderWidth);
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
		AnnNoteObject resultTmp = (AnnNoteObject) (result instanceof AnnNoteObject ? result
				: null);
		// The width object is shared by reference between the original and the clone.
		resultTmp.shadowBorderWidth = this.shadowBorderWidth;
		return result;
	}
}
