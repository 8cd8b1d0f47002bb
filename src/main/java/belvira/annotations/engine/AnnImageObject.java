package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnnImageObject extends AnnRectangleObject {
	// Fields
	private AnnPicture picture;

	@Override
	protected AnnObject create() {
		return new AnnImageObject();
	}

	@Override
	public AnnObject clone() {
		AnnObject c = super.clone ();
		AnnImageObject imageObject = (AnnImageObject)((c instanceof AnnImageObject) ? c : null); 
		// Cloning the picture keeps the copy from sharing it. Going through setPicture raises
		// property events on the copy.
		if (this.picture != null)
			imageObject.setPicture(this.picture.clone());

		return imageObject;
	}

	/**
	* Gets a value representing the bitmap associated with this object.
	*/
	public AnnPicture getPicture() {
		return this.picture;
	}

	/**
	* Returns a user-friendly name that can be used for display purposes.
	*/
	@Override
	public String getFriendlyName() {
		return "Image";
	}

	/**
	* Gets a value indicating whether this object hit test inside of the outlined rectangle or only its border.
	*/
	@Override
	public boolean getHitTestInterior() {
		return true;
	}

	/**
	* Gets a value indicating whether this object supports setting its border style.
	*/
	@Override
	public boolean getSupportsBorderStyle() {
		return false;
	}

	/**
	* Sets the bitmap to be used by this image.
	*/
	public void setPicture(AnnPicture value) {
		// Compares references, so a different but equal picture instance still raises events and
		// replaces the current one.
		if (this.picture != value) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Picture", PropertyChangedStatus.BEFORE, this.picture, value);
			onPropertyChanged(e);

			if (!e.getCancel()) {
				e.setStatus(PropertyChangedStatus.AFTER);
				this.picture = value;
				onPropertyChanged(e);
			}
		}
	}

	public AnnImageObject() {
		super();
		setId(AnnObject.IMAGE_OBJECT_ID);

		this.picture = null;
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node node, Document document) {
		super.deserialize(options, node, document);
		// Reads through setPicture, so loading raises property-changed events and a listener can
		// cancel it.
		setPicture(AnnXmlHelper.readPictureElement(document, "Picture", node));
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node node, Document document) {
		super.serialize(options, node, document);
		AnnXmlHelper.writePictureElement(document, "Picture", node, this.getPicture());
	}

}
