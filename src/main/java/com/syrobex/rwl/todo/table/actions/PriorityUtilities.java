/*
 * Builds the composite listener used for priority changes. It traces each success and each failure
 * per order, refreshes the table after every fifteenth success, and refreshes once more when the
 * whole batch finishes.
 */
package com.syrobex.rwl.todo.table.actions;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;

public final class PriorityUtilities
{

   private PriorityUtilities()
   {
   }

   private static final int REFRESH_INTERVAL = 15;

   static CompositeCallListener<WorklistPropertyKey, WorklistOrder> createModifyPriorityCallListener(
      final TableActionContext<WorklistOrder, TodoPanelInterface> context)
   {
      return new CompositeCallAdapter<WorklistPropertyKey, WorklistOrder>()
      {
         // Each call to the factory creates a new listener, so this count starts at zero for every
         // batch.
         private int mCounter = 0;

         @Override
         public void handlePartialSuccess(WorklistPropertyKey property,
            WorklistOrder order)
         {
            mCounter++;
            DebugUtilities.printTrace("Successfully modified priority for order " + order.getAccessionNumber()
                  + " to " + property.getCode());
            // Example: 32 successes refresh at 15 and 30, and handleFinally refreshes a third
            // time; failures do not advance the counter.
            if (mCounter % REFRESH_INTERVAL == 0)
            {
               context.getTableCallback().refreshResults();
            }
         }

         @Override
         public void handlePartialException(Exception exception, WorklistOrder object)
         {
            DebugUtilities.printException("Error modifying priority"
                     + " for order " + object.getAccessionNumber(), exception);
         }

         @Override
         public void handleFinally()
         {
            // Refreshes regardless of the count, so the table is refreshed even when the success
            // total is not a multiple of 15 or every call failed.
            context.getTableCallback().refreshResults();
         }

      };
   }

}
