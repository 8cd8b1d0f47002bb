package belvira.annotations.engine;

import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

// Describes and renders a redaction object
public class AnnRedactionObject extends AnnRectangleObject
{
	private LeadRectD originalRect;

	@Override
	public void deserialize(AnnDeserializeOptions options, Node element, Document document) {
		super.deserialize(options, element, document);
		imageData = AnnXmlHelper.readDataElement(document, "RedactImageData", element);
		// After loading, the current rectangle becomes the reference size that canRestore compares
		// against.
		originalRect = getRect();
	}
	
	@Override
	public boolean canRotate() {
		return false;
	}
	
	@Override
	protected AnnObject create() {
	   return new AnnRedactionObject();
	}
	
	/**
	 * Realizes the object.
	 * @param dataProvider The data provider
	 * @param container The container of the object.
	 */
	public void realize(AnnDataProvider dataProvider, AnnContainer container) {
		if (container == null) {
			ExceptionHelper.argumentNullException("container");
		}
		if (dataProvider == null) {
			ExceptionHelper.argumentNullException("provider");
		}
		// Locked objects are left untouched: nothing is saved or filled.
		if (isLocked()) {
			return;
		}

		// The rectangle at realize time is recorded; a later change in width or height makes
		// canRestore return false.
		originalRect = getRect();
		AnnContainerMapper mapper = container.getMapper();
		// This mapper uses the container's source DPI for both DPI pairs, so the redact area is
		// converted at the image's own resolution.
		AnnContainerMapper unitMapper = new AnnContainerMapper(mapper.getSourceDpiX(), mapper.getSourceDpiY(), mapper.getSourceDpiX(), mapper.getSourceDpiY());

		originalRect.clone();
		LeadRectD redactAreaPixel = unitMapper.rectFromContainerCoordinates(this.getRect(), getFixedStateOperations());
		 

		// The pixels are saved before the area is filled black, so restore can write them back.
		// Swapping these two calls would save black pixels.
		imageData = dataProvider.getImageData(container, redactAreaPixel);
		dataProvider.fill(container, redactAreaPixel, "black");

		realized = true;
	}

	private byte[] imageData;
	/**
	 * Gets the image data of the underlying image in respect to the bounding rectangle of the redacted object.
	 */
	public byte[] getImageData() {
		return imageData;
	}
	
	/**
	 * Sets the image data of the underlying image that is related to the bounding rectangle.
	 */
	public void setImageData(byte[] value) {
		imageData = value;
	}

	/**
	 * Determines whether the object can be restored or not
	 * @return Indicate whether the redaction object can restore or not.
	 */
	public boolean canRestore() {
		
		if (realized) {  
			     // A realized object needs saved data, no lock, and the same width and height as
			     // at realize time, so moving it keeps it restorable. An unrealized object needs
			     // only data and no lock.
			     return ( !Utils.isEqual(originalRect.getWidth(), getRect().getWidth()) ||             
			                !Utils.isEqual(originalRect.getHeight(), getRect().getHeight()) ||            
			                imageData == null ||                
			                isLocked() ) ? false : true;          
			     } 
			     else {
			     return ( imageData == null ||                
			                isLocked() ) ? false : true;          
			     } 
	}
	
	
	private boolean realized;
	/**
	 * Returns a value indicating whether the object has been realized or not. 
	 * @return A value indicating whether the object has been realized or not. 
	 */
	public boolean isRealized() {
		return realized;
	}

	/**
	 * Restores the object during a redaction operation if it has been previously allowed to be restored.
	 * @param dataProvider The data provider.
	 * @param container The container that has the object.
	 */
	public void restore(AnnDataProvider dataProvider, AnnContainer container) {
		if (container == null) {
			ExceptionHelper.argumentNullException("container");
		}
		if (dataProvider == null) {
			ExceptionHelper.argumentNullException("provider");
		}
		if (isLocked()) {
		   return;
		}

		AnnContainerMapper mapper = container.getMapper();
		AnnContainerMapper unitMapper = new AnnContainerMapper(mapper.getSourceDpiX(), mapper.getSourceDpiY(), mapper.getSourceDpiX(), mapper.getSourceDpiY());

		if (canRestore()) {
		      LeadRectD redactAreaPixel = unitMapper.rectFromContainerCoordinates(this.getRect(), getFixedStateOperations());
		      dataProvider.setImageData(container, redactAreaPixel, imageData);  
		      // The data is cleared after it is written back, so a second restore is refused until
		      // the object is realized again.
		      imageData = null;               
		      realized = false;

		}
	}

	@Override
	public boolean getSupportsBorderStyle() {
		return false;
	}
	
	@Override
	public boolean getSupportsOpacity() {
		return false;
	}
	
	@Override
	public boolean getSupportsStroke() {
		return false;
	}
	
	@Override
	public String getFriendlyName() {
		return "Redaction";
	}
	
	
	/**
	 * Initializes a new instance of this object. 
	 */
	public AnnRedactionObject() {
		originalRect = new LeadRectD(0, 0, 0, 0);
		imageData = null;
		realized = false;
		setId(AnnObject.REDACTION_OBJECT_ID);
	}

	/**
	 * Creates a new instance of this object that is an exact copy of this object.
	 * @return A new object that is a copy of this object.
	 */ 
	@Override
	public AnnObject clone() {
		AnnObject clonedObject = super.clone();
		
		AnnRedactionObject redactionObject = (AnnRedactionObject)(clonedObject instanceof AnnRedactionObject ? clonedObject : null);
		
		// setImageData stores the reference, so the copy and the original share the same byte
		// array.
		redactionObject.setImageData(imageData);
		return redactionObject;
	}
	
	/**
	 * Writes the redaction object data to the XML.
	 * @param options The options used for serializing. 
	 * @param node The XML node that will hold the serialization. 
	 * @param document The XML document used for the serialization. 
	 */
	@Override
	public void serialize(AnnSerializeOptions options, Node node, Document document) {
		super.serialize(options, node, document);
		if (imageData != null) {
			AnnXmlHelper.writeDataElement(document, "RedactImageData", node, imageData);
		}
	}
}
