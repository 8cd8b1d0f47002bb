/*
 * Copies values field by field between the Java geometry types and the kernel structs. Points go
 * only toward the kernel; rectangles, sizes and matrices go both ways. Each method reads its
 * argument and builds one new object, so the methods share no state and need no call order.
 */
package belvira.internal;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;

import ltkrn.L_MATRIX;
import ltkrn.L_POINTD;
import ltkrn.L_RECTD;
import ltkrn.L_SIZED;

/**
 * Converts between the Java primitives and the native kernel structs the drawing layer passes.
 * Every struct returned is new and belongs to the caller, who deletes it (each element, for an
 * array).
 */
public class PrimitivesConverter {

  public static L_POINTD convert(LeadPointD point) {
    L_POINTD out = new L_POINTD();
    out.setX(point.getX());
    out.setY(point.getY());
    return out;
  }

  /**
   * Converts element by element, keeping length and order. An empty array gives an empty array,
   * and each element is a separate struct to delete.
   */
  public static L_POINTD[] convert(LeadPointD[] points) {
    L_POINTD[] out = new L_POINTD[points.length];
    for (int i = 0; i < points.length; i++) {
      out[i] = convert(points[i]);
    }
    return out;
  }

  public static L_RECTD convert(LeadRectD rect) {
    L_RECTD out = new L_RECTD();
    out.setX(rect.getX());
    out.setY(rect.getY());
    out.setWidth(rect.getWidth());
    out.setHeight(rect.getHeight());
    return out;
  }

  /**
   * Builds a new Java rectangle from the four values and leaves the struct alone, so the caller
   * still owns and deletes it.
   */
  public static LeadRectD convert(L_RECTD rect) {
    return new LeadRectD(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  public static L_SIZED convert(LeadSizeD size) {
    L_SIZED out = new L_SIZED();
    out.setWidth(size.getWidth());
    out.setHeight(size.getHeight());
    return out;
  }

  public static LeadSizeD convert(L_SIZED size) {
    return new LeadSizeD(size.getWidth(), size.getHeight());
  }

  public static L_MATRIX convert(LeadMatrix matrix) {
    L_MATRIX out = new L_MATRIX();
    out.setM11(matrix.getM11());
    out.setM12(matrix.getM12());
    out.setM21(matrix.getM21());
    out.setM22(matrix.getM22());
    out.setOffsetX(matrix.getOffsetX());
    out.setOffsetY(matrix.getOffsetY());
    return out;
  }

  public static LeadMatrix convert(L_MATRIX matrix) {
    return new LeadMatrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getOffsetX(), matrix.getOffsetY());
  }
}
