package belvira.annotations.engine;

/**
 * AnnTextUnderlineObject class.
 * This class represents a text underline review annotation object.
 * The AnnTextUnderlineObject class inherits from the AnnTextReviewObject class.
 */
public class AnnTextUnderlineObject extends AnnTextReviewObject {
	  
	/**
	 * Default constructor for AnnTextUnderlineObject.
	 */
	public AnnTextUnderlineObject() {
		this.setId(AnnObject.TEXT_UNDERLINE_OBJECT_ID);

		// Underlines default to a solid green fill.
		setFill(new AnnSolidColorBrush("Green"));
	}
	  
	@Override
	protected AnnObject create() {
		return new AnnTextUnderlineObject();
	}
	
	
	/**
	 * Creates a deep copy of this object as a new AnnObject.
	 *
	 * @return An AnnObject cloned from this AnnObject.
	 */
	@Override
	public AnnObject clone() {
		AnnTextUnderlineObject result = (AnnTextUnderlineObject)super.clone();
		// The fill brush is cloned so the copy does not share a brush with the original.
		result.setFill(getFill() != null ? getFill().clone() : null);

		return result;
	}	
	
	 /**
	   * The friendly name for the AnnTextUnderlineObject.
	   *
	   */
	@Override
	public String getFriendlyName() {
		return "Text Underline";
	}     	  
}
