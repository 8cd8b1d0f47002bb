/*
 * An annotation shape built from an ordered point list that can be open or closed, with optional
 * start and end line-ending styles and a fill rule. Most setters follow one pattern: they raise a
 * cancellable BEFORE property event, assign the field only if no listener cancelled, then raise
 * AFTER with the same event object. Hit testing, invalidation bounds, cloning and XML
 * serialization all read the shared closed flag and the two ending styles. Serialize and
 * deserialize use matching element names, so a round trip restores the closed flag, fill rule and
 * both styles.
 */
package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnnPolylineObject extends AnnObject
{
	/**
	 * When true, hit testing also tests the segment from the last point back to the first, and
	 * getInvalidateRect skips line endings and may inflate for the border style instead.
	 */
	private boolean  closed = false;
	
	private AnnFillRule fillRule = AnnFillRule.EVEN_ODD;
	
	private AnnLineEnding startStyle = null;
	
	private AnnLineEnding endStyle = null;
	
	private boolean clockwisePoints = true;
	
	/**
     * If the polyline is closed
     * @return boolean
     */
	public boolean isClosed(){
		return closed;
	}
    
	@Override
	protected AnnObject create(){
		return new AnnPolylineObject();
	}
	
	public AnnPolylineObject(){
		setId(AnnObject.POLYLINE_OBJECT_ID);
		// Clears inherited points so a new polyline starts empty; hitTest returns false until a
		// point is added.
		this.getPoints().clear();
	}
	
	/**
	 * Returns the angle between the X axis and the line defined by the first two points.
	 * @return double
	 */
	public double getAngle(){
		double angle = 0d;
		// Needs at least two points; only the first segment sets the angle, and with fewer points
		// the result is 0.
		if(getPoints().size() >= 2){
			angle =  Utils.findAngle(this.getPoints().get(0), this.getPoints().get(1));
		}
		return angle;
	}
	
	/**
     * Determines or sets the style of the line endings, valid only when the object is not closed
     * @return AnnLineEnding
     */
	public AnnLineEnding getEndStyle(){
		return this.endStyle;
	}
	
	/**
	 * Sets the style of the line endings, valid only when the object is not closed.
	 * @param value
	 */
	public void setEndStyle(AnnLineEnding value){
		// The check uses reference inequality, so assigning a distinct but equal style object
		// still raises both events.
		if(endStyle != value){
			AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "EndStyle", PropertyChangedStatus.BEFORE, endStyle, value);

			this.onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				endStyle = value;

				this.onPropertyChanged(args);
			}
		}
	}
	
	/**
	 * Determines the starting style of the line ending.
	 * @return AnnLineEnding
	 */
	public AnnLineEnding getStartStyle(){
		return this.startStyle;
	}
	
	/**
     * Sets the starting style of the line ending style.
     * @param value
     */
	public void setStartStyle(AnnLineEnding value){
		if(this.startStyle != value){
			AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "StartStyle", PropertyChangedStatus.BEFORE, startStyle, value);

			this.onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				startStyle = value;

				this.onPropertyChanged(args);
			}
		}
	}
	
	@Override
	public String getFriendlyName(){
		return "Polyline";
	}
	
	@Override
	public boolean hitTest(LeadPointD point, double tolerance) {
		// The base result gates the interior and segment tests; when it is false only the line
		// endings can still report a hit.
		boolean retVal = super.hitTest(point, tolerance);
		LeadPointCollection points = this.getPoints();
		int size = points.size();
		if(size < 1){
			return false;
		}
		LeadPointD startPoint = points.get(0);
		// The interior test runs only when interior hit testing is enabled, and a point inside the
		// polygon returns at once.
		if(retVal && getHitTestInterior()){
			if(Utils.hitTestPolygon(points, point)){
				return true;
			}
		}
		if(retVal){
			LeadPointD leadPointD = LeadPointD.getEmpty();
			leadPointD = startPoint;
			// Cleared so the segment loop decides the result; the loop stops at the first segment
			// that hits.
			retVal = false;
			for(int i = 1; i < size && !retVal; i++){
				LeadPointD nextPoint = points.get(i);
				if(Utils.hitTestLine(leadPointD, nextPoint, point, tolerance, false)){
					retVal = true;
				}
				else if(closed && i == size - 1 && Utils.hitTestLine(nextPoint, startPoint, point, tolerance, false)){
					retVal = true;
				}
				leadPointD = nextPoint;
				
			}
		}
		// Checking a line ending reads its neighbouring point, so at least two points are needed
		// once a start or end style is set.
		if(!retVal && startStyle != null && size >= 2){
			retVal = startStyle.hitTest(point, tolerance, startPoint, points.get(1));
		}
		if(!retVal && endStyle != null && size >= 2){
			// Mirrors the start case: the last point plus its previous neighbour.
			retVal = endStyle.hitTest(point, tolerance, points.get(size - 1), points.get(size - 2));
		}
		return retVal;
	}
	
	@Override
	public boolean getSupportsStroke(){
		return true;
	}
	
	/**
	 * Determines or sets the fill rule.
	 * @return AnnFillRule
	 */
	public AnnFillRule getFillRule(){
		return this.fillRule;
	}
	
	/**
	 * Determines or sets the fill rule.
	 * @param value
	 */
	public void setFillRule(AnnFillRule value){
		if(fillRule != value){
			AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "FillRule", PropertyChangedStatus.BEFORE, fillRule, value);

			onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				fillRule = value;

				onPropertyChanged(args);
			}
		}
	}
	
	/**
	 * Sets whether the polyline is closed.
	 * @param value
	 */
	public void setClosed(boolean value){
		if (closed != value) {
			AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "IsClosed", PropertyChangedStatus.BEFORE, Boolean.valueOf(this.closed), Boolean.valueOf(value));

			this.onPropertyChanged(args);
			
			if (!args.getCancel()) {
				args.setStatus(PropertyChangedStatus.AFTER);
				this.closed = value;

				this.onPropertyChanged(args); 
			}
		}
	}
	
	@Override
	public boolean getSupportsFill(){
		// Fill needs more than two points, since two points only make a line.
		if(this.getPoints().size() > 2){
			return true;
		}
		return false;
	}
	
	public boolean getSupportsLineEndings(){
		// Line endings are dropped only for closed shapes with three or more points, so a closed
		// two-point line still supports them.
		if(closed && this.getPoints().size() > 2){
			return false;
		}
		return true;
	}
	
	@Override
	public boolean getSupportsBorderStyle(){
		if(closed){
			return true;
		}
		return false;
	}
	
	public boolean isClockwisePoints() {
		return clockwisePoints;
	}

	/**
	 * Unlike the other setters this raises no property event, and the flag is neither cloned nor
	 * serialized here.
	 */
	public void isClockwisePoints(boolean clockwisePoints) {
		this.clockwisePoints = clockwisePoints;
	}

	@Override
	public AnnObject clone(){
		AnnObject obj = super.clone();
		// If the base clone is not a polyline, the cast gives null and null is returned without
		// copying any fields.
		AnnPolylineObject clone = (obj instanceof AnnPolylineObject)? (AnnPolylineObject)obj : null;
		if (clone != null){
			clone.setFillRule(this.getFillRule());
			clone.setClosed(this.isClosed());
			clone.setId(this.getId());
        	// Each ending style is set from its clone() result; a null style is left unset on the
        	// clone.
        	if (this.startStyle != null){
        		clone.setStartStyle(this.startStyle.clone());
        	}
        	if (this.endStyle != null){
        		clone.setEndStyle(this.endStyle.clone());
        	}
		}
		return clone;
	}
	
	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer renderer){
		LeadRectD rect = super.getInvalidateRect(mapper, renderer);
		LeadPointCollection points = this.getPoints();
		int size = points.size();
		if(size < 2){
			return rect;
		}
		// These fixed state operations go to each ending style and to the mapper so the extra
		// bounds use the same scaling rules.
		int ops = this.getFixedStateOperations();
		
		 // Get bounds of line ends if any
        if (!closed){
           
            if (startStyle != null){
				LeadRectD startEndRect = startStyle.getInvalidateRect(mapper, ops, points.get(0), points.get(1) );
                if (!startEndRect.isEmpty()){
                    rect = LeadRectD.unionRects(rect, startEndRect);
                }
			}

            if (endStyle != null){
                 LeadRectD endLineRect  = endStyle.getInvalidateRect(mapper, ops, points.get(size - 1), points.get(size - 2));
                 if (!endLineRect.isEmpty()){
                   rect = LeadRectD.unionRects(rect, endLineRect);
                }
			}
        }
		 else if (this.getBorderStyle() != AnnBorderStyle.NORMAL && closed){
			 double distance;
			 if (this.getBorderStyle() == (AnnBorderStyle.CLOUD)){
				  distance = Utils.CLOUD_STYLE_RADIUS;
			 }
			 else{
				  distance = Utils.EXTRA_CLOUD_STYLE_RADIOS;
			 }
			 // The chosen radius is multiplied by 7.5 in container units, converted through the
			 // mapper, and added on every side of the rectangle.
			 double length = mapper.lengthFromContainerCoordinates(LeadLengthD.create(distance * 7.5D), ops);
			 rect = LeadRectD.inflateRect(rect, length, length);
		 }
	
		return rect;
	}
	
	@Override
	public void serialize(AnnSerializeOptions options, Node parent, Document doc){
		super.serialize(options, parent, doc);
		AnnXmlHelper.writeBooleanElement(doc, "IsClosed", parent, closed);
        // The fill rule is written as its enum name, and deserialize parses that name back.
        AnnXmlHelper.writeStringElement(doc, "FillRule", parent, Utils.enumToString(AnnFillRule.class, fillRule.getValue()));
        if (this.startStyle != null){
			startStyle.serialize(options, parent, doc, "StartLineStyle");
		}
        if(this.endStyle != null){
        	endStyle.serialize(options, parent, doc, "EndLineStyle");
        }

	}
	
	@Override
	public void deserialize(AnnDeserializeOptions options, Node parent, Document doc){
		super.deserialize(options, parent, doc);
		// The current field values serve as defaults when an element is absent, so a partial
		// document keeps existing settings.
		closed = AnnXmlHelper.readBooleanElement(doc, "IsClosed", parent, closed);
		fillRule = AnnFillRule.forValue(Utils.enumParse(AnnFillRule.class, AnnXmlHelper.readStringElement(doc, "FillRule", parent, Utils.enumToString(AnnFillRule.class, fillRule.getValue()))));
		// Both styles are replaced outright from the same element names serialize writes.
		startStyle = Utils.readEndingStyle(options, this, doc, parent, "StartLineStyle");
		endStyle = Utils.readEndingStyle(options, this, doc, parent, "EndLineStyle");
	}
}
