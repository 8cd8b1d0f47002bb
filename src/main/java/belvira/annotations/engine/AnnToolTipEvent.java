package belvira.annotations.engine;

import belvira.LeadEvent;
import belvira.LeadRectD;

/**
 * Raised when requesting the tool tip for an annotation.
 */
public class AnnToolTipEvent extends LeadEvent {
	/**
	 * Fixed serial version. Changing it breaks reading earlier serialized forms of this event.
	 */
	private static final long serialVersionUID = -3309351059448148770L;

	private LeadRectD bounds;
	/**
	 * Starts false, and only setCancel changes it.
	 */
	private boolean cancel = false;
	private AnnObject annotationObject;

	public boolean getCancel() {
		return this.cancel;
	}
	
	public void setCancel(boolean value) {
		this.cancel = value;
	}

	/**
	 * Get the annotation object that requested the tool tip
	 * @return AnnObject
	 */
	public AnnObject getAnnotationObject() {
		return this.annotationObject;
	}

	/**
	 * Get the bounds of the tool tip
	 * @return LeadRectD
	 */
	public LeadRectD getBounds() {
		return this.bounds;
	}

	/**
	 * Constructor for AnnToolTipEvent.
	 * @param source The source of the tool tip event
	 * @param annObj The annotation object that requested the tool tip
	 * @param bounds The bounds of the tool tip
	 */
	public AnnToolTipEvent(Object source, AnnObject annObj, LeadRectD bounds) {
		super(source);
		// The bounds rectangle is stored as given, not copied.
		this.bounds = bounds;
		this.annotationObject = annObj;
	}
	
	
	/**
	 * Public function that is used to instantiate this class.
	 *
	 * @param source The source of the tool tip event
	 * @param annObj The annotation object that requested the tool tip
	 * @param bounds The bounds of the tool tip
	 * @return An instance of the AnnToolTipEvent class.
	 */
	public static AnnToolTipEvent create(Object source, AnnObject annObj, LeadRectD bounds) {
		// Same as calling the constructor directly.
		return new AnnToolTipEvent(source, annObj, bounds);
	}		
}
