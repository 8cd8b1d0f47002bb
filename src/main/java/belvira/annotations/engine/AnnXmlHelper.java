/*
 * Converts annotation model values to and from DOM elements through static write and read pairs
 * that share one layout. Each writer creates an element named by tagName under parentNode. Each
 * reader finds the first direct child of that name through getFirstMatchingChild and falls back to
 * a caller default when it is missing. Scalars all pass through writeStringElement and
 * readStringElement, which store one text node per element; composite readers such as stroke,
 * brush, label and reviews are built from those scalar calls. No state is kept between calls:
 * toXml serializes a finished Document and createEmptyDocumentWithRoot parses one from text.
 */
package belvira.annotations.engine;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadSizeD;
import belvira.RasterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Holds only static members and constants. The Document is passed into every call so that new
 * elements are created by the document that will own them; DOM rejects appending a node created by
 * a different document.
 */
public final class AnnXmlHelper {
   // === constants
   public static final String ANN_CONTAINER_TYPE = "Container";
   /**
    * Several names in this block share one string, such as ANN_CONTAINER_SIZE and SIZE ("Size") or
    * ANN_CONTAINER_OFFSET and OFFSET ("Offset"). Readers match by name among direct children, so
    * under one parent such constants address the same element.
    */
   public static final String ANN_ANNOTATIONS_TYPE = "Annotations";
   public static final String ANN_CONTAINER_PAGE_NUMBER_TYPE = "PageNumber";
   public static final String ANN_CONTAINER_SIZE = "Size";
   public static final String ANN_CONTAINER_OFFSET = "Offset";
   public static final String ANN_CHILDREN_TYPE = "Objects";
   public static final String ANN_CONTAINER_USER_DATA = "UserData";

   public static final String ANN_OBJECT_TYPE = "Object";

   public static final String ANN_LABELS_TYPE = "Labels";
   public static final String ANN_LABEL_TYPE = "Label";

   public static final String ANN_STROKE_TYPE = "Stroke";
   public static final String ANN_THICKNESS_TYPE = "Thickness";
   public static final String ANN_SELECTION_STROKE_TYPE = "SelectionStroke";

   public static final String ANN_SOLID_COLOR_BRUSH_TYPE = "SolidColorBrush";
   public static final String ANN_HATCH_BRUSH_TYPE = "AnnHatchBrush";
   public static final String ANN_LINEAR_GRADIENT_BRUSH = "AnnLinearGradientBrush";
   public static final String ANN_HATCH_STYLE = "AnnHatchStyle";
   public static final String ANN_GRADIENT_STOP = "AnnGradientStop";

   public static final String ANN_LAYERS = "Layers";
   public static final String ANN_LAYER  = "Layer";
   public static final String ANN_LAYER_ID = "Id";
   public static final String ANN_LAYER_NAME = "Name";
   public static final String ANN_OBJECT_LAYER_ID = "LayerId";

   public static final String ANN_VERSION_TYPE = "Version";
   public static final String ANN_CALIBRATION_SCALE = "CalibrationScale";

   public static final String LEAD_POINTS_TYPE = "Points";
   public static final String LEAD_POINT_TYPE = "Point";

   public static final String MEDIA = "Media";
   public static final String MEDIA_SOURCE1 = "Source1";
   public static final String MEDIA_TYPE1 = "MediaType1";
   public static final String MEDIA_SOURCE2 = "Source2";
   public static final String MEDIA_TYPE2 = "MediaType2";
   public static final String MEDIA_SOURCE3 = "Source3";
   public static final String MEDIA_TYPE3 = "MediaType3";

   public static final String METADATA = "Metadata";

   public static final String ENCRYPTOR = "Encryptor";
   public static final String PASSWORD = "Password";

   public static final String DICTIONARY_ITEM = "Item";
   public static final String DICTIONARY_KEY = "Key";
   public static final String DICTIONARY_VALUE = "Value";
   /**
    * DICTIONARY_KEY, KEY and LABEL_KEY all equal "Key"; readLabelsElement and addItemEntry each
    * look it up only inside their own item element.
    */
   public static final String KEY = "Key";

   public static final String REVIEWS = "Reviews";
   public static final String REVIEW_ITEM = "Review";
   public static final String REVIEW_AUTHOR_ITEM = "Author";
   public static final String REVIEW_DATE_ITEM = "Date";
   public static final String REVIEW_STATUS_ITEM = "Status";
   public static final String REVIEW_IS_CHECKED_ITEM = "IsChecked";
   public static final String REVIEW_COMMENT_ITEM = "Comment";
   public static final String REVIEW_REPLIES_ITEM = "Replies";

   // === attributes
   public static final String LEFT = "Left";
   /**
    * Sides of a thickness. writeThicknessElement emits them as Top, Left, Bottom, Right, but
    * readThicknessElement looks each up by name, so their order in the document does not matter.
    */
   public static final String TOP = "Top";
   public static final String RIGHT = "Right";
   public static final String BOTTOM = "Bottom";
   public static final String WIDTH = "Width";
   public static final String HEIGHT = "Height";
   public static final String PADDING = "Padding";

   public static final String ASSEMBLY_NAME = "AssemblyName";
   /**
    * Only for this tag name do writeStringElement and readStringElement rewrite package prefixes
    * inside the stored value.
    */
   public static final String TYPE = "ObjectType";
   public static final String OBJECT_TAG = "ObjectTag";
   public static final String GUID = "Guid";
   public static final String USER_ID = "UserId";
   public static final String GROUP_NAME = "GroupName";
   public static final String HYPERLINK = "Hyperlink";

   /**
    * Child names of every point written by writePointElement, including each entry of a Points
    * list.
    */
   public static final String X = "X";
   public static final String Y = "Y";
   public static final String SIZE = "Size";
   public static final String OFFSET = "Offset";
   public static final String ORIGINAL_POSITION = "OriginalPosition";
   public static final String STROKE_ALIGNMENT = "StrokeAlignment";

   public static final String START_DRAWING_ANGLE = "StartDrawingAngle";
   public static final String RADIUS = "Radius";
   public static final String ARC_RADIUS = "ArcRadius";
   public static final String KNEE_LENGTH = "KneeLength";
   public static final String ROTATE_ANGLE = "RotateAngle";
   public static final String USE_KNEE = "UseKnee";
   public static final String SCALE_X = "ScaleX";
   public static final String SCALE_Y = "ScaleY";
   public static final String ROTATE_CENTER = "RotateCenter";
   public static final String ACUTE = "Acute";

   public static final String END_LINE_STYLE = "EndLineStyle";
   public static final String START_LINE_STYLE = "StartLineStyle";
   public static final String STYLE_ID = "StyleId";
   public static final String STYLE_LENGTH = "StyleLength";
   public static final String STYLE_REVERSED = "StyleReversed";
   public static final String STYLE_CLOSED = "StyleClosed";

   public static final String SHOW_ARROW = "ShowArrow";
   public static final String ARROW_POSITION = "ArrowPosition";
   public static final String ARROW_LENGTH = "ArrowLength";

   public static final String CALIBRATION_UNIT = "CalibrationUnit";
   public static final String ANGLE_PRECISION = "AnglePrecision";
   public static final String ANGULAR_UNIT = "AngularUnit";
   public static final String ANGULAR_UNIT_ABBREVIATION = "AngularUnitAbbreviation";
   public static final String MEASUREMENT_UNIT = "MeasurementUnit";
   public static final String UNIT_ABBREVIATION = "UnitAbbreviation";
   public static final String CUSTOM_UNIT_PER_INCH = "CustomUnitPerInch";
   public static final String CUSTOM_UNIT_ABBREVIATION = "CustomUnitAbbreviation";
   public static final String PRECISION = "Precision";

   public static final String POINTER_START = "PointerStart";
   public static final String POINTER_STYLE = "PointerStyle";
   public static final String POINTER_KNEE = "PointerKnee";
   public static final String POINTER_POSITION = "PointerPosition";

   public static final String IS_ENABLED = "IsEnabled";
   public static final String IS_LOCKED = "IsLocked";
   public static final String IS_SELECTED = "IsSelected";
   public static final String IS_RESTRICTED = "IsRestricted";
   public static final String IS_VISIBLE = "IsVisible";
   public static final String IS_ENCRYPTED = "IsEncrypted";
   public static final String IS_CLOSED = "IsClosed";
   public static final String BACKGROUND_COLOR = "BackgroundColor";
   public static final String FOREGROUND_COLOR = "ForegroundColor";
   public static final String STYLE = "Style";
   public static final String EXPANDED = "Expanded";
   public static final String COLOR = "Color";

   public static final String FONT = "Font";
   public static final String FAMILY_NAME = "FamilyName";
   public static final String STRETCH = "Stretch";
   public static final String WEIGHT = "Weight";
   public static final String DPIX = "DpiX";
   public static final String DPIY = "DpiY";
   public static final String OPACITY = "Opacity";

   public static final String SHADOW_BORDER_WIDTH = "ShadowBorderWidth";
   public static final String TEXT_ROTATE = "TextRotate";
   public static final String TEXT = "Text";
   public static final String TEXT_DECORATION = "TextDecoration";
   public static final String WORD_WRAP = "WordWrap";
   public static final String VERTICAL_ALIGNMENT = "VerticalAlignment";
   public static final String HORIZONTAL_ALIGNMENT = "HorizontalAlignment";
   public static final String TEXT_BACKGROUND = "Background";
   public static final String TEXT_FOREGROUND = "Foreground";

   public static final String PRIMARY_PICTURE = "PrimaryPicture";
   public static final String SECONDARY_PICTURE = "SecondaryPicture";
   public static final String ON_LOAD = "OnLoad";
   public static final String VIEW_PERSPECTIVE = "ViewPerspective";

   public static final String ROTATE_GRIPPER = "RotateGripper";
   public static final String CAN_TRANSLATE = "CanTranslate";
   public static final String CAN_SCALE = "CanScale";
   public static final String DRAW_SHADOW = "DrawShadow";

   public static final String OFFSET_HEIGHT = "OffsetHeight";
   public static final String FIXED_STATE_OPERATIONS = "FixedStateOperations";
   public static final String OBJECT_ID = "ObjectId";

   // === line & label
   public static final String END_LINE_CAP = "EndLineCap";
   public static final String START_LINE_CAP = "StartLineCap";
   public static final String FIXED_POINTER = "FixedPointer";

   public static final String TENSION = "Tension";
   public static final String SHOW_GAUGE = "ShowGauge";
   public static final String SHOW_ARC = "ShowArc";
   public static final String GAUGE_LENGTH = "GaugeLength";
   public static final String TICK_MARKS_LENGTH = "TickMarksLength";
   public static final String TICK_MARKS_STROKE = "TickMarksStroke";
   public static final String SHOW_TICK_MARKS = "ShowTickMarks";
   public static final String SHOW_TICK_VALUE = "ShowTickValue";
   public static final String SHOW_SMALL_TICK_VALUE = "ShowSmallTickValue";

   public static final String REDACT_IMAGE_DATA = "RedactImageData";
   public static final String RUBBER_STAMP_TYPE = "RubberStampType";

   // === Brushes 
   public static final String DASH_SIZE = "DashSize";
   /**
    * A Dashes element holds one DashSize child per dash length, read back by readDashArrayElement
    * in document order.
    */
   public static final String DASH_ARRAY = "Dashes";
   public static final String DASH_CAP = "DashCap";
   public static final String DASH_OFFSET = "DashOffset";
   public static final String LINEAR_GRADIENT_MODE = "LinearGradientMode";
   public static final String GRADIENT_STOPS = "GradientStops";
   public static final String MITER_LIMIT = "MiterLimit";
   public static final String LINE_JOIN = "LineJoin";
   public static final String FILL_RULE = "FillRule";

   public static final String LABEL_KEY = "Key";
   public static final String LABEL_RESTRICTION = "LabelRestriction";
   public static final String LABEL_POSITION_MODE = "LabelPositionMode";

   public static final String PICTURE = "Picture";
   public static final String SHOW_PICTURE = "ShowPicture";
   public static final String PICTURE_DATA = "PictureData";
   public static final String PICTURE_SOURCE = "PictureSource";
   public static final String PICTURE_WIDTH = "PictureWidth";
   public static final String PICTURE_HEIGHT = "PictureHeight";

   public static final String FILL = "Fill";
   public static final String BORDER_STYLE = "BorderStyle";

   // === helper methods
   static void writeOnLoadElement(Document doc, String tagName, Node parentNode) {
      // The written values come from a newly constructed AnnOnLoadData, because the method takes
      // no data argument. It therefore always records that object's default rotate angle, scales
      // and offset.
      AnnOnLoadData data = new AnnOnLoadData();
      Element onLoadElement = createElement(doc, tagName);

      writeNumericElement(doc, AnnXmlHelper.ROTATE_ANGLE, onLoadElement, data.getRotateAngle());
      writeNumericElement(doc, AnnXmlHelper.SCALE_X, onLoadElement, data.getScaleX());
      writeNumericElement(doc, AnnXmlHelper.SCALE_Y, onLoadElement, data.getScaleY());
      writePointElement(doc, ANN_CONTAINER_OFFSET, onLoadElement, data.getOffset());
      appendChild(parentNode, onLoadElement);
   }

   /**
    * A missing element returns a default-constructed AnnOnLoadData. When the element is present,
    * each field is read with that same object's current value as its default, so absent children
    * keep the defaults.
    */
   static AnnOnLoadData readOnLoadElement(Document doc, String tagName, Node parentNode) {
      AnnOnLoadData data = new AnnOnLoadData();
      Node onLoadNode = getFirstMatchingChild(doc, tagName, parentNode);

      if (onLoadNode  != null) {
         data.setRotateAngle(readNumericElement(doc, AnnXmlHelper.ROTATE_ANGLE, onLoadNode, data.getRotateAngle()));
         data.setScaleX(readNumericElement(doc, SCALE_X, onLoadNode, data.getScaleX()));
         data.setScaleY(readNumericElement(doc, SCALE_Y, onLoadNode, data.getScaleY()));
         data.setOffset(readPointElement(doc, ANN_CONTAINER_OFFSET, onLoadNode, data.getOffset()));
      }

      return data;
   }

   /**
    * The coordinates start as NaN and stay that way unless the element is found. A missing element
    * therefore yields (NaN, NaN), not defaultValue, and defaultValue is dereferenced only when the
    * element exists.
    */
   public static LeadPointD readPointElement(Document doc, String tagName, Node parentNode, LeadPointD defaultValue) {
      double left = Double.NaN;
      double top = Double.NaN;
      Node pointElement = parentNode;
      LeadPointD point = null;

      // An empty tagName makes parentNode itself the point element; this is how readPointsElement
      // reads each Point child.
      if (!Utils.isNullOrEmpty(tagName)) {
         pointElement = getFirstMatchingChild(doc, tagName, parentNode);
      }

      if (pointElement != null) {
         // Each coordinate is first read as raw text so that a stored "NaN" is kept as NaN instead
         // of being handed to readNumericElement. For example, X "NaN" and Y "3" give (NaN, 3). A
         // missing X or Y child falls back to the text of the matching default coordinate.
         String nanString = Double.toString(Double.NaN);
         String defaultLeftString = Utils.doubleToString(defaultValue.getX());
         String defaultTopString = Utils.doubleToString(defaultValue.getY());
         String strLeft = readStringElement(doc, X, pointElement, defaultLeftString);
         String strTop = readStringElement(doc, Y, pointElement, defaultTopString);

         if (!Utils.compare(strLeft, nanString, true)) {
            left = readNumericElement(doc, X, pointElement, defaultValue.getX());
         }

         if (!Utils.compare(strTop, nanString, true)) {
            top = readNumericElement(doc, Y, pointElement, defaultValue.getY());
         }
      }

      point = new LeadPointD(left, top);
      return point;
   }

   /**
    * Writes X then Y with invariant-culture formatting. point must be non-null, because both
    * getters are called unconditionally.
    */
   public static void writePointElement(Document doc, String tagName, Node parentNode, LeadPointD point) {
      Element pointElement = createElement(doc, tagName);
      Node xElement = createTextNode(doc, X, Utils.toStringInvariantCulture(point.getX()));
      Node yElement = createTextNode(doc, Y, Utils.toStringInvariantCulture(point.getY()));
      appendChild(pointElement, xElement);
      appendChild(pointElement, yElement);
      appendChild(parentNode, pointElement);
   }

   /**
    * When the element is absent, defaultFont is returned as is, and it may be null. When the
    * element is present, a new AnnFont is always built, and each field missing from the XML takes
    * its value from the fallback font.
    */
   public static AnnFont readFontElement(Document doc, String tagName, Node parentNode, AnnFont defaultFont) {
      Node fontNode = getFirstMatchingChild(doc, tagName, parentNode);
      AnnFont font = defaultFont;

      if (fontNode != null) {
         AnnFont fallbackFont;

         // A null defaultFont still needs per-field defaults, so a font of the default family at
         // size 12.0 stands in.
         if (defaultFont == null) {
            fallbackFont = new AnnFont(Utils.DEFAULT_FONT, 12.0);
         } else {
            fallbackFont = defaultFont;
         }

         String family = readStringElement(doc, FAMILY_NAME, fontNode, fallbackFont.getFontFamilyName());
         double size = readNumericElement(doc, SIZE, fontNode, fallbackFont.getFontSize());
         // Enum fields round-trip by name. The fallback's enum value is turned into its name as
         // the default text; the stored or default name is parsed back to a number with enumParse;
         // forValue then maps that number to the constant.
         AnnFontStyle style = AnnFontStyle.forValue(Utils.enumParse(AnnFontStyle.class, readStringElement(doc, STYLE, fontNode, Utils.enumToString(AnnFontStyle.class, fallbackFont.getFontStyle().getValue()))));
         AnnFontStretch stretch = AnnFontStretch.forValue(Utils.enumParse(AnnFontStretch.class, readStringElement(doc, STRETCH, fontNode, Utils.enumToString(AnnFontStretch.class, fallbackFont.getFontStretch().getValue()))));
         AnnFontWeight weight = AnnFontWeight.forValue(Utils.enumParse(AnnFontWeight.class, readStringElement(doc, WEIGHT, fontNode, Utils.enumToString(AnnFontWeight.class, fallbackFont.getFontWeight().getValue()))));
         // The stored number is truncated by the int cast, so text "3.7" becomes decoration 3.
         int textDecoration = (int)readNumericElement(doc, AnnXmlHelper.TEXT_DECORATION, fontNode, fallbackFont.getTextDecoration());

         // re-create the resultant font object
         font = new AnnFont(family, size);
         // The constructor takes only family and size, so the remaining read values are applied
         // through setters afterwards.
         font.setTextDecoration(textDecoration);
         font.setFontStretch(stretch);
         font.setFontWeight(weight);
         font.setFontStyle(style);
      }

      return font;
   }
   
   /**
    * A null font still produces an empty element. readFontElement then finds that element and
    * builds a font whose every field comes from its fallback, so null does not round-trip as null.
    */
   public static void writeFontElement(Document doc, String tagName, Node parentNode, AnnFont font) {
      Element fontNode = createElement(doc, tagName);
      if (font != null) {
         writeStringElement(doc, FAMILY_NAME, fontNode, font.getFontFamilyName());
         writeNumericElement(doc, SIZE, fontNode, font.getFontSize());
         writeStringElement(doc, STRETCH, fontNode, Utils.enumToString(AnnFontStretch.class, font.getFontStretch().getValue()));
         writeStringElement(doc, WEIGHT, fontNode, Utils.enumToString(AnnFontWeight.class, font.getFontWeight().getValue()));
         writeStringElement(doc, STYLE, fontNode, Utils.enumToString(AnnFontStyle.class, font.getFontStyle().getValue()));
         writeNumericElement(doc, AnnXmlHelper.TEXT_DECORATION, fontNode, font.getTextDecoration());
      }
      appendChild(parentNode, fontNode);
   }

   /**
    * The map key is stored as a Key child inside the label element itself; readLabelsElement
    * relies on this to rebuild the map. Restriction and position modes are stored as numbers,
    * while brushes and the font use their own nested writers.
    */
   public static void writeLabelElement(Document doc, String tagName, Node parentNode, AnnLabel label, String key) {
      Element labelNode = createElement(doc, tagName);
      writeStringElement(doc, LABEL_KEY, labelNode, key);

      writeBooleanElement(doc, IS_VISIBLE, labelNode, label.isVisible());

      writeNumericElement(doc, LABEL_RESTRICTION, labelNode, label.getRestrictionMode());
      writeStringElement(doc, TEXT, labelNode, label.getText());

      writePointElement(doc, ORIGINAL_POSITION, labelNode, label.getOriginalPosition());
      writePointElement(doc, OFFSET, labelNode, label.getOffset());
      writeBrushElement(doc, TEXT_BACKGROUND, labelNode, label.getBackground());
      writeBrushElement(doc, TEXT_FOREGROUND, labelNode, label.getForeground());
      writeFontElement(doc, FONT, labelNode, label.getFont());

      writeBooleanElement(doc, OFFSET_HEIGHT, labelNode, label.getOffsetHeight());
      // Stored as the enum's numeric value; readLabelElement maps it back through
      // AnnLabelPositionMode.forValue, defaulting to NORMAL.
      writeNumericElement(doc, LABEL_POSITION_MODE, labelNode, label.getPositionMode().getValue());

      appendChild(parentNode, labelNode);
   }

   /**
    * Reads the label's fields straight from the children of parentNode, so the caller passes the
    * label element itself, as readLabelsElement does. Most defaults come from a freshly
    * constructed AnnLabel; restriction mode defaults to NONE and position mode to NORMAL.
    */
   public static AnnLabel readLabelElement(Document doc, String tagName, Node parentNode) {
      AnnLabel defaultValue = new AnnLabel();
      AnnLabel label = new AnnLabel();

      label.setVisible(readBooleanElement(doc, IS_VISIBLE, parentNode, defaultValue.isVisible()));

      // The int cast truncates the stored number, so text "2.9" becomes restriction mode 2.
      label.setRestrictionMode((int)readNumericElement(doc, LABEL_RESTRICTION, parentNode, AnnLabelRestriction.NONE.getValue()));
      label.setText(readStringElement(doc, TEXT, parentNode, defaultValue.getText()));

      label.setOriginalPosition(readPointElement(doc, ORIGINAL_POSITION, parentNode, defaultValue.getOriginalPosition()));
      label.setOffset(readPointElement(doc, OFFSET, parentNode, defaultValue.getOffset()));
      label.setBackground(readBrushElement(doc, TEXT_BACKGROUND, parentNode, defaultValue.getBackground()));
      label.setForeground(readBrushElement(doc, TEXT_FOREGROUND, parentNode, defaultValue.getForeground()));
      label.setFont(readFontElement(doc, FONT, parentNode, defaultValue.getFont()));

      label.setOffsetHeight(readBooleanElement(doc, OFFSET_HEIGHT, parentNode, defaultValue.getOffsetHeight()));
      label.setPositionMode(AnnLabelPositionMode.forValue((int)readNumericElement(doc, LABEL_POSITION_MODE, parentNode, AnnLabelPositionMode.NORMAL.getValue())));

      return label;
   }

   /**
    * A missing root yields an empty map, never null. Every element child is treated as a label
    * whatever its name. Children with no Key or an empty Key are skipped, and a repeated key keeps
    * the label that comes later in the document.
    */
   public static HashMap<String, AnnLabel> readLabelsElement(Document doc, String tagName, Node parentNode) {
      HashMap<String, AnnLabel> labels = new HashMap<String, AnnLabel>();
      Node labels_root = getFirstMatchingChild(doc, tagName, parentNode);
      if (labels_root == null) {
         return labels;
      }
      NodeList list = getChildren(labels_root);

      for (int i = 0; i < list.getLength(); i++) {
         Node node = list.item(i);

         if (isElementNode(node)) {
            String key = readStringElement(doc, LABEL_KEY, node, "");
            
            if (!Utils.isNullOrEmpty(key)) {
               AnnLabel label = readLabelElement(doc, ANN_LABEL_TYPE, node);
               labels.put(key, label);
            }
         }
      }

      return labels;
   }

   /**
    * Element order follows the map's key iteration order. labels must be non-null, and each value
    * goes to writeLabelElement, which calls its getters.
    */
   public static void writeLabelsElement(Document doc, String tagName, Node parentNode, Map<String, AnnLabel> labels) {
      Element labels_root = createElement(doc, tagName);
      Iterator<String> iterator = labels.keySet().iterator();
      
      while (iterator.hasNext()) {
         String key = iterator.next();
         writeLabelElement(doc, ANN_LABEL_TYPE, labels_root, labels.get(key), key);
      }

      appendChild(parentNode, labels_root);
   }

   /**
    * A null stroke writes an empty element. readStrokeElement then returns a new AnnStroke whose
    * fields all come from its default stroke, except the dash array, which comes back null.
    */
   public static void writeStrokeElement(Document doc, String tagName, Node parentNode, AnnStroke stroke) {
      Element strokeElement = createElement(doc, tagName);
      if (stroke != null) {
         
         writeBrushElement(doc, FILL, strokeElement, stroke.getStroke());
         // Only the numeric length is written; readLengthElement wraps it back into a LeadLengthD.
         writeNumericElement(doc, ANN_THICKNESS_TYPE, strokeElement, stroke.getStrokeThickness().getValue());

         // The miter limit is written with its full fractional value.
         writeNumericElement(doc, MITER_LIMIT, strokeElement, stroke.getStrokeMiterLimit());
         writeStringElement(doc, DASH_CAP, strokeElement, Utils.enumToString(AnnStrokeLineCap.class, stroke.getStrokeDashCap().getValue()));
         writeStringElement(doc, START_LINE_CAP, strokeElement, Utils.enumToString(AnnStrokeLineCap.class, stroke.getStrokeStartLineCap().getValue()));
         writeStringElement(doc, END_LINE_CAP, strokeElement, Utils.enumToString(AnnStrokeLineCap.class, stroke.getStrokeEndLineCap().getValue()));
         writeStringElement(doc, LINE_JOIN, strokeElement, Utils.enumToString(AnnStrokeLineJoin.class, stroke.getStrokeLineJoin().getValue()));
         writeNumericElement(doc, DASH_OFFSET, strokeElement, stroke.getStrokeDashOffset());
         // A Dashes element is always written for a non-null stroke, so a null dash array is read
         // back as a zero-length array rather than null.
         writeDashArrayElement(doc, DASH_ARRAY, strokeElement, stroke.getStrokeDashArray());
         writeStringElement(doc, AnnXmlHelper.STROKE_ALIGNMENT, strokeElement, Utils.enumToString(AnnStrokeAlignment.class, stroke.getStrokeAlignment().getValue()));
      }
      appendChild(parentNode, strokeElement);
   }

   /**
    * Unlike most readers, this returns null when the element is missing, not defaultStroke. A null
    * defaultStroke is replaced by a transparent solid stroke of thickness 1.0, so every field
    * below has a value to fall back on.
    */
   public static AnnStroke readStrokeElement(Document doc, String tagName, Node parentNode, AnnStroke defaultStroke) {
      AnnSolidColorBrush brush = new AnnSolidColorBrush("transparent");
      AnnStroke result = new AnnStroke(brush, new LeadLengthD(1.0));

      if (defaultStroke == null) {
         defaultStroke = result;
      }

      // Cleared after serving as the fallback, so that the missing-element path returns null.
      result = null;

      Node stroke_element = getFirstMatchingChild(doc, tagName, parentNode);
      if (stroke_element != null) {
         result = new AnnStroke();
         result.setStroke(readBrushElement(doc, AnnXmlHelper.FILL, stroke_element, defaultStroke.getStroke()));
         result.setStrokeThickness(readLengthElement(doc, AnnXmlHelper.ANN_THICKNESS_TYPE, stroke_element, defaultStroke.getStrokeThickness()));

         // Uses the same name round-trip as the font enums, with each default taken from
         // defaultStroke.
         AnnStrokeLineCap dashCap = AnnStrokeLineCap.forValue(Utils.enumParse(AnnStrokeLineCap.class, readStringElement(doc, DASH_CAP, stroke_element, Utils.enumToString(AnnStrokeLineCap.class, defaultStroke.getStrokeDashCap().getValue()))));
         result.setStrokeDashCap(dashCap);

         AnnStrokeLineCap startLineCap = AnnStrokeLineCap.forValue(Utils.enumParse(AnnStrokeLineCap.class, readStringElement(doc, START_LINE_CAP, stroke_element, Utils.enumToString(AnnStrokeLineCap.class, defaultStroke.getStrokeStartLineCap().getValue()))));
         result.setStrokeStartLineCap(startLineCap);

         AnnStrokeLineCap endLineCap = AnnStrokeLineCap.forValue(Utils.enumParse(AnnStrokeLineCap.class, readStringElement(doc, END_LINE_CAP, stroke_element, Utils.enumToString(AnnStrokeLineCap.class, defaultStroke.getStrokeEndLineCap().getValue()))));
         result.setStrokeEndLineCap(endLineCap);

         AnnStrokeLineJoin lineJoin = AnnStrokeLineJoin.forValue(Utils.enumParse(AnnStrokeLineJoin.class, readStringElement(doc, LINE_JOIN, stroke_element, Utils.enumToString(AnnStrokeLineJoin.class, defaultStroke.getStrokeLineJoin().getValue()))));
         result.setStrokeLineJoin(lineJoin);

         double miterLimit = readNumericElement(doc, MITER_LIMIT, stroke_element, defaultStroke.getStrokeMiterLimit());
         result.setStrokeMiterLimit(miterLimit);

         double dashOffset = readNumericElement(doc, DASH_OFFSET, stroke_element, defaultStroke.getStrokeDashOffset());
         result.setStrokeDashOffset(dashOffset);

         // No default applies here: a missing Dashes child gives null, and an empty one gives a
         // zero-length array.
         double[] dashArray = readDashArrayElement(doc, DASH_ARRAY, stroke_element);
         result.setStrokeDashArray(dashArray);

         AnnStrokeAlignment alignment = AnnStrokeAlignment.forValue(Utils.enumParse(AnnStrokeAlignment.class, readStringElement(doc, AnnXmlHelper.STROKE_ALIGNMENT, stroke_element, Utils.enumToString(AnnStrokeAlignment.class, defaultStroke.getStrokeAlignment().getValue()))));
         result.setStrokeAlignment(alignment);
      }

      return result;
   }

   /**
    * Picks the nested element by the brush's runtime class, checked as solid, then hatch, then
    * linear gradient. A null brush falls through all three and leaves the wrapper empty. A
    * non-null brush of any other class fails the cast to AnnLinearGradientBrush with a
    * ClassCastException.
    */
   public static void writeBrushElement(Document doc, String tagName, Node objectNode, AnnBrush brush) {
      Element brush_root = createElement(doc, tagName);

      // solid
      AnnSolidColorBrush solid = (AnnSolidColorBrush)((brush instanceof AnnSolidColorBrush) ? brush : null);

      if (solid != null) {
         Element solid_root = createElement(doc, ANN_SOLID_COLOR_BRUSH_TYPE);
         writeColorElement(doc, COLOR, solid_root, solid.getColor());
         appendChild(brush_root, solid_root);
      } else {
         // hatched
         AnnHatchBrush hatched = (AnnHatchBrush)((brush instanceof AnnHatchBrush) ? brush : null);
         if (hatched != null) {
            Element hatch_root = createElement(doc, ANN_HATCH_BRUSH_TYPE);
            writeColorElement(doc, FOREGROUND_COLOR, hatch_root, hatched.getForegroundColor());
            writeColorElement(doc, BACKGROUND_COLOR, hatch_root, hatched.getBackgroundColor());
            // The hatch style is stored by enum name and parsed back through enumParse and
            // forValue.
            writeStringElement(doc, ANN_HATCH_STYLE, hatch_root, Utils.enumToString(AnnHatchStyle.class, hatched.getHatchStyle().getValue()));
            appendChild(brush_root, hatch_root);
         } else {
            // linear
            AnnLinearGradientBrush linear = (AnnLinearGradientBrush)brush;
            if (linear != null) {
               Element linear_root = createElement(doc, ANN_LINEAR_GRADIENT_BRUSH);
               writeStringElement(doc, LINEAR_GRADIENT_MODE, linear_root, Utils.enumToString(AnnLinearGradientMode.class, linear.getLinearGradientMode().getValue()));
               writeGradientStops(doc, GRADIENT_STOPS, linear_root, linear.getGradientStops());
               appendChild(brush_root, linear_root);
            }
         }
      }

      appendChild(objectNode, brush_root);
   }

   /**
    * A missing wrapper, or a wrapper with none of the three known children, returns defaultBrush
    * itself. Children are checked hatch first, then linear gradient, then solid, so if more than
    * one is present the earlier kind wins.
    */
   public static AnnBrush readBrushElement(Document doc, String tagName, Node parentNode, AnnBrush defaultBrush) {
      Node brushRoot = getFirstMatchingChild(doc, tagName, parentNode);
      AnnBrush brush = defaultBrush;

      if (brushRoot != null) {
         // hatched brush
         Node hatched = getFirstMatchingChild(doc, AnnXmlHelper.ANN_HATCH_BRUSH_TYPE, brushRoot);

         if (hatched != null) {
            brush = new AnnHatchBrush();

            AnnHatchBrush hatch = (AnnHatchBrush)((brush instanceof AnnHatchBrush) ? brush : null);

            // Hatch defaults are fixed values and are not taken from defaultBrush: transparent
            // background, red foreground and Horizontal style.
            hatch.setBackgroundColor(readColorElement(doc, AnnXmlHelper.BACKGROUND_COLOR, hatched, "transparent"));
            hatch.setForegroundColor(readColorElement(doc, AnnXmlHelper.FOREGROUND_COLOR, hatched, "red"));
            AnnHatchStyle hatchStyle = AnnHatchStyle.forValue(Utils.enumParse(AnnHatchStyle.class, readStringElement(doc, AnnXmlHelper.ANN_HATCH_STYLE, hatched, "Horizontal")));
            hatch.setHatchStyle(hatchStyle);

            return hatch;
         }

         // linear gradient brush
         Node linearGradient = getFirstMatchingChild(doc, AnnXmlHelper.ANN_LINEAR_GRADIENT_BRUSH, brushRoot);

         if (linearGradient != null) {
            brush = new AnnLinearGradientBrush();
            AnnLinearGradientBrush linear = (AnnLinearGradientBrush)((brush instanceof AnnLinearGradientBrush) ? brush : null);

            // The mode defaults to Diagonal. The stops read below are appended to the collection
            // of the freshly built brush.
            AnnLinearGradientMode gradientMode = AnnLinearGradientMode.forValue(Utils.enumParse(AnnLinearGradientMode.class, readStringElement(doc, AnnXmlHelper.LINEAR_GRADIENT_MODE, linearGradient, "Diagonal")));
            linear.setLinearGradientMode(gradientMode);
            AnnGradientStopCollection stops = readGradientStopsElement(doc, GRADIENT_STOPS, linearGradient);
            linear.getGradientStops().addAll(stops);

            return linear;
         }

         // solid color brush
         Node solidColor = getFirstMatchingChild(doc, AnnXmlHelper.ANN_SOLID_COLOR_BRUSH_TYPE, brushRoot);
         if (solidColor != null) {
            String defaultColor = "transparent";

            // Only a solid defaultBrush contributes its color as the default; any other default,
            // including null, falls back to transparent.
            AnnSolidColorBrush solid = (defaultBrush instanceof AnnSolidColorBrush) ? (AnnSolidColorBrush)defaultBrush : null;
            if (solid != null) {
               defaultColor = solid.getColor();
            }

            String sColor = readColorElement(doc, AnnXmlHelper.COLOR, solidColor, defaultColor);
            brush = new AnnSolidColorBrush();

            solid = (brush instanceof AnnSolidColorBrush) ? (AnnSolidColorBrush)brush : null;
            solid.setColor(sColor);
         }
      }

      return brush;
   }

   /**
    * A null list writes nothing at all, not even an empty element, and null entries are skipped.
    * Replies are written recursively under a Replies child only when the list is non-empty, so the
    * nesting depth follows the reply tree.
    */
   public static void writeReviewsElement(Document doc, String tagName, Node parentNode, List<AnnReview> reviews) {
      Iterator<AnnReview> it;
      Element elementNode = createElement(doc, tagName);

      if (reviews != null) {
         it = reviews.iterator();
         while (it.hasNext()) {
            AnnReview tempReview = it.next();

            if (tempReview == null) {
               continue;
            }
            
            // Built with createTextNode and an empty string, so each Review element starts with an
            // empty text child before its field elements.
            Node reviewItem = createTextNode(doc, REVIEW_ITEM, "");

            writeStringElement(doc, REVIEW_AUTHOR_ITEM, reviewItem, tempReview.getAuthor());

            writeDateElement(doc, REVIEW_DATE_ITEM, reviewItem, tempReview.getDate());

            writeStringElement(doc, REVIEW_STATUS_ITEM, reviewItem, tempReview.getStatus());

            writeBooleanElement(doc, REVIEW_IS_CHECKED_ITEM, reviewItem, tempReview.isChecked());

            writeStringElement(doc, REVIEW_COMMENT_ITEM, reviewItem, tempReview.getComment());

            if (tempReview.getReplies() != null && tempReview.getReplies().size() > 0) {
               writeReviewsElement(doc, REVIEW_REPLIES_ITEM, reviewItem, tempReview.getReplies());
            }

            appendChild(elementNode, reviewItem);
         }

         appendChild(parentNode, elementNode);
      }
   }

   /**
    * Returns an empty list, never null, when the element is missing. The condition accepts every
    * element child whatever its name, and each child's fields are read by names equal to the
    * REVIEW_* constants. Replies are read by recursion; a missing Replies child gives an empty
    * list and adds nothing.
    */
   public static List<AnnReview> readReviewsElement(Document doc, String tagName, Node parentNode) {
      Node reviewsElement;
      List<AnnReview> reviews = new ArrayList<AnnReview>();

      // get proper node
      reviewsElement = getFirstMatchingChild(doc, tagName, parentNode);
      if (reviewsElement == null) {
         return reviews;
      }

      NodeList list = getChildren(reviewsElement);

      for (int i = 0; i < list.getLength(); i++) {
         Node item = list.item(i);

         if (isElementNode(item) || isNodeName(item, "Review")) {
            AnnReview tempReview = new AnnReview();

            String firstchildvalue = readStringElement(doc, "Author", item, "");
            tempReview.setAuthor(firstchildvalue);
            // A missing Date child defaults to the current time, passed through dateToString and
            // dateFromString, so it keeps only the precision of that text form.
            Date creationtime = readDateElement(doc, "Date", item, new Date());
            tempReview.setDate(creationtime);
            String status = readStringElement(doc, "Status", item, "");
            tempReview.setStatus(status);
            boolean ischecked = readBooleanElement(doc, "IsChecked", item, false);
            tempReview.setChecked(ischecked);
            String comment = readStringElement(doc, "Comment", item, "");
            tempReview.setComment(comment);
            List<AnnReview> repliesReviews = readReviewsElement(doc, "Replies", item);

            if (repliesReviews != null) {
               for (AnnReview r : repliesReviews) {
                  tempReview.getReplies().add(r);
               }
            }
            reviews.add(tempReview);
         }
      }

      return reviews;
   }

   /**
    * A null media writes nothing, and readMediaElement returns null when the element is absent, so
    * null round-trips. Sub-fields that are absent on read come back as empty strings.
    */
   public static void writeMediaElement(Document doc, String tagName, Node parentNode, AnnMedia media) {
      if (media != null) {
         Element mediaRoot = createElement(doc, tagName);
         writeStringElement(doc, MEDIA_SOURCE1, mediaRoot, media.getSource1());
         writeStringElement(doc, MEDIA_TYPE1, mediaRoot, media.getType1());
         writeStringElement(doc, MEDIA_SOURCE2, mediaRoot, media.getSource2());
         writeStringElement(doc, MEDIA_TYPE2, mediaRoot, media.getType2());
         writeStringElement(doc, MEDIA_SOURCE3, mediaRoot, media.getSource3());
         writeStringElement(doc, MEDIA_TYPE3, mediaRoot, media.getType3());
         appendChild(parentNode, mediaRoot);
      }
   }

   public static AnnMedia readMediaElement(Document doc, String tagName, Node parentNode) {
      AnnMedia media = null;
      Node mediaRoot = getFirstMatchingChild(doc, tagName, parentNode);
      if (mediaRoot != null) {
         media = new AnnMedia();
         media.setSource1(readStringElement(doc, MEDIA_SOURCE1, mediaRoot, ""));
         media.setType1(readStringElement(doc, MEDIA_TYPE1, mediaRoot, ""));
         media.setSource2(readStringElement(doc, MEDIA_SOURCE2, mediaRoot, ""));
         media.setType2(readStringElement(doc, MEDIA_TYPE2, mediaRoot, ""));
         media.setSource3(readStringElement(doc, MEDIA_SOURCE3, mediaRoot, ""));
         media.setType3(readStringElement(doc, MEDIA_TYPE3, mediaRoot, ""));
      }
      return media;
   }

   /**
    * Produces an element with no children; readers that find it fall back to defaults for every
    * field inside it.
    */
   public static void writeEmptyElement(Document doc, String tagName, Node parentNode) {
      Node node = createElement(doc, tagName);
      appendChild(parentNode, node);
   }

   /**
    * Each entry becomes an Item holding Key and Value children. A null value is written as empty
    * text by createTextNode and so reads back as an empty string. dictionary must be non-null.
    */
   public static void writeMetadataElement(Document doc, String tagName, Node parentNode, Map<String, String> dictionary) {
      Iterator<String> it;
      Element metadataRoot = createElement(doc, tagName);

      it = dictionary.keySet().iterator();

      while (it.hasNext()) {
         Node item = createTextNode(doc, DICTIONARY_ITEM, "");
         String key = it.next();

         Node keyElement = createTextNode(doc, DICTIONARY_KEY, key);
         Node valueElement = createTextNode(doc, DICTIONARY_VALUE, dictionary.get(key));

         appendChild(item, keyElement);
         appendChild(item, valueElement);
         appendChild(metadataRoot, item);
      }
      appendChild(parentNode, metadataRoot);
   }

   /**
    * The map keeps insertion order, so entries come back in document order. Item children go
    * through addItemEntry; any other element child is treated as a group whose own element
    * children are stored under their node names.
    */
   public static Map<String, String> readMetadataElement(Document doc, String tagName, Node parentNode) {
      Map<String, String> dictionary = new LinkedHashMap<String, String>();
      Node metadataRoot = getFirstMatchingChild(doc, tagName, parentNode);

      if (metadataRoot != null) {
         NodeList itemList = getChildren(metadataRoot);
         for (int i = 0; i < itemList.getLength(); i++) {
            Node item = itemList.item(i);
            
            if (isElementNode(item)) {
               String nodeName = getNodeName(item);
               if (nodeName != null && nodeName.equals(DICTIONARY_ITEM)) {
                  addItemEntry(doc, item, dictionary);
               } else {
                  NodeList entries = getChildren(item);
                  for (int j = 0; j < entries.getLength(); j++) {
                     Node entry = entries.item(j);
                     if (isElementNode(entry)) {
                        String key = entry.getNodeName();
                        String value = entry.getNodeValue();

                        if (key != null && key.length() > 0) {
                           // Empty names are skipped. A repeated key replaces the value but, in a
                           // LinkedHashMap, keeps its first position.
                           dictionary.put(key, value);
                        }
                     }
                  }
               }
            }
         }
      }

      return dictionary;
   }

   /**
    * Each side is written as its own child element; thickness must be non-null, because all four
    * getters are called.
    */
   public static void writeThicknessElement(Document doc, String tagName, Node parentNode, AnnThickness thickness) {
      Element mediaRoot = createElement(doc, tagName);

      Node top = createTextNode(doc, AnnXmlHelper.TOP, Utils.doubleToString(thickness.getTop()));
      Node left = createTextNode(doc, AnnXmlHelper.LEFT, Utils.doubleToString(thickness.getLeft()));
      Node bottom = createTextNode(doc, AnnXmlHelper.BOTTOM, Utils.doubleToString(thickness.getBottom()));
      Node right = createTextNode(doc, AnnXmlHelper.RIGHT, Utils.doubleToString(thickness.getRight()));

      appendChild(mediaRoot, top);
      appendChild(mediaRoot, left);
      appendChild(mediaRoot, bottom);
      appendChild(mediaRoot, right);
      appendChild(parentNode, mediaRoot);
   }

   /**
    * An absent element returns defaultValue itself. A present element reads each side with the
    * matching default side, so defaultValue must then be non-null. The constructor takes left,
    * top, right, bottom, which differs from the order in which the sides are read.
    */
   public static AnnThickness readThicknessElement(Document doc, String tagName, Node parentNode, AnnThickness defaultValue) {
      Node thicknessRoot = getFirstMatchingChild(doc, tagName, parentNode);
      AnnThickness thickness = defaultValue;

      if (thicknessRoot != null) {
         double top = readNumericElement(doc, AnnXmlHelper.TOP, thicknessRoot, defaultValue.getTop());
         double left = readNumericElement(doc, AnnXmlHelper.LEFT, thicknessRoot, defaultValue.getLeft());
         double bottom = readNumericElement(doc, AnnXmlHelper.BOTTOM, thicknessRoot, defaultValue.getBottom());
         double right = readNumericElement(doc, AnnXmlHelper.RIGHT, thicknessRoot, defaultValue.getRight());
         thickness = new AnnThickness(left, top, right, bottom);
      }

      return thickness;
   }

   /**
    * Each stop becomes an AnnGradientStop element with an empty leading text child, then Color and
    * Offset children. The offset uses invariant-culture formatting, which matches the invariant
    * parse on read.
    */
   public static void writeGradientStops(Document doc, String tagName, Node parentNode, AnnGradientStopCollection stops) {
      Element stopsRoot = createElement(doc, tagName);
      Iterator<AnnGradientStop> it = stops.iterator();
      
      while (it.hasNext()) {
         AnnGradientStop stop = it.next();
         Node stopItem = createTextNode(doc, ANN_GRADIENT_STOP, "");

         Node color = createTextNode(doc, COLOR, stop.getColor());
         Node offset = createTextNode(doc, OFFSET, Utils.toStringInvariantCulture(stop.getOffset()));

         appendChild(stopItem, color);
         appendChild(stopItem, offset);

         appendChild(stopsRoot, stopItem);
      }

      appendChild(parentNode, stopsRoot);
   }

   /**
    * A missing root gives an empty collection. Each accepted child starts as a red stop at offset
    * 1.0 and is overridden by whichever of Color and Offset it has. Values are read with
    * getInnerText, so surrounding whitespace is dropped.
    */
   public static AnnGradientStopCollection readGradientStopsElement(Document doc, String tagName, Node parentNode) {     
      AnnGradientStopCollection stops = new AnnGradientStopCollection();

      Node gradients_root = getFirstMatchingChild(doc, tagName, parentNode);

      if (gradients_root != null) {
         NodeList gList = getChildren(gradients_root);

         for (int i = 0; i < gList.getLength(); i++) {
            Node item = gList.item(i);

            if (isElementNode(item)) {
               AnnGradientStop tempStop = new AnnGradientStop("Red", 1.0);

               // A child with at most one child node is skipped. An element built by
               // writeGradientStops has three (empty text, Color, Offset). In parsed XML, a stop
               // holding only a Color element with no surrounding whitespace has just one child
               // and is dropped.
               if (getChildren(item).getLength() > 1) {
                  Node colorElement = getFirstMatchingChild(doc, AnnXmlHelper.COLOR, item);
                  if (colorElement != null) {
                     tempStop.setColor(getInnerText(colorElement));
                  }

                  Node offsetElement = getFirstMatchingChild(doc, AnnXmlHelper.OFFSET, item);
                  if (offsetElement != null) {
                     tempStop.setOffset(AnnDouble.parseInvariantCulture(getInnerText(offsetElement)));
                  }

                  stops.add(tempStop);
               }
            }
         }
      }

      return stops;
   }

   /**
    * Missing or empty text yields null; any other text is decoded as Base64.
    */
   public static byte[] readDataElement(Document doc, String tagName, Node parentNode) {
      byte[] data = null;
      String strPic = readStringElement(doc, tagName, parentNode, "");
      if (!Utils.isNullOrEmpty(strPic)) {
         data = Utils.fromBase64String(strPic);
      }
      return data;
   }

   /**
    * The bytes are stored as Base64 text in a single text child, which readDataElement decodes.
    */
   public static void writeDataElement(Document doc, String tagName, Node parentNode, byte[] data) {
      Node dataNode = createTextNode(doc, tagName, Utils.toBase64String(data));
      appendChild(parentNode, dataNode);
   }

   /**
    * A null picture writes nothing, and readPictureElement returns null when the element is
    * absent, so null round-trips.
    */
   public static void writePictureElement(Document doc, String tagName, Node parentNode, AnnPicture picture) {
      if (picture != null) {
         Element pictureRoot = createElement(doc, tagName);
         writeStringElement(doc, PICTURE_DATA, pictureRoot, picture.getPictureData());
         writeStringElement(doc, PICTURE_SOURCE, pictureRoot, picture.getSource());
         writeNumericElement(doc, PICTURE_WIDTH, pictureRoot, picture.getWidth());
         writeNumericElement(doc, PICTURE_HEIGHT, pictureRoot, picture.getHeight());
         appendChild(parentNode, pictureRoot);
      }
   }

   public static AnnPicture readPictureElement(Document doc, String tagName, Node parentNode) {
      Node pictureNode = getFirstMatchingChild(doc, tagName, parentNode);
      AnnPicture picture = null;
      if (pictureNode != null) {
         picture = new AnnPicture("");
         String strPictureData = readStringElement(doc, PICTURE_DATA, pictureNode, "");
         // Empty text and the literal text "null" both map to null picture data. A null value,
         // which createTextNode stores as empty text, therefore reads back as null.
         if (Utils.isNullOrEmpty(strPictureData)) {
            picture.setPictureData(null);
         } else {
            picture.setPictureData((Utils.compare(strPictureData, "null", true)) ? null : strPictureData);
         }
         picture.setSource(readStringElement(doc, PICTURE_SOURCE, pictureNode, ""));
         // Width and height default to 0 when their children are missing.
         picture.setWidth(readNumericElement(doc, PICTURE_WIDTH, pictureNode, 0));
         picture.setHeight(readNumericElement(doc, PICTURE_HEIGHT, pictureNode, 0));
      }

      return picture;
   }

   /**
    * Colors are stored as plain strings with no parsing or validation; readColorElement mirrors
    * this on the read side.
    */
   public static void writeColorElement(Document doc, String tagName, Node parentNode, String color) {
      writeStringElement(doc, tagName, parentNode, color);
   }

   public static String readColorElement(Document doc, String tagName, Node parentNode, String defaultValue) {
      return readStringElement(doc, tagName, parentNode, defaultValue);
   }

   /**
    * Each point becomes a Point element with X and Y children; every point must be non-null.
    */
   public static void writePointsElement(Document doc, String tagName, Node parentNode, LeadPointCollection points) {
      Element pointsRoot = createElement(doc, tagName);
      Iterator<LeadPointD> it = points.iterator();
      
      while (it.hasNext()) {
         LeadPointD p = it.next();
         writePointElement(doc, LEAD_POINT_TYPE, pointsRoot, p);
      }

      appendChild(parentNode, pointsRoot);
   }

   /**
    * Every element child is read as a point from its own X and Y children, whatever its name, with
    * 0 as the default for each missing coordinate. A missing root gives an empty collection.
    */
   public static LeadPointCollection readPointsElement(Document doc, String tagName, Node parentNode) {
      LeadPointCollection points = new LeadPointCollection();
      LeadPointD defaultValue = new LeadPointD(0, 0);
      Node pointsRoot = getFirstMatchingChild(doc, tagName, parentNode);

      if (pointsRoot != null) {
         NodeList pList = getChildren(pointsRoot);

         for (int i = 0; i < pList.getLength(); i++) {
            Node listItem = pList.item(i);
            if (isElementNode(listItem)) {
               points.add(readPointElement(doc, "", listItem, defaultValue));
            }
         }
      }
      return points;
   }

   public static void writeSizeElement(Document doc, String tagName, Node parentNode, LeadSizeD size) {
      Element sizeRoot = createElement(doc, tagName);

      Node width = createTextNode(doc, WIDTH, Utils.doubleToString(size.getWidth()));
      Node height = createTextNode(doc, HEIGHT, Utils.doubleToString(size.getHeight()));

      appendChild(sizeRoot, width);
      appendChild(sizeRoot, height);
      appendChild(parentNode, sizeRoot);
   }

   /**
    * An absent element returns defaultValue itself, which may be null. A present element reads
    * Width and Height with defaults taken from defaultValue, so defaultValue must then be
    * non-null.
    */
   public static LeadSizeD readSizeElement(Document doc, String tagName, Node parentNode, LeadSizeD defaultValue) {
      Node sizeRoot = getFirstMatchingChild(doc, tagName, parentNode);
      LeadSizeD size = null;

      if (sizeRoot != null) {
         double width = readNumericElement(doc, WIDTH, sizeRoot, defaultValue.getWidth());
         double height = readNumericElement(doc, HEIGHT, sizeRoot, defaultValue.getHeight());
         size = new LeadSizeD(width, height);
      } else {
         size = defaultValue;
      }

      return size;
   }

   public static void writeDashArrayElement(Document doc, String tagName, Node parentNode, double[] array) {
      Element dashArray = createElement(doc, tagName);
      // The if has no braces and guards only the loop, so the Dashes element is appended even for
      // a null array.
      if (array != null)

         for (double value : array) {
            writeNumericElement(doc, DASH_SIZE, dashArray, value);
         }

      appendChild(parentNode, dashArray);
   }

   /**
    * A missing root gives null; a present root with no element children gives a zero-length array.
    * Values go through Double.parseDouble on the trimmed first child, so each element child must
    * carry number text.
    */
   public static double[] readDashArrayElement(Document doc, String tagName, Node parentNode) {
      Node dashRoot = getFirstMatchingChild(doc, tagName, parentNode);
      List<Double> doubles = new ArrayList<Double>();
      double[] array = null;

      if (dashRoot != null) {
         NodeList pList = getChildren(dashRoot);

         for (int i = 0; i < pList.getLength(); i++) {
            Node listItem = pList.item(i);
            if (isElementNode(listItem)) {
               String value = getValue(listItem);
               doubles.add(Double.parseDouble(value));
            }
         }

         // Copies the boxed list into a primitive array of the same length, in document order.
         array = new double[doubles.size()];
         int counter = 0;

         for (double val : doubles) {
            array[counter] = val;
            counter++;
         }
      }

      return array;
   }

   public static void writeNumericElement(Document doc, String tagName, Node parentNode, double value) {
      // Invariant-culture formatting lets readNumericElement's invariant parse read the same text
      // back.
      writeStringElement(doc, tagName, parentNode, Utils.toStringInvariantCulture(value));
   }

   /**
    * The default is turned into text so that a missing element parses back to it. Present but
    * empty text gives 0, not the default. For example, an element written from an empty string
    * holds an empty text child; getValue returns "" and the result is 0.
    */
   public static double readNumericElement(Document doc, String tagName, Node parentNode, double defaultValue) {
      String defaultString = Utils.doubleToString(defaultValue);
      double result = 0;
      String strValue = readStringElement(doc, tagName, parentNode, defaultString);
      if (Utils.isNullOrEmpty(strValue)) {
         result = 0;
      } else {
         result = AnnDouble.parseInvariantCulture(strValue);
      }
      return result;
   }

   public static void writeIntegerElement(Document doc, String tagName, Node parentNode, int value) {
      writeStringElement(doc, tagName, parentNode, Integer.toString(value));
   }

   /**
    * The stored text must be a whole number: Integer.parseInt throws NumberFormatException on text
    * such as "1.5" or an empty string.
    */
   public static int readIntegerElement(Document doc, String tagName, Node parentNode, int defaultValue) {
      String defaultString = Integer.toString(defaultValue);
      return Integer.parseInt(readStringElement(doc, tagName, parentNode, defaultString));
   }

   public static void writeLengthElement(Document doc, String tagName, Node parentNode, LeadLengthD length) {
      // length must be non-null. Only its numeric value is stored, and readLengthElement restores
      // it.
      Node lengthNode = createTextNode(doc, tagName, Utils.doubleToString(length.getValue()));
      appendChild(parentNode, lengthNode);
   }

   public static LeadLengthD readLengthElement(Document doc, String tagName, Node parentNode, LeadLengthD defaultValue) {
      // defaultValue must be non-null; its value is the numeric default, and readNumericElement's
      // rule that empty text gives 0 still applies.
      return new LeadLengthD(readNumericElement(doc, tagName, parentNode, defaultValue.getValue()));
   }

   public static void writeDateElement(Document doc, String tagName, Node parentNode, Date date) {
      Node dateNode = createDateNode(doc, tagName, date);
      appendChild(parentNode, dateNode);
   }

   public static Date readDateElement(Document doc, String tagName, Node parentNode, Date defaultValue) {
      // The default goes through dateToString and back through dateFromString. A missing element
      // therefore returns a new Date built from that text, not the defaultValue instance.
      return AnnObject.dateFromString(readStringElement(doc, tagName, parentNode, AnnObject.dateToString(defaultValue)));
   }

   public static void writeBooleanElement(Document doc, String tagName, Node parentNode, boolean value) {
      writeStringElement(doc, tagName, parentNode, Utils.toLowerCase(Boolean.valueOf(value).toString()));
   }

   /**
    * Boolean.parseBoolean treats anything other than "true", ignoring case, as false. Present but
    * unreadable text therefore gives false rather than defaultValue.
    */
   public static boolean readBooleanElement(Document doc, String tagName, Node parentNode, boolean defaultValue) {
      return Boolean.parseBoolean(readStringElement(doc, tagName, parentNode, Boolean.toString(defaultValue)));
   }

   /**
    * For the ObjectType tag only, lowercase package prefixes are rewritten to capitalized ones;
    * for example, "belvira.annotations.engine.X" is stored as "Belvira.Annotations.Engine.X".
    * value must be non-null for that tag. For other tags, a null value is stored as empty text.
    */
   public static void writeStringElement(Document doc, String tagName, Node parentNode, String value) {
      Node node;
      if (tagName.compareTo(TYPE) == 0) {
         // check if 'Core | Engine' types
         value = value.replaceAll("belvira.annotations.core", "Belvira.Annotations.Core");
         value = value.replaceAll("belvira.annotations.engine", "Belvira.Annotations.Engine");
      }
      node = createTextNode(doc, tagName, (value));
      appendChild(parentNode, node);
   }

   /**
    * A missing child, or a child with no child nodes, returns defaultValue. Otherwise only the
    * first child node's value is returned, trimmed.
    */
   public static String readStringElement(Document doc, String tagName, Node parentNode, String defaultValue) {
      Node node = getFirstMatchingChild(doc, tagName, parentNode);
      String strValue = defaultValue;
      if (node != null) {
         strValue = getStringValue(node, defaultValue);
      }
      if (tagName.compareTo(TYPE) == 0) {
         // check if types is 'Core | Engine'
         strValue = strValue.replaceAll("Belvira.Annotations.Core", "belvira.annotations.core");
         strValue = strValue.replaceAll("Belvira.Annotations.Engine", "belvira.annotations.engine");
         // This runs after the two lines above, so a type stored under the Core namespace comes
         // back in the engine package: "Belvira.Annotations.Core.X" reads as
         // "belvira.annotations.engine.X".
         strValue = strValue.replaceAll("belvira.annotations.core", "belvira.annotations.engine");
      }
      return strValue;
   }

   /**
    * Reads StyleId with -1000 as the default, so a missing id matches no branch and the result is
    * null, as it is for any id not listed. Non-integer text throws through readIntegerElement.
    */
   public static AnnLineEnding readEndingStyleElement(Document doc, Node parentNode, AnnBrush brush) {
      AnnLineEnding ending = null;
      int styleId;

      styleId = readIntegerElement(doc, AnnXmlHelper.STYLE_ID, parentNode, -1000);

      if (styleId == AnnLineEnding.ARROW_LINE_ENDING_ID) {
         ending = new AnnArrowLineEnding();
      } else if (styleId == AnnLineEnding.SQUARE_LINE_ENDING_ID) {
         ending = new AnnSquareLineEnding();
      } else if (styleId == AnnLineEnding.BUTT_LINE_ENDING_ID) {
         ending = new AnnButtLineEnding();
      } else if (styleId == AnnLineEnding.SLASH_LINE_ENDING_ID) {
         ending = new AnnSlashLineEnding();
      } else if (styleId == AnnLineEnding.SQUARE_LINE_ENDING_ID) {
         ending = new AnnSquareLineEnding();
      } else if (styleId == AnnLineEnding.DIAMOND_LINE_ENDING_ID) {
         ending = new AnnDiamondLineEnding();
      } else if (styleId == AnnLineEnding.ROUND_LINE_ENDING_ID) {
         ending = new AnnRoundLineEnding();
      }

      return ending;
   }

   /**
    * A lone degree sign is swapped for the literal text "&#00B0", and abbreviationFromXml maps
    * exactly that text back. Any other value passes through unchanged, including a degree sign
    * inside a longer string.
    */
   public static String abbreviationToXml(String abbreviation) {
      String result = abbreviation;
      // The null and length checks come before charAt, so null and empty strings pass through
      // without an exception.
      if (abbreviation != null && abbreviation.length() == 1 && abbreviation.charAt(0) == '\u00b0') {
         result = "&#00B0";
      }
      return result;
   }

   /**
    * Null is returned unchanged, like any value other than the marker.
    */
   public static String abbreviationFromXml(String abbreviation) {
      String result = abbreviation;
      if (abbreviation != null && abbreviation.equals("&#00B0")) {
         result = "\u00b0";
      }
      return result;
   }

   /**
    * getElementsByTagName searches all descendants, not only direct children, which is why callers
    * filter with isParent. Any node that is neither an Element nor a Document gets null, so
    * getFirstMatchingChild and getMatchingChildren need one of those two.
    */
   static private NodeList getElementsByTagName2(Node parentNode, String tagName) {
      NodeList result = null;

      if (parentNode instanceof Element) {
         result = ((Element)parentNode).getElementsByTagName(tagName);
      } else if (parentNode instanceof Document) {
         result = ((Document)parentNode).getElementsByTagName(tagName);
      }

      return result;
   }

   /**
    * Serializes through a Transformer created with no output settings, so the text uses that
    * transformer's defaults. Any failure, checked or unchecked, is rethrown as a RasterException.
    */
   static public String toXml(Document doc) {
      try {
         StringWriter writer = new StringWriter();
         DOMSource source = new DOMSource(doc);
         StreamResult result = new StreamResult(writer);

         TransformerFactory tf = TransformerFactory.newInstance();
         Transformer transformer = tf.newTransformer();
         transformer.transform(source, result);
         // Closing a StringWriter keeps its buffer, so toString still returns the full text.
         writer.flush();
         writer.close();

         return writer.toString();
      } catch (Throwable ex) {
         throw RasterException.fromThrowable(ex);
      }
   }

   static public boolean isParent(Node parentNode, Node childNode) {
      // return true, if the childNode is a direct child of the supplied parentNode
      boolean result = false;

      // Compares by identity with the child's parent, so only direct children count.
      Node parent = childNode.getParentNode();
      result = (parent == parentNode);

      return result;
   }

   /**
    * Keeps the first match whose parent is parentNode and skips same-named deeper descendants. For
    * example, looking up C under A in <A><B><C/></B><C/></A> passes over B's C, which comes first
    * in document order, and returns the direct C. Each call walks the whole subtree, and the
    * method returns null when no direct child matches.
    */
   static public Node getFirstMatchingChild(Document doc, String path, Node parentNode) {
      Node result = null;
      NodeList nodeList;

      nodeList = getElementsByTagName2(parentNode, path);

      for (int i = 0; i < nodeList.getLength(); i++) {
         if (AnnXmlHelper.isParent(parentNode, nodeList.item(i))) {
            result = nodeList.item(i);
            break;
         }
      }

      return result;
   }

   /**
    * Applies the same filtering as getFirstMatchingChild but keeps every direct match, in document
    * order. Returns an empty list when none match.
    */
   static public List<Node> getMatchingChildren(Document doc, String path, Node parentNode) {
      List<Node> result = new ArrayList<Node>();
      NodeList nodeList;

      nodeList = getElementsByTagName2(parentNode, path);

      for (int i = 0; i < nodeList.getLength(); i++) {
         if (AnnXmlHelper.isParent(parentNode, nodeList.item(i))) {
            result.add(nodeList.item(i));
         }
      }

      return result;
   }

   // === general helper methods
   
   static public NodeList getChildren(Node node) {
      return node.getChildNodes();
   }

   static public String getNodeName(Node node) {
      return node.getNodeName();
   }

   /**
    * Reads only the first child node's value and trims it. The node must have a first child whose
    * value is non-null, such as a text node.
    */
   static public String getValue(Node node) {
      return node.getFirstChild().getNodeValue().trim();
   }

   static public void setAttributeValue(Node node, String attributeName, String attributeValue) {
      // Does nothing for nodes that are not elements.
      Element attributeNode = ((node instanceof Element) ? (Element)node : null);
      if (attributeNode != null) {
         attributeNode.setAttribute(attributeName, attributeValue);
      }
   }

   static public void setAttributeDoubleValue(Node node, String attributeName, double value) {
      AnnXmlHelper.setAttributeValue(node, attributeName, Utils.toStringInvariantCulture(value));
   }

   /**
    * Uses getTextContent, which joins the text of all descendants, whereas getValue reads only the
    * first child.
    */
   static public String getInnerText(Node node) {
      String innerText = node.getTextContent();
      if (innerText != null) {
         innerText = innerText.trim();
      }

      return innerText;
   }

   static private boolean hasChildren(Node node) {
      return node.hasChildNodes();
   }

   static public void appendChild(Node parentNode, Node newNode) {
      parentNode.appendChild(newNode);
   }

   static public Element createElement(Document doc, String tagName) {
      return doc.createElement(tagName);
   }

   /**
    * Returns the element, not the text node. A null data becomes empty text, so the element always
    * has a child, and readStringElement returns "" for it instead of its default.
    */
   static public Node createTextNode(Document doc, String tagName, String data) {
      Element node = createElement(doc, tagName);
      Node child = doc.createTextNode(data == null ? "" : data);
      appendChild(node, child);
      return node;
   }

   static public Node createDateNode(Document doc, String tagName, Date date) {
      Element node = createElement(doc, tagName);
      // The text comes from AnnObject.dateToString, the same form that readDateElement parses.
      Node child = doc.createTextNode(AnnObject.dateToString(date));
      appendChild(node, child);
      return node;
   }

   static public boolean isNodeName(Node node, String value) {
      // An exact, case-sensitive comparison against the node name.
      return value.compareTo(getNodeName(node)) == 0;
   }

   static public boolean isElementNode(Node node) {
      return node.getNodeType() == Node.ELEMENT_NODE;
   }

   /**
    * Falls back to defaultValue only when the node has no children at all; a child holding empty
    * text yields "" instead.
    */
   static public String getStringValue(Node node, String defaultValue) {
      String result = defaultValue;
      if (hasChildren(node)) {
         result = getValue(node);
      }
      return result;
   }

   /**
    * Returns "" when the attribute is missing. childNode must be an element, because DOM returns
    * null from getAttributes for most other node types.
    */
   static public String getAttributeValue(String keyName, Node childNode) {
      String result = "";
      Node node = childNode.getAttributes().getNamedItem(keyName);
      if (node != null) {
         result = node.getNodeValue();
      }
      return result;
   }

   /**
    * Adds an entry only when both Key and Value children exist. Both are read with getInnerText,
    * so they are trimmed and include all nested text.
    */
   static private void addItemEntry(Document doc, Node itemNode, Map<String, String> dictionary) {
      Node keyNode = getFirstMatchingChild(doc, DICTIONARY_KEY, itemNode);
      if (keyNode != null) {
         String key = getInnerText(keyNode);
         Node dictionaryItem = getFirstMatchingChild(doc, DICTIONARY_VALUE, itemNode);

         if (dictionaryItem != null) {
            dictionary.put(key, getInnerText(dictionaryItem));
         }
      }
   }

   /**
    * The argument is parsed as XML text, not used as a bare element name. "<Container/>" yields a
    * Document whose root is Container, while plain "Container" is not well-formed, and the parse
    * failure is rethrown as a RasterException.
    */
   static public Document createEmptyDocumentWithRoot(String rootName) {
      try {
         DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
         DocumentBuilder builder = domFactory.newDocumentBuilder();
         // external entities and DTDs resolve to nothing
         builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
               return new InputSource(new StringReader(""));
            }
         });
         InputSource is = new InputSource();
         // The parser reads characters straight from the string, so no byte encoding detection is
         // involved.
         is.setCharacterStream(new StringReader(rootName));
         return builder.parse(is);
      } catch (Throwable ex) {
         throw RasterException.fromThrowable(ex);
      }
   }
}
