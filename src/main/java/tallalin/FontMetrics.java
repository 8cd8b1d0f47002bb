/*
 * Holds a handle to a font-metrics record reached through ltdrawingJNI and exposes nine int
 * measurements, from height and ascent to line gap, as get/set pairs. Each call passes the handle
 * and this wrapper to ltdrawingJNI, which stores or returns the value. The no-argument constructor
 * creates and owns a new record, while the two-argument constructor adopts a handle with whatever
 * ownership the caller states.
 */
package tallalin;

@SuppressWarnings("PMD")
public class FontMetrics {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Adopts an existing handle as given; when cMemoryOwn is false, delete and finalize never
   * release the record, so releasing it is left outside this wrapper.
   */
  public FontMetrics(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(FontMetrics obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that concurrent delete calls release an owned record at most once: ownership
   * is cleared before the ltdrawingJNI call and the handle is zeroed after it, which makes repeat
   * calls no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ltdrawingJNI.delete_FontMetrics(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setHeight(int value) {
    ltdrawingJNI.FontMetrics_Height_set(swigCPtr, this, value);
  }

  public int getHeight() {
    return ltdrawingJNI.FontMetrics_Height_get(swigCPtr, this);
  }

  public void setAscent(int value) {
    ltdrawingJNI.FontMetrics_Ascent_set(swigCPtr, this, value);
  }

  public int getAscent() {
    return ltdrawingJNI.FontMetrics_Ascent_get(swigCPtr, this);
  }

  public void setDescent(int value) {
    ltdrawingJNI.FontMetrics_Descent_set(swigCPtr, this, value);
  }

  public int getDescent() {
    return ltdrawingJNI.FontMetrics_Descent_get(swigCPtr, this);
  }

  public void setInternalLeading(int value) {
    ltdrawingJNI.FontMetrics_InternalLeading_set(swigCPtr, this, value);
  }

  public int getInternalLeading() {
    return ltdrawingJNI.FontMetrics_InternalLeading_get(swigCPtr, this);
  }

  public void setExternalLeading(int value) {
    ltdrawingJNI.FontMetrics_ExternalLeading_set(swigCPtr, this, value);
  }

  public int getExternalLeading() {
    return ltdrawingJNI.FontMetrics_ExternalLeading_get(swigCPtr, this);
  }

  public void setOutlineAscent(int value) {
    ltdrawingJNI.FontMetrics_OutlineAscent_set(swigCPtr, this, value);
  }

  public int getOutlineAscent() {
    return ltdrawingJNI.FontMetrics_OutlineAscent_get(swigCPtr, this);
  }

  public void setOutlineDescent(int value) {
    ltdrawingJNI.FontMetrics_OutlineDescent_set(swigCPtr, this, value);
  }

  public int getOutlineDescent() {
    return ltdrawingJNI.FontMetrics_OutlineDescent_get(swigCPtr, this);
  }

  public void setAverageCharacterWidth(int value) {
    ltdrawingJNI.FontMetrics_AverageCharacterWidth_set(swigCPtr, this, value);
  }

  public int getAverageCharacterWidth() {
    return ltdrawingJNI.FontMetrics_AverageCharacterWidth_get(swigCPtr, this);
  }

  public void setLineGap(int value) {
    ltdrawingJNI.FontMetrics_LineGap_set(swigCPtr, this, value);
  }

  public int getLineGap() {
    return ltdrawingJNI.FontMetrics_LineGap_get(swigCPtr, this);
  }

  public FontMetrics() {
    this(ltdrawingJNI.new_FontMetrics(), true);
  }
}
