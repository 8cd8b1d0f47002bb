/*
 * Converts a single annotation between the FnAnno/PropDesc XML form and the in-memory AnnObject
 * model, in both directions, and offers two helpers that read or rewrite one PropDesc attribute in
 * place. Reading parses the XML and picks an object type from F_CLASSNAME and F_SUBCLASS. A shape
 * reader then sets geometry, fill and stroke from the attributes, and readBaseFields adds dates,
 * ids and page fields; most raw values are also copied into the object's metadata map for later
 * writes. Writing fills a fresh key/value map through writeObjectFields and the shape writers,
 * then buildPropDescXml turns it into XML. Coordinates are multiplied by 720 when read and divided
 * by 720 when written, and colors move between integer COLORREF values (0x00BBGGRR) and HTML hex
 * strings, with transparency carried by back-mode codes "1" and "2".
 */
package belvira.annotations.engine;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import belvira.ArgumentNullException;
import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterExceptionCode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every member is static and the only fields are constants, so no state survives between calls;
 * each conversion works only on the object, document and map passed to it.
 */
class IBMP8Codecs {
	
	/**
	 * readAnnObject matches the class and subclass names below to choose which object to build,
	 * and writeObjectFields writes them back. The brace-wrapped class ids are only written out or
	 * copied into metadata; dispatch on read uses the names alone.
	 */
	private static final String PROPRIETARY_CLASS_NAME = "Proprietary";
	private static final String STAMP_CLASS_NAME = "Stamp";
	private static final String ARROW_CLASS_ID = "{5CF11946-018F-11D0-A87A-00A0246922A5}";
	private static final String HIGHLIGHT_POLYGON_SUBCLASS = "v1-Highlight Polygon";
	private static final String REDACTION_SUBCLASS = "v1-Redaction";
	private static final String RECTANGLE_SUBCLASS = "v1-Rectangle";
	private static final String STICKY_NOTE_CLASS_ID = "{5CF11945-018F-11D0-A87A-00A0246922A5}";
	private static final String STICKY_NOTE_CLASS_NAME = "StickyNote";
	private static final String PROPRIETARY_CLASS_ID = "{A91E5DF2-6B7B-11D1-B6D7-00609705F027}";
	private static final String OPEN_POLYGON_SUBCLASS = "v1-Open Polygon";
	private static final String TEXT_CLASS_ID = "{5CF11941-018F-11D0-A87A-00A0246922A5}";
	private static final String ARROW_CLASS_NAME = "Arrow";
	private static final String POLYGON_SUBCLASS = "v1-Polygon";
	private static final String OVAL_SUBCLASS = "v1-Oval";
	private static final String PEN_CLASS_NAME = "Pen";
	private static final String PEN_CLASS_ID = "{5CF11949-018F-11D0-A87A-00A0246922A5}";
	private static final String REDACTION_POLYGON_SUBCLASS = "v1-Redaction Polygon";
	private static final String TEXT_CLASS_NAME = "Text";
	private static final String HIGHLIGHT_CLASS_NAME = "Highlight";
	private static final String LINE_SUBCLASS = "v1-Line";
	private static final String HIGHLIGHT_CLASS_ID = "{5CF11942-018F-11D0-A87A-00A0246922A5}";
	private static final String STAMP_CLASS_ID = "{5CF1194C-018F-11D0-A87A-00A0246922A5}";
	
	private static void readPolygonPoints(AnnPolylineObject polylineAnnObject, Document annXml, Node propDesc, IBMP8ReadOptions options) {
        Map<String, String> annContent = polylineAnnObject.getMetadata();
        
        // aspectX and aspectY map the 256-unit point window onto the bounding box given by F_WIDTH
        // and F_HEIGHT, so each point becomes an offset inside that box.
        double aspectX, aspectY;
        
        //------------F_POINTS scaled to top-left corner horizontally-------------------------
        double uDocF_Width = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc));
        double uDocF_Height = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc));
        double uDocF_Left = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_LEFT", propDesc));
        double uDocF_Top = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_TOP", propDesc));
        
        
        // F_POINTS is a flat "x y x y ..." list; line breaks are turned into spaces first so that
        // points split across lines still pair up correctly.
        String[] F_POINTS = AnnXmlHelper.readStringElement(annXml, "F_POINTS", propDesc, "").replace("\r\n", " ").trim().split(" ");
        
        double targetWidth, targetHeight;
        double sourceWindow = 256;
        targetWidth = targetHeight = sourceWindow;

        // Example: F_WIDTH 2 gives aspectX = 2 / 256 = 0.0078125, so a window value of 256 spans
        // the full width of the box.
        aspectX = uDocF_Width / targetWidth;
        aspectY = uDocF_Height / targetHeight;

        
        // The loop consumes values two at a time and stops before the last index, so an odd
        // trailing value is ignored instead of causing an out-of-bounds read.
        for (int i = 0; i < F_POINTS.length - 1; i += 2) {
        	double x, y;
        	
            x = AnnDouble.parseInvariantCulture(F_POINTS[i]) ;
            y = AnnDouble.parseInvariantCulture(F_POINTS[i + 1]);

            // Worked number: with F_LEFT 1, F_WIDTH 2 and a stored x of 128, x = 128 * 2 / 256 + 1
            // = 2.
            x = (x*aspectX + uDocF_Left);
            y = (y*aspectY + uDocF_Top);


            // The point is stored scaled by 720, the same factor the writers divide by; the
            // example x of 2 becomes 1440.
            polylineAnnObject.getPoints().add(LeadPointD.create(x * 720, y * 720));

        }

        // The raw box values are saved in metadata so a later write can see what was read.
        annContent.put("F_WIDTH", Double.toString(uDocF_Width));
        annContent.put("F_HEIGHT", Double.toString(uDocF_Height));
        annContent.put("F_LEFT", Double.toString(uDocF_Left));
        annContent.put("F_TOP", Double.toString(uDocF_Top));

        //-- Save F_LINE_BACKMODE (HIGHLIGHT DRAWING INFORMATION)
        String F_LINE_BACKMODE = AnnXmlHelper.getAttributeValue("F_LINE_BACKMODE", propDesc);
        if (F_LINE_BACKMODE.length() > 0) {
            annContent.put("F_LINE_BACKMODE", F_LINE_BACKMODE);
        }

        // The original point tokens, not the converted coordinates, are joined with single spaces
        // and saved under F_POINTS.
        String F_POINTS_new = "";
        for (int i = 0; i < F_POINTS.length; i++) {
            F_POINTS_new += F_POINTS[i] + " ";
        }
        annContent.put("F_POINTS", F_POINTS_new.trim());
        //---------------------------------------------------------------------

        boolean isHighlight;
        // The tag is set to "highlight" only by readAnnObject for the highlight-polygon subclass;
        // any other tag, or none, takes the ordinary fill path below.
        if (polylineAnnObject.getTag() != null && polylineAnnObject.getTag() instanceof String) {
            isHighlight = polylineAnnObject.getTag().equals("highlight");
        } else {
            isHighlight = false;
        }

        // The stroke must be read before the highlight branch because that branch rewrites the
        // alpha of the color readStrokeStyle has just placed on the stroke brush.
        readStrokeStyle(polylineAnnObject, annXml, propDesc, options);

        String F_BRUSHCOLOR = AnnXmlHelper.getAttributeValue("F_BRUSHCOLOR", propDesc);
        if (F_BRUSHCOLOR.length() > 0) {
            annContent.put("F_BRUSHCOLOR", F_BRUSHCOLOR);
        }

        String F_TEXT_BACKMODE = AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc);
        if (F_TEXT_BACKMODE.length() > 0) {
            annContent.put("F_TEXT_BACKMODE", F_TEXT_BACKMODE);
        }

        if (isHighlight) {

            if (polylineAnnObject.getStroke() != null) {
                AnnSolidColorBrush brush = (AnnSolidColorBrush)polylineAnnObject.getStroke().getStroke();
                
                if (brush != null) {
                    // The first three characters "#AA" are replaced by "#80": for example
                    // "#FF00FF00" becomes "#8000FF00", giving a half-transparent stroke.
                    brush.setColor("#80" + brush.getColor().substring(3));
                    polylineAnnObject.getStroke().setStroke(brush);
                }
            }
            if (F_BRUSHCOLOR.length() > 0) {
                String fillColor;
            	// withAlphaHex with back mode "2" yields "#FF" plus the RGB digits; substring(3)
            	// drops "#FF" so that "#80" can take its place.
            	fillColor = withAlphaHex(F_BRUSHCOLOR, "2");
                polylineAnnObject.setFill(AnnSolidColorBrush.create("#80" + fillColor.substring(3)));
            } else {
                // With no F_BRUSHCOLOR the highlight polygon falls back to a fixed
                // half-transparent yellow fill.
                polylineAnnObject.setFill(AnnSolidColorBrush.create("#80FFFF00"));
            }

        } else if (F_BRUSHCOLOR.length() > 0) {
        	// Outside highlights, alphaHex picks the fill alpha from F_TEXT_BACKMODE: "1" gives a
        	// fully transparent fill, anything else an opaque one.
        	polylineAnnObject.setFill(AnnSolidColorBrush.create(withAlphaHex(F_BRUSHCOLOR, F_TEXT_BACKMODE)));
        }
	}
	
	/**
	 * Writes the rectangle geometry, back mode, fill color and, for rectangles and highlights, the
	 * line width and color into annContent. It is shared by the rectangle, redaction, highlight,
	 * text and stamp paths, so the id tests decide which keys each kind gets.
	 */
	private static void writeRectangle(AnnRectangleObject rectObject, Map<String, String> annContent, IBMP8WriteOptions options) {
        
        LeadRectD r = rectObject.getRect();
        // Coordinates are divided by 720 to undo the read scaling; a rectangle at x 1440 gets
        // F_LEFT 2.0.
        double left = r.getX() / 720.0;
        double top = r.getY() / 720.0;
        double width = r.getWidth() / 720.0;
        double height = r.getHeight() / 720.0;

        annContent.put("F_LEFT", Double.toString(left));
        annContent.put("F_TOP", Double.toString(top));
        annContent.put("F_WIDTH", Double.toString(width));
        annContent.put("F_HEIGHT", Double.toString(height));

        // Note objects get no F_TEXT_BACKMODE from this method; every other caller's object gets
        // one from writeTextBackMode.
        if (rectObject.getId() != AnnObject.NOTE_OBJECT_ID)
            writeTextBackMode(rectObject, annContent);

        // Only rectangles and redactions write their fill here; highlights get F_BRUSHCOLOR later
        // from their hilite color in writeObjectFields.
        if ((rectObject.getId() == AnnObject.RECTANGLE_OBJECT_ID || rectObject.getId() == AnnObject.REDACTION_OBJECT_ID)
                && rectObject.getId() != AnnObject.TEXT_OBJECT_ID) {
            AnnSolidColorBrush fill = (AnnSolidColorBrush) rectObject.getFill();
           
            if (fill != null) {
                annContent.put("F_BRUSHCOLOR", brushToColorRef(fill));
            }

        }

        if (rectObject.getId() == AnnObject.RECTANGLE_OBJECT_ID//RECT
                || rectObject.getId() == AnnObject.HILITE_OBJECT_ID)//HILITE 
        {
            // strokeThicknessValue returns 1 when no mapper is set in the options, so F_LINE_WIDTH
            // is always present for these two kinds.
            double lineWidth = strokeThicknessValue(rectObject.getStroke(), options.getMapper());
            annContent.put("F_LINE_WIDTH", Double.toString(lineWidth));

            AnnStroke stroke = rectObject.getStroke();
            AnnSolidColorBrush strokeCol = null;
            
            if (stroke.getStroke() instanceof AnnSolidColorBrush) {
               strokeCol = (AnnSolidColorBrush)stroke.getStroke();
            } 
            
            // A stroke without a solid brush is given a red brush, and that brush is stored back
            // on the object, so writing changes the object passed in.
            if (strokeCol == null) {
                 strokeCol = new AnnSolidColorBrush();
                 strokeCol.setColor("red");
                 stroke.setStroke(strokeCol);
            }
            String color;
            // A nine-character "#AARRGGBB" color loses its alpha before conversion: "#80FF0000"
            // becomes "#FF0000". Other forms, such as named colors, pass through unchanged.
            color = (strokeCol.getColor().startsWith("#") && strokeCol.getColor().length() == 9) ? "#" + strokeCol.getColor().substring(3) : strokeCol.getColor();
            annContent.put("F_LINE_COLOR", htmlToColorRef(color));
        }
    }
	
	/**
	 * Builds the annotation object chosen by F_CLASSNAME (and by F_SUBCLASS for the Proprietary
	 * class), lets the matching reader fill it from the PropDesc attributes, then adds the common
	 * fields. An unrecognised class or subclass yields null, and readBaseFields is then skipped.
	 */
	private static AnnObject readAnnObject(Document annXml, Node propDesc, IBMP8ReadOptions options) {
        
		AnnObject annObject = null;
        String F_CLASSNAME = AnnXmlHelper.getAttributeValue("F_CLASSNAME", propDesc);
        
        if (F_CLASSNAME.equals(PROPRIETARY_CLASS_NAME)) {
        	
            String F_SUBCLASS = AnnXmlHelper.getAttributeValue("F_SUBCLASS", propDesc);       
            
            if (F_SUBCLASS.equals(RECTANGLE_SUBCLASS))
            {
            	//rectangle object.
                AnnRectangleObject rectangle = new AnnRectangleObject();
                annObject = rectangle;
                readRectangle(rectangle, annXml, propDesc, options);
            }
            else if (F_SUBCLASS.equals(REDACTION_SUBCLASS))
            {
            	//redaction object.
                AnnRedactionObject redaction = new AnnRedactionObject();
                annObject = redaction;
                readRectangle(redaction, annXml, propDesc, options);
            }
            else if (F_SUBCLASS.equals(POLYGON_SUBCLASS))
            {
            	// Polygon object.
                AnnPolylineObject polyObj = new AnnPolylineObject();
                annObject = polyObj;
                // Polygons, highlight polygons and redaction polygons share POLYGON_OBJECT_ID and
                // the closed flag; only the tag set below tells them apart when the object is
                // written back.
                polyObj.setClosed(true);
                polyObj.setId(AnnObject.POLYGON_OBJECT_ID);
                readPolygonPoints(polyObj, annXml, propDesc, options); /* Read the polyobject points:: (X,Y) */
            }
            else if (F_SUBCLASS.equals(LINE_SUBCLASS))
            {
            	//PolyLine-Line object.
                AnnPolylineObject lineObj = new AnnPolylineObject();
                annObject = lineObj;
                lineObj.setId(AnnObject.LINE_OBJECT_ID);
                readLine(lineObj, annXml, propDesc, options);
            }
            else if (F_SUBCLASS.equals(OPEN_POLYGON_SUBCLASS))
            {
            	//Open Polygon object (PolyLine-Open Polygon)
                AnnPolylineObject OpenPolygon = new AnnPolylineObject();
                annObject = OpenPolygon;

                // An open polygon keeps closed at its default value and takes the polyline id, so
                // writeObjectFields later maps it back to OPEN_POLYGON_SUBCLASS.
                OpenPolygon.setId(AnnObject.POLYLINE_OBJECT_ID);
                readPolygonPoints(OpenPolygon, annXml, propDesc, options);
            }
            else if (F_SUBCLASS.equals(OVAL_SUBCLASS))
            {
            	//Ellipse object.
                AnnEllipseObject ellipse = new AnnEllipseObject();
                annObject = ellipse;
                readEllipse(ellipse, annXml, propDesc, options);
            }
            else if (F_SUBCLASS.equals(HIGHLIGHT_POLYGON_SUBCLASS))
            {
            	//Polygon Highlight
                AnnPolylineObject highlightPolygon = new AnnPolylineObject();
                annObject = highlightPolygon;
                // The "highlight" tag is read by readPolygonPoints to choose half-transparent
                // colors and by writeObjectFields to pick the highlight-polygon subclass.
                highlightPolygon.setTag("highlight");
                highlightPolygon.setClosed(true);
                highlightPolygon.setId(AnnObject.POLYGON_OBJECT_ID);
                readPolygonPoints(highlightPolygon, annXml, propDesc, options); /*Read the polyobject points:: (X,Y) */
            }
            else if (F_SUBCLASS.equals(REDACTION_POLYGON_SUBCLASS))
            {
            	//Polygon Redaction
                AnnPolylineObject redactionPolygon = new AnnPolylineObject();
                annObject = redactionPolygon;
                // The "redaction" tag leaves the colors alone on read and only selects
                // REDACTION_POLYGON_SUBCLASS on write.
                redactionPolygon.setTag("redaction");
                redactionPolygon.setClosed(true);
                redactionPolygon.setId(AnnObject.POLYGON_OBJECT_ID);
                readPolygonPoints(redactionPolygon, annXml, propDesc, options); /* Read the polyobject points:: (X,Y) */
            }
        }
        else if (F_CLASSNAME.equals(ARROW_CLASS_NAME))
        {
            AnnPolylineObject arrow = new AnnPolylineObject();
            annObject = arrow;
            // An arrow is a two-point polyline with an arrow end style; its points come from the
            // F_LINE_START and F_LINE_END attributes through readLine.
            arrow.setEndStyle(new AnnArrowLineEnding());
            arrow.setId(AnnObject.POINTER_OBJECT_ID);
            readLine(arrow, annXml, propDesc, options);
        }
        else if (F_CLASSNAME.equals(TEXT_CLASS_NAME))
        {
        	//Text object
            AnnTextObject textObject = new AnnTextObject();
            annObject = textObject;
            readText(textObject, annXml, propDesc, options);
        }
        else if (F_CLASSNAME.equals(STICKY_NOTE_CLASS_NAME))
        {
        	// StickyNotes object
            AnnStickyNoteObject note = new AnnStickyNoteObject();
            annObject = note;
            readStickyNote(note, annXml, propDesc);
        }
        else if (F_CLASSNAME.equals(HIGHLIGHT_CLASS_NAME))
        {
        	//Rectangle-Highlight object
            AnnHiliteObject highlight = new AnnHiliteObject();
            annObject = highlight;
            readRectangle(highlight, annXml, propDesc, options);
        }
        else if (F_CLASSNAME.equals(PEN_CLASS_NAME))
        {
        //Pen object
        AnnPolylineObject pen = new AnnPolylineObject();
        annObject = pen;
        // Pen strokes reuse the point-list reader, so their F_POINTS are decoded against the same
        // 256-unit window as polygons.
        pen.setId(AnnObject.FREEHAND_OBJECT_ID);
        readPolygonPoints(pen, annXml, propDesc, options); /* Read the polyobject points:: (X,Y) */
        }
        else if (F_CLASSNAME.equals(STAMP_CLASS_NAME))
        {
        //Stamp (Text) object
        AnnStampObject stamp = new AnnStampObject();
        annObject = stamp;
        // Alignment is set before readText so that the text reader's settings land on a stamp
        // already aligned top-left.
        stamp.setVerticalAlignment(AnnVerticalAlignment.TOP);
        stamp.setHorizontalAlignment(AnnHorizontalAlignment.LEFT);
        readText(stamp, annXml, propDesc, options);
        }
        
        //common fields
        if (annObject != null) {          
            // Base fields run last, so their metadata entries (class name, dates, page numbers)
            // replace any values a type reader stored under the same keys.
            readBaseFields(annObject, annXml, propDesc, options);
        }

        return annObject;
    }
	
	private static void writeObjectFields(AnnObject annObject, Map<String, String> annContent, IBMP8WriteOptions options) {
		
		// Fills annContent with the page, naming, class and geometry fields for annObject. Calling
		// clear() marks a kind that cannot be written, and writeAnnotationXml then returns null.
		int fieldPageNumber;
        // The page can come from the object's own metadata, as stored by readBaseFields, or from
        // the page number in the options.
        if (options.getInferPageNumberFromMetadata()) {
            fieldPageNumber =  getPageNumber(annObject);
        } else {
            fieldPageNumber = options.getPageNumber();
        }

        // The multi-page flag follows the same choice: taken from metadata when the options ask
        // for it, otherwise from the options directly.
        boolean multiPageTiff = options.getInferForMultiPageTiffFromMetadata() ?
                isMultiPageTiff(annObject) : options.getForMultiPageTiff();
        boolean enableExtended = options.getEnableExtended();
        
        Map<String, String> annInfo = annObject.getMetadata();
        // The "Created" and "Modified" metadata keys are the ones readBaseFields fills from
        // F_ENTRYDATE and F_MODIFYDATE, which lets dates survive a read and write.
        annContent.put("F_ENTRYDATE", annInfo.get("Created"));
        annContent.put("F_MODIFYDATE", annInfo.get("Modified"));

        int index;

        if (annInfo.containsKey("F_NAME")) {
            String F_NAME = annInfo.get("F_NAME");

            // F_NAME has the form "-page-index", so "-3-7" splits into "", "3" and "7". The stored
            // index is kept only when the stored page equals the page being written, otherwise it
            // restarts at 1. A non-numeric part makes Integer.parseInt throw.
            String[] parts = F_NAME.split("-");
            if (parts.length == 3) {
                int page_index = Integer.parseInt(parts[1]);

                if (page_index == fieldPageNumber) {
                    int number_index = Integer.parseInt(parts[2]);
                    index = number_index;
                } else {
                    index = 1;
                }
            } else {
                index = 1;
            }
        } else {
            index = 1;
        }

        // Example: page 4 with a stored name "-3-7" gives "-4-1", while page 3 gives "-3-7".
        String F_NAME = String.format("-%d-%d", fieldPageNumber, index);

        annContent.put("F_NAME", F_NAME);
        
        // For a multi-page file the real page goes in F_MULTIPAGETIFFPAGENUMBER and F_PAGENUMBER
        // is fixed at 1; otherwise the multi-page number is 0 and F_PAGENUMBER carries the page.
        if (multiPageTiff) {
            annContent.put("F_MULTIPAGETIFFPAGENUMBER",Integer.toString(fieldPageNumber));
            annContent.put("F_PAGENUMBER", Integer.toString(1));
        } else {
            annContent.put("F_MULTIPAGETIFFPAGENUMBER", Integer.toString(0));
            annContent.put("F_PAGENUMBER", Integer.toString(fieldPageNumber));
        }        
        int id = annObject.getId();
        String classId = PROPRIETARY_CLASS_ID;
        String className = PROPRIETARY_CLASS_NAME;
       
        // Each case writes the class id and name plus its geometry. Ids that fall to default write
        // nothing further, so their XML keeps only the base fields set above.
        switch (id)
        {

	            case AnnObject.REDACTION_OBJECT_ID: // redaction
	            case AnnObject.RECTANGLE_OBJECT_ID: // rectangle
	                // Rectangles and redactions are written only when extended output is enabled;
	                // otherwise the map is cleared and no XML is produced.
	                if (enableExtended) {
	                    AnnRectangleObject rect = (AnnRectangleObject)annObject;

	                    annContent.put("F_CLASSID", PROPRIETARY_CLASS_ID);
	                    annContent.put("F_CLASSNAME", PROPRIETARY_CLASS_NAME);
	                    annContent.put("F_SUBCLASS", RECTANGLE_SUBCLASS);
	
	                    // The literal id -22 selects REDACTION_SUBCLASS; every other id reaching
	                    // this branch is written as RECTANGLE_SUBCLASS.
	                    if (id == -22) {
	                        annContent.put("F_SUBCLASS", REDACTION_SUBCLASS);
	                    } else {
	                        annContent.put("F_SUBCLASS", RECTANGLE_SUBCLASS);
	                    }	
	
	                    writeRectangle(rect, annContent, options);
	                } else {
	                    annContent.clear();
	                }
	                break;        
	            case AnnObject.HILITE_OBJECT_ID: // hilite
	                AnnHiliteObject highlight = (AnnHiliteObject)annObject;
	                classId = HIGHLIGHT_CLASS_ID;
	                className = HIGHLIGHT_CLASS_NAME;
	                annContent.put("F_CLASSID", classId);
	                annContent.put("F_CLASSNAME", className);
	
	                writeRectangle(highlight, annContent, options);
	
	                // This replaces any F_BRUSHCOLOR with the COLORREF of the hilite color, so the
	                // hilite color, not the fill, decides the highlight's color in the output.
	                annContent.put("F_BRUSHCOLOR", htmlToColorRef(highlight.getHiliteColor()));
	                break;
	            case AnnObject.FREEHAND_OBJECT_ID: // pen
	            case AnnObject.POINTER_OBJECT_ID: // arrow
	            case AnnObject.POLYGON_OBJECT_ID: // polygon
	            case AnnObject.POLYLINE_OBJECT_ID: // open polygon
	            case AnnObject.LINE_OBJECT_ID: // line
	                // Ids -9 and -10 are written whatever the extended flag says; the other
	                // polyline kinds need enableExtended, or the map is cleared.
	                if (id == -9 || id == -10 ? true : enableExtended) {

	                    AnnPolylineObject poly = (AnnPolylineObject)annObject;
	                    String annObjectSubclass = "";
	                    // Id -9 writes a two-point line under the Arrow class, and -10 writes a
	                    // point list under the Pen class; neither gets an F_SUBCLASS.
	                    if (id == -9)
	                    {
	                        writePolylinePoints(poly, annContent, options);
	                        className = ARROW_CLASS_NAME;
	                        classId = ARROW_CLASS_ID;
	                    } else if (id == -10)
	                    {
	                        writePolygon(poly, annContent, options);
	                        className = PEN_CLASS_NAME;
	                        classId = PEN_CLASS_ID;
	                    } else if (id == -2)
	                    {
	                        writePolylinePoints(poly, annContent, options);
	                        annObjectSubclass = LINE_SUBCLASS;
	                    } else if (id == -5)
	                    {
	                        writePolygon(poly, annContent, options);
	                        annObjectSubclass = OPEN_POLYGON_SUBCLASS;
	
	                    } else if (id == -6)
	                    {
	                        // A "highlight" tag forces back mode "1", while other polygons take
	                        // their back mode from the fill through writeTextBackMode.
	                        if (annObject.getTag() != null && annObject.getTag().toString().equals("highlight")) {
	                            annContent.put("F_TEXT_BACKMODE", "1");
	                            annObjectSubclass = HIGHLIGHT_POLYGON_SUBCLASS;
	                        } else {
	                            if (annObject.getTag() != null && annObject.getTag().toString().equals("redaction")) {
	                                annObjectSubclass = REDACTION_POLYGON_SUBCLASS;
	                            } else {
	                                annObjectSubclass = POLYGON_SUBCLASS;
	                            }
	                            writeTextBackMode(poly, annContent);
	                        }
	                        writePolygon(poly,annContent, options);
	                        // A polygon's fill, if any, is written as F_BRUSHCOLOR; a missing fill
	                        // leaves the key absent.
	                        AnnSolidColorBrush brush = (AnnSolidColorBrush)poly.getFill();
	                        if (brush != null) {
	                            annContent.put("F_BRUSHCOLOR", brushToColorRef(brush));
	                        }
	                    }
	                    // classId and className keep their Proprietary defaults for lines, open
	                    // polygons and polygons, which are told apart only by the subclass written
	                    // after them.
	                    annContent.put("F_CLASSID", classId);
	                    annContent.put("F_CLASSNAME", className);
	                    // An empty subclass means the arrow or pen path ran, and F_SUBCLASS is
	                    // left out.
	                    if (annObjectSubclass.length() > 0) {
	                        annContent.put("F_SUBCLASS", annObjectSubclass);
	                    }
	
	                } else {
	                    annContent.clear();
	                }
	                break;
	            case AnnObject.ELLIPSE_OBJECT_ID: // ellipse
	                if (enableExtended) {
	                	AnnEllipseObject ellipse = (AnnEllipseObject)annObject;
	
	                    annContent.put("F_CLASSID", PROPRIETARY_CLASS_ID);
	                    annContent.put("F_CLASSNAME", PROPRIETARY_CLASS_NAME);
	                    annContent.put("F_SUBCLASS", OVAL_SUBCLASS);
	
	                    writeEllipse(ellipse, annContent, options);
	                } else {
	                    annContent.clear();
	                }
	                break;
	            case AnnObject.NOTE_OBJECT_ID:
	            case AnnObject.TEXT_POINTER_OBJECT_ID:
	            case AnnObject.TEXT_ROLLUP_OBJECT_ID:
	            case AnnObject.TEXT_OBJECT_ID: // text objects
	                // All four text-like ids are cast to AnnTextObject and written under the
	                // single Text class, so the kind of text object is not kept in the output.
	                AnnTextObject text = (AnnTextObject)annObject;

	                classId = TEXT_CLASS_ID;
	                className = TEXT_CLASS_NAME;
	
	                annContent.put("F_CLASSID", classId);
	                annContent.put("F_CLASSNAME", className);
	                writeText(text, annContent, options);
	                break;
	                
	            case AnnObject.STAMP_OBJECT_ID: // stamp
	                AnnStampObject stamp = (AnnStampObject)annObject;

	                // Stamps use the text writer for geometry, font and colors and differ only in
	                // the class id and name written afterwards.
	                writeText(stamp,annContent, options);

	                classId = STAMP_CLASS_ID;

	                className = STAMP_CLASS_NAME;

	                annContent.put("F_CLASSID", classId);
	                annContent.put("F_CLASSNAME", className);
	                break;
	            // Sticky notes take their position from their first point, not from a rectangle;
	            // see writeStickyNote.
	            case AnnObject.STICKY_NOTE_OBJECT_ID: // sticky note
	                AnnStickyNoteObject sticky = (AnnStickyNoteObject)annObject;

	                classId = STICKY_NOTE_CLASS_ID;
	                className = STICKY_NOTE_CLASS_NAME;

	                annContent.put("F_CLASSID", classId);
	                annContent.put("F_CLASSNAME", className);

	                writeStickyNote(sticky, annContent);

	                break;
	            // objects that have no IBM P8 equivalent
	            case AnnObject.IMAGE_OBJECT_ID:
	            case AnnObject.MEDIA_OBJECT_ID:
	            case AnnObject.RICH_TEXT_OBJECT_ID:
	            case AnnObject.AUDIO_OBJECT_ID:
	            case AnnObject.ENCRYPT_OBJECT_ID:
	            case AnnObject.CROSS_PRODUCT_OBJECT_ID:
	            case AnnObject.PROTRACTOR_OBJECT_ID:
	            case AnnObject.POLY_RULER_OBJECT_ID:
	            case AnnObject.RULER_OBJECT_ID:
	            case AnnObject.POINT_OBJECT_ID:
	            case AnnObject.BUTTON_OBJECT_ID:
	            case AnnObject.FREEHAND_HOTSPOT_OBJECT_ID:
	            case AnnObject.HOTSPOT_OBJECT_ID:
	            case AnnObject.RUBBER_STAMP_OBJECT_ID:
	            case AnnObject.CLOSED_CURVE_OBJECT_ID:
	            case AnnObject.CURVE_OBJECT_ID:
	                // Clearing the map makes writeAnnotationXml return null, so these kinds
	                // produce no XML at all.
	                annContent.clear();
	                break;        
	            // Any other id leaves annContent with only the base fields written earlier, and it
	            // is still serialized.
	            default:
	                break;
        }
	}
	
	/**
	 * Reads text, font, colors, border, rectangle and rotation for text and stamp objects, and
	 * copies the raw attributes into metadata. Order matters: the fill is set here, then
	 * readStrokeStyle and readRectangle run, and readRectangle sets the fill again from
	 * F_BACKCOLOR for text objects.
	 */
	private static void readText(AnnTextObject annTextObject, Document annXml, Node propDesc, IBMP8ReadOptions options) {
        
        String F_FONT_BOLD, F_FONT_ITALIC;
        String F_FONT_STRIKETHROUGH, F_FONT_UNDERLINE, F_FONT_NAME;
        double F_FONT_SIZE;
        String F_TEXT, F_TEXT_BACKMODE;

        String F_FILLCOLOR = "";
        String F_BRUSHCOLOR = null;

        Map<String, String> annContent = annTextObject.getMetadata();

        F_TEXT = AnnXmlHelper.readStringElement(annXml, "F_TEXT", propDesc, "");
        // F_TEXT holds four hex digits per character; an empty element leaves the object's text
        // unchanged.
        if (F_TEXT.length() > 0)annTextObject.setText(decodeUnicodeHex(F_TEXT));

        F_FONT_BOLD = AnnXmlHelper.getAttributeValue("F_FONT_BOLD", propDesc);
        F_FONT_ITALIC = AnnXmlHelper.getAttributeValue("F_FONT_ITALIC", propDesc);
        F_FONT_NAME = AnnXmlHelper.getAttributeValue("F_FONT_NAME", propDesc);
        F_FONT_SIZE = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_FONT_SIZE", propDesc));

        AnnFont f = new AnnFont(F_FONT_NAME, F_FONT_SIZE);
        // Only the exact string "true" turns on bold or italic, so "True" or "1" would be read as
        // off.
        if (F_FONT_BOLD.equals("true")) {
            f.setFontWeight(AnnFontWeight.BOLD);
        }

        if (F_FONT_ITALIC.equals("true")) {
            f.setFontStyle(AnnFontStyle.ITALIC);
        }

        annTextObject.setFont(f);

        String F_FORECOLOR = AnnXmlHelper.getAttributeValue("F_FORECOLOR", propDesc);
        if (F_FORECOLOR.length() > 0) {
            // F_FORECOLOR is an integer COLORREF and becomes an HTML color with intColorToHex; if
            // absent, the foreground is left unchanged.
            annTextObject.setTextForeground(AnnSolidColorBrush.create(intColorToHex(F_FORECOLOR)));
        }

        // The current fill's RGBA is kept as a fallback in case the XML has no F_BACKCOLOR.
        if (annTextObject.getFill() instanceof AnnSolidColorBrush) {
            RasterColor fillCol = RasterColor.fromHtml(((AnnSolidColorBrush)annTextObject.getFill()).getColor());
            F_FILLCOLOR = rgbaToHex(fillCol.r(), fillCol.g(), fillCol.b(), fillCol.a());
        } else {
            F_FILLCOLOR = rgbaToHex(0, 0, 0, 0);
        }

        // Text objects take their background from F_BACKCOLOR, not F_BRUSHCOLOR; the value is
        // stored in metadata under F_BACKCOLOR.
        if (AnnXmlHelper.getAttributeValue("F_BACKCOLOR", propDesc).length() > 0) {
            F_BRUSHCOLOR = AnnXmlHelper.getAttributeValue("F_BACKCOLOR",propDesc);
            annContent.put("F_BACKCOLOR", F_BRUSHCOLOR);
        }

        F_TEXT_BACKMODE = null;
        if (AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc).length() > 0) {
            F_TEXT_BACKMODE = AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc);
            annContent.put("F_TEXT_BACKMODE", F_TEXT_BACKMODE);
        }

        String fillColor;
        
        // With F_BACKCOLOR, alpha comes from F_TEXT_BACKMODE through withAlphaHex. Without it, the
        // characters of the fallback after its first three are kept, and alphaHex's two digits are
        // appended.
        if (F_BRUSHCOLOR != null) {
            fillColor = withAlphaHex(F_BRUSHCOLOR, F_TEXT_BACKMODE);
        } else {
            fillColor =  "#" + F_FILLCOLOR.substring(3)+  alphaHex(F_TEXT_BACKMODE);
        }

        // An existing solid fill brush is changed in place; any other fill is replaced by a new
        // solid brush.
        if (annTextObject.getFill() instanceof AnnSolidColorBrush) 
        {
	         ((AnnSolidColorBrush)annTextObject.getFill()).setColor(fillColor);
	    } else 
	    {	    		
             annTextObject.setFill(new AnnSolidColorBrush());
             ((AnnSolidColorBrush)annTextObject.getFill()).setColor(fillColor);
        }
        readStrokeStyle(annTextObject, annXml, propDesc, options);

        readRectangle(annTextObject, annXml, propDesc, options);

        // The rotation is parsed as a double and truncated, so "90.0" gives 90; fromIBMRotation
        // knows only multiples of 45, and a rotation of 0 leaves the current value.
        int rotation = (int) AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_ROTATION",propDesc));

        if (rotation != 0) {
            annTextObject.setTextRotate(fromIBMRotation(rotation));
        }

        // F_ROTATION is stored back via Double.toString, so a rotation of 90 is kept as "90.0".
        annContent.put("F_FORECOLOR", F_FORECOLOR);
        annContent.put("F_FONT_BOLD", F_FONT_BOLD);
        annContent.put("F_FONT_ITALIC", F_FONT_ITALIC);
        annContent.put("F_FONT_NAME", F_FONT_NAME);
        annContent.put("F_FONT_SIZE", Double.toString(F_FONT_SIZE));
        F_FONT_STRIKETHROUGH = AnnXmlHelper.getAttributeValue("F_FONT_STRIKETHROUGH",propDesc);
        annContent.put("F_FONT_STRIKETHROUGH", F_FONT_STRIKETHROUGH);
        F_FONT_UNDERLINE = AnnXmlHelper.getAttributeValue("F_FONT_UNDERLINE",propDesc);
        annContent.put("F_FONT_UNDERLINE", F_FONT_UNDERLINE);

        annContent.put("F_ROTATION", Double.toString(rotation));
        annContent.put("F_HASBORDER", AnnXmlHelper.getAttributeValue("F_HASBORDER",propDesc));
        annContent.put("F_TEXT", F_TEXT);
    }
	
	/**
	 * Copies author, dates, ids, class names and page numbers into metadata and sets the object's
	 * GUID. writeObjectFields and writeAnnotationXml read these same keys and the GUID back when
	 * the object is written.
	 */
	private static void readBaseFields(AnnObject annObject, Document annXml, Node propDesc, IBMP8ReadOptions options) {
        
        Map<String, String> anncContent = annObject.getMetadata();
        String F_CREATOR, F_ENTRYDATE, F_MODIFYDATE;
        String F_ID, F_SUBCLASS = "";

        F_CREATOR = AnnXmlHelper.getAttributeValue("F_CREATOR", propDesc);
        if (F_CREATOR.length() > 0) {
            // Author, Created and Modified are set only for non-empty attributes, so values
            // already on the object survive when the XML lacks them.
            anncContent.put("Author", F_CREATOR);
        }

        F_ENTRYDATE = AnnXmlHelper.getAttributeValue("F_ENTRYDATE", propDesc);
        if (F_ENTRYDATE.length() > 0) {
            anncContent.put("Created", F_ENTRYDATE);
        }
        F_MODIFYDATE = AnnXmlHelper.getAttributeValue("F_MODIFYDATE", propDesc);
        if (F_MODIFYDATE.length() > 0) {
            anncContent.put("Modified", F_MODIFYDATE);
        }
        
        //-- Save the original object GUID
        F_ID = AnnXmlHelper.getAttributeValue("F_ID", propDesc);
        // When F_ID is empty the id falls back to F_ANNOTATEDID; both keys and the GUID then hold
        // the same value.
        if (F_ID.length() == 0) {
            F_ID = AnnXmlHelper.getAttributeValue("F_ANNOTATEDID", propDesc);
        }
        anncContent.put("F_ANNOTATEDID", F_ID);
        anncContent.put("F_ID", F_ID);
        //--
        annObject.setGuid(F_ID);

        // These raw copies are made even when empty, unlike the named keys above.
        anncContent.put("F_CLASSNAME", AnnXmlHelper.getAttributeValue("F_CLASSNAME", propDesc));
        anncContent.put("F_CLASSID", AnnXmlHelper.getAttributeValue("F_CLASSID", propDesc));
        anncContent.put("F_ENTRYDATE", F_ENTRYDATE);
        anncContent.put("F_MODIFYDATE", F_MODIFYDATE);
        anncContent.put("F_NAME", AnnXmlHelper.getAttributeValue("F_NAME", propDesc));

        anncContent.put("F_MULTIPAGETIFFPAGENUMBER", AnnXmlHelper.getAttributeValue("F_MULTIPAGETIFFPAGENUMBER", propDesc));
        anncContent.put("F_PAGENUMBER", AnnXmlHelper.getAttributeValue("F_PAGENUMBER", propDesc));

        F_SUBCLASS = AnnXmlHelper.getAttributeValue("F_SUBCLASS", propDesc);
        if (F_SUBCLASS.length() > 0)  anncContent.put("F_SUBCLASS", F_SUBCLASS);
    }
	
	/**
	 * Parses propDescXml, sets one attribute on the first FnAnno/PropDesc element and returns the
	 * document serialized with the given options. It returns null when that element is missing and
	 * wraps any parse failure in a RasterException.
	 */
	public static String writeIBMP8PropDescAttr(String propDescXml, String attributeName, String attributeValue, IBMP8WriteOptions options) {
        if (propDescXml == null) 
        {
            throw new ArgumentNullException("xml");
        }

        if (attributeName == null) 
        {
            throw new ArgumentNullException("attributeName");
        }

        DocumentBuilderFactory factory;
        factory = DocumentBuilderFactory.newInstance();

        factory.setNamespaceAware(true);
        // External entities and DTD loading are turned off before the builder is created; the
        // settings apply only to builders made afterwards.
        disableExternalEntities(factory);
        Document doc;
        try {

            doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(
                    propDescXml.getBytes(StandardCharsets.UTF_8)));

        } catch (Throwable e) {
            // Catching Throwable means any parse problem, including malformed XML, surfaces as a
            // RasterException.
            throw RasterException.fromThrowable(e);
        }

        Node propDesc = findPropDesc(doc);
        if (propDesc == null) {
            return null;
        }

        AnnXmlHelper.setAttributeValue(propDesc, attributeName, attributeValue);
        return serializeDocument(doc, options);
    }
	
	/**
	 * Reads a two-point line from the F_LINE_START and F_LINE_END attributes, scaled by 720, and
	 * keeps the raw values and any bounding box in metadata for later writes. Used for both plain
	 * lines and arrows.
	 */
	private static void readLine(AnnPolylineObject annPolylineObject, Document annXml, Node propDesc, IBMP8ReadOptions options) {
        
        Map<String, String> anncContent = annPolylineObject.getMetadata();
        double F_LINE_START_X, F_LINE_START_Y;
        double F_LINE_END_X, F_LINE_END_Y;
        String F_LEFT, F_TOP;
        String F_WIDTH, F_HEIGHT;
        String F_LINE_BACKMODE;
        
        F_LINE_START_X = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_LINE_START_X",propDesc));
        F_LINE_START_Y = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_LINE_START_Y",propDesc));
        F_LINE_END_X = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_LINE_END_X",propDesc));
        F_LINE_END_Y = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_LINE_END_Y",propDesc));
     
        
        // The start point is added first and the end point second; writePolylinePoints relies on
        // this order when it reads points 0 and 1 back.
        annPolylineObject.getPoints().add(LeadPointD.create(F_LINE_START_X * 720, F_LINE_START_Y * 720));
        annPolylineObject.getPoints().add(LeadPointD.create(F_LINE_END_X * 720, F_LINE_END_Y * 720));
        
        anncContent.put("F_LINE_START_X", Double.toString(F_LINE_START_X));
        anncContent.put("F_LINE_START_Y", Double.toString(F_LINE_START_Y));
        anncContent.put("F_LINE_END_X", Double.toString(F_LINE_END_X));
        anncContent.put("F_LINE_END_Y", Double.toString(F_LINE_END_Y));

        //-- Save F_LINE_BACKMODE (HIGHLIGHT DRAWING INFORMATION)
        F_LINE_BACKMODE = AnnXmlHelper.getAttributeValue("F_LINE_BACKMODE", propDesc);
        if (F_LINE_BACKMODE.length() > 0) {
            anncContent.put("F_LINE_BACKMODE", F_LINE_BACKMODE);
        }

        F_LEFT = AnnXmlHelper. getAttributeValue("F_LEFT", propDesc);
        F_TOP = AnnXmlHelper. getAttributeValue("F_TOP", propDesc);
        F_WIDTH = AnnXmlHelper. getAttributeValue("F_WIDTH", propDesc);
        F_HEIGHT = AnnXmlHelper. getAttributeValue("F_HEIGHT", propDesc);

        // The bounding box is copied only when all four attributes are present, so a partial box
        // leaves these metadata keys out.
        if (F_LEFT.length() > 0 && F_TOP.length() > 0 && F_WIDTH.length() > 0 && F_HEIGHT.length() > 0) {
            double left = AnnDouble.parseInvariantCulture(F_LEFT);
            double top = AnnDouble.parseInvariantCulture(F_TOP);
            double width = AnnDouble.parseInvariantCulture(F_WIDTH);
            double height = AnnDouble.parseInvariantCulture(F_HEIGHT);

            anncContent.put("F_LEFT", Double.toString(left));
            anncContent.put("F_TOP", Double.toString(top));
            anncContent.put("F_WIDTH", Double.toString(width));
            anncContent.put("F_HEIGHT", Double.toString(height));
        }
        //----------------------------------------------------------------------------

        readStrokeStyle(annPolylineObject, annXml, propDesc, options);
    }
	
	/**
	 * Example: the decimal string "255" is 0x0000FF and gives red 255, green 0, blue 0; 16711680
	 * (0xFF0000) gives blue 255. Integer.parseInt throws on non-numeric text.
	 */
	private static String intColorToHex(String intColor) {

        // The color is stored as a COLORREF value (0x00BBGGRR)
        int longValue = Integer.parseInt(intColor);

	    int b = (longValue >> 16) & 0xff;
	    int g = (longValue >> 8) & 0xff;
	    int r = (longValue >> 0) & 0xff;  

	    return RGBToHex(r, g, b);
	}
	
	/**
	 * Finds the first FnAnno child of the document and its first PropDesc, then builds the object.
	 * A document without FnAnno gives null.
	 */
	private static AnnObject readAnnotation(Document annXml, IBMP8ReadOptions options) {
        
        AnnObject annObject = null;
        Node fnAnno = AnnXmlHelper.getFirstMatchingChild(annXml, "FnAnno", annXml);
       
        if (fnAnno != null)
        {
            Node propDesc = AnnXmlHelper.getFirstMatchingChild(annXml, "PropDesc", fnAnno);
            annObject = readAnnObject(annXml, propDesc, options);
            if (annObject != null) {
                // The read object has no fixed-state operations set, whatever it held before.
                annObject.setFixedStateOperations(AnnFixedStateOperations.NONE.getValue());
            }
        }

        return annObject;
    }
	
	/**
	 * Maps the eight multiples of 45 degrees to their enum values; any other angle, such as 30,
	 * returns ROTATE_0.
	 */
	static AnnTextRotate fromIBMRotation(int rotation) {

        AnnTextRotate newRotation = AnnTextRotate.ROTATE_0;

        switch (rotation) {
            case 0:
                newRotation = AnnTextRotate.ROTATE_0;
                break;

            case 90:
                newRotation = AnnTextRotate.ROTATE_90;
                break;

            case 180:
                newRotation = AnnTextRotate.ROTATE_180;
                break;

            case 270:
                newRotation = AnnTextRotate.ROTATE_270;
                break;

            case 45:
                newRotation = AnnTextRotate.ROTATE_45;
                break;

            case 135:
                newRotation = AnnTextRotate.ROTATE_135;
                break;

            case 225:
                newRotation = AnnTextRotate.ROTATE_225;
                break;

            case 315:
                newRotation = AnnTextRotate.ROTATE_315;
                break;
        }

        return newRotation;
    }
	
	/**
	 * Reads an ellipse stored as center (F_LEFT, F_TOP) and radii (F_WIDTH, F_HEIGHT) and turns it
	 * into a bounding rectangle scaled by 720; writeEllipse does the reverse.
	 */
	private static void readEllipse(AnnEllipseObject annEllipseObject, Document annXml, Node propDesc, IBMP8ReadOptions options) {
        
        Map<String, String> anncContent = annEllipseObject.getMetadata();
        double F_LEFT, F_TOP;
        double F_WIDTH, F_HEIGHT;

        String F_TEXT_BACKMODE;

        String F_BRUSHCOLOR = null;

        // F_LEFT/F_TOP are the center, F_WIDTH/F_HEIGHT the radii
        F_LEFT = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_LEFT", propDesc));
        F_TOP = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_TOP", propDesc));
        F_WIDTH = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc));
        F_HEIGHT = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc));

        // Worked example: center (2, 3) and radii (1, 0.5) give x 1, y 2.5, width 2 and height 1,
        // so the rectangle becomes (720, 1800, 1440, 720).
        double x = F_LEFT - F_WIDTH;
        double y = F_TOP - F_HEIGHT;

        double width = F_WIDTH * 2;
        double height = F_HEIGHT * 2;

        anncContent.put("F_LEFT", Double.toString(F_LEFT));
        anncContent.put("F_TOP", Double.toString(F_TOP));
        anncContent.put("F_WIDTH", Double.toString(F_WIDTH));
        anncContent.put("F_HEIGHT", Double.toString(F_HEIGHT));
        
        readStrokeStyle(annEllipseObject, annXml, propDesc, options);

        F_BRUSHCOLOR = AnnXmlHelper.getAttributeValue("F_BRUSHCOLOR", propDesc);
        if (F_BRUSHCOLOR.length() > 0) {
            anncContent.put("F_BRUSHCOLOR", F_BRUSHCOLOR);
        }

        F_TEXT_BACKMODE = AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc);
        if (F_TEXT_BACKMODE.length() > 0) {
            anncContent.put("F_TEXT_BACKMODE", F_TEXT_BACKMODE);
        }

        // Without F_TEXT_BACKMODE the fill color has no alpha prefix; with it, the alpha comes
        // from withAlphaHex, so "1" makes the fill transparent.
        if (F_BRUSHCOLOR.length() > 0) {
        	annEllipseObject.setFill(AnnSolidColorBrush.create((F_TEXT_BACKMODE.length() == 0) ? intColorToHex(F_BRUSHCOLOR) : withAlphaHex(F_BRUSHCOLOR, F_TEXT_BACKMODE)));
        }

        annEllipseObject.setRect(LeadRectD.create(x * 720, y * 720, width * 720, height * 720));
    }
	
	/**
	 * Returns the page stored in metadata: F_MULTIPAGETIFFPAGENUMBER for multi-page objects,
	 * F_PAGENUMBER otherwise, and 1 when the needed key is missing. A non-numeric stored value
	 * makes parseInt throw.
	 */
	private static int getPageNumber(AnnObject annObject) {
        int pageNumber;
        boolean multiPageTiff = isMultiPageTiff(annObject);

        if (multiPageTiff && annObject.getMetadata().containsKey("F_MULTIPAGETIFFPAGENUMBER")) {
            pageNumber = Integer.parseInt(annObject.getMetadata().get("F_MULTIPAGETIFFPAGENUMBER"));
        } else if (!multiPageTiff && annObject.getMetadata().containsKey("F_PAGENUMBER")) {
            pageNumber = Integer.parseInt(annObject.getMetadata().get("F_PAGENUMBER"));
        } else {
            pageNumber = 1;
        }

        return pageNumber;
    }
	
	/**
	 * Parses the XML string with external entities disabled and returns the annotation built from
	 * its first FnAnno/PropDesc, or null when no known class is found. A null xml or rendering
	 * engine is rejected with ArgumentNullException, and parse failures become RasterException.
	 */
	public static AnnObject convertFromIBMP8(String xml, IBMP8ReadOptions options) {

        if (xml == null) {
            throw new ArgumentNullException("xml");
        }

        if (options.getRenderingEngine() == null) {
            throw new ArgumentNullException("renderingEngine");
        }

        DocumentBuilderFactory factory;
        factory = DocumentBuilderFactory.newInstance();

        factory.setNamespaceAware(true);
        disableExternalEntities(factory);
        Document doc;
        try {

            doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        } catch (Throwable e) {
            throw RasterException.fromThrowable(e);
        }

        return readAnnotation(doc, options);

    }
	
	/**
	 * Sets the rectangle from F_LEFT, F_TOP, F_WIDTH and F_HEIGHT scaled by 720, then the fill or
	 * hilite color and the stroke. Used for rectangles, redactions, highlights and text objects,
	 * with text objects taking their color from F_BACKCOLOR.
	 */
	private static void readRectangle(AnnRectangleObject annRectangleObject, Document annXml, Node propDesc, IBMP8ReadOptions options) {

        double F_LEFT, F_TOP;
        double F_WIDTH, F_HEIGHT;

        String F_TEXT_BACKMODE = null;
        String F_BRUSHCOLOR = null;

        Map<String, String> anncContent = annRectangleObject.getMetadata();

        String F_FILLCOLOR = "";
        F_LEFT = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_LEFT", propDesc));
        F_TOP = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_TOP", propDesc));
        F_WIDTH = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc));
        F_HEIGHT = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc));

        annRectangleObject.setRect(LeadRectD.create(F_LEFT * 720, F_TOP * 720, F_WIDTH * 720, F_HEIGHT * 720));

        // Text objects take their fill from F_BACKCOLOR, other objects from F_BRUSHCOLOR
        if (!(annRectangleObject instanceof AnnTextObject) && AnnXmlHelper.getAttributeValue("F_BRUSHCOLOR", propDesc).length() > 0) {
            // This branch runs only for non-text objects with a non-empty F_BRUSHCOLOR.
            F_BRUSHCOLOR = AnnXmlHelper.getAttributeValue("F_BRUSHCOLOR", propDesc);
            anncContent.put("F_BRUSHCOLOR", F_BRUSHCOLOR);

            // For highlights the current hilite color is also captured as RGBA.
            if (annRectangleObject.getId() == AnnObject.HILITE_OBJECT_ID)// hilite
            {
                RasterColor hiliteCol = RasterColor.fromHtml(((AnnHiliteObject)annRectangleObject).getHiliteColor());
                F_FILLCOLOR = rgbaToHex(hiliteCol.r(), hiliteCol.g(), hiliteCol.b(), hiliteCol.a());
            }
        } else {
            // Text objects, and others without F_BRUSHCOLOR, fall back to the current fill's RGBA,
            // or all zeros when the fill is not a solid brush.
            if (annRectangleObject.getFill() instanceof AnnSolidColorBrush) {
                RasterColor fillCol = RasterColor.fromHtml(((AnnSolidColorBrush)annRectangleObject.getFill()).getColor());
                F_FILLCOLOR = rgbaToHex(fillCol.r(), fillCol.g(), fillCol.b(), fillCol.a());
            } else {
                F_FILLCOLOR = rgbaToHex(0, 0, 0, 0);

            }

            if (AnnXmlHelper.getAttributeValue("F_BACKCOLOR", propDesc).length() > 0) {
                F_BRUSHCOLOR = AnnXmlHelper.getAttributeValue("F_BACKCOLOR", propDesc);
                anncContent.put("F_BACKCOLOR", F_BRUSHCOLOR);
            }
        }

        if (AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc).length() > 0) {
            F_TEXT_BACKMODE = AnnXmlHelper. getAttributeValue("F_TEXT_BACKMODE", propDesc);
            anncContent.put("F_TEXT_BACKMODE", F_TEXT_BACKMODE);
        }

        // A highlight sets only its hilite color, built from F_BRUSHCOLOR with no alpha prefix,
        // and leaves the fill untouched; other kinds get a fill with alpha as below.
        if (annRectangleObject.getId() == AnnObject.HILITE_OBJECT_ID)// hilite
        {
            String hiliteColor = (F_BRUSHCOLOR!=null)?intColorToHex(F_BRUSHCOLOR):"#" + F_FILLCOLOR.substring(3);
            ((AnnHiliteObject)annRectangleObject).setHiliteColor(hiliteColor);
        } else {
            String fillColor;
            // Example: F_BRUSHCOLOR "255" with F_TEXT_BACKMODE "1" gives alpha "00" before the red
            // RGB digits, a transparent red.
            if (F_BRUSHCOLOR != null) {
                fillColor = withAlphaHex(F_BRUSHCOLOR, F_TEXT_BACKMODE);
            } else {
                fillColor =   "#" + F_FILLCOLOR.substring(3) + alphaHex(F_TEXT_BACKMODE);
            }

            // An existing solid brush is changed in place; otherwise a new brush is created so the
            // object always ends with a solid fill.
            if (annRectangleObject.getFill() instanceof AnnSolidColorBrush) {
            	((AnnSolidColorBrush)annRectangleObject.getFill()).setColor(fillColor);
            } else {
                AnnSolidColorBrush brush = new AnnSolidColorBrush();
                brush.setColor(fillColor);
                annRectangleObject.setFill(brush);
            }
        }
        // The stroke is read after the fill and does not change it.
        readStrokeStyle(annRectangleObject, annXml, propDesc, options);

        anncContent.put("F_LEFT", Double.toString(F_LEFT));
        anncContent.put("F_TOP", Double.toString(F_TOP));
        anncContent.put("F_WIDTH", Double.toString(F_WIDTH));
        anncContent.put("F_HEIGHT", Double.toString(F_HEIGHT));
    }
	
	/**
	 * Reads a sticky note as a single point at the center of its box, scaled by 720, and keeps its
	 * text as decoded "Content" metadata for writeStickyNote.
	 */
	private static void readStickyNote(AnnStickyNoteObject annStickyNoteObject, Document annXml, Node propDesc) {
        
        Map<String, String> anncContent = annStickyNoteObject.getMetadata();
        double F_LEFT, F_TOP;
        double F_WIDTH, F_HEIGHT;
        String F_TEXT;
        
        F_LEFT = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_LEFT", propDesc)) * 720;
        F_TOP = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_TOP", propDesc)) * 720;
        F_WIDTH = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc)) * 720;
        F_HEIGHT = AnnDouble.parseInvariantCulture(AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc)) * 720;

        // Example: F_LEFT 1 and F_WIDTH 0.5 give 720 + 360 / 2 = 900 for x.
        annStickyNoteObject.getPoints().add(LeadPointD.create(F_LEFT + (F_WIDTH / 2), F_TOP + (F_HEIGHT / 2)));

        F_TEXT = AnnXmlHelper.readStringElement(annXml, "F_TEXT", propDesc, "");
        // The decoded text goes only into metadata; empty F_TEXT leaves any existing "Content"
        // entry unchanged.
        if (F_TEXT.length() > 0) anncContent.put("Content", decodeUnicodeHex(F_TEXT));

        // F_WIDTH and F_HEIGHT are stored as the raw attribute strings, while F_LEFT and F_TOP are
        // stored after scaling by 720.
        anncContent.put("F_WIDTH",AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc));
        anncContent.put("F_HEIGHT",AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc));

        anncContent.put("F_LEFT", Double.toString(F_LEFT));
        anncContent.put("F_TOP", Double.toString(F_TOP));
        anncContent.put("F_TEXT", F_TEXT);
        anncContent.put("F_FORECOLOR", AnnXmlHelper.getAttributeValue("F_FORECOLOR",propDesc));
    }
	
	/**
	 * Sets the stroke color, thickness and dash pattern from either the F_BORDER_* or the F_LINE_*
	 * attribute set and saves the raw values in metadata. annObject.getStroke() must not be null,
	 * because it is dereferenced on both paths.
	 */
	private static void readStrokeStyle(AnnObject annObject, Document annXml, Node propDesc, IBMP8ReadOptions options) {
        String F_FILLCOLOR;
        String F_BORDER_COLOR, F_BORDER_BACKMODE, F_BORDER_WIDTH, F_BORDER_STYLE;

        String lineColor = null;
        String backMode = null;

        String lineThickness = null;
        String dashStyle = null;

        // The current stroke color is kept as a fallback for when the XML gives no line color.
        if (annObject.getStroke().getStroke() instanceof AnnSolidColorBrush) {
            RasterColor color = RasterColor.fromHtml(((AnnSolidColorBrush)annObject.getStroke().getStroke()).getColor());
            F_FILLCOLOR = rgbaToHex(color.r(),color.g(),color.b(),color.a());
        } else {
            F_FILLCOLOR = rgbaToHex(0, 0, 0, 0);
        }

        // The presence of F_BORDER_COLOR decides which family of keys is read; if it is absent,
        // all four F_LINE_* keys are used instead.
        if (AnnXmlHelper.getAttributeValue("F_BORDER_COLOR", propDesc).length() == 0) {
            F_BORDER_COLOR = "F_LINE_COLOR";
            F_BORDER_BACKMODE = "F_LINE_BACKMODE";
            F_BORDER_WIDTH = "F_LINE_WIDTH";
            F_BORDER_STYLE = "F_LINE_STYLE";

        } else {
            F_BORDER_COLOR = "F_BORDER_COLOR";
            F_BORDER_BACKMODE = "F_BORDER_BACKMODE";
            F_BORDER_WIDTH = "F_BORDER_WIDTH";
            F_BORDER_STYLE = "F_BORDER_STYLE";
        }

        if (AnnXmlHelper.getAttributeValue(F_BORDER_COLOR, propDesc).length() > 0) {
            lineColor = AnnXmlHelper.getAttributeValue(F_BORDER_COLOR, propDesc);
            annObject.getMetadata().put(F_BORDER_COLOR, lineColor);
        }

        if (AnnXmlHelper.getAttributeValue(F_BORDER_BACKMODE, propDesc).length() > 0) {
            backMode = AnnXmlHelper.getAttributeValue(F_BORDER_BACKMODE, propDesc);
            annObject.getMetadata().put(F_BORDER_BACKMODE, backMode);
        }

        if (AnnXmlHelper.getAttributeValue(F_BORDER_WIDTH, propDesc).length() > 0) {
            lineThickness = AnnXmlHelper.getAttributeValue(F_BORDER_WIDTH, propDesc);
            annObject.getMetadata().put(F_BORDER_WIDTH, lineThickness);
        }

        if (AnnXmlHelper.getAttributeValue(F_BORDER_STYLE, propDesc).length() > 0) {
            dashStyle = AnnXmlHelper.getAttributeValue(F_BORDER_STYLE , propDesc);
            annObject.getMetadata().put(F_BORDER_STYLE, dashStyle);
        }

        String colorBrush;
        // Example: line color "255" with back mode "2" gives "#FF" followed by the red RGB digits;
        // back mode "1" would give alpha "00".
        if (lineColor != null) {
            colorBrush = withAlphaHex(lineColor, backMode);
        } else {
        	colorBrush = "#" + F_FILLCOLOR.substring(3) + alphaHex(backMode);
        }
        
        // As with fills, an existing solid stroke brush is updated in place and any other brush is
        // replaced.
        if (annObject.getStroke().getStroke() instanceof AnnSolidColorBrush) 
        {
            ((AnnSolidColorBrush)annObject.getStroke().getStroke()).setColor(colorBrush);
        } 
        else 
        {	
            AnnSolidColorBrush brush = new AnnSolidColorBrush();
            brush.setColor(colorBrush);
            annObject.getStroke().setStroke(brush);
        }

        // Thickness is set only when the options carry a mapper; otherwise the stroke keeps its
        // current thickness. Double.parseDouble throws on non-numeric text.
        if (lineThickness != null && options.getMapper() != null) {
            double thickness = scaleToContainer(Double.parseDouble(lineThickness), options.getMapper());
            annObject.getStroke().setStrokeThickness(new LeadLengthD(thickness));
        }

        // Codes other than "1" to "4" return null from parseDashArray, which sets a null dash
        // array.
        if (dashStyle != null) {
        	double[] dashPattern = parseDashArray(dashStyle);
            annObject.getStroke().setStrokeDashArray(dashPattern);
        }
    }
	
	/**
	 * Builds the key/value map for one object and serializes it; returns null when
	 * writeObjectFields cleared the map to show the kind cannot be written.
	 */
	private static String writeAnnotationXml(AnnObject annObject, IBMP8WriteOptions options) {
        Map<String, String> annContent = new HashMap<String, String>();
        String F_ANNOTATEDID = annObject.getGuid();
        // An object without a GUID gets a fresh random UUID wrapped in braces, so every written
        // annotation carries an id.
        if (F_ANNOTATEDID == null || F_ANNOTATEDID.length() == 0) {            
            F_ANNOTATEDID= '{' + UUID.randomUUID().toString() +'}';
        }
        annContent.put("F_ANNOTATEDID", F_ANNOTATEDID);
        annContent.put("F_ID", F_ANNOTATEDID);

        //--
        writeObjectFields(annObject, annContent, options);

        // The id entries are added before writeObjectFields, so the map can be empty only after an
        // explicit clear().
        if (annContent.size() == 0) {
            return null;
        }

        return buildPropDescXml(annContent, options);

    }
	
	/**
	 * Writes a text or stamp object: rectangle and back mode through writeRectangle, then
	 * hex-encoded text, font, colors, border, background and rotation.
	 */
	private static void writeText(AnnTextObject textObject, Map<String, String> anncContent, IBMP8WriteOptions options) {

        writeRectangle((AnnRectangleObject)textObject, anncContent, options);
        
        // Null or empty text is stored unchanged; any other text becomes four hex digits per
        // character.
        anncContent.put("F_TEXT",encodeUnicodeHex(textObject.getText()));

        AnnFont font = textObject.getFont();
        if (font != null) {
            anncContent.put("F_FONT_BOLD", ((font.getFontWeight() == AnnFontWeight.BOLD) ? "true" : "false"));
            anncContent.put("F_FONT_ITALIC", (font.getFontStyle() == AnnFontStyle.ITALIC ? "true" : "false"));
            anncContent.put("F_FONT_NAME",font.getFontFamilyName());
            anncContent.put("F_FONT_SIZE",Double.toString(font.getFontSize()));

            // Text decorations form a bit set; each flag is true when its bit is set, whatever
            // other bits are present.
            boolean strikethrough = (font.getTextDecoration() & AnnTextDecorations.STRIKETHROUGH.getValue()) == AnnTextDecorations.STRIKETHROUGH.getValue();
            anncContent.put("F_FONT_STRIKETHROUGH", Boolean.toString(strikethrough).toLowerCase());

            boolean underline = (font.getTextDecoration() &  AnnTextDecorations.UNDERLINE.getValue()) == AnnTextDecorations.UNDERLINE.getValue();
            anncContent.put("F_FONT_UNDERLINE", Boolean.toString(underline).toLowerCase());
        }

        AnnSolidColorBrush foreground = (AnnSolidColorBrush)textObject.getTextForeground();
        if (foreground != null) {
        	// The foreground color loses its "#AA" alpha digits, as in writeRectangle, before it
        	// becomes a COLORREF.
        	String Color = (foreground.getColor().startsWith("#") && foreground.getColor().length() == 9) ? "#" + foreground.getColor().substring(3) : foreground.getColor();
            anncContent.put("F_FORECOLOR", htmlToColorRef(Color));
        }

        AnnStroke stroke = textObject.getStroke();
        if (stroke != null) {
        
            // The border color, back mode and dash code are written only when the stroke has a
            // brush; F_HASBORDER reports whether one was found.
            AnnSolidColorBrush brush = (AnnSolidColorBrush)stroke.getStroke();
            if (brush != null) {
            	String Color = (brush.getColor().startsWith("#") && brush.getColor().length() == 9) ? "#" + brush.getColor().substring(3) : brush.getColor();
                anncContent.put("F_BORDER_COLOR", htmlToColorRef(Color));
                anncContent.put("F_BORDER_BACKMODE", backModeOf(brush));
                anncContent.put("F_BORDER_STYLE", Integer.toString(dashStyleCode(stroke.getStrokeDashArray())));
            }

            // F_HASBORDER and F_BORDER_WIDTH are written whenever a stroke exists, even without a
            // brush.
            anncContent.put("F_HASBORDER", Boolean.toString((brush != null)).toLowerCase());

            double lineWidth = strokeThicknessValue(stroke, options.getMapper());
            anncContent.put("F_BORDER_WIDTH", Double.toString(lineWidth));

            // F_BACKCOLOR is written only inside this stroke block, so an object without a stroke
            // gets no background color.
            AnnSolidColorBrush backColor = (AnnSolidColorBrush)textObject.getFill();
            if (backColor != null) {
            	anncContent.put("F_BACKCOLOR", brushToColorRef(backColor));
            }
        }

        // Angles outside the eight known rotations are written as 0.
        anncContent.put("F_ROTATION", Integer.toString(toIBMRotation(textObject.getTextRotate())));

    }
	
	/**
	 * True only when F_MULTIPAGETIFFPAGENUMBER is present and not exactly "0".
	 */
	private static boolean isMultiPageTiff(AnnObject annObject){
		return annObject.getMetadata().containsKey("F_MULTIPAGETIFFPAGENUMBER") && !annObject.getMetadata().get("F_MULTIPAGETIFFPAGENUMBER").equals("0");
    }
	
	/**
	 * Parses propDescXml and returns one attribute of the first FnAnno/PropDesc element, or null
	 * when that element is missing; the callers in this class treat an empty attribute value as
	 * absent.
	 */
	public static String readIBMP8PropDescAttr(String propDescXml, String attributeName)
    {
        if (propDescXml == null) 
        {
            throw new ArgumentNullException("xml");
        }

        if (attributeName == null)
        {
            throw new ArgumentNullException("attributeName");
        }

        DocumentBuilderFactory factory;
        factory = DocumentBuilderFactory.newInstance();

        factory.setNamespaceAware(true);
        disableExternalEntities(factory);
        Document doc;
        try {

            doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(
                    propDescXml.getBytes(StandardCharsets.UTF_8)));

        } catch (Throwable e) {
            throw RasterException.fromThrowable(e);
        }

        Node propDesc = findPropDesc(doc);        
        if (propDesc == null) {
            return null;
        }

        return AnnXmlHelper.getAttributeValue(attributeName, propDesc);
    }
	
	// Keeps the parser from loading external entities and DTDs; unsupported features are skipped
	static void disableExternalEntities(DocumentBuilderFactory factory) {
        // Each feature is set separately so a parser that lacks one still gets the others switched
        // off; every parse in this class calls this before creating its builder.
        String[] features = new String[] {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd" };
        for (String feature : features) {
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
        }
    }
	
	// Each character is written as four hex digits
	private static String encodeUnicodeHex(String input) {
        // Example: "Hi" becomes "0048" for 'H' and "0069" for 'i', giving "00480069". Each UTF-16
        // char is encoded separately, so a surrogate pair yields two groups.
        if (input == null || input.length() == 0) {
            return input;
        }

        String result = "";
        for (int i = 0; i < input.length(); i++) {
            result += String.format("%04x", (int) input.charAt(i));
        }
        return result;
    }
	
	/**
	 * Back mode "1" gives a fully transparent "00" alpha; null, "2" or any other value gives
	 * opaque "FF".
	 */
	private static String alphaHex(String backMode)
    {
        return (backMode != null && backMode.equals("1")) ? "00" : "FF";
    }
	
	/**
	 * Delegates to Utils.RGBToHex.
	 */
	static String RGBToHex(int r, int g, int b){
   	  return Utils.RGBToHex(r, g, b);
   }
	
	/**
	 * Returns the first PropDesc under the first FnAnno, or null when either is absent.
	 */
	private static Node findPropDesc(Document doc) {
        Node fnAnno = AnnXmlHelper.getFirstMatchingChild(doc, "FnAnno", doc);
        
        if (fnAnno != null)
        {
        	Node propDesc = AnnXmlHelper.getFirstMatchingChild(doc, "PropDesc", fnAnno);
          
            if (propDesc != null) {
                return propDesc;
            }
        }

        return null;
    }
	
	static int toIBMRotation(AnnTextRotate rotation) {

        int newRotation;

        switch (rotation) {
            case ROTATE_0:
                newRotation = 0;
                break;

            case ROTATE_90:
                newRotation = 90;
                break;

            case ROTATE_180:
                newRotation = 180;
                break;

            case ROTATE_270:
                newRotation = 270;
                break;

            case ROTATE_45:
                newRotation = 45;
                break;

            case ROTATE_135:
                newRotation = 135;
                break;

            case ROTATE_225:
                newRotation = 225;

                break;
            case ROTATE_315:
                newRotation = 315;

                break;

            // Rotations without a mapping are written as 0.
            default:
                newRotation = 0;
                break;
        }

        return newRotation;
    }
	
	public static String convertToIBMP8(AnnObject annObject, IBMP8WriteOptions options) {
        if (annObject == null) {
            throw new ArgumentNullException("annObject");
        }

        // Null options fall back to a default IBMP8WriteOptions.
        if (options == null) {
            options = new IBMP8WriteOptions();
        }

        return writeAnnotationXml(annObject, options);
    }
	
	/**
	 * Delegates to Utils.RGBAToHex.
	 */
	private static String rgbaToHex(int r,int g,int b,int a) {
		  return Utils.RGBAToHex(r, g, b,a);
	}
	
	/**
	 * Builds "#" + alpha + RGB from a COLORREF string, taking the alpha from the back mode; the
	 * "#" from intColorToHex is removed so only one remains.
	 */
	private static String withAlphaHex(String colorStr,String backMode)
    {
		return "#" + alphaHex(backMode) + intColorToHex(colorStr).replace("#", "");
    }
	
	/**
	 * Converts a brush's HTML color to a COLORREF string after dropping any "#AA" alpha digits; a
	 * null brush or an empty color gives "0".
	 */
	private static String brushToColorRef(AnnSolidColorBrush brush) {

        if(brush != null && brush.getColor().length()>0) {
	        String htmlColor = brush.getColor();
	        htmlColor = (htmlColor.startsWith("#") && htmlColor.length() == 9) ? "#" + htmlColor.substring(3) : htmlColor;
	
	        return htmlToColorRef(htmlColor);
        }
        return "0";
    }
	
	/**
	 * Returns the RasterColor COLORREF as a decimal string, the same integer form that
	 * intColorToHex reads.
	 */
	private static String htmlToColorRef(String color) {
        RasterColor rasterColor = RasterColor.fromHtml(color);
        return Integer.toString(rasterColor.getColorRef());
    }
	
	/**
	 * Reverses encodeUnicodeHex by turning each group of four hex digits into one char. The input
	 * length must be a multiple of four, or substring throws on the last group; non-hex digits
	 * make parseInt throw.
	 */
	private static String decodeUnicodeHex(String input) {
        String result = "";
        int charPos = 0;
        while (charPos < input.length()) {
            String t = input.substring(charPos, charPos + 4);
            int charCode = Integer.parseInt(t, 16);
            result += (char) charCode;
            charPos += 4;
        }

        return result;
    }
	
	/**
	 * Highlights always get back mode "1"; otherwise a solid fill is classified by backModeOf, and
	 * a missing or non-solid fill counts as "2".
	 */
	private static void writeTextBackMode(AnnObject annObject, Map<String, String> annContent)
    {
        if (annObject.getId() == AnnObject.HILITE_OBJECT_ID)// hilite
        {
            annContent.put("F_TEXT_BACKMODE", "1");
        }
        else
        {
        
            if (annObject.getFill() instanceof AnnSolidColorBrush) 
            {
               annContent.put("F_TEXT_BACKMODE", backModeOf((AnnSolidColorBrush)annObject.getFill()));
            }
            else 
            {
            	annContent.put("F_TEXT_BACKMODE", "2");
            }
        }
    }
	
	private static void writePolylinePoints(AnnPolylineObject poly, Map<String, String> anncContent, IBMP8WriteOptions options){
		
		double F_LINE_START_X, F_LINE_START_Y;
        double F_LINE_END_X, F_LINE_END_Y;

        LeadPointCollection points = poly.getPoints();
        // Only the first two points are written, so the object must hold at least two points; any
        // later points are ignored.
        F_LINE_START_X = points.get(0).getX() / 720.0;
        F_LINE_START_Y = points.get(0).getY() / 720.0;
        F_LINE_END_X = points.get(1).getX() / 720.0;
        F_LINE_END_Y = points.get(1).getY() / 720.0;		
		
        anncContent.put("F_LINE_START_X",Double.toString(F_LINE_START_X));
        anncContent.put("F_LINE_START_Y",Double.toString(F_LINE_START_Y));
        anncContent.put("F_LINE_END_X",Double.toString(F_LINE_END_X));
        anncContent.put("F_LINE_END_Y",Double.toString(F_LINE_END_Y));

        // The bounding box is written as well, so the line's extent is recorded next to its end
        // points.
        LeadRectD boundingRect = poly.getBounds();
        
        double F_TOP = boundingRect.getTop() / 720.0;

        double F_LEFT = boundingRect.getLeft() / 720.0;

        double F_WIDTH = boundingRect.getWidth() / 720.0;

        double F_HEIGHT = boundingRect.getHeight() / 720.0;

        anncContent.put("F_TOP",Double.toString(F_TOP));
        anncContent.put("F_LEFT",Double.toString(F_LEFT));
        anncContent.put("F_WIDTH",Double.toString(F_WIDTH));
        anncContent.put("F_HEIGHT",Double.toString(F_HEIGHT));

        // F_LINE_BACKMODE is written only when it was present on read, which keeps lines that had
        // no back mode without one.
        if (poly.getMetadata().containsKey("F_LINE_BACKMODE")) {
            writeLineBackMode(poly, anncContent);
        }

        double lineWidth = strokeThicknessValue(poly.getStroke(), options.getMapper());
        anncContent.put("F_LINE_WIDTH",Double.toString(lineWidth));

        AnnStroke stroke = poly.getStroke();

        AnnSolidColorBrush brush = null;
        if (stroke.getStroke() instanceof AnnSolidColorBrush) {
           brush = (AnnSolidColorBrush)stroke.getStroke();
        }

        if (brush == null) {
             brush = new AnnSolidColorBrush();
             brush.setColor("red");
             stroke.setStroke(brush);
        }

        String color;
        color = (brush.getColor().startsWith("#") && brush.getColor().length()  == 9) ? "#" + brush.getColor().substring(3) : brush.getColor();

        anncContent.put("F_LINE_COLOR", htmlToColorRef(color));

        // The dash code is stored via Double.toString, for example 1 becomes "1.0".
        double dashStyle = dashStyleCode(poly.getStroke().getStrokeDashArray());
        anncContent.put("F_LINE_STYLE", Double.toString(dashStyle));
	}
	
	 /**
	  * Writes a polyline or polygon as its bounding box plus a point list scaled into a 256 x 256
	  * window relative to the box's top-left corner, with line width, color, dash code and
	  * optional line back mode.
	  */
	 private static void writePolygon(AnnPolylineObject poly, Map<String, String> anncContent, IBMP8WriteOptions options) {

        int targetWindow;
        double F_WIDTH, F_HEIGHT;
        double F_TOP, F_LEFT;
        String F_POINTS;

        LeadRectD boundingRect = poly.getBounds();
        F_WIDTH = boundingRect.getWidth() / 720.0;
        F_HEIGHT = boundingRect.getHeight() / 720.0;

        F_LEFT = boundingRect.getLeft() / 720.0;
        F_TOP = boundingRect.getTop() / 720.0;

        double fPointX, fPointY;
        int count;

        // F_POINTS are scaled to a 256 x 256 window
        targetWindow = 256;

        fPointX = F_LEFT;
        fPointY = F_TOP;

        double x;
        double y;

        // Example: a box 720 wide (F_WIDTH 1.0) gives scaleX 256, so a point 360 units right of
        // the left edge, 0.5, is written as 128.0.
        double scaleX = targetWindow / F_WIDTH;
        double scaleY = targetWindow / F_HEIGHT;

        LeadPointCollection ptsF = poly.getPoints();
        String ptsList = "";
        // At most 300 points are written; later points are dropped.
        count = Math.min(300, ptsF.size());
        for (int c = 0; c < count; c++) {
            LeadPointD ptF = ptsF.get(c);

            x = ptF.getX() / 720.0;
            y = ptF.getY() / 720.0;

            // Each value is rounded to a whole number but written as a double, so the list looks
            // like "0.0 0.0 128.0 256.0".
            ptsList += (double)Math.round((x - fPointX) * scaleX) + " " + (double)Math.round((y - fPointY) * scaleY) + " ";
        }

        F_POINTS = ptsList.trim();  //Removing Extra Space with Trim F_POINTS String.

        //-------------------------------------------------
        anncContent.put("F_LEFT",Double.toString(F_LEFT));
        anncContent.put("F_TOP",Double.toString(F_TOP));
        anncContent.put("F_WIDTH",Double.toString(F_WIDTH));
        anncContent.put("F_HEIGHT",Double.toString(F_HEIGHT));
        anncContent.put("F_POINTS",F_POINTS);

        //--------------------------------

        double lineWidth = strokeThicknessValue(poly.getStroke(), options.getMapper());
        anncContent.put("F_LINE_WIDTH", Double.toString(lineWidth));

        AnnStroke stroke = poly.getStroke();

        AnnSolidColorBrush brush = null;

        if (stroke.getStroke() instanceof AnnSolidColorBrush) {
          brush = (AnnSolidColorBrush)stroke.getStroke();
        }

        if (brush == null) {
            brush = new AnnSolidColorBrush();
            brush.setColor("red");
            stroke.setStroke(brush);
        }

        String color;
        color = (brush.getColor().startsWith("#") && brush.getColor().length()  == 9) ? "#" + brush.getColor().substring(3) : brush.getColor();

        anncContent.put("F_LINE_COLOR", htmlToColorRef(color));

        double dashStyle = dashStyleCode(poly.getStroke().getStrokeDashArray());

        anncContent.put("F_LINE_STYLE", Double.toString(dashStyle));

        // As in writePolylinePoints, the back mode is written only when metadata shows it was
        // present on read.
        if (poly.getMetadata().containsKey("F_LINE_BACKMODE")) {
            writeLineBackMode(poly, anncContent);
        }

    }

	
	/**
	 * Writes the ellipse as center and radii divided by 720, the inverse of readEllipse, then back
	 * mode, line width, line color and optional fill color.
	 */
	private static void writeEllipse(AnnEllipseObject ellipse, Map<String, String> anncContent, IBMP8WriteOptions options) {

        double F_LEFT, F_TOP;
        double F_WIDTH, F_HEIGHT;

        LeadRectD boundingRect = ellipse.getRect();

        F_WIDTH = boundingRect.getWidth() / 2;
        F_HEIGHT = boundingRect.getHeight() / 2;

        // Example: rectangle (720, 1800, 1440, 720) gives center (2, 3) and radii (1, 0.5), the
        // same values readEllipse started from.
        F_LEFT = boundingRect.getX() + (boundingRect.getWidth() / 2);
        F_TOP = boundingRect.getY() + (boundingRect.getHeight() / 2);

        F_LEFT = F_LEFT / 720.0;
        F_TOP = F_TOP / 720.0;

        F_WIDTH = F_WIDTH / 720.0;
        F_HEIGHT = F_HEIGHT / 720.0;

        anncContent.put("F_LEFT", Double.toString(F_LEFT));
        anncContent.put("F_TOP", Double.toString(F_TOP));
        anncContent.put("F_WIDTH", Double.toString(F_WIDTH));
        anncContent.put("F_HEIGHT", Double.toString(F_HEIGHT));

        // Back mode comes from the fill through writeTextBackMode, since an ellipse is never a
        // highlight.
        writeTextBackMode(ellipse, anncContent);

        double lineWidth = strokeThicknessValue(ellipse.getStroke(), options.getMapper());
        anncContent.put("F_LINE_WIDTH", Double.toString(lineWidth));

        AnnSolidColorBrush strokeCol = null;
        if (ellipse.getStroke().getStroke() instanceof AnnSolidColorBrush) {
        	strokeCol = (AnnSolidColorBrush)ellipse.getStroke().getStroke();
        }

        if (strokeCol == null) {

            strokeCol = new AnnSolidColorBrush();
            strokeCol.setColor("red");
            ellipse.getStroke().setStroke(strokeCol);
        }

        String color;
        color = (strokeCol.getColor().startsWith("#") && strokeCol.getColor().length()  == 9) ? "#" + strokeCol.getColor().substring(3) : strokeCol.getColor();

        anncContent.put("F_LINE_COLOR", htmlToColorRef(color));

        // A missing fill leaves F_BRUSHCOLOR out.
        AnnSolidColorBrush fillCol = (AnnSolidColorBrush)ellipse.getFill();
        if (fillCol != null) {

            anncContent.put("F_BRUSHCOLOR", brushToColorRef(fillCol));

        }
    }

	/**
	 * Writes a sticky note as a fixed 0.5 by 0.5 box centered on its first point, with its
	 * "Content" metadata hex-encoded as F_TEXT; the note must have at least one point.
	 */
	private static void writeStickyNote(AnnStickyNoteObject stickyNote, Map<String, String> anncContent)
    {
        double F_LEFT, F_TOP;
        double F_WIDTH, F_HEIGHT;

        LeadPointD centerPt;
        centerPt = stickyNote.getPoints().get(0);
        double centerX = centerPt.getX();

        double centerY = centerPt.getY();

        // Subtracting 180 before dividing by 720 moves the left edge 0.25 left of the center, half
        // of the fixed 0.5 width; a center x of 900 gives F_LEFT 1.0.
        F_LEFT = (centerX - 180.0) / 720.0;

        F_TOP = (centerY - 180.0) / 720.0;

        F_WIDTH = 0.5;
        F_HEIGHT = 0.5;

        anncContent.put("F_LEFT",Double.toString(F_LEFT));
        anncContent.put("F_TOP", Double.toString(F_TOP));
        anncContent.put("F_WIDTH",Double.toString(F_WIDTH));
        anncContent.put("F_HEIGHT",Double.toString(F_HEIGHT));

        // Without "Content" metadata F_TEXT is written empty, so buildPropDescXml still emits the
        // element.
        if (stickyNote.getMetadata().containsKey("Content")) {
        	anncContent.put("F_TEXT",encodeUnicodeHex(stickyNote.getMetadata().get("Content")));
        }
        else 
        {   
        	anncContent.put("F_TEXT","");
        }
    }
	
	/**
	 * Classifies the stroke brush with backModeOf, or writes "2" when the stroke has no solid
	 * brush.
	 */
	private static void writeLineBackMode(AnnObject annObject, Map<String, String> annContent) {

        String F_LINE_BACKMODE;

        AnnStroke stroke = annObject.getStroke();
        if (stroke.getStroke() instanceof AnnSolidColorBrush) 
        {
           F_LINE_BACKMODE = backModeOf((AnnSolidColorBrush)stroke.getStroke());
        } else 
        {
        	F_LINE_BACKMODE = "2";
        }

        annContent.put("F_LINE_BACKMODE", F_LINE_BACKMODE);
    }
	
	// "1" for a transparent brush, "2" otherwise
	private static String backModeOf(AnnSolidColorBrush brush) {
        String color = brush.getColor();
        // Example: "#00FF0000" (nine characters with alpha "00") or "Transparent" gives "1";
        // "#FFFF0000" or "red" gives "2".
        if (color.startsWith("#") && color.length() == 9 && color.substring(1, 3).equals("00")
                || color.toLowerCase().equals("transparent")) {
            return "1";
        }
        return "2";
    }
	
	/**
	 * Builds an FnAnno root with one PropDesc child, writes each scalar key as an attribute, then
	 * adds F_CUSTOM_BYTES, F_POINTS and F_TEXT as child elements in that fixed order, and
	 * serializes the result.
	 */
	private static String buildPropDescXml(Map<String, String> annContent, IBMP8WriteOptions options) {

        Document annXml;
        try {
            annXml = AnnXmlHelper.createEmptyDocumentWithRoot("<FnAnno></FnAnno>");

        } catch (Throwable e) {
            // Any failure to create the document becomes a RasterException with FAILURE code; the
            // original error is not attached.
            throw new RasterException("Failed to create empty XML document", RasterExceptionCode.FAILURE);
        }

        Element propDesc = AnnXmlHelper.createElement(annXml, "PropDesc");

        Node fnAnno;
        fnAnno = AnnXmlHelper.getFirstMatchingChild(annXml, "FnAnno", annXml);
        
        if (fnAnno != null) {
        	AnnXmlHelper.appendChild(fnAnno, propDesc);
        }
        
        String F_POINTS;
        String F_TEXT;
        String F_CUSTOM_BYTES;
        
        // Attributes follow HashMap key order, which is unspecified, so their order in the output
        // can differ between runs.
        Iterator<String> keysIter = annContent.keySet().iterator();
        for (; keysIter.hasNext(); ) {

            String key = keysIter.next();

            String value = annContent.get(key);

            if (!key.equals("F_POINTS") && !key.equals("F_TEXT") && !key.equals("F_CUSTOM_BYTES")) {

            	AnnXmlHelper.setAttributeValue(propDesc, key, value);
            }
        }

        //---------
        F_CUSTOM_BYTES = "F_CUSTOM_BYTES";
        F_POINTS = "F_POINTS";
        F_TEXT = "F_TEXT";
        //---------
        
        String[] elements = new String[] { F_CUSTOM_BYTES, F_POINTS, F_TEXT };
        // Each of the three element keys is always emitted, empty when absent; nothing in this
        // class puts F_CUSTOM_BYTES into the map, so it always comes out empty.
        for (int j = 0; j < elements.length; j++) {
            String element = elements[j];
            if (annContent.containsKey(element)) {
            	AnnXmlHelper.writeStringElement(annXml, element, propDesc, annContent.get(element));
                if (element.equals("F_TEXT")) 
                {
                    Node textElement = AnnXmlHelper.getFirstMatchingChild(annXml, "F_TEXT", propDesc);
                    // Only F_TEXT is marked with Encoding="unicode", matching the four-hex-digit
                    // form made by encodeUnicodeHex.
                    AnnXmlHelper.setAttributeValue(textElement, "Encoding", "unicode");
                }
            } else {
                AnnXmlHelper.writeEmptyElement(annXml, element, propDesc);
            }
        }

        return serializeDocument(annXml, options);
    }
	
	/**
	 * Maps a dash array to a style code, the reverse of parseDashArray: {3,1} gives 1, {1,1} gives
	 * 2, {3,1,1,1} gives 3, a six-element array starting 3,1,1,1,1 gives 4, and null or anything
	 * else gives 0.
	 */
	private static int dashStyleCode(double[] dashStyle) {
        int dashStyleCodeResult;

        if (dashStyle != null) {
            if (dashStyle.length == 2 && dashStyle[0] == 3 && dashStyle[1] == 1) {
                dashStyleCodeResult = 1;
            } else if (dashStyle.length == 2 && dashStyle[0] == 1 && dashStyle[1] == 1) {
                dashStyleCodeResult = 2;
            } else if (dashStyle.length == 4 && dashStyle[0] == 3 && dashStyle[1] == 1 && dashStyle[2] == 1 && dashStyle[3] == 1) {
                dashStyleCodeResult = 3;
            } else if (dashStyle.length == 6 && dashStyle[0] == 3 && dashStyle[1] == 1 && dashStyle[2] == 1 && dashStyle[3] == 1 && dashStyle[4] == 1) {
                dashStyleCodeResult = 4;
            } else {
                dashStyleCodeResult = 0;
            }
        } else {
            dashStyleCodeResult = 0;
        }

        return dashStyleCodeResult;
    }
	
	private static String serializeDocument(Document doc,IBMP8WriteOptions options) {

        try {

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, options.getFormatted()? "yes": "no");
            // The XML declaration is left out, so the result starts directly with the FnAnno
            // element.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION , "yes");
            transformer.setOutputProperty(OutputKeys.STANDALONE,  "yes");
            // The indent amount is set only for formatted output; it is a property of the default
            // JDK transformer.
            if(options.getFormatted())
               transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", Integer.toString(options.getIndentAmount()));

            DOMSource source = new DOMSource(doc);
            StringWriter writer = new StringWriter();

            StreamResult result = new StreamResult(writer);

            transformer.transform(source, result);

            return writer.toString();

        } catch (Throwable e) {
            throw new RasterException("Failed to convert XML document to XML string", RasterExceptionCode.FAILURE);
        }
    }
	
	/**
	 * Turns style codes "1" to "4" into dash arrays, the reverse of dashStyleCode; null or any
	 * other string, including "0" or "1.0", returns null, meaning a solid line.
	 */
	private static double[] parseDashArray(String dashStyle) {
        if (dashStyle == null) {
            return null;
        }

        if (dashStyle.equals("1")) return new double[]{3, 1};
        if (dashStyle.equals("2")) return new double[]{1, 1};
        if (dashStyle.equals("3")) return new double[]{3, 1, 1, 1};
        if (dashStyle.equals("4")) return new double[]{3, 1, 1, 1, 1, 1};

        return null;
    }
	
	/**
	 * Returns the stroke thickness converted out of container coordinates by the mapper, or 1 when
	 * the mapper or the stroke is null.
	 */
	private static double strokeThicknessValue(AnnStroke stroke, AnnContainerMapper mapper) {
        if (mapper == null || stroke == null) {
            return 1;
        }
        return mapper.strokeFromContainerCoordinates(stroke, AnnFixedStateOperations.NONE.getValue())
        					.getStrokeThickness().getValue();
    }
	
	/**
	 * Scales a value by the mapper's source-to-target X DPI ratio, for example 2 with source 300
	 * and target 150 gives 4. A null mapper returns 1 whatever the value.
	 */
	private static double scaleToContainer(double value, AnnContainerMapper _mapper) {
        return _mapper == null ? 1 : value * _mapper.getSourceDpiX() / _mapper.getTargetDpiX();
    }
}
