package ltkrn;

/**
 * Stand-in for the native kernel's 2-D affine matrix struct wrapper (L_MATRIX), which cannot be
 * had outside the native kernel. It holds its values in Java: no native struct stands behind it,
 * so getCPtr gives 0 and delete has nothing to free.
 */
public class L_MATRIX {
  private double m11;
  private double m12;
  private double m21;
  private double m22;
  private double offsetX;
  private double offsetY;

  public L_MATRIX() {
  }

  public static long getCPtr(L_MATRIX obj) {
    return 0;
  }

  public synchronized void delete() {
  }

  public void setM11(double value) {
    m11 = value;
  }

  public double getM11() {
    return m11;
  }

  public void setM12(double value) {
    m12 = value;
  }

  public double getM12() {
    return m12;
  }

  public void setM21(double value) {
    m21 = value;
  }

  public double getM21() {
    return m21;
  }

  public void setM22(double value) {
    m22 = value;
  }

  public double getM22() {
    return m22;
  }

  public void setOffsetX(double value) {
    offsetX = value;
  }

  public double getOffsetX() {
    return offsetX;
  }

  public void setOffsetY(double value) {
    offsetY = value;
  }

  public double getOffsetY() {
    return offsetY;
  }
}
