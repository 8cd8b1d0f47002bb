package ltkrn;

/**
 * Stand-in for the native kernel's double-precision rectangle (left, top, width, height) struct
 * wrapper (L_RECTD), which cannot be had outside the native kernel. It holds its values in Java:
 * no native struct stands behind it, so getCPtr gives 0 and delete has nothing to free.
 */
public class L_RECTD {
  private double x;
  private double y;
  private double width;
  private double height;

  public L_RECTD() {
  }

  public static long getCPtr(L_RECTD obj) {
    return 0;
  }

  public synchronized void delete() {
  }

  public void setX(double value) {
    x = value;
  }

  public double getX() {
    return x;
  }

  public void setY(double value) {
    y = value;
  }

  public double getY() {
    return y;
  }

  public void setWidth(double value) {
    width = value;
  }

  public double getWidth() {
    return width;
  }

  public void setHeight(double value) {
    height = value;
  }

  public double getHeight() {
    return height;
  }
}
