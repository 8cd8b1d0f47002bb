package belvira.annotations.designers;

import belvira.LeadPointD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.Utils;

/**
* Edit designer for a selection object; resizing the selection scales all selected, unlocked objects.
*/
public class AnnSelectionEditDesigner extends AnnRectangleEditDesigner {

   /**
    * Unit vectors of edge A (point 0 to 1) and edge B (point 0 to 3). They are refreshed on each
    * pointer move and after each thumb move.
    */
   private LeadPointD unitVectorA;
   private LeadPointD unitVectorB;
   /**
    * Edge lengths, truncated to whole numbers. They are reset after every move, so each move
    * scales relative to the previous one.
    */
   private double initialLengthA;
   private double initialLengthB;

   /**
   * Method called if the ThumbDrag event is not cancelled. Automatically called by the designer if the thumb associated with this designer is
    * moved.
   */
   @Override
   protected void moveThumb(int thumbIndex, final LeadPointD offset) {
      // Thumb i of this designer is thumb 2i of the base rectangle designer.
      super.moveThumb(thumbIndex * 2, offset);
      LeadPointD[] boundsArray = getTargetObject().getPoints().toArray(new LeadPointD[0]);
      // Truncated the same way as in start(), e.g. 100.7 becomes 100.
      double newLenthA = (int) (Utils.distance(boundsArray[0], boundsArray[1]));
      double newLenthB = (int) (Utils.distance(boundsArray[0], boundsArray[3]));
      LeadPointD unitVectorAC = Utils.getUnitVector(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(1));
      LeadPointD unitVectorBC = Utils.getUnitVector(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(3));

      // Dot products of the new and previous edge directions: 1 if unchanged, -1 if flipped. A
      // flipped edge gives a negative scale and mirrors the objects.
      double dotA = (unitVectorAC.getX() * unitVectorA.getX()) + (unitVectorAC.getY() * unitVectorA.getY());
      double dotB = (unitVectorBC.getX() * unitVectorB.getX()) + (unitVectorBC.getY() * unitVectorB.getY());

      double scaleA;
      double scaleB;
      // getMaintainAspectRatio() here always returns true, so the else branch is taken. The first
      // branch scales uniformly by the ratio of diagonals, e.g. 30x40 from 60x80 gives 50/100 =
      // 0.5.
      if (!getMaintainAspectRatio()) {
         double newDiagonal = Math.sqrt((newLenthA * newLenthA) + (newLenthB * newLenthB));
         double initialDiagonal = Math.sqrt((initialLengthA * initialLengthA) + (initialLengthB * initialLengthB));
         scaleA = scaleB = (newDiagonal / initialDiagonal);
      } else {
         // Per-axis scale, e.g. initial 100, new 150, same direction gives 1.5. Requires nonzero
         // initial lengths.
         scaleA = dotA * (newLenthA / initialLengthA);
         scaleB = dotB * (newLenthB / initialLengthB);
      }
      LeadPointD[] points = getThumbLocations();
      // Thumbs come in opposite pairs i and i+half. With 8 thumbs, dragging 1 anchors 5 and
      // dragging 6 anchors 2.
      int lastIdx = points.length / 2;
      // the opposite thumb is the fixed point of the scaling
      if (thumbIndex >= lastIdx) {
         thumbIndex -= lastIdx;
      } else {
         thumbIndex += lastIdx;
      }
      AnnSelectionObject selectionObj = getTargetObject() instanceof AnnSelectionObject ? (AnnSelectionObject)getTargetObject() : null;
      if (selectionObj != null) {
         LeadPointD transformPointD = points[thumbIndex];
         for (AnnObject a : selectionObj.getSelectedObjects()) {
            if (!a.isLocked()) {
               a.scaleVector(scaleA, scaleB, unitVectorAC, unitVectorBC, transformPointD);
               // Scaling moves the objects, so the rotate center is reset to empty.
               a.setRotateCenter(LeadPointD.getEmpty());
            }
         }
      }
      // Copied so later changes to the returned vectors cannot alter the stored directions.
      unitVectorA = new LeadPointD(unitVectorAC.getX(), unitVectorAC.getY());
      unitVectorB = new LeadPointD(unitVectorBC.getX(), unitVectorBC.getY());
      initialLengthA = newLenthA;
      initialLengthB = newLenthB;
   }

   /**
   * Always true for the selection designer.
   */
   @Override
   public boolean getMaintainAspectRatio() {
      return true;
   }

   /**
   * Ignored for the selection designer.
   */
   @Override
   public void setMaintainAspectRatio(boolean value) {
   }

   public AnnSelectionEditDesigner(final IAnnAutomationControl autoControl, final AnnContainer container, final AnnSelectionObject obj) {
      super(autoControl, container, obj);
      initialLengthA = initialLengthB = 0;
      // The selection cannot be resized below 90 by 90.
      setMinimumSize(new LeadSizeD(90, 90));
   }

   /**
   * Method called after the designer is completed and removed from all interactive events.
   */
   @Override
   public void end() {
      super.end();
      AnnSelectionObject selectionObj = getTargetObject() instanceof AnnSelectionObject ? (AnnSelectionObject)getTargetObject()
            : null;
      if (selectionObj != null) {
         // Both the target's selection and the container's selection object are cleared when the
         // designer ends.
         selectionObj.getSelectedObjects().clear();
         getContainer().getSelectionObject().getSelectedObjects().clear();
      }
   }

   /**
   * Updates the unit vectors of the target object's edges before handling the pointer move.
   */
   @Override
   public boolean onPointerMove(final AnnContainer ctr, final AnnPointerEvent pe) {
      // Captured before the base handles the move and may call moveThumb, so the dot products
      // compare against the shape at the start of this move.
      unitVectorA = Utils.getUnitVector(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(1));
      unitVectorB = Utils.getUnitVector(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(3));
      return super.onPointerMove(ctr, pe);
   }

   /**
   * Starts the designer and records the initial edge unit vectors and lengths of the target object.
   */
   @Override
   public void start() {
      super.start();
      AnnObject obj = getTargetObject();
      unitVectorA = Utils.getUnitVector(obj.getPoints().get(0), obj.getPoints().get(1));
      unitVectorB = Utils.getUnitVector(obj.getPoints().get(0), obj.getPoints().get(3));
      // Truncated like the lengths in moveThumb, so the scale ratios compare like with like.
      initialLengthA = (int) (Utils.distance(obj.getPoints().get(0), obj.getPoints().get(1)));
      initialLengthB = (int) (Utils.distance(obj.getPoints().get(0), obj.getPoints().get(3)));
   }

   /**
   * The points at which the thumbs should be rendered.
   */
   @Override
   public LeadPointD[] getThumbLocations() {

      // Null when no renderer is available.
      LeadPointD[] retarray = null;
      IAnnObjectRenderer objectRenderer = getRenderer();
      if (objectRenderer != null) {
         retarray = objectRenderer.getRenderPoints(getContainer().getMapper(), getTargetObject());
      }
      return retarray;
   }
}
