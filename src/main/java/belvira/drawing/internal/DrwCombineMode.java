package belvira.drawing.internal;

import tallalin.CombineMode;

/**
 * Ties each combine mode to its native tallalin.CombineMode. No reverse lookup is needed: the
 * native side never returns a combine mode.
 */
public enum DrwCombineMode {
  REPLACE(CombineMode.CombineMode_Replace),
  INTERSECT(CombineMode.CombineMode_Intersect),
  UNION(CombineMode.CombineMode_Union),
  XOR(CombineMode.CombineMode_Xor),
  EXCLUDE(CombineMode.CombineMode_Exclude),
  COMPLEMENT(CombineMode.CombineMode_Complement);

  private CombineMode _value;

  DrwCombineMode(CombineMode value) {
    _value = value;
  }

  CombineMode value() {
    return _value;
  }
}
