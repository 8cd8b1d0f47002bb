package belvira.annotations.engine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvira.ArgumentNullException;
import belvira.InvalidOperationException;
import belvira.LeadDoubleTools;
import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterColor;

/**
 * Contains methods for converting to and from BELVIRA `AnnObject` and `AnnContainer` to and from IBMDaeja custom format 
 */
class IBMDaejaCodecs {

    // Annotations Key IDs
    private static final String objectTypeKey = "[IBM_DAEJA_OBJECT_TYPE]";
    /**
     * Tags are matched with equals in parseContainer, so brackets and case must be exact. The
     * parameter keys below are found ignoring case.
     */
    private static final String lineType = "[LINE]";
    private static final String arrowType = "[ARROW]";
    private static final String openPolygonType = "[OPENPOLYGON]";
    private static final String polygonType = "[POLYGON]";
    private static final String highlightPolygonType = "[HIGHLIGHTPOLYGON]";
    private static final String redactPolygonType = "[REDACTPOLYGON]";
    private static final String freehandType = "[FREEHAND]";
    private static final String rectangleType = "[RECTANGLE]";
    private static final String highlightType = "[HIGHLIGHT]";
    private static final String redactType = "[REDACT]";
    private static final String ovalType = "[OVAL]";
    private static final String textType = "[TEXT]";
    private static final String noteType = "[NOTE]";
    private static final String borderKey = "BORDER";
    private static final String textKey = "TEXT";
    private static final String fontHeightKey = "FONTHEIGHT";
    private static final String fontTypeKey = "FONTTYPE";
    private static final String textRotationKey = "TEXTROTATION";
    private static final String semiTransparentKey = "SEMITRANSPARENT";
    private static final String strikethroughKey = "STRIKETHROUGH";
    private static final String pageKey = "PAGE";
    private static final String pageUrlKey = "PAGEURL";
    private static final String editKey = "EDIT";
    private static final String createDateKey = "CREATEDATE";
    private static final String modifiedDateKey = "MODIFIEDDATE";
    private static final String createdIdKey = "CREATEDID";
    private static final String modifiedIdKey = "MODIFIEDID";
    private static final String customPropertyKey = "CUSTOMPROPERTY";
    private static final String toolTipKey = "TOOLTIP";
    private static final String hyperLinkKey = "HYPERLINK";
    private static final String labelKey = "LABEL";
    private static final String transparentKey = "TRANSPARENT";
    private static final String aspectRatioKey = "ASPECTRATIO";
    private static final String viewKey = "VIEW";
    private static final String arrowHeadSizeKey = "ARROWHEADSIZE";
    private static final String pageSizeKey = "PAGESIZE";
    private static final String fillColorKey = "FILLCOLOR";
    private static final String colorKey = "COLOR";
    private static final String lineWidthKey = "LINEWIDTH";
    private static final String hyperLinkSettingsKey = "HYPERLINKSETTINGS";
    private static final String blankOutImageKey = "BLANKOUTIMAGE";
    
    // Measure Tools
    private static final String rulerToolKey = "RULERTOOL";
    private static final String angleToolKey = "ANGLETOOL";
    private static final String angleToolFlipKey = "ANGLETOOLFLIP";
    
    // Coordinate keys
    private static final String x1Key = "X1";
    private static final String x2Key = "X2";
    private static final String x3Key = "X3";
    private static final String xKey = "X";
    private static final String y1Key = "Y1";
    private static final String y2Key = "Y2";
    private static final String y3Key = "Y3";
    private static final String yKey = "Y";
    private static final String widthKey = "WIDTH";
    private static final String heightKey = "HEIGHT";
    private static String _currentPageText = "1"; // Tracks current page number from file
    
    /**
     * Raw Daeja units for a [TEXT] block without WIDTH or HEIGHT. They are converted like given
     * values, e.g. 100 at 96 source DPI becomes 750.
     */
    private static final String defaultWidth = "100";
    private static final String defaultHeight = "100";
    private static final String defaultFontFamily = "arial";
    
    /**
     * Converts the annotations in a container to IBM Daeja text
     *
     * @param container
     * @param writeOptions 
     * @return String containing IBM Daeja data for all annotations in container
     */
    public static String convertToIBMDaeja(AnnContainer container, IBMDaejaWriteOptions writeOptions)
    {
        if (container == null)
        {
            throw new ArgumentNullException("container");
        }

        if (writeOptions == null)
        {
            throw new ArgumentNullException("writeOptions");
        }

        StringBuilder daejaData = new StringBuilder();
        String output = "";
        int count = container.getChildren().size();
        if (count == 0)
        {
            // Reading this marker back yields an empty container, since a tag with nothing after
            // it is skipped.
            return "[Empty]";
        }
        // Walks the children backwards, mirroring parseContainer, which inserts each read object
        // at index 0.
        for (int i = count - 1; i > -1; i--)
        {
            output = "";
            // The writers below change the stroke and the point list of the object they get
            // (redaction outline, text outline, polygon closing point, protractor swap), so they
            // are handed this clone instead of the child.
            AnnObject obj = container.getChildren().get(i).clone();
            String objTypeParam = "";

            // Line (-2) or ruler (-23)
            if (obj.getId() == AnnObject.LINE_OBJECT_ID || obj.getId() == AnnObject.RULER_OBJECT_ID)
            {
                // Ruler/line write out as polyline object with both points for X1, Y1 etc 
                output = writePolylineObject((AnnPolylineObject) obj, writeOptions);
                objTypeParam = "[LINE]";
            }
            // Arrow
            else if (obj.getId() == AnnObject.POINTER_OBJECT_ID)
            {
                output = writePolylineObject((AnnPolylineObject) obj, writeOptions);
                objTypeParam = arrowType;
            }
            // Polyline (-5), protractor (-25) or freehand (-10)
            else if (obj.getId() == AnnObject.POLYLINE_OBJECT_ID || obj.getId() == AnnObject.PROTRACTOR_OBJECT_ID || obj.getId() == AnnObject.FREEHAND_OBJECT_ID)
            {
                output = writePolylineObject((AnnPolylineObject) obj, writeOptions);
                objTypeParam = obj.getId() == AnnObject.FREEHAND_OBJECT_ID ? freehandType : openPolygonType;
            }
            // Polygon
            else if (obj.getId() == AnnObject.POLYGON_OBJECT_ID)
            {
                output = writePolylineObject((AnnPolylineObject) obj, writeOptions);
                objTypeParam = polygonType;
            }
            // Rectangle
            else if (obj.getId() == AnnObject.RECTANGLE_OBJECT_ID)
            {
                output = writeRectangleBounds((AnnRectangleObject) obj, writeOptions);
                objTypeParam = rectangleType;
            }
            // Highlight
            else if (obj.getId() == AnnObject.HILITE_OBJECT_ID)
            {
                output = writeRectangleBounds((AnnRectangleObject) obj, writeOptions);
                objTypeParam = highlightType;
            }
            // Redaction
            else if (obj.getId() == AnnObject.REDACTION_OBJECT_ID)
            {
                output = writeRectangleBounds((AnnRectangleObject) obj, writeOptions);
                objTypeParam = redactType;
            }
            // Ellipse
            else if (obj.getId() == AnnObject.ELLIPSE_OBJECT_ID)
            {
                output = writeRectangleBounds((AnnRectangleObject) obj, writeOptions);
                objTypeParam = ovalType;
            }
            // Text
            else if (obj.getId() == AnnObject.TEXT_OBJECT_ID)
            {
                output = writeTextObject((AnnTextObject) obj, writeOptions);
                objTypeParam = textType;
            }
            // Sticky note
            else if (obj.getId() == AnnObject.STICKY_NOTE_OBJECT_ID)
            {
                output = writeStickyNote((AnnStickyNoteObject) obj, writeOptions);
                objTypeParam = noteType;
            }

            // A tag stored at read time wins over the one chosen above, so a [HIGHLIGHTPOLYGON]
            // read as a polygon is written back under its own tag. An id not listed above leaves
            // both the tag and the coordinate block empty unless this stored tag exists.
            if (obj.getMetadata().containsKey(objectTypeKey))
            {
                objTypeParam = obj.getMetadata().get(objectTypeKey);
            }
            IBMDaejaCodecs.appendLine(daejaData, objTypeParam);
            daejaData.append(output);
            // This must come after the type-specific writer, because writeTextObject and
            // writeRectangleBounds change the stroke and COLOR is taken from that changed stroke.
            IBMDaejaCodecs.appendLine(daejaData, writeCommonAttributes(obj, writeOptions));
        }
        return daejaData.toString();
    }

    // region Read methods

    /**
     * Converts all IBM Daeja properties into BELVIRA `AnnObject` instances
     *
     * @param daejaTxtData The IBM Daeja data
     * @param options IBMDaejaReadOptions
     * @return AnnContainer
     */
    public static AnnContainer convertFromIBMDaeja(String daejaTxtData, IBMDaejaReadOptions options)
    {
        return parseContainer(daejaTxtData, options, false);
    }  
    
    /**
     * Converts all IBM Daeja properties into BELVIRA `AnnContainer<br>
     * instances with each container representing a separate page
     *
     * @param daejaTxtData The IBM Daeja data
     * @return Array of AnnContainer, null if no annotations are converted.
     */
    public static AnnContainer[] convertAllFromIBMDaeja(String daejaTxtData)
    {
        IBMDaejaReadOptions options = new IBMDaejaReadOptions();
        // Objects are converted with a default mapper.
        options.setMapper(AnnContainerMapper.createDefault()); // Not known at this point
        AnnContainer mainContainer = parseContainer(daejaTxtData, options, true);
        if (mainContainer == null) {
            return null;
        }
        List<AnnContainer> list = new ArrayList<AnnContainer>();
        for (int i = 0; i < mainContainer.getChildren().size(); i++) {
            AnnObject annObj = mainContainer.getChildren().get(i);
            Map<String, String> metaData = annObj.getMetadata();
            // Objects without PAGE are dropped.
            if (!(metaData != null && metaData.containsKey(pageKey))) {
                continue;
            }

            try {
                // A PAGE that is not an integer throws here, and the catch below drops that
                // object.
                int pageNumber = Integer.parseInt(metaData.get(pageKey));
                // The first child always opens a new container. Later children join the container
                // for their page or open a new one, so containers follow the first appearance of
                // each page.
                if (i == 0) {
                    AnnContainer c = new AnnContainer();
                    addObjectToPage(c, annObj, pageNumber);
                    list.add(c);
                } else {
                    boolean found = false;
                    for (AnnContainer pgContainer : list) {
                        if (pgContainer.getPageNumber() == pageNumber) {
                            pgContainer.getChildren().add(annObj);
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        AnnContainer c = new AnnContainer();
                        addObjectToPage(c, annObj, pageNumber);
                        list.add(c);
                    }
                }
            } catch (Exception ex) {
            }
        }

        // Finding no page-tagged objects gives null, not an empty array.
        if (list.size() == 0) {
            return null;
        }

        return list.toArray(new AnnContainer[list.size()]);
    }

    // endregion

    /**
     * Helper to add annotation object to `pageContainer`
     *
     * @param pageContainer AnnContainer to receive page objects
     * @param obj The AnnObject
     * @param pageNumber The page number to assign to `pageContainer`
     */
    private static void addObjectToPage(AnnContainer pageContainer, AnnObject obj, int pageNumber)
    {
        Map<String, String> metaData = obj.getMetadata();
        pageContainer.setMapper(AnnContainerMapper.createDefault());
        pageContainer.setPageNumber(pageNumber);
        // Only the first object added to a page sizes its container. Objects joining later in
        // convertAllFromIBMDaeja do not change it.
        if (metaData.containsKey(pageSizeKey))
        {
            String pageSize = metaData.get(pageSizeKey);
            LeadSizeD size = parseSize(pageSize);
            pageContainer.setSize(toDaejaSize(pageContainer.getMapper(), size));
        }

        pageContainer.getChildren().add(obj);
    }

    // region helpers

    /**
     * Parse IBM Daeja's PageSize parameter ("width,height")
     * @param pageSizeParam Page size value (from properties file)
     * @return LeadSizeD, empty if the value can not be parsed
     */
    private static LeadSizeD parseSize(String pageSizeParam)
    {
        LeadSizeD pageSize = LeadSizeD.getEmpty();
        if (!Utils.isNullOrEmpty(pageSizeParam))
        {
            String[] parts = pageSizeParam.trim().split(",");
            // Anything other than exactly two comma parts yields an empty size, e.g. "1632,2112"
            // works but "1632" does not. Non-numeric parts throw NumberFormatException.
            if (parts.length == 2)
            {
                pageSize = LeadSizeD.create(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
            }
        }
        return pageSize;
    }

    /**
     * Helper to append string plus a new-line
     * @param sb StringBuilder receiving the text
     * @param text String text to add
     */
    private static void appendLine(StringBuilder sb, String text)
    {
        sb.append(text);
        sb.append("\r\n");
    }

    /**
     * Converts an HTML color to a IBM Daeja "r, g, b" parameter 
     * @param htmlColor String
     * @return String
     */
    private static String htmlColorToRgb(String htmlColor)
    {
        RasterColor color = RasterColor.fromHtml(htmlColor);
        if (color != null)
        {
            // The ", " separators are what rgbToHexColor splits and trims back.
            return String.format("%d, %d, %d", color.r(), color.g(), color.b());
        }
        return "0, 0, 0"; // BLACK;
    }

    /**
     * Converts an IBM Daeja "r, g, b" color parameter to a hex color
     * @param rgb String
     * @return String, "black" if the value can not be parsed
     */
    private static String rgbToHexColor(String rgb)
    {
        // "255,0,0" and "255, 0, 0" read alike. An empty value or one without three parts gives
        // black, and a non-integer part throws NumberFormatException.
        String[] parts = rgb.split(",");
        if (parts.length == 3)
        {
            return IBMP8Codecs.RGBToHex(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        }
        return "black";
    }

    /**
     * Finds parameter value (e.g. X1 = 50)
     * @param key String parameter name to find
     * @param s String to search
     * @param required If true, an exception will be raised if key is not found
     * @return empty string if specified parameter can not be found
     */
    private static String findParameter(String key, String s, boolean required)
    {
        String result = null;
        // A key matches only when whitespace comes before it and '=' follows after optional
        // blanks. So PAGE does not hit PAGEURL, X does not hit X1, and a key at the very start of
        // the searched text is not found. Matching ignores case and the first occurrence wins.
        // Because '.' stops at a line end, a value runs to the end of its own line. The key goes
        // into the pattern unescaped, so keys must stay plain letters and digits.
        Matcher regex = Pattern.compile(String.format("((\\s+)%s(\\s*)=(\\s*))(.*)", key), Pattern.CASE_INSENSITIVE).matcher(s);
        if (!regex.find())
        {
            if (required)
            {
                throw new RuntimeException(String.format("IBM Daeja Annotations failed to load missing %s parameter", key));
            }

            result = "";
        }
        else
        {
            String value = regex.group(0);
            // Takes everything after the first '=' of the matched line, then trims the blanks,
            // e.g. "  X1 =  50" gives "50".
            Matcher propertyMatcher = Pattern.compile(String.format("(?<= %s\\=|\\=).*", key)).matcher(value);
            if (propertyMatcher.find())
            {
                result = propertyMatcher.group(0).trim();
            }
            else
            {
                result = "";
            }
        }

        return result;
    }

    /**
     * Parses a point from IBM Daeja X and Y parameter values
     * @param xParam String X param value
     * @param yParam String Y param value
     * @param pageSizeParam String Page size value (from properties file)
     * @param options IBMDaeja read options
     * @return LeadPointD
     */
    private static LeadPointD parsePointD(String xParam, String yParam, String pageSizeParam, IBMDaejaReadOptions options)
    {
        return convertPoint(Double.parseDouble(xParam), Double.parseDouble(yParam), parseSize(pageSizeParam), options);
    }

    /**
     * Converts an IBM Daeja point to container coordinates.
     * @param x double
     * @param y double
     * @param pageSize LeadSizeD
     * @param options IBMDaejaReadOptions
     * @return LeadPointD
     */
    private static LeadPointD convertPoint(double x, double y, LeadSizeD pageSize, IBMDaejaReadOptions options)
    {
        // Without options every point collapses to the origin.
        if (options == null)
        {
            // Worst case scenario
            return LeadPointD.create(0, 0);
        }

        double factorX;
        double factorY;
        double resX = options.getMapper().getSourceDpiX();
        double resY = options.getMapper().getSourceDpiY();
        LeadSizeD sizeIn = options.getPageSize();
        // Scale from the annotation's page size to the target page size
        LeadSizeD destSize = toMapperSize(options.getMapper(), sizeIn);

        if (destSize.isEmpty() || pageSize.isEmpty())
        {
            factorX = 1.0;
            factorY = 1.0;
        }
        else
        {
            // Both sizes must be known to scale. For example, a target page 816 units wide against
            // a PAGESIZE width of 1632 gives factorX = 0.5. Otherwise the factor stays 1.
            factorX = destSize.getWidth() / pageSize.getWidth();
            factorY = destSize.getHeight() / pageSize.getHeight();
        }
        double ibmResolution = 720.0;
        // Daeja coordinates are in units of 720 per inch at the source DPI. With no page-size
        // scaling, X = 96 at 96 DPI becomes 96 * 720 / 96 = 720. toDaejaCoordinate does the
        // reverse: 720 * 96 / 720 = 96.
        x = (x * factorX * ibmResolution) / resX;
        y = (y * factorY * ibmResolution) / resY;
        return LeadPointD.create(x, y);
    }
    
    /**
     * Scales a width from the annotation's page size to the target page size.
     * @param width Double
     * @param pageSizeParam String properties page size value
     * @param options IBMDaejaReadOptions
     * @return Double
     */
    private static double scaleWidth(double width, String pageSizeParam, IBMDaejaReadOptions options)
    {
        // Without options the width is returned unscaled.
        if (options == null)
        {
            return width;
        }

        LeadSizeD sizeIn = options.getPageSize();
        LeadSizeD destSize = toMapperSize(options.getMapper(), sizeIn);
        LeadSizeD pageSize = parseSize(pageSizeParam);

        double factorX = 1.0;
        if (!destSize.isEmpty() && !pageSize.isEmpty())
        {
            factorX = destSize.getWidth() / pageSize.getWidth();
        }
        // Only the page-size ratio applies here, with no 720-per-inch step. This is used for line
        // widths and font heights, which are not positions.
        return width * factorX;
    }

    /**
     * Converts a size in target DPI to IBM Daeja units.
     *
     * @param mapper AnnContainerMapper
     * @param size LeadSizeD
     * @return LeadSizeD
     */
    private static LeadSizeD toDaejaSize(AnnContainerMapper mapper, LeadSizeD size)
    {
        if (size.isEmpty())
        {
            return size;
        }
        // A zero target DPI falls back to 96. A PAGESIZE width of 8500 at 96 DPI becomes 8500 *
        // 720 / 96 = 63750.
        double resX = !LeadDoubleTools.isZero(mapper.getTargetDpiX()) ? mapper.getTargetDpiX() : 96;
        double resY = !LeadDoubleTools.isZero(mapper.getTargetDpiY()) ? mapper.getTargetDpiY() : 96;

        double ibmResolution = 720.0;
        double x = (size.getWidth() * ibmResolution) / resX;
        double y = (size.getHeight() * ibmResolution) / resY;
        return LeadSizeD.create(x, y);
    }

    /**
     * Converts a double value to string.
     * @param value double to be parsed
     * @return String
     */
    public static String doubleToString(double value)
    {
        // Whole values print without a decimal point, e.g. 200.0 as "200". The (int) cast
        // saturates, so a whole value above 2147483647 prints as 2147483647.
        boolean isWholeNumber = !Double.isInfinite(value) && !Double.isNaN(value) && value == Math.floor(value);
        String result;
        if (isWholeNumber)
        {
            result = Integer.toString((int) (value));
        }
        else
        {
            // Up to 11 decimals with trailing zeros dropped, e.g. 100 * 96 / 720 prints as
            // "13.33333333333". DecimalFormat uses the default locale's decimal separator.
            result = new DecimalFormat("#.###########").format(value);
        }
        
        return result;
    }

    /**
     * Helps with double formatting:<br>
     * Example: 200.0000 will be written as 200 to the string
     * @param key String parameter name
     * @param value double value to be parsed
     * @return String
     */
    private static String formatDoubleParam(String key, double value)
    {
        String result;
        // Whole values go through doubleToString ("LINEWIDTH = 2"). Others use %f with six
        // decimals in the default locale, e.g. 2.5 gives "LINEWIDTH = 2.500000".
        if (value == (int) value)
        {
            result = String.format("%s = %s", key, doubleToString(value));
        }
        else
        {
            result = String.format("%s = %f", key, value);
        }
        return result;
    }

    /**
     * Converts a container coordinate to an IBM Daeja coordinate string
     * @param coordinateValue double value to be converted
     * @param resolution double source resolution
     * @return String
     */
    private static String toDaejaCoordinate(double coordinateValue, double resolution)
    {
        double ibmResolution = 720.0;
        // Example: a container coordinate of 720 at 96 DPI gives 720 * 96 / 720 = 96.
        double positionValue = (coordinateValue * resolution) / ibmResolution;

        return doubleToString(positionValue);
    }

    /**
     * Helps with integer formatting
     * @param key String
     * @param value int
     * @return String
     */
    private static String formatIntParam(String key, int value)
    {
        return String.format("%s = %d", key, value);
    }

    /**
     * Helps with string formatting
     * @param key String
     * @param value String
     * @return String
     */
    private static String formatParameter(String key, String value)
    {
        return String.format("%s = %s", key, value);
    }

    // endregion

    // region Write methods

    /**
     * Writes common objects attributes to a string that can be stored.<br>
     * This method will write things like HYPERLINK, TOOLTIP and many other properties.<br>
     * Using this will help ensure that newly implemented kinds of annotations data will readily respect common attributes by default.
     *
     * @param obj AnnObject to write
     * @param writeOptions IBMDaejaWriteOptions write options
     * @return String
     */
    private static String writeCommonAttributes(AnnObject obj, IBMDaejaWriteOptions writeOptions)
    {
        if (obj == null || writeOptions == null)
        {
            return "";
        }

        Map<String, String> metaData = obj.getMetadata();
        StringBuilder result = new StringBuilder();
        // PAGE always comes from the write options, not from the page an object was read with, so
        // every object in one call lands on the same page.
        appendLine(result, formatIntParam(pageKey, writeOptions.getPageNumber()));
        if (metaData.containsKey(pageUrlKey))
        {
            appendLine(result, formatParameter(pageUrlKey, metaData.get(pageUrlKey)));
        }

        AnnStroke stroke = obj.getStroke();
        // No line width for text (-12) and sticky note (-32); highlight (-11) is written as 0
        if (stroke != null && obj.getId() != AnnObject.TEXT_OBJECT_ID && obj.getId() != AnnObject.STICKY_NOTE_OBJECT_ID) // line
        {
            double strokeThickness = stroke.getStrokeThickness().getValue();
            appendLine(result, formatDoubleParam(lineWidthKey, obj.getId() == AnnObject.HILITE_OBJECT_ID ? 0 : strokeThickness));
        }

        boolean isRect = obj instanceof AnnRectangleObject;

        AnnSolidColorBrush fill = obj.getFill() instanceof AnnSolidColorBrush ? (AnnSolidColorBrush) obj.getFill() : null;
        // Rectangles, sticky notes (-32) and polygons (-6) have a fill color
        if (isRect || obj.getId() == AnnObject.STICKY_NOTE_OBJECT_ID || obj.getId() == AnnObject.POLYGON_OBJECT_ID)
        {
            // Highlights carry their color in the hilite color, not the fill, and
            // parseRectangleObject reads FILLCOLOR back into it.
            if (obj.getId() == AnnObject.HILITE_OBJECT_ID)
            {
                AnnHiliteObject hilite = (AnnHiliteObject) obj;
                appendLine(result, formatParameter(fillColorKey, htmlColorToRgb(hilite.getHiliteColor())));
            }
            else
            {
                if (fill != null)
                {
                    // A transparent fill writes no FILLCOLOR; the TRANSPARENT flag below records
                    // it instead.
                    if (!"transparent".equals(fill.getColor().toLowerCase()))
                    {
                        appendLine(result, formatParameter(fillColorKey, htmlColorToRgb(fill.getColor())));
                    }
                }
            }
        }

        if (stroke != null)
        {
            AnnSolidColorBrush strokeFill = stroke.getStroke() instanceof AnnSolidColorBrush ? (AnnSolidColorBrush) stroke.getStroke() : null;
            if (strokeFill != null)
            {
                appendLine(result, formatParameter(colorKey, htmlColorToRgb(strokeFill.getColor())));
            }
        }

        // Determine if we add a TRANSPARENT (0/1) parameter
        String transValue = "1";
        if (isRect || obj.getId() == AnnObject.STICKY_NOTE_OBJECT_ID || obj.getId() == AnnObject.POLYLINE_OBJECT_ID || obj.getId() == AnnObject.POLYGON_OBJECT_ID || obj.getId() == AnnObject.PROTRACTOR_OBJECT_ID)
        {
            transValue = fill != null && "transparent".equals(fill.getColor().toLowerCase()) ? "1" : "0";
            // Highlights always write 1. Otherwise any opacity other than 1 writes 1. A fully
            // opaque object writes 1 only for a transparent fill, and 0 for a colored or missing
            // fill.
            appendLine(result, formatParameter(transparentKey, obj.getId() == AnnObject.HILITE_OBJECT_ID ? "1" : obj.getOpacity() != 1.0 ? "1" : transValue));
        }

        if (metaData.containsKey(customPropertyKey))
        {
            appendLine(result, formatParameter(customPropertyKey, metaData.get(customPropertyKey)));
        }

        if (!Utils.isNullOrEmpty(obj.getHyperlink()))
        {
            appendLine(result, formatParameter(hyperLinkKey, obj.getHyperlink()));
        }

        if (obj.getLabels().containsKey("AnnObjectName"))
        {
            AnnLabel label = obj.getLabels().get("AnnObjectName");
            String labelText = label.getText();
            if (!Utils.isNullOrEmpty(labelText))
            {
                appendLine(result, formatParameter(labelKey, labelText));
            }
        }

        // Add TOOLTIP parameter for the ruler
        if (obj.getId() == AnnObject.RULER_OBJECT_ID)
        {
            AnnPolyRulerObject ruler = (AnnPolyRulerObject) obj;
            ruler.setPrecision(3);
            String toolTip = ruler.getRulerLengthAsString(1.0);

            // Check to see if we have saved the original precision text, if so and that still matches, then use that value
            if (metaData.containsKey(toolTipKey))
            {
                String previousTooltip = metaData.get(toolTipKey);
                // Reuses the saved tooltip when its first four characters agree with the fresh
                // length at precision 3, keeping the saved wording. Saved text of four characters
                // or fewer is never reused.
                if (previousTooltip.length() > 4 && previousTooltip.substring(0, 4).equals(toolTip.substring(0, 4)))
                {
                    toolTip = previousTooltip;
                }
            }
            else
            {
                // Otherwise keep only the number followed by an inch mark
                String[] parts = toolTip.split(" ");
                // Keeps the text before the first space and appends a double quote.
                toolTip = String.format("%s%s", parts[0], "\"");
            }

            if (!Utils.isNullOrEmpty(toolTip))
            {
                appendLine(result, formatParameter(toolTipKey, toolTip));
            }
            appendLine(result, formatIntParam(rulerToolKey, 1));
        }        // Add TOOLTIP parameter for the protractor
        else if (obj.getId() == AnnObject.PROTRACTOR_OBJECT_ID)
        {
            AnnLabel label = ((AnnProtractorObject) obj).getLabels().get("AngleText");
            String toolTip = label.getText();

            if (Utils.isNullOrEmpty(toolTip))
            {
                // Fall back to the saved tooltip text
                if (metaData.containsKey(toolTipKey))
                {
                    toolTip = metaData.get(toolTipKey);
                }
            }

            if (!Utils.isNullOrEmpty(toolTip))
            {
                appendLine(result, formatParameter(toolTipKey, toolTip));
            }
            appendLine(result, formatIntParam(angleToolKey, 1));
            // Angle tools are always written with ANGLETOOLFLIP = 0.
            appendLine(result, formatParameter(angleToolFlipKey, "0"));
        }

        if (metaData.containsKey(aspectRatioKey))
        {
            appendLine(result, formatParameter(aspectRatioKey, metaData.get(aspectRatioKey)));
        }

        if (metaData.containsKey(pageSizeKey))
        {
            appendLine(result, formatParameter(pageSizeKey, metaData.get(pageSizeKey)));
        }

        // EDIT is required when reading, so it is always written, defaulting to 1.
        appendLine(result, formatParameter(editKey, metaData.containsKey(editKey) ? metaData.get(editKey) : "1"));

        // The "Created", "Modified" and "Author" metadata map to CREATEDATE, MODIFIEDDATE and
        // CREATEDID. readCommonAttributes fills "Created" and "Modified" from their keys.
        if (metaData.containsKey("Created"))
        {
            String date = metaData.get("Created");
            if (!Utils.isNullOrEmpty(date))
            {
                appendLine(result, formatParameter(createDateKey, date));
            }
        }

        if (metaData.containsKey("Modified"))
        {
            String date = metaData.get("Modified");
            if (!Utils.isNullOrEmpty(date))
            {
                appendLine(result, formatParameter(modifiedDateKey, date));
            }
        }

        if (metaData.containsKey("Author"))
        {
            String author = metaData.get("Author");
            if (!Utils.isNullOrEmpty(author))
            {
                appendLine(result, formatParameter(createdIdKey, author));
            }
        }

        return result.toString();
    }

    /**
     * Writes rectangle bounds attributes to a string that can be stored.<br>
     *
     * @param obj AnnRectangleObject to write
     * @param writeOptions IBMDaejaWriteOptions write options
     * @return String
     */
    private static String writeRectangleBounds(AnnRectangleObject obj, IBMDaejaWriteOptions writeOptions)
    {
        if (obj == null || writeOptions == null)
        {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // If this is a redaction and it has an outline then we need to set the outline to the fill color
        if (obj.getId() == AnnObject.REDACTION_OBJECT_ID && obj.getStroke() != null)
        {
            // The outline takes the fill brush, so the COLOR written later matches FILLCOLOR.
            obj.getStroke().setStroke(obj.getFill());
        }

        // Write X/Y Coordinates/Width/Height
        double resX = writeOptions.getMapper().getSourceDpiX();
        double resY = writeOptions.getMapper().getSourceDpiY();
        LeadPointD point = obj.getRect().getTopLeft();
        double w = obj.getRect().getWidth();
        double h = obj.getRect().getHeight();
        double x = point.getX();
        double y = point.getY();
        // Mirror of the oval read: rectangle (100, 100, 40, 20) is written as center (120, 110)
        // with WIDTH 20 and HEIGHT 10, before the DPI conversion.
        if (obj.getId() == AnnObject.ELLIPSE_OBJECT_ID)
        {
            // LT ellipse's point starts at top left but IBM Daeja ellipse starts at center
            w /= 2;
            h /= 2;
            x += w;
            y += h;
        }
        appendLine(result, formatParameter(xKey, toDaejaCoordinate(x, resX)));
        appendLine(result, formatParameter(yKey, toDaejaCoordinate(y, resY)));
        appendLine(result, formatParameter(widthKey, toDaejaCoordinate(w, resX)));
        appendLine(result, formatParameter(heightKey, toDaejaCoordinate(h, resY)));
        return result.toString();
    }

    /**
     * Writes text object attributes to a string that can be stored.<br>
     * @param obj AnnTextObject to write
     * @param writeOptions IBMDaejaWriteOptions write options
     * @return String
     */
    private static String writeTextObject(AnnTextObject obj, IBMDaejaWriteOptions writeOptions)
    {

        if (obj == null || writeOptions == null)
        {
            return "";
        }

        Map<String, String> metaData = obj.getMetadata();
        StringBuilder result = new StringBuilder();
        result.append(writeRectangleBounds(obj, writeOptions));
        appendLine(result, formatParameter(fontTypeKey, obj.getFont().getFontFamilyName()));
        // Inverse of the reading formula in parseTextObject: font size 12 gives 12 * 1.4 * 1.33 /
        // 0.75 = 29.792 as FONTHEIGHT.
        String fontSize = doubleToString(obj.getFont().getFontSize() * 1.4 * 1.33 / 0.75);
        appendLine(result, formatParameter(fontHeightKey, fontSize));

        String border = "0";
        if (metaData.containsKey(semiTransparentKey))
        {
            appendLine(result, formatParameter(semiTransparentKey, metaData.get(semiTransparentKey)));
        }

        AnnStroke stroke = obj.getStroke();
        if (stroke != null)
        {
            AnnSolidColorBrush brush = obj.getStroke().getStroke() instanceof AnnSolidColorBrush ? (AnnSolidColorBrush) obj.getStroke().getStroke() : null;
            if (brush != null)
            {
                if ("transparent".equals(brush.getColor().toLowerCase()))
                {
                    if (obj.getStroke() != null)
                    {
                        // With no visible outline, the text color is parked in the stroke.
                        // writeCommonAttributes then emits it as COLOR, and BORDER = 0 tells the
                        // reader the outline is hidden. parseTextObject reverses this by taking
                        // the foreground from COLOR before clearing the stroke.
                        obj.getStroke().setStroke(obj.getTextForeground());
                    }
                }
                else
                {
                    border = "1";
                }
            }
        }

        appendLine(result, formatParameter(borderKey, border));

        // Strike Through
        if (obj.getFont().getTextDecoration() == AnnTextDecorations.STRIKETHROUGH.getValue())
        {
            appendLine(result, formatIntParam(strikethroughKey, 1));
        }

        String text = obj.getText();
        // Each parameter must stay on one line because findParameter reads only to the line end.
        // CRLF pairs become <N>, and parseTextObject turns them back. A lone \n is left as is.
        text = text.replace("\r\n", "<N>");
        appendLine(result, formatParameter(textKey, text));

        // Only a non-zero rotation is written. A block without TEXTROTATION leaves the read
        // object's rotation at its default.
        if (obj.getTextRotate() != AnnTextRotate.ROTATE_0)
        {
            double angle = IBMP8Codecs.toIBMRotation(obj.getTextRotate());
            appendLine(result, formatIntParam(textRotationKey, (int) (angle)));
        }

        return result.toString();
    }

    /**
     * Writes sticky note attributes to a string that can be stored.<br>
     * @param obj AnnStickyNoteObject to write
     * @param writeOptions IBMDaejaWriteOptions write options
     * @return String
     */
    private static String writeStickyNote(AnnStickyNoteObject obj, IBMDaejaWriteOptions writeOptions)
    {

        if (obj == null || writeOptions == null)
        {
            return "";
        }

        Map<String, String> metaData = obj.getMetadata();
        StringBuilder result = new StringBuilder();
        double resX = writeOptions.getMapper().getSourceDpiX();
        double resY = writeOptions.getMapper().getSourceDpiY();
        // The first point is the note's anchor, so the note needs at least one point.
        LeadPointD point = obj.getPoints().get(0);
        double x = point.getX();
        double y = point.getY();
        appendLine(result, formatParameter(xKey, toDaejaCoordinate(x, resX)));
        appendLine(result, formatParameter(yKey, toDaejaCoordinate(y, resY)));

        double w = 75;
        double h = 105;
        // Both WIDTH and HEIGHT must be present to replace the 75 by 105 default. They are the raw
        // values kept at read time and are written without DPI conversion.
        if (metaData.containsKey(widthKey) && metaData.containsKey(heightKey))
        {
            w = Double.parseDouble(metaData.get(widthKey));
            h = Double.parseDouble(metaData.get(heightKey));
        }
        appendLine(result, formatDoubleParam(widthKey, w));
        appendLine(result, formatDoubleParam(heightKey, h));

        // Note text lives in the "Content" metadata that parseStickyNote fills. If the entry is
        // missing, String.format prints "null".
        appendLine(result, formatParameter(textKey, obj.getMetadata().get("Content")));

        return result.toString();
    }

    /**
     * Writes polyline attributes to a string that can be stored.<br>
     *
     * @param obj AnnPolylineObject to write
     * @param writeOptions IBMDaejaWriteOptions write options
     * @return String
     */
    private static String writePolylineObject(AnnPolylineObject obj, IBMDaejaWriteOptions writeOptions)
    {

        if (obj == null || writeOptions == null)
        {
            return "";
        }

        String arrowHeadSize = "";
        StringBuilder result = new StringBuilder();
        double resX = writeOptions.getMapper().getSourceDpiX();
        double resY = writeOptions.getMapper().getSourceDpiY();

        // Arrow head size from the start style length
        if (obj.getStartStyle() != null)
        {
            double s = obj.getStartStyle().getLength().getValue();
            if (s > 50)
            {
                // Example: length 100 gives (100 - 50) / 25 + 1 = 3.0, written as "3.0". A length
                // of 50 or less writes no ARROWHEADSIZE, and the reader then falls back to 50.
                arrowHeadSize = Double.toString((s - 50) / 25 + 1);
                // These numbers mean for every arrowHeadSize increase it will grow 25 units
            }
        }

        // Polygons read by parsePolygonObject end with a copy of the first point. For polygons the
        // last point is dropped whatever its value, so X1..Xn lists each vertex once.
        LeadPointCollection points = obj.getPoints();

        // Remove last duplicated point if POLYGON
        if (obj.getId() == AnnObject.POLYGON_OBJECT_ID)
        {
            // Strip off last extra point
            points.remove(points.size() - 1);
        }

        // Protractor
        if (obj.getId() == AnnObject.PROTRACTOR_OBJECT_ID)
        {
            // Determine if it's obtuse or acute
            LeadPointD center = points.get(1);
            double angle1 = Utils.findAngle(center, points.get(0));
            double angle2 = Utils.findAngle(center, points.get(2));

            // Point 1 is the vertex. A first arm past 180 degrees turns both arms half a turn, so
            // the comparison below is made on one side.
            if (angle1 > 180)
            {
                angle1 = Utils.normalizeAngle(angle1 + 180);
                angle2 = Utils.normalizeAngle(angle2 + 180);
            }

            // For an acute protractor whose first arm has the smaller angle, the arms trade
            // places. parsePolygonObject swaps X1/Y1 with X3/Y3 when TOOLTIP is 180 or less.
            if (angle1 < angle2)
            {
                if (((AnnProtractorObject) obj).getAcute())
                {
                    // Swap the first and third points
                    LeadPointD pt = points.get(0).clone();

                    points.set(0, points.get(2).clone());
                    points.set(2, pt);
                }
            }
        }

        // Points are numbered from 1 (X1, Y1, X2, Y2, ...), the form parsePolygonObject reads
        // back.
        int i = 1;
        for (LeadPointD pt : points)
        {
            appendLine(result, formatParameter(xKey + Integer.toString(i), toDaejaCoordinate(pt.getX(), resX)));
            appendLine(result, formatParameter(yKey + Integer.toString(i), toDaejaCoordinate(pt.getY(), resY)));
            i++;
        }

        if (!Utils.isNullOrEmpty(arrowHeadSize))
        {
            appendLine(result, formatParameter(arrowHeadSizeKey, arrowHeadSize));
        }

        return result.toString();
    }

    // endregion

    // region Parse methods
    /**
     * Parses a line, arrow or ruler object and adds metadata
     * @param daejaLinesData String IBM Daeja data for the object
     * @param options IBMDaejaReadOptions read options
     * @param key String object type
     */
    private static AnnPolylineObject parsePolylineObject(String daejaLinesData, IBMDaejaReadOptions options, String key)
    {

        if (Utils.isNullOrEmpty(daejaLinesData))
        {
            return null;
        }

        // X1, X2, Y1, Y2
        String points[] = new String[4];
        // Only two points are read. Each of X1, X2, Y1 and Y2 is required, and a missing one
        // throws.
        points[0] = findParameter(x1Key, daejaLinesData, true);
        points[1] = findParameter(x2Key, daejaLinesData, true);
        points[2] = findParameter(y1Key, daejaLinesData, true);
        points[3] = findParameter(y2Key, daejaLinesData, true);

        String pageSizeParam = findParameter(pageSizeKey, daejaLinesData, false);
        String rulerToolParam = findParameter(rulerToolKey, daejaLinesData, false);

        AnnPolylineObject obj;

        // Determine this specific type of line assignment
        boolean isArrow = key.equals(arrowType);
        // RULERTOOL = 1 makes a ruler under either tag, [LINE] or [ARROW].
        boolean isRuler = "1".equals(rulerToolParam);
        String arrowHeadSize = "";
        if (isRuler)
        {
            AnnPolyRulerObject ruler = new AnnPolyRulerObject();
            obj = ruler;
            ruler.setId(AnnObject.RULER_OBJECT_ID);
            ruler.getMetadata().put(rulerToolKey, rulerToolParam);
        }
        else if (isArrow)
        {
            obj = new AnnPolylineObject();
            arrowHeadSize = findParameter(arrowHeadSizeKey, daejaLinesData, false);
            // arrowHeadSize 1 maps to a length of 50, each further step adds 25
            double lengthValue = 50;
            if (!Utils.isNullOrEmpty(arrowHeadSize))
            {
                double d = Double.parseDouble(arrowHeadSize);
                // Reverse of the writer: ARROWHEADSIZE 3 gives (3 - 1) * 25 + 50 = 100.
                lengthValue = (d - 1) * 25 + 50;
            }

            AnnArrowLineEnding startStyle = new AnnArrowLineEnding();
            startStyle.setLength(LeadLengthD.create(lengthValue));
            obj.setEndStyle(startStyle);
            obj.setId(AnnObject.POINTER_OBJECT_ID);
        }
        else
        {
            obj = new AnnPolylineObject();
            obj.setId(AnnObject.LINE_OBJECT_ID);
        }

        // First point
        LeadPointD point = parsePointD(points[0], points[2], pageSizeParam, options);
        obj.getPoints().add(point);

        // Second point
        point = parsePointD(points[1], points[3], pageSizeParam, options);
        obj.getPoints().add(point);

        Map<String, String> metaData = obj.getMetadata();
        metaData.put(x1Key, points[0]);
        metaData.put(x2Key, points[1]);
        metaData.put(y1Key, points[2]);
        metaData.put(y2Key, points[3]);

        if (!Utils.isNullOrEmpty(pageSizeParam))
        {
            metaData.put(pageSizeKey, pageSizeParam);
        }

        if (!Utils.isNullOrEmpty(arrowHeadSize))
        {
            metaData.put(arrowHeadSizeKey, arrowHeadSize);
        }

        // Read through common attributes
        readCommonAttributes(daejaLinesData, obj, options);

        // This runs after readCommonAttributes because the stroke and its color exist only from
        // there. The closed head is filled with the line color and replaces the end style set
        // above.
        if (isArrow && obj.getStroke() != null)
        {
            obj.setFill(obj.getStroke().getStroke());
            AnnArrowLineEnding style = new AnnArrowLineEnding();
            style.setStroke(obj.getStroke());
            style.setFill(obj.getFill());
            style.setClosed(true);
            obj.setEndStyle(style);
        }

        return obj;
    }

    /**
     * Parses a polygon, polyline, freehand or angle object and adds metadata
     * @param daejaPolygonData String IBM Daeja data for the object
     * @param options IBMDaejaReadOptions read options
     * @param key String object type
     */
    private static AnnPolylineObject parsePolygonObject(String daejaPolygonData, IBMDaejaReadOptions options, String key)
    {

        String X1_Param, X2_Param, X3_Param, Y1_Param, Y2_Param, Y3_Param;

        if (Utils.isNullOrEmpty(daejaPolygonData))
        {
            return null;
        }

        // Three points are required; further points are read from X4 upward.
        X1_Param = findParameter(x1Key, daejaPolygonData, true);
        X2_Param = findParameter(x2Key, daejaPolygonData, true);
        X3_Param = findParameter(x3Key, daejaPolygonData, true);
        Y1_Param = findParameter(y1Key, daejaPolygonData, true);
        Y2_Param = findParameter(y2Key, daejaPolygonData, true);
        Y3_Param = findParameter(y3Key, daejaPolygonData, true);

        String pageSizeParam = findParameter(pageSizeKey, daejaPolygonData, false);
        String isAngleToolParam = findParameter(angleToolKey, daejaPolygonData, false);

        AnnPolylineObject obj = new AnnPolylineObject();
        boolean isClosed = key.equals(polygonType) || key.equals(highlightPolygonType) || key.equals(redactPolygonType);

        if ("1".equals(isAngleToolParam))
        {
            AnnProtractorObject protractor = new AnnProtractorObject();
            obj = protractor;
            protractor.setShowGauge(false);
            protractor.setShowTickMarks(false);
            // Start with no points
            protractor.getPoints().clear();
            protractor.getMetadata().put(angleToolKey, isAngleToolParam);

            String angleText = findParameter(toolTipKey, daejaPolygonData, false);
            angleText = angleText.replace("°", "");
            if (!Utils.isNullOrEmpty(angleText))
            {
                double angle = Double.parseDouble(angleText);
                // TOOLTIP holds the angle with its degree sign removed. A value over 180 marks the
                // protractor as not acute. Otherwise X1/Y1 and X3/Y3 trade places, matching the
                // swap writePolylineObject makes for acute protractors.
                if (angle > 180)
                {
                    protractor.setAcute(false);
                }
                else
                {
                    // Swap X1/Y1 and X3/Y3
                    String tmpPt = Y1_Param;
                    Y1_Param = Y3_Param;
                    Y3_Param = tmpPt;
                    tmpPt = X1_Param;
                    X1_Param = X3_Param;
                    X3_Param = tmpPt;
                }
            }
        }
        else
        {
            if (isClosed)
            {
                obj.setId(AnnObject.POLYGON_OBJECT_ID);
            }
            else if (key.equals(openPolygonType))
            {
                obj.setId(AnnObject.POLYLINE_OBJECT_ID);
            }
            else if (key.equals(freehandType))
            {
                obj.setId(AnnObject.FREEHAND_OBJECT_ID);
            }
        }

        // First point
        LeadPointD point = parsePointD(X1_Param, Y1_Param, pageSizeParam, options);
        obj.getPoints().add(point);

        // Second point
        point = parsePointD(X2_Param, Y2_Param, pageSizeParam, options);
        obj.getPoints().add(point);

        // Third point
        point = parsePointD(X3_Param, Y3_Param, pageSizeParam, options);
        obj.getPoints().add(point);

        Map<String, String> metaData = obj.getMetadata();
        metaData.put(x1Key, X1_Param);
        metaData.put(x2Key, X2_Param);
        metaData.put(x3Key, X3_Param);
        metaData.put(y1Key, Y1_Param);
        metaData.put(y2Key, Y2_Param);
        metaData.put(y3Key, Y3_Param);

        if (!Utils.isNullOrEmpty(pageSizeParam))
        {
            metaData.put(pageSizeKey, pageSizeParam);
        }

        // 4th point and additional points are optional
        int i = 4;
        while (true)
        {
            String pointIndex = Integer.toString(i);
            String xParam = findParameter(xKey + pointIndex, daejaPolygonData, false);
            // Stops at the first index missing either X or Y, so a gap ends the list and later
            // points are ignored.
            if (Utils.isNullOrEmpty(xParam))
            {
                break;
            }

            String yParam = findParameter(yKey + pointIndex, daejaPolygonData, false);
            if (Utils.isNullOrEmpty(yParam))
            {
                break;
            }

            point = parsePointD(xParam, yParam, pageSizeParam, options);
            obj.getPoints().add(point);

            // Preserve raw IBM values
            metaData.put(xKey + pointIndex, xParam);
            metaData.put(yKey + pointIndex, yParam);
            i++;
        }

        // writePolylineObject drops this closing copy again when writing a polygon.
        if (isClosed)
        {
            // Add last point to complete the closed shape
            obj.getPoints().add(obj.getPoints().get(0));
        }

        // Add fill parameters
        String fillColorParam = findParameter(fillColorKey, daejaPolygonData, false);
        if (!Utils.isNullOrEmpty(fillColorParam))
        {
            obj.setFill(AnnSolidColorBrush.create(rgbToHexColor(fillColorParam)));
        }
        String transparentParam = findParameter(transparentKey, daejaPolygonData, false);
        // TRANSPARENT = 1 becomes opacity 0.5. writeCommonAttributes writes 1 for any opacity
        // other than 1, so the flag survives a round trip.
        if ("1".equals(transparentParam))
        {
            obj.setOpacity(0.5);
        }

        if (!Utils.isNullOrEmpty(fillColorParam))
        {
            metaData.put(fillColorKey, fillColorParam);
        }

        if (!Utils.isNullOrEmpty(transparentParam))
        {
            metaData.put(transparentKey, transparentParam);
        }

        // Read through common attributes
        readCommonAttributes(daejaPolygonData, obj, options);

        return obj;
    }
    
    /**
     * Parses a rectangle, highlight, redaction or oval object and adds metadata
     * @param daejaData String IBM Daeja data for the object
     * @param options IBMDaejaReadOptions read options
     * @param key String object type
     */
    private static AnnRectangleObject parseRectangleObject(String daejaData, IBMDaejaReadOptions options, String key)
    {
        if (Utils.isNullOrEmpty(daejaData))
        {
            return null;
        }

        AnnRectangleObject obj;
        String xParam = findParameter(xKey, daejaData, true);
        String yParam = findParameter(yKey, daejaData, true);
        String widthParam;
        String heightParam;

        // Only [TEXT] may omit WIDTH and HEIGHT. [NOTE] also passes through here and needs both,
        // which writeStickyNote always writes.
        if (key.equals(textType))
        {
            // Some annotations do not have dimensions, in those cases we assign default height/width
            widthParam = findParameter(widthKey, daejaData, false);
            if (Utils.isNullOrEmpty(widthParam))
            {
                widthParam = defaultWidth;
            }
            heightParam = findParameter(heightKey, daejaData, false);
            if (Utils.isNullOrEmpty(heightParam))
            {
                heightParam = defaultHeight;
            }
        }
        else
        {
            widthParam = findParameter(widthKey, daejaData, true);
            heightParam = findParameter(heightKey, daejaData, true);
        }
        String pageSizeParam = findParameter(pageSizeKey, daejaData, false);

        boolean isHilite = key.equals(highlightType);
        boolean isOval = key.equals(ovalType);
        if (isHilite)
        {
            obj = new AnnHiliteObject();
        }
        else if (isOval)
        {
            obj = new AnnEllipseObject();
        }
        else if (key.equals(redactType))
        {
            obj = new AnnRedactionObject();
        }
        else
        {
            obj = new AnnRectangleObject();
        }

        LeadPointD point = parsePointD(xParam, yParam, pageSizeParam, options);
        // Width and height go through the point conversion so they scale exactly like the
        // position.
        LeadPointD size = parsePointD(widthParam, heightParam, pageSizeParam, options);
        double w = size.getX();
        double h = size.getY();

        if (!isOval)
        {
            // Rectangular defined as x,y = top-left
            obj.setRect(LeadRectD.create(point.getX(), point.getY(), w, h));
        }
        else
        {
            // Oval/Ellipse defined as x,y = center point of the ellipse
            LeadPointD topLeft = LeadPointD.create(point.getX() - w, point.getY() - h);
            // For ovals, X and Y are the center and WIDTH and HEIGHT are half-extents. Center
            // (120, 110) with 20 by 10 gives the rectangle (100, 100, 40, 20).
            obj.setRect(LeadRectD.create(topLeft.getX(), topLeft.getY(), w * 2, h * 2));
        }

        // Preserve raw IBM values
        Map<String, String> metaData = obj.getMetadata();
        metaData.put(xKey, xParam);
        metaData.put(yKey, yParam);
        metaData.put(widthKey, widthParam);
        metaData.put(heightKey, heightParam);
        if (!Utils.isNullOrEmpty(pageSizeParam))
        {
            metaData.put(pageSizeKey, pageSizeParam);
        }

        // Add fill parameters
        String fillColorParam = findParameter(fillColorKey, daejaData, false);
        if (isHilite)
        {
            // A highlight without FILLCOLOR gets a transparent hilite color. TRANSPARENT does not
            // change a highlight's opacity.
            String hiliteColor = "transparent";
            if (!Utils.isNullOrEmpty(fillColorParam))
            {
                hiliteColor = rgbToHexColor(fillColorParam);
            }
            ((AnnHiliteObject) obj).setHiliteColor(hiliteColor);
        }

        if (!Utils.isNullOrEmpty(fillColorParam))
        {
            obj.setFill(AnnSolidColorBrush.create(rgbToHexColor(fillColorParam)));
        }
        String transparentParam = findParameter(transparentKey, daejaData, false);
        if ("1".equals(transparentParam) && !isHilite)
        {
            obj.setOpacity(0.5);
        }

        String aspectRatioParam = findParameter(aspectRatioKey, daejaData, false);

        if (!Utils.isNullOrEmpty(fillColorParam))
        {
            metaData.put(fillColorKey, fillColorParam);
        }

        if (!Utils.isNullOrEmpty(transparentParam))
        {
            metaData.put(transparentKey, transparentParam);
        }

        if (!Utils.isNullOrEmpty(aspectRatioParam))
        {
            metaData.put(aspectRatioKey, aspectRatioParam);
        }

        // Read through common attributes
        readCommonAttributes(daejaData, obj, options);

        return obj;
    }

    /**
     * Parses a text object and adds metadata  
     * @param daejaData String IBM Daeja data for the object
     * @param options IBMDaejaReadOptions read options
     * @param key String object type
     */
    private static AnnTextObject parseTextObject(String daejaData, IBMDaejaReadOptions options, String key)
    {

        if (Utils.isNullOrEmpty(daejaData))
        {
            return null;
        }

        // Many text Annotation parameters pulled from common rectangle parse
        AnnRectangleObject rectObject = parseRectangleObject(daejaData, options, key);
        AnnTextObject obj = new AnnTextObject();
        Map<String, String> metaData = obj.getMetadata();

        // Apply rectangle and apply to the text object
        if (rectObject != null && rectObject.getPoints().size() > 0)
        {
            obj.setRect(rectObject.getRect());
            obj.setFill(rectObject.getFill());
            obj.setHyperlink(rectObject.getHyperlink());
            Map<String, String> rectMetaData = rectObject.getMetadata();
            for (String dataKey : rectMetaData.keySet())
            {
                metaData.put(dataKey, rectMetaData.get(dataKey));
            }

            Map<String, AnnLabel> labels = rectObject.getLabels();
            Map<String, AnnLabel> labelsOutput = obj.getLabels();
            for (String label : labels.keySet())
            {
                labelsOutput.put(label, labels.get(label));
            }

            obj.setOpacity(1.0);
            AnnSolidColorBrush fill = (obj.getFill() instanceof AnnSolidColorBrush) ? (AnnSolidColorBrush) obj.getFill() : null;
            boolean text_backgroud_is_clear = fill != null && fill.getColor().toLowerCase().equals("transparent");
            // A transparent or non-solid fill becomes an explicit transparent brush at full
            // opacity. Only a solid colored fill keeps the rectangle's opacity.
            if (text_backgroud_is_clear || fill == null)
            {
                obj.setFill(AnnSolidColorBrush.create("transparent"));
            }
            else
            {
                obj.setOpacity(rectObject.getOpacity());
            }
            obj.setStroke(rectObject.getStroke());
        }

        String text = findParameter(textKey, daejaData, true);
        String paramValue;

        paramValue = findParameter(fontHeightKey, daejaData, true);
        String fontHeight = paramValue; // Keep as IBM value

        // Get font data
        paramValue = findParameter(fontTypeKey, daejaData, false);
        String fontType = paramValue; // Keep as IBM value
        if (Utils.isNullOrEmpty(paramValue))
        {
            fontType = defaultFontFamily; // Default family
        }

        String pageSizeParam = "";
        // PAGESIZE comes from the copied rectangle metadata, so it is present only when that copy
        // ran.
        if (metaData.containsKey(pageSizeKey))
        {
            pageSizeParam = metaData.get(pageSizeKey);
        }

        double daejaFontH = Double.parseDouble(fontHeight);

        // Reading 29.792 gives 29.792 / 1.4 = 21.28, scaled by the page-size ratio only with no
        // DPI step. The next line turns that into 21.28 / 1.33 * 0.75 = 12.
        double fontHeightpx = scaleWidth(daejaFontH / 1.4, pageSizeParam, options);
        double newFontSize = fontHeightpx / 1.33 * 0.75;
        obj.getFont().setFontSize(newFontSize);
        obj.getFont().setFontWeight(AnnFontWeight.BOLD);

        if (!Utils.isNullOrEmpty(fontType))
        {
            obj.getFont().setFontFamilyName(fontType);
        }

        // This must run before the BORDER step below, which swaps the stroke brush for
        // transparent. The foreground keeps the brush built from COLOR.
        if (obj.getStroke() != null)
        {
            // Use the outline color as the font color
            obj.setTextForeground((AnnSolidColorBrush) obj.getStroke().getStroke());
        }

        // Also keep the converted version
        text = text.replace("<N>", "\r\n");
        obj.setText(text);
        metaData.put(textKey, text);
        metaData.put(fontHeightKey, fontHeight);
        metaData.put(fontTypeKey, fontType);

        // Track TEXTROTATION angle parameter, if any
        paramValue = findParameter(textRotationKey, daejaData, false);
        if (!Utils.isNullOrEmpty(paramValue))
        {
            double angle = Double.parseDouble(paramValue);
            obj.setTextRotate(IBMP8Codecs.fromIBMRotation((int) (angle)));
            metaData.put(textRotationKey, paramValue);
        }

        // Grab SEMITRANSPARENT parameter
        paramValue = findParameter(semiTransparentKey, daejaData, false);
        if (!Utils.isNullOrEmpty(paramValue))
        {
            metaData.put(semiTransparentKey, paramValue);
        }

        // Strike Through
        paramValue = findParameter(strikethroughKey, daejaData, false);
        if ("1".equals(paramValue))
        {
            obj.getFont().setTextDecoration(AnnTextDecorations.STRIKETHROUGH.getValue());
            metaData.put(strikethroughKey, paramValue);
        }

        // Add Border
        paramValue = findParameter(borderKey, daejaData, false);
        // BORDER = 0 hides only the outline; the text color was already taken from it above.
        if (!Utils.isNullOrEmpty(paramValue))
        {
            if ("0".equals(paramValue))
            {
                obj.getStroke().setStroke(AnnSolidColorBrush.create("transparent"));
            }
            metaData.put(borderKey, paramValue);
        }

        return obj;
    }

    /**
     * Reads the attributes common to all IBM Daeja objects into an AnnObject
     * @param daejaData String IBM Daeja data for the object
     * @param obj AnnObject receiving the attributes
     * @param options IBMDaejaReadOptions read options
     */
    private static void readCommonAttributes(String daejaData, AnnObject obj, IBMDaejaReadOptions options)
    {
        if (Utils.isNullOrEmpty(daejaData) || obj == null)
        {
            return;
        }

        // EDIT is required, so a block without it throws and stops the whole parse.
        String edit = findParameter(editKey, daejaData, true);
        Map<String, String> metaData = obj.getMetadata();
        metaData.put(editKey, edit);
        // The page comes from the static that parseContainer sets just before each object is
        // parsed. A parse method called outside that loop stamps whichever page was seen last.
        metaData.put(pageKey, _currentPageText);
        String blankOutImage = findParameter(blankOutImageKey, daejaData, false);
        String color = findParameter(colorKey, daejaData, false);
        String createDate = findParameter(createDateKey, daejaData, false);
        String createdId = findParameter(createdIdKey, daejaData, false);
        String customProperty = findParameter(customPropertyKey, daejaData, false);
        String hyperLink = findParameter(hyperLinkKey, daejaData, false);
        String hyperLinkSettings = findParameter(hyperLinkSettingsKey, daejaData, false);
        String label = findParameter(labelKey, daejaData, false);
        String aspectRatio = findParameter(aspectRatioKey, daejaData, false);
        obj.setHyperlink(hyperLink);
        // Only an existing AnnObjectName label receives the LABEL text; none is created here,
        // though the text is kept in metadata below.
        if (obj.getLabels().containsKey("AnnObjectName"))
        {
            obj.getLabels().get("AnnObjectName").setText(label);
        }

        String pageSizeParam = metaData.containsKey(pageSizeKey) ? metaData.get(pageSizeKey) : "";
        String lineWidth = findParameter(lineWidthKey, daejaData, false);
        double width = !Utils.isNullOrEmpty(lineWidth) ? Double.parseDouble(lineWidth) : 1.0;
        // The stroke is always replaced. A missing COLOR yields black through rgbToHexColor, and a
        // missing LINEWIDTH yields 1. The width is scaled by the page-size ratio only, not by DPI,
        // and that scaling needs PAGESIZE already in the metadata. That is why every parse method
        // stores PAGESIZE before calling here.
        obj.setStroke(AnnStroke.create(AnnSolidColorBrush.create(rgbToHexColor(color)), LeadLengthD.create(scaleWidth(width, pageSizeParam, options))));
        String modifiedDate = findParameter(modifiedDateKey, daejaData, false);
        String modifiedId = findParameter(modifiedIdKey, daejaData, false);
        String pageUrl = findParameter(pageUrlKey, daejaData, false);
        String toolTip = findParameter(toolTipKey, daejaData, false);
        String view = findParameter(viewKey, daejaData, false);

        // Preserve raw IBM values
        if (!Utils.isNullOrEmpty(blankOutImage))
        {
            metaData.put(blankOutImageKey, blankOutImage);
        }

        if (!Utils.isNullOrEmpty(color))
        {
            metaData.put(colorKey, color);
        }

        if (!Utils.isNullOrEmpty(createDate))
        {
            metaData.put(createDateKey, createDate);
            metaData.put("Created", createDate);
        }

        if (!Utils.isNullOrEmpty(createdId))
        {
            metaData.put(createdIdKey, createdId);
        }

        if (!Utils.isNullOrEmpty(customProperty))
        {
            metaData.put(customPropertyKey, customProperty);
        }

        if (!Utils.isNullOrEmpty(hyperLink))
        {
            metaData.put(hyperLinkKey, hyperLink);
        }

        if (!Utils.isNullOrEmpty(hyperLinkSettings))
        {
            metaData.put(hyperLinkSettingsKey, hyperLinkSettings);
        }

        if (!Utils.isNullOrEmpty(label))
        {
            metaData.put(labelKey, label);
        }

        if (!Utils.isNullOrEmpty(aspectRatio))
        {
            metaData.put(aspectRatioKey, aspectRatio);
        }

        if (!Utils.isNullOrEmpty(lineWidth))
        {
            metaData.put(lineWidthKey, lineWidth);
        }

        if (!Utils.isNullOrEmpty(modifiedDate))
        {
            metaData.put(modifiedDateKey, modifiedDate);
            metaData.put("Modified", modifiedDate);
        }

        if (!Utils.isNullOrEmpty(modifiedId))
        {
            metaData.put(modifiedIdKey, modifiedId);
        }

        if (!Utils.isNullOrEmpty(pageUrl))
        {
            metaData.put(pageUrlKey, pageUrl);
        }

        if (!Utils.isNullOrEmpty(toolTip))
        {
            metaData.put(toolTipKey, toolTip);
        }

        if (!Utils.isNullOrEmpty(view))
        {
            metaData.put(viewKey, view);
        }
    }

    /**
     * Parses IBM Daeja data into a container
     * @param daejaTxtData String IBM Daeja data
     * @param options IBMDaejaReadOptions read options
     * @param readAll If true will read all pages
     * @return AnnContainer.
     */
    private static synchronized AnnContainer parseContainer(String daejaTxtData, IBMDaejaReadOptions options, boolean readAll)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        if (daejaTxtData == null)
        {
            throw new ArgumentNullException("daejaTxtData");
        }

        // Data that is non-null but empty yields null rather than an empty container.
        if (Utils.isNullOrEmpty(daejaTxtData))
        {
            return null;
        }

        if (options.getMapper() == null)
        {
            throw new InvalidOperationException("options.Mapper should not be null");
        }

        AnnContainer container = new AnnContainer();
        boolean containerSizeSet = false;
        // An options page size wins. Otherwise the first object carrying PAGESIZE sets the
        // container size further down.
        if (!options.getPageSize().isEmpty())
        {
            container.setSize(options.getPageSize());
            containerSizeSet = true;
        }
        container.setMapper(options.getMapper().clone());
        AnnObjectCollection objs = container.getChildren();
        // Parse through data and assign and convert IBM data into BELVIRA types
        // Split on brackets using regex pattern to ensure objects are included in the object type array
        String regexSplitPattern = "(?=\\[[^\\[\"\"]+\\])|(?<=\\])";
        // The lookahead splits before every bracketed run with no '[' or double quote inside, and
        // the lookbehind splits after every ']'. Tags and data therefore alternate: "[LINE]\r\n X1
        // = 5 ..." gives "[LINE]" and then "\r\n X1 = 5 ...". The data part keeps its leading line
        // break, which findParameter needs as the whitespace before the first key.
        String[] objectTypes = daejaTxtData.trim().split(regexSplitPattern);
        // Now split out the data for specific object types
        String key, daejaObjectData;
        if (objectTypes.length == 0)
        {
            return null;
        }

        int objectTypeCount = objectTypes.length;
        int iNextIndex;
        int startIndex = 0;
        for (int i = startIndex; i < objectTypeCount; i++)
        {
            key = objectTypes[i];

            // Skip bad indexes
            if (Utils.isNullOrEmpty(key) || key.length() == 1)
            {
                continue;
            }

            // Only advance if we are not at the end of the object type array and we have an object to process
            iNextIndex = i + 1;
            // Once a block is handled, i is set to the data index further down, so the loop's
            // increment steps past that data.
            if (iNextIndex < objectTypeCount)
            {
                // Get next split index for data associated with above object type
                daejaObjectData = objectTypes[iNextIndex];

                // Track current page number
                String pageNumberParam = findParameter(pageKey, daejaObjectData, false);
                // This must be set before the parse calls below, because readCommonAttributes
                // copies it into each object's PAGE metadata. A block without PAGE sets it to "".
                _currentPageText = pageNumberParam;

                // PAGE is compared as text, so "01" does not match page 1. On a mismatch i is not
                // advanced: the data segment is tried as a key next, matches no tag, and the tag
                // after it is picked up on the following pass.
                if ((readAll || (pageNumberParam != null && pageNumberParam.equals(Integer.toString(options.getPageNumber())))))
                {
                    AnnObject obj = null;

                    // Add new object based on type
                    if (key.equals(lineType) || key.equals(arrowType))
                    {
                        obj = parsePolylineObject(daejaObjectData, options, key);
                    }
                    else if (key.equals(openPolygonType) || key.equals(polygonType) || key.equals(highlightPolygonType) || key.equals(redactPolygonType) || key.equals(freehandType))
                    {
                        obj = parsePolygonObject(daejaObjectData, options, key);
                    }
                    else if (key.equals(rectangleType) || key.equals(highlightType) || key.equals(redactType) || key.equals(ovalType))
                    {
                        obj = parseRectangleObject(daejaObjectData, options, key);
                    }
                    else if (key.equals(textType))
                    {
                        obj = parseTextObject(daejaObjectData, options, key);
                    }
                    else if (key.equals(noteType))
                    {
                        obj = parseStickyNote(daejaObjectData, options, key);
                    }

                    if (obj != null)
                    {
                        // Stores the tag so convertToIBMDaeja writes the same tag back.
                        obj.getMetadata().put(objectTypeKey, key);

                        // No fixed-state operations for these objects
                        obj.setFixedStateOperations(AnnFixedStateOperations.NONE.getValue());

                        // IBM Daeja annotation files list objects in reverse to visibility so flip on the way in
                        if (objs.size() == 0)
                        {
                            objs.add(obj);
                        }
                        else
                        {
                            // Inserting at the front reverses file order. convertToIBMDaeja writes
                            // children from last to first, so a read-then-write round trip keeps
                            // the order.
                            objs.add(0, obj);
                        }
                    }

                    if (options.getPageSize().isEmpty() && !containerSizeSet)
                    {
                        // Only the first object with PAGESIZE sizes the container, through
                        // toDaejaSize (size * 720 / target DPI).
                        if (obj != null && obj.getMetadata().containsKey(pageSizeKey))
                        {
                            String pageSize = obj.getMetadata().get(pageSizeKey);
                            LeadSizeD size = parseSize(pageSize);
                            container.setSize(IBMDaejaCodecs.toDaejaSize(container.getMapper(), size));
                            containerSizeSet = true;
                        }
                    }

                    // Advance starting index so that we do not process the data object again
                    i = iNextIndex;
                }
            }
        }

        return container;
    }

    /**
     * Parses sticky note 
     * @param daejaStickyNoteData String IBM Daeja data for the object
     * @param options IBMDaejaReadOptions read options
     * @param key String object type
     * @return AnnStickyNoteObject.
     */
    private static AnnStickyNoteObject parseStickyNote(String daejaStickyNoteData, IBMDaejaReadOptions options, String key)
    {
        if (Utils.isNullOrEmpty(daejaStickyNoteData))
        {
            return null;
        }

        // Many text Annotation parameters pulled from common rectangle parse
        AnnRectangleObject rectObject = parseRectangleObject(daejaStickyNoteData, options, key);
        AnnStickyNoteObject obj = new AnnStickyNoteObject();
        Map<String, String> metaData = obj.getMetadata();

        // rectObject is null only for empty data, and that case already returned above.
        obj.setStroke(rectObject.getStroke());
        obj.setFill(rectObject.getFill());
        obj.setHyperlink(rectObject.getHyperlink());
        Map<String, String> rectMetaData = rectObject.getMetadata();
        for (String dataKey : rectMetaData.keySet())
        {
            metaData.put(dataKey, rectMetaData.get(dataKey));
        }

        Map<String, AnnLabel> labels = rectObject.getLabels();
        Map<String, AnnLabel> labelsOutput = obj.getLabels();
        for (String label : labels.keySet())
        {
            labelsOutput.put(label, labels.get(label));
        }

        // Set the sticky note anchor point to the top-left
        if (rectObject != null && rectObject.getPoints().size() > 0)
        {
            // The note's anchor is the first point of the rectangle parsed above.
            obj.getPoints().add(rectObject.getPoints().get(0));
        }

        String text = findParameter(textKey, daejaStickyNoteData, true);
        // Also stored under "Content", the key writeStickyNote reads.
        metaData.put("Content", text);
        metaData.put(textKey, text);

        return obj;
    }

    /**
     * Converts a size in IBM Daeja units to target DPI
     *
     * @param mapper AnnContainerMapper
     * @param size LeadSizeD
     * @return LeadSizeD
     */
    private static LeadSizeD toMapperSize(AnnContainerMapper mapper, LeadSizeD size)
    {
        if (size.isEmpty())
        {
            return size;
        }
        double resX = mapper.getTargetDpiX();
        double resY = mapper.getTargetDpiY();

        double ibmResolution = 720.0;
        // Reverse of toDaejaSize but without the 96 fallback, so a zero target DPI yields a zero
        // size. Example: 6120 at 96 DPI gives 6120 * 96 / 720 = 816.
        double x = size.getWidth() * resX / ibmResolution;
        double y = size.getHeight() * resY / ibmResolution;
        return LeadSizeD.create(x, y);
    }

    // endregion
}
