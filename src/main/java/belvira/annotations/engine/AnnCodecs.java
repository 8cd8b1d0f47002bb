package belvira.annotations.engine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import belvira.ILeadStream;
import belvira.LeadDoubleTools;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterViewPerspective;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AnnCodecs {

    @SuppressWarnings("FieldCanBeLocal")
    private static double defaultVersion = 1.0;

    public static final String IBM_NAME = "F_NAME";
    public static final String IBM_PAGENUMBER = "F_PAGENUMBER";
    public static final String IBM_MULTIPAGETIFFPAGENUMBER = "F_MULTIPAGETIFFPAGENUMBER";
    public static final String IBM_CREATOR = "F_CREATOR";
    public static final String IBM_MODIFY_DATE = "F_MODIFYDATE";
    public static final String IBM_ENTRY_DATE = "F_ENTRYDATE";
    public static final String IBM_WIDTH = "F_WIDTH";
    public static final String IBM_HEIGHT = "F_HEIGHT";
    public static final String IBM_POINTS = "F_POINTS";
    public static final String IBM_TEXT = "F_TEXT";
    public static final String IBM_FONT_NAME = "F_FONT_NAME";
    public static final String IBM_FONT_SIZE = "F_FONT_SIZE";
    public static final String IBM_CUSTOM_BYTES = "F_CUSTOM_BYTES";
    public static final String IBM_ID = "F_ID";
    public static final String IBM_CLASSID = "F_CLASSID";
    public static final String IBM_SUBCLASS = "F_SUBCLASS";
    public static final String IBM_CLASSNAME = "F_CLASSNAME";
    public static final String IBM_ANNOTATEDID = "F_ANNOTATEDID";
    public static final String IBM_LEFT = "F_LEFT";
    public static final String IBM_TOP = "F_TOP";
    public static final String IBM_BRUSHCOLOR = "F_BRUSHCOLOR";
    public static final String IBM_LINE_COLOR = "F_LINE_COLOR";
    public static final String IBM_LINE_WIDTH = "F_LINE_WIDTH";
    public static final String IBM_LINE_STYLE = "F_LINE_STYLE";
    public static final String IBM_LINE_START_X = "F_LINE_START_X";
    public static final String IBM_LINE_START_Y = "F_LINE_START_Y";
    public static final String IBM_LINE_END_X = "F_LINE_END_X";
    public static final String IBM_LINE_END_Y = "F_LINE_END_Y";
    public static final String IBM_LINE_BACKMODE = "F_LINE_BACKMODE";
    public static final String IBM_HASBORDER = "F_HASBORDER";
    public static final String IBM_BORDER_COLOR = "F_BORDER_COLOR";
    public static final String IBM_BORDER_WIDTH = "F_BORDER_WIDTH";
    public static final String IBM_BORDER_STYLE = "F_BORDER_STYLE";
    public static final String IBM_BORDER_BACKMODE = "F_BORDER_BACKMODE";
    public static final String IBM_FONT_ITALIC = "F_FONT_ITALIC";
    public static final String IBM_FONT_BOLD = "F_FONT_BOLD";
    public static final String IBM_FONT_UNDERLINE = "F_FONT_UNDERLINE";
    public static final String IBM_FONT_STRIKETHROUGH = "F_FONT_STRIKETHROUGH";
    public static final String IBM_FORECOLOR = "F_FORECOLOR";
    public static final String IBM_BACKCOLOR = "F_BACKCOLOR";
    public static final String IBM_TEXT_BACKMODE = "F_TEXT_BACKMODE";
    public static final String IBM_ROTATION = "F_ROTATION";
    public static final String IBM_ARROWHEAD_SIZE = "F_ARROWHEAD_SIZE";
    public static final String IBM_ANNOBJECT = "PropDesc";
    public static final String IBM_ANNOTATIONS = "FnAnno";

    private static final int byteOrderMarkChar = 65279;
    private static final byte[] utf8ByteOrderMark = new byte[] { -17, -69, -65 };

    private int layerCounter = 1;
    private boolean isPointerObjectType = false;
    private AnnSerializeOptions serializeOptions;
    private AnnDeserializeOptions deserializeOptions;
    private Map<String, AnnLayer> layersById = new LinkedHashMap<String, AnnLayer>();
    private LinkedHashMap<AnnLayer, String> layerIdsByLayer = new LinkedHashMap<AnnLayer, String>();

    /**
     * Returns the serialization options for these codecs.
     *
     * @return The {@link AnnSerializeOptions} object.
     */
    public AnnSerializeOptions getSerializeOptions() {
        return serializeOptions;
    }

    /**
     * Sets the serialization options for these codecs.
     *
     * @param value The {@link AnnSerializeOptions} object.
     */
    public void setSerializeOptions(final AnnSerializeOptions value) {
        serializeOptions = value;
    }

    /**
     * Default deserialization options for these codecs.
     *
     * @return The {@link AnnDeserializeOptions} object.
     */
    public AnnDeserializeOptions getDeserializeOptions() {
        return deserializeOptions;
    }

    /**
     * Sets the deserialization options for these codecs.
     *
     * @param value The {@link AnnDeserializeOptions} object.
     */
    public void setDeserializeOptions(final AnnDeserializeOptions value) {
        deserializeOptions = value;
    }

    private LeadSizeD loadSourceResolution = new LeadSizeD(0.0, 0.0);

    /**
     * Returns the source resolution to be used in mapping the annotation object to the given target resolution, when deserializing with the load methods of the {@link AnnCodecs} class.
     * <p><b>Remarks:</b><p>
     * The <b>LoadSourceResolution</b> and {@link #getLoadTargetResolution()} properties are useful in cases where the objects being loaded must go through a mapping between two coordinate systems; for example,
     * to convert coordinates representing an object on an image that was 96x96 DPI to be displayed coordinates on another image that is 300x300 DPI.<p>
     * <b>LoadSourceResolution</b> represents the resolution of the source that the objects are associated to (such as the base image), and
     * {@link #getLoadTargetResolution()} represents the resolution of the target that the objects are affecting (such as the image being displayed).<p>
     * By default, the <b>LoadSourceResolution</b> and {@link #getLoadTargetResolution()} properties are both set to (0, 0), which means they are not used.<p>
     * When the <b>LoadSourceResolution</b> and {@link #getLoadTargetResolution()} properties both have non-zero values, the {@link #getLoadUseDpi()} property is used
     * to determine how the resolutions are mapped.
     *
     * @return The {@link LeadSizeD} object.
     */
    public LeadSizeD getLoadSourceResolution() {
        return loadSourceResolution;
    }

    /**
     * Sets the source resolution to be used in mapping the annotation object to the given target resolution.
     *
     * @param value The {@link LeadSizeD} object.
     */
    public void setLoadSourceResolution(final LeadSizeD value) {
        loadSourceResolution = value;
    }

    private LeadSizeD loadTargetResolution = new LeadSizeD(0.0, 0.0);

    /**
     * Returns the target resolution to be used in mapping the annotation object from the given source resolution, when deserializing with the load methods of the {@link AnnCodecs} class.
     * <p><b>Remarks:</b><p>
     * The {@link #getLoadSourceResolution()} and <b>LoadTargetResolution</b> properties are useful in cases where the objects being loaded must go through a mapping between two coordinate systems; for example,
     * to convert coordinates representing an object on an image that was 96x96 DPI to be displayed coordinates on another image that is 300x300 DPI.<p>
     * {@link #getLoadSourceResolution()} represents the resolution of the source that the objects are associated to (such
     * as the base image), and <b>LoadTargetResolution</b> represents the resolution of the target that the objects are affecting (such as the image being displayed).<p>
     * By default, the {@link #getLoadSourceResolution()} and <b>LoadTargetResolution</b> properties are both set to (0, 0), which means they are not used.<p>
     * When the {@link #getLoadSourceResolution()} and <b>LoadTargetResolution</b> properties both have non-zero values, the {@link #getLoadUseDpi()} property is used
     * to determine how the resolutions are mapped.
     *
     * @return The {@link LeadSizeD} object.
     */
    public LeadSizeD getLoadTargetResolution() {
        return loadTargetResolution;
    }

    /**
     * Sets the target resolution to be used in mapping the annotation object to the given source resolution.
     *
     * @param value The {@link LeadSizeD} object.
     */
    public void setLoadTargetResolution(final LeadSizeD value) {
        loadTargetResolution = value;
    }

    private boolean loadUseDpi = false;

    /**
     * Returns whether to take the DPI into consideration when scaling the annotation object to the given target resolution.
     * <p><b>Remarks:</b><p>
     * This property is only used when the source and target resolutions are not (0, 0).<p>
     * If this property is set to <b>true</b>, the source resolution is mapped to the target resolution. If <b>false</b>, the target
     * resolution is not used.<p>
     * The default value is <b>false.</b>
     *
     * @return If <b>true</b> use DPI to scale object.
     */
    public boolean getLoadUseDpi() {
        return loadUseDpi;
    }

    /**
     * Sets whether to take the DPI into consideration when scaling the annotation object to the given target resolution.
     *
     * @param value If <b>true</b> use DPI to scale object.
     */
    public void setLoadUseDpi(final boolean value) {
        loadUseDpi = value;
    }

    private void writeContainer(final Document document, final Element element, final AnnContainer container, final int pageNumber) {
        AnnXmlHelper.writeNumericElement(document, "PageNumber", element, pageNumber);
        AnnXmlHelper.writeSizeElement(document, "Size", element, container.getSize());
        AnnXmlHelper.writePointElement(document, "Offset", element, container.getOffset());
        AnnXmlHelper.writeNumericElement(document, "CalibrationScale", element, container.getMapper().getCalibrationScale());
        AnnXmlHelper.writeBooleanElement(document, "IsVisible", element, container.isVisible());
        AnnXmlHelper.writeBooleanElement(document, "IsEnabled", element, container.isEnabled());
        AnnXmlHelper.writeIntegerElement(document, "ViewPerspective", element, container.getViewPerspective().getValue());
        AnnXmlHelper.writeNumericElement(document, "RotateAngle", element, container.getRotateAngle());
        if (container.getUserData() != null) {
            AnnXmlHelper.writeStringElement(document, "UserData", element, container.getUserData().toString());
        } else {
            AnnXmlHelper.writeStringElement(document, "UserData", element, "");
        }

        AnnXmlHelper.writeStringElement(document, "CalibrationUnit", element, Utils.enumToString(AnnUnit.class, container.getMapper().getCalibrationUnit().getValue()));

        layerCounter = 1;
        layerIdsByLayer.clear();
        writeLayers(document, element, container.getLayers());

        Element objectsElement = AnnXmlHelper.createElement(document, "Objects");

        AnnXmlHelper.writeOnLoadElement(document, "OnLoad", objectsElement);

        for (AnnObject obj : container.getChildren()) {
            String oldLayerId = obj.getLayerId();
            AnnLayer layer = obj.getLayer();

            if (layer != null) {
                if (layerIdsByLayer.containsKey(layer)) {
                    obj.setLayerId(layerIdsByLayer.get(layer));
                } else {
                    obj.setLayerId("");
                }
            }
            boolean skip = false;
            if (getSerializeOptions() != null) {
                AnnSerializeObjectEvent args = new AnnSerializeObjectEvent(this, obj.getClass().getName(), obj, null);
                getSerializeOptions().onSerializeObject(args);
                skip = args.getSkipObject();
            }

            if (!skip) {
                Element objectElement = AnnXmlHelper.createElement(document, "Object");
                obj.serialize(getSerializeOptions(), objectElement, document);
                AnnXmlHelper.appendChild(objectsElement, objectElement);
            }

            obj.setLayerId(oldLayerId);

        }

        AnnXmlHelper.appendChild(element, objectsElement);
    }

    private AnnContainer readContainer(final Document document, final Node node, boolean deserializeObjects) {
        AnnContainer container = new AnnContainer();
        container.setPageNumber((int)AnnXmlHelper.readNumericElement(document, "PageNumber", node, 0));
        container.setSize(AnnXmlHelper.readSizeElement(document, "Size", node, new LeadSizeD(0, 0)));
        container.setOffset(AnnXmlHelper.readPointElement(document, "Offset", node, new LeadPointD(0, 0)));
        container.getMapper().setCalibrationScale(AnnXmlHelper.readNumericElement(document, "CalibrationScale", node, 1));
        container.setUserData(AnnXmlHelper.readStringElement(document, "UserData", node, ""));
        container.setEnabled(AnnXmlHelper.readBooleanElement(document, "IsEnabled", node, container.isEnabled()));
        container.setVisible(AnnXmlHelper.readBooleanElement(document, "IsVisible", node, container.isVisible()));

        int perspectiveValue = AnnXmlHelper.readIntegerElement(document, "ViewPerspective", node, 1);
        if (perspectiveValue >= 1 && perspectiveValue <= 8) {
            container.setViewPerspective(RasterViewPerspective.forValue(perspectiveValue));
        }

        double rotate = AnnXmlHelper.readNumericElement(document, "RotateAngle", node, 0);
        if (!LeadDoubleTools.isZero(rotate)) {
            container.rotate(rotate);
        }

        final String defaultMapperUnitString = Utils.enumToString(AnnUnit.class, AnnUnit.INCH.getValue());
        AnnUnit annUnit = AnnUnit.forValue(Utils.enumParse(AnnUnit.class, AnnXmlHelper.readStringElement(document, "CalibrationUnit", node, defaultMapperUnitString)));
        container.getMapper().setCalibrationUnit(annUnit);

        layersById.clear();
        readLayers(document, node, container.getLayers());

        // The OnLoad element is optional
        AnnOnLoadData onLoadData = null;

        Node objectsNode = AnnXmlHelper.getFirstMatchingChild(document, "Objects", node);
        if (objectsNode != null) {
            onLoadData = AnnXmlHelper.readOnLoadElement(document, "OnLoad", objectsNode);
        }

        double losr_x = loadSourceResolution.getWidth();
        double losr_y = loadSourceResolution.getHeight();
        double lotr_x = loadTargetResolution.getWidth();
        double lotr_y = loadTargetResolution.getHeight();

        if (losr_x != 0 && losr_y != 0 && lotr_x != 0 && lotr_y != 0) {
            if (loadUseDpi) {
                container.getMapper().mapResolutions(losr_x, losr_y, lotr_x, lotr_y);
            } else {
                container.getMapper().mapResolutions(losr_x, losr_y, losr_x, losr_x);
            }
        }

        if (deserializeObjects) {
            NodeList objects = getObjectNodes(document, node);

            if (objects != null) {
                for (int i = 0; i < objects.getLength(); i++) {
                    Node objectNode = objects.item(i);
                    if (AnnXmlHelper.isNodeName(objectNode, "Object")) {
                        readObject(document, objectNode, container);
                    }
                }
            }
        }

        // Handle all on-load transformations here

        if (onLoadData != null && !LeadDoubleTools.isInfinity(container.getSize().getWidth()) && !LeadDoubleTools.isInfinity(container.getSize().getHeight())) {
            LeadRectD onLoadRect = new LeadRectD(0, 0, container.getSize().getWidth(), container.getSize().getHeight());
            LeadPointD center = new LeadPointD(onLoadRect.getX() + onLoadRect.getWidth() / 2, onLoadRect.getY() + onLoadRect.getHeight() / 2);

            for (AnnObject obj : container.getChildren()) {
                // 1. Scale and rotate
                if (!center.isEmpty()) {
                    if (onLoadData.getScaleX() != 1 || onLoadData.getScaleY() != 1) {
                        obj.scale(onLoadData.getScaleX(), onLoadData.getScaleY(), center);
                    }

                    if (onLoadData.getRotateAngle() != 0) {
                        obj.rotate(onLoadData.getRotateAngle(), center);
                    }
                }

                // 2. Translate
                LeadPointD o = container.getMapper().pointToContainerCoordinates(onLoadData.getOffset());

                if (!o.isEmpty()) {
                    obj.translate(o.getX(), o.getY());
                }
            }
        }

        return container;
    }

    private AnnContainer[] readAllContainers(final Document document) {
        Node containersNode;
        List<AnnContainer> containersList = new ArrayList<AnnContainer>();
        containersNode = AnnXmlHelper.getFirstMatchingChild(document, "Annotations", document);

        if (containersNode != null) {

            AnnCodecsInfo info = new AnnCodecsInfo();

            info.setVersion(AnnXmlHelper.readNumericElement(document, "Version", containersNode, 1));
            info.setFormat(AnnFormat.ANNOTATIONS);

            if (!isSupportedInfo(info)) {
                return null;
            }

            List<Node> children = AnnXmlHelper.getMatchingChildren(document, "Container", containersNode);
            for (Node node : children) {
                AnnContainer container = readContainer(document, node, true);
                containersList.add(container);
            }
        }

        AnnContainer[] returnValue = new AnnContainer[containersList.size()];
        return containersList.toArray(returnValue);
    }

    private void writeLayer(final Document document, final Element nodeLayers, final AnnLayer layer) {
        if (layerIdsByLayer.containsKey(layer)) {
            return;
        }

        String id = "Layer" + layerCounter++;
        Element node = AnnXmlHelper.createElement(document, "Layer");

        layerIdsByLayer.put(layer, id);

        String layerName = layer.getName();
        AnnXmlHelper.setAttributeValue(node, "Name", layerName);

        AnnXmlHelper.setAttributeValue(node, "Id", id);
        AnnXmlHelper.setAttributeValue(node, "IsVisible", Boolean.toString(layer.isVisible()));
        // recurse
        writeLayers(document, node, layer.getLayers());
        // Finally append the child node to the parent node
        AnnXmlHelper.appendChild(nodeLayers, node);
    }

    private AnnLayer readLayer(final Document document, final Node layerNode) {
        AnnLayer layer = null;
        String id = AnnXmlHelper.getAttributeValue("Id", layerNode);
        if (!Utils.isNullOrEmpty(id)) {
            String name = AnnXmlHelper.getAttributeValue("Name", layerNode);
            boolean isVisible = Boolean.parseBoolean(AnnXmlHelper.getAttributeValue("IsVisible", layerNode));

            layer = new AnnLayer();
            layer.setName(name);
            // Recurse and populate the sub layers
            readLayers(document, layerNode, layer.getLayers());
            layer.setLayerId(id);
            layer.setVisible(isVisible);
        }
        return layer;
    }

    private void readLayers(final Document document, final Node annotationsNode, final AnnLayerCollection layersCollection) {
        Node nodeLayers = AnnXmlHelper.getFirstMatchingChild(document, "Layers", annotationsNode);
        if (nodeLayers != null) {
            NodeList layerNodes = AnnXmlHelper.getChildren(nodeLayers);
            for (int i = 0; i < layerNodes.getLength(); i++) {
                Node node = layerNodes.item(i);
                if (AnnXmlHelper.isNodeName(node, "Layer")) {
                    AnnLayer layer = readLayer(document, node);
                    if (layer != null) {
                        layersById.put(layer.getLayerId(), layer);
                        layersCollection.add(layer);
                    }
                }
            }
        }
    }

    private void writeLayers(final Document document, final Element parentNode, final AnnLayerCollection layerCollection) {
        if (layerCollection != null && layerCollection.size() > 0) {
            Element layersNode = AnnXmlHelper.createElement(document, "Layers");
            for (AnnLayer layer : layerCollection) {
                writeLayer(document, layersNode, layer);
            }
            AnnXmlHelper.appendChild(parentNode, layersNode);
        }
    }

    private void collectLayerObjects(AnnLayer layer, AnnObjectCollection objects) {
        // Collects the objects of the layer and of all its sub layers
        for (AnnObject obj : layer.getChildren()) {
            objects.add(obj);
        }

        if (layer.getLayers() != null && layer.getLayers().size() > 0) {
            for (AnnLayer subLayer : layer.getLayers()) {
                collectLayerObjects(subLayer, objects);
            }
        }
    }

    /**
     * Serializes the specified {@link AnnLayer} as an XML string.
     * <p><b>Remarks:</b><p>
     * This method is used to serialize a single {@link AnnLayer} as an XML string.
     * If <b>xmlData</b> contains an XML string previously created with container, the
     * output XML string will include the layer inside the supplied <b>container's page</b> number.
     *
     * @param layer A {@link AnnLayer} object to be serialized as partial xml.
     * @param format The {@link AnnFormat} of the output string
     * @param xmlData If <b>xmlData</b> is not null or empty, it should contain annotations data created previously with this method.
     * If <b>xmlData</b> is null or empty, a new document will be created.
     * @return The annotations data as xml string.
     */
    public String saveLayer(final AnnLayer layer, final AnnFormat format, final String xmlData) {
        AnnContainer container = new AnnContainer();
        container.setPageNumber(1);
        container.getLayers().add(layer);

        // Add the objects of the layer and its sub layers to the container
        collectLayerObjects(layer, container.getChildren());

        // Save the layer
        return save(container, format, xmlData, 1);
    }

    /**
     * Serializes the specified {@link AnnLayer} as an XML string and writes it to the specified stream.
     * <p><b>Remarks:</b><p>
     * This method is used to serialize a single {@link AnnLayer} as an {@link OutputStream}.
     *
     * @param stream The {@link OutputStream} to write the data to.
     * @param layer A {@link AnnLayer} object to be serialized as partial xml.
     * @param format The {@link AnnFormat} of the output string.
     * @param pageNumber The page number where the layer will be added. Specify 0 to use the container's page number.
     */
    public void saveLayer(final OutputStream stream, final AnnLayer layer, final AnnFormat format, final int pageNumber) {
        AnnContainer container = new AnnContainer();
        if (pageNumber > 0) {
            container.setPageNumber(pageNumber);
        } else {
            container.setPageNumber(1);
        }
        container.getLayers().add(layer);

        // Add the objects of the layer and its sub layers to the container
        collectLayerObjects(layer, container.getChildren());

        // Save the layer to the given stream
        save(stream, container, format, null, pageNumber);
    }

    /**
     * Serializes the specified {@link AnnLayer} as an XML string and writes it to the specified writer.
     * <p><b>Remarks:</b><p>
     * This method is used to serialize a single {@link AnnLayer} as a string.
     *
     * @param stream The {@link Writer} to write the data to.
     * @param layer A {@link AnnLayer} object to be serialized as partial xml.
     * @param format The {@link AnnFormat} of the output string.
     * @param pageNumber The page number where the layer will be added. Specify 0 to use the container's page number.
     */
    public void saveLayer(final Writer stream, final AnnLayer layer, final AnnFormat format, final int pageNumber) {
        AnnContainer container = new AnnContainer();
        container.setPageNumber(pageNumber);
        container.getLayers().add(layer);

        // Add the objects of the layer and its sub layers to the container
        collectLayerObjects(layer, container.getChildren());

        // Save the layer to the given stream
        save(stream, container, format, null, pageNumber);
    }

    /**
     * Reads annotations data from a string and returns a new
     * {@link AnnContainer} object that reflects the annotations.
     * <p><b>Remarks:</b><p>
     * This method can be used to load annotations from a string created with {@link AnnCodecs#save(AnnContainer, AnnFormat, String, int)}.
     *
     * @param xmlData The annotations data to be loaded.
     * @param pageNumber The specific page number to load. Set it 0 to load the first page.
     *
     * @return {@link AnnContainer} object; if null, then the load failed.
     */
    public AnnContainer load(final String xmlData, final int pageNumber) {
        if (xmlData == null) {
            ExceptionHelper.argumentNullException("xmlData");
        }

        try {
            DocumentBuilderFactory dbFactory = createDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(createReader(xmlData));
            Document document = dBuilder.parse(source);
            return readContainerByPage(document, pageNumber);
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Reads annotations data from a file and returns a new
     * {@link AnnContainer} object that reflects the annotations.
     *
     * @param file The annotations file to be loaded.
     * @param pageNumber The specific page number to load. Set it to 0 to load the first page.
     *
     * @return {@link AnnContainer} object; if null, then the load failed.
     */
    public AnnContainer load(final File file, final int pageNumber) {
        if (file == null) {
            ExceptionHelper.argumentNullException("file");
        }

        try {
            DocumentBuilderFactory dbFactory = createDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document document = dBuilder.parse(file);
            return readContainerByPage(document, pageNumber);
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Reads annotations data from a stream and returns a new
     * {@link AnnContainer} object that reflects the annotations.
     * <p><b>Remarks:</b><p>
     * This method can be used to load annotations from a stream created with save(OutputStream, AnnContainer, AnnFormat, String, int).
     *
     * @param inputStream The annotations data stream to be loaded.
     * @param pageNumber The specific page number to load. Set it to 0 to load the first page.
     *
     * @return {@link AnnContainer} object; if null, then the load failed.
     */
    public AnnContainer load(final InputStream inputStream, final int pageNumber) {
        if (inputStream == null) {
            ExceptionHelper.argumentNullException("is");
        }

        try {
            DocumentBuilderFactory factory = createDocumentBuilderFactory();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(inputStream);

            return readContainerByPage(document, pageNumber);
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Reads the container with the given page number from the document.
     *
     * @param document The document containing the annotations.
     * @param pageNumber The specific page number to load. Set it to 0 to load the first page.
     *
     * @return {@link AnnContainer} object; if null, then the load failed.
     */
    private AnnContainer readContainerByPage(final Document document, final int pageNumber) {
        Node containersNode;
        containersNode = AnnXmlHelper.getFirstMatchingChild(document, "Annotations", document);

        if (containersNode != null) {

            AnnCodecsInfo info = new AnnCodecsInfo();

            info.setVersion(AnnXmlHelper.readNumericElement(document, "Version", containersNode, 1));
            info.setFormat(AnnFormat.ANNOTATIONS);

            if (isSupportedInfo(info)) {
                List<Node> children = AnnXmlHelper.getMatchingChildren(document, "Container", containersNode);

                for (Node node : children) {
                    AnnContainer container = readContainer(document, node, false);
                    int containerPageNumber = container.getPageNumber();

                    // Assign the result if the page number was default or if the loaded page number matches the given
                    if (pageNumber == 0 || pageNumber == containerPageNumber) {
                        return readContainer(document, node, true);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reads annotations data from a stream and returns a list of
     * {@link AnnContainer} objects that reflect the annotations.
     * <p><b>Remarks:</b><p>
     * This method can be used to load all annotations from a stream created with {@link AnnCodecs#saveAll(OutputStream, AnnContainer[], AnnFormat)}.
     *
     * @param inputStream The annotations stream to be loaded.
     *
     * @return {@link AnnContainer}[] object; if null, then the load failed.
     */
    public AnnContainer[] loadAll(final InputStream inputStream) {
        if (inputStream == null) {
            ExceptionHelper.argumentNullException("is");
        }

        try {
            DocumentBuilderFactory factory = createDocumentBuilderFactory();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(inputStream);

            return readAllContainers(document);
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Reads annotations data from a string and returns a list of {@link AnnContainer} objects that reflect the annotations.
     * <p><b>Remarks:</b><p>
     * This method can be used to load all annotations from a string created with {@link AnnCodecs#saveAll(AnnContainer[], AnnFormat)}.
     *
     * @param xmlData The annotations data to be loaded.
     * @return {@link AnnContainer}[] object; if null, then the load failed.
     */
    public AnnContainer[] loadAll(final String xmlData) {
        if (xmlData == null) {
            ExceptionHelper.argumentNullException("xmlData");
        }

        try {
            DocumentBuilderFactory dbFactory = createDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(createReader(xmlData));

            Document document = dBuilder.parse(source);
            return readAllContainers(document);
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Reads annotations data from a file and returns a list of {@link AnnContainer} objects that reflect the annotations.
     *
     * @param file The annotations data to be loaded.
     * @return {@link AnnContainer}[] object; if null, then the load failed.
     */
    public AnnContainer[] loadAll(final File file) {
        if (file == null) {
            ExceptionHelper.argumentNullException("file");
        }

        try {
            DocumentBuilderFactory dbFactory = createDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document document = dBuilder.parse(file);
            return readAllContainers(document);
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Loads all objects from the specified XML document <b>document</b> and returns a list of {@link AnnContainer}
     * containers.
     *
     * @param document The {@link org.w3c.dom.Document} containing the annotations
     * @return If successful, a {@link AnnContainer}[] containing the {@link AnnContainer} objects with all annotations
     * loaded. Otherwise, null.
     */
    public AnnContainer[] loadAllFromXML(final Document document) {
        if (document == null) {
            ExceptionHelper.argumentNullException("document");
        }

        return readAllContainers(document);
    }

    /**
     * Creates an xml document from the supplied xml text.
     *
     * @param rootElement The xml text containing the declaration and the root element.
     * @return The parsed document.
     */
    @SuppressWarnings("SameParameterValue")
    static Document createEmptyDocumentWithRoot(final String rootElement) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(rootElement));

            return builder.parse(source);
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    private Document createEmptyDocument() {
        String root = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; // Declaration
        root += String.format("<%1$s></%1$s>", "Annotations"); // Root tags
        Document document = createEmptyDocumentWithRoot(root);
        AnnXmlHelper.writeNumericElement(document, "Version", getAnnotationsRoot(document), defaultVersion);
        return document;
    }

    private Node getAnnotationsRoot(final Document document) {
        return AnnXmlHelper.getFirstMatchingChild(document, "Annotations", document);
    }

    private Node createContainerNode(Document document, AnnContainer container, int pageNumber) {
        Element containerElement = AnnXmlHelper.createElement(document, "Container");
        writeContainer(document, containerElement, container, pageNumber);
        return containerElement;
    }

    /**
     * Saves the specified container to an XML string.
     * <p><b>Remarks:</b><p>
     * This method is used to save the specified {@link AnnContainer}, as an XML string,
     * if a non-null or empty string is supplied as <b>xmlData</b>, this method attempts to append the specified <b>container</b> to
     * the <b>xmlData</b>, if the <b>xmlData</b> contains an XML previously saved with this method.
     *
     * @param container The container to save
     * @param format The output XML format.
     * @param xmlData The previous contents, if exists.
     * @param pageNumber Set it to 0 to use the container's page number.
     * @return A string that was created in the specified output XML format.
     */
    public String save(final AnnContainer container, final AnnFormat format, final String xmlData, final int pageNumber) {
        if (container == null) {
            ExceptionHelper.argumentNullException("container");
        }

        if (format != AnnFormat.ANNOTATIONS) {
            ExceptionHelper.argumentException("Must be 'AnnFormat.Annotations'", "format");
        }

        if (pageNumber < 0) {
            ExceptionHelper.argumentOutOfRangeException("savePageNumber", pageNumber, "Must be a value greater than or 0");
        }

        try {
            // If the caller did not supply a new page number then get it from the supplied
            // container.
            int targetPageNumber = (pageNumber > 0 ? pageNumber : container.getPageNumber());

            if (targetPageNumber == 0) {
                // we have no info on what page this container was from
                // zero it naively
                targetPageNumber = 1;
            }

            boolean xmlDataEmpty = Utils.isNullOrEmpty(xmlData);

            if (!xmlDataEmpty) {
                try {
                    AnnCodecsInfo xmlDataInfo = getInfo(xmlData);
                    if (!isSupportedInfo(xmlDataInfo)) {
                        xmlDataEmpty = true;
                    }
                } catch (Throwable t) {
                    // if something goes wrong the data is not in correct format
                    xmlDataEmpty = true;
                }
            }

            String result;

            if (xmlDataEmpty) {
                // Create a new document
                Document document = createEmptyDocument();
                Node node = createContainerNode(document, container, targetPageNumber);

                Node annotationsNode = getAnnotationsRoot(document);
                if (annotationsNode != null) {
                    AnnXmlHelper.appendChild(annotationsNode, node);
                }
                result = AnnXmlHelper.toXml(document);
            }else {
                DocumentBuilderFactory dbFactory = createDocumentBuilderFactory();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                InputSource source = new InputSource();
                source.setCharacterStream(createReader(xmlData));
                Document document = dBuilder.parse(source);

                Node node = createContainerNode(document, container, targetPageNumber);
                Node annotationsNode = getAnnotationsRoot(document);

                if (annotationsNode != null) {
                    for (int i = 0; i < annotationsNode.getChildNodes().getLength(); i++) {
                        Node containerNode = annotationsNode.getChildNodes().item(i);
                        String nodeName = containerNode.getNodeName();

                        if (nodeName != null && nodeName.equals("Container")) {
                            int pageNum = (int)AnnXmlHelper.readNumericElement(document, "PageNumber", containerNode, 1);
                            if (targetPageNumber == pageNum) {
                                annotationsNode.removeChild(containerNode);
                                break;
                            }
                        }
                    }
                    AnnXmlHelper.appendChild(annotationsNode, node);
                }
                result = AnnXmlHelper.toXml(document);
            }

            return result;
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    private static StringReader createReader(String xmlData) throws IOException {
        // Skipping the byteorder character if exists...
        int bomLength = 0;
        if (xmlData != null && xmlData.charAt(0) == byteOrderMarkChar) {
            bomLength = 1;
        }

        StringReader sr = new StringReader(xmlData);
        if (bomLength != 0) {
            sr.skip(bomLength);
        }
        return sr;
    }

    /**
     * Saves all containers to a XML string.
     *
     * @param containers List of {@link AnnContainer} objects to be included in
     * the XML string.
     * @param format The output XML format.
     * @return A string that was created in the specified output XML format.
     */
    public String saveAll(final AnnContainer[] containers, final AnnFormat format) {
        if (containers == null) {
            ExceptionHelper.argumentNullException("containers");
        }

        if (format != AnnFormat.ANNOTATIONS) {
            ExceptionHelper.argumentException("'format' must be AnnFormat.Annotations", "format");
        }

        // Create a new document
        Document document = createEmptyDocument();

        Node parentNode = getAnnotationsRoot(document);
        if(parentNode == null) {
            return "";
        }

        for (AnnContainer container : containers) {
            if(container != null) {
                Node containerNode = createContainerNode(document, container, container.getPageNumber());
                AnnXmlHelper.appendChild(parentNode, containerNode);
            }
        }

        return AnnXmlHelper.toXml(document);
    }

    /**
     * Saves all containers to the supplied stream.
     *
     * @param stream The stream in which the annotations will be written.
     * @param containers List of {@link AnnContainer} objects to be included in
     * the XML string.
     * @param format The output XML format.
     */
    public void saveAll(final OutputStream stream, final AnnContainer[] containers, final AnnFormat format) {
        if (stream == null) {
            ExceptionHelper.argumentNullException("stream");
        }

        try {
            String result = saveAll(containers, format);
            stream.write(utf8ByteOrderMark);
            stream.write(result.getBytes(StandardCharsets.UTF_8)); // specify UTF8 to write non Latin characters
            stream.flush();
            return;
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Saves all containers to the supplied LeadStream.
     *
     * @param stream The stream in which the annotations will be written.
     * @param containers List of {@link AnnContainer} objects to be included in the XML string.
     * @param format The output XML format.
     */
    public void saveAll(final ILeadStream stream, final AnnContainer[] containers, final AnnFormat format) {
        if (stream == null) {
            ExceptionHelper.argumentNullException("stream");
        }

        if (!stream.canWrite()) {
            throw new RasterException("LeadStream is not writeable. Use a writeable variant (eg. LeadDynamicStream)", RasterExceptionCode.FAILURE);
        }

        String result = saveAll(containers, format);
        stream.write(utf8ByteOrderMark, utf8ByteOrderMark.length);
        byte[] bytes = result.getBytes(StandardCharsets.UTF_8); // specify UTF8 to match the byte order mark
        stream.write(bytes, bytes.length);
    }

    /**
     * Writes the xml string to the specified writer.
     *
     * @param writer The text writer object
     * @param container Container object.
     * @param format The output format.
     * @param xmlData Container xml data.
     * @param pageNumber Output page number.
     */
    public void save(final Writer writer, final AnnContainer container, final AnnFormat format, final String xmlData, final int pageNumber) {
        try {
            writer.write(save(container, format, xmlData, pageNumber));
            writer.flush();
            return;
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Writes the xml string to the specified stream.
     *
     * @param stream The stream.
     * @param container Container object.
     * @param format The output format.
     * @param xmlData Container xml data.
     * @param pageNumber Output page number.
     */
    public void save(final OutputStream stream, final AnnContainer container, final AnnFormat format, final String xmlData, final int pageNumber) {
        try {
            String result = save(container, format, xmlData, pageNumber);
            stream.write(utf8ByteOrderMark);
            stream.write(result.getBytes(StandardCharsets.UTF_8)); // specify UTF8 to write non Latin characters
            stream.flush();
            stream.close();
            return;
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Writes the xml string to the specified LeadStream.
     *
     * @param stream The stream.
     * @param container Container object.
     * @param format The output format.
     * @param xmlData Container xml data.
     * @param pageNumber Output page number.
     */
    public void save(final ILeadStream stream, final AnnContainer container, final AnnFormat format, final String xmlData, final int pageNumber) {
        if (!stream.canWrite()) {
            throw new RasterException("LeadStream is not writeable. Use a writeable variant (eg. LeadDynamicStream)", RasterExceptionCode.FAILURE);
        }
        byte[] result = save(container, format, xmlData, pageNumber).getBytes(StandardCharsets.UTF_8); // specify UTF8 to write non Latin characters
        stream.write(utf8ByteOrderMark, utf8ByteOrderMark.length);
        stream.write(result, result.length);
    }

    /**
     * Saves all containers to the supplied writer.
     *
     * @param writer The text writer to write the result.
     * @param containers List of {@link AnnContainer} objects to be included in the XML string.
     * @param format The output XML format.
     */
    public void saveAll(Writer writer, AnnContainer[] containers, AnnFormat format) {
        try {
            String result = saveAll(containers, format);
            writer.write(result);
            writer.flush();
            return;
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    private void readObject(final Document document, final Node objectNode, final AnnContainer container) {
        String typeName = AnnXmlHelper.readStringElement(document, "ObjectType", objectNode, "");
        AnnObject obj = null;

        if (!Utils.isNullOrEmpty(typeName)) {
            isPointerObjectType = typeName.toLowerCase().compareTo("belvira.annotations.engine.annpointerobject") == 0;

            if (getDeserializeOptions() != null && !isPointerObjectType) {
                AnnSerializeObjectEvent args = new AnnSerializeObjectEvent(this, typeName, null, null);
                getDeserializeOptions().onDeserializeObject(args);
                if (args.getError() != null) {
                    throw args.getError();
                }
                if (args.getSkipObject()) {
                    return;
                }
                if (args.getAnnObject() != null) {
                    obj = args.getAnnObject();
                }
            }

            if (obj == null) {
                try {
                    if (isPointerObjectType) {
                        obj = Utils.createPointerObject();
                    } else {
                        Class<?> type = Class.forName(typeName, false, AnnCodecs.class.getClassLoader());
                        Object instance = AnnObject.class.isAssignableFrom(type) ? AnnActivator.createInstance(type) : null;
                        obj = (AnnObject)(instance instanceof AnnObject ? instance : null);
                    }
                } catch (Throwable e) {
                    if (getDeserializeOptions() != null) {
                        AnnSerializeObjectEvent args = new AnnSerializeObjectEvent(this, typeName, null, RasterException.fromThrowable(e));
                        getDeserializeOptions().onDeserializeObjectError(args);
                        if (args.getSkipObject()) {
                            return;
                        }
                        if (args.getAnnObject() != null) {
                            obj = args.getAnnObject();
                        }
                    }
                }

            }

            if (obj == null) {
                return;
            }

            obj.setParent(container);

            if (isPointerObjectType) {
                AnnPolylineObject polyLine = (AnnPolylineObject)(obj instanceof AnnPolylineObject ? obj : null);

                if (polyLine != null) {
                    // Handle special case for PointerObject type.
                    // Keep the start/end styles if the deserialized data has none.

                    AnnLineEnding origS = polyLine.getStartStyle();
                    AnnLineEnding origE = polyLine.getEndStyle();

                    obj.deserialize(getDeserializeOptions(), objectNode, null);

                    if (polyLine.getStartStyle() == null) {
                        polyLine.setStartStyle(origS);
                    }
                    if (polyLine.getEndStyle() == null) {
                        polyLine.setEndStyle(origE);
                    }
                }
            } else {
                obj.deserialize(getDeserializeOptions(), objectNode, null);
            }

            String layerId = obj.getLayerId();
            if (!Utils.isNullOrEmpty(layerId)) {
                AnnLayer layer = layersById.get(layerId);
                if (layer != null) {
                    layer.getChildren().add(obj);
                    obj.setLayer(layer);
                }
            }

            container.getChildren().add(obj);
        }
    }

    @SuppressWarnings("unused")
    public static String writeIBMP8PropDescAttr(final String value, final String name, final String groupName, final IBMP8WriteOptions options) {
        return IBMP8Codecs.writeIBMP8PropDescAttr(value, name, groupName, options);
    }

    @SuppressWarnings("unused")
    public static String readIBMP8PropDescAttr(final String propDescAttr, final String name) {
        return IBMP8Codecs.readIBMP8PropDescAttr(propDescAttr, name);
    }

    /**
     * Converts IBM P8 xml to an annotation object using the specified option values.
     *
     * @param xmlData The xml data to be loaded.
     * @param readOptions The {@link IBMP8ReadOptions} to use.
     * @return The annotation object to be added to the container.
     */
    @SuppressWarnings("unused")
    public static AnnObject convertFromIBMP8(final String xmlData, final IBMP8ReadOptions readOptions) {
        return IBMP8Codecs.convertFromIBMP8(xmlData, readOptions);
    }

    /**
     * Converts an {@link AnnObject} into an XML string so it can be added to IBM P8.
     *
     * @param obj The annotation object to be converted as partial xml.
     * @param options The {@link IBMP8WriteOptions} with the information to use when setting the PropDesc attributes.
     * @return The annotation object as xml string.
     */
    @SuppressWarnings("unused")
    public static String convertToIBMP8(final AnnObject obj, final IBMP8WriteOptions options) {
        return IBMP8Codecs.convertToIBMP8(obj, options);
    }

    /**
     * Converts an annotation container to an XML string so it can be added to IBM Daeja.
     *
     * @param container The annotation container to be converted.
     * @param options The {@link IBMDaejaWriteOptions} with information to use when writing.
     * @return The annotations as xml string.
     */
    @SuppressWarnings("unused")
    public static String convertToIBMDaeja(final AnnContainer container, final IBMDaejaWriteOptions options) {
        return IBMDaejaCodecs.convertToIBMDaeja(container, options);
    }

    /**
     * Returns a new {@link AnnContainer} object representing IBM Daeja annotations data.
     *
     * @param xmlData The xmlData to be loaded.
     * @param readOptions The {@link IBMDaejaReadOptions} to use.
     *
     * @return {@link AnnContainer} object containing the IBM objects.
     */
    @SuppressWarnings("unused")
    public static AnnContainer convertFromIBMDaeja(final String xmlData, final IBMDaejaReadOptions readOptions) {
        return IBMDaejaCodecs.convertFromIBMDaeja(xmlData, readOptions);
    }

    /**
     * Reads annotations data from an IBM Daeja annotations string and returns a {@link AnnContainer}[].
     *
     * @param xmlData The annotations data to be loaded.
     *
     * @return {@link AnnContainer}[] object.
     */
    @SuppressWarnings("unused")
    public static AnnContainer[] convertAllFromIBMDaeja(final String xmlData) {
        return IBMDaejaCodecs.convertAllFromIBMDaeja(xmlData);
    }

    /**
     * Returns the information represented in the XML data.
     *
     * @param xmlData The annotations data to be loaded.
     * @return The {@link AnnCodecsInfo}.
     */
    public AnnCodecsInfo getInfo(final String xmlData) {
        if (xmlData == null) {
            ExceptionHelper.argumentNullException("xmlData");
        }

        try {
            AnnCodecsInfo info = new AnnCodecsInfo();

            info.setFormat(AnnFormat.UNKNOWN);

            DocumentBuilderFactory dbFactory = createDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(createReader(xmlData));

            Document document = dBuilder.parse(source);
            readInfo(document, info);
            return info;
        } catch (Throwable t) {
            throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Returns the information represented in the XML document.
     * <p><b>Remarks:</b><p>
     * This method is used to get information on the data contained in an XML document,
     * such as the version of the XML and on what pages the XML contains annotations.
     *
     * @param document The XML document representing the annotation data.
     * @return The {@link AnnCodecsInfo} instance specifying the information.
     */
    public AnnCodecsInfo getInfoFromXmlDocument(final Document document) {
        if (document == null) {
            ExceptionHelper.argumentNullException("document");
        }

        AnnCodecsInfo info = new AnnCodecsInfo();
        info.setFormat(AnnFormat.UNKNOWN);
        readInfo(document, info);
        return info;
    }

    /**
     * Loads the annotations data from the given document.
     *
     * @param document The {@link org.w3c.dom.Document} containing the annotations.
     * @param pageNumber The specific page number to load. Set it to 0 to load the first page.
     * @return If successful, a {@link AnnContainer} containing the annotations data from the specified document,
     * otherwise null.
     */
    public AnnContainer loadFromXmlDocument(Document document, int pageNumber) {
        if (document == null) {
            ExceptionHelper.argumentNullException("document");
        }

        return readContainerByPage(document, pageNumber);
    }

    private static boolean isSupportedInfo(AnnCodecsInfo info) {
        return info.getFormat() == AnnFormat.ANNOTATIONS && info.getVersion() == defaultVersion;
    }

    private void readInfo(final Document document, AnnCodecsInfo info) {
        Node containersNode;
        List<Integer> pageNumbersList = new ArrayList<Integer>();
        containersNode = AnnXmlHelper.getFirstMatchingChild(document, "Annotations", document);

        if (containersNode != null) {
            info.setVersion(AnnXmlHelper.readNumericElement(document, "Version", containersNode, defaultVersion));
            info.setFormat(AnnFormat.ANNOTATIONS);

            if (isSupportedInfo(info)) {
                List<Node> children = AnnXmlHelper.getMatchingChildren(document, "Container", containersNode);
                for (Node child : children) {
                    AnnContainer container = readContainer(document, child, false);
                    int pageNumber = container.getPageNumber();
                    pageNumbersList.add(pageNumber);
                }

                // Convert to int[]
                int[] pages = new int[pageNumbersList.size()];
                for (int i = 0; i < pageNumbersList.size(); i++) {
                    pages[i] = pageNumbersList.get(i);
                }

                info.setPages(pages);
            } else {
                // Unknown data
                info.setVersion(0);
                info.setFormat(AnnFormat.UNKNOWN);
            }
        }
    }

    private NodeList getObjectNodes(final Document document, final Node parentnode) {
        Node objectsNode = AnnXmlHelper.getFirstMatchingChild(document, "Objects", parentnode);

        if (objectsNode != null) {
            return AnnXmlHelper.getChildren(objectsNode);
        }
        return null;
    }

    private static DocumentBuilderFactory createDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        IBMP8Codecs.disableExternalEntities(factory);
        return factory;
    }
}
