package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * AnnTextRollupObject class.
 * This class represents a text annotation used for text rollup. It is derived from AnnNoteObject.
 */
public class AnnTextRollupObject extends AnnNoteObject {
	  /**
	   * Default constructor for AnnTextRollupObject.
	   */
	  public AnnTextRollupObject() {
	    // Rollups start expanded, with text centered both ways.
	    this.setId(AnnObject.TEXT_ROLLUP_OBJECT_ID);
	    expanded = true;

	    this.setHorizontalAlignment(AnnHorizontalAlignment.CENTER);
	    this.setVerticalAlignment(AnnVerticalAlignment.CENTER);
	  }
	  
	  @Override
	protected AnnObject create() {
	    return new AnnTextRollupObject();
	  }
	  
	  private boolean expanded = true;
	  /**
	   * Get the expanded state for this AnnTextRollupObject.
	   */
	  public boolean getExpanded() {
		return expanded;
	  }
	  /**
	   * Listeners can cancel in the BEFORE phase. The field changes only between BEFORE and AFTER,
	   * and an unchanged value raises no event.
	   */
	  public void setExpanded(boolean value) {
	    if (expanded != value) {
	      AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "Expanded", PropertyChangedStatus.BEFORE, expanded, value);
	      this.onPropertyChanged(event);
	      if (!event.getCancel()) {
	        event.setStatus(PropertyChangedStatus.AFTER);

	        expanded = value;
	        this.onPropertyChanged(event);
	      }
	    }
	  }
    
	/**
	* Saves the settings for this AnnTextRollupObject to a Xml Node.
	*
	* @param options The settings used for this method.
	* @param parentNode The node that represents the parent node to serialize to.
	* @param document The document instance to use as a factory for some node properties.
	*/
	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document) {
		super.serialize(options, parentNode, document);

		// Must use the same element name that deserialize reads.
		AnnXmlHelper.writeBooleanElement(document, "Expanded", parentNode, expanded);
	}

	/**
	* Sets this AnnTextRollupObject from the specified Xml Node.
	*
	* @param options The settings used for this method.
	* @param parentNode The node that represents the parent node to deserialize from.
	* @param document The document instance to use as a factory for some node properties.
	*/
	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document) {
		super.deserialize(options, parentNode, document);
		// A missing Expanded element keeps the current state, which is true for a new object.
		expanded = AnnXmlHelper.readBooleanElement(document, "Expanded", parentNode, expanded);
	}
	
	@Override
	public AnnObject clone() {
		AnnTextRollupObject result = (AnnTextRollupObject)super.clone();
				    
		if (result != null) {
			// Copied so the clone keeps the same collapsed or expanded state.
			result.expanded = expanded;
		}
			
		return result;
	}
	
	  @Override
		public String getFriendlyName() {
		  return "Text Rollup";
	  }	
}
