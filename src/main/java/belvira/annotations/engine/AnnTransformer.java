/*
 * Static helpers that move, scale and rotate points and rectangles in 2D, with angles in degrees.
 * The array methods reject a null array through ExceptionHelper.argumentNullException, which
 * throws IllegalArgumentException. They then fill a new array by sending each element through the
 * matching single-point method, so the input array is left unmodified. Rotation about a pivot is
 * built from three steps: translatePoint moves the pivot to the origin, the point is rotated, and
 * translatePoint moves it back. The rectangle methods rotate corner points and then rebuild an
 * axis-aligned LeadRectD from two opposite corners.
 */
package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

public final class  AnnTransformer {
    public static LeadPointD[] rotateAtPoints(LeadPointD[] points, double angle, double x, double y) {
        if (points == null) {
            ExceptionHelper.argumentNullException("points");
        }

        LeadPointD[] newPoints = new LeadPointD[points.length];
        for (int i = 0; i < points.length; i++) {
            newPoints[i] = rotatePointAt(points[i], angle, x, y);
        }
        return newPoints;
    }

    public static LeadRectD rotateRect(LeadRectD rect, double angle) {
        // A NaN or zero angle returns a clone rather than the argument, so the caller always gets
        // a separate instance.
        if (Double.isNaN(angle) || angle == 0) {
            return rect.clone();
        }

        double l;
        double t;
        double r;
        double b;
        // Only the top-left and bottom-right corners are rotated, about the rectangle's center.
        // Min/max then rebuilds the box from them. For example, a 10x4 rect at 0,0 rotated 90
        // degrees about (5,2): (0,0) becomes (7,-3) and (10,4) becomes (3,7), giving a rect at
        // (3,-3) of size 4x10.
        LeadPointD[] pointsArr = new LeadPointD[2];
        pointsArr[0] = new LeadPointD(rect.getLeft(), rect.getTop());
        pointsArr[1] = new LeadPointD(rect.getRight(), rect.getBottom());

        for (int i = 0; i < pointsArr.length; i++) {
            pointsArr[i] = rotatePointAt(pointsArr[i], angle, rect.getLeft() + rect.getWidth() / 2f, rect.getTop() + rect.getHeight() / 2f);
        }

        l = Math.min(pointsArr[0].getX(), pointsArr[1].getX());
        t = Math.min(pointsArr[0].getY(), pointsArr[1].getY());
        r = Math.max(pointsArr[0].getX(), pointsArr[1].getX());
        b = Math.max(pointsArr[0].getY(), pointsArr[1].getY());

        return new LeadRectD(l, t, r - l, b - t);
    }

    public static LeadPointD scalePoint(LeadPointD point, double scaleX, double scaleY) {
        return scalePointAt(point, scaleX, scaleY, 0, 0);
    }

    public static LeadPointD[] rotatePoints(LeadPointD[] points, double angle) {
        if (points == null) {
            ExceptionHelper.argumentNullException("points");
        }

        LeadPointD[] newPoints = new LeadPointD[points.length];
        for (int i = 0; i < points.length; i++) {
            newPoints[i] = rotatePointAt(points[i], angle, 0, 0);
        }

        return newPoints;
    }

    public static LeadRectD rotateRectAt(LeadRectD rect, double angle, double x, double y) {
        // The corners are listed in order from top-left around the rectangle, but only corners 0
        // and 2, which are diagonally opposite, shape the result.
        LeadPointD[] pointsArr = new LeadPointD[4];

        pointsArr[0] = new LeadPointD(rect.getX(), rect.getY());
        pointsArr[1] = new LeadPointD(rect.getX() + rect.getWidth(), rect.getY());
        pointsArr[2] = new LeadPointD(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
        pointsArr[3] = new LeadPointD(rect.getX(), rect.getY() + rect.getHeight());

        for (int i = 0; i < pointsArr.length; i++) {
            pointsArr[i] = rotatePointAt(pointsArr[i], angle, x, y);
        }

        double newX, newY, newWidth, newHeight;

        newX = pointsArr[0].getX();
        newY = pointsArr[0].getY();

        // Width and height come from the diagonal between corners 0 and 2, and they turn negative
        // when the rotation carries corner 2 above or left of corner 0.
        newWidth = pointsArr[2].getX() - pointsArr[0].getX();
        newHeight = pointsArr[2].getY() - pointsArr[0].getY();

        // A negative span moves the origin back by that span and flips the sign. For example, rect
        // (0,0,10,4) rotated 180 degrees about 0,0 puts corner 2 at (-10,-4), which gives x -10, y
        // -4, width 10, height 4.
        if (newWidth < 0) {
            newX = pointsArr[0].getX() + newWidth;
            newWidth = Math.abs(newWidth);
        }

        if (newHeight < 0) {
            newY = pointsArr[0].getY() + newHeight;
            newHeight = Math.abs(newHeight);
        }
        return new LeadRectD(newX, newY, newWidth, newHeight);
    }

    public static LeadPointD[] translatePoints(LeadPointD[] points, double dx, double dy) {
        if (points == null) {
            ExceptionHelper.argumentNullException("points");
        }

        LeadPointD[] newPoints = new LeadPointD[points.length];
        for (int i = 0; i < points.length; i++) {
            newPoints[i] = translatePoint(points[i], dx, dy);
        }

        return newPoints;
    }

    public static LeadPointD[] scalePointsAt(LeadPointD[] points, double scaleX, double scaleY, double x, double y) {
        if (points == null) {
            ExceptionHelper.argumentNullException("points");
        }

        LeadPointD[] newPoints = new LeadPointD[points.length];

        for (int i = 0; i < points.length; i++) {
            newPoints[i] = scalePointAt(points[i], scaleX, scaleY, x, y);
        }

        return newPoints;
    }

    public static LeadPointD rotatePointAt(LeadPointD point, double angle, double x, double y) {
        LeadPointD tempUnit;

        // Shifts the pivot to the origin so that the plain rotation matrix below can be applied.
        tempUnit = translatePoint(point, -x, -y);

        // Callers pass degrees, but Math.sin and Math.cos need radians.
        angle = Utils.degreesToRadian(angle);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);

        // Applies the matrix [cos -sin; sin cos], so a positive angle turns +x toward +y. At 90
        // degrees, (1,0) becomes (0,1). The result is then shifted back by the pivot.
        return translatePoint((new LeadPointD((cos * tempUnit.getX()) + (-sin * tempUnit.getY()),
                (sin * tempUnit.getX()) + (cos * tempUnit.getY()))), x, y);
    }

    public static LeadPointD scalePointAt(LeadPointD point, double scaleX, double scaleY, double x, double y) {
        // Equivalent to pivot + scale * (point - pivot), so the pivot stays fixed. For example,
        // pivot (10,10), point (20,10) and scaleX 2 give (30,10).
        return new LeadPointD(x - scaleX * (x - point.getX()), y - scaleY * (y - point.getY()));
    }

    public static LeadPointD rotatePoint(LeadPointD point, double angle) {
        return rotatePointAt(point, angle, 0, 0);
    }

    public static LeadPointD translatePoint(LeadPointD point, double dx, double dy) {
        return new LeadPointD(point.getX() + dx, point.getY() + dy);
    }
}
