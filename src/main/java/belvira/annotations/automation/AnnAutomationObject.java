package belvira.annotations.automation;

import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.IAnnObjectRenderer;

/**
 * Represents the information that <b>AnnAutomation</b> uses to create an automation object.
 * <p>
 * The AnnAutomationObject class contains all of the information that
 *  AnnAutomation uses to describe an automation object and how to create it.
 * </p>
 */
public class AnnAutomationObject {

    /**
     * Until a setter runs, id is 0 and all object fields are null. The exceptions are groupName,
     * nextNumber and useRotateThumbs, which start with the values shown.
     */
    private int id;
    private String name;
    /**
     * New objects belong to the "Main" group unless setGroupName is called.
     */
    private String groupName = "Main";
    /**
     * The three designer types accept any Class, and nothing here checks that it is a designer.
     */
    private Class<?> drawDesignerType;
    private Class<?> runDesignerType;
    private Class<?> editDesignerType;
    private AnnObject objectTemplate;
    private IAnnObjectRenderer renderer;    
    private Object toolBarImage;
    private String toolBarToolTipText;
    private Object contextMenu;
	private Object userData;    
    /**
     * The label numbering starts at 1. setNextNumber stores any int without a range check,
     * including zero or negative values.
     */
    private int nextNumber = 1;
    private String labelTemplate;
    /**
     * Rotate grippers are on by default.
     */
    private boolean useRotateThumbs = true;
    private Object drawCursor;

    /**
     * This property sets the next number.
     * 
     * @param value Represents the next number.
     * <p>
     * The next number to use when applying the label template.
     * </p>
     */
    public void setNextNumber(int value) {
        // Stored as given, with no check against earlier values.
        nextNumber = value;        
    }

    /**
     * The object template.
     * <p>
     * The object template to use for new objects.
     * </p>
     *
     * @return the object get object template
     */
    public AnnObject getObjectTemplate() {
        return objectTemplate;
    }

    /**
     * The object template.
     * <p>
     * The object template to use for new objects.
     * </p>
     *
     * @param value The object set Object Template.
     */
    public void setObjectTemplate(AnnObject value) {
        // The template is stored by reference, not copied. Changes made to it later therefore
        // reach this object.
        objectTemplate = value;
    }

    /**
     * Indicates that this object supports rotating.
     * <p>
     * Indicates that this object uses rotate grippers.
     * </p>
     *
     * @return the rotate grippers flag toggle
     */
    public boolean getUseRotateThumbs() {
        return useRotateThumbs;
    }

    /**
     * Indicates that this object supports rotating.
     * <p>
     * Indicates that this object uses rotate grippers.
     * </p>
     *
     * @param value the rotating flag toggle
     */
    public void setUseRotateThumbs(boolean value) {
        useRotateThumbs = value;
    }

    /**
     *
     * @return the designer object get the Draw Designer Type
     */
    public Class<?> getDrawDesignerType() {
        return drawDesignerType;
    }

    /**
     * This property is a Type that represents the Creation Designer to use for this object.
     * 
     * @param value the designer object
     */
    public void setDrawDesignerType(Class<?> value) {
        drawDesignerType = value;
    }

    /**
     * The run designer type.
     * <p>
     * It represents the Runtime Designer to use for this object.
     * </p>
     *
     * @return designer object get The Runtime Designer.
     */
    public Class<?> getRunDesignerType() {
        return runDesignerType;
    }

    /**
     * The run designer type.
     * <p>
     * It represents the Runtime Designer to use for this object.
     * </p>
     *
     * @param value designer object for setting the Runtime Designer.
     */
    public void setRunDesignerType(Class<?> value) {
        runDesignerType = value;
    }

    /**
     * The edit designer type.
     * <p>
     * It represents the Edit Designer to use for this object.
     * </p>
     *
     * @return designer object get The Edit Designer.
     */
    public Class<?> getEditDesignerType() {
        return editDesignerType;
    }

    /**
     * The edit designer type.
     * <p>
     * It represents the Edit Designer to use for this object.
     * </p>
     *
     * @param value designer object for setting the Edit Designer.
     */
    public void setEditDesignerType(Class<?> value) {
        editDesignerType = value;
    }    

    /**
     * Gets the name of this <b>AnnAutomationObject</b> instance.
     * <p>
     * Gets the name of this <b>AnnAutomationObject</b> instance.
     * </p>
     *
     * @return the string value of the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this <b>AnnAutomationObject</b> instance.
     * <p>
     * Sets the name of this <b>AnnAutomationObject</b> instance.
     * </p>
     *
     * @param value the string name value
     */
    public void setName(String value) {
        name = value;
    }

  /**
     * Represents the group name associated with this <b>AnnAutomationObject</b> instance.
     * <p>
     * What group this object is added to.
     * </p>
     *
     * @return the group name
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Represents the group name associated with this <b>AnnAutomationObject</b> instance.
     * <p>
     * What group this object is added to.
     * </p>
     *
     * @param value string value of the group name
     */
    public void setGroupName(String value) {
        // A null or empty group name is accepted as is.
        groupName = value;
    }

    /**
     * Represents the tool bar image associated with this instance.
     * <p>
     * Gets the tool bar image that will represent this object on the tool bar.
     * </p>
     *
     * @return image get the image that represents this object in the tool bar.
     */
    public Object getToolBarImage() {
        return toolBarImage;
    }

    /**
     * Represents the tool bar image associated with this instance.
     * <p>
     * Sets the tool bar image that will represent this object on the tool bar.
     * </p>
     *
     * @param value image for setting the image that represents this object in the tool bar.
     */
    public void setToolBarImage(Object value) {
        toolBarImage = value;
    }

    /**
     * Gets the context menu for this <b>AnnAutomationObject</b> instance.
     * <p>
     * Gets the context menu for this <b>AnnAutomationObject</b> instance.
     * </p>
     *
     * @return object get the object that represents the context menu.
     */
    public Object getContextMenu() {
        return contextMenu;
    }

    /**
     * Sets the context menu for this <b>AnnAutomationObject</b> instance.
     * <p>
     * Sets the context menu for this <b>AnnAutomationObject</b> instance.
     * </p>
     *
     * @param value normal list definition, menu object
     */
    public void setContextMenu(Object value) {
        contextMenu = value;
    }

    /**
     * Gets the human readable name of this object.
     * <p>
     * Gets the human readable name of this object, shown as the tool bar tool tip.
     * </p>
     *
     * @return the string name of this object
     */
    public String getToolBarToolTipText() {
        return toolBarToolTipText;
    }

    /**
     * Sets the human readable name of this object.
     * <p>
     * Sets the human readable name of this object, shown as the tool bar tool tip.
     * </p>
     *
     * @param value Represents the string name of this object.
     */
    public void setToolBarToolTipText(String value) {
        toolBarToolTipText = value;
    }

    /**
     * Gets the user data associated with this object.
     *
     * @return the user data for this object.
     */
    public Object getUserData() {
        return userData;
    }

    /**
     * Sets the user data associated with this object.
     *
     * @param value the user data for this object.
     */
    public void setUserData(Object value) {
        userData = value;
    }

    /**
     * Retrieves the id associated with this object.
     * <p>
     * The ID that is used by <b>Automation</b> to identify this object.
     * </p>
     *
     * @return number get the id.
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the id associated with this object.
     * <p>
     * The ID that is used by <b>Automation</b> to identify this object.
     * </p>
     *
     * @param value the number set the id.
     */
    public void setId(int value) {
        // There is no uniqueness check here. Two objects can be given the same id.
        id = value;
    }

    /**
     * Represents the renderer associated with this object.
     * <p>This renderer represents any custom rendering being used by the object. Null if there is no custom renderer being used.</p>
     *
     * @return the class implementing AnnObjectRenderer get the Renderer.
     */
    public IAnnObjectRenderer getRenderer() {
        return renderer;
    }

    /**
     * Represents the renderer associated with this object.
     * <p>This renderer represents any custom rendering being used by the object. Null if there is no custom renderer being used.</p>
     *
     * @param value the implementation of AnnObjectRenderer set the Renderer.
     */
    public void setRenderer(IAnnObjectRenderer value) {
        // null means no custom renderer.
        renderer = value;
    } 
    
    /**
     * Represents the cursor for this object.
     * <p>
     * Gets or sets the cursor for this object.
     * </p>
     *
     * @return cursor icon get the Draw Cursor.
     */
    public Object getDrawCursor() {
        return drawCursor;
    }

    /**
     * Represents the cursor for this object.
     * <p>
     * Gets or sets the cursor for this object.
     * </p>
     *
     * @param value image set the Draw Cursor.
     */
    public void setDrawCursor(Object value) {
        drawCursor = value;
    }

    /**
     * AutomationObject constructor.
     */
    public AnnAutomationObject() {}

    /**
     * Represents the label Template that represents this object.
     * <p>
     *   The label template for objects.
     * </p>
     *
     * @return the string LabelTemplate get the Label Template.
     */
    public String getLabelTemplate() {
        return labelTemplate;
    }

    /**
     * Represents the label Template that represents this object.
     * <p>
     *   The label template for objects.
     * </p>
     *
     * @param value the string LabelTemplate set the Label Template.
     */
    public void setLabelTemplate(String value) {
        labelTemplate = value;
    }
    
    /**
     * Represents the next number.
     * <p>
     * The next number to use when applying the label template.
     * </p>
     *
     * @return the number get Next Number.
     */
    public int getNextNumber() {
        return nextNumber;
    }
    
    
 }
