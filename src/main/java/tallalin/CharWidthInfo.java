/*
 * Holds a handle to a character-width record reached through ltdrawingJNI and exposes its
 * pre-space, width and post-space as get/set pairs that pass the handle and this wrapper on every
 * call. CharWidth travels as a long, while both spacing values travel as int.
 */
package tallalin;

@SuppressWarnings("PMD")
public class CharWidthInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public CharWidthInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CharWidthInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before asking ltdrawingJNI to delete, then zeroes the handle, so a second
   * call does nothing; a non-owning wrapper only drops its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ltdrawingJNI.delete_CharWidthInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCharPreSpace(int value) {
    ltdrawingJNI.CharWidthInfo_CharPreSpace_set(swigCPtr, this, value);
  }

  public int getCharPreSpace() {
    return ltdrawingJNI.CharWidthInfo_CharPreSpace_get(swigCPtr, this);
  }

  public void setCharWidth(long value) {
    ltdrawingJNI.CharWidthInfo_CharWidth_set(swigCPtr, this, value);
  }

  public long getCharWidth() {
    return ltdrawingJNI.CharWidthInfo_CharWidth_get(swigCPtr, this);
  }

  public void setCharPostSpace(int value) {
    ltdrawingJNI.CharWidthInfo_CharPostSpace_set(swigCPtr, this, value);
  }

  public int getCharPostSpace() {
    return ltdrawingJNI.CharWidthInfo_CharPostSpace_get(swigCPtr, this);
  }

  public CharWidthInfo() {
    this(ltdrawingJNI.new_CharWidthInfo(), true);
  }
}
