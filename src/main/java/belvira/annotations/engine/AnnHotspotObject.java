package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnnHotspotObject extends AnnImageObject {
	private int defaultPicture;

	@Override
	public AnnObject clone() {
		AnnHotspotObject hotspot = null;

		AnnObject c = super.clone();
		hotspot = (AnnHotspotObject) ((c instanceof AnnHotspotObject) ? c : null);

		hotspot.defaultPicture = this.defaultPicture;

		return hotspot;
	}

	/**
	 * Returns a fresh instance of this exact type, so anything built through create stays a
	 * hotspot.
	 */
	@Override
	protected AnnObject create() {
		return new AnnHotspotObject();
	}

	/**
	* Identifies the default picture on the Hotspot object.
	*/
	public int getDefaultPicture() {
		return defaultPicture;
	}

	/**
	* Creates an instance of the AnnHotspotObject class.
	*/
	public AnnHotspotObject() {
		super();
		// Picture 2 is the default. Any value above -1 makes the interior hit-testable.
		this.defaultPicture = 2;
		setId(AnnObject.HOTSPOT_OBJECT_ID);
	}

	/**
	* Returns a userfriendly name that can be used for display purposes.
	*/
	@Override
	public String getFriendlyName() {
		return "Hotspot";
	}

	/**
	* Gets a value indicating whether this object hit test inside of the outlined rectangle or only its border.
	*/
	@Override
	public boolean getHitTestInterior() {
		// The non-short-circuit | evaluates all three terms. The base getHitTestInterior of
		// AnnImageObject returns true, so this always returns true.
		return super.getHitTestInterior() | getPicture() != null | getDefaultPicture() > -1;
	}

	/**
	* Gets a value indicating whether this object supports setting its fill properties or not.
	*/
	@Override
	public boolean getSupportsFill() {
		return false;
	}

	/**
	* Gets a value indicating whether this object supports setting its stroke properties or not.
	*/
	@Override
	public boolean getSupportsStroke() {
		return false;
	}

	/**
	* Indicates which picture to show on the Hotspot object.
	*/
	public void setDefaultPicture(int value) {
		// Listeners get BEFORE first and may cancel. The value changes and AFTER is raised on the
		// same event object only when no listener cancels.
		if (this.defaultPicture != value) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "DefaultPicture", PropertyChangedStatus.BEFORE, this.defaultPicture, value);
			onPropertyChanged(e);

			if (!e.getCancel()) {
				e.setStatus(PropertyChangedStatus.AFTER);
				this.defaultPicture = value;
				onPropertyChanged(e);
			}
		}
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node node, Document document) {
		super.serialize(options, node, document);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node node, Document document) {
		super.deserialize(options, node, document);
	}

}
