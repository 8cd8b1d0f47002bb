package belvira.annotations.engine;

/**
 * AnnTextRedactionObject class.
 * This class represents a text redaction review annotation object.
 * The AnnTextRedactionObject class inherits from the AnnTextReviewObject class.
 */
public class AnnTextRedactionObject extends AnnTextReviewObject {
	  @Override
	protected AnnObject create() {
		return new AnnTextRedactionObject();
	}	
	  
	/**
	 * Default constructor for AnnTextRedactionObject.
	 */
	public AnnTextRedactionObject() {
		this.setId(AnnObject.TEXT_REDACTION_OBJECT_ID);

		// Redactions default to a solid black fill.
		setFill(new AnnSolidColorBrush("Black"));
	}

	  
	/**
	 * Creates a deep copy of this object as a new AnnObject.
	 *
	 * @return An AnnObject cloned from this AnnObject.
	 */
	@Override
	public AnnObject clone() {
		AnnTextRedactionObject result = (AnnTextRedactionObject)super.clone();
				  
		// The fill brush is cloned so recoloring the copy leaves the original unchanged.
		result.setFill(getFill() != null ? getFill().clone() : null);

		return result;
	}	    

	  
	 /**
	   * The friendly name for the AnnTextRedactionObject.
	   *
	   */
	@Override
	public String getFriendlyName() {
		return "Text Redaction ";
	}		
	
	/**
	 * Opacity is not offered for redactions.
	 */
	@Override
	public boolean getSupportsOpacity() {
		return false;
	}
}
