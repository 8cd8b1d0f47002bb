/*
 * A rectangle annotation that highlights its area with a color, yellow on a new object. The color
 * is written as a Color element after the base rectangle data and read back the same way, and
 * changes go through a cancellable BEFORE event followed by AFTER. The whole interior counts for
 * hit testing, and stroke and border style are not offered.
 */
package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnnHiliteObject extends AnnRectangleObject {

	private String hiliteColor;
	
	public void setHiliteColor(String value) {
		if (!hiliteColor.equals(value)) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "HiliteColor", PropertyChangedStatus.BEFORE, hiliteColor, value);						
			onPropertyChanged(e);
			if(!e.getCancel()) {
				hiliteColor = value;
				e.setStatus(PropertyChangedStatus.AFTER);
				onPropertyChanged(e);
			}
		}
	}
	
	@Override
	public void serialize(AnnSerializeOptions options, Node parent, Document document) {
		super.serialize(options, parent, document);
		AnnXmlHelper.writeColorElement(document, "Color", parent, hiliteColor);
	}
	
	public AnnHiliteObject() {
		setId(AnnObject.HILITE_OBJECT_ID);
		this.hiliteColor = "yellow";		
	}
	
	@Override
	public void deserialize(AnnDeserializeOptions options, Node parent, Document document) {
		super.deserialize(options, parent, document);
		// Assigns the field directly, so loading raises no property change events.
		hiliteColor = AnnXmlHelper.readColorElement(document, "Color", parent, hiliteColor);
	}
	
	public String getHiliteColor() {
		return this.hiliteColor;
	}
	
	@Override
	public AnnObject clone() {
		AnnObject clone = super.clone();
		AnnHiliteObject result = clone instanceof AnnHiliteObject ? (AnnHiliteObject)clone : null;
		// Goes through the setter, so a copy whose color differs from this one raises property
		// change events on the copy.
		result.setHiliteColor(hiliteColor);
		return result;
	}
	
	@Override
	protected AnnObject create() {
		return new AnnHiliteObject();
	}
	
	@Override
	public String getFriendlyName() {
		return "Hilite";		
	}
	
	@Override
	public boolean getHitTestInterior() {
		return true;
	}
	
	@Override
	public boolean getSupportsBorderStyle() {
		return false;
	}
	
	@Override
	public boolean getSupportsStroke() {
		return false;
	}	
}
