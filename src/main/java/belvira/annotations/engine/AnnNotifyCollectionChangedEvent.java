/*
 * Typed collection-change event for this package. It adds nothing to its base and only passes the
 * source up.
 */
package belvira.annotations.engine;

import belvira.NotifyLeadCollectionChangedEvent;

public class AnnNotifyCollectionChangedEvent<E> extends
        NotifyLeadCollectionChangedEvent<E>
{

   private static final long serialVersionUID = 1L;

   public AnnNotifyCollectionChangedEvent(Object source)
   {
      super(source);
   }

}
