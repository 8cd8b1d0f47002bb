/*
 * Describes how an outline is painted: brush, thickness, start, end and dash caps, line join,
 * miter limit, dash pattern and alignment. Each setter skips unchanged values, raises a BEFORE
 * event to listeners in registration order, stops if the event was cancelled, otherwise stores the
 * value and raises the same event again with AFTER status. clone builds a fresh stroke without
 * listeners and copies each value through those setters.
 */
package belvira.annotations.engine;

import java.util.ArrayList;

import belvira.LeadLengthD;

public class AnnStroke {

	/**
	 * Kept free of duplicates by addPropertyChangedListener; clone does not copy it.
	 */
	private ArrayList<AnnPropertyChangedListener> propertyChangedListeners = new ArrayList<AnnPropertyChangedListener>();
	private AnnBrush stroke;
	public void setStrokeDashCap(AnnStrokeLineCap value) {
		if (this.strokeDashCap != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "StrokeDashCap",
					PropertyChangedStatus.BEFORE, 
					this.strokeDashCap,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.strokeDashCap = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	private AnnStrokeAlignment strokeAlignment = AnnStrokeAlignment.CENTER;
	public void setStrokeAlignment(AnnStrokeAlignment value) {
		if (strokeAlignment != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "StrokeAlignment",
					PropertyChangedStatus.BEFORE, 
					strokeAlignment,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				strokeAlignment = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	/**
	 * Goes through the two-argument constructor, so the round join and caps and the flat dash cap
	 * apply.
	 */
	public static AnnStroke create(AnnBrush  stroke, LeadLengthD strokeThickness) {
		return new AnnStroke(stroke, strokeThickness);
	}
	@Override
	public AnnStroke clone() {
		// Starts from the no-argument constructor, so null brush or thickness on the source stays
		// null on the copy; the setters' events reach an empty listener list.
		AnnStroke stroke = new AnnStroke();
		if(getStroke() != null) {
			stroke.setStroke(getStroke().clone());
		}
		
		if(getStrokeThickness() != null) {
			stroke.setStrokeThickness(getStrokeThickness().clone());
		}
		
		stroke.setStrokeDashCap(getStrokeDashCap());
		stroke.setStrokeDashOffset(getStrokeDashOffset());
		stroke.setStrokeEndLineCap(getStrokeEndLineCap());
		stroke.setStrokeLineJoin(getStrokeLineJoin());
		stroke.setStrokeMiterLimit(getStrokeMiterLimit());
		stroke.setStrokeStartLineCap(getStrokeStartLineCap());
		stroke.setStrokeAlignment(getStrokeAlignment());
		
		// Copied element by element so later edits to one stroke's array do not show in the other;
		// an empty array becomes a new empty array and null stays null.
		double[] dashArray = getStrokeDashArray();
		if(dashArray != null) {
			double[] newdashArray = new double[dashArray.length];
			if(newdashArray.length> 0) {
				System.arraycopy(dashArray, 0, newdashArray, 0, newdashArray.length);
			}
			stroke.setStrokeDashArray(newdashArray);
		}
		
		return stroke;
	}
	private AnnStrokeLineCap strokeDashCap;
	public void setStrokeLineJoin(AnnStrokeLineJoin value) {
		if (this.strokeLineJoin != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "StrokeLineJoin",
					PropertyChangedStatus.BEFORE, 
					this.strokeLineJoin,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.strokeLineJoin = value;
				onPropertyChanged( eventArgs );
			}
		}
	}
	private AnnStrokeLineJoin strokeLineJoin;
	/**
	 * Stores the brush and thickness as given without raising events; miter limit and dash offset
	 * stay 0, the dash array stays null and alignment stays CENTER.
	 */
	public AnnStroke(AnnBrush  stroke, LeadLengthD  strokeThickness) {
		this.stroke = stroke;
		this.strokeThickness = strokeThickness;
		this.strokeLineJoin = AnnStrokeLineJoin.ROUND;
		this.strokeEndLineCap = AnnStrokeLineCap.ROUND;
		this.strokeStartLineCap = AnnStrokeLineCap.ROUND;
		this.strokeDashCap = AnnStrokeLineCap.FLAT;		
	}
	
	public void setStrokeThickness(LeadLengthD value) {
		// Compared with equals rather than by reference; while the current value is null, events
		// fire and the value is stored even if the new value is also null.
		if (this.strokeThickness == null || !this.strokeThickness.equals(value)) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "StrokeThickness",
					PropertyChangedStatus.BEFORE, 
					this.strokeThickness,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus(PropertyChangedStatus.AFTER);
				this.strokeThickness = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	private AnnStrokeLineCap strokeStartLineCap;
	private double strokeMiterLimit;
	public void setStrokeStartLineCap(AnnStrokeLineCap value) {
		if (this.strokeStartLineCap != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "StrokeStartLineCap",
					PropertyChangedStatus.BEFORE, 
					this.strokeStartLineCap,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.strokeStartLineCap = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	private double[] strokeDashArray;
	public void setStrokeDashOffset(double value) {
		if (this.strokeDashOffset != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "StrokeDashOffset",
					PropertyChangedStatus.BEFORE, 
					this.strokeDashOffset,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.strokeDashOffset = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	public AnnStrokeLineCap getStrokeDashCap() {
		return this.strokeDashCap;
	}

	public void setStrokeMiterLimit(double value) {
		if (this.strokeMiterLimit != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "StrokeMiterLimit",
					PropertyChangedStatus.BEFORE, 
					this.strokeMiterLimit,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.strokeMiterLimit = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	public void setStrokeEndLineCap(AnnStrokeLineCap value) {
		if (this.strokeEndLineCap != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "StrokeEndLineCap",
					PropertyChangedStatus.BEFORE, 
					this.strokeEndLineCap,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.strokeEndLineCap = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	public AnnStrokeLineJoin getStrokeLineJoin() {
		return this.strokeLineJoin;
	}
	private double strokeDashOffset;
	public void setStrokeDashArray(double[] value) {
		// Compared by reference: a distinct array with equal contents counts as a change, while
		// editing the stored array in place raises no event.
		if (this.strokeDashArray != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "StrokeDashArray",
					PropertyChangedStatus.BEFORE, 
					this.strokeDashArray,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.strokeDashArray = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	public void removePropertyChangedListener( AnnPropertyChangedListener listener ) {
		// Removing a listener that was never added does nothing.
		if(propertyChangedListeners.contains(listener)) {
			propertyChangedListeners.remove(listener);
		}
	}

	public void setStroke(AnnBrush value) {
		if (stroke != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "Stroke",
					PropertyChangedStatus.BEFORE, 
					stroke,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				stroke = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	public void addPropertyChangedListener( AnnPropertyChangedListener listener ) {
		// Registering the same listener twice still yields one notification per event.
		if(!propertyChangedListeners.contains(listener)) {
			propertyChangedListeners.add(listener);
		}
	}

	private LeadLengthD strokeThickness;
	public LeadLengthD getStrokeThickness() { 
		return strokeThickness;
	}

	public AnnStrokeAlignment getStrokeAlignment() {
		return strokeAlignment;
	}

	public double getStrokeMiterLimit() {
		return strokeMiterLimit;
	}
	private AnnStrokeLineCap strokeEndLineCap;

	/**
	 * Leaves every field at its Java default, null or zero, except alignment, which is CENTER from
	 * its initializer.
	 */
	public AnnStroke() {
	}

	public AnnStrokeLineCap getStrokeStartLineCap() {
		return strokeStartLineCap;
	}

	/**
	 * Runs on the caller's thread; a listener must not add or remove listeners while notified, or
	 * the ArrayList iterator throws ConcurrentModificationException.
	 */
	public void onPropertyChanged(AnnPropertyChangedEvent event) {
		for( AnnPropertyChangedListener item : propertyChangedListeners ) {
			item.propertyChanged(event);
		}
	}

	public AnnStrokeLineCap getStrokeEndLineCap() {
		return strokeEndLineCap;
	}

	public double[] getStrokeDashArray() {
		return strokeDashArray;
	}

	public double getStrokeDashOffset() {
		return strokeDashOffset;
	}

	public AnnBrush getStroke() {
		return stroke;
	}
}
