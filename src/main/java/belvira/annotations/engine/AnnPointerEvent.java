package belvira.annotations.engine;

import belvira.LeadEvent;
import belvira.LeadPointD;

/**
 * Event data passed to the AnnPointerListener methods.
 */
public class AnnPointerEvent extends LeadEvent {
	private static final long serialVersionUID = -2900429505241266333L;

	/**
	 * This is used when an event has been already handled.
	 */
	private boolean handled;
	
	public void setHandled(boolean handled) {
		this.handled = handled;
	}
	
	private LeadPointD location;

	/**
	 * The location is copied on construction, on read and on write, so callers never share the
	 * stored point.
	 */
	public AnnPointerEvent(Object source, LeadPointD location) {
		super(source);
		this.location = location.clone();
		this.handled = false;
	}
	
	public static AnnPointerEvent create(Object source, LeadPointD location) {
		return new AnnPointerEvent(source, location);
	}

	/**
	 * This is a LeadPointD structure representing the location of the pointer.
	 */
	public LeadPointD getLocation() {
		return location.clone();
	}
	
	public void setLocation(LeadPointD value) {
		this.location = value.clone();
	}

	@Override
	public AnnPointerEvent clone() {
		AnnPointerEvent e = new AnnPointerEvent(getSource(), this.location);
		// Copied after construction because the constructor resets handled to false.
		e.handled = this.handled;
		return e;
	}

	/**
	 * This can be set to true to indicate to other listeners that it does not need to be handled further.
	 */
	public boolean isHandled() {
		return this.handled;
	}
}
