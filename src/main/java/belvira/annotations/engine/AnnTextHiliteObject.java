package belvira.annotations.engine;

/**
 * Represents the Text Hilite <see cref="AnnTextReviewObject"/>.
 */
public class AnnTextHiliteObject extends AnnTextReviewObject {

	/**
	 * @see AnnObject#clone()
	 */
	@Override
	public AnnObject clone() {
		AnnTextHiliteObject that = (AnnTextHiliteObject)super.clone();

		// The fill brush is cloned so that the copy and the original never share one brush. A null
		// fill stays null.
		that.setFill(this.getFill() != null ? this.getFill().clone() : null);

		return that;
	}
	/**
	 * Initializes a new instance of the <strong>AnnTextHiliteObject</strong> class.
	 */
	public AnnTextHiliteObject () {
		setId(AnnObject.TEXT_HILITE_OBJECT_ID);
		// The default is a yellow fill at half opacity, so the text underneath shows through.
		setFill(new AnnSolidColorBrush("Yellow"));
		setOpacity(0.5);
	}
	
	@Override
	protected AnnObject create() {
		return new AnnTextHiliteObject();
	}

	/**
	 * Gets the friendly name of this object type
	 */
	@Override
	public String getFriendlyName() {
		return "Text Hilite";
	}	
}
