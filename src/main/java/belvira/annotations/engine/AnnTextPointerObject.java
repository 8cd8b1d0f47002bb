package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * AnnTextPointerObject class.
 * This class represents a text pointer annotation object.
 * The AnnTextPointerObject class inherits from the AnnTextObject class.
 */
public class AnnTextPointerObject extends AnnTextObject {

  /**
   * The AnnLineEnding style at the pointer end of this AnnTextPointerObject.
   */
  private AnnLineEnding pointerStyle = null;
  public AnnLineEnding getPointerStyle() {
    return pointerStyle;
  }
  /**
   * The LeadPointD of the location of the end of the pointer.
   */
  private LeadPointD pointerPosition;
  public LeadPointD getPointerPosition() {
    return pointerPosition;
  }
  public void setPointerStyle(AnnLineEnding value) {
    // Listeners see the BEFORE event first and can cancel it. The field changes only between
    // BEFORE and AFTER, so AFTER listeners read the new value. Setting the same value raises no
    // event.
    if (pointerStyle != value) {
      AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "PointerStyle", PropertyChangedStatus.BEFORE, pointerStyle, value);
      onPropertyChanged(event);
      if (!event.getCancel()) {
        event.setStatus(PropertyChangedStatus.AFTER);

        pointerStyle = value;
        onPropertyChanged(event);
      }
    }
  }
  /**
   * The LeadPointD of the knee of the pointer.
   */
  private LeadPointD pointerKnee;
  public LeadPointD getPointerKnee() {
    return pointerKnee;
  }
  /**
   * Boolean flag indicating whether this AnnTextPointerObject uses a fixed location for the end of the pointer.
   * This means that if the object is moved or resized the pointer end point does not change.
   * This is false by default.
   * True indicates a fixed location, False otherwise.
   */
  public boolean getFixedPointer() {
	  return fixedPointer;
  }
  /**
   * False by default, so the pointer is one straight segment from start to tip until the knee is
   * turned on.
   */
  private boolean useKnee;
  public boolean getUseKnee() {
    return useKnee;
  }
  public void setUseKnee(boolean value) {
    if (useKnee != value) {
      AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "UseKnee", PropertyChangedStatus.BEFORE, useKnee, value);
      onPropertyChanged(event);
      if (!event.getCancel()) {
        event.setStatus(PropertyChangedStatus.AFTER);

        useKnee = value;
        // When the knee is first turned on and none is set, it starts at the tip. That gives
        // knee-mode hit testing and bounds a real point before updatePointerPoints moves it.
        if (value && pointerKnee.isEmpty()) {
          pointerKnee = pointerPosition.clone();
        }

        onPropertyChanged(event);
      }
    }
  }
  /**
   * The length of the knee.
   */
  private LeadLengthD kneeLength = LeadLengthD.create(100d);
  public LeadLengthD getKneeLength() {
    return kneeLength;
  }
  public void setKneeLength(LeadLengthD value) {
    if (!kneeLength.equals(value)) {
      AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "KneeLength", PropertyChangedStatus.BEFORE, kneeLength, value);
      onPropertyChanged(event);
      if (!event.getCancel()) {
        event.setStatus(PropertyChangedStatus.AFTER);

        kneeLength = value;
        onPropertyChanged(event);
      }
    }
  }
	/**
	 * Default constructor for AnnTextPointerObject.
	 */
	public AnnTextPointerObject()
		{
			// Each text object type sets its own negative id in its constructor.
			setId(AnnObject.TEXT_POINTER_OBJECT_ID);

			// All three pointer points start empty. Translate, rotate and the bounds skip empty
			// points, so empty means not set yet.
			pointerPosition = LeadPointD.getEmpty();
			pointerKnee = LeadPointD.getEmpty(); ;

			pointerStart = LeadPointD.getEmpty(); ;
			fixedPointer = false;

		}
	@Override
	protected AnnObject create() {
		return new AnnTextPointerObject();
	}

	/**
	 * Determines whether the specified point hits this annotation object.
	 * Returns True if the specified point hits this annotation object, False otherwise.
	 *
	 * @param point The LeadPointD to be tested against this AnnTextPointerObject instance.
	 * @param tolerance The tolerance of the hit test.
	 *
	 */
	@Override
	public boolean hitTest(LeadPointD point, double tolerance) {
		// Order: the text body first, then the pointer segments, then the line ending at the tip.
		// Without a knee there is one segment, start to tip. With a knee there are two, start to
		// knee and knee to tip.
		if (!this.isVisible()) { 
			return false; 
		}

		if (super.hitTest(point, tolerance)) { return true; }

		final AnnTextPointerObject obj = this;

		LeadPointD usedLastPt;
		if (!obj.getUseKnee()) {
			if (Utils.hitTestLine(obj.getPointerPosition(), obj.getPointerStart(), point, tolerance, true)) {
				return true;
			}

			usedLastPt = obj.getPointerStart();
		}
		else {
			if (Utils.hitTestLine(obj.getPointerStart(), obj.getPointerKnee(), point, tolerance, true)) {
				return true;
			}

			if (Utils.hitTestLine(obj.getPointerKnee(), obj.getPointerPosition(), point, tolerance, true)) {
				return true;
			}

			// The point just before the tip, which the line ending uses to orient itself.
			usedLastPt = obj.getPointerKnee();
		}

		boolean hitTestLine = false;
		final AnnLineEnding pointerEnding = obj.getPointerStyle();

		// With no ending style, a point that missed the body and the segments returns false.
		if (pointerEnding != null) {
			return pointerEnding.hitTest(point, tolerance, obj.getPointerPosition(), usedLastPt);
		}

		return hitTestLine;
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
		// A zero move returns before the base class is called.
		if (dx == 0 && dy == 0)  {
			return;
		}

		super.translate(dx, dy);

		// A free pointer moves with the body. A fixed pointer keeps its tip, and the start and
		// knee are recomputed against the moved body.
		if (!this.getFixedPointer()) {
			if (!pointerPosition.isEmpty()) {
				pointerPosition.setX(pointerPosition.getX() + dx);
				pointerPosition.setY(pointerPosition.getY() + dy);
			}
			else { 
				// An empty tip is treated as the origin, so it becomes (dx, dy).
				pointerPosition = LeadPointD.create(dx, dy); 
			}

			if (!pointerStart.isEmpty()) {
				pointerStart.setX(pointerStart.getX() + dx); 
				pointerStart.setY(pointerStart.getY() + dy); 
			}

			if (!pointerKnee.isEmpty()) {
				pointerKnee.setX(pointerKnee.getX() + dx); 
				pointerKnee.setY(pointerKnee.getY() + dy); 
			}
		}
		else { 
			this.updatePointerPoints(); 
		}
	}

	private LeadPointD pointerStart;
	public LeadPointD getPointerStart() {
		return pointerStart;
	}
	/**
	 * Gets the invalidate rectangle for this AnnTextPointerObject.
	 *
	 * @param mapper An instance of AnnContainerMapper.
	 * @param renderer The renderer of this object.
	 * @return The LeadRectD of this AnnTextPointerObject.
	 */
	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer renderer) {
		LeadRectD invalidRect = super.getInvalidateRect(mapper, renderer);

		// The ending is oriented by the knee in knee mode, otherwise by the start. If that point
		// is empty, only the base rectangle is returned.
		final AnnLineEnding ending = pointerStyle;
		if (ending != null) {
			LeadPointD point2 = getPointerStart();
			if (useKnee) { point2 = getPointerKnee(); }

			if (point2.isEmpty()) {
				return invalidRect;
			}

			LeadRectD endRect = ending.getInvalidateRect(mapper, getFixedStateOperations(), getPointerPosition(), point2);


			if (!endRect.isEmpty()) {
				invalidRect = LeadRectD.unionRects(invalidRect, endRect);
			}
		}

		return invalidRect;
	}

	private boolean fixedPointer;
	/**
	 * Method that returns a LeadPointD array that contains three points.
	 * Index 0 contains the end of the pointer.
	 * Index 1 contains the point used for the start of the pointer.
	 * Index 2 contains the knee point.
	 * @return An array of LeadPointD.
	 */
	public LeadPointD[] getPointerPoints() {
		// The array holds the object's own point instances, so changing an element changes this
		// object.
		return new LeadPointD[] {pointerPosition, pointerStart, pointerKnee};
	}
	/**
	 * Picks the pointer start (and knee) on the body nearest the tip. It returns unchanged when
	 * the tip is empty or when point 0 or point 3 has a NaN coordinate. It reads points 0 to 3, so
	 * a non-empty collection needs at least four points.
	 */
	public void updatePointerPoints() {
		final LeadPointCollection points = getPoints();
		final LeadPointD pt2 = getPointerPosition();

		if (pt2.isEmpty()) { return;
		}

		if (points.size() > 0) {
			LeadPointD[] startCandidates = null; // candidate start points of the pointer
			LeadPointD[] kneeCandidates = null;

			LeadPointD topLeft = points.get(0);
			LeadPointD nextCorner = points.get(3);

			if (AnnDouble.isNaN(topLeft.getX()) || AnnDouble.isNaN(topLeft.getY()) || AnnDouble.isNaN(nextCorner.getX()) || AnnDouble.isNaN(nextCorner.getY())) {
				return;
			}

			// In knee mode, side i runs from point i to point i+1, and the last side wraps to
			// point 0. The candidate start is the side's midpoint, and the knee sits kneeLength
			// off it along the perpendicular. Example: side (0,0)-(100,0) has distance 100 and
			// half 50, so the start is (50,0) and, with length 100, the knee is 100 units off the
			// side.
			if (useKnee) {
				startCandidates = new LeadPointD[4];
				kneeCandidates = new LeadPointD[4];

				for (int i = 0; i < 4; i++) {
					// calculate a point
					LeadPointD point2;
					LeadPointD point = points.get(i); // current
					nextCorner = LeadPointD.getEmpty();
					if (i < 3) {
						nextCorner = points.get(i + 1); // next
					}
					else {
						nextCorner = points.get(0); // last to first
					} 
					point2 = nextCorner;

					double distance = Utils.distance(point, point2);
					distance = distance / 2;
					double kneWidth = distance;

					int reverseSign = 1;
					int flipSign = -1;

					// Sign of the perpendicular: +1 when neither or both of flipped and reversed
					// are set, -1 when exactly one is.
					if (isFlipped()) { flipSign *= -1; }
					if (!isReversed()) { reverseSign *= -1; }



					LeadPointD kneChk = Utils.transformPoint(Utils.getUnitVector(point, point2), LeadLengthD.create(kneWidth), point); // middle of the side
					startCandidates[i] = kneChk;

		            kneChk = Utils.getUnitVectorPerpendicular(point, point2);
		            // The perpendicular comes back empty for a zero-length side. Returning here
		            // leaves the start and knee as they were.
		            if (kneChk.isEmpty()) { // nan values
		              return;
		            }

					kneChk.setX(kneChk.getX() * reverseSign * flipSign); // inverse line direction
		            kneChk.setY(kneChk.getY() * reverseSign * flipSign); // inverse line direction

					kneeCandidates[i] = Utils.transformPoint(kneChk, kneeLength, startCandidates[i]); // knee point
				}

				// Side 0 is the default until a closer side is found below.
				pointerKnee = kneeCandidates[0]; // set default points
			}
			else { // not knee mode
				// Without a knee, the candidates are the body points themselves and the knee is
				// cleared.
				startCandidates = points.toArray(new LeadPointD[points.size()]);
				pointerKnee = LeadPointD.getEmpty();
			}

			// look for closest point

			pointerStart = startCandidates[0].clone();
			double shortestDistance = Utils.distance(pointerStart, pt2);

			// Strict less-than, so on a tie the lowest index wins. In knee mode the knee is taken
			// from the same side as the chosen start.
			for (int i = 1; i < points.size(); i++) { // look for closest
				LeadPointD pt1 = startCandidates[i].clone();

				double dist = Utils.distance(pt1, pt2);
				if (dist < shortestDistance) {
					shortestDistance = dist;

					// pt1 is already a clone, so the start never shares an instance with the
					// body's point collection.
					pointerStart = pt1;

					if (useKnee) {
						pointerKnee = kneeCandidates[i];
					}
				}
			}
		}
	}
	/**
	 * Method used to scale this AnnTextPointerObject.
	 *
	 * @param scaleX Scaling in the x direction (> 1 for scaling up, < 1 for scaling down)
	 * @param scaleY Scaling in the y direction (> 1 for scaling up, < 1 for scaling down)
	 * @param point The point of transformation (point which does not move)
	 */
	@Override
	public void scale(double scaleX, double scaleY, LeadPointD point) {
		// A free pointer is scaled through the setters, so each point raises its own cancellable
		// change event. A fixed pointer is recomputed instead.
		super.scale(scaleX, scaleY, point);

		if (!this.getFixedPointer()) {
			LeadPointD pt = getPointerPosition();
			pt = AnnTransformer.scalePointAt(pt, scaleX, scaleY, point.getX(), point.getY());
			setPointerPosition(pt);
			pt = getPointerKnee();
			pt = AnnTransformer.scalePointAt(pt, scaleX, scaleY, point.getX(), point.getY());
			setPointerKnee(pt);
			pt = getPointerStart();
			pt = AnnTransformer.scalePointAt(pt, scaleX, scaleY, point.getX(), point.getY());
			setPointerStart(pt);
		}
		else { 
			updatePointerPoints(); 
		}
	}


	/**
	 * Method used to return the bounding rectangle for this AnnTextPointerObject.
	 *
	 * @return The LeadRectD bounding rectangle this AnnTextPointerObject.
	 */
	@Override
	protected LeadRectD getBoundingRectangle() {
		LeadRectD rect;
		rect = super.getBoundingRectangle();

		// The start is not added here. The knee counts only in knee mode.
		if (!pointerPosition.isEmpty()) {
			rect = LeadRectD.union(rect, pointerPosition);
		}

		if (useKnee && !pointerKnee.isEmpty()) {
			rect = LeadRectD.union(rect, pointerKnee);
		}

		return rect;
	}

	/**
	 * Rotates this object with the specified angle relative to the specified LeadPointD.
	 *
	 * @param screenAngle The angle of rotation.
	 * @param point The point used as the center for rotation.
	 */
	@Override
	public void rotate(double screenAngle, LeadPointD point) {
		super.rotate(screenAngle, point);

		if (!this.getFixedPointer()) {
			// The start and knee are rotated only when the tip is set.
			if (!pointerPosition.isEmpty()) {
				pointerPosition = AnnTransformer.rotatePointAt(pointerPosition, screenAngle, point.getX(), point.getY()); 

				if (!pointerStart.isEmpty()) {
					pointerStart = AnnTransformer.rotatePointAt(pointerStart, screenAngle, point.getX(), point.getY()); 
				}
				if (!pointerKnee.isEmpty()) {
					pointerKnee = AnnTransformer.rotatePointAt(pointerKnee, screenAngle, point.getX(), point.getY()); 
				}
			}
		}
		else { 
			updatePointerPoints(); 
		}
	}

	/**
	 * Method used to scale the vector specified by x and y (sent in matrix), see scale.
	 *
	 * @param xScale Scaling in the x direction in the vector space relative to x axis(> 1 for scaling up, < 1 for scaling down)
	 * @param yScale Scaling in the y direction in the vector space relative to y axis(> 1 for scaling up, < 1 for scaling down)
	 * @param anchor The anchor point (the point that does not change position)
	 * @param xVector A LeadPointD that represents the x vector of the Matrix.
	 * @param yVector A LeadPointD that represents the y vector of the Matrix.
	 */
	@Override
	public void scaleVector(double xScale, double yScale, LeadPointD anchor, LeadPointD xVector, LeadPointD yVector) {
		// Unlike translate, scale and rotate, this applies to all three points whatever the
		// fixedPointer value.
		super.scaleVector(xScale, yScale, anchor, xVector, yVector);

		setPointerPosition(Utils.pointScale(getPointerPosition(), xScale, yScale, anchor, xVector, yVector));
		setPointerKnee(Utils.pointScale(getPointerKnee(), xScale, yScale, anchor, xVector, yVector));
		setPointerStart(Utils.pointScale(getPointerStart(), xScale, yScale, anchor, xVector, yVector));
	}


	/**
	 * Saves the settings for this AnnTextPointerObject to a Xml Node.
	 *
	 * @param options The settings used for this method.
	 * @param parentNode The node that represents the parent node to serialize to.
	 * @param document The document instance to use as a factory for some node properties.
	 */
	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document) {
		super.serialize(options, parentNode, document);

		// Element names must match those read in deserialize. PointerStyle is written only when an
		// ending is set.
		AnnXmlHelper.writePointElement(document, "PointerPosition", parentNode, pointerPosition);
		AnnXmlHelper.writeBooleanElement(document, "FixedPointer", parentNode, fixedPointer);
		AnnXmlHelper.writeBooleanElement(document, "UseKnee", parentNode, useKnee);
		AnnXmlHelper.writeLengthElement(document, "KneeLength", parentNode, kneeLength);
		AnnXmlHelper.writePointElement(document, "PointerStart", parentNode, pointerStart);
		AnnXmlHelper.writePointElement(document, "PointerKnee", parentNode, pointerKnee);

		if (pointerStyle != null) {
			pointerStyle.serialize(options, parentNode, document, "PointerStyle");
		}
	}


	/**
	 * Loads the settings for this AnnTextPointerObject from the specified Xml Node.
	 *
	 * @param options The settings used for this method.
	 * @param parentNode The node that represents the parent node to deserialize from.
	 * @param document The document instance to use as a factory for some node properties.
	 */
	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document) {
		super.deserialize(options, parentNode, document);

		// Each read passes the current value as the default, so a missing element keeps what the
		// object already had.
		pointerPosition = AnnXmlHelper.readPointElement(document, "PointerPosition", parentNode, pointerPosition);
		fixedPointer = AnnXmlHelper.readBooleanElement(document, "FixedPointer", parentNode, fixedPointer);
		useKnee = AnnXmlHelper.readBooleanElement(document, "UseKnee", parentNode, useKnee);
		kneeLength = AnnXmlHelper.readLengthElement(document, "KneeLength", parentNode, kneeLength);
		pointerStart = AnnXmlHelper.readPointElement(document, "PointerStart", parentNode, pointerStart);
		pointerKnee = AnnXmlHelper.readPointElement(document, "PointerKnee", parentNode, pointerKnee);

		// Check Line endings
		pointerStyle = Utils.readEndingStyle(options, this, document, parentNode, "PointerStyle");
	}


	/**
	 * Creates a deep copy of this object as a new AnnObject.
	 *
	 * @return An AnnObject cloned from this AnnObject.
	 */
	@Override
	public AnnObject clone() {
		AnnTextPointerObject result =  (AnnTextPointerObject)super.clone();

		if (result != null) {
			// The points are cloned so the copy and the original can be moved independently.
			result.pointerPosition = pointerPosition.clone();
			result.pointerKnee = pointerKnee.clone();
			result.pointerStart = pointerStart.clone();
			result.fixedPointer = fixedPointer;
			result.useKnee = useKnee;
			result.kneeLength = kneeLength.clone();
			result.pointerStyle = (pointerStyle != null) ? pointerStyle.clone() : null;
		}

		return result;
	}

	
	 /**
	   * The friendly name for the AnnTextPointerObject.
	   *
	   */
	@Override
	public String getFriendlyName() {
		return "Text Pointer";
	}	  
	  
	/**
	 * A Method used to set the fixedPointer property of this AnnTextPointerObject to a specific value.
	 *
	 * @param value of the property
	 */
	public void setFixedPointer(boolean value) {
		if (fixedPointer != value) {
			AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "FixedPointer", PropertyChangedStatus.BEFORE, fixedPointer, value);
			onPropertyChanged(event);
			if (!event.getCancel()) {
				event.setStatus(PropertyChangedStatus.AFTER);

				fixedPointer = value;
				onPropertyChanged(event);
			}
		}	
	}	 
	  
	/**
	 * A Method used to set the pointer position of this AnnTextPointerObject to a specific value.
	 *
	 * @param value LeadPointD representing the position of the pointer
	 */
	public void setPointerPosition(LeadPointD value) {
		// Stores the passed instance itself, so the caller's later changes to it move the tip
		// without an event.
		if (!pointerPosition.equals(value)) {
			AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "PointerPosition", PropertyChangedStatus.BEFORE, pointerPosition, value);
			onPropertyChanged(event);
			if (!event.getCancel()) {
				event.setStatus(PropertyChangedStatus.AFTER);

				pointerPosition = value;
				onPropertyChanged(event);
			}
		}
	}
	
	/**
	 * A Method used to set the pointerKnee of this AnnTextPointerObject to a specific value.
	 *
	 * @param value LeadPointD representing the position of the knee
	 */
	public void setPointerKnee(LeadPointD value) {
		if (!pointerKnee.equals(value)) {
			AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "PointerKnee", PropertyChangedStatus.BEFORE, pointerKnee, value);
			onPropertyChanged(event);
			if (!event.getCancel()) {
				event.setStatus(PropertyChangedStatus.AFTER);

				pointerKnee = value;
				onPropertyChanged(event);
			}
		}
	}	  

	/**
	 * A Method used to set the pointerStart property of this AnnTextPointerObject to a specific value.
	 *
	 * @param value LeadPointD representing the position of the start of the pointer
	 */
	public void setPointerStart(LeadPointD value) {
		if (!pointerStart.equals(value)) {
			AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "PointerStart", PropertyChangedStatus.BEFORE, pointerStart, value);
			onPropertyChanged(event);
			if (!event.getCancel()) {
				event.setStatus(PropertyChangedStatus.AFTER);

				pointerStart = value;
				onPropertyChanged(event);
			}
		}	
	}
}
