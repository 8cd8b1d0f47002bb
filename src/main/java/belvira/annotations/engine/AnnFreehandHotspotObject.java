/*
 * A closed freehand polyline that acts as a hotspot, carrying an optional picture and a default
 * picture index that starts at 2. The picture is written and read as a Picture element after the
 * base polyline data, and clone gives the copy its own copy of the picture. Both setters send a
 * cancellable BEFORE property change event and store the value and send AFTER only if that event
 * is not cancelled.
 */
package belvira.annotations.engine;

import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnnFreehandHotspotObject extends AnnPolylineObject {
	private AnnPicture picture;
	private int defaultPicture = 2;
		
	@Override
	public void serialize(AnnSerializeOptions options, Node parent, Document document) {
		super.serialize(options, parent, document);
		AnnXmlHelper.writePictureElement(document, "Picture", parent, this.picture);
	}
	
	public void setPicture(AnnPicture picture) {
		// Compares by reference, so an equal but different picture instance still raises events.
		if (this.picture != picture) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Picture", PropertyChangedStatus.BEFORE, this.picture, picture);						
			onPropertyChanged(e);
			if (!e.getCancel()) {
				this.picture = picture;					
				e.setStatus(PropertyChangedStatus.AFTER);
				onPropertyChanged(e);
			}
		}		
	}
	
	@Override
	public AnnObject clone() {
		AnnObject clone = super.clone();
		AnnFreehandHotspotObject result = clone instanceof AnnFreehandHotspotObject ? (AnnFreehandHotspotObject)clone : null;
		
		if (result != null) {
			if (this.picture != null) {
				result.picture = this.picture.clone();
			}
		}
		
		return result;
	}
	
	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper,IAnnObjectRenderer renderer) {
		LeadRectD rect = super.getInvalidateRect(mapper, renderer);
		// Widens the base invalidation rectangle by 2 along x and y.
		rect = LeadRectD.inflateRect(rect, 2, 2);
		return rect;
	}
	
	public AnnFreehandHotspotObject() {
		setId(AnnObject.FREEHAND_HOTSPOT_OBJECT_ID);
		setClosed(true);		
	}
	
	public int getDefaultPicture() {
		return this.defaultPicture;
	}
	
	@Override
	public boolean getHitTestInterior() {
		// Uses non-short-circuit ORs; with the default index of 2 this is true, and it falls back
		// to the base result only when no picture is set and the index is -1 or lower.
		return super.getHitTestInterior() | (getPicture() != null) | (getDefaultPicture() > -1);		
	}
	
	public void setDefaultPicture(int defaultPicture) {
		if (this.defaultPicture != defaultPicture) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "DefaultPicture", PropertyChangedStatus.BEFORE, this.defaultPicture, defaultPicture);						
			onPropertyChanged(e);
			if (!e.getCancel()) {
				this.defaultPicture = defaultPicture;					
				e.setStatus(PropertyChangedStatus.AFTER);
				onPropertyChanged(e);
			}
		}
	}
	
	@Override
	public void deserialize(AnnDeserializeOptions options, Node parent, Document document) {		
		super.deserialize(options, parent, document);
		// Assigns the field directly, so no property change events fire while loading.
		picture = AnnXmlHelper.readPictureElement(document, "Picture", parent);		
	}
	
	@Override
	protected AnnObject create() {
		return new AnnFreehandHotspotObject();
	}
	
	public AnnPicture getPicture() {
		return this.picture;
	}
	
	@Override
	public String getFriendlyName() {
		return "Freehand Hotspot";
	}
	
	@Override
	public boolean getSupportsBorderStyle() {
		return false;
	}

	@Override
	public boolean getSupportsFill() {
		return false;
	}
	
	@Override
	public boolean getSupportsLineEndings() {
		return false;
	}
	
	@Override
	public boolean getSupportsStroke() {
		return false;
	}
}
