package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

/**
* Represents a text label for an annotation object.
* 
*/
public class AnnLabel {
	private String stateId;
	private AnnLabelPositionMode positionMode;
	private LeadPointD originalPosition;
	private AnnBrush background;
	private AnnBrush foreground;
	private AnnObject parent;
	private boolean offsetHeight;
	private String text;

	/**
	* Gets a value indicating whether the label is visible.
	*/
	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean value) {
		if (this.visible != value) {
			this.visible = value;
			this.dirty = true;
		}
	}

	private boolean visible;

	// The rectangle in which this label will be restricted into when using
	// the LabelRestriction.RestrictToUserRectangle feature.
	private LeadRectD restrictionRectangle = LeadRectD.getEmpty();

	// We can use this to save the objects rendered bounding rectangle.
	// Then we won't have to calculate it every time an object is updated
	private LeadRectD renderedLabelBounds = LeadRectD.getEmpty();

	/**
	 * Starts true so a new label is laid out once. The setters set it, and only setDirty clears
	 * it.
	 */
	private boolean dirty = true;

	boolean isDirty() {
		return this.dirty;
	}
	
	/**
	* Sets the dirty state of the label.
	* A dirty label needs to be re-calculated.
	*/
	void setDirty(boolean value) {
		this.dirty = value;
	}

	/**
	* Contains the text to display for the label.
	*/
	public String getText() {
		return this.text;
	}

	public void setText(String value) {
		// Compares references, so equal text in a new String instance still marks both the text
		// and the layout dirty.
		if (this.text != value) {
			this.text = value;
			this.setIsTextDirty(true);
			this.dirty = true;
		}
	}

	private boolean textDirty = false;

	boolean getIsTextDirty() {
		return textDirty;
	}

	/**
	* Sets the dirty state of the text label.
	* Changing the text of the label will cause this value to be set to true.
	*/
	void setIsTextDirty(boolean value) {
		textDirty = value;
	}

	/**
	* Contains the background fill pattern to associated with this annotation object.
	*/
	public AnnBrush getBackground() {
		return background;
	}

	public void setBackground(AnnBrush value) {
		if (this.background != value) {
			this.background = value;
			this.dirty = true;
		}
	}

	public AnnFont getFont() {
		return this.font;
	}

	/**
	 * The listener moves with the font, so changes to the current font mark the label dirty and
	 * the old font stops doing so. Swapping the font itself does not set dirty.
	 */
	public void setFont(AnnFont value) {
		if (this.font != value) {
			if (this.font != null) {
				this.font.removePropertyChangedListener(this.propertyListener);
			}

			this.font = value;
			if (this.font != null) {
				this.font.addPropertyChangedListener(this.propertyListener);
			}
		}
	}

	/**
	* Contains the fill pattern and color to use to render the text contents of the label.
	*/
	public AnnBrush getForeground() {
		return this.foreground;
	}

	public void setForeground(AnnBrush value) {
		// Unlike the other style setters, this does not mark the label dirty.
		this.foreground = value;
	}

	/**
	* Contains a bounding rectangle to use to restrict the label into. This value is only used when the LabelRestriction has LabelRestriction.RestrictToUserRectangle
	*/
	public LeadRectD getRestrictionRectangle() {
		return this.restrictionRectangle;
	}

	/**
	* Sets the user defined bounds from which to restrict the annotation object to.
	*/
	public void setRestrictionRectangle(LeadRectD value) {
		// Always marks the label dirty, even for an equal rectangle. The rectangle is stored as
		// given, not copied.
		this.restrictionRectangle = value;
		this.dirty = true;
	}

	public int getRestrictionMode() {
		return this.restrictionMode;
	}

	/**
	* Determines how this annotation object will be restricted (clipped) when rendered on the image.
	*
	* @param value
	*/
	public void setRestrictionMode(int value) {
		if (this.restrictionMode != value) {
			this.restrictionMode = value;
			this.dirty = true;
		}
	}

	/**
	 * Holds an AnnLabelRestriction integer code rather than the constant. The default is NONE.
	 */
	private int restrictionMode = AnnLabelRestriction.NONE.getValue();

	/**
	* Contains the original user defined position of the label, relative to the place this object thinks the label should be rendered.
	*/
	public LeadPointD getOriginalPosition() {
		// Returns a copy so the position changes only through the setter, which also copies and
		// compares by value.
		return this.originalPosition.clone();
	}

	/**
	* Sets the label original position based on the specified point.
	* The AnnObject will normally set the original position.
	* The user should not generally set this value.
	*/
	public void setOriginalPosition(LeadPointD value) {
		if (!this.originalPosition.equals(value)) {
			this.originalPosition = value.clone();
			this.dirty = true;
		}
	}

	private LeadPointD offset;

	/**
	* A point value representing the additional X and Y offsets to apply to the current label position.
	* This offset value is added to the label's current position on the image.
	*/
	public LeadPointD getOffset() {
		return this.offset.clone();
	}

	/**
	* A point value indicating the additional X and Y offsets to apply to the current label position.
	* This offset value is added to the label's current position on the image.
	*/
	public void setOffset(LeadPointD value) {
		if (!this.offset.equals(value)) {
			this.offset = value.clone();
			this.dirty = true;
		}
	}

	public String getStateId() {
		return this.stateId;
	}

	public void setStateId(String value) {
		this.stateId = value;
	}

	/**
	* Bounds of the label as last rendered.
	*/
	public LeadRectD getRenderedLabelBounds() {
		return this.renderedLabelBounds;
	}

	public void setRenderedLabelBounds(LeadRectD value) {
		this.renderedLabelBounds = value;
	}

	/**
	* Gets the object that the label is associated with.
	*/
	public AnnObject getParent() {
		return this.parent;
	}

	public void setParent(AnnObject value) {
		this.parent = value;
	}

	/**
	* Contains a value indicating whether the label position should be changed to adjust the text such that it is vertically centered with the Y value.
	*/
	public boolean getOffsetHeight() {
		return this.offsetHeight;
	}

	public void setOffsetHeight(boolean value) {
		this.offsetHeight = value;
	}

	public AnnLabelPositionMode getPositionMode() {
		return this.positionMode;
	}

	public void setPositionMode(AnnLabelPositionMode value) {
		this.positionMode = value;
	}

	private AnnFont font;
	/**
	 * setFont attaches this listener to the current font, so any font property change marks the
	 * label dirty.
	 */
	private AnnPropertyChangedListener propertyListener = new AnnPropertyChangedListener() {
		@Override
		public void propertyChanged(AnnPropertyChangedEvent e) {
			dirty = true;
		}
	};

	/**
	* Creates a new, default instance of the AnnLabel class.
	*/
	public AnnLabel() {
		this.font = new AnnFont(Utils.DEFAULT_FONT, Utils.DEFAULT_LABEL_FONT_SIZE);
		this.font.addPropertyChangedListener(this.propertyListener);
		this.originalPosition = LeadPointD.getEmpty();
		this.positionMode = AnnLabelPositionMode.NORMAL;
		this.parent = null;
		this.offsetHeight = false;
		this.offset = new LeadPointD();
		this.stateId = "";
		this.foreground = new AnnSolidColorBrush("red");
		this.visible = true;
	}

	/**
	* Clones the label.
	*
	* @return
	*/
	@Override
	public AnnLabel clone() {
		// Font, brushes, points and the restriction rectangle are cloned, while text and parent
		// are shared references. stateId, rendered bounds and internal data keep their defaults.
		// The setters leave the clone dirty.
		AnnLabel copy = new AnnLabel();

		copy.setFont(this.getFont() != null ? this.getFont().clone() : null);
		copy.setText(this.getText());
		copy.setOriginalPosition(this.getOriginalPosition().clone());
		copy.setOffset(this.getOffset().clone());
		copy.setBackground(this.getBackground() != null ? this.getBackground().clone() : null);
		copy.setForeground(this.getForeground() != null ? this.getForeground().clone() : null);
		copy.setVisible(this.isVisible());
		copy.setRestrictionRectangle(this.restrictionRectangle.clone());
		copy.setRestrictionMode(this.restrictionMode);
		copy.setPositionMode(this.positionMode);
		copy.setParent(this.parent);
		copy.setOffsetHeight(this.offsetHeight);

		font.addPropertyChangedListener(propertyListener);

		return copy;
	}

	private Object internalData = null;

	Object getInternalData() {
		return internalData;
	}

	void setInternalData(Object value) {
		internalData = value;
	}
}
