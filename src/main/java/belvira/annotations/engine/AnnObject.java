package belvira.annotations.engine;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import belvira.ArgumentNullException;
import belvira.LeadDoubleTools;
import belvira.LeadFillMode;
import belvira.LeadLengthD;
import belvira.LeadPoint;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.Platform;
import belvira.RasterRegion;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base class of all annotation objects.
 */
public abstract class AnnObject implements IAnnObjectCloneable {

    /**
     * {@code SelectObjectId} is {@code -1}.
     */
    public static final int SELECT_OBJECT_ID = -1;

    /**
     * {@code LineObjectId} is {@code -2}.
     */
    public static final int LINE_OBJECT_ID = -2;

    /**
     * {@code RectangleObjectId} is {@code -3}.
     */
    public static final int RECTANGLE_OBJECT_ID = -3;

    /**
     * {@code EllipseObjectId} is {@code -4}.
     */
    public static final int ELLIPSE_OBJECT_ID = -4;

    /**
     * {@code PolylineObjectId} is {@code -5}.
     */
    public static final int POLYLINE_OBJECT_ID = -5;

    /**
     * {@code PolygonObjectId} is {@code -6}.
     */
    public static final int POLYGON_OBJECT_ID = -6;

    /**
     * {@code CurveObjectId} is {@code -7}.
     */
    public static final int CURVE_OBJECT_ID = -7;

    /**
     * {@code ClosedCurveObjectId} is {@code -8}.
     */
    public static final int CLOSED_CURVE_OBJECT_ID = -8;

    /**
     * {@code PointerObjectId} is {@code -9}.
     */
    public static final int POINTER_OBJECT_ID = -9;

    /**
     * The object ID of freehand objects is {@code -10}.
     */
    public static final int FREEHAND_OBJECT_ID = -10;

    /**
     * The object ID of hilite objects is {@code -11}.
     */
    public static final int HILITE_OBJECT_ID = -11;

    /**
     * The object ID of text objects is {@code -12}.
     */
    public static final int TEXT_OBJECT_ID = -12;

    /**
     * The object ID of text rollup objects is {@code -13}.
     */
    public static final int TEXT_ROLLUP_OBJECT_ID = -13;

    /**
     * The object ID of text pointer objects is {@code -14}.
     */
    public static final int TEXT_POINTER_OBJECT_ID = -14;

    /**
     * The object ID of note objects is {@code -15}.
     */
    public static final int NOTE_OBJECT_ID = -15;

    /**
     * The object ID of stamp objects is {@code -16}.
     */
    public static final int STAMP_OBJECT_ID = -16;

    /**
     * The object ID of rubber stamp objects is {@code -17}.
     */
    public static final int RUBBER_STAMP_OBJECT_ID = -17;

    /**
     * The object ID of hotspot objects is {@code -18}.
     */
    public static final int HOTSPOT_OBJECT_ID = -18;

    /**
     * The object ID of freehand hotspot objects is {@code -19}.
     */
    public static final int FREEHAND_HOTSPOT_OBJECT_ID = -19;

    /** The object ID of button objects is {@code -20}. */
    public static final int BUTTON_OBJECT_ID = -20;

    /**
     * The object ID of point objects is {@code -21}.
     */
    public static final int POINT_OBJECT_ID = -21;

    /**
     * The object ID of redaction objects is {@code -22}.
     */
    public static final int REDACTION_OBJECT_ID = -22;

    /**
     * The object ID of ruler objects is {@code -23}.
     */
    public static final int RULER_OBJECT_ID = -23;

    /**
     * The object ID of poly ruler objects is {@code -24}.
     */
    public static final int POLY_RULER_OBJECT_ID = -24;

    /**
     * The object ID of protractor objects is {@code -25}.
     */
    public static final int PROTRACTOR_OBJECT_ID = -25;

    /**
     * The object ID of cross product objects is {@code -26}.
     */
    public static final int CROSS_PRODUCT_OBJECT_ID = -26;

    /**
     * The object ID of encrypt objects is {@code -27}.
     */
    public static final int ENCRYPT_OBJECT_ID = -27;

    /**
     * The object ID of audio objects is {@code -28}.
     */

    public static final int AUDIO_OBJECT_ID = -28;

    /**
     * The object ID of rich text objects is {@code -29}.
     */
    public static final int RICH_TEXT_OBJECT_ID = -29;

    /** The object ID of media objects is {@code -30}. */
    public static final int MEDIA_OBJECT_ID = -30;

    /**
     * The object ID of image objects is {@code -31}.
     */
    public static final int IMAGE_OBJECT_ID = -31;

    /**
     * The object ID of sticky note objects is {@code -32}.
     */
    public static final int STICKY_NOTE_OBJECT_ID = -32;

    /**
     * The object ID of text highlight objects is {@code -33}.
     */
    public static final int TEXT_HILITE_OBJECT_ID = -33;

    /**
     * The object ID of text strikeout objects is {@code -34}.
     */
    public static final int TEXT_STRIKEOUT_OBJECT_ID = -34;

    /**
     * The object ID of text underline objects is {@code -35}.
     */
    public static final int TEXT_UNDERLINE_OBJECT_ID = -35;

    /**
     * The object ID of text redaction objects is {@code -36}.
     */
    public static final int TEXT_REDACTION_OBJECT_ID = -36;

    /**
     * {@code Group} is {@code 0}.
     */
    public static final int GROUP_OBJECT_ID = 0;

    /**
     * <b>(User Defined Objects)</b>
     * 
     * <p>
     * {@code UserObjectId} is {@code 1}.
     * </p>
     */

    public static final int USER_OBJECT_ID = 1;

    public static final int NONE = -1000;

    /**
     * ISO 8601 date/time format.
     * 
     * @see #dateFromString
     * @see #dateToString
     */

    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"; //$NON-NLS-1$

    /**
     * Contains the name of the subject of an annotation object. This value uses a string.
     */
    public static final String SUBJECT_METADATA_KEY = "Subject"; //$NON-NLS-1$

    /**
     * Contains the name of the author of an annotation object. This value uses a string.
     */
    public static final String AUTHOR_METADATA_KEY = "Author"; //$NON-NLS-1$

    /**
     * Contains the date when the object was last modified. This value uses a date/time format in ISO 8601
     * combined date and time string representation.
     */

    public static final String MODIFIED_METADATA_KEY = "Modified"; //$NON-NLS-1$

    /**
     * The name of the title of an annotation object. This value uses a string.
     */
    public static final String TITLE_METADATA_KEY = "Title"; //$NON-NLS-1$

    /**
     * The textual contents of the object. This value uses the string format.
     */
    public static final String CONTENT_METADATA_KEY = "Content"; //$NON-NLS-1$

    /**
     * Date and time when the object was created using the string format.
     */
    public static final String CREATED_METADATA_KEY = "Created"; //$NON-NLS-1$

    /**
     * Default length of the rotate gripper (larger on Android).
     */

    private static final double DEFAULT_GRIPPER_LENGTH = Platform.isAndroid() ? 100.0 : 50.0;

    /**
     * Converts a string to a date.
     * 
     * @param value The string to convert.
     * @return Converted date.
     */

    public static Date dateFromString(String value) {

        // Null or empty input yields the current date and time, not null.
        if (Utils.isNullOrEmpty(value)) {
            return new Date();
        }

        Date date = null;

        try {
            // A new SimpleDateFormat is created on each call, so calls never share one;
            // SimpleDateFormat is not thread-safe. The pattern has no zone, so the value is read
            // in the JVM's default time zone.
            date = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Throwable t) {
            // ignore, the default date format is tried next
        }
        if (date == null) {
            try {
                // Fallback to the locale's default date format. If that fails too, the current
                // date and time is returned, so this method never throws on bad text.
                date = DateFormat.getDateInstance().parse(value);
            } catch (Throwable t) {
                date = new Date();
            }
        }

        return date;
    }

    /**
     * Converts a date to a string.
     * 
     * @param value The date to convert.
     * @return Converted string.
     */
    public static String dateToString(Date value) {
        // Produces, for example, 2000-01-02T03:04:05 in the default time zone, with no
        // milliseconds or zone. dateFromString reads it back.
        return new SimpleDateFormat(DATE_FORMAT_PATTERN).format(value);
    }

    /**
     * Identifer.
     * 
     * @see #getId
     * @see #setId
     */
    private int id;

    /**
     * User defined ID.
     * 
     * @see #getUserId
     * @see #setUserId
     */
    private String userId;

    /**
     * Globally unique identifier.
     * 
     * @see #getGuid
     * @see #setGuid
     */
    private String guid;

    /**
     * Layer Id.
     * 
     * @see #getLayerId
     * @see #setLayerId
     */
    private String layerId;

    /**
     * Start drawing angle.
     * 
     * @see #getStartDrawingAngle
     * @see #setStartDrawingAngle
     */
    private Double startDrawingAngle = 0d;

    /**
     * Alignment target flag.
     * 
     * @see #isAlignmentTarget
     */
    private boolean alignmentTarget = false;

    /**
     * Parent layer.
     * 
     * @see #getLayer
     * @see #setLayer
     */
    private AnnLayer layer = null;

    /**
     * State object ID.
     * 
     * @see #getStateId
     * @see #setStateId
     */
    private String stateId = ""; //$NON-NLS-1$

    /**
     * Opacity.
     * 
     * @see #getOpacity
     * @see #setOpacity
     */
    private double opacity = 1.0;

    /**
     * Rendered object bounds.
     */
    private LeadRectD renderedObjectBounds = LeadRectD.getEmpty();

    /**
     * List of property change listeners.
     * 
     * @see #addPropertyChangedListener
     * @see #removePropertyChangedListener
     */
    private ArrayList<AnnPropertyChangedListener> propertyChangedListeners = new ArrayList<>();

    /**
     * Metadata.
     */
    private Map<String, String> metadata = new LinkedHashMap<>();

    /**
     * Reviews.
     */
    List<AnnReview> _reviews = new ArrayList<>();

    /**
     * Selection stroke.
     */
    private AnnStroke selectionStroke = new AnnStroke(new AnnSolidColorBrush("Blue"), new LeadLengthD(4)); //$NON-NLS-1$

    /**
     * Object's mapper.
     */
    private AnnContainerMapper mapper;

    /**
     * Hyperlink.
     * 
     * @see #getHyperlink
     * @see #setHyperlink
     */
    private String hyperlink = "https://www.vendor.example"; //$NON-NLS-1$

    /**
     * Lock picture.
     * 
     * @see #getLockPicture
     * @see #setLockPicture
     */
    private int lockPicture = 1;

    /**
     * Content picture.
     * 
     * @see #getContentPicture
     * @see #setContentPicture
     */
    private int contentPicture = 7;

    /**
     * Internal add flag.
     * 
     * @see #getInternalAdd
     * @see #setInternalAdd
     */
    private boolean internalAdd = false;

    /**
     * Fixed state operations.
     * 
     * @see #getFixedStateOperations
     * @see #setFixedStateOperations
     * @see belvira.annotations.engine.AnnFixedStateOperations
     */
    private int fixedStateOperations = AnnFixedStateOperations.STROKE_WIDTH.getValue();

    /**
     * Border style.
     * 
     * @see #getBorderStyle
     * @see #setBorderStyle
     */
    private AnnBorderStyle borderStyle = AnnBorderStyle.NORMAL;

    /**
     * Group name.
     * 
     * @see #getGroupName
     * @see #setGroupName
     */
    private String groupName = ""; //$NON-NLS-1$

    /**
     * Parent object.
     * 
     * @see #getParent
     * @see #setParent
     */
    private Object parent = null;

    /**
     * Point collection.
     * 
     * @see #getPoints
     * 
     */
    private LeadPointCollection points = new LeadPointCollection();

    /**
     * Password.
     * 
     * @see #getPassword
     * @see #setPassword
     */
    private String password = ""; //$NON-NLS-1$

    /**
     * Visible flag.
     * 
     * @see #isVisible
     * @see #setVisible
     */
    private boolean visible = true;

    /**
     * Selected flag.
     * 
     * @see #isSelected
     * @see #setSelected
     */
    private boolean selected = false;

    /**
     * Locked flag.
     * 
     * @see #isLocked
     */
    private boolean locked;
    /**
     * Center to rotate around.
     * 
     * @see #getRotateCenter
     * @see #setRotateCenter
     */
    private LeadPointD rotateCenter = LeadPointD.getEmpty();

    /**
     * Length of rotate gripper.
     * 
     * @see #getRotateGripper
     * @see #setRotateGripper
     */
    private LeadLengthD rotateGripper;

    /**
     * Initial length of the rotate gripper.
     */
    private double gripperLength = DEFAULT_GRIPPER_LENGTH ;
    /**
     * Labels.
     * 
     * @see #getLabels
     */
    private Map<String, AnnLabel> labels = new HashMap<>();

    /**
     * Object tag.
     * 
     * @see #getTag
     * @see #setTag
     */
    private Object tag;

    /**
     * Internal rotate center location (relative to the container that the object is in).
     */
    private LeadPointD internalRotateCenterLocation = LeadPointD.getEmpty();

    /**
     * Internal rotate gripper location (relative to the container that the object is in).
     */
    private LeadPointD internalRotateGripperLocation = LeadPointD.getEmpty();

    /**
     * This stays null until setInternalThumbLocations is called. The array is stored as given,
     * without a copy.
     */
    private LeadPointD[] internalThumbLocations;

    /**
     * Stroke.
     * 
     * @see #getStroke
     * @see #setStroke
     */
    private AnnStroke stroke;

    /**
     * Fill.
     * 
     * @see #getFill
     * @see #setFill
     */
    private AnnBrush fill;

    /**
     * Font.
     * 
     * @see #getFont
     * @see #setFont
     */
    private AnnFont font;

    /**
     * Initalizes a new instance of this object.
     */
    protected AnnObject() {
        AnnLabel label = new AnnLabel();
        label.setVisible(false);
        label.setOffsetHeight(true);
        labels.put("AnnObjectName", label);
        // The gripper length is fixed when the class loads: 100 on Android, 50 elsewhere.
        rotateGripper = new LeadLengthD(gripperLength);
        // New objects get a 1-unit red stroke and no fill. clone and setStroke replace the stroke
        // instance instead of mutating it.
        stroke = new AnnStroke(new AnnSolidColorBrush("red"), new LeadLengthD(1)); //$NON-NLS-1$
        fill = null;
        font = new AnnFont(Utils.DEFAULT_FONT, 12.0);
        // Metadata is a LinkedHashMap, so the predefined keys iterate in insertion order: Subject,
        // Author, Modified, Title, Content (if supported) and Created. Keys added later come after
        // them.
        metadata.put(SUBJECT_METADATA_KEY, ""); //$NON-NLS-1$
        metadata.put(AUTHOR_METADATA_KEY, ""); //$NON-NLS-1$
        metadata.put(MODIFIED_METADATA_KEY, ""); //$NON-NLS-1$
        metadata.put(TITLE_METADATA_KEY, ""); //$NON-NLS-1$
        // getSupportsContent is overridable and runs here, inside the base constructor, before any
        // subclass field initializers. An override must therefore not depend on subclass fields.
        // When it returns false, the Content key is never added, and getInvalidateRect then never
        // adds the 60-unit content margin.
        if (getSupportsContent())
            metadata.put(CONTENT_METADATA_KEY, ""); //$NON-NLS-1$

        metadata.put(CREATED_METADATA_KEY, ""); //$NON-NLS-1$
    }

    /**
     * Creates a copy of this object.
     * <p>
     * The copy is allocated by {@link #create}. Fill, strokes, rotate gripper, rotate center, font, points, labels and reviews
     * are cloned; the metadata entries and the remaining properties are copied.
     * </p>
     * 
     * @return The copy of this object.
     */
    @Override
    public AnnObject clone() {

        AnnObject obj = create();
        // create() returns a fully constructed derived object, and its constructor may already
        // have added points. Clearing them first leaves the copy with exactly the source points.
        obj.getPoints().clear();
        if (getFill() != null)

            obj.setFill(getFill().clone());

        if (getStroke() != null)
            obj.setStroke(getStroke().clone());

        if (selectionStroke != null)

            obj.setSelectionStroke(selectionStroke.clone());

        obj.setRotateGripper(getRotateGripper().clone());

        obj.setRotateCenter(getRotateCenter().clone());

        obj.setSelected(isSelected());

        obj.setHyperlink(getHyperlink());

        obj.setFixedStateOperations(getFixedStateOperations());

        obj.setFont(font.clone());

        // The field is assigned directly, so no GroupName property-changed events fire on the
        // copy. The other properties go through their setters and do fire events.
        obj.groupName = this.groupName;

        // The tag and the rendered bounds are shared by reference, not cloned. Mutating either one
        // through the copy affects the source too.
        obj.setTag(getTag());

        obj.setVisible(isVisible());

        // Id, userId, layerId, layer, parent and mapper are not set by clone; the copy keeps
        // whatever create() gave it.
        obj.setGuid(getGuid());
        obj.setRenderedObjectBounds(this.renderedObjectBounds);

        obj.setBorderStyle(borderStyle);

        // Opacity is only copied when the copy supports it. Otherwise setOpacity would force it to
        // 1.0 anyway.
        if (obj.getSupportsOpacity())
            obj.setOpacity(opacity);

        // Copy the points
        if (getPoints() != null && getPoints().size() > 0) {
            for (LeadPointD point : getPoints())
                obj.getPoints().add(point.clone());
        }

        // The locked flag has no public setter, so the copy is locked through lock(), which also
        // carries the password over. The password is only copied when the source is locked.
        if (isLocked())
            obj.lock(getPassword());

        // Copy the labels
        obj.getLabels().clear();
        for (String i : getLabels().keySet())
            obj.getLabels().put(i, getLabels().get(i).clone());

        // Copy the metadata
        obj.getMetadata().clear();
        for (Map.Entry<String, String> metaData : metadata.entrySet())
            obj.getMetadata().put(metaData.getKey(), metaData.getValue());

        // Copy the reviews.
        for (AnnReview rev : _reviews) {
            // A null review is copied as null, so review positions line up by index between the
            // source and the copy.
            if (rev != null)
                obj.getReviews().add(rev.clone());
            else
                obj.getReviews().add(null);

        }

        return obj;
    }

    /**
     * Allocates a new object of the derived type. Used by {@link #clone}.
     * 
     * @return The newly allocated object.
     * 
     * @see #clone
     */
    protected abstract AnnObject create();

    /**
     * Gets a value indicating whether the object can be rotated. By default, all objects are rotatable.
     * 
     * @return Returns a value indicating whether the object can be rotated.
     * 
     * 
     * @see #rotate
     * @see #getRotateCenter
     * @see #getRotateGripper
     */
    public boolean canRotate() {
        return true;
    }

    /**
     * Converts the {@link AnnObject} to a region.
     * 
     * @param fillMode The fill mode (used to determine how the region is filled). Must be a value from the {@link LeadFillMode}
     *            enumeration.
     * @return A {@link RasterRegion} object that represents the {@link AnnObject} object, or {@code null} if the object has no
     *         mapper.
     * 
     * 
     */
    public RasterRegion ConvertToRegion(LeadFillMode fillMode) {
        // Returns null when no mapper has been set yet.
        AnnContainerMapper imageMapper = getMapper();
        if (imageMapper == null)
            return null;

        double dpiX = imageMapper.getSourceDpiX();
        double dpiY = imageMapper.getSourceDpiY();

        // Using the source dpi for both source and device maps container points straight to image
        // pixels, independent of the current view.
        AnnContainerMapper containerMapper = new AnnContainerMapper(dpiX, dpiY, dpiX, dpiY);
        LeadPointD[] points = containerMapper.pointsFromContainerCoordinates(
                this.points.toArray(new LeadPointD[this.points.size()]), fixedStateOperations);
        int size = points.length;

        List<LeadPoint> pointsList = new ArrayList<>();
        for (int j = 0; j < size; j++) {
            // Region vertices are integer points, so fractional pixel coordinates are converted by
            // toLeadPoint.
            pointsList.add(points[j].toLeadPoint());
        }

        return RasterRegion.fromPolygon(null, pointsList, fillMode);
    }

    /**
     * Deserializes the object from an XML element.
     * 
     * @param options The options to apply when deserializing.
     * @param element The XML element to read the data from.
     * @param doc The XML Document
     */
    public void deserialize(AnnDeserializeOptions options, Node element, Document doc) {
        // Fields are assigned directly rather than through the setters. Deserializing therefore
        // fires no property-changed events and skips the range and support checks of setOpacity.
        // Each read falls back to the current value when the element is absent, unless a literal
        // default is given.
        guid = AnnXmlHelper.readStringElement(doc, "Guid", element, guid);
        visible = AnnXmlHelper.readBooleanElement(doc, "IsVisible", element, visible);
        selected = AnnXmlHelper.readBooleanElement(doc, "IsSelected", element, selected);
        locked = AnnXmlHelper.readBooleanElement(doc, "IsLocked", element, locked);
        // A tag is only taken from a non-empty string other than the sentinel default. An empty
        // ObjectTag never clears an existing tag, and any tag that was serialized comes back as a
        // String.
        String tagstr = AnnXmlHelper.readStringElement(doc, "ObjectTag", element, "##NEW_TAG##");
        if (tagstr != "##NEW_TAG##") {
            if (!Utils.isNullOrEmpty(tagstr)) {
                tag = tagstr;
            }
        }

        password = AnnXmlHelper.readStringElement(doc, "Password", element, password);
        groupName = AnnXmlHelper.readStringElement(doc, "GroupName", element, groupName);
        // The default here is "", not the current value, so a document without a Hyperlink element
        // clears the constructor's default hyperlink.
        hyperlink = AnnXmlHelper.readStringElement(doc, "Hyperlink", element, "");

        // A missing FixedStateOperations element yields NONE. This differs from the constructor
        // default of STROKE_WIDTH.
        fixedStateOperations = (int) AnnXmlHelper.readNumericElement(doc, "FixedStateOperations", element,
                AnnFixedStateOperations.NONE.getValue());
        rotateGripper = AnnXmlHelper.readLengthElement(doc, "RotateGripper", element, rotateGripper);
        rotateCenter = AnnXmlHelper.readPointElement(doc, "RotateCenter", element, rotateCenter);

        // Points, labels, metadata and reviews are replaced wholesale, not merged. This also drops
        // the constructor's hidden "AnnObjectName" label unless the document contains it.
        points = AnnXmlHelper.readPointsElement(doc, "Points", element);

        // An ObjectId of 0, or a missing element, keeps the current id.
        int objid = (int) AnnXmlHelper.readNumericElement(doc, "ObjectId", element, 0);
        if (objid != 0)
            setId(objid);

        fill = AnnXmlHelper.readBrushElement(doc, "Fill", element, fill);
        labels = AnnXmlHelper.readLabelsElement(doc, "Labels", element);
        stroke = AnnXmlHelper.readStrokeElement(doc, "Stroke", element, stroke);
        selectionStroke = AnnXmlHelper.readStrokeElement(doc, "SelectionStroke", element, selectionStroke);
        font = AnnXmlHelper.readFontElement(doc, "Font", element, font);
        metadata = AnnXmlHelper.readMetadataElement(doc, "Metadata", element);
        _reviews = AnnXmlHelper.readReviewsElement(doc, "Reviews", element);
        userId = AnnXmlHelper.readStringElement(doc, "UserId", element, userId);
        layerId = AnnXmlHelper.readStringElement(doc, "LayerId", element, layerId);
        // Read without the 0..1 check or the getSupportsOpacity rule, so any stored number is
        // accepted as is.
        opacity = AnnXmlHelper.readNumericElement(doc, "Opacity", element, 1);
        borderStyle = AnnBorderStyle
                .forValue((int) AnnXmlHelper.readNumericElement(doc, "BorderStyle", element, AnnBorderStyle.NORMAL.getValue()));
        startDrawingAngle = AnnXmlHelper.readNumericElement(doc, "StartDrawingAngle", element, 0);

        AnnOnLoadData onload = AnnXmlHelper.readOnLoadElement(doc, "OnLoad", element);

        // This must come after the points are read, because the OnLoad scale and rotation are
        // applied about the centre of the freshly loaded bounds.
        LeadRectD rect = getBounds();
        LeadPointD center = new LeadPointD(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);

        // With an empty centre the OnLoad scale and rotation are skipped entirely.
        if (!center.isEmpty()) {
            // Scaling happens before rotation. Swapping the two changes the result whenever the
            // scale is non-uniform.
            this.scale(onload.getScaleX(), onload.getScaleY(), center);
            this.rotate(onload.getRotateAngle(), center);
        }

        // The OnLoad offset is only applied when the parent is an AnnContainer, after being
        // converted with that container's mapper. With any other parent, or none, the offset is
        // ignored.
        AnnContainer container = (getParent() instanceof AnnContainer) ? (AnnContainer) getParent() : null;

        if (container != null) {
            LeadPointD tmpCenter = container.getMapper().pointToContainerCoordinates(onload.getOffset());
            if (!tmpCenter.isEmpty()) {
                this.translate(tmpCenter.getX(), tmpCenter.getY());
            }
        }
    }

    /**
     * Sets {@link #getGuid} property.
     * 
     * @param value The value to set to {@link #getGuid} property
     */
    public void setGuid(String value) {
        guid = value;
    }

    /**
     * Gets {@link #getGuid} property.
     * 
     * @return The {@link #getGuid} property
     */
    public String getGuid() {
        return guid;
    }

    /**
     * Gets {@link #getHyperlink} property.
     * 
     * @return The {@link #getHyperlink} property
     */
    public String getHyperlink() {
        return hyperlink;
    }

    /**
     * Sets {@link #getFill} property.
     * 
     * @param value The value to set to {@link #getFill} property
     */
    public void setFill(AnnBrush value) {
        // All notifying setters follow this pattern. Listeners first get a BEFORE event and can
        // cancel. Only if none cancels is the field changed and the same event object resent with
        // status AFTER. Values are compared by reference, so an equal but distinct instance still
        // fires both events.
        if (fill != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "Fill", PropertyChangedStatus.BEFORE,
                    fill, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                fill = value;
                onPropertyChanged(event);
            }

        }

    }

    /**
     * Sets {@link #getOpacity} property. Valid property values are a number between {@code 0.0d} and {@code 1.0d}
     * 
     * @param value The value to set to {@link #getOpacity} property
     */
    public void setOpacity(double value) {
        // Values outside 0..1 are reported through ExceptionHelper. LeadDoubleTools compares with
        // a tolerance, so values a hair outside the range are accepted.
        if (LeadDoubleTools.lessThan(value, 0d) || LeadDoubleTools.greaterThan(value, 1.0d)) {
            ExceptionHelper.argumentOutOfRangeException("Opacity", value, //$NON-NLS-1$
                    "Must be a value greater than or equals to 0 and less than or equals to 1"); //$NON-NLS-1$
        }

        // When opacity is unsupported, the field is forced to 1.0 without any event, whatever
        // value was passed.
        if (!getSupportsOpacity()) {
            // If the object does not support opacity, the opacity stays 1.0
            opacity = 1.0d;
            return;
        }
        if (opacity != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "Opacity",
                    PropertyChangedStatus.BEFORE, opacity, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                opacity = value;
                onPropertyChanged(event);
            }

        }

    }

    /**
     * Gets the rectangle, in device coordinates, that must be invalidated to redraw the object. The rectangle includes the
     * stroke, the selection stroke, the thumbs of a selected object, the visible labels and extra room when the object has
     * content. The given mapper is stored as the object's mapper.
     * 
     * @param mapper Mapper to map from container coordinates to a device.
     * @param renderer Renderer used to render the object; may be {@code null}.
     * @return The rectangle to invalidate.
     * 
     * @see #getBounds
     */

    public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer renderer) {
        // Side effect: the given mapper becomes the object's mapper, which ConvertToRegion reads
        // later. This is why ConvertToRegion returns null until the object has been invalidated or
        // given a mapper.
        setMapper(mapper);
        LeadRectD rect = mapper.rectFromContainerCoordinates(getBounds(), getFixedStateOperations());
        // In the case of Rotations, some points could be outside the bounding rectangle
        if (!mapper.getRotateTransform().isIdentity()) {
            for (LeadPointD point : mapper.pointsFromContainerCoordinates(
                    getPoints().toArray(new LeadPointD[getPoints().size()]), getFixedStateOperations())) {

                if (!rect.containsPoint(point))

                    rect = LeadRectD.unionRects(rect, new LeadRectD(point.getX(), point.getY(), 0.00001, 0.00001));
            }
        }
        // An empty rectangle is returned before any inflation, so empty objects never grow a
        // stroke, thumb or label margin.
        if (rect.isEmpty())
            return rect;
        if (getSupportsStroke() && getStroke() != null) {
            // The stroke margin is at least 2 device units per side. For example, a 3-unit device
            // stroke inflates by 4, and a 0.5-unit stroke inflates by max(0.5, 1) + 1 = 2.
            double strokeThickness = Math.max(
                    mapper.strokeFromContainerCoordinates(getStroke(), getFixedStateOperations()).getStrokeThickness().getValue(),
                    1d) + 1d;
            rect = LeadRectD.inflateRect(rect, strokeThickness, strokeThickness);
        }
        if (getSupportsSelectionStroke() && selectionStroke != null) {
            // Unlike the object stroke, there is no minimum here. The default 4-unit selection
            // stroke at a 1:1 mapping inflates by 5 per side.
            double strokeThickness = mapper
                    .strokeFromContainerCoordinates(selectionStroke, getFixedStateOperations())
                    .getStrokeThickness().getValue()
                    + 1d;
            rect = LeadRectD.inflateRect(rect, strokeThickness, strokeThickness);
        }

        // Without a renderer, only the stroke and selection stroke margins are added. Thumbs,
        // labels and the content margin all need it.
        if (renderer != null) {
            // Now assume there is a thumb at the location of the rotation gripper. Union its
            // location.
            if (isSelected()) {
                if (renderer.getRotateGripperThumbStyle() != null) {
                    LeadPointD rotateGripperLocation = mapper.pointFromContainerCoordinates(getInternalRotateGripperLocation(),
                            getFixedStateOperations());
                    LeadSizeD size = scaleSizeToDevice(renderer.getRotateGripperThumbStyle().getSize(), mapper);
                    double height = size.getHeight();
                    double width = size.getWidth();
                    double x = rotateGripperLocation.getX() - (width / 2);
                    double y = rotateGripperLocation.getY() - (height / 2);
                    LeadRectD locationRect = new LeadRectD(x, y, width, height);
                    if (!rotateGripperLocation.isEmpty() && isSelected())
                        rect = LeadRectD.unionRects(rect, locationRect);
                }
                if (renderer.getRotateCenterThumbStyle() != null) {
                    // Now assume there is a thumb at the location of the rotation center. Union its
                    // location.
                    LeadPointD rotateCenterLocation = mapper.pointFromContainerCoordinates(getInternalRotateCenterLocation(),
                            getFixedStateOperations());
                    LeadSizeD size = scaleSizeToDevice(renderer.getRotateCenterThumbStyle().getSize(), mapper);
                    double height = size.getHeight();
                    double width = size.getWidth();
                    double x = rotateCenterLocation.getX() - (width / 2);
                    double y = rotateCenterLocation.getY() - (height / 2);
                    LeadRectD locationRect = new LeadRectD(x, y, width, height);
                    if (!rotateCenterLocation.isEmpty() && isSelected())
                        rect = LeadRectD.unionRects(rect, locationRect);
                }
                if (renderer.getLocationsThumbStyle() != null) {
                    LeadSizeD size = scaleSizeToDevice(renderer.getLocationsThumbStyle().getSize(), mapper);
                    // Inflating by half the thumb size plus 1 covers thumbs centred on the edges.
                    // For example, a 10 x 8 thumb inflates by 6 horizontally and 5 vertically.
                    rect = LeadRectD.inflateRect(rect, (size.getWidth() + 2) / 2, (size.getHeight() + 2) / 2);
                    AnnStroke stroke = renderer.getLocationsThumbStyle().getStroke();
                    if (stroke != null) {
                        double dp = stroke.getStrokeThickness().getValue();
                        rect = LeadRectD.inflateRect(rect, dp, dp);
                    }
                }
            }
            // Visible labels are included whether or not the object is selected. They are measured
            // with NONE instead of the object's fixed-state operations.
            for (String key : getLabels().keySet()) {
                AnnLabel label = getLabels().get(key);
                if (label.isVisible()) {
                    IAnnLabelRenderer lr = renderer.getLabelRenderer();

                    if (lr != null) {
                        LeadRectD lrect = lr.getBounds(mapper, label, AnnFixedStateOperations.NONE.getValue());
                        // union mutates rect in place, unlike unionRects and inflateRect, which
                        // return a new rectangle.
                        if (!lrect.isEmpty())
                            rect.union(lrect);
                    }
                }
            }
            // Objects with content get extra room around them
            if (metadata.containsKey(CONTENT_METADATA_KEY)) {
                String content = metadata.get(CONTENT_METADATA_KEY);
                if (content != null && content.length() > 0) {
                    rect = LeadRectD.inflateRect(rect, 60.0, 60.0);
                }
            }
        }
        return rect;
    }

    /**
     * Sets the locations of the internal thumbs.
     * 
     * @param value The locations of the internal thumbs.
     */
    public void setInternalThumbLocations(LeadPointD[] value) {
        // The caller's array is kept as is, so later changes to it show through
        // getInternalThumbLocations.
        internalThumbLocations = value;
    }

    /**
     * Gets the locations of the internal thumbs.
     * 
     * @return The location of the internal thumbs.
     */
    public LeadPointD[] getInternalThumbLocations() {
        return internalThumbLocations;
    }

    /**
     * Sets {@link #getGroupName} property.
     * 
     * @param value The value to set to {@link #getGroupName} property
     */
    public void setGroupName(String value) {
        if (groupName != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "GroupName",
                    PropertyChangedStatus.BEFORE, groupName, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                groupName = value;
                onPropertyChanged(event);
            }

        }

    }

    /**
     * Gets {@link #getStartDrawingAngle} property.
     * 
     * @return The {@link #getStartDrawingAngle} property.
     */
    public Double getStartDrawingAngle() {
        return startDrawingAngle;
    }

    /**
     * This method is called when the value of any property changes.
     * 
     * @param e Arguments containing the information about the changed property value.
     */
    protected void onPropertyChanged(AnnPropertyChangedEvent e) {
        // Listeners run in registration order. A listener must not add or remove listeners while
        // being notified, because the ArrayList is iterated directly.
        for (AnnPropertyChangedListener listener : propertyChangedListeners)
            listener.propertyChanged(e);
    }

    /**
     * Gets the object's point collection.
     * 
     * @return The points of the object.
     */
    public LeadPointCollection getPoints() {
        return points;
    }

    /**
     * Adds an event listener to the {@link #propertyChangedListeners} list.
     * 
     * @param listener Event subscriber.
     * 
     */
    public void addPropertyChangedListener(AnnPropertyChangedListener listener) {
        // Adding the same listener twice has no effect, so each listener is notified once per
        // event.
        if (!propertyChangedListeners.contains(listener))
            propertyChangedListeners.add(listener);
    }

    /**
     * Removes an event listener from the {@link #propertyChangedListeners} list.
     * 
     * @param listener Event subscriber to remove.
     * 
     */
    public void removePropertyChangedListener(AnnPropertyChangedListener listener) {
        if (propertyChangedListeners.contains(listener))
            propertyChangedListeners.remove(listener);
    }

    /**
     * Sets {@link #getSelectionStroke} property.
     * 
     * @param value The value to set to {@link #getSelectionStroke} property
     */
    public void setSelectionStroke(AnnStroke value) {
        if (selectionStroke != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "SelectionStroke",
                    PropertyChangedStatus.BEFORE, selectionStroke, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                selectionStroke = value;
                onPropertyChanged(event);
            }

        }

    }

    /**
     * Sets {@link #alignmentTarget} property.
     * 
     * @param value The value to set to {@link #alignmentTarget} property
     */
    public void setAlignmentTarget(boolean value) {
        alignmentTarget = value;
    }

    /**
     * Checks whether a coordinate lies inside the object's bounds inflated by the given thickness.
     * <p>
     * Returns {@code false} when the object is not visible or its bounds are empty.
     * </p>
     * 
     * @param pt Coordinate to check.
     * @param grabThickness +/- distance from the bounds to consider a hit.
     * @return {@code true} if the specified point is inside the inflated bounds of the object; otherwise, {@code false}
     * 
     */
    public boolean hitTest(LeadPointD pt, double grabThickness) {
        // Hidden objects are never hit, whatever their bounds.
        if (!visible)
            return false;
        // Cloned so that inflating does not change the rectangle returned by getBounds. A negative
        // grabThickness shrinks the hit area instead of growing it.
        LeadRectD rect = getBounds().clone();
        // An object with empty bounds can't be hit
        if (rect.isEmpty())
            return false;

        rect.inflate(grabThickness, grabThickness);

        return rect.containsPoint(pt);
    }

    /**
     * Loads object-specific properties from a {@link HashMap}.
     * 
     * @param hash Dictionary containing the properties.
     * 
     * @see #saveProperties
     */
    public void loadProperties(HashMap<String, String> hash) {
        if (hash == null)
            return;

        // A hash without a "Visible" entry hides the object, because Boolean.parseBoolean(null) is
        // false. Callers must include the key to keep the object visible.
        setVisible(Boolean.parseBoolean(hash.get("Visible")));
    }

    /**
     * Translates the object's points and its rotate center by the given delta. Empty points are left unchanged.
     * 
     * @param dx Delta in the X axis.
     * @param dy Delta in the Y axis.
     * 
     * @see #scale
     */
    public void translate(double dx, double dy) {
        for (int i = 0; i < getPoints().size(); i++) {
            LeadPointD point = getPoints().get(i);
            // Empty points are left as they are, so an empty marker point stays empty after a
            // move.
            if (point.isEmpty())
                continue;
            point.setX(point.getX() + dx);
            point.setY(point.getY() + dy);
            getPoints().set(i, point);
        }

        // The rotate center is mutated in place without a RotateCenter event. An empty center
        // stays empty.
        if (!rotateCenter.isEmpty()) {
            rotateCenter.setX(rotateCenter.getX() + dx);
            rotateCenter.setY(rotateCenter.getY() + dy);
        }
    }

    /**
     * Scales the object's points and its rotate center about the given center point.
     * 
     * @param scaleX Scale in the X axis to apply to each index in the list.
     * @param scaleY Scale in the Y axis to apply to each index in the list.
     * @param center Central point of the scaling.
     * 
     * @see #translate
     */
    public void scale(double scaleX, double scaleY, LeadPointD center) {
        for (int i = 0; i < points.size(); i++)
            this.getPoints().set(i,
                    AnnTransformer.scalePointAt(this.getPoints().get(i), scaleX, scaleY, center.getX(), center.getY()));

        // Unlike translate and rotate, this scales the rotate center even when it is empty. It
        // goes through setRotateCenter, so listeners are notified and can cancel.
        setRotateCenter(AnnTransformer.scalePointAt(getRotateCenter(), scaleX, scaleY, center.getX(), center.getY()));
    }

    /**
     * Rotates the object's points (if {@link #canRotate} allows it) and its rotate center by the given amount about the given
     * center point.
     * 
     * @param angle Rotation angle in degrees.
     * @param rotateAt Coordinate around which to rotate.
     */
    public void rotate(double angle, LeadPointD rotateAt) {
        // canRotate gates only the points. The rotate center is still rotated below whenever it is
        // not empty.
        if (canRotate()) {
            for (int i = 0; i < points.size(); i++)
                this.getPoints().set(i,
                        AnnTransformer.rotatePointAt(this.getPoints().get(i), angle, rotateAt.getX(), rotateAt.getY()));
        }

        if (!rotateCenter.isEmpty()) {
            rotateCenter = AnnTransformer.rotatePointAt(rotateCenter, angle, rotateAt.getX(), rotateAt.getY());
        }
    }

    /**
     * Scales each of the object's points with {@code Utils.pointScale}.
     * 
     * @param xscale Scale in the X axis.
     * @param yscale Scale in the Y axis.
     * @param center Central point of the scaling.
     * @param delta Delta vector.
     * @param absoluteDelta Absolute delta vector.
     */
    public void scaleVector(double xscale, double yscale, LeadPointD center, LeadPointD delta, LeadPointD absoluteDelta) {
        // Only the points are changed; the rotate center is left as is.
        for (int i = 0; i < getPoints().size(); i++)
            this.getPoints().set(i,
                    Utils.pointScale(this.getPoints().get(i), xscale, yscale, center, delta, absoluteDelta));
    }

    /**
     * Reorders the object's points by their X coordinates.
     */
    public void normalize() {
        for (int i = 0; i < getPoints().size(); i++) {
            LeadPointD p0 = getPoints().get(i);
            for (int j = 0; j < getPoints().size(); j++) {
                LeadPointD thisPoint = getPoints().get(j);
                if (thisPoint.getX() < p0.getX()) {
                    getPoints().set(j, p0);
                    p0 = thisPoint;
                }
            }
            getPoints().set(i, p0);
        }
    }

    /**
     * Called when the object's points change. The base implementation does nothing.
     */
    protected void onPointsChanged() {
        // virtual
    }

    /**
     * Called before the object is saved.
     * <p>
     * This method will be called before the parameters or properties of the object are saved. This can be used to add more
     * parameters to the {@link HashMap} which is used to save.
     * </p>
     * 
     * @param hash Dictionary used to store properties that must be saved.
     * 
     * @see #loadProperties
     */
    public void saveProperties(HashMap<String, String> hash) {
        // virtual
    }

    /**
     * Serializes the {@link AnnObject} to an XML node.
     * 
     * @param options The options to apply when serializing.
     * @param element The XML node to write the data to.
     * @param doc The XML Document.
     */
    public void serialize(AnnSerializeOptions options, Node element, Document doc) {
        Class<? extends AnnObject> type = getClass();
        String typeName = type.getPackage().getName();

        // ObjectType is the fully qualified class name, and AssemblyName holds the package name.
        AnnXmlHelper.writeStringElement(doc, "ObjectType", element, type.getName());
        AnnXmlHelper.writeStringElement(doc, "AssemblyName", element, typeName);

        // OnLoad is written without a scale, rotation or offset. Any transform applied by
        // deserialize comes only from OnLoad data in the document being read.
        AnnXmlHelper.writeOnLoadElement(doc, "OnLoad", element);

        AnnXmlHelper.writeBooleanElement(doc, "IsVisible", element, isVisible());
        AnnXmlHelper.writeBooleanElement(doc, "IsSelected", element, isSelected());
        AnnXmlHelper.writeBooleanElement(doc, "IsLocked", element, isLocked());
        // The password is written when no options are given or the options ask for it. Otherwise
        // the element is omitted, and deserialize keeps the current password.
        if (options == null || options.getSaveLockPassword())
            AnnXmlHelper.writeStringElement(doc, "Password", element, getPassword());
        AnnXmlHelper.writeStringElement(doc, "GroupName", element, getGroupName());
        AnnXmlHelper.writeStringElement(doc, "Hyperlink", element, getHyperlink());
        AnnXmlHelper.writeNumericElement(doc, "FixedStateOperations", element, getFixedStateOperations());
        AnnXmlHelper.writeLengthElement(doc, "RotateGripper", element, getRotateGripper());
        AnnXmlHelper.writePointElement(doc, "RotateCenter", element, getRotateCenter());
        AnnXmlHelper.writePointsElement(doc, "Points", element, getPoints());
        AnnXmlHelper.writeBrushElement(doc, "Fill", element, getFill());
        AnnXmlHelper.writeLabelsElement(doc, "Labels", element, getLabels());
        AnnXmlHelper.writeStrokeElement(doc, "Stroke", element, getStroke());
        AnnXmlHelper.writeStrokeElement(doc, "SelectionStroke", element, getSelectionStroke());
        AnnXmlHelper.writeFontElement(doc, "Font", element, getFont());
        AnnXmlHelper.writeNumericElement(doc, "ObjectId", element, this.id);
        // The tag is stored as its toString text, and a null tag as "". deserialize turns a
        // non-empty string back into a String tag.
        AnnXmlHelper.writeStringElement(doc, "ObjectTag", element, (getTag() != null) ? getTag().toString() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        AnnXmlHelper.writeReviewsElement(doc, "Reviews", element, _reviews);
        AnnXmlHelper.writeMetadataElement(doc, "Metadata", element, metadata);
        AnnXmlHelper.writeStringElement(doc, "UserId", element, this.userId);
        AnnXmlHelper.writeStringElement(doc, "Guid", element, this.guid);
        AnnXmlHelper.writeStringElement(doc, "LayerId", element, layerId);
        AnnXmlHelper.writeNumericElement(doc, "Opacity", element, opacity);
        AnnXmlHelper.writeNumericElement(doc, "BorderStyle", element, borderStyle.getValue());
        AnnXmlHelper.writeNumericElement(doc, "StartDrawingAngle", element, startDrawingAngle);
    }

    /**
     * Gets the display name of the object.
     * 
     * @return Display name of the object.
     */
    public abstract String getFriendlyName();

    /**
     * Gets a value indicating whether the object would like hit test to be conducted as part of its interior.
     * <p>
     * This is the case when the object supports fill and has a fill.
     * </p>
     * 
     * @return Returns if the object would like hit test to be conducted as part of its interior.
     * 
     * @see #getSupportsFill
     * @see #hitTest
     */
    public boolean getHitTestInterior() {
        // Interior hit testing needs both fill support and a non-null fill.
        return getSupportsFill() && getFill() != null;
    }

    /**
     * Gets a value indicating whether the object supports borders.
     * <p>
     * Developers can provide their own implementation of the object by overriding this method.
     * </p>
     * 
     * @return {@code true} if the object supports borders; otherwise, {@code false}.
     */

    public boolean getSupportsBorderStyle() {
        return false;
    }

    /**
     * Gets a value indicating whether the object supports content in the metadata dictionary.
     * <p>
     * The object is assumed to support content by default. Developers can provide their own implementation of the object by
     * overriding this method.
     * </p>
     * 
     * @return {@code true} if the object supports content; otherwise, {@code false}.
     */

    public boolean getSupportsContent() {
        return true; // Override in descendant classes that don't support content.
    }

    /**
     * Gets a value indicating whether the object's interior can be filled or not (used in {@link AnnObject#getHitTestInterior}
     * method).
     * <p>
     * By default, objects do not have fill. Developers can provide their own implementation of the object by overriding this
     * method.
     * </p>
     * 
     * @return {@code true} if the object has fill; otherwise, {@code false}.
     */

    public boolean getSupportsFill() {
        return false;
    }

    /**
     * Gets a value indicating whether the object supports font.
     * <p>
     * The object is not assumed to support font by default. Developers can provide their own implementation of the object by
     * overriding this method.
     * </p>
     * 
     * @return {@code true} if the object supports font; otherwise, {@code false}.
     */
    public boolean getSupportsFont() {
        return false;
    }

    /**
     * Gets a value indicating whether the object supports opacity.
     * <p>
     * This is true by default. Developers can provide their own implementation of the object by overriding this method. When
     * it returns {@code false}, {@link #setOpacity} keeps the opacity at 1.0.
     * </p>
     * 
     * @return {@code true} if the object supports opacity; otherwise, {@code false}.
     * 
     * @see #getOpacity
     * @see #setOpacity
     */
    public boolean getSupportsOpacity() {
        return true;
    }

    /**
     * Gets a value indicating whether the object draws a selection stroke or not.
     * <p>
     * By default, objects do not have a selection stroke. Developers can provide their own implementation of the object by
     * overriding this method.
     * </p>
     * 
     * @return {@code true} if the object has a selection stroke; otherwise, {@code false}.
     */

    public boolean getSupportsSelectionStroke() {
        return false;
    }

    /**
     * Gets a value indicating whether the object's stroke can be drawn or not (used in {@link AnnObject#getInvalidateRect}
     * method).
     * <p>
     * By default, objects do not support a stroke. Developers can provide their own implementation of the object by
     * overriding this method.
     * </p>
     * 
     * @return {@code true} if the object can be drawn with a stroke; otherwise, {@code false}.
     */
    public boolean getSupportsStroke() {
        return false;
    }

    /**
     * Lock the object.
     * 
     * @param password Password used to lock the object

     */
    public void lock(String password) {
        // Locking an already locked object does nothing and keeps the original password.
        if (!isLocked()) {
            this.password = password;
            this.locked = true;
        }
    }

    /**
     * Unlock the object.
     * 
     * @param password Password used to unlock the object

     */
    public void unlock(String password) {
        // Only an exact, case-sensitive match unlocks. A wrong password leaves the object locked
        // without any error. A successful unlock resets the password to "".
        if (isLocked() && this.password.compareTo(password) == 0) {
            locked = false;
            this.password = ""; //$NON-NLS-1$
        }
    }

    /**
     * Sets {@link #contentPicture} property.
     * 
     * @param value The value to set to {@link #contentPicture} property
     */
    public void setContentPicture(int value) {
        if (contentPicture != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "ContentPicture",
                    PropertyChangedStatus.BEFORE, contentPicture, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                contentPicture = value;
                onPropertyChanged(event);
            }

        }

    }

    /**
     * Sets {@link #lockPicture} property.
     * 
     * @param value The value to set to {@link #lockPicture} property
     */
    public void setLockPicture(int value) {
        if (lockPicture != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "LockedPicture",
                    PropertyChangedStatus.BEFORE, lockPicture, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                lockPicture = value;
                onPropertyChanged(event);
            }

        }

    }

    /**
     * Sets {@link #renderedObjectBounds} property.
     * 
     * @param value The value to set to {@link #getRenderedObjectBounds} property
     */
    public void setRenderedObjectBounds(LeadRectD value) {
        // Stored without a copy and without a property-changed event.
        renderedObjectBounds = value;
    }

    /**
     * Sets {@link #hyperlink} property.
     * 
     * @param value The value to set to {@link #getHyperlink} property
     */
    public void setHyperlink(String value) {
        if (hyperlink != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "Hyperlink",
                    PropertyChangedStatus.BEFORE, hyperlink, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                hyperlink = value;
                onPropertyChanged(event);
            }

        }

    }

    /**
     * Sets {@link #fixedStateOperations} property.
     * 
     * @param value The value to set to {@link #getFixedStateOperations} property
     */
    public void setFixedStateOperations(int value) {
        if (fixedStateOperations != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "FixedStateOperations",
                    PropertyChangedStatus.BEFORE, fixedStateOperations, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                fixedStateOperations = value;
                onPropertyChanged(event);
            }

        }

    }

    /**
     * Sets {@link #password} property.
     * 
     * @param value The value to set to {@link #getPassword} property
     */
    public void setPassword(String value) {
        if (password != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "Password",
                    PropertyChangedStatus.BEFORE, password, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                password = value;
                onPropertyChanged(event);
            }
        }
    }

    /**
     * Sets {@link #layer} property.
     * 
     * @param layer The value to set to {@link #getLayer} property
     */
    public void setLayer(AnnLayer layer) {
        this.layer = layer;
    }

    /**
     * Sets {@link #parent} property.
     * 
     * @param parent The value to set to {@link #getParent} property
     */
    public void setParent(Object parent) {
        this.parent = parent;
    }

    /**
     * Sets {@link #rotateGripper} property.
     * 
     * @param value The value to set to {@link #getRotateGripper} property
     */
    public void setRotateGripper(LeadLengthD value) {
        if (rotateGripper != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "RotateGripper",
                    PropertyChangedStatus.BEFORE, rotateGripper, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                rotateGripper = value;
                onPropertyChanged(event);
            }
        }
    }

    /**
     * Sets {@link #layerId} property.
     * 
     * @param value The value to set to {@link #getLayerId} property
     */
    void setLayerId(String value) {
        layerId = value;
    }

    /**
     * Sets {@link #id} property.
     * 
     * @param value The value to set to {@link #getId} property
     */
    public void setId(int value) {
        // Not a notifying property. The id is written to and read from the ObjectId element, and 0
        // on load means keep the current id.
        id = value;
    }

    /**
     * Sets {@link #selected} property.
     * 
     * @param value The value to set to {@link #isSelected} property
     */
    public void setSelected(boolean value) {
        if (selected != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "IsSelected",
                    PropertyChangedStatus.BEFORE, selected, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                selected = value;
                onPropertyChanged(event);
            }
        }
    }

    /**
     * Sets {@link #internalAdd} property.
     * 
     * @param value The value to set to {@link #getInternalAdd} property
     */
    void setInternalAdd(boolean value) {
        internalAdd = value;
    }

    /**
     * Sets {@link #stroke} property.
     * 
     * @param value The value to set to {@link #getStroke} property
     */
    public void setStroke(AnnStroke value) {
        if (stroke != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "Stroke",
                    PropertyChangedStatus.BEFORE, stroke, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                stroke = value;
                onPropertyChanged(event);
            }
        }
    }

    /**
     * Sets {@link #internalRotateGripperLocation} property.
     * 
     * @param value The value to set to {@link #getInternalRotateGripperLocation} property.
     */
    public void setInternalRotateGripperLocation(LeadPointD value) {
        internalRotateGripperLocation = value;
    }

    /**
     * Sets {@link #internalRotateCenterLocation} property.
     * 
     * @param value The value to set to {@link #getInternalRotateCenterLocation} property.
     */
    public void setInternalRotateCenterLocation(LeadPointD value) {
        internalRotateCenterLocation = value;
    }

    /**
     * Sets {@link #stateId} property.
     * 
     * @param value The value to set to {@link #getStateId} property.
     */
    public void setStateId(String value) {
        stateId = value;
    }

    /**
     * Sets {@link #font} property.
     * 
     * @param value The value to set to {@link #getFont} property
     */
    public void setFont(AnnFont value) {
        if (font != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "Font", PropertyChangedStatus.BEFORE,
                    font, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                font = value;
                onPropertyChanged(event);
            }
        }
    }

    /**
     * Sets {@link #tag} property.
     * 
     * @param value The value to set to {@link #getTag} property
     */
    public void setTag(Object value) {
        if (tag != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "Tag", PropertyChangedStatus.BEFORE,
                    tag, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                tag = value;
                onPropertyChanged(event);
            }
        }
    }

    /**
     * Sets {@link #borderStyle} property.
     * 
     * @param value The value to set to {@link #getBorderStyle} property
     */
    public void setBorderStyle(AnnBorderStyle value) {
        if (borderStyle != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "BorderStyle",
                    PropertyChangedStatus.BEFORE, borderStyle, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                borderStyle = value;
                onPropertyChanged(event);
            }
        }
    }

    /**
     * Sets {@link #visible} property.
     * 
     * @param value The value to set to {@link #isVisible} property
     */
    public void setVisible(boolean value) {
        if (visible != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "IsVisible",
                    PropertyChangedStatus.BEFORE, visible, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                visible = value;
                onPropertyChanged(event);
            }
        }
    }

    /**
     * Sets {@link #rotateCenter} property.
     * 
     * @param value The value to set to {@link #getRotateCenter} property
     */
    public void setRotateCenter(LeadPointD value) {
        if (rotateCenter != value) {
            AnnPropertyChangedEvent event = new AnnPropertyChangedEvent(this, "RotateCenter",
                    PropertyChangedStatus.BEFORE, rotateCenter, value);
            onPropertyChanged(event);
            if (!event.getCancel()) {
                event.setStatus(PropertyChangedStatus.AFTER);
                rotateCenter = value;
                onPropertyChanged(event);
            }
        }
    }

    /**
     * Sets {@link #startDrawingAngle} property.
     * 
     * @param value The value to set to {@link #getStartDrawingAngle} property.
     */
    public void setStartDrawingAngle(Double value) {
        startDrawingAngle = value;
    }

    /**
     * Sets {@link #userId} property.
     * 
     * @param value The value to set to {@link #getUserId} property.
     */
    public void setUserId(String value) {
        userId = value;
    }

    /**
     * Gets {@link #id} property.
     * 
     * @return The {@link #getId} property.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets {@link #userId} property.
     * 
     * @return The {@link #getUserId} property.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Gets {@link #layerId} property.
     * 
     * @return The {@link #getLayerId} property.
     */
    String getLayerId() {
        return layerId;
    }

    /**
     * Gets {@link #internalAdd} property.
     * 
     * @return The {@link #getInternalAdd} property.
     */
    boolean getInternalAdd() {
        return internalAdd;
    }

    /**
     * Gets {@link #alignmentTarget} property.
     * 
     * @return The {@link #alignmentTarget} property.
     */
    public boolean isAlignmentTarget() {
        return alignmentTarget;
    }

    /**
     * Gets {@link #layer} property.
     * 
     * @return The {@link #getLayer} property.
     */
    public AnnLayer getLayer() {
        return layer;
    }

    /**
     * Gets {@link #stateId} property.
     * 
     * @return The {@link #getStateId} property.
     */
    public String getStateId() {
        return stateId;
    }

    /**
     * Gets {@link #opacity} property.
     * 
     * @return The {@link #getOpacity} property.
     */
    public double getOpacity() {
        return opacity;
    }

    /**
     * Gets {@link #renderedObjectBounds} property.
     * 
     * @return The {@link #getRenderedObjectBounds} property.
     */
    public LeadRectD getRenderedObjectBounds() {
        return renderedObjectBounds;
    }

    /**
     * Gets {@link #selectionStroke} property.
     * 
     * @return The {@link #getSelectionStroke} property.
     */
    public AnnStroke getSelectionStroke() {
        return selectionStroke;
    }

    /**
     * Gets {@link #mapper} property.
     * 
     * @return The {@link #getMapper} property.
     */
    public AnnContainerMapper getMapper() {
        return mapper;
    }

    /**
     * Gets {@link #lockPicture} property.
     * 
     * @return The {@link #getLockPicture} property.
     */
    public int getLockPicture() {
        return lockPicture;
    }

    /**
     * Gets {@link #borderStyle} property.
     * 
     * @return The {@link #getBorderStyle} property.
     */
    public AnnBorderStyle getBorderStyle() {
        return borderStyle;
    }

    /**
     * Gets {@link #contentPicture} property.
     * 
     * @return The {@link #getContentPicture} property.
     */
    public int getContentPicture() {
        return contentPicture;
    }

    /**
     * Gets {@link #fixedStateOperations} property.
     * 
     * @return The {@link #getFixedStateOperations} property.
     */
    public int getFixedStateOperations() {
        return fixedStateOperations;
    }

    /**
     * Gets {@link #parent} property.
     * 
     * @return The {@link #getParent} property.
     */
    public Object getParent() {
        return parent;
    }

    /**
     * Gets {@link #tag} property.
     * 
     * @return The {@link #getTag} property.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Gets {@link #selected} property.
     * 
     * @return The {@link #isSelected} property.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Gets the locked flag, set by {@link #lock} and cleared by {@link #unlock}.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Gets {@link #visible} property.
     * 
     * @return The {@link #isVisible} property.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Gets {@link #stroke} property.
     * 
     * @return The {@link #getStroke} property.
     */
    public AnnStroke getStroke() {
        return stroke;
    }

    /**
     * Gets {@link #font} property.
     * 
     * @return The {@link #getFont} property.
     */
    public AnnFont getFont() {
        return font;
    }

    /**
     * Gets the bounds of the object, as returned by {@link #getBoundingRectangle}.
     * 
     * @return The bounds of the object.
     */
    public LeadRectD getBounds() {
        // All bounds-based logic goes through here, so overriding getBoundingRectangle changes hit
        // testing, invalidation and the OnLoad centre together.
        return getBoundingRectangle();
    }

    /**
     * Gets {@link #groupName} property.
     * 
     * @return The {@link #getGroupName} property.
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Gets {@link #fill} property.
     * 
     * @return The {@link #getFill} property.
     */
    public AnnBrush getFill() {
        return fill;
    }

    /**
     * Gets {@link #password} property.
     * 
     * @return The {@link #getPassword} property.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets {@link #rotateGripper} property.
     * 
     * @return The {@link #getRotateGripper} property.
     */
    public LeadLengthD getRotateGripper() {
        return rotateGripper;
    }

    /**
     * Gets {@link #labels} property.
     * 
     * @return The label collection for the object.
     */
    public Map<String, AnnLabel> getLabels() {
        return labels;
    }

    /**
     * Gets {@link #rotateCenter} property.
     * 
     * @return The {@link #getRotateCenter} property.
     */
    public LeadPointD getRotateCenter() {
        return rotateCenter;
    }

    /**
     * Gets the reviews of the object.
     * 
     * @return The reviews of the object.
     */
    public List<AnnReview> getReviews() {
        return _reviews;
    }

    /**
     * Gets {@link #internalRotateCenterLocation} property.
     * 
     * @return The {@link #getInternalRotateCenterLocation} property.
     */
    public LeadPointD getInternalRotateCenterLocation() {
        return internalRotateCenterLocation;
    }

    /**
     * Gets {@link #internalRotateGripperLocation} property.
     * 
     * @return The {@link #getInternalRotateGripperLocation} property.
     */
    public LeadPointD getInternalRotateGripperLocation() {
        return internalRotateGripperLocation;
    }

    /**
     * Gets a collection of metadata provided by the user The predefined fields {@link #SUBJECT_METADATA_KEY},
     * {@link #AUTHOR_METADATA_KEY}, {@link #MODIFIED_METADATA_KEY}, {@link #TITLE_METADATA_KEY}, {@link #CONTENT_METADATA_KEY},
     * {@link #CREATED_METADATA_KEY} are available and representing various object properties. Developers are free to add other
     * fields if needed.
     * 
     * @return The metadata.
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }

    /**
     * Sets {@link #mapper} property.
     * 
     * @param mapper The value to set to {@link #mapper} property.
     */
    public void setMapper(AnnContainerMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Gets the area enclosed by the object's points.
     * 
     * @return Area of the object in container units.
     * 
     * @see #getAreaInPixels
     */
    public double getArea() {
        // Math.abs keeps the area non-negative whatever the order or direction of the points.
        return Math.abs(Utils.getAreaFromPoints(getPoints().toArray(new LeadPointD[getPoints().size()])));
    }

    /**
     * Calculates the area of the object in pixels.
     * 
     * @param mapper Current container mapper.
     * @return Area of the object in pixels.
     * 
     * @see #getArea
     */
    public double getAreaInPixels(AnnContainerMapper mapper) {
        // A null mapper is rejected with ArgumentNullException.
        if (mapper == null) {
            throw new ArgumentNullException("mapper"); //$NON-NLS-1$
        }

        // The points are mapped with the object's fixed-state operations before the area is
        // computed, so the result is in device pixels.
        return Math.abs(Utils.getAreaFromPoints(mapper
                .pointsFromContainerCoordinates(getPoints().toArray(new LeadPointD[getPoints().size()]), fixedStateOperations)));
    }

    /**
     * Gets the bounding rectangle of the object. By default, this method returns a rectangle which encapsulates all the
     * object's points.
     * 
     * @return Bounding rectangle of the object.
     */
    protected LeadRectD getBoundingRectangle() {
        // Bounds of all points, including empty ones. Subclasses override this to change what
        // getBounds, hitTest and getInvalidateRect use.
        return Utils.getPointsBoundingRectangle(points.toArray(new LeadPointD[points.size()]));
    }

    /**
     * Finds the last points that lie left of, above, right of and below the first and last points. Entries with no such point
     * stay {@code null}.
     */
    LeadPointD[] getBoundingPoints() {
        // The first and last points are the reference corners. A slot stays null when no point
        // lies beyond that side. When several points do, the last one in the list wins, not the
        // most extreme.
        LeadPointD topLeftPoint = points.get(0);
        double topX = topLeftPoint.getX();
        double topY = topLeftPoint.getY();
        LeadPointD bottomRightPoint = points.get(points.size() - 1);
        double bottomX = bottomRightPoint.getX();
        double bottomY = bottomRightPoint.getY();

        LeadPointD[] boundingPoints = new LeadPointD[4];
        for (LeadPointD point : getPoints()) {
            if (point.getX() < topX)
                boundingPoints[0] = point;
            if (point.getY() < topY)
                boundingPoints[1] = point;
            if (point.getX() > bottomX)
                boundingPoints[2] = point;
            if (point.getY() > bottomY)
                boundingPoints[3] = point;
        }

        return boundingPoints;
    }

    // Converts a size in 1/720 inch units to device pixels
    private LeadSizeD scaleSizeToDevice(LeadSizeD size, AnnContainerMapper mapper) {

        // For example, a 72 x 72 thumb size at 96 device dpi becomes 72 / 720 x 96 = 9.6 device
        // pixels per side.
        return new LeadSizeD(size.getWidth() * 0.001388888888888889 * mapper.getDeviceDpiX(),
                size.getHeight() * 0.001388888888888889 * mapper.getDeviceDpiY());

    }

}
