/*
 * Models a note drawn as a picture centred on its first point, whose on-screen size follows the
 * view zoom while scale and scaleVector do nothing. getBoundingRectangle builds the
 * container-space rectangle; getInvalidateRect and hitTest convert its size to view units through
 * a mapper carrying only the view transform, then re-centre it on the mapped first point. Setters
 * raise a BEFORE event that listeners may cancel, then the same event with AFTER status once the
 * field changes.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnnStickyNoteObject extends AnnObject {
	
	/**
	 * Empty when there are no points. With a picture the rectangle is centred on the first point,
	 * so point (100, 50) and a 32 by 32 picture give (84, 34, 32, 32); without one it is a 1 by 1
	 * rectangle with its corner on the point.
	 */
	@Override
	protected LeadRectD getBoundingRectangle() {		
		LeadRectD bounds = LeadRectD.getEmpty();
		LeadPointD location = LeadPointD.getEmpty();
		
		if (getPoints().size() > 0) {
			location = getPoints().get(0);
			AnnPicture picture = getPicture();
			if (picture != null) {
				bounds = new LeadRectD(location.getX() - (picture.getWidth() / 2.0), 
						location.getY() - (picture.getHeight() / 2.0), picture.getWidth(), picture.getHeight());
			} else {
				bounds = new LeadRectD(location.getX(), location.getY(), 1, 1);
			}
		}

		return bounds;
	}

	/**
	 * Get the invalidate rectangle for the sticky note object, This can be overloaded by a derived class to handle its invalidation.
	 * The returned rectangle should be in the view coordinates and should contain everything that is painted (including the stroke or selection stroke if needed).
	 * The input matrix transform the current AnnObject bounds rectangle to view coordinates.
	 * @param containerMapper The transform that transforms the current AnnObject bounds rectangle to view coordinates.
	 */
	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper containerMapper, IAnnObjectRenderer renderer) {
		LeadRectD bounds;
		LeadRectD oldBounds = getBounds();

		if (oldBounds.isEmpty())
			return LeadRectD.getEmpty();
		
		LeadSizeD oldSize = new LeadSizeD(oldBounds.getWidth(), oldBounds.getHeight());
		//Create an identity transform
		AnnContainerMapper  boundContainerMapper = AnnContainerMapper.createDefault();
		//Get the zoom value
		boundContainerMapper.updateTransform(containerMapper.getTransform());
		
		// The size is mapped with only the view transform, so it grows and shrinks with zoom but
		// ignores the fixed-state operations applied to the location below.
		LeadSizeD newSize = boundContainerMapper.sizeFromContainerCoordinates(oldSize);
		//Get new location;
		LeadPointD location = containerMapper.pointFromContainerCoordinates(getPoints().get(0), getFixedStateOperations());
		// Same centring as getBoundingRectangle, now in view units; hitTest builds the same
		// rectangle.
		bounds = LeadRectD.create(location.getX() - newSize.getWidth() / 2, location.getY() - newSize.getHeight() / 2, newSize.getWidth(), newSize.getHeight());

		// Add the labels bounding if visible
		if(getLabels().containsKey("AnnObjectName")) {
			AnnLabel label = getLabels().get("AnnObjectName");

			// Only a visible object-name label with non-empty renderer bounds widens the repaint
			// area.
			if(label.isVisible()) {
				LeadRectD labelBounds = renderer.getLabelRenderer().getBounds(containerMapper, label, getFixedStateOperations());

				if(!labelBounds.isEmpty()) {
					bounds = LeadRectD.unionRects(bounds, labelBounds);
				}
			}
		}
		
		// Pads by the larger of the mapped thickness and 1, plus 1; this class reports no stroke
		// support, so the branch takes effect only where getSupportsStroke is overridden.
		if (getSupportsStroke() && getStroke() != null) {
			double strokeSize = Math.max(containerMapper.strokeFromContainerCoordinates(getStroke(), getFixedStateOperations()).getStrokeThickness().getValue(), 1) + 1;
			bounds = LeadRectD.inflateRect(bounds, strokeSize, strokeSize);				
		}

		if (getSupportsSelectionStroke() && getSelectionStroke() != null) {
			// A mapped selection thickness of 2 grows the rectangle by 3 through inflateRect.
			double strokeSize = containerMapper.strokeFromContainerCoordinates(getSelectionStroke(), getFixedStateOperations()).getStrokeThickness().getValue() + 1;
			bounds = LeadRectD.inflateRect(bounds, strokeSize, strokeSize);				
		}
		
		return bounds;
	}
	/**
	 * Integer picture choice starting at 8; clone copies it through the setter, but it is not
	 * among the elements serialize writes or deserialize reads.
	 */
	private int defaultPicture = 8;

	/**
	 * Equal values raise nothing; a cancelled BEFORE event leaves the field unchanged and
	 * suppresses the AFTER event.
	 */
	public final void setDefaultPicture(int value) {
		if (this.defaultPicture != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "DefaultPicture",
					PropertyChangedStatus.BEFORE, 
					this.defaultPicture,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.defaultPicture = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	private AnnPicture picture;

	public AnnStickyNoteObject() {
		setId(AnnObject.STICKY_NOTE_OBJECT_ID);
	}

	/**
	 * @see AnnObject#clone()
	 */
	@Override
	public AnnObject clone() {
		AnnObject object = super.clone();
		// The instanceof test yields null instead of a ClassCastException when the base clone is
		// another type, and null is then returned.
		AnnStickyNoteObject that = (AnnStickyNoteObject)(object instanceof AnnStickyNoteObject ? object : null);
		if (that != null) {
			if (this.picture != null) {
				// Deep copy assigned straight to the field, so no Picture events fire on the copy.
				that.picture = this.picture.clone();
			}

			that.setDefaultPicture(this.defaultPicture);
		}

		return that;
	}
	
	@Override
	protected AnnObject create() {
		return new AnnStickyNoteObject();
	}

	/**
	 * @see AnnObject#deserialize(AnnDeserializeOptions, Node, Document)
	 */
	@Override
	public void deserialize(AnnDeserializeOptions options, Node node, Document document) {
		super.deserialize(options, node, document);
		picture = AnnXmlHelper.readPictureElement(document, "Picture", node);
		// Deserialized notes always start unselected, whatever the base class read.
		setSelected(false);
	}
	@Override
	public String getFriendlyName(){
		return "Sticky Note";
	}
	
	@Override
	public boolean hitTest(LeadPointD point, double tolerance) {
		// Hidden notes, empty bounds and a missing mapper all miss before any geometry is
		// computed.
		if(!isVisible()) {
			return false;
		}
		
		LeadRectD bounds;

		if (getBounds().isEmpty()) {
			return false;
		}

		AnnContainerMapper containerMapper = getMapper();

		if (containerMapper == null) {
			return false;
		}

		bounds = getBounds().clone();

		LeadSizeD oldSize = LeadSizeD.create(bounds.getWidth(), bounds.getHeight());

		// Create an identity transform
		AnnContainerMapper  boundContainerMapper = AnnContainerMapper.createDefault();
		// Get the zoom value
		boundContainerMapper.updateTransform(containerMapper.getTransform());

		LeadSizeD newSize = boundContainerMapper.sizeFromContainerCoordinates(oldSize);

		// Get new location;
		LeadPointD location = containerMapper.pointFromContainerCoordinates(getPoints().get(0), AnnFixedStateOperations.NONE.getValue());

		// Unlike getInvalidateRect, the location uses no fixed-state operations; the test point is
		// mapped the same way, so both sides are compared in view coordinates and tolerance plays
		// no part.
		bounds = LeadRectD.create(location.getX() - newSize.getWidth() / 2, location.getY() - newSize.getHeight() / 2, newSize.getWidth(), newSize.getHeight());
		
		return bounds.containsPoint(containerMapper.pointFromContainerCoordinates(point, AnnFixedStateOperations.NONE.getValue()));
	}

	/**
	 * @see AnnObject#scale(double, double, LeadPointD)
	 */
	@Override
	public void scale(double x, double y, LeadPointD point1) {
	}

	/**
	 * @see AnnObject#scaleVector(double, double, LeadPointD, LeadPointD, LeadPointD)
	 */
	@Override
	public void scaleVector(double x, double y, LeadPointD point1,
			LeadPointD point2, LeadPointD point3) {
	}

	public AnnPicture getPicture(){
		return picture;
	}

	/**
	 * Compared by reference, so an equal but distinct picture still raises events.
	 */
	public void setPicture(AnnPicture value){
		if (this.picture != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "Picture",
					PropertyChangedStatus.BEFORE, 
					this.picture,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.picture = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node node,
			Document document) {
		super.serialize(options, node, document);
		AnnXmlHelper.writePictureElement(document, "Picture", node, picture);
	}

	/**
	 * Any point inside the bounds counts as a hit, regardless of fill.
	 */
	@Override
	public boolean getHitTestInterior() {
		return true;
	}

	public int getDefaultPicture() {
		return this.defaultPicture;
	}

	@Override
	public boolean getSupportsFill()  {
		return false;
	}

	@Override
	public boolean getSupportsFont()  {
		return false;
	}

	/**
	 * Without stroke support, getInvalidateRect pads only for the label and the selection stroke.
	 */
	@Override
	public boolean getSupportsStroke() {
		return false;
	}

	@Override
	public boolean getSupportsSelectionStroke() {
		return true;
	}

	@Override
	public boolean canRotate() {
		return false;
	}

	@Override
	public boolean getSupportsBorderStyle() {
		return false;
	}
}
