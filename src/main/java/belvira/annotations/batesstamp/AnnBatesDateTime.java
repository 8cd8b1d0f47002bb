package belvira.annotations.batesstamp;

import java.util.ArrayList;
import java.util.Date;

import belvira.annotations.engine.AnnPropertyChangedEvent;
import belvira.annotations.engine.AnnPropertyChangedListener;
import belvira.annotations.engine.PropertyChangedStatus;

/// <summary>
/// Represents a date/time element of a Bates stamp.
/// </summary>
/// <seealso cref="IAnnBatesElement"/>
public class AnnBatesDateTime implements IAnnBatesElement {
   /// <summary>
   /// Gets the current date/time of the item.
   /// </summary>
   /// <value>
   /// A value of type {@link Date} specifying the current date/time.
   /// </value>
   public Date getCurrentDateTime()
   {
      return currentDateTime;
   }
   /// <summary>
   /// Sets the current date/time of the item.
   /// </summary>
   /// <value>
   /// A value of type {@link Date} specifying the new date/time.
   /// </value>
   public void setCurrentDateTime(Date value) {
      // This is a reference comparison. A different Date instance holding the same instant still
      // replaces the value and raises the event.
      if (value != currentDateTime) {
         AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "CurrentDateTime", PropertyChangedStatus.AFTER, currentDateTime, value);
         currentDateTime = value;
         onPropertyChanged(e);
      }
   }
   /// <summary>
   /// Gets the date format for the associated {@link AnnBatesDateTime AnnBates Date Time} object.
   /// </summary>
   /// <value>
   /// A string representing the format for the date time element.
   /// </value>
   public String getFormat()
   {
      return format;
   }
   /// <summary>
   /// Sets the date format for the associated {@link AnnBatesDateTime AnnBates Date Time} object.
   /// </summary>
   /// <value>
   /// The format for this date/time element.
   /// </value>
   public void setFormat(String value) {
      // The format field must never be null, because it is dereferenced here. For this reason the
      // constructor starts it as "" rather than null.
      if (!this.format.equals(value)) {
         AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Format", PropertyChangedStatus.AFTER, format, value);
         format = value;
         onPropertyChanged(e);
      }
   }
   /**
    * Gets the date time element kind.
    * @return The AnnDateTimeKind.
    */
    public AnnDateTimeKind getKind()
    {
       return kind;
    }
    /**
     * Sets the date time element kind.
     * @param value The AnnDateTimeKind.
     */
    public void setKind(AnnDateTimeKind value) {
       if (value != kind) {
          AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Kind", PropertyChangedStatus.AFTER, kind, value);
          kind = value;
          onPropertyChanged(e);
       }
    }

    private ArrayList<AnnPropertyChangedListener> listeners = new ArrayList<>();
    /**
     * Adding a listener that is already registered has no effect, so each listener is notified
     * once per change.
     */
    public void addPropertyChangedListener(AnnPropertyChangedListener listener) {
      if (!listeners.contains(listener)) {
         listeners.add(listener);
      }
    }

    public void removePropertyChangedListener(AnnPropertyChangedListener listener) {
      if (listeners.contains(listener)) {
         listeners.remove(listener);
      }
    }

    /// <summary>
    /// creates a clone of this object.
    /// </summary>
    /// <returns>
    /// The object created as a clone of the current object.
    /// </returns>
    public IAnnBatesElement clone() {
       // The setters run on a fresh instance that has no listeners, so no events reach anyone.
       // Listeners and the friendly name are not copied.
       AnnBatesDateTime rt = new AnnBatesDateTime();
       rt.setCurrentDateTime(currentDateTime);
       rt.setFormat(format);
       rt.setKind(kind);
       return rt;
    }

    /// <summary>
    /// Raises the {@link AnnPropertyChangedEvent}.
    /// </summary>
    /// <param name="e">
    /// The {@link AnnPropertyChangedEvent} containing the event data.
    /// </param>
    public void onPropertyChanged(AnnPropertyChangedEvent e) {
        // Listeners are called in the order they were added. The list is iterated directly, so a
        // listener must not add or remove listeners while it is being notified.
        for (AnnPropertyChangedListener listener : listeners) {
           listener.propertyChanged(e);
        }
    }

   private String friendlyName = "BatesDateTime";
   /// <summary>
   /// Gets the friendly name
   /// </summary>
   /// <value>
   /// The friendly name.
   /// </value>
   public String getFriendlyName()
   {
      return friendlyName;
   }

   /// <summary>
   /// Sets the friendly name
   /// </summary>
   /// <param name="value">
   /// The friendly name.
   /// </param>
   public void setFriendlyName(String value) {
      friendlyName = value;
   }

   private Date currentDateTime;
   private String format;
   private AnnDateTimeKind kind;
   /**
    * BatesDateTime Constructor which initiates the fields to their default values.
    */
   public AnnBatesDateTime() {
      format = "";
      kind = AnnDateTimeKind.LOCAL;
      currentDateTime = null;
      friendlyName = "BatesDateTime";
   }

   /// <summary>
   /// Gets the string representation of the current date time with the associated {@link AnnBatesDateTime#getFormat current format} and {@link AnnDateTimeKind date time kind}.
   /// </summary>
   /// <returns>
   /// The string representation of this object.
   /// </returns>
    public String asString() {
        // The format is applied when this is called, so format and kind changes affect the next
        // call with no cached text.
        return DateTimeHelper.asString(currentDateTime, kind, format);
    }

    /// <summary>
    /// Converts this instance to a string.
    /// </summary>
    /// <returns>
   /// A string that represents this instance.
    /// </returns>
    public String toString() {
       return friendlyName;
    }
}
/* vim:set et sw=3 ts=3: */
