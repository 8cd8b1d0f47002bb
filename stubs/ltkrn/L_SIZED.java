package ltkrn;

/**
 * Stand-in for the native kernel's double-precision size struct wrapper (L_SIZED), which cannot be
 * had outside the native kernel. It holds its values in Java: no native struct stands behind it,
 * so getCPtr gives 0 and delete has nothing to free.
 */
public class L_SIZED {
  private double width;
  private double height;

  public L_SIZED() {
  }

  public static long getCPtr(L_SIZED obj) {
    return 0;
  }

  public synchronized void delete() {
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
