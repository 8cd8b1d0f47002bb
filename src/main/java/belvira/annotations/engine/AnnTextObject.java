/*
 * Holds a text annotation on top of the rectangle annotation: the text string plus its rotation,
 * alignment, brushes, word wrap and padding. Each public setter raises a BEFORE event that
 * listeners can cancel, then an AFTER event once the field is stored. serialize and deserialize
 * write and read these values as named XML child elements after the base class handles its own.
 * autoSize resizes the rectangle from the measured textSize, which is supplied through
 * setTextSize, so it does nothing until that size is non-empty and a mapper is attached.
 */
package belvira.annotations.engine;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnnTextObject extends AnnRectangleObject {
	/**
	 * Opaque value reachable only through the package-private getter and setter; this class never
	 * reads it.
	 */
	private Object internalData;
	private AnnThickness padding;
	private boolean wordWrap;
	private AnnHorizontalAlignment horizontalAlignment;
	private AnnVerticalAlignment verticalAlignment;
	private AnnBrush textBackground;
	private AnnBrush textForeground;
	private AnnTextRotate textRotate;
	private String text;
	/**
	 * Set to true by setText and cleared only through setIsTextDirty, so other code in the package
	 * can tell that the text changed since it last looked.
	 */
	private boolean textDirty;
	/**
	 * Measured text size in container coordinates; starts empty, which makes autoSize a no-op.
	 */
	private LeadSizeD textSize;
	
	/**
	 * Keeps the rectangle's X and Y and replaces only its width and height. The size is converted
	 * out of container coordinates, padded and rotated by adjustTextBoundsSize, then converted
	 * back. Angle, flip and reverse are read before setRect and reapplied to the resized rectangle
	 * afterward.
	 */
	public void autoSize() {
		if (isLocked()) return;
		if (getMapper() == null || textSize.isEmpty()) return;
		
		LeadRectD rect = getRect();
		LeadSizeD sizeShared = getMapper().sizeFromContainerCoordinates(textSize);
		
		double angle = getAngle();
		boolean flip = isFlipped();
		boolean reverse = isReversed();
		
		sizeShared = adjustTextBoundsSize(this, getMapper(), sizeShared);
		LeadSizeD containerSize = getMapper().sizeToContainerCoordinates(sizeShared);
		setRect(new LeadRectD(rect.getX(), rect.getY(), containerSize.getWidth(), containerSize.getHeight()));
		
		// Rotation is reapplied only when a rotate center exists.
		if (!getRotateCenter().isEmpty()) rotate(angle, getRotateCenter());

		LeadRectD bounds = getBounds();
		LeadPointD center = new LeadPointD(bounds.getX() + bounds.getWidth() / 2.0, bounds.getY() + bounds.getHeight() / 2.0);
		if (!center.isEmpty()) {
			// Flip and reverse mirror about the center of the new bounds, so the mirrored object
			// stays in place.
			if (flip) scale(1.0, -1.0, center);
			if (reverse) scale(-1.0, 1.0, center);
		}
	}
	
	@Override
	public void serialize(AnnSerializeOptions options, Node xmlNode, Document document) {
		super.serialize(options, xmlNode, document);
		// Element order here has no effect on reading, because deserialize looks each element up
		// by name.
		AnnXmlHelper.writeStringElement(document, "Text", xmlNode, text);
		AnnXmlHelper.writeStringElement(document, "TextRotate", xmlNode, Utils.enumToString(AnnTextRotate.class, textRotate.getValue()));
		AnnXmlHelper.writeStringElement(document, "HorizontalAlignment", xmlNode, Utils.enumToString(AnnHorizontalAlignment.class, horizontalAlignment.getValue()));
		AnnXmlHelper.writeStringElement(document, "VerticalAlignment", xmlNode, Utils.enumToString(AnnVerticalAlignment.class, verticalAlignment.getValue()));
		AnnXmlHelper.writeBrushElement(document, "Background", xmlNode, textBackground);
		AnnXmlHelper.writeBrushElement(document, "Foreground", xmlNode, textForeground);
		AnnXmlHelper.writeBooleanElement(document, "WordWrap", xmlNode, wordWrap);
		AnnXmlHelper.writeThicknessElement(document, "Padding", xmlNode, padding);
	}

	public AnnTextObject() {
		textSize = LeadSizeD.getEmpty();
		wordWrap = true;
		textDirty = false;
		
		setId(AnnObject.TEXT_OBJECT_ID);
		setFill(new AnnSolidColorBrush("transparent"));
		
		text = "BELVIRA";
		horizontalAlignment = AnnHorizontalAlignment.LEFT;
		textRotate = AnnTextRotate.ROTATE_0;
		verticalAlignment = AnnVerticalAlignment.TOP;
		
		textBackground = new AnnSolidColorBrush("transparent");
		textForeground = new AnnSolidColorBrush("red");
		
		padding = new AnnThickness(0, 0, 0, 0);
	}
	
	@Override
	public void deserialize(AnnDeserializeOptions options, Node xmlNode, Document document) {
		super.deserialize(options,xmlNode, document);
		// A missing Text element gives an empty string, but every other missing element keeps the
		// current value, such as the constructor default.
		text = AnnXmlHelper.readStringElement(document, "Text", xmlNode, "");
		textRotate = AnnTextRotate.forValue(Utils.enumParse(AnnTextRotate.class, AnnXmlHelper.readStringElement(document, "TextRotate", xmlNode, Utils.enumToString(AnnTextRotate.class, textRotate.getValue()))));
		horizontalAlignment = AnnHorizontalAlignment.forValue(Utils.enumParse(AnnHorizontalAlignment.class, AnnXmlHelper.readStringElement(document, "HorizontalAlignment", xmlNode, Utils.enumToString(AnnHorizontalAlignment.class, horizontalAlignment.getValue()))));
		verticalAlignment = AnnVerticalAlignment.forValue(Utils.enumParse(AnnVerticalAlignment.class, AnnXmlHelper.readStringElement(document, "VerticalAlignment", xmlNode, Utils.enumToString(AnnVerticalAlignment.class, verticalAlignment.getValue()))));
		
		textBackground = AnnXmlHelper.readBrushElement(document, "Background", xmlNode, textBackground);
		textForeground = AnnXmlHelper.readBrushElement(document, "Foreground", xmlNode, textForeground);
		wordWrap = AnnXmlHelper.readBooleanElement(document, "WordWrap", xmlNode, wordWrap);
		padding = AnnXmlHelper.readThicknessElement(document, "Padding", xmlNode, padding);
	}

	/**
	 * Returns the input unchanged when textObject or mapper is null or the size is empty.
	 * Otherwise it adds the stroke thickness to both sides and 2 more to the width. With stroke 3
	 * and text 100x20 the result is 105x23, and ROTATE_90 then swaps this to 23x105.
	 */
	public LeadSizeD adjustTextBoundsSize(AnnTextObject textObject, AnnContainerMapper mapper, LeadSizeD size) {
		if (textObject == null || size.isEmpty() || mapper == null) return size;
		
		AnnTextRotate rotate = textObject.getTextRotate();
		LeadSizeD textSize = size.clone();
		AnnStroke textBoundsStroke = mapper.strokeFromContainerCoordinates(textObject.getStroke(), textObject.getFixedStateOperations());
		// No stroke adds nothing, while any stroke adds at least 1, even when its thickness is 0.
		double strThick = (textBoundsStroke != null) ? Math.max(1, textBoundsStroke.getStrokeThickness().getValue()) : 0;
		textSize.setWidth(textSize.getWidth() + strThick + 2);
		textSize.setHeight(textSize.getHeight()  + strThick);
		LeadSizeD boundsSize = textSize.clone();
		
		if (rotate != AnnTextRotate.ROTATE_0) {
			LeadMatrix matrix = AnnTextObject.createRotationMatrix(rotate, LeadPointD.create(0, 0));
			// The bounding rectangle is built from the origin and the far corner only. For
			// ROTATE_45 the far corner of 105x23 lands about 58 by 90.5 from the origin.
			LeadRectD rect = belvira.annotations.engine.Utils.getBoundingRectangle(matrix.transformPoint(new LeadPointD(0, 0)), matrix.transformPoint(new LeadPointD(textSize.getWidth(), textSize.getHeight())));
			boundsSize.setWidth(rect.getWidth());
			boundsSize.setHeight(rect.getHeight());
			// For the diagonal rotations the bounds become a square with the larger side, so the
			// 58x90.5 example becomes 90.5x90.5.
			if (rotate == AnnTextRotate.ROTATE_45 || rotate == AnnTextRotate.ROTATE_135 || rotate == AnnTextRotate.ROTATE_225 || rotate == AnnTextRotate.ROTATE_315) {
				if (boundsSize.getWidth() > boundsSize.getHeight()) {
					boundsSize.setHeight(boundsSize.getWidth());
				}
				else {
					boundsSize.setWidth(boundsSize.getHeight());
				}
			}
		}
		
		return boundsSize;
	}
	
	public void setTextBackground(AnnBrush value) {
		// Compares by reference, so passing an equal but different brush still raises both events.
		if (textBackground != value) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "TextBackground", PropertyChangedStatus.BEFORE, textBackground, value);
			onPropertyChanged(e);
			// A BEFORE listener that cancels leaves the old brush in place and suppresses the
			// AFTER event.
			if (!e.getCancel()) {
				e.setStatus(PropertyChangedStatus.AFTER);
				textBackground = value;
				onPropertyChanged(e);
			}
		}
	}
	
	public void setHorizontalAlignment(AnnHorizontalAlignment value) {
		if (horizontalAlignment != value) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "HorizontalAlignment", PropertyChangedStatus.BEFORE, horizontalAlignment, value);
			onPropertyChanged(e);
			if (!e.getCancel()) {
				e.setStatus(PropertyChangedStatus.AFTER);
				horizontalAlignment = value;
				onPropertyChanged(e);
			}
		}
	}
	
	public void setWordWrap(boolean value) {
		if (wordWrap != value) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "WordWrap", PropertyChangedStatus.BEFORE, wordWrap, value);
			onPropertyChanged(e);
			if (!e.getCancel()) {
				e.setStatus(PropertyChangedStatus.AFTER);
				wordWrap = value;
				onPropertyChanged(e);
			}
		}
	}
	
	public void setPadding(AnnThickness value) {
		if (padding != value) {
			// The change is reported under the property name Thickness rather than Padding.
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Thickness", PropertyChangedStatus.BEFORE, padding, value);
			onPropertyChanged(e);
			if (!e.getCancel()) {
				e.setStatus(PropertyChangedStatus.AFTER);
				padding = value;
				onPropertyChanged(e);
			}
		}
	}
	
	/**
	 * The rotation is taken about m, and callers here pass the origin. ROTATE_0, and any value
	 * without a case, leaves the identity matrix.
	 */
	private static LeadMatrix createRotationMatrix(AnnTextRotate rotate, LeadPointD m) {
		LeadMatrix matrix = LeadMatrix.getIdentity();

		switch (rotate) {
			case ROTATE_90:
				matrix.rotateAt(-90.0, m.getX(), m.getY());
				break;
			case ROTATE_180:
				matrix.rotateAt(-180.0, m.getX(), m.getY());
				break;
			case ROTATE_270:
				// Rotating by +90 gives the same matrix as -270.
				matrix.rotateAt(90.0, m.getX(), m.getY());
				break;
			case ROTATE_45:
				matrix.rotateAt(-45.0, m.getX(), m.getY());
				break;
			case ROTATE_135:
				matrix.rotateAt(-135.0, m.getX(), m.getY());
				break;
			case ROTATE_225:
				matrix.rotateAt(-225.0, m.getX(), m.getY());
				break;
			case ROTATE_315:
				matrix.rotateAt(-315.0, m.getX(), m.getY());
				break;
		}

		return matrix;
	}
	
	public AnnVerticalAlignment getVerticalAlignment() {
		return verticalAlignment;
	}
	
	/**
	 * Package-private and raises no event, unlike the public setters.
	 */
	void setIsTextDirty(boolean value) {
		textDirty = value;
	}
	
	public void setTextRotate(AnnTextRotate value) {
		if (textRotate != value) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "TextRotate", PropertyChangedStatus.BEFORE, textRotate, value);
			onPropertyChanged(e);
			if (!e.getCancel()) {
				e.setStatus(PropertyChangedStatus.AFTER);
				textRotate = value;
				onPropertyChanged(e);
			}
		}
	}
	
	public void setTextForeground(AnnBrush value) {
		if (textForeground != value) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "TextForeground", PropertyChangedStatus.BEFORE, textForeground, value);
			onPropertyChanged(e);
			if (!e.getCancel()) {
				e.setStatus(PropertyChangedStatus.AFTER);
				textForeground = value;
				onPropertyChanged(e);
			}
		}
	}
	
	public void setVerticalAlignment(AnnVerticalAlignment value) {
		if (verticalAlignment != value) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "VerticalAlignment", PropertyChangedStatus.BEFORE, verticalAlignment, value);
			onPropertyChanged(e);
			if (!e.getCancel()) {
				e.setStatus(PropertyChangedStatus.AFTER);
				verticalAlignment = value;
				onPropertyChanged(e);
			}
		}
	}

	public void setText(String value) {
		// Null-aware comparison, so changing between null and non-null counts as a change and
		// null-to-null does not.
		if ((text == null && value != null) || (text != null && !text.equals(value))) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Text", PropertyChangedStatus.BEFORE, text, value);
			onPropertyChanged(e);
			if (!e.getCancel()) {
				e.setStatus(PropertyChangedStatus.AFTER);
				text = value;
				// The dirty flag is set only when the change is not cancelled.
				textDirty = true;
				onPropertyChanged(e);
			}
		}
	}
	
	public AnnBrush getTextForeground() {
		return textForeground;
	}
	
	@Override
	public AnnObject clone() {
		// The copy goes through the setters, so listeners on the clone see property events.
		AnnObject object = super.clone();
		// If the base clone is not an AnnTextObject, this method returns null.
		AnnTextObject clone = (object instanceof AnnTextObject) ? (AnnTextObject)object : null;

		if (clone != null) {
			clone.setText(getText());
			clone.setTextRotate(getTextRotate());
			clone.setHorizontalAlignment(getHorizontalAlignment());
			clone.setVerticalAlignment(getVerticalAlignment());
			clone.setWordWrap(getWordWrap());
			// Brushes are copied only when non-null. Padding and textSize are cloned without a
			// null check, so they must be non-null here.
			if (getTextBackground() != null) clone.setTextBackground(getTextBackground().clone());
			if (getTextForeground() != null) clone.setTextForeground(getTextForeground().clone());
			clone.setPadding(getPadding().clone());
			clone.setTextSize(getTextSize().clone());
		}

		return clone;
	}
	
	@Override
	protected AnnObject create() {
		// Returns a new instance carrying the constructor defaults.
		return new AnnTextObject();
	}
	
	public LeadSizeD getTextSize() {
		return textSize;
	}
	
	public AnnThickness getPadding() {
		return padding;
	}

	public AnnBrush getTextBackground() {
		return textBackground;
	}
	
	boolean getIsTextDirty() {
		return textDirty;
	}
	
	Object getInternalData() {
		return internalData;
	}
	
	public AnnTextRotate getTextRotate() {
		return textRotate;
	}
	
	public AnnHorizontalAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * Stores the reference as given with no event and no dirty flag. autoSize reads it on its next
	 * call.
	 */
	public void setTextSize(LeadSizeD value) {
		textSize = value;
	}
	
	void setInternalData(Object value) {
		internalData = value;
	}
	
	public boolean getWordWrap() {
		return wordWrap;
	}
	
	@Override
	public String getFriendlyName() {
		return "Text";
	}
	
	@Override
	public boolean getSupportsContent() {
		// Text objects report no support for content, while fill and font are supported.
		return false;
	}
	
	@Override
	public boolean getSupportsFill() {
		return true;
	}
	
	@Override
	public boolean getSupportsFont() {
		return true;
	}
	
}
