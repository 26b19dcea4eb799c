package com.syrobex.rwl.util;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.worklist.integration.OrderPrefetchListener;

import java.util.List;

public interface ImagePrefetchProvider {
   /**
    * Use this when prefetching is unavailable. It ignores every argument and never calls the
    * listener, so callers must not wait on a callback.
    */
   ImagePrefetchProvider NULL_INSTANCE =
         new ImagePrefetchProvider() {
            @Override
            public void prefetch(
                  WorkflowItemId id,
                  List<String> priors,
                  OrderPrefetchListener listener) {
               // No op
            }
         };

   /**
    * Prefetches the prior orders
    *
    * @param id The ID of the WorkflowItem to be prefetched.
    * @param priorAccessions The accession numbers of the prior orders to be prefetched.
    * @param listener The listener of the pre-fetched orders.
    */
   public void prefetch(
         WorkflowItemId id,
         List<String> priorAccessions,
         OrderPrefetchListener listener);
}
