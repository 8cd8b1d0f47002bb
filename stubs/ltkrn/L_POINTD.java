package ltkrn;

/**
 * Stand-in for the native kernel's double-precision point struct wrapper (L_POINTD), which cannot
 * be had outside the native kernel. It holds its values in Java: no native struct stands behind
 * it, so getCPtr gives 0 and delete has nothing to free.
 */
public class L_POINTD {
  private double x;
  private double y;

  public L_POINTD() {
  }

  public static long getCPtr(L_POINTD obj) {
    return 0;
  }

  public synchronized void delete() {
  }

  public void setX(double value) {
    x = value;
  }

  public void setY(double value) {
    y = value;
  }
}
