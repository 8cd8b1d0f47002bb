package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Represents an annotation object that encrypts or decrypts an area of the image.
 *  
 */
public class AnnEncryptObject extends AnnRectangleObject
{
    private AnnPicture primaryPicture;

    /**
     * Like the other property setters: a BEFORE event any listener may cancel, then the change and
     * an AFTER event reusing the same event object.
     */
    public void setDefaultPrimaryPicture(int value)
    {
        if (defaultPrimaryPicture != value)
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "DefaultPrimaryPicture", PropertyChangedStatus.BEFORE, defaultPrimaryPicture, value);
            onPropertyChanged(e);
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                defaultPrimaryPicture = value;
                onPropertyChanged(e);
            }
        }
    }

    public void setPrimaryPicture(AnnPicture value)
    {
        if (primaryPicture != value)
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "PrimaryPicture", PropertyChangedStatus.BEFORE, primaryPicture, value);
            onPropertyChanged(e);
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                primaryPicture = value;
                onPropertyChanged(e);
            }
        }
    }

    /**
     * Makes a new copy of this object.
     * 
     * Overrides AnnObject#clone
     */
    public AnnObject clone()
    {
        AnnEncryptObject obj = (AnnEncryptObject)super.clone();

        // Pictures are cloned when present; encryptor, key and encrypted state are copied as plain
        // values.
        obj.encryptor = encryptor;
        obj.key = key;
        obj.serializeKeyIfEncrypted = serializeKeyIfEncrypted;
        obj.primaryPicture = primaryPicture != null ? primaryPicture.clone() : null;
        obj.secondaryPicture = secondaryPicture != null ? secondaryPicture.clone() : null;

        obj.isEncrypted = isEncrypted;
        return obj;
    }

    public AnnEncryptObject()
    {
        // A new object starts as an unencrypted encryptor with key 0; the default picture indexes
        // are 5 and 6.
        setId(AnnObject.ENCRYPT_OBJECT_ID);
        key = 0;
        serializeKeyIfEncrypted = true;
        resetKeyIfApplied = false;
        encryptor = true;
        isEncrypted = false;
    }

    /**
     * Serializes this object and its children to XML format.
     * 
     * Overrides AnnObject#serialize
     * #param options The serialization options to use.
     * #param baseNode The parent node to serialize this object in.
     * #param xmlDocument The document that represents the tree node.
     */
    public void serialize(AnnSerializeOptions options, Node baseNode, Document xmlDocument)
    {
        super.serialize(options, baseNode, xmlDocument);

        // Element names written here must match the ones read in deserialize.
        AnnXmlHelper.writeBooleanElement(xmlDocument, "Encryptor", baseNode, encryptor);
        if (!isEncrypted || serializeKeyIfEncrypted)
            AnnXmlHelper.writeNumericElement(xmlDocument, "Key", baseNode, key);
        AnnXmlHelper.writePictureElement(xmlDocument, "PrimaryPicture", baseNode, primaryPicture);
        AnnXmlHelper.writePictureElement(xmlDocument, "SecondaryPicture", baseNode, secondaryPicture);
        AnnXmlHelper.writeBooleanElement(xmlDocument, "IsEncrypted", baseNode, isEncrypted);
    }

    public void setDefaultSecondaryPicture(int value)
    {
        if (defaultSecondaryPicture != value)
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "DefaultSecondaryPicture", PropertyChangedStatus.BEFORE, defaultSecondaryPicture, value);
            onPropertyChanged(e);
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                defaultSecondaryPicture = value;
                onPropertyChanged(e);
            }
        }
    }

    public void setEncryptor(boolean value)
    {
        if (encryptor != value)
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Encryptor", PropertyChangedStatus.BEFORE, encryptor, value);
            onPropertyChanged(e);
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                encryptor = value;
                onPropertyChanged(e);
            }
        }
    }

    /**
     * Applies the encrypt or decrypt operation to this object.
     * 
     * <remarks> The object performs an encrypt/decrypt operation. Then the encryptor property is toggled, so an encryptor object turns into a decryptor object and the other way round. The key is reset to 0 when the ResetKeyIfApplied property is set to true. </remarks>
     * #param provider The object that performs the encrypt/decrypt operation.
     * #param container The destination AnnContainer used to determine the DPI of the image.
     */
    public void apply(AnnDataProvider provider, AnnContainer container)
    {
        if (provider == null)
            ExceptionHelper.argumentNullException("provider");
        if (container == null)
            ExceptionHelper.argumentNullException("container");

        AnnContainerMapper mapper = container.getMapper();
        // The area is mapped with the source DPI alone, so the rectangle is in pixels at that DPI.
        AnnContainerMapper containerMapper = new AnnContainerMapper(mapper.getSourceDpiX(), mapper.getSourceDpiY(), mapper.getSourceDpiX(), mapper.getSourceDpiY());
        LeadRectD docRect = containerMapper.rectFromContainerCoordinates(getRect(), getFixedStateOperations());

        // Each value is rounded on its own to whole pixels; x 10.4 and width 20.5 give x 10 and
        // width 21.
        LeadRectD pixelRect = new LeadRectD((int)Math.round(docRect.getX()), (int)Math.round(docRect.getY()), (int)Math.round(docRect.getWidth()), (int)Math
                .round(docRect.getHeight()));

        // Uses the current key; any reset happens only after the operation.
        if (getEncryptor())
            provider.encrypt(container, pixelRect, getKey());
        else
            provider.decrypt(container, pixelRect, getKey());

        // Must read encryptor before the toggle below: applying an encryptor marks the object
        // encrypted, applying a decryptor clears the mark.
        isEncrypted = getEncryptor();
        // Set directly, so no property-changed events fire for the switch between encryptor and
        // decryptor.
        encryptor = !encryptor;

        // The reset goes through setKey, which fires no events.
        if (getResetKeyIfApplied())
            setKey(0);
    }

    /**
     * No events and no check; the key changes even while the object is encrypted.
     */
    public void setKey(int value)
    {
        key = value;
    }

    void setIsEncrypted(boolean value)
    {
        isEncrypted = value;
    }

    private AnnPicture secondaryPicture;
    private int defaultPrimaryPicture = 5;
    private int defaultSecondaryPicture = 6;

    public int getDefaultPrimaryPicture()
    {
        return defaultPrimaryPicture;
    }

    public boolean isEncrypted()
    {
        return isEncrypted;
    }

    public boolean getEncryptor()
    {
        return encryptor;
    }

    /**
     * Deserializes the object children from the XML format.
     * 
     * Overrides AnnObject#deserialize
     * #param options The deserialization options to use.
     * #param baseNode The parent node to deserialize this object from.
     * #param xmlDocument The document that represents the tree node.
     */
    public void deserialize(AnnDeserializeOptions options, Node baseNode, Document xmlDocument)
    {
        super.deserialize(options, baseNode, xmlDocument);

        // Current field values serve as defaults for missing elements; pictures have no default
        // and are always replaced by what is read.
        encryptor = AnnXmlHelper.readBooleanElement(xmlDocument, "Encryptor", baseNode, encryptor);
        key = (int)AnnXmlHelper.readNumericElement(xmlDocument, "Key", baseNode, key);
        primaryPicture = AnnXmlHelper.readPictureElement(xmlDocument, "PrimaryPicture", baseNode);
        secondaryPicture = AnnXmlHelper.readPictureElement(xmlDocument, "SecondaryPicture", baseNode);
        isEncrypted = AnnXmlHelper.readBooleanElement(xmlDocument, "IsEncrypted", baseNode, isEncrypted);
    }

    private boolean encryptor;
    private int key;
    private boolean serializeKeyIfEncrypted;
    private boolean resetKeyIfApplied;

    public void setSecondaryPicture(AnnPicture value)
    {
        if (secondaryPicture != value)
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "SecondaryPicture", PropertyChangedStatus.BEFORE, secondaryPicture, value);
            onPropertyChanged(e);
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                secondaryPicture = value;
                onPropertyChanged(e);
            }
        }
    }

    public boolean getSerializeKeyIfEncrypted()
    {
        return serializeKeyIfEncrypted;
    }

    public void setSerializeKeyIfEncrypted(boolean value)
    {
        serializeKeyIfEncrypted = value;
    }

    public boolean getHitTestInterior()
    {
        // Non-short-circuit |, so every getter runs. With the default indexes 5 and 6 this is true
        // unless both defaults are set to -1.
        return super.getHitTestInterior() | getPrimaryPicture() != null | getDefaultPrimaryPicture() > -1 | getSecondaryPicture() != null | getDefaultSecondaryPicture() > -1;

    }

    /**
     * Moves this object by the specified offsets, unless it is encrypted.
     * 
     * Overrides AnnObject#translate
     * #param dx This double value specifies the horizontal change.
     * #param dy This double value specifies the vertical change.
     */
    public void translate(double dx, double dy)
    {
        // Moving, rotating or scaling an encrypted object would shift getRect away from the pixels
        // apply used, so these calls are ignored until it is decrypted.
        if (!isEncrypted())
            super.translate(dx, dy);
    }

    private boolean isEncrypted;

    public AnnPicture getSecondaryPicture()
    {
        return secondaryPicture;
    }

    public AnnPicture getPrimaryPicture()
    {

        return primaryPicture;
    }

    /**
     * Rotate this object around the specified center.
     * 
     * Overrides AnnObject#rotate
     * #param angle This value specifies the angle of rotation in degrees.
     * #param center The center of rotation in document coordinates for the rotations.
     */
    public void rotate(double angle, LeadPointD center)
    {
        if (!isEncrypted()) // If encypted, then don't do anything
            super.rotate(angle, center);
    }

    /**
     * Determines whether the object can be encrypted.
     * 
     * <remarks> An encrypt object can be only encrypted if it is an unlocked encryptor that is not encrypted yet. </remarks>
     * 
     * @return True, if the object can be encrypted; otherwise, false.
     */
    public boolean canEncrypt()
    {
        // Requires an unlocked encryptor that has not been applied yet.
        return !isEncrypted() && getEncryptor() && !isLocked();
    }

    public boolean canDecrypt()
    {
        // Checks only the role and the lock; isEncrypted is not required.
        return !getEncryptor() && !isLocked();
    }

    /**
     * Returns whether this object can be rotated.
     * 
     * Overrides AnnObject#canRotate
     * @return Always false.
     */
    public boolean canRotate()
    {
        // Rotation is never offered; rotate also ignores calls while encrypted.
        return false;
    }

    /**
     * Scales this object, unless it is encrypted.
     * 
     * Overrides AnnObject#scaleVector
     * #param scaleX A double that represents the horizontal scaling factor.
     * #param scaleY A double that represents the vertical scaling factor.
     * #param origin The point used to calculate the scaling.
     * #param stickyHorzAxis The anchor point or sticky axis to use when scaling horizontally.
     * #param stickyVertAxis The anchor point or sticky axis to use when scaling vertically.
     */
    public void scaleVector(double scaleX, double scaleY, LeadPointD origin, LeadPointD stickyHorzAxis, LeadPointD stickyVertAxis)
    {
        // If it is encrypted, we should not do anything
        if (!isEncrypted)
            super.scaleVector(scaleX, scaleY, origin, stickyHorzAxis, stickyVertAxis);
    }

    protected AnnObject create()
    {
        return new AnnEncryptObject();
    }

    public int getDefaultSecondaryPicture()
    {
        return defaultSecondaryPicture;
    }

    public int getKey()
    {
        return key;
    }

    /**
     * Returns a value indicating whether this object supports a fill.
     * 
     * Overrides AnnObject#getSupportsFill
     */
    public boolean getSupportsFill()
    {
        // Encrypt objects offer no fill, stroke or border style.
        return false;
    }

    /**
     * Returns a value indicating whether this object supports a stroke color.
     * 
     * Overrides AnnObject#getSupportsStroke
     */
    public boolean getSupportsStroke()
    {
        return false;
    }

    public void setResetKeyIfApplied(boolean value)
    {
        resetKeyIfApplied = value;
    }

    public boolean getResetKeyIfApplied()
    {
        return resetKeyIfApplied;
    }

    /**
     * Returns a value indicating whether this object supports a border style.
     * 
     * Overrides AnnObject#getSupportsBorderStyle
     */
    public boolean getSupportsBorderStyle()
    {
        return false;
    }

    public String getFriendlyName()
    {
        return "Encrypt";
    }

}
