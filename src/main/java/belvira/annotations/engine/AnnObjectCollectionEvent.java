package belvira.annotations.engine;

import belvira.LeadEvent;

/**
 * Provides information for the collection changed events.
 * 
 */

public class AnnObjectCollectionEvent extends LeadEvent
{

   private static final long serialVersionUID = 1690429244991700058L;

   private AnnObject object;

   /**
    * Initializes a new instance of <b>AnnObjectCollectionEvent</b> with the
    * given <b>AnnObject</b>.
    * 
    * @param source
    *           The source of the event.
    * @param object
    *           The <b>AnnObject</b> to add to or remove from the
    *           <B>AnnObjectCollection</B>.
    * 
    */

   public AnnObjectCollectionEvent(Object source, AnnObject object)
   {
      super(source);
      this.object = object;
   }

   /**
    * Factory equivalent to the constructor.
    */
   public static AnnObjectCollectionEvent create(Object source,
         AnnObject object)
   {
      return new AnnObjectCollectionEvent(source, object);
   }

   /**
    * Specifies the <b>AnnObject</b> to add to or remove from the
    * <B>AnnObjectCollection</B>.
    * 
    * @return The <b>AnnObject</b> to add to or remove from the
    *         <B>AnnObjectCollection</B>.
    */

   public AnnObject getObject()
   {
      return this.object;
   }

   /**
    * Package-private: code outside the package can read the object but not replace it.
    */
   void setObject(AnnObject value)
   {
      this.object = value;
   }

}
