package belvira.drawing.internal;

import java.util.HashMap;

import tallalin.FillMode;

/**
 * Ties each fill mode to its native tallalin.FillMode. forValue performs the reverse lookup.
 */
public enum DrwFillMode {
  ALTERNATE(FillMode.FillMode_Alternate),
  WINDING(FillMode.FillMode_Winding);

  private static HashMap<FillMode, DrwFillMode> mappings; // This has to be assigned in the followings method or Java will treat
                                                              // it as null since we have a value defined here.

  private static HashMap<FillMode, DrwFillMode> getMappings() 
  {
    // Constants are built before other static fields are set. The map is created here, on first
    // use, from within the constructors.
    if (mappings == null) {
        synchronized (DrwFillMode.class) {
            if (mappings == null) {
               mappings = new HashMap<FillMode, DrwFillMode>();
            }
        }
    }
    return mappings;
  }

  private FillMode _value;

  DrwFillMode(FillMode value) {
    _value = value;
    getMappings().put(value, this);
  }

  FillMode value() {
    return _value;
  }

  static DrwFillMode forValue(FillMode value) {
    // Returns null when no constant maps to the native value.
    return getMappings().get(value);
  }

  public int getValue() {
    return _value.swigValue();
  }

  public static DrwFillMode forValue(int value) {
    return forValue(FillMode.swigToEnum(value));
  }
}
