package belvira.drawing.internal;

import java.util.HashMap;

import tallalin.DashStyle;

/**
 * Ties each dash style to its native tallalin.DashStyle. forValue performs the reverse lookup.
 */
public enum DrwDashStyle {
  SOLID(DashStyle.DashStyle_Solid),
  DASH(DashStyle.DashStyle_Dash),
  DOT(DashStyle.DashStyle_Dot),
  DASH_DOT(DashStyle.DashStyle_DashDot),
  DASH_DOT_DOT(DashStyle.DashStyle_DashDotDot),
  CUSTOM(DashStyle.DashStyle_Custom);

  private static HashMap<DashStyle, DrwDashStyle> mappings; // This has to be assigned in the followings method or Java will treat
                                                              // it as null since we have a value defined here.

  private static HashMap<DashStyle, DrwDashStyle> getMappings() 
  {
    // Constants are built before other static fields are set. The map is created here, on first
    // use, from within the constructors.
    if (mappings == null) {
        synchronized (DrwDashStyle.class) {
            if (mappings == null) {
               mappings = new HashMap<DashStyle, DrwDashStyle>();
            }
        }
    }
    return mappings;
  }

  private DashStyle _value;

  DrwDashStyle(DashStyle value) {
    _value = value;
    getMappings().put(value, this);
  }

  DashStyle value() {
    return _value;
  }

  static DrwDashStyle forValue(DashStyle value) {
    // Returns null when no constant maps to the native value.
    return getMappings().get(value);
  }
}
