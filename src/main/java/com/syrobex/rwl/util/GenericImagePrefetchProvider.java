/*
 * Adapts a ViewerSystem to ImagePrefetchProvider by forwarding each prefetch request unchanged to
 * prefetchOrder.
 */
package com.syrobex.rwl.util;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.worklist.integration.OrderPrefetchListener;
import com.syrobex.worklist.integration.ViewerSystem;

import java.util.List;

public class GenericImagePrefetchProvider implements ImagePrefetchProvider {
   final ViewerSystem mViewerSystem;

   public GenericImagePrefetchProvider(ViewerSystem viewerSystem) {
      mViewerSystem = viewerSystem;
   }

   @Override
   public void prefetch(
         final WorkflowItemId id,
         final List<String> priorAccessions,
         final OrderPrefetchListener listener) {
      // The call is wrapped in a Runnable and handed to EventQueueUtilities.invokeNowOrLater, so
      // callers cannot assume prefetchOrder has run when prefetch returns. The parameters are
      // final so the anonymous class can capture them.
      EventQueueUtilities.invokeNowOrLater(new Runnable() {
         @Override
         public void run() {
            mViewerSystem.prefetchOrder(id, priorAccessions, listener);
         }
      });
   }
}
