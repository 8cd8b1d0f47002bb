package belvira;

import java.util.EventObject;

/**
 * Base of the library's events. The source may be null.
 */
public class LeadEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public LeadEvent(Object source)
	{
		// EventObject refuses a null source, so it is set after construction.
		super(LeadEvent.class);
		this.source = source;
	}

	public static LeadEvent getEmpty(Object source)
	{
		return new LeadEvent(source);
	}
}
