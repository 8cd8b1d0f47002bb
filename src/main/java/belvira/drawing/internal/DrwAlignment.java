package belvira.drawing.internal;

import java.util.HashMap;

import tallalin.Alignment;

/**
 * Ties each alignment to its native tallalin.Alignment. forValue performs the reverse lookup.
 */
public enum DrwAlignment {
  NEAR(Alignment.Alignment_Near),
  CENTER(Alignment.Alignment_Center),
  FAR(Alignment.Alignment_Far),
  BASELINE(Alignment.Alignment_Baseline);

  private static HashMap<Alignment, DrwAlignment> mappings; // This has to be assigned in the followings method or Java will treat
                                                              // it as null since we have a value defined here.

  private static HashMap<Alignment, DrwAlignment> getMappings() 
  {
    // Constants are built before other static fields are set. The map is created here, on first
    // use, from within the constructors.
    if (mappings == null) {
        synchronized (DrwAlignment.class) {
            if (mappings == null) {
               mappings = new HashMap<Alignment, DrwAlignment>();
            }
        }
    }
    return mappings;
  }

  private Alignment _value;

  DrwAlignment(Alignment value) {
    _value = value;
    getMappings().put(value, this);
  }

  Alignment value() {
    return _value;
  }

  static DrwAlignment forValue(Alignment value) {
    // Returns null when no constant maps to the native value.
    return getMappings().get(value);
  }
}
