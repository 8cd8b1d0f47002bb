/*
 * Wraps a handle to a color record reached through ltdrawingJNI and reads and writes its A, R, G
 * and B components, each as a short, through get/set pairs.
 */
package tallalin;

@SuppressWarnings("PMD")
public class Color {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Color(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper instead of throwing, so a missing color becomes an empty handle.
   */
  public static long getCPtr(Color obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ltdrawingJNI.delete_Color(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setA(short value) {
    ltdrawingJNI.Color_A_set(swigCPtr, this, value);
  }

  public short getA() {
    return ltdrawingJNI.Color_A_get(swigCPtr, this);
  }

  public void setR(short value) {
    ltdrawingJNI.Color_R_set(swigCPtr, this, value);
  }

  public short getR() {
    return ltdrawingJNI.Color_R_get(swigCPtr, this);
  }

  public void setG(short value) {
    ltdrawingJNI.Color_G_set(swigCPtr, this, value);
  }

  public short getG() {
    return ltdrawingJNI.Color_G_get(swigCPtr, this);
  }

  public void setB(short value) {
    ltdrawingJNI.Color_B_set(swigCPtr, this, value);
  }

  public short getB() {
    return ltdrawingJNI.Color_B_get(swigCPtr, this);
  }

  /**
   * Creates a new record through ltdrawingJNI and marks this wrapper as its owner, so delete or
   * finalize will release it.
   */
  public Color() {
    this(ltdrawingJNI.new_Color(), true);
  }
}
