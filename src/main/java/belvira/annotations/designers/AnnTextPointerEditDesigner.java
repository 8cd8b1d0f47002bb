/*
 * Adds two thumbs to the text edit designer for a text pointer object: one for the pointer tip
 * and, when the object uses a knee, one for the knee. getThumbLocations appends them after the
 * base rectangle thumbs and stores their indices in fields. moveThumb checks the dragged index
 * against those fields, so thumb locations must be computed before a drag. Tip drags move the
 * pointer, knee drags slide the knee along its line, and other thumbs go to the base designer.
 */
package belvira.annotations.designers;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnTextPointerObject;
import belvira.annotations.engine.AnnTransformer;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.Utils;

/**
* Provides a means to interactively edit a TextPointerObject.
*/
public class AnnTextPointerEditDesigner extends AnnTextEditDesigner {

   /**
    * Both start at -1 and are set only by getThumbLocations; the knee index is set only while the
    * object uses a knee.
    */
   private int kneeThumbIndex;
   private int pointerThumbIndex;

   private AnnTextPointerObject textPointerObject;

   /**
   * Initializes a new instance of AnnTextPointerEditDesigner
   */
   public AnnTextPointerEditDesigner(final IAnnAutomationControl automationControl, final AnnContainer container,
         final AnnTextPointerObject targetObject) {
      super(automationControl, container, targetObject);
      kneeThumbIndex = -1;
      pointerThumbIndex = -1;
      textPointerObject = targetObject;
   }

   /**
   * The points at which the thumbs should be rendered.
   */
   @Override
   public LeadPointD[] getThumbLocations() {
      LeadPointD[] retval = super.getThumbLocations();
      int i;
      LeadPointD[] retval2;
      boolean useKnee = textPointerObject.getUseKnee();
      if (useKnee) {
         retval2 = new LeadPointD[retval.length + 2];
         // Example: with 8 rectangle thumbs, the pointer thumb is index 8 and the knee thumb index
         // 9.
         kneeThumbIndex = retval.length + 1;
      } else {
         retval2 = new LeadPointD[retval.length + 1];
      }
      pointerThumbIndex = retval.length;

      for (i = 0; i < retval.length; i++) {
         retval2[i] = retval[i].clone();
      }
      if (textPointerObject != null) {
         retval2[pointerThumbIndex] = textPointerObject.getPointerPosition().clone();
         if (useKnee) {
            retval2[kneeThumbIndex] = textPointerObject.getPointerKnee().clone();
         }
      }
      return retval2;
   }

   /**
   * Method called if the ThumbDrag event is not cancelled. Automatically called by the designer if the thumb associated with this designer is
    * moved.
   */
   @Override
   protected void moveThumb(final int thumbIndex, final LeadPointD offset) {

      if (textPointerObject != null) {
         if (thumbIndex == pointerThumbIndex) {
            LeadPointD pt = AnnTransformer.translatePoint(textPointerObject.getPointerPosition(), offset.getX(), offset.getY());
            // When designers are restricted, a move that would put the tip outside the clip
            // rectangle is dropped, not clamped.
            if (!getRestrictDesigners() || getClipRectangle().containsPoint(pt)) {
               textPointerObject.setPointerPosition(AnnTransformer
                     .translatePoint(textPointerObject.getPointerPosition(), offset.getX(), offset.getY()));
               textPointerObject.updatePointerPoints();
            }
         } else if (thumbIndex == kneeThumbIndex) {
            if (textPointerObject != null) {
               if (textPointerObject.getUseKnee()) {

                  LeadPointD start = textPointerObject.getPointerStart();
                  LeadPointD unitVect = Utils.getUnitVector(start, textPointerObject.getPointerKnee());
                  LeadPointD newOffset = LeadPointD.create(offset.getX() * unitVect.getX(), offset.getY() * unitVect.getY());

                  // Adding the products gives the dot product of offset and unit vector, so only
                  // motion along the start-to-knee line changes the length. Example: unit (1,0),
                  // offset (5,3), length 20 gives 25.
                  LeadLengthD newLength = LeadLengthD
                        .create(textPointerObject.getKneeLength().getValue() + newOffset.getX() + newOffset.getY());
                  LeadPointD pt = Utils.transformPoint(unitVect, newLength, start);

                  if (!getRestrictDesigners() || getClipRectangle().containsPoint(pt)) {
                     // Only positive lengths are applied; any other drag leaves the knee
                     // unchanged.
                     if (newLength.getValue() > 0) {
                        textPointerObject.setKneeLength(newLength);
                        textPointerObject.setPointerKnee(pt);
                     }
                  }
               }
            }
         } else {
            super.moveThumb(thumbIndex, offset);
            // Recomputes the pointer points after the base designer has resized the text
            // rectangle.
            textPointerObject.updatePointerPoints();
         }
      }
   }
}
