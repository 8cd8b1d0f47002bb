package belvira.drawing.internal;

import java.util.HashMap;

import tallalin.EngineType;

/**
 * Ties each engine type to its native tallalin.EngineType. forValue performs the reverse lookup.
 */
public enum DrwEngineType {
  NATIVE(EngineType.EngineType_Native),
  OPEN_GL(EngineType.EngineType_OpenGL),
  D2D(EngineType.EngineType_D2D);

  private static HashMap<EngineType, DrwEngineType> mappings; // This has to be assigned in the followings method or Java will treat
                                                              // it as null since we have a value defined here.

  private static HashMap<EngineType, DrwEngineType> getMappings() 
  {
    // Enum constants are constructed before ordinary static fields are set. The constructors reach
    // the map through this method, which creates it on first use.
    if (mappings == null) {
        synchronized (DrwEngineType.class) {
            if (mappings == null) {
               mappings = new HashMap<EngineType, DrwEngineType>();
            }
        }
    }
    return mappings;
  }

  private EngineType _value;

  DrwEngineType(EngineType value) {
    _value = value;
    getMappings().put(value, this);
  }

  EngineType value() {
    return _value;
  }

  static DrwEngineType forValue(EngineType value) {
    // Returns null when no constant maps to the native value.
    return getMappings().get(value);
  }

  public int getValue() {
    return _value.swigValue();
  }

  public static DrwEngineType forValue(int value) {
    return forValue(EngineType.swigToEnum(value));
  }
}
