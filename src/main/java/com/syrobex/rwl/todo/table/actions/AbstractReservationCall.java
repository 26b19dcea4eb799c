/*
 * Base reservation call for worklist orders. execute checks WorklistOrderUtils.canReserve against
 * the local state tracker, and only when it allows does it time the subclass's reserve step and
 * then request an image prefetch for the order. Subclasses supply only the reserve step, while the
 * check, the tracing and the follow-up prefetch stay here.
 */
package com.syrobex.rwl.todo.table.actions;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationCall;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.ImagePrefetchProvider;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderPrefetchListener;

public abstract class AbstractReservationCall implements ReservationCall<WorklistOrder, WorklistUser>
{

   private final LocalOrderStateTracker mTracker;
   private final ImagePrefetchProvider mImagePrefetchProvider;

   public AbstractReservationCall(LocalOrderStateTracker tracker,
      ImagePrefetchProvider imagePrefetchProvider)
   {
      mTracker = tracker;
      mImagePrefetchProvider = imagePrefetchProvider;
   }

   /**
    * Called only from execute after canReserve passes; a ServiceException thrown here propagates
    * out of execute and skips the prefetch.
    */
   protected abstract void reserve(ReservationItem<WorklistOrder> item, ReservationUser<WorklistUser> user) throws ServiceException;

   @Override
   public void execute(ReservationItem<WorklistOrder> item, ReservationUser<WorklistUser> reservationUser) throws ServiceException
   {
      WorklistOrder order = item.getUnderlyingObject();
      if (WorklistOrderUtils.canReserve(order, mTracker))
      {
         DebugUtilities.printTrace("Reserving order accession number: " + order.getAccessionNumber());
         long reserveStartTime = System.currentTimeMillis();
         // Taken from the order before reserve runs, and used afterwards as the prefetch target.
         WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(order);

         reserve(item, reservationUser);

         DebugUtilities.printTrace(">> Reserving order took: " + (System.currentTimeMillis() - reserveStartTime) + " ms");
         // Runs only after reserve returns normally, with an empty list and the null listener, so
         // no prefetch progress is reported back here.
         mImagePrefetchProvider.prefetch(workflowItemId,
            ImmutableList.of(),
            OrderPrefetchListener.NULL_LISTENER);
      }
   }
}
