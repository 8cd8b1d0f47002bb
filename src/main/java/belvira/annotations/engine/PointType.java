/*
 * Enumerates path point kinds with integer codes. forValue maps a code back to its constant
 * through a lazily built map.
 */
package belvira.annotations.engine;

enum PointType
{
   NONE(0),
   CLOSE_FIGURE(1),
   LINE_TO(2),
   BEZIER_TO(4),
   MOVE_TO(6);

   private int intValue;
  private static java.util.HashMap<Integer, PointType> mappings;
  private static java.util.HashMap<Integer, PointType> getMappings()      {
     if (mappings == null)       {
        synchronized (PointType.class)        {
           if (mappings == null)          {
              mappings = new java.util.HashMap<Integer, PointType>();
           }
        }
     }
     return mappings;
  }

  /**
   * Returns null for unknown codes, e.g. 3, or 7 (MOVE_TO | CLOSE_FIGURE).
   */
  public static PointType forValue(int value)      {
     return getMappings().get(value);
  }
   private PointType(int value)
   {
      intValue = value;
      // Enum constants are built before static initializers run, so the map is created lazily on
      // the first put.
      PointType.getMappings().put(value, this);
   }

   public int getValue()
   {
      return intValue;
   }
}
