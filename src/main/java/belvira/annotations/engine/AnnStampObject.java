package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnnStampObject extends AnnTextObject {

	private boolean drawShadow = false;
	private AnnSizeMode pictureSizeMode = AnnSizeMode.STRETCH;
	private AnnPicture picture = null;

	/**
	 * Changes go through a BEFORE event that listeners may cancel; only if it is not cancelled is
	 * the field set and the same event object re-sent as AFTER. Setting an equal value fires
	 * nothing.
	 */
	public void setPictureSizeMode(AnnSizeMode value) {
		if (this.pictureSizeMode != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "PictureSizeMode",
					PropertyChangedStatus.BEFORE, 
					this.pictureSizeMode,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.pictureSizeMode = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	/**
	 * Get the invalidate rectangle for the stamp object, This can be overloaded by a derived class to handle its invalidation.
	 * The returned rectangle should be in the view coordinates and should contain everything that is painted (including the stroke or selection stroke if needed).
	 * The input matrix transform the current AnnObject bounds rectangle to view coordinates.
	 * @param containerMapper The transform that transforms the current AnnObject bounds rectangle to view coordinates.
	 * @param renderer AnnObjectRenderer
	 */
	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper containerMapper, IAnnObjectRenderer renderer) {
		// The base rectangle is grown only for the shadow, which is painted outside the object's
		// bounds.
		LeadRectD bounds = super.getInvalidateRect(containerMapper, renderer);
		if(drawShadow) {
			// The 30-unit shadow offset is given in container units and converted to view length.
			// For example, if the mapper turns 30 into 60, a 100x50 view rectangle grows to
			// 220x170, since the inflate adds the amount to each side.
			double shadowValue = containerMapper.lengthFromContainerCoordinates(new LeadLengthD(30), AnnFixedStateOperations.ZOOMING.getValue());
			// Empty bounds are left empty so that an object with nothing painted does not
			// invalidate a shadow-sized area.
			if(!bounds.isEmpty()) {
				bounds = LeadRectD.inflateRect(bounds, shadowValue, shadowValue);
			}
		}
		return bounds;
	}

	public void setDrawShadow(boolean value) {
		if (this.drawShadow != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(
					this, "DrawShadow",
					PropertyChangedStatus.BEFORE, 
					this.drawShadow,
					value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus( PropertyChangedStatus.AFTER );
				this.drawShadow = value;
				onPropertyChanged( eventArgs );
			}
		}
	}

	public AnnStampObject() {
		setId(AnnObject.STAMP_OBJECT_ID);

		setHorizontalAlignment(AnnHorizontalAlignment.CENTER);
		setVerticalAlignment(AnnVerticalAlignment.CENTER);
		setFill(new AnnSolidColorBrush("yellow"));
	}

	/**
	 * @see AnnObject#serialize(AnnSerializeOptions, Node, Document)
	 */
	@Override
	public void serialize(AnnSerializeOptions options, Node node, Document document) {
		super.serialize(options, node, document);
		// The element names must match the ones read in deserialize.
		AnnXmlHelper.writePictureElement(document, "Picture", node, picture);
		AnnXmlHelper.writeBooleanElement(document, "DrawShadow", node, drawShadow);
	}
	
	public boolean getDrawShadow() {
		return this.drawShadow;
	}

	/**
	 * @see AnnObject#clone()
	 */
	@Override
	public AnnObject clone() {
		// The picture is cloned so the copy and the original never share one AnnPicture. The size
		// mode is copied only when a picture exists; otherwise the copy keeps its constructor
		// default, STRETCH.
		AnnStampObject that = (AnnStampObject)super.clone();

		if (that != null) {
			if (this.picture != null) {
				that.setPicture(this.picture.clone());
				that.setPictureSizeMode(pictureSizeMode);
			}
			that.setDrawShadow(this.drawShadow);
		}

		return that;
	}
	
	@Override
	protected AnnObject create() {
		return new AnnStampObject();
	}

	/**
	 * @see AnnObject#deserialize(AnnDeserializeOptions, Node, Document)
	 */
	@Override
	public void deserialize(AnnDeserializeOptions options, Node node, Document document) {
		super.deserialize(options, node, document);
		// The fields are assigned directly, so loading fires no property-change events. A missing
		// DrawShadow element reads as false.
		picture = AnnXmlHelper.readPictureElement(document, "Picture", node);
		drawShadow = AnnXmlHelper.readBooleanElement(document, "DrawShadow", node, false);
	}
	@Override
	public String getFriendlyName(){
		return "Stamp";
	}
	
	public AnnPicture getPicture(){
		return picture;
	}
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
	public boolean getHitTestInterior(){
		// The interior can be hit only when there is something to hit, a picture or a fill.
		return super.getHitTestInterior() && (getPicture() != null || getFill() != null);
	}
	@Override
	public boolean getSupportsBorderStyle(){
		return false;
	}
	public AnnSizeMode getPictureSizeMode(){
		return pictureSizeMode;
	}
}
