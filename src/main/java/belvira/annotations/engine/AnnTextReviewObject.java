package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The base class for all text review annotation objects.
 */
abstract public class AnnTextReviewObject extends AnnObject {
	/**
	 * Default constructor for AnnTextReviewObject.
	 */
	protected AnnTextReviewObject() {
	}

	/**
	 * Review objects draw only a fill and a selection stroke: no border style, no stroke and no
	 * rotation.
	 */
	@Override
	public boolean getSupportsFill() {
		return true;
	}

	/**
	 * Interior hit testing is off; hitTest below tests the rectangles itself.
	 */
	@Override
	public boolean getHitTestInterior() {
		return false;
	}

	@Override
	public boolean getSupportsBorderStyle() {
		return false;
	}

	@Override
	public boolean getSupportsStroke() {
		return false;
	}

	@Override
	public boolean getSupportsSelectionStroke() {
		return true;
	}
	
	@Override
	public boolean canRotate() {
		return false;
	}	
	  
	/**
	 * Both flags start false, so translate, scale and scaleVector do nothing until the setters
	 * enable them.
	 */
	private boolean translatable = false;
	/**
	 * Boolean indicating if this AnnTextReviewObject can be moved.
	 * If True, this AnnTextReviewObject can be moved, if False it can not be moved.
	 *
	 * @return True if the AnnTextReviewObject can be moved, False otherwise.
	 */
	public boolean canTranslate() {
		return translatable;
	}

	private boolean scalable = false;
	/**
	 * Boolean indicating if this AnnTextReviewObject can be resized.
	 * If True, this AnnTextReviewObject can be resized, if False it can not be resized.
	 *
	 *  @return True if the AnnTextReviewObject can be resized, False otherwise.
	 */
	public boolean canScale() {
		return scalable;
	}


	  
	/**
	 * Determines whether the specified point hits this annotation object.
	 * Returns True if the specified point hits this annotation object, False otherwise.
	 *
	 * @param mousePoint The LeadPointD to be tested against this AnnTextReviewObject instance.
	 * @param tolerance The tolerance of the hit test.
	 *
	 */
	@Override
	public boolean hitTest(LeadPointD mousePoint, double tolerance) {
		if (!this.isVisible()) { 
			return false; 
		}

		// Empty rectangles are skipped. Each other rectangle is grown by tolerance in x and y, and
		// the loop stops at the first one containing the point.
		LeadRectD[] annRect = getRectangles();

		boolean hitTest = false;

		if (annRect != null) {
			if (annRect.length > 0) {
				for (int i = 0; i < annRect.length && !hitTest; i++) {
					LeadRectD rct =  annRect[i];

					if (rct.isEmpty()) { 
						continue;
					}
					rct = LeadRectD.inflateRect(rct, tolerance, tolerance);
					hitTest = rct.containsPoint(mousePoint);
				}
			}
		}

		return hitTest;
	}

	
	/**
	 * Method that scales the object by the specified values in the x and y direction.
	 *
	 * @param scaleX Factor to scale the object in the x direction.
	 * @param scaleY Factor to scale the object in the y direction.
	 * @param point The LeadPointD representing the point that does not move during the scaling.
	 */
	@Override
	public void scale(double scaleX, double scaleY, LeadPointD point) {
		if (!canScale()) {
			return;
		}

		super.scale(scaleX, scaleY, point);
	}

	/**
	 * Method that moves the object by the specified x and y values.
	 * Note the the amount to translate in the x and y direction is specified in doubles.
	 *
	 * @param dx Translation amount in x direction.
	 * @param dy Translation amount in y direction.
	 */	 
	@Override
	public void translate(double dx, double dy) {
		if (!canTranslate()) {
			return;
		}

		super.translate(dx, dy);
	}


	/**
	 * Gets the array of LeadRectD for this AnnTextReviewObject.
	 * Each rectangle is built from a pair of consecutive points.
	 *
	 * @return An array of LeadRectD for this AnnTextReviewObject.
	 */
	public LeadRectD[] getRectangles() {
		// Points are read in pairs: the even index is one corner and the odd index the opposite
		// corner. Four points give two rectangles.
		LeadRectD[] result = null;

		int count = getPoints().size();

		result = new LeadRectD[count / 2];

		int index = 0;
		for (int i = 0; i < count; i += 2) {
			LeadPointD pt = getPoints().get(i);
			LeadPointD ptCurrent = new LeadPointD(pt.getX(), pt.getY());
			pt = getPoints().get(i + 1);
			LeadPointD ptNext = new LeadPointD(pt.getX(), pt.getY());

			result[index] = LeadRectD.fromLTRB(ptCurrent.getX(), ptCurrent.getY(), ptNext.getX(), ptNext.getY());
			index++;
		}

		return result;
	}
	
	/**
	 * Sets the rectangles of this AnnTextReviewObject to the specified array of LeadRectD.
	 *
	 * @param rects Array of LeadRectD that represents the rectangles of this AnnTextReviewObject.
	 */
	public void setRectangles(LeadRectD[] rects) {
		// Null or empty input clears all points. Otherwise the existing points are cleared and
		// replaced by the rectangles.
		if (rects == null || rects.length == 0) { 
			getPoints().clear();
			return;
		}

		getPoints().clear();
		int count = rects.length;

		for (int i = 0; i < count; i++) {
			LeadPointD[] points = toCornerPoints(rects[i]);
			// Empty rectangles add no points, so the points stay in corner pairs.
			if (points == null) {
				continue;
			}

			for (LeadPointD point : points) { 
				getPoints().add(point);
			}
		}
	}

	public void addRectangle(LeadRectD rect) {
		// An empty rectangle adds nothing.
		if (!rect.isEmpty()) {
			for (LeadPointD point : toCornerPoints(rect)) {
				getPoints().add(point);
			}
		}
	}

	/**
	 * Null for an empty rectangle. Callers must skip it.
	 */
	private static LeadPointD[] toCornerPoints(LeadRectD rect) {
		if (rect.isEmpty()) {
			return null;
		}
		return new LeadPointD[]{rect.getTopLeft(), rect.getBottomRight()};
	}


	/**
	* Saves the settings for this AnnTextReviewObject to a Xml Node.
	*
	* @param options The settings used for this method.
	* @param parentNode The node that represents the parent node to serialize to.
	* @param document The document instance to use as a factory for some node properties.
	*/
	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document) {
		super.serialize(options, parentNode, document);

		// CanScale and CanTranslate are saved so the restrictions survive a save and load.
		AnnXmlHelper.writeBooleanElement(document, "CanScale", parentNode, canScale());
		AnnXmlHelper.writeBooleanElement(document, "CanTranslate", parentNode, canTranslate());
	}
	   
	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document) {
		super.deserialize(options, parentNode, document);
		// A missing element keeps the current flag. The loaded object always ends up unselected.
		setCanScale(AnnXmlHelper.readBooleanElement(document, "CanScale", parentNode, canScale()));
		setCanTranslate(AnnXmlHelper.readBooleanElement(document, "CanTranslate", parentNode, canTranslate()));
		this.setSelected(false);
	}
	
	/**
	* Creates a deep copy of this object as a new AnnObject.
	*
	* @return An AnnObject cloned from this AnnObject.
	*/
	@Override
	public AnnObject clone() {
		AnnTextReviewObject result = (AnnTextReviewObject)super.clone();

		// The flags are copied explicitly so the clone keeps the same move and resize
		// restrictions.
		result.setCanScale(canScale());
		result.setCanTranslate(canTranslate());

		return result;
	}

	@Override
	public void scaleVector(double xScale, double yScale, LeadPointD anchor, LeadPointD xVector, LeadPointD yVector) {
		if (!canScale()) {
			return;
		}
		super.scaleVector(xScale, yScale, anchor, xVector, yVector);
	}
	
	/**
	 * Plain assignment with no property-changed event, unlike the event-raising setters elsewhere.
	 */
	public void setCanTranslate(boolean value) {
		translatable = value;
	}
	
	public void setCanScale(boolean value) {
		scalable = value;
	}
	
	
}
