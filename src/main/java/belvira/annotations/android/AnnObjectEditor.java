/*
 * Builds an ordered table of editable properties for one annotation object and writes each edit
 * back to that object. The constructor checks the object's capabilities, concrete type and type
 * id. For each setting that applies, it registers an AnnPropertyInfo that holds the current value,
 * a group, a label and an editor class, and usually a change listener. Each listener is an
 * anonymous instance in a final field. It re-checks the object's type, converts the new value
 * (often by looking up the chosen display key in that property's values map) and calls the
 * matching setter. Callers read and edit the table through getProperties, and every listener
 * targets the one object passed to the constructor.
 */
package belvira.annotations.android;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import belvira.LeadLengthD;
import belvira.annotations.engine.AnnAngularUnit;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnCurveObject;
import belvira.annotations.engine.AnnEncryptObject;
import belvira.annotations.engine.AnnHiliteObject;
import belvira.annotations.engine.AnnHorizontalAlignment;
import belvira.annotations.engine.AnnHotspotObject;
import belvira.annotations.engine.AnnMedia;
import belvira.annotations.engine.AnnMediaObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnPointObject;
import belvira.annotations.engine.AnnPolyRulerObject;
import belvira.annotations.engine.AnnProtractorObject;
import belvira.annotations.engine.AnnRubberStampObject;
import belvira.annotations.engine.AnnRubberStampType;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStampObject;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.AnnTextPointerObject;
import belvira.annotations.engine.AnnTextRollupObject;
import belvira.annotations.engine.AnnUnit;
import belvira.annotations.engine.AnnVerticalAlignment;
import belvira.annotations.engine.Utils;

/**
 * Java runs instance field initializers, including every listener field declared below the
 * constructor, before the constructor body. So each listener the constructor registers is already
 * non-null when it is added.
 */
public class AnnObjectEditor {

    /**
     * Keyed by fixed names such as "Fill" or "Precision". LinkedHashMap keeps insertion order, so
     * properties come out in the order the constructor adds them: Fill, Stroke, Font and Hyperlink
     * first, then the type-specific groups. Several listeners read entries back by these same
     * keys, so a renamed key must also be renamed in its listener.
     */
    private Map<String, AnnPropertyInfo> mProperties = new LinkedHashMap<>();
    /**
     * The only target of every listener. It is assigned once, in the constructor, and never
     * reassigned in this class.
     */
    private AnnObject mAnnObject;

    /**
     * Returns the map itself rather than a copy, so entries a caller changes are what the
     * listeners' lookups later see.
     */
    public Map<String, AnnPropertyInfo> getProperties() {
        return mProperties;
    }

    /**
     * annObject must be non-null, because getSupportsFill is called on it before any check.
     */
    public AnnObjectEditor(AnnObject annObject) {
        mAnnObject = annObject;
        // Hotspot objects get neither Fill nor Stroke, even when they report support for them.
        if( annObject.getSupportsFill() && !(annObject instanceof AnnHotspotObject)) {
            AnnHiliteObject annHiliteObject = annObject instanceof AnnHiliteObject ? (AnnHiliteObject)annObject : null;
            // A highlight object shows a solid brush made from its hilite color instead of
            // getFill. This matches the Fill listener, which writes highlight objects back through
            // setHiliteColor.
            AnnBrush x = annHiliteObject != null ? new AnnSolidColorBrush(annHiliteObject.getHiliteColor()) : annObject.getFill();
            AnnPropertyInfo fillPropertyInfo = new AnnPropertyInfo("Fill", false, x, "Fill", "Fill the object", "", annObject.getSupportsFill(), AnnSolidColorBrushEditor.class);
            fillPropertyInfo.addValueChangedListener(mFillPropertyInfoValueChanged);
            mProperties.put("Fill", fillPropertyInfo);
        }
        if(annObject.getSupportsStroke() && !(annObject instanceof AnnHotspotObject)) {
            AnnPropertyInfo strokePropertyInfo = new AnnPropertyInfo("Stroke", false, annObject.getStroke(), "Stroke", "Stroke the object", "", annObject.getSupportsStroke(), AnnStrokeEditor.class);
            strokePropertyInfo.addValueChangedListener(mStrokePropertyInfoValueChanged);
            mProperties.put("Stroke", strokePropertyInfo);
        }
        if(annObject.getSupportsFont()) {
            AnnPropertyInfo fontPropertyInfo = new AnnPropertyInfo("", false, annObject.getFont(),"Font", "Select Font", "", annObject.getSupportsFont(), AnnFontEditor.class);
            mProperties.put("Font", fontPropertyInfo);
        }
        // Hyperlink is added for every object, with no capability test.
        AnnPropertyInfo hyperLinkPropertyInfo = new AnnPropertyInfo("", false, annObject.getHyperlink(), "Hyperlink", "Hyperlink", "Hyperlink", true, AnnStringEditor.class);
        hyperLinkPropertyInfo.addValueChangedListener(mHyperlinkValueChanged);
        mProperties.put("Hyperlink", hyperLinkPropertyInfo);
        if(annObject instanceof AnnCurveObject){
            AnnCurveObject annCurveObject = (AnnCurveObject)annObject;
            // Tension is a Double edited with AnnDoubleEditor, and its listener casts newValue to
            // Double.
            AnnPropertyInfo tensionPropertyInfo = new AnnPropertyInfo("", false, annCurveObject.getTension(), "Curve", "Tension", "Tension", true, AnnDoubleEditor.class);
            tensionPropertyInfo.addValueChangedListener(mTensionInfoValueChanged);
            mProperties.put("Tension", tensionPropertyInfo);
        }
        
        if(annObject instanceof AnnPolyRulerObject){
            AnnPolyRulerObject annPolyRulerObject = (AnnPolyRulerObject)annObject;
            AnnPropertyInfo ShowGaugePropertyInfo = new AnnPropertyInfo("", false, annPolyRulerObject.getShowGauge(), "Ruler", "ShowGauge", "Show Gauge", true, AnnBooleanEditor.class);
            // Boolean choices map the display keys "True" and "False" to Boolean values. The same
            // pair is reused for every boolean choice below.
            ShowGaugePropertyInfo.getValues().put("True", true);
            ShowGaugePropertyInfo.getValues().put("False", false);
            ShowGaugePropertyInfo.addValueChangedListener(mShowGaugeValueChanged);
            mProperties.put("ShowGauge", ShowGaugePropertyInfo);

            AnnPropertyInfo GaugeLengthPropertyInfo = new AnnPropertyInfo("GaugeLength", false, annPolyRulerObject.getGaugeLength(), "Ruler", "GaugeLength", "Gauge Length", true, AnnLengthEditor.class);
            mProperties.put("GaugeLength", GaugeLengthPropertyInfo);

            AnnPropertyInfo TickMarksLengthPropertyInfo = new AnnPropertyInfo("TickMarksLength", false, annPolyRulerObject.getTickMarksLength(), "Ruler", "TickMarksLength", "TickMarks Length", true, AnnLengthEditor.class);
            mProperties.put("TickMarksLength", TickMarksLengthPropertyInfo);

            // The current unit is shown as the string from Utils.enumToString. fillEnumValue then
            // adds the selectable display names, each mapped to a constant name, which the
            // listener turns back into an AnnUnit.
            String strMeasureUnit = Utils.enumToString(AnnUnit.class, annPolyRulerObject.getMeasurementUnit().getValue());
            AnnPropertyInfo MeasurementUnitPropertyInfo = new AnnPropertyInfo("", false, strMeasureUnit, "Ruler", "MeasurementUnit", "Measurement Unit", true, AnnStringEditor.class);
            MeasurementUnitPropertyInfo.addValueChangedListener(mMeasurementUnitInfoValueChanged);
            // The listener is added before the values are filled. It only reads the values map
            // when a change fires, so this order does not matter.
            fillEnumValue(MeasurementUnitPropertyInfo, AnnUnit.class);
            mProperties.put("MeasurementUnit", MeasurementUnitPropertyInfo);

            // Precision is offered as string keys "0" to "6", each mapped to its Integer, and the
            // current value is shown as its decimal string. Choosing "4" makes the listener look
            // up 4 and call setPrecision(4).
            AnnPropertyInfo PrecisionPropertyInfo = new AnnPropertyInfo("", false, new Integer(annPolyRulerObject.getPrecision()).toString(), "Ruler", "Precision", "Precision", true, AnnStringEditor.class);
            PrecisionPropertyInfo.getValues().put("0", 0);
            PrecisionPropertyInfo.getValues().put("1", 1);
            PrecisionPropertyInfo.getValues().put("2", 2);
            PrecisionPropertyInfo.getValues().put("3", 3);
            PrecisionPropertyInfo.getValues().put("4", 4);
            PrecisionPropertyInfo.getValues().put("5", 5);
            PrecisionPropertyInfo.getValues().put("6", 6);
            PrecisionPropertyInfo.addValueChangedListener(mPrecisionInfoValueChanged);
            mProperties.put("Precision", PrecisionPropertyInfo);

            AnnPropertyInfo showTickMarksPropertyInfo = new AnnPropertyInfo("", false, annPolyRulerObject.getShowTickMarks(), "Ruler", "ShowTickMarks", "Show Tick Marks", true, AnnBooleanEditor.class);
            showTickMarksPropertyInfo.getValues().put("True", true);
            showTickMarksPropertyInfo.getValues().put("False", false);
            showTickMarksPropertyInfo.addValueChangedListener(mShowTickMarksInfoValueChanged);
            mProperties.put("ShowTickMarks", showTickMarksPropertyInfo);
        }

        if(annObject instanceof AnnProtractorObject){
            AnnProtractorObject annProtractorObject = (AnnProtractorObject)annObject;
            // Acute is stored and edited as a string, not with the boolean editor. The listener
            // turns the chosen key into a Boolean through the values map filled here.
            AnnPropertyInfo acutePropertyInfo = new AnnPropertyInfo("", false, new Boolean(annProtractorObject.getAcute()).toString(), "Protractor", "Acute", "Acute", true, AnnStringEditor.class);
            acutePropertyInfo.getValues().put("True", true);
            acutePropertyInfo.getValues().put("False", false);
            acutePropertyInfo.addValueChangedListener(mAcuteInfoValueChanged);
            mProperties.put("Acute", acutePropertyInfo);

            // This follows the same "0" to "6" scheme as ruler Precision, but under the key
            // "AnglePrecision", which its listener uses for the lookup.
            AnnPropertyInfo anglePrecisionPropertyInfo = new AnnPropertyInfo("", false, new Integer(annProtractorObject.getAnglePrecision()).toString(), "Protractor", "Angle Precision", "Precision", true, AnnStringEditor.class);
            anglePrecisionPropertyInfo.getValues().put("0", 0);
            anglePrecisionPropertyInfo.getValues().put("1", 1);
            anglePrecisionPropertyInfo.getValues().put("2", 2);
            anglePrecisionPropertyInfo.getValues().put("3", 3);
            anglePrecisionPropertyInfo.getValues().put("4", 4);
            anglePrecisionPropertyInfo.getValues().put("5", 5);
            anglePrecisionPropertyInfo.getValues().put("6", 6);
            anglePrecisionPropertyInfo.addValueChangedListener(mAnglePrecisionInfoValueChanged);
            mProperties.put("AnglePrecision", anglePrecisionPropertyInfo);

            String strAngularUnit = Utils.enumToString(AnnAngularUnit.class, annProtractorObject.getAngularUnit().getValue());
            AnnPropertyInfo angularUnitPropertyInfo = new AnnPropertyInfo("", false, strAngularUnit, "Protractor", "AngularUnit", "Angular Unit", true, AnnStringEditor.class);
            angularUnitPropertyInfo.addValueChangedListener(mAngularUnitInfoValueChanged);
            fillEnumValue(angularUnitPropertyInfo, AnnAngularUnit.class);
            mProperties.put("AngularUnit", angularUnitPropertyInfo);
        }

        if(annObject instanceof AnnRubberStampObject){
            AnnRubberStampObject annRubberStampObject = (AnnRubberStampObject)annObject;
            String strRubberStampType = Utils.enumToString(AnnRubberStampType.class, annRubberStampObject.getRubberStampType().getValue());
            // "Stamp" is removed so the shown value has the same form as the display keys
            // fillEnumValue builds, which also drop "Stamp". String.replace removes every
            // occurrence, not only the leading one.
            if(strRubberStampType.startsWith("Stamp")){
                strRubberStampType = strRubberStampType.replace("Stamp", "");
            }
            AnnPropertyInfo rubberStampType = new AnnPropertyInfo("", false, strRubberStampType, "Rubber Stamp", "RubberStampType", "Rubber Stamp Type", true, AnnStringEditor.class);
            // The values map the selected display name back to a constant name.
            // mRubberStampTypeInfoValueChanged passes that name to AnnRubberStampType.valueOf.
            fillEnumValue(rubberStampType, AnnRubberStampType.class);
            rubberStampType.addValueChangedListener(mRubberStampTypeInfoValueChanged);
            mProperties.put("RubberStampType", rubberStampType);
        }

        if(annObject instanceof AnnTextObject){
            AnnTextObject annTextObject = (AnnTextObject)annObject;

            AnnPropertyInfo TextBackgroundInfo = new AnnPropertyInfo("", false, annTextObject.getTextBackground(), "Text", "TextBackground", "Background", true, AnnSolidColorBrushEditor.class);
            mProperties.put("TextBackground", TextBackgroundInfo);
            
            AnnPropertyInfo TextForegroundInfo = new AnnPropertyInfo("", false, annTextObject.getTextForeground(), "Text", "TextForeground", "Foreground", true, AnnSolidColorBrushEditor.class);
            mProperties.put("TextForeground", TextForegroundInfo);
            
            // The key "Text" holds the object's text, and its listener writes it back with
            // setText.
            AnnPropertyInfo AcuteInfo = new AnnPropertyInfo("", false, annTextObject.getText(), "Text", "Acute", "Text", true, AnnStringEditor.class);
            AcuteInfo.addValueChangedListener(mTextValueChanged);
            mProperties.put("Text", AcuteInfo);
            
            String strVerticalAlignment = Utils.enumToString(AnnVerticalAlignment.class, annTextObject.getVerticalAlignment().getValue());
            AnnPropertyInfo VerticalAlignmentInfo = new AnnPropertyInfo("", false, strVerticalAlignment, "Text", "VerticalAlignment", "Vertical Alignment", true, AnnStringEditor.class);
            VerticalAlignmentInfo.addValueChangedListener(mVerticalAlignmentValueChanged);
            fillEnumValue(VerticalAlignmentInfo, AnnVerticalAlignment.class);
            mProperties.put("VerticalAlignment", VerticalAlignmentInfo);
            
            String strHorizontalAlignment = Utils.enumToString(AnnHorizontalAlignment.class, annTextObject.getHorizontalAlignment().getValue());
            AnnPropertyInfo HorizontalAlignmentInfo = new AnnPropertyInfo("", false, strHorizontalAlignment, "Text", "HorizontalAlignment", "Horizontal Alignment", true, AnnStringEditor.class);
            HorizontalAlignmentInfo.addValueChangedListener(mHorizontalAlignmentValueChanged);
            fillEnumValue(HorizontalAlignmentInfo, AnnHorizontalAlignment.class);
            mProperties.put("HorizontalAlignment", HorizontalAlignmentInfo);
            
            AnnPropertyInfo WordWrapInfo = new AnnPropertyInfo("", false, annTextObject.getWordWrap(), "Text", "Word Wrap", "Word Wrap", true, AnnBooleanEditor.class);
            WordWrapInfo.getValues().put("True", true);
            WordWrapInfo.getValues().put("False", false);
            mProperties.put("WordWrap", WordWrapInfo);
            // The listener is attached after the entry is put. The map holds this same instance,
            // so it still receives changes.
            WordWrapInfo.addValueChangedListener(mWordWrapInfoValueChanged);
        }

        if(annObject instanceof AnnTextPointerObject){
            AnnTextPointerObject annTextPointerObject = (AnnTextPointerObject)annObject;
            AnnPropertyInfo fixedPointerInfo = new AnnPropertyInfo("", false, annTextPointerObject.getFixedPointer(), "Text Pointer", "FixedPointer", "Fixed", true, AnnBooleanEditor.class);
            fixedPointerInfo.addValueChangedListener(mFixedPointerInfoValueChanged);
            fixedPointerInfo.getValues().put("True", true);
            fixedPointerInfo.getValues().put("False", false);
            mProperties.put("FixedPointer", fixedPointerInfo);
        }
        
        if(annObject instanceof AnnPointObject) {
            AnnPointObject annPointObject = (AnnPointObject)annObject;
            AnnPropertyInfo ShowPictureInfo = new AnnPropertyInfo("", false, annPointObject.getShowPicture(), "Point", "ShowPicture", "Show Picture", true, AnnBooleanEditor.class);
            ShowPictureInfo.getValues().put("True", true);
            ShowPictureInfo.getValues().put("False", false);
            ShowPictureInfo.addValueChangedListener(mShowPictureInfoValueChanged);
            mProperties.put("ShowPicture", ShowPictureInfo);
        }

        // object type ids of the media objects
        if(annObject.getId() == AnnObject.MEDIA_OBJECT_ID || annObject.getId() == AnnObject.AUDIO_OBJECT_ID) {
            AnnMediaObject annMediaObject = (AnnMediaObject)annObject;

            AnnPropertyInfo MediaInfo = new AnnPropertyInfo("", false, annMediaObject.getMedia(), "Media", "Media", "Source", true, AnnMediaEditor.class);
            MediaInfo.addValueChangedListener(mMedia_ValueChanged);
            mProperties.put("Media", MediaInfo);

        }

        // object type id of the encrypt object
        if(annObject.getId() == AnnObject.ENCRYPT_OBJECT_ID) {
            // Here an id match is combined with an instanceof guard. An object with the encrypt id
            // that is not an AnnEncryptObject simply gets no encrypt properties.
            AnnEncryptObject annEncryptObject = annObject instanceof AnnEncryptObject ? (AnnEncryptObject)annObject : null;
            
            if(annEncryptObject != null) {
                AnnPropertyInfo KeyInfo = new AnnPropertyInfo("", false, annEncryptObject.getKey(), "Encrypt", "", "Key", true, AnnIntegerEditor.class);
                KeyInfo.addValueChangedListener(mEncryptKey_ValueChanged);
                mProperties.put("Key", KeyInfo);

                // The Encryptor choice is offered only while the object is not yet encrypted. Key
                // is offered in both states.
                if(!annEncryptObject.isEncrypted()) {
                    AnnPropertyInfo EncryptInfo = new AnnPropertyInfo("", false, annEncryptObject.getEncryptor(), "Encrypt", "", "Encryptor", true, AnnBooleanEditor.class);
                    EncryptInfo.getValues().put("True", true);
                    EncryptInfo.getValues().put("False", false);
                    EncryptInfo.addValueChangedListener(mEncryptor_ValueChanged);
                    mProperties.put("Encryptor", EncryptInfo);
                }
            }
        }

        if(annObject instanceof AnnStampObject) {
            AnnStampObject annStampObject =  (AnnStampObject)annObject;
            AnnPicture annPicture = annStampObject.getPicture();

            // The picture returned by getPicture is stored as the initial value, and the listener
            // writes back whatever AnnPicture the editor supplies.
            AnnPropertyInfo picture = new AnnPropertyInfo("", false, annPicture, "Picture", "", "Picture", true, AnnPictureEditor.class);
            picture.addValueChangedListener(mStampPicture_ValueChanged);
            mProperties.put("Picture", picture);
        }
        
        if(annObject instanceof AnnTextRollupObject) {
            AnnTextRollupObject annTextRollupObject =  (AnnTextRollupObject)annObject;

            // Expanded is a plain Boolean choice. Its listener applies newValue directly and does
            // not look it up in the values map.
            AnnPropertyInfo Expanded = new AnnPropertyInfo("", false, annTextRollupObject.getExpanded(), "TextRollup", "Expanded", "Expanded", true, AnnBooleanEditor.class);
            Expanded.getValues().put("True", true);
            Expanded.getValues().put("False", false);
            Expanded.addValueChangedListener(mExpanded_ValueChanged);
            mProperties.put("Expanded", Expanded);
        }
    }

    /**
     * Adds one display-name-to-constant-name entry per constant of enumClass, in declaration
     * order. Each string form is split on underscores, and each segment is re-cased to an initial
     * capital followed by lowercase. For example, "TOP_LEFT" becomes "TopLeft" and is stored as
     * "TopLeft" -> "TOP_LEFT". Every segment must be non-empty: a leading underscore or two
     * adjacent underscores make substring(0, 1) throw StringIndexOutOfBoundsException. If two
     * constants produce the same display name, only the later mapping remains.
     */
    private final void  fillEnumValue(AnnPropertyInfo pInfo, Class<?> enumClass) {
        for (Object val:Arrays.asList(enumClass.getEnumConstants())) {
            String str = val.toString();
            String[] strArray = str.split("_");
            str = "";
            for (String segment : strArray) {
                str += segment.substring(0, 1).toUpperCase() + segment.substring(1).toLowerCase();
            }
            // This runs for every enum filled here, not only stamp types, so a display name
            // "StampXyz" becomes "Xyz".
            if(str.startsWith("Stamp")){
                str = str.replace("Stamp", "");
            }
            // The stored value is the constant's string form, not the constant itself. Listeners
            // cast it to String and pass it to valueOf.
            pInfo.getValues().put(str, val.toString());
        }
    }

    private final AnnEditorValueChangedListener mHyperlinkValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            // A null newValue is passed through to setHyperlink unchanged.
            if(mAnnObject != null)
                mAnnObject.setHyperlink((String)newValue);
        }
    };

    private final AnnEditorValueChangedListener mShowPictureInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            // Most listeners follow this pattern: cast the object when its type matches, otherwise
            // use null, and do nothing when it is null. The listener is then harmless if the type
            // ever differs, but newValue must still be a Boolean here.
            AnnPointObject annPointObject = (AnnPointObject)(mAnnObject instanceof AnnPointObject ? mAnnObject : null);
            if(annPointObject != null)
                annPointObject.setShowPicture((Boolean)newValue);
        }
    };

    private final AnnEditorValueChangedListener mFillPropertyInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            // A null selection is ignored. A non-null newValue must be a color String, and it
            // becomes either the hilite color or a new solid fill brush.
            if(newValue == null || mAnnObject == null)
                return;
            AnnHiliteObject annHiliteObject = (AnnHiliteObject)(mAnnObject instanceof AnnHiliteObject ? mAnnObject : null);
            if(annHiliteObject != null)
                annHiliteObject.setHiliteColor((String)newValue);
            else
                mAnnObject.setFill(new AnnSolidColorBrush((String)newValue));
        }
    };

    private final AnnEditorValueChangedListener mStrokePropertyInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            // This only affects poly rulers; for other objects a stroke change does nothing here.
            // It reads the Stroke entry's current value, not newValue, casts it to a color String
            // and sets a tick-mark stroke of that color with width 1.
            AnnPolyRulerObject annPolyRulerObject = (AnnPolyRulerObject)(mAnnObject instanceof AnnPolyRulerObject ? mAnnObject : null);
            if(annPolyRulerObject != null) {
                String strColor = (String) getProperties().get("Stroke").getValue();
                annPolyRulerObject.setTickMarksStroke(new AnnStroke(new AnnSolidColorBrush(strColor), new LeadLengthD(1)));
            }
        }
    };

    private final AnnEditorValueChangedListener mRubberStampTypeInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnRubberStampObject annRubberStampObject = (AnnRubberStampObject)(mAnnObject instanceof AnnRubberStampObject ? mAnnObject : null);
            if(annRubberStampObject != null) {
                // newValue is a display key such as "Xyz". The lookup gives the constant name that
                // fillEnumValue stored. A key missing from the map yields null, and toString then
                // throws NullPointerException.
                String strRubberStampType = getProperties().get("RubberStampType").getValues().get((String)newValue).toString();
                annRubberStampObject.setRubberStampType(AnnRubberStampType.valueOf(strRubberStampType));
            }
        }
    };

    private final AnnEditorValueChangedListener mAcuteInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnProtractorObject annProtractorObject = (AnnProtractorObject)(mAnnObject instanceof AnnProtractorObject ? mAnnObject : null);
            if(annProtractorObject != null) {
                // The lookup turns "True" or "False" into a Boolean. Any other key yields null,
                // and unboxing it throws NullPointerException.
                boolean value = (Boolean) getProperties().get("Acute").getValues().get((String)newValue);
                annProtractorObject.setAcute(value);
            }
        }
    };

    private final AnnEditorValueChangedListener mWordWrapInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            // newValue must be a Boolean. Its values map is only used to list the choices.
            AnnTextObject annTextObject = (AnnTextObject)(mAnnObject instanceof AnnTextObject ? mAnnObject : null);
            if(annTextObject != null)
                annTextObject.setWordWrap((Boolean)newValue);
        }
    };

    private final AnnEditorValueChangedListener mFixedPointerInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            // Applies the Boolean directly to setFixedPointer.
            AnnTextPointerObject annTextPointerObject = (AnnTextPointerObject)(mAnnObject instanceof AnnTextPointerObject ? mAnnObject : null);
            if(annTextPointerObject != null)
                annTextPointerObject.setFixedPointer((Boolean)newValue);
        }
    };

    private AnnEditorValueChangedListener mAnglePrecisionInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnProtractorObject annProtractorObject = (AnnProtractorObject)(mAnnObject instanceof AnnProtractorObject ? mAnnObject : null) ;
            if(annProtractorObject != null) {
                // This uses the same mapping as ruler precision: choosing "2" yields Integer 2 and
                // setAnglePrecision(2). A key outside "0" to "6" yields null, and unboxing it
                // throws NullPointerException.
                int value = (Integer) getProperties().get("AnglePrecision").getValues().get((String)newValue);
                annProtractorObject.setAnglePrecision(value);
            }
        }
    };

    private final AnnEditorValueChangedListener mPrecisionInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnPolyRulerObject annPolyRulerObject = (AnnPolyRulerObject)(mAnnObject instanceof AnnPolyRulerObject ? mAnnObject : null) ;
            if(annPolyRulerObject != null) {
                // For example, newValue "6" maps to 6. The lookup uses the "Precision" entry, not
                // "AnglePrecision".
                int value = (Integer) getProperties().get("Precision").getValues().get((String)newValue);
                annPolyRulerObject.setPrecision(value);
            }
        }
    };

    private final AnnEditorValueChangedListener mAngularUnitInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnProtractorObject annProtractorObject = (AnnProtractorObject)(mAnnObject instanceof AnnProtractorObject ? mAnnObject : null);
            if(annProtractorObject != null) {
                // The display key maps to a constant name. Enum.valueOf throws
                // NullPointerException for a null name and IllegalArgumentException for a name the
                // enum lacks.
                String angularUnit = (String)getProperties().get("AngularUnit").getValues().get((String)newValue);
                annProtractorObject.setAngularUnit(AnnAngularUnit.valueOf(angularUnit));
            }
        }
    };

    private final AnnEditorValueChangedListener mShowTickMarksInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnPolyRulerObject annPolyRulerObject = (AnnPolyRulerObject)(mAnnObject instanceof AnnPolyRulerObject ? mAnnObject : null) ;
            if(annPolyRulerObject != null) {
                // newValue must be a Boolean and is applied as given.
                annPolyRulerObject.setShowTickMarks((Boolean)newValue);
            }
        }
    };

    private final AnnEditorValueChangedListener mMeasurementUnitInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnPolyRulerObject annPolyRulerObject = (AnnPolyRulerObject)(mAnnObject instanceof AnnPolyRulerObject ? mAnnObject : null) ;
            if(annPolyRulerObject != null) {
                // A missing key gives a null strUnit, and AnnUnit.valueOf then throws
                // NullPointerException.
                String strUnit = (String) getProperties().get("MeasurementUnit").getValues().get((String)newValue);
                AnnUnit unit = AnnUnit.valueOf(strUnit);
                annPolyRulerObject.setMeasurementUnit(unit);
            }
        }
    };

    private final AnnEditorValueChangedListener mShowGaugeValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnPolyRulerObject annPolyRulerObject = (AnnPolyRulerObject)(mAnnObject instanceof AnnPolyRulerObject ? mAnnObject : null);
            // newValue must be a Boolean.
            if(annPolyRulerObject != null)
                annPolyRulerObject.setShowGauge((Boolean)newValue);
        }
    };

    private final AnnEditorValueChangedListener mTensionInfoValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnCurveObject annCurveObject = (AnnCurveObject)(mAnnObject instanceof AnnCurveObject ? mAnnObject : null);
            // newValue is cast to Double before the type check, so a value of any other type
            // throws ClassCastException whatever the object is.
            double value = (Double)newValue;
            if(annCurveObject != null)
                 annCurveObject.setTension(value);
            else{
                annCurveObject = (AnnCurveObject)(mAnnObject instanceof AnnCurveObject ? mAnnObject : null);
                if(annCurveObject != null)
                    annCurveObject.setTension(value);
            }
        }
    };

    private final AnnEditorValueChangedListener mHorizontalAlignmentValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnTextObject annTextObject = (AnnTextObject)(mAnnObject instanceof AnnTextObject ? mAnnObject : null);
            if(annTextObject != null) {
                // The chosen display name is turned back into a constant name through this entry's
                // values map, then into the enum with valueOf.
                String strHorizontalAlignment = (String) getProperties().get("HorizontalAlignment").getValues().get((String)newValue);
                AnnHorizontalAlignment horizontalAlignment = AnnHorizontalAlignment.valueOf(strHorizontalAlignment);
                annTextObject.setHorizontalAlignment(horizontalAlignment);
            }
        }
    };

    private final AnnEditorValueChangedListener mVerticalAlignmentValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnTextObject annTextObject = (AnnTextObject)(mAnnObject instanceof AnnTextObject ? mAnnObject : null);
            if(annTextObject != null) {
                // This mirrors the horizontal case, using the "VerticalAlignment" entry.
                String strVerticalAlignment = (String) getProperties().get("VerticalAlignment").getValues().get((String)newValue);
                AnnVerticalAlignment verticalAlignment = AnnVerticalAlignment.valueOf(strVerticalAlignment);
                annTextObject.setVerticalAlignment(verticalAlignment);
            }
        }
    };

    private final AnnEditorValueChangedListener mTextValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnTextObject annTextObject = (AnnTextObject)(mAnnObject instanceof AnnTextObject ? mAnnObject : null);
            // There is no null guard here. This listener is registered only inside the
            // AnnTextObject branch, so for this instance the cast result is non-null.
            annTextObject.setText((String)newValue);
        }
    };

    private final AnnEditorValueChangedListener mMedia_ValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            // The id-based registration casts to AnnMediaObject, so this guard passes for every
            // object that received the Media entry.
            AnnMediaObject annMediaObject = (AnnMediaObject)(mAnnObject instanceof AnnMediaObject ? mAnnObject : null);
            if(annMediaObject != null)
                annMediaObject.setMedia((AnnMedia)newValue);
        }
    };

    private final AnnEditorValueChangedListener mEncryptKey_ValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnEncryptObject annEncryptObject = (AnnEncryptObject)(mAnnObject instanceof AnnEncryptObject ? mAnnObject : null);
            // This listener is registered only after the constructor confirmed an
            // AnnEncryptObject, so the cast result is non-null for this instance. newValue must be
            // an Integer.
            annEncryptObject.setKey((Integer)newValue);
        }
    };

    private final AnnEditorValueChangedListener mStampPicture_ValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnStampObject annStampObject = (AnnStampObject)(mAnnObject instanceof AnnStampObject ? mAnnObject : null);
            // This listener is registered only inside the AnnStampObject branch, so the object is
            // always a stamp object here.
            annStampObject.setPicture((AnnPicture)newValue);
        }
    };

    private final AnnEditorValueChangedListener mEncryptor_ValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnEncryptObject annEncryptObject = (AnnEncryptObject)(mAnnObject instanceof AnnEncryptObject ? mAnnObject : null);
            // The Encryptor entry exists only if the object was unencrypted when the editor was
            // built. The listener itself does not check isEncrypted.
            if(annEncryptObject != null)
                annEncryptObject.setEncryptor((Boolean)newValue);
        }
    };

    private final AnnEditorValueChangedListener mExpanded_ValueChanged = new AnnEditorValueChangedListener() {
        @Override
        public void onValueChanged(Object oldValue, Object newValue) {
            AnnTextRollupObject annTextRollupObject = (AnnTextRollupObject)(mAnnObject instanceof AnnTextRollupObject ? mAnnObject : null);
            // newValue must be a Boolean and is passed straight to setExpanded.
            if(annTextRollupObject != null)
                annTextRollupObject.setExpanded((Boolean)newValue);
        }
    };
}
