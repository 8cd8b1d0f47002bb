package belvira.annotations.automation;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumerates the types of changes that <b>AnnAutomation</b> can send notifications about.
 * <p>
 * The types of notifications that can be sent to the ObjectModified and BeforeObjectChanged events.
 * </p>
 */
public enum AnnObjectChangedType {
    /**
    * No notification type set.
    */
    NONE(0),
    /**
     * Fires an event when an object is about to be brought to the front.
     */
    BRING_TO_FRONT(1),
    /**
     * Fires an event when an object is about to be send to the back.
     */
    SEND_TO_BACK(2),
    /**
     * Fires an event when an object is about to be deleted.
     */
    DELETED(3),
    /**
     * Fires an event when an object is about to be locked.
     */
    LOCK(4),
    /**
     * Fires an event when an object is about to be unlocked.
     */
    UNLOCK(5),
    /**
     * Fires an event when an object is about to be pasted.
     */
    PASTE(6),
    /**
     * Fires an event when an object is about to be flipped.
     */
    FLIP(7),
    /**
     * Fires an event to realize redactions on the current object.
     */
    REALIZE_REDACTION(8),
    /**
     * Fires an event to restore redactions on the current object.
     */
    RESTORE_REDACTION(9),
    /**
     * Fires an event to apply an encryptor on the current object.
     */
    APPLY_ENCRYPTOR(10),
    /**
     * Fires an event to apply a decryptor on the current object.
     */
    APPLY_DECRYPTOR(11),
    /**
     * Fires an event when a name is changing from the current object.
     */
    NAME(12),
    /**
     * Fires an event when a hyperlink is changing from the current object.
     */
    HYPERLINK(13),
    /**
     * Fires an event when text on the current object is changing.
     */
    TEXT(14),
    /**
     * Fires an event when a picture associated with the current object is changing.
     */
    PICTURE(15),
    /**
     * Fires an event when a collection of pictures associated with the current object is changing.
     */
    PICTURES(16),
    /**
     * Fires an event when the ruler on the current object is changing.
     */
    RULER(17),
    /**
     * Fires an event when the stroke on the current object is changing.
     */
    STROKE(18),
    /**
     * Fires an event when the interior fill of the current object is changing.
     */
    FILL(19),
    /**
     * Fires an event when the font is changing for the current object.
     */
     FONT(20),
    /**
     * Fires an event when the Encryptor property on the current object is changing.
     */
    ENCRYPT(21),
    /**
     * Fires an event when a polygon on the current object is changing.
     */
    POLYGON(22),
    /**
     * Fires an event when a curve on the current object is changing.
     */
    CURVE(23),
    /**
     * Fires an event when a protractor on the current object is changing.
     */
    PROTRACTOR(24),
    /**
     * Fires an event when a rubber stamp on the current object is changing.
     */
    RUBBER_STAMP(25),
    /**
     * Fires an event when a point on the current object is changing.
     */
    POINT(26),
    /**
     * Fires an event when the audio on the current object is changing.
     */
    AUDIO(27),
    /**
     * Fires an event when the grippers use of the current object are changing.
     */
    THUMBS(28),
    /**
     * Fires an event when a hilite is changing from the current object.
     */
    HILITE(29),
    /**
     * Fires an event when an object has been drawn with a designer.
     */
    DESIGNER_DRAW(30),
    /**
     * Fires an event when an object has been edited with a designer.
     */
    DESIGNER_EDIT(31),
    /**
     * Fires an event when the rotate points are being reset through an edit.
     */
    RESET_ROTATE_POINTS(32),
    /**
     * Fires an event when the fixed state of an object is changing.
     */
    FIXED(33),
    /**
     * Indicates that an object has been added to container.
     */
    ADDED(34),
    /**
     * Indicates a general modification.
     */
    MODIFIED(35),
    /**
     * Metadata enum
     */
    METADATA(36);

    /**
     * The values run 0 to 36 without gaps. forValue depends on each value being unique, so a new
     * constant needs an unused number.
     */
    private int value;

    /**
     * This map must not get an initializer. The enum constructors fill it before any static
     * initializer would run, and an initializer would wipe it.
     */
    private static Map<Integer, AnnObjectChangedType> valueMap;

    private static Map<Integer, AnnObjectChangedType> getValueMap() {
        if (valueMap == null) {
            synchronized (AnnObjectChangedType.class) {
                if (valueMap == null) {
                    valueMap = new HashMap<Integer, AnnObjectChangedType>();
                }
            }
        }
        return valueMap;
    }

    AnnObjectChangedType(int value) {
        this.value = value;
        // A repeated value would replace the earlier constant in the map, and forValue would then
        // return the later one.
        getValueMap().put(value, this);
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for a value that no constant uses, for example -1 or 37.
     */
    public static AnnObjectChangedType forValue(int value) {
        return getValueMap().get(value);
    }
}
