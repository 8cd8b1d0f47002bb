package belvira;

/**
 * Tells that a RasterImage changed, and which part of it.
 */
public class RasterImageChangedEvent extends LeadEvent
{
	private static final long serialVersionUID = 1L;

	private final RasterImageChangedFlags flags;

	public RasterImageChangedEvent(Object source, RasterImageChangedFlags flags)
	{
		super(source);
		this.flags = flags;
	}

	public RasterImageChangedFlags getFlags()
	{
		return flags;
	}
}
