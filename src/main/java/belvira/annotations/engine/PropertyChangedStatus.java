/*
 * Marks whether a property change notice comes after (0) or before (1) the change. forValue maps a
 * code back to its constant.
 */
package belvira.annotations.engine;

public enum PropertyChangedStatus {
  AFTER(0),
  BEFORE(1);

  private int intValue;
  private static java.util.HashMap<Integer, PropertyChangedStatus> mappings;
  private static java.util.HashMap<Integer, PropertyChangedStatus> getMappings()
  {
    if (mappings == null) {
      synchronized (PropertyChangedStatus.class)
      {
        if (mappings == null) {
          mappings = new java.util.HashMap<Integer, PropertyChangedStatus>();
        }
      }
    }
    return mappings;
  }

  /**
   * Each constant registers itself here while it is constructed, before static initializers run,
   * so getMappings creates the map on the first call.
   */
  private PropertyChangedStatus(int value)
  {
    intValue = value;
    PropertyChangedStatus.getMappings().put(value, this);
  }

  /**
   * Any code other than 0 or 1 returns null.
   */
  public static PropertyChangedStatus forValue(int value)
  {
    return getMappings().get(value);
  }

  public int getValue()
  {
    return intValue;
  }
}
