package belvira.annotations.engine;

import java.util.HashMap;
import java.util.Map;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Describes and renders an Protractor object.
 * <p>
 * This object consist of three point,
 * First Point is the start point,
 * Second Point is the center point of the Protractor
 * and the end point is the Third Point.
 * This object contains multiple measuring labels - first ruler length, second ruler length, and the angle.
 * </p>
 * 
 */
public class AnnProtractorObject extends AnnPolyRulerObject 
{
	private int anglePrecision;
	/**
	 * Returns number of digits displayed after the decimal point in angle label.  
	 */
	public int getAnglePrecision() {
		return anglePrecision;
	}

	private LeadLengthD arcRadius;
	/**
	 * Gets the radius of the angular arc which connects the two rulers.
	 * @return The radius of the angular arc.
	 */
	public LeadLengthD getArcRadius() {
		return arcRadius;
	}
	
	private HashMap<AnnAngularUnit, String> abbreviations = null;
	private boolean showArc = true;

	private boolean acute;
	/**
	 * Gets a value that determines if the protractor measures a acute or obtuse angle.
	 * @return A value that represents if the protractor measures a acute or obtuse angle.
	 */
	public boolean getAcute() {
		return acute;
	}
	
	private AnnAngularUnit angularUnit;
	/**
	 * Gets the angular unit used by the protractor.
	 * @return The angular unit used by the protractor.
	 */
	public AnnAngularUnit getAngularUnit() {
		return angularUnit;
	}

	/**
	 * Allows to setup the measurement unit label for the object. 
	 * @return The units measurements values.
	 */

	public HashMap<AnnAngularUnit, String> getAngularUnitsAbbreviation() {
		return abbreviations;
	}
	
	/**
	 * Second Point is the center point of the Protractor 
	 * */
	public LeadPointD getCenterPoint() {

		// Points are kept as exactly three entries: start, center, end. Both constructors set this
		// up, and every getter and setter indexes by position, so adding or removing points shifts
		// their meaning.
		return getPoints().get(1);
	}
	
	/**
	 * First Point is the start point
	 */
	public LeadPointD getFirstPoint() {
		return getPoints().get(0);
	}
	
	/**
	 * Third Point is the end point
	 */
	public LeadPointD getSecondPoint() {
		// Despite its name, this returns index 2, the end point.
		return getPoints().get(2);
	}
	
	/**
	 * Indicates if the protractor must show the arc. 
	 */
	public boolean getShowArc() {
		return showArc;
	}
	
	@Override
	public boolean getSupportsBorderStyle() {
		return false;
	}
	@Override
	public boolean getSupportsFill() {
		return false;
	}
	
	@Override
	protected AnnObject create() {
		return new AnnProtractorObject();
	}
	
	@Override
	public String getFriendlyName() {
		return "Protractor";
	}
	
	public AnnProtractorObject() {
		setId(AnnObject.PROTRACTOR_OBJECT_ID);
		arcRadius = new LeadLengthD(180);
		acute = true;
		abbreviations = new HashMap<AnnAngularUnit, String>();
		// Tick marks inherited from the ruler base are turned off for the protractor.
		internalShowTickMarks(false);
		angularUnit = AnnAngularUnit.DEGREE;
		LeadPointCollection points = getPoints();
		points.clear();
		// Three empty placeholders make indexes 0 to 2 valid before any point is assigned.
		points.add(LeadPointD.getEmpty());
		points.add(LeadPointD.getEmpty());
		points.add(LeadPointD.getEmpty());
		// The measurement unit label for the object's angular. More than one label can be specified in the units. For example, cm and m can be specified for centimeter and meter.
		abbreviations.put(AnnAngularUnit.DEGREE, AnnUnitConverter.getAngularUnitAbbreviation(AnnAngularUnit.DEGREE));
		abbreviations.put(AnnAngularUnit.RADIAN, AnnUnitConverter.getAngularUnitAbbreviation(AnnAngularUnit.RADIAN));
		
		Map<String, AnnLabel> labels = getLabels();

		// The single inherited ruler label is replaced by three labels: one for the angle and one
		// for the length of each arm.
		labels.remove("RulerLength");
		labels.put("AngleText", new AnnLabel());
		labels.get("AngleText").setOffsetHeight(true);
		labels.put("FirstRulerLength", new AnnLabel());
		labels.get("FirstRulerLength").setOffsetHeight(true);
		labels.put("SecondRulerLength", new AnnLabel());
		labels.get("SecondRulerLength").setOffsetHeight(true);
	}
	
	/**
	 * Gets the length of the ruler from the passed points in the units of the ruler object.
	 * @param firstPoint The first point.
	 * @param secondPoint The second point.
	 * @param scale The scale of the protractor.
	 */
	public LeadLengthD getRulerLengthFromPoints(LeadPointD firstPoint, LeadPointD secondPoint, double scale) {
	
		// The raw length from RulerHelper is multiplied by scale; for example, 2.5 with scale 2
		// gives 5.
		return new LeadLengthD(RulerHelper.getRulerLengthFromTwoPoints(firstPoint, secondPoint, this.getMapper(), this.getDpiX(), this.getDpiY()) * scale);
	}
	
	/**
	 * Gets the length of the ruler from the passed points in the units of the ruler
	 *  object as a formatted string with the measurements unit applied.
	 * @param firstPoint The first point.
	 * @param secondPoint The second point.
	 * @param scale The scale of the protractor.
	 * @return String representing the length of the ruler from the passed points in the units of the ruler
	 *  object as a formatted string with the measurements unit applied.
	 */
	public String getRulerLengthAsStringFromPoints(LeadPointD firstPoint, LeadPointD secondPoint, double scale) {

		// With PIXEL units the factor is 1, so pixel readings are never scaled; every other unit
		// uses the given scale.
		double mapUnits = getMeasurementUnit() == AnnUnit.PIXEL ? 1 : scale;
		return RulerHelper.getLengthString(getMapper(), getRulerLengthFromPoints(firstPoint, secondPoint, mapUnits), getPrecision(), getMeasurementUnit(), getUnitsAbbreviation());

	}	

	/**
	 * Unlike the parameterless constructor, this keeps the inherited RulerLength label, leaves the
	 * labels without offset height and tick marks untouched, and starts in RADIAN.
	 */
	public AnnProtractorObject(LeadPointD firstPoint, LeadPointD centerPoint, LeadPointD secondPoint) {
		
		LeadPointCollection points = getPoints();
		points.clear();
		points.add(firstPoint);
		points.add(centerPoint);
		points.add(secondPoint);

		arcRadius = new LeadLengthD(180);
		abbreviations = new HashMap<AnnAngularUnit, String>();

		abbreviations.put(AnnAngularUnit.DEGREE, AnnUnitConverter.getAngularUnitAbbreviation(AnnAngularUnit.DEGREE));
		abbreviations.put(AnnAngularUnit.RADIAN, AnnUnitConverter.getAngularUnitAbbreviation(AnnAngularUnit.RADIAN));

		Map<String, AnnLabel> labels = getLabels();
		
		labels.put("AngleText", new AnnLabel());
		labels.put("FirstRulerLength", new AnnLabel());
		labels.put("SecondRulerLength", new AnnLabel());
		angularUnit = AnnAngularUnit.RADIAN;
	}

	/**
	 * Creates a new instance of this object that is an exact copy of this object.
	 * @return A new object that is a copy of this object. If the object cannot be copied, null is returned. 
	 */
	@Override
	public AnnObject clone() {
		AnnProtractorObject protarctor = (AnnProtractorObject) super.clone();
		if (protarctor == null) {
			return null; 
		}
		// The protractor fields are copied through their setters, so the copy raises
		// property-changed events as they are applied.
		protarctor.setAcute(this.getAcute());
		protarctor.setAngularUnit(this.getAngularUnit());
		protarctor.setAnglePrecision(this.getAnglePrecision());
		// The radius is cloned so the copy and the original do not share one LeadLengthD instance.
		protarctor.setArcRadius(this.getArcRadius().clone());
		protarctor.setShowArc(this.getShowArc());
		return protarctor;
	}
	/**
	 * Retrieves the  rect of the object that requires redraw.
	 * @param mapper The container mapper.
	 * @param renderer The renderer.
	 * @return The rect which requires redraw.
	 */
	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer renderer) {
		LeadRectD rect = super.getInvalidateRect(mapper, renderer);
		// An empty rectangle is returned as is, so nothing is inflated into a 140 by 140 region.
		if (rect.isEmpty()) {
			return rect;
		}

		// Grows the rectangle by 70 on each side; a 100 by 50 rectangle becomes 240 by 190.
		return LeadRectD.inflateRect(rect, 70, 70);
	}

	/**
	 * Sets the angle precision.
	 */
	public void setAnglePrecision(int value) {

		// Every setter here follows one pattern. Equal values raise nothing. Otherwise BEFORE is
		// raised with the old and new values, and only if no handler cancels is the value stored
		// and AFTER raised.
		if (anglePrecision != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(this, "AnglePrecision", PropertyChangedStatus.BEFORE, anglePrecision, value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus(PropertyChangedStatus.AFTER);
				anglePrecision = value;
				onPropertyChanged(eventArgs);
			}
		}
		
	}
	
	/**
	 * Determines the radius of the angular arc which connects the two rulers.
	 */
	public void setArcRadius(LeadLengthD value) {

		// This compares references, so a different LeadLengthD instance with the same length still
		// goes through the BEFORE and AFTER cycle.
		if (arcRadius != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(this, "ArcRadius", PropertyChangedStatus.BEFORE, arcRadius, value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus(PropertyChangedStatus.AFTER);
				arcRadius = value;
				onPropertyChanged(eventArgs);
			}
		}
	}
	
	/**
	 * Set value that determines if the protractor measures a acute or obtuse angle.
	 */
	public void setAcute(boolean value) {
		if (acute != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(this, "Acute", PropertyChangedStatus.BEFORE, acute, value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus(PropertyChangedStatus.AFTER);
				acute = value;
				onPropertyChanged(eventArgs);
			}
		}
	}
	
	/**
	 * Sets  the center point of the Protractor 
	 */
	public void setCenterPoint(LeadPointD value) {
		LeadPointCollection points = getPoints();
		LeadPointD oldPoint = points.get(1);
		if (!oldPoint.equals(value)) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(this, "CenterPoint", PropertyChangedStatus.BEFORE, oldPoint, value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus(PropertyChangedStatus.AFTER);
				// This replaces the entry in the object's own point collection at the center
				// index.
				points.set(1, value);
				onPropertyChanged(eventArgs);

			}
		}
	}

	/**
	 * Sets the first point of the Protractor, which is the start point.
	 * @param value The first point of the Protractor.
	 */
	public void setFirstPoint(LeadPointD value) {
		
		LeadPointCollection points = getPoints();
		LeadPointD oldPoint = getPoints().get(0);
		if (!oldPoint.equals(value)) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(this, "FirstPoint", PropertyChangedStatus.BEFORE, oldPoint, value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus(PropertyChangedStatus.AFTER);
				points.set(0, value);
				onPropertyChanged(eventArgs);
			}
		}
	}
	
	/**
	 * Sets the unit of measurement used by the object.
	 * @param value The unit of measurement
	 */
	public void setAngularUnit(AnnAngularUnit value) {
		if (angularUnit != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(this, "AngularUnit", PropertyChangedStatus.BEFORE, angularUnit, value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus(PropertyChangedStatus.AFTER);
				angularUnit = value;
				onPropertyChanged(eventArgs);
			}
		}
	}
	
	/**
	 * Sets the value that determines if the object will display it a arc or not. 
	 * @param value The value indicating if the protractor shows an arc or not. 
	 */
	public void setShowArc(boolean value) {
		if (showArc != value) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(this, "ShowArc", PropertyChangedStatus.BEFORE, showArc, value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus(PropertyChangedStatus.AFTER);
				showArc = value;
				onPropertyChanged(eventArgs);
			}
		}
	}

	/**
	 * Sets the second point of the Protractor, which is the end point.
	 * @param value The second point of the Protractor.
	 */
	public void setSecondPoint(LeadPointD value) {
		LeadPointD oldPoint = getPoints().get(2);
		if (!oldPoint.equals(value)) {
			AnnPropertyChangedEvent eventArgs = new AnnPropertyChangedEvent(this, "SecondPoint", PropertyChangedStatus.BEFORE, oldPoint, value);
			onPropertyChanged(eventArgs);
			if (!eventArgs.getCancel()) {
				eventArgs.setStatus(PropertyChangedStatus.AFTER);
				getPoints().set(2, value);
				onPropertyChanged(eventArgs);
			}
		}
	}
	
	/**
	 * Stores the protractor parameter to the xml.
	 * @param options The options used for serializing. 
	 * @param node The XML node that will hold the serialization. 
	 * @param document The XML document used for the serialization. 
	 */
	@Override
	public void serialize(AnnSerializeOptions options, Node node, Document document) {
		super.serialize(options, node, document);
		AnnXmlHelper.writeBooleanElement(document, "Acute", node, acute);
		AnnXmlHelper.writeStringElement(document, "AngularUnit", node, Utils.enumToString(AnnAngularUnit.class, angularUnit.getValue()));
		// Only the abbreviation of the current angular unit is written; the other units keep their
		// constructor defaults after loading.
		AnnXmlHelper.writeStringElement(document, "AngularUnitAbbreviation", node, AnnXmlHelper.abbreviationToXml(abbreviations.get(angularUnit)));
		AnnXmlHelper.writeNumericElement(document, "AnglePrecision", node, anglePrecision);
		AnnXmlHelper.writeLengthElement(document, "ArcRadius", node, arcRadius);
		AnnXmlHelper.writeBooleanElement(document, "ShowArc", node, showArc);
	}
	
	/**
	 * Loads the protractor parameter from the XML. 
	 * @param options The options used for deserializing. 
	 * @param node The XML node that will hold the deserialization. 
	 * @param document The XML document used for the deserialization. 
	 */
	@Override
	public void deserialize(AnnDeserializeOptions options, Node node, Document document) {
		super.deserialize(options, node, document);
		// Each read falls back to the current field value, so a missing element leaves that value
		// unchanged.
		acute = AnnXmlHelper.readBooleanElement(document, "Acute", node, acute);
		// The unit must be read before the abbreviation, because the abbreviation is stored under
		// the unit just loaded.
		angularUnit = AnnAngularUnit.forValue(Utils.enumParse(AnnAngularUnit.class, AnnXmlHelper.readStringElement(document, "AngularUnit", node, Utils.enumToString(AnnAngularUnit.class, angularUnit.getValue()))));		
		anglePrecision = (int)AnnXmlHelper.readNumericElement(document, "AnglePrecision", node, anglePrecision);
		arcRadius = AnnXmlHelper.readLengthElement(document, "ArcRadius", node, arcRadius);
		String abbreviation = AnnXmlHelper.readStringElement( document, "AngularUnitAbbreviation", node, abbreviations.get(angularUnit));
		abbreviations.put(angularUnit, abbreviation);
		// The value kept is the XML-decoded form of the abbreviation, which replaces the raw
		// string stored on the line before.
		abbreviations.put(angularUnit, AnnXmlHelper.abbreviationFromXml(AnnXmlHelper.readStringElement(document, "AngularUnitAbbreviation", node, abbreviations.get(angularUnit))));

		showArc = AnnXmlHelper.readBooleanElement(document, "ShowArc", node, showArc);

	}
}
