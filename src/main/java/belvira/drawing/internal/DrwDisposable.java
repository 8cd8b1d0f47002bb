package belvira.drawing.internal;

import tallalin.ltdrawing;

/**
 * Base of the wrappers around native drawing objects. _handle is the native object and _owner the
 * engine that made it. dispose asks the owner to destroy the object, then sets _handle to 0, so a
 * second call does nothing. DrwEngine owns itself and overrides dispose.
 */
public class DrwDisposable {
  protected long _handle;
  protected DrwEngine _owner;

  protected DrwDisposable(DrwEngine owner, long handle) {
    _owner = owner;
    _handle = handle;
  }

  /**
   * A null object gives 0, so callers can pass a pen or brush that was not given.
   */
  static long getHandle(DrwDisposable disposable) {
    return (disposable != null) ? disposable._handle : 0;
  }

  public synchronized void dispose() {
    if (_handle != 0) {
      ltdrawing.L_Drw_Engine_Destroy(getHandle(_owner), _handle);
      _handle = 0;
    }
  }
}
