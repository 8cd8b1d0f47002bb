package belvira.annotations.engine;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;

/**
 * A path held as two parallel arrays, where index i of points and pointTypes describes the same
 * point.
 */
class PolyPoint
{
   private int[] pointTypes;
   /**
    * Points and types are set independently, so keep their lengths equal, because hitTest indexes
    * both with the same i.
    */
   public void setPoints(LeadPointD[] value)
   {
      points = value;
   }
   private LeadPointD[] points;

   private void allocate(int count)
   {

      points = new LeadPointD[count];

      for (int i = 0 ; i < count ; i++)
         points[i] = new LeadPointD(0, 0);
      pointTypes = new int[count];
   }

   /**
    * Point 0 becomes MOVE_TO (6) and every later point becomes BEZIER_TO (4). With closeFirstLast
    * set, the last point becomes 5.
    */
   private void initPointTypes(boolean closeFirstLast)
   {
      for (int i = 0; i < points.length; i++)
      {
         // first is always moveto
         if (i == 0)
         {
            pointTypes[i] = PointType.MOVE_TO.getValue();
         }
         else
         {
            pointTypes[i] = PointType.BEZIER_TO.getValue();
         }

         // if the first and last are connected, close the end
         if (closeFirstLast)
         {
            if (i == pointTypes.length - 1)
            {
               pointTypes[i] |= PointType.CLOSE_FIGURE.getValue();
            }
         }
      }
   }

   public LeadPointD[] getPoints()
   {
      return points;
   }


   public int[] getPointTypes()
   {
      return pointTypes;
   }

   public void setPointTypes(int[] value)
   {
      pointTypes = value;
   }

   public boolean hitTest(LeadPointD point, double tolerance, boolean isFilled)
   {
      boolean result = false;

      // if it is filled, do a simple polygon area hit test
      if (isFilled)
      {
         result = Utils.hitTestPolygonArray(points, point);
      }

      // if it is not filled or the hit test was negative
      if (!result)
      {
         // The path must begin with MOVE_TO, since a LINE_TO or BEZIER_TO reads points[lastpos]
         // from there.
         int lastpos = -1;
         for (int i = 0; i < points.length && !result; i++)
         {
            // move to, will just advance our reference point
            if (pointTypes[i] == (PointType.MOVE_TO.getValue() |
                  PointType.CLOSE_FIGURE.getValue()) ||
                  pointTypes[i] == PointType.MOVE_TO.getValue())
            {
               lastpos = i;
               continue;
            }

            // line to, will need to hit test the line between last point
            // and current position
            if
               (
                  pointTypes[i] == (PointType.LINE_TO.getValue() | PointType.CLOSE_FIGURE.getValue()) ||
                     pointTypes[i] == PointType.LINE_TO.getValue()
               )
            {
               // hit test
               if (Utils.hitTestLine(points[lastpos],points[i], point, tolerance, true))
               {
                  result = true;
               }
               lastpos = i;
               continue;
            }

            // bezier to, will need to hit test the bezier curve
            // looks like: move, bezier1,bezier2,end, bezier,bezier2,end, ....
            if
               (
                  pointTypes[i] == (PointType.BEZIER_TO.getValue() | PointType.CLOSE_FIGURE.getValue()) ||
                     pointTypes[i] == PointType.BEZIER_TO.getValue()
               )
            {
               // Each curve uses lastpos plus the next three points. The two control points are
               // then skipped, and the end point becomes the next start. With 13 points the
               // segments run 0-3, 3-6, 6-9 and 9-12.
               if (Utils.hitTestBezier(points, lastpos, point, tolerance))
               {
                  result = true;
               }
               lastpos = i + 2;
               i += 2;
               continue;
            }
         }
      }
      return result;
   }

   /**
    * Builds four cubic curves, one per quarter of the ellipse, starting and ending at the leftmost
    * point.
    */
   public static PolyPoint fromEllipse(LeadRectD rect, double angle, LeadPointD center)
   {
      // ratio for converting line to a 4 point bezier curve
      final double ratio = .2761423749154;

      // get the center point of our bounding rect
      double cx = rect.getX() + (rect.getWidth() / 2.0);
      double cy = rect.getY() + (rect.getHeight() / 2.0);

      // get our radius x (b)
      double rx = rect.getWidth() / 2.0;

      // perp x length
      double rxp = (rx * 2) * ratio;

      // get our radius y (a)
      double ry = rect.getHeight() / 2.0;

      // perp y length
      double ryp = (ry * 2) * ratio;

      PolyPoint result = new PolyPoint();

      // allocate our points
      result.allocate(pointCount);

      // generate the bezier points around the ellipse
      result.points[0].setX(cx - rx);
      result.points[0].setY(cy);

      result.points[1].setX(cx - rx);
      result.points[1].setY(cy - ryp);

      result.points[2].setX(cx - rxp);
      result.points[2].setY(cy - ry);

      result.points[3].setX(cx);
      result.points[3].setY(cy - ry);

      result.points[4].setX(cx + rxp);
      result.points[4].setY(cy - ry);

      result.points[5].setX(cx + rx);
      result.points[5].setY(cy - ryp);

      result.points[6].setX(cx + rx);
      result.points[6].setY(cy);

      result.points[7].setX(cx + rx);
      result.points[7].setY(cy + ryp);

      result.points[8].setX(cx + rxp);
      result.points[8].setY(cy + ry);

      result.points[9].setX(cx);
      result.points[9].setY(cy + ry);

      result.points[10].setX(cx - rxp);
      result.points[10].setY(cy + ry);

      result.points[11].setX(cx - rx);
      result.points[11].setY(cy + ryp);

      result.points[12].setX(cx - rx);
      result.points[12].setY(cy);
      // Point 12 repeats point 0, and the last type also carries CLOSE_FIGURE.
      result.initPointTypes(true);

      // check for an angle that is valid and nonzero to create a angle matrix
      if  (angle != 0 && !Double.isNaN(angle))
      {
         LeadMatrix m;

         m = LeadMatrix.getIdentity();

         m.rotateAt(angle, center.getX(),center.getY());
         m.transformPoints(result.getPoints());
      }

      //return the result
      return result;
   }

   /**
    * Must equal 1 + 3 * 4, matching the thirteen points filled in fromEllipse.
    */
   private static int pointCount = 13;
}
