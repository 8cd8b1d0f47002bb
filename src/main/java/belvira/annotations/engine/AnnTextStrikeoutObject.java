package belvira.annotations.engine;

/**
 * AnnTextStrikeoutObject class.
 * This class represents a text strikeout review annotation object.
 * The AnnTextStrikeoutObject class inherits from the AnnTextReviewObject class.
 */
public class AnnTextStrikeoutObject extends AnnTextReviewObject {
	  
	/**
	 * Default constructor for AnnTextStrikeoutObject.
	 */
	public AnnTextStrikeoutObject() {
		this.setId(AnnObject.TEXT_STRIKEOUT_OBJECT_ID);

		// Strikeouts default to a solid red fill.
		setFill(new AnnSolidColorBrush("Red"));
	}
	  
	@Override
	protected AnnObject create() {
		return new AnnTextStrikeoutObject();
	}


	@Override
	public AnnObject clone() {
		AnnTextStrikeoutObject result = (AnnTextStrikeoutObject)super.clone();
		// The fill brush is cloned so the copy and original can be recolored independently.
		result.setFill(getFill() != null ? getFill().clone() : null);

		return result;
	}

	
	 /**
	   * The friendly name for the AnnTextStrikeoutObject.
	   *
	   */
	@Override
	public String getFriendlyName() {
		return "Text Strikeout";
	}     	
}
