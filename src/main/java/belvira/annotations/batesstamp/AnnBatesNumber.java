package belvira.annotations.batesstamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import belvira.annotations.engine.AnnPropertyChangedEvent;
import belvira.annotations.engine.AnnPropertyChangedListener;
import belvira.annotations.engine.PropertyChangedStatus;

/// <summary>
/// class representing a number element of a Bates stamp.
/// </summary>
/// <seealso cref="IAnnBatesElement"/>
public class AnnBatesNumber implements IAnnBatesElement {
   /// <summary>
   /// Gets a value specifying the number of digits in the number element.
   /// </summary>
   /// <value>
   /// A value specifying the total number of digits in the number element, including any automatically generated leading zeros.
   /// The default value is 6.
   /// </value>
   /// <remarks>
   /// Leading zeros are added only if {@link AnnBatesNumber#useAllDigits UseAllDigits} property is set to true.
   /// </remarks>
   public int getNumberOfDigits()
   {
      return numberOfDigits;
   }
   /// <summary>
   /// Sets a value specifying the number of digits in the number element.
   /// </summary>
   /// <value>
   /// A value specifying the total number of digits in the number element, including any automatically generated leading zeros.
   /// The default value is 6.
   /// </value>
   /// <remarks>
   /// Leading zeros are added only if {@link AnnBatesNumber#useAllDigits UseAllDigits} property is set to true.
   /// </remarks>
   public void setNumberOfDigits(int value) {
      // This does not set dirty. That is not needed, because padNumber runs on every asString call
      // and applies the new width to the cached number.
      if (value != numberOfDigits) {
         AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "NumberOfDigits", PropertyChangedStatus.AFTER, numberOfDigits, value);
         numberOfDigits = value;
         onPropertyChanged(e);
      }
   }
   /// <summary>
   /// Gets a value specifying the start number of the number element.
   /// </summary>
   /// <value>
   /// An integer value specifying the start number of the number element. The default value is 1.
   /// </value>
   /// <remarks>
   /// This property applies only if  {@link AnnBatesNumber#getAutoIncrement AutoIncrement} property is set to true.
   /// </remarks>
   /// <example>
   /// Set the StartNumber to 1 and  {@link AnnBatesNumber#getAutoIncrement AutoIncrement} to true.
   /// </example>
   public int getStartNumber()
   {
      return startNumber;
   }
   /// <summary>
   /// Sets a value specifying the start number of the number element.
   /// </summary>
   /// <remarks>
   /// This property applies only if  {@link AnnBatesNumber#getAutoIncrement AutoIncrement} property is set to true.
   /// </remarks>
   /// <example>
   /// Set the StartNumber to 1 and <see cref="AnnBatesNumber.AutoIncrement"/> to true.
   /// </example>
   public void setStartNumber(int value) {
      if (value != startNumber) {
         AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "StartNumber", PropertyChangedStatus.AFTER, startNumber, value);
         startNumber = value;
         // Numbers cached for every container are discarded before listeners refresh, so each
         // container regenerates its number from the new start number.
         numbersByContainer.clear();
         onPropertyChanged(e);
         // dirty is consumed by the next updateNumber for whichever ContainerIndex is current at
         // that time.
         dirty = true;
      }
   }

   /// <summary>
   /// Gets a value specifying the prefix text value for the number element.
   /// </summary>
   /// <value>A string value specifying the prefix text value for the number element.</value>
   /// <example>For a stamp "Doc-000001", the <see cref="AnnBatesNumber.PrefixText"/> is "Doc-".</example>
   public String getPrefixText()
   {
      return prefixText;
   }
   /// <summary>
   /// Sets a value specifying the prefix text value for the number element.
   /// </summary>
   /// <value>A string value specifying the prefix text value for the number element.</value>
   /// <example>For a stamp "Doc-000001", the <see cref="AnnBatesNumber.PrefixText"/> is "Doc-".</example>
   public void setPrefixText(String value) {
      if (!this.prefixText.equals(value)) {
         AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "PrefixText", PropertyChangedStatus.AFTER, prefixText, value);
         prefixText = value;
         onPropertyChanged(e);
      }
   }

   /// <summary>
   /// Gets a value specifying the suffix text for the number element.
   /// </summary>
   /// <value>A string value specifying the suffix text for the number element.</value>
   /// <example>For a stamp "000001-Doc", the <see cref="AnnBatesNumber.SuffixText"/> is "-Doc".</example>
   public String getSuffixText()
   {
      return suffixText;
   }
   /// <summary>
   /// Sets a value specifying the suffix text for the number element.
   /// </summary>
   /// <value>A string value specifying the suffix text for the number element.</value>
   /// <example>For a stamp "000001-Doc", the <see cref="AnnBatesNumber.SuffixText"/> is "-Doc".</example>
   public void setSuffixText(String value) {
      if (!this.suffixText.equals(value)) {
         AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "SuffixText", PropertyChangedStatus.AFTER, suffixText, value);
         suffixText = value;
         onPropertyChanged(e);
      }
   }
   /// <summary>
   /// Gets a value indicating whether fixed number of digits is to be displayed.
   /// </summary>
   /// <value>
   ///     <c>true</c> if fixed number of digits is to be displayed; otherwise, <c>false</c>.
   /// </value>
   /// <example>For a stamp "000001", UseAllDigits is set to true.</example>
    public boolean getUseAllDigits()
    {
       return useAllDigits;
    }
    /// <summary>
    /// Sets a value indicating whether fixed number of digits is to be displayed.
    /// </summary>
   /// <param name="value">
   ///     <c>true</c> if fixed number of digits is to be displayed; otherwise, <c>false</c>.
   /// </param>
   /// <example>For a stamp "000001",UseAllDigits is set to true.</example>
    public void setUseAllDigits(boolean value) {
      if (value != useAllDigits) {
         AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "UseAllDigits", PropertyChangedStatus.AFTER, useAllDigits, value);
         useAllDigits = value;
         onPropertyChanged(e);
      }
    }
    /// <summary>
    /// Gets a value indicating whether the stamp is to be auto incremented.
    /// </summary>
    /// <value>
    ///     <c>true</c> if a stamp is to be auto incremented; otherwise, <c>false</c>.
    /// </value>
   public boolean getAutoIncrement()
   {
      return autoIncrement;
   }
   /// <summary>
   /// Sets a value indicating whether the stamp is to be auto incremented.
   /// </summary>
    /// <value>
    ///     <c>true</c> if a stamp is to be auto incremented; otherwise, <c>false</c>.
    /// </value>
   public void setAutoIncrement(boolean value) {
      if (value != autoIncrement) {
         AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "AutoIncrement", PropertyChangedStatus.AFTER, autoIncrement, value);
         autoIncrement = value;
         onPropertyChanged(e);
         // Switching between incrementing and random numbers must regenerate the number, so the
         // cached value is marked stale.
         dirty = true;
      }
   }

   /// <summary>
   /// Listeners notified when a property value changes.
   /// </summary>
    private ArrayList<AnnPropertyChangedListener> listeners = new ArrayList<>();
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
       // The numbersByContainer cache is not copied, so the clone generates its own numbers. In
       // random mode the clone's number therefore differs. Listeners and the friendly name are not
       // copied either.
       AnnBatesNumber rt = new AnnBatesNumber();
       rt.setAutoIncrement(autoIncrement);
       rt.ContainerIndex = ContainerIndex;
       rt.setNumberOfDigits(numberOfDigits);
       rt.setPrefixText(prefixText);
       rt.setStartNumber(startNumber);
       rt.setSuffixText(suffixText);
       rt.setUseAllDigits(useAllDigits);
       return rt;
    }

    /// <summary>
    /// Raises the <see cref="E:PropertyChanged"/> event.
   /// </summary>
    /// <param name="e">
    /// The <see cref="AnnPropertyChangedEvent"/> that contains the event data.
    /// </param>
    public void onPropertyChanged(AnnPropertyChangedEvent e) {
        for (AnnPropertyChangedListener listener : listeners) {
           listener.propertyChanged(e);
        }
    }

    // Keep a list of all the generated numbers for each container in order to generate the same number
    private HashMap<Integer, Integer> numbersByContainer;

    /// <summary>
    /// Pads or truncates the <see cref="AnnBatesNumber.NumberText"/>.
    /// </summary>
    private void padNumber() {
       // Left-pads with zeros only when useAllDigits is set. Text that is too long is always cut
       // to its leftmost numberOfDigits characters. For example, with 6 digits "42" becomes
       // "000042" and "1234567" becomes "123456".
       String result = numberText;

       if (result.length() < numberOfDigits) {
          if (useAllDigits) {
              String resultBuilder = "";
              int count = numberOfDigits - result.length();
              for (int i = 0; i < count; i++) {
                  resultBuilder = resultBuilder + "0";
              }
              resultBuilder = "" + resultBuilder + result;
              result = resultBuilder.toString();
          }
       } else if (result.length() > numberOfDigits) {
          int count = result.length() - numberOfDigits;

          for (int i = 0; i < count; i++) {
             String resultBuilder = "";
             resultBuilder = "" + resultBuilder + result.substring(0, result.length() - 1);
             // substring(result.length()) is always "", so each pass drops exactly one trailing
             // character.
             resultBuilder = "" + resultBuilder + result.substring(result.length());
             result = resultBuilder.toString();
          }
       }
       result = "" + result;
       numberText = result.toString();
    }

    /**
     * Index of the container being stamped. When autoIncrement is set, the number is startNumber +
     * ContainerIndex; for example, start 1 and index 4 give 5, shown as "000005".
     */
    int ContainerIndex;

    private int numberOfDigits;
    private int startNumber;
    private boolean autoIncrement;
    private String prefixText;
    private String suffixText;
    private boolean useAllDigits;
    /**
     * BatesNumber Constructor which initiates the fields to their default values.
     */
    public AnnBatesNumber() {
       numbersByContainer = new HashMap<>();
       ContainerIndex = 0;
       numberOfDigits = 6;
       startNumber = 1;
       autoIncrement = true;
       prefixText = "";
       suffixText = "";
       useAllDigits = true;
       // Starting dirty makes the first asString generate and cache a number.
       dirty = true;
       friendlyName = "BatesNumber";
       // Overwrites the field initializer's value. That initializer ran while startNumber was
       // still 0 and produced "0".
       numberText = (new Integer(startNumber)).toString();
       rnd = new Random();
    }

    /// <summary>
    /// Gets the string representation of this object.
    /// </summary>
   /// <returns>
   /// The string representation of this object.
   /// </returns>
    public String asString() {
       // Every call refreshes numberText and pads it again, so the output reflects the current
       // ContainerIndex and numberOfDigits.
       updateNumber();
       return prefixText + numberText + suffixText;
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

   private String friendlyName;
   /// <summary>
   /// Gets the friendly name
   /// </summary>
   /// <value>
   /// The BatesNumber friendlyName.
   /// </value>
   public String getFriendlyName()
   {
      return friendlyName;
   }

   /// <summary>
   /// Sets the friendly name
   /// </summary>
   /// <param name="value">
   /// sets the new friendly name.
   /// </param>
   public void setFriendlyName(String value) {
      friendlyName = value;
   }

   private Random rnd;
   private int nextRandom() {
      // nextInt covers the whole int range, including negatives. A minus sign counts toward
      // numberOfDigits; for example, with 6 digits "-1234567890" becomes "-12345".
      return rnd.nextInt();
   }

    /// <summary>
    /// Updates the number.
    /// </summary>
    private void updateNumber() {
       // The first time a container index is seen, a number must be generated for it.
       if (!numbersByContainer.containsKey(ContainerIndex)) {
          dirty = true;
      }

      if (dirty) {
          // Generate the number, incremented per container or random
         int number = 0;
          if (autoIncrement) {
              number = startNumber + ContainerIndex;
          } else {
              number = nextRandom();
          }

          numberText = (new Integer(number)).toString();
          numbersByContainer.put(ContainerIndex, number);
      } else {
          // Reuses the cached value, so a random number stays stable for its container until a
          // property change sets dirty.
          numberText = numbersByContainer.get(ContainerIndex).toString();
      }

      dirty = false;

      // Pad it as necessary
      padNumber();
    }

    private String numberText = (new Integer(startNumber)).toString();
    private boolean dirty;

}
/* vim:set et sw=3 ts=3: */
