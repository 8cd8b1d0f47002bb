package belvira.drawing.internal;

import java.util.HashMap;

import tallalin.AntiAliasMode;

/**
 * Ties each anti-alias mode to its native tallalin.AntiAliasMode. forValue performs the reverse lookup.
 */
public enum DrwAntiAliasMode {
  DEFAULT(AntiAliasMode.AntiAliasMode_Default),
  DISABLED(AntiAliasMode.AntiAliasMode_Disabled),
  ENABLED(AntiAliasMode.AntiAliasMode_Enabled);

  private static HashMap<AntiAliasMode, DrwAntiAliasMode> mappings; // This has to be assigned in the followings method or Java will treat
                                                              // it as null since we have a value defined here.

  private static HashMap<AntiAliasMode, DrwAntiAliasMode> getMappings() 
  {
    // Constants are built before other static fields are set. The map is created here, on first
    // use, from within the constructors.
    if (mappings == null) {
        synchronized (DrwAntiAliasMode.class) {
            if (mappings == null) {
               mappings = new HashMap<AntiAliasMode, DrwAntiAliasMode>();
            }
        }
    }
    return mappings;
  }

  private AntiAliasMode _value;

  DrwAntiAliasMode(AntiAliasMode value) {
    _value = value;
    getMappings().put(value, this);
  }

  AntiAliasMode value() {
    return _value;
  }

  static DrwAntiAliasMode forValue(AntiAliasMode value) {
    // Returns null when no constant maps to the native value.
    return getMappings().get(value);
  }
}
