package belvira.annotations.designers;

import belvira.LeadLengthD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnTextReviewObject;
import belvira.annotations.engine.IAnnAutomationControl;

/**
* Provides a means to interactively draw a text review object onto an AnnContainer, using a temporary rectangle while drawing.
*/
public class AnnTextReviewDrawDesigner extends AnnRectangleDrawDesigner {

   /**
    * One rectangle shared by every instance; all of them draw into it.
    */
   static private AnnRectangleObject reviewRectangle;

   static {
      reviewRectangle = new AnnRectangleObject();
      reviewRectangle.setStroke(new AnnStroke(new AnnSolidColorBrush("#80000000"), new LeadLengthD(3)));
   }

   private AnnTextReviewObject textReviewObject;

   /**
   * Initializes a new instance of AnnTextReviewDrawDesigner
   */
   public AnnTextReviewDrawDesigner(final IAnnAutomationControl automationControl, final AnnContainer container,
         final AnnTextReviewObject targetObject) {
      // The base draws the temporary rectangle; the review object replaces it only when drawing
      // ends.
      super(automationControl, container, reviewRectangle);
      textReviewObject = null;

      textReviewObject = targetObject;
   }

   /**
   * Returns the text review object that is the final result of this designer.
   */
   @Override
   public AnnObject getFinalTargetObject() {
      return textReviewObject;
   }

   /**
   * Called when the designer ends.
   */
   @Override
   protected boolean endWorking() {
      // The temporary rectangle is taken out of the container before its shape is copied.
      getContainer().getChildren().remove(reviewRectangle);

      textReviewObject.getPoints().clear();
      // A clone is passed, and the rectangle's points are then cleared so the next drawing starts
      // empty.
      textReviewObject.addRectangle(reviewRectangle.getRect().clone());
      reviewRectangle.getPoints().clear();

      // If the drawing yields one point or none, the review object is not added to the container.
      if (textReviewObject.getPoints().size() > 1) {
         setTargetObject(textReviewObject);
         getContainer().getChildren().add(textReviewObject);
      }

      // The base END runs after the target swap, so its listeners see the review object.
      return super.endWorking();
   }
}
