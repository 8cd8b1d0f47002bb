package belvira.annotations.engine;

import java.util.HashMap;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A polyline that measures its own length and shows it in the "RulerLength" label, with optional
 * gauge and tick marks. Each public property setter fires a BEFORE property-changed event that a
 * listener can cancel. The field changes, and the same event object is re-sent with AFTER status,
 * only if the event is not cancelled.
 */
public class AnnPolyRulerObject extends AnnPolylineObject
{
	private boolean showTickValue;
	 
    private HashMap<AnnUnit, String> m_unitabbreviations = null;
    private double m_dpiX = 0.0;
    private double m_dpiY = 0.0;
    double _calibrationScale = 1.0;
    private double m_customunitPerInch = 1.0;
    private String m_customunitAbbreviation = "In";
    
    /**
	 * Gets the abbreviations of the measurement units
	 * @return map of unit abbreviations
	 */
    public HashMap<AnnUnit, String> getUnitsAbbreviation(){
    	return m_unitabbreviations;
    }
    
    /**
	 * Sets custom unit abbreviation
	 * The abbreviation of the custom unit
	 * <br> 
	 * <br>This property is valid only when <b>MeasurementUnit</b> is set to <b>CUSTOM</b>.
	 * @param abbreviation
	 */
    public void setCustomUnitAbbreviation(String abbreviation){
    	m_customunitAbbreviation = abbreviation;
    }
    
    private AnnUnit measurementUnit;
    
    private int precision;
    
    private boolean showGauge;
    
    /**
	 * Displays the gauge beside the ruler
	 * <br>Displays the gauge beside the ruler or not
	 * @param value show gauge
	 */   
    public void setShowGauge(boolean value){
    	if (showGauge != value){
    		AnnPropertyChangedEvent  args = new AnnPropertyChangedEvent(this, "ShowGauge", PropertyChangedStatus.BEFORE, Boolean.valueOf(showGauge), Boolean.valueOf(value));
			onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				showGauge = value;
				onPropertyChanged(args);
			}
    	}
    }
    
    private boolean showTickMarks;
    
    void internalShowTickMarks(boolean value){
    	showTickMarks = value;
    }
    
    /**
	 * Displays the tick marks beside the ruler
	 * <br>Displays the tick marks beside the ruler or not
	 * @param value show tick marks
	 */ 
    public void setShowTickMarks(boolean value){
    	if (showTickMarks != value){
    		AnnPropertyChangedEvent  args = new AnnPropertyChangedEvent(this, "ShowTickMarks", PropertyChangedStatus.BEFORE, Boolean.valueOf(showTickMarks), Boolean.valueOf(value));
			onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				showTickMarks = value;
				onPropertyChanged(args);
			}
    	}
    }
    
    
    /**
	 * Sets the unit the ruler measures with
	 * <br>This method sets the unit and corresponding length that the ruler measures with.
	 * @param value Unit
	 */
    public void setMeasurementUnit(AnnUnit value){
    	if (measurementUnit != value){
    		AnnPropertyChangedEvent  args = new AnnPropertyChangedEvent(this, "MeasurementUnit", PropertyChangedStatus.BEFORE, measurementUnit, value);
			onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				measurementUnit = value;
				onPropertyChanged(args);
			}
    	}
    }
    
    private LeadLengthD gaugeLength;
    
    private LeadLengthD tickMarksLength;
    
    private AnnStroke tickMarksStroke ;
   
    /**
	 * Gets tick marks stroke
	 * <br>The stroke used to draw the tick marks
	 * @return Stroke
	 */
    public AnnStroke getTickMarksStroke(){
    	return tickMarksStroke;
    }
    
    /**
	 * Sets tick marks stroke
	 * <br>The stroke used to draw the tick marks
	 * @param value Stroke
	 */
    public void setTickMarksStroke(AnnStroke value){
    	if (tickMarksStroke != value){
    		 AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "TickMarksStroke", PropertyChangedStatus.BEFORE, tickMarksStroke, value);
			onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				tickMarksStroke = value;
				onPropertyChanged(args);
			}
    	}
    }
    
    /**
	 * Sets tick marks length
	 * <br>Sets tick marks length
	 * @param value length of tick marks
	 */
    public void setTickMarksLength(LeadLengthD value){
    	// For LeadLengthD and AnnStroke this compares references. An equal-valued but distinct
    	// instance still counts as a change and fires both events.
    	if (tickMarksLength != value){
    		 AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "TickMarksLength", PropertyChangedStatus.BEFORE, tickMarksLength, value);
			onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				tickMarksLength = value;
				onPropertyChanged(args);
			}
    	}
    }
    
    /**
	 * Sets gage length
	 * <br>Sets gage length
	 * @param value length of the gauge
	 */
    public void setGaugeLength(LeadLengthD value){
    	if (gaugeLength != value){
    		 AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "GaugeLength", PropertyChangedStatus.BEFORE, gaugeLength,value);
			onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				gaugeLength = value;
				onPropertyChanged(args);
			}
    	}
    }
    
    /**
	 * Gets the unit the ruler measures with
	 *
	 * @return unit
	 */
    public AnnUnit getMeasurementUnit(){
    	return measurementUnit;
    }
    
    /**
	 * Gets length of tick marks
	 *
	 * @return length
	 */
    
    public LeadLengthD getTickMarksLength(){
    	return tickMarksLength;
    }
   
    public LeadLengthD getGaugeLength()
    {
    	return gaugeLength;
    }
    
    
    /**
	 * Gets calibration scale
	 * <br>Gets the scale in which the ruler is measured
	 * <br>
	 * <br>This property is used when scaling the ruler to real-world units
	 * @return  scale
	 */
    public double getCalibrationScale(){
    	return _calibrationScale;
    }
    
    /**
	 * Gets Vertical dots per inch
	 * <br>Vertical dots per inch
	 * 
	 * @return dpi
	 */
    public double getDpiY(){
    	return m_dpiY;
    }

    /**
     * Gets whether to display the tick marks beside the ruler.
	 * <br>Displays the tick marks beside the ruler or not.
	 * @return boolean
	 */
    public boolean getShowTickMarks(){
    	return showTickMarks;
    }
    
    @Override
    protected AnnObject create(){
    	return new AnnPolyRulerObject();
    }
    
    @Override
    public String getFriendlyName(){
    	return "Poly Ruler";
    }
    
    
	/**
	 * Gets the length of this object.
	 * <p>The length is based on the scale of the container.</p> 
	 * @param scale
	 * @return ruler length
	 */
    public LeadLengthD getRulerLength(double scale){
    	// A non-positive scale counts as 1. A non-positive calibration scale is reset to 1 and
    	// stays stored on the object. For example, a RulerHelper length of 100 with scale 0 and
    	// calibration 0.5 gives 100 * 1 * 0.5 = 50.
    	if(scale <= 0d){
    		scale = 1d;
    	}
    	if(_calibrationScale <= 0d){
    		_calibrationScale = 1d;
    	}
    	return new LeadLengthD(RulerHelper.getRulerLength(this.getPoints().toArray(new LeadPointD[0]), getMapper(), m_dpiX, m_dpiY) * scale * _calibrationScale);
    	
    }
    
    /**
	 * Horizontal dots per inch
	 * <br>The number of dots per inch shown along the width of the ruler
	 * 
	 * @return dpi
	 */
    public double getDpiX(){
    	return m_dpiX;
    }
    
    /**
     * Package-private and fires no events, unlike the public setters. The clone copies the
     * calibration through this method.
     */
    void setCalibrationScale(double value) {
  	     _calibrationScale = value;
  	}
    
    /**
	 *  Gets formatted length string
	 *  <br>A formatted string of the ruler length
	 *  @param scale
	 *  @return formatted string of the ruler length
	 */
    public String getRulerLengthAsString(double scale){
    	// Pixel readings ignore the container scale passed in, but getRulerLength still applies
    	// the calibration scale to them.
    	if (getMeasurementUnit() == AnnUnit.PIXEL){
			scale = 1;
		}
    	return RulerHelper.getLengthString(getMapper(), this.getRulerLength(scale), getPrecision(), getMeasurementUnit(), getUnitsAbbreviation());
    }

    /**
	 * Gets/Sets precision
	 * <br> The number of digits after decimal point in a floating-point number
	 * @return precision
	 */
    public int getPrecision(){
    	return precision;
    }
    
    /**
	 * Gets/Sets precision
	 * <br> The number of digits after decimal point in a floating-point number
	 * @param value precision
	 */
    public void setPrecision(int value){
    	if (precision != value){
    		AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "Precision", PropertyChangedStatus.BEFORE,precision, value);
			onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				precision = value;
				onPropertyChanged(args);
			}
    	}
    }
    
    /**
	 * Sets DpiX
	 * <br>DpiX 
	 * @param value dpiX
	 */
    public void setDpiX(double value){
    	if (m_dpiX != value){
    		AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "DpiX", PropertyChangedStatus.BEFORE, m_dpiX, value);
			onPropertyChanged(args);

			if (!args.getCancel()){
				args.setStatus(PropertyChangedStatus.AFTER);
				m_dpiX = value;
				onPropertyChanged(args);
			}
    	}
    }
    
    /**
	 * Gets custom units per inch
	 *
	 * @return custom units per inch
	 */
    public double getCustomUnitPerInch(){
    	return m_customunitPerInch;
    }
    
    /**
	 * Sets custom units per inch
	 * @param value custom units per inch
	 */
    public void setCustomUnitPerInch(double value){
    	m_customunitPerInch = value;
    }
    
    /**
	 * The abbreviation of the custom unit
	 * <br> 
	 * <br>This property is valid only when <b>MeasurementUnit</b> is set to <b>CUSTOM</b>.
	 * @return abbreviation
	 */
    public String getCustomUnitAbbreviation(){
    	return m_customunitAbbreviation;
    }
    
    
    /**
     * Gets whether to display the Gage
	 * <br> Displays the gauge beside the ruler or not
	 * @return show gage
	 */ 
    public boolean getShowGauge(){
    	return showGauge;
    }
    
    public void setDpiY(double value){
    	if (m_dpiY != value){
    		AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "DpiY", PropertyChangedStatus.BEFORE, m_dpiY, value);
    		onPropertyChanged(args);
    		if (!args.getCancel()){
    			args.setStatus(PropertyChangedStatus.AFTER);
    			m_dpiY = value;
    			onPropertyChanged(args);
    		}
    	}
    }
    
    /**
	 *  Calibrates the ruler with the given ruler length
	 *  <br>This method calibrates the ruler.
	 *
	 *  @param rulerLength ruler length
	 *  @param rulerUnit Unit
	 *  @param realLength ruler length in the real world
	 *  @param realUnit Unit used to calibrate the ruler
	 */
    public void calibrate(LeadLengthD rulerLength, AnnUnit rulerUnit, LeadLengthD realLength, AnnUnit realUnit){
    	// PIXEL is converted as UNIT on both sides, so the resulting scale is real length over
    	// ruler length in the same unit. For example, a ruler of 2 and a real length of 4 in the
    	// same unit give 2.0.
    	AnnUnit ru = rulerUnit;
    	AnnUnit ru2 = realUnit;
    	if (rulerUnit == AnnUnit.PIXEL){
    		ru = AnnUnit.UNIT;
    	}
    	if (realUnit == AnnUnit.PIXEL){
    		ru2 = AnnUnit.UNIT;
    	}
    	double rLength = AnnUnitConverter.convert(rulerLength.getValue(), ru, AnnUnit.UNIT);
  		// This is double division, so a zero ruler length yields Infinity or NaN rather than an
  		// exception.
  		_calibrationScale = AnnUnitConverter.convert(realLength.getValue(), ru2, AnnUnit.UNIT)/rLength;
    }
    
    /**
	 * Gets show tick value
	 * @return show tick
	 */
  	 public boolean getShowTickValue(){
    	return showTickValue;
    }
    
  	 /**
	  * Sets to show tick value
	  * @param value
	  */
  	 public void setShowTickValue(boolean value){
		 if(showTickValue != value){
			 AnnPropertyChangedEvent args = new AnnPropertyChangedEvent(this, "ShowTickValue", PropertyChangedStatus.BEFORE,showTickValue, value);
			 onPropertyChanged(args);
			 if(!args.getCancel()){
				 args.setStatus(PropertyChangedStatus.AFTER);
				 showTickValue = value;
				 onPropertyChanged(args);
			 }
		 }
	 }

  	/**
  	 * Defaults are id -24, SMART_ENGLISH, 2 decimals, gauge hidden, tick marks shown, gauge length
  	 * 360 and tick marks length 240.
  	 */
  	public AnnPolyRulerObject(){
  		setId(AnnObject.POLY_RULER_OBJECT_ID);
  		m_unitabbreviations = new HashMap<>();
  		measurementUnit = AnnUnit.SMART_ENGLISH;
  		this.precision = 2;
  		this.showGauge = false;
  		this.showTickMarks = true;
  		this.gaugeLength = new LeadLengthD(360D);
  		this.tickMarksLength = new LeadLengthD(240D);
  		this.tickMarksStroke = this.getStroke() ;
  		
  		// Replaces the empty map created above. Deserialization later writes the stored
  		// abbreviation into this map.
  		m_unitabbreviations = AnnUnitConverter.getUnits();
  		
  		// getInvalidateRect finds the length label by this key, so both places must use the same
  		// string.
  		getLabels().put("RulerLength", new AnnLabel());
		getLabels().get("RulerLength").setOffsetHeight(true);
		
		int ops = AnnFixedStateOperations.LENGTH_VALUE.getValue() | AnnFixedStateOperations.FONT_SIZE.getValue();
		this.setFixedStateOperations(ops);


    }
    
    /**
     * Copies go through the public setters, so property-changed events fire on the clone. The tick
     * marks stroke, tick marks length and gauge length must be non-null, because each is cloned
     * here. The result is null if the base clone is not an AnnPolyRulerObject.
     */
    @Override
    public AnnObject clone()
    {
    	AnnObject obj = super.clone();
    	AnnPolyRulerObject clone = (obj instanceof AnnPolyRulerObject)? (AnnPolyRulerObject)obj : null;
    	if (clone != null)
    	{
    		clone.setTickMarksStroke(this.getTickMarksStroke().clone());
    		clone.setMeasurementUnit(this.getMeasurementUnit());
    		clone.setTickMarksLength(this.getTickMarksLength().clone());
    		clone.setShowTickMarks(this.getShowTickMarks());
    		clone.setShowTickValue(this.getShowTickValue());
    		clone.setGaugeLength(this.getGaugeLength().clone());
    		clone.setShowGauge(this.getShowGauge());
    		clone.setPrecision(this.getPrecision());
    		clone.setCalibrationScale(this.getCalibrationScale());
    		clone.setDpiX(this.m_dpiX);
    		clone.setDpiY(this.m_dpiY);
    		clone.setCustomUnitPerInch(this.m_customunitPerInch);
    		clone.setCustomUnitAbbreviation(m_customunitAbbreviation);
    	}
    	return clone;
    }
    
    @Override
    public boolean hitTest(LeadPointD point, double tolerance) {
    	return super.hitTest(point, tolerance);
    }
    
    @Override
    public boolean getSupportsBorderStyle(){
    	return false;
    }
    
    @Override
    public boolean getSupportsLineEndings(){
    	return false;
    }
   
	/**
	 * Calculate invalidation rectangle taking into account gauge and label
	 * 
	 * @param mapper Container mapper
	 * @return Invalidation rectangle in container coordinates
	 */
    @Override
    public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer renderer){
    	 LeadRectD rect = super.getInvalidateRect(mapper, renderer);
    	 // Gauge and label bounds are added only when the base invalidation rect is non-empty.
    	 if(!rect.isEmpty()){
    		 // Get new bounds
    		 LeadRectD newBounds = mapper.rectFromContainerCoordinates(this.getRenderedObjectBounds(), AnnFixedStateOperations.NONE.getValue());
    		 rect = LeadRectD.unionRects(rect, newBounds);
    		 LeadRectD gaugeRect = LeadRectD.getEmpty();
    		 // Gauge points from every segment are collected into one rect, so the result covers
    		 // the gauge along the whole polyline.
    		 for(int i = 0; i < this.getPoints().size() - 1; i++){
    			 LeadPointD startPoint = this.getPoints().get(i);
    			 LeadPointD endPoint = this.getPoints().get(i + 1);
    			 if(this.getSupportsStroke() && this.getStroke() != null){
    				 LeadPointD[] gp = RulerHelper.getGaugePoints(mapper, startPoint, endPoint, this.getGaugeLength(), this.getFixedStateOperations(), false);
    				 if(gp != null){
	    				 for(int j = 0; j < gp.length; j++){
	    					 // Each gauge point gets a tiny nonzero size so that it adds to the
	    					 // union as a rect.
	    					 gaugeRect = LeadRectD.unionRects(gaugeRect, new LeadRectD(gp[j].getX(), gp[j].getY(), 0.00001d, 0.00001d));
	    				 }
    				 }
    				 if(!gaugeRect.isEmpty()){
    					 // Grows the gauge rect by the mapped stroke thickness plus one on each
    					 // side, so the stroke's full width is covered.
    					 double gaugeWidth = mapper.strokeFromContainerCoordinates(this.getStroke(), this.getFixedStateOperations()).getStrokeThickness().getValue() + 1.0;
    					 gaugeRect.inflate(gaugeWidth, gaugeWidth);
    				 }
    			 }
    		 }
   	  	  
    		 
			 IAnnLabelRenderer labelRenderer = renderer.getLabelRenderer();
					
			 if (this.getLabels().containsKey("RulerLength") && labelRenderer != null){
				 AnnLabel label = this.getLabels().get("RulerLength");
				 if (label != null){
					 // This assumes at least two points. The first segment decides which end of
					 // the ruler the label is anchored to.
					 LeadPointD startPoint = this.getPoints().get(0);
					 LeadPointD endPoint = this.getPoints().get(1);
						 LeadPointD unitVector = Utils.getUnitVector(startPoint, endPoint);
						 LeadPointD newVec = startPoint;
						 // When the first segment points left, the label stays at the first point
						 // and the direction is flipped. Otherwise it sits at the last point.
						 if(unitVector.getX() < 0.0){
							unitVector = Utils.getUnitVector(endPoint, startPoint); 
						 }
						 else{
							 newVec = this.getPoints().get(this.getPoints().size() - 1);
						 }
				
						if (this.getMeasurementUnit() == AnnUnit.PIXEL){
							// Pixel length is reported in the displayed space, so it includes
							// scrolling and zooming.
							double length = mapper.lengthFromContainerCoordinates(this.getRulerLength(mapper.getCalibrationScale()), AnnFixedStateOperations.SCROLLING.getValue() | AnnFixedStateOperations.ZOOMING.getValue());// For bounds we need to take into account scrolling and zooming
							String unitString = getUnitsAbbreviation().get(AnnUnit.PIXEL);
							label.setText(String.format("%1s %2s", Utils.precisionFormat(this.getPrecision(), length) , unitString));
							label.setOriginalPosition(Utils.transformPoint(unitVector, mapper.lengthToContainerCoordinates(label.getFont().getFontHeight()), newVec));
						}
						else{
							// The mapper must be set first, because getRulerLengthAsString reads
							// it through getMapper.
							this.setMapper(mapper);
							label.setText(getRulerLengthAsString(mapper.getCalibrationScale()));
							label.setOriginalPosition(Utils.transformPoint(unitVector, mapper.lengthToContainerCoordinates(label.getFont().getFontHeight()), newVec));
							// Label bounds can be measured only when the renderer has a rendering
							// engine. Without one, the label does not enlarge the rect.
							if (labelRenderer.getRenderingEngine() != null){
								LeadRectD labelRect = labelRenderer.getBounds(mapper, label, this.getFixedStateOperations());
								rect = LeadRectD.unionRects(labelRect, rect);
							}
						}
				 }
			 }
			 rect = LeadRectD.unionRects(gaugeRect, rect);
    	 }
    	 return rect;
    }
    
    /**
     * Element names here must match those read in deserialize. Only the abbreviation for the
     * current measurement unit is written.
     */
    @Override
    public void serialize(AnnSerializeOptions options, Node parent, Document doc){
    	super.serialize(options, parent, doc);
    	 AnnXmlHelper.writeStrokeElement(doc, "TickMarksStroke", parent, tickMarksStroke);
    	 AnnXmlHelper.writeStringElement(doc, "MeasurementUnit", parent, Utils.enumToString(AnnUnit.class, measurementUnit.getValue()));
    	 AnnXmlHelper.writeStringElement(doc, "UnitAbbreviation", parent, m_unitabbreviations.get(measurementUnit));
    	 AnnXmlHelper.writeLengthElement(doc, "TickMarksLength", parent, tickMarksLength);
    	 AnnXmlHelper.writeBooleanElement(doc, "ShowTickMarks", parent, showTickMarks);
    	 AnnXmlHelper.writeBooleanElement(doc, "ShowTickValue", parent, showTickValue);
    	 AnnXmlHelper.writeLengthElement(doc, "GaugeLength", parent, gaugeLength);
    	 AnnXmlHelper.writeBooleanElement(doc, "ShowGauge", parent, showGauge);
    	 AnnXmlHelper.writeNumericElement(doc, "Precision", parent, precision);
    	 AnnXmlHelper.writeNumericElement(doc, "CalibrationScale", parent, _calibrationScale);
    	 AnnXmlHelper.writeNumericElement(doc, "DpiX", parent, m_dpiX);
    	 AnnXmlHelper.writeNumericElement(doc, "DpiY", parent, m_dpiY);
    	 AnnXmlHelper.writeNumericElement(doc, "CustomUnitPerInch", parent,m_customunitPerInch);
    	 AnnXmlHelper.writeStringElement(doc, "CustomUnitAbbreviation", parent, m_customunitAbbreviation);
			
    }
    
    @Override
    public void deserialize(AnnDeserializeOptions options, Node parent, Document doc){
    	// Fields are assigned directly, so no property-changed events fire during loading. A
    	// missing element keeps the current value.
    	super.deserialize(options, parent, doc);
		tickMarksStroke = AnnXmlHelper.readStrokeElement(doc, "TickMarksStroke", parent, tickMarksStroke);
		// The unit must be read before the abbreviation, which is stored under the unit just read.
		measurementUnit = AnnUnit.forValue(Utils.enumParse(AnnUnit.class, AnnXmlHelper.readStringElement(doc, "MeasurementUnit", parent, Utils.enumToString(AnnUnit.class, measurementUnit.getValue()))));
		tickMarksLength = AnnXmlHelper.readLengthElement(doc, "TickMarksLength", parent, tickMarksLength);
		showTickMarks = AnnXmlHelper.readBooleanElement(doc, "ShowTickMarks", parent, showTickMarks);
		showTickValue = AnnXmlHelper.readBooleanElement(doc, "ShowTickValue", parent, showTickValue);
		gaugeLength = AnnXmlHelper.readLengthElement(doc, "GaugeLength", parent, gaugeLength);
		showGauge = AnnXmlHelper.readBooleanElement(doc, "ShowGauge", parent, showGauge);
		// The numeric value is truncated to an int.
		precision = (int)AnnXmlHelper.readNumericElement(doc, "Precision", parent, precision);
		m_unitabbreviations.put(measurementUnit, AnnXmlHelper.readStringElement(doc, "UnitAbbreviation", parent, m_unitabbreviations.get(measurementUnit)));
		_calibrationScale = AnnXmlHelper.readNumericElement(doc, "CalibrationScale", parent, _calibrationScale);
		m_dpiX = AnnXmlHelper.readNumericElement(doc, "DpiX", parent, m_dpiX);
		m_dpiY = AnnXmlHelper.readNumericElement(doc, "DpiY", parent, m_dpiY);
		m_customunitPerInch = AnnXmlHelper.readNumericElement(doc, "CustomUnitPerInch", parent, m_customunitPerInch);
		m_customunitAbbreviation = AnnXmlHelper.readStringElement(doc, "CustomUnitAbbreviation", parent, m_customunitAbbreviation);
			
    }
    
}
