/*
 * Table action that sets one fixed priority key on each selected worklist order that does not
 * already have it as its highest priority. The selected items are filtered, and each remaining
 * order is wrapped with an asynchronous setPriority call. The bundles run through
 * AsynchronousCallableExecutor, at most five at once, reporting on the event thread to the
 * listener from PriorityUtilities. setContext must be called before actionPerformed, because the
 * selection is read from that context.
 */
package com.syrobex.rwl.todo.table.actions;

import DataStructures.CollectionUtilities;
import DataStructures.ObjectFilter;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;

import org.apache.commons.collections.Transformer;

public class ChangePriorityAction extends TableAction<WorklistOrder, TodoPanelInterface>
{
   public static final String ID = "ChangePriorityAction";
   /**
    * Passed to doAllFunctions as the limit on concurrent priority updates.
    */
   private static final int SET_PRIORITY_PARALLELISM = 5;

   private TableActionContext<WorklistOrder, TodoPanelInterface> mTodoActionContext;
   WorklistPropertyKey mProperty;

   public ChangePriorityAction(WorklistPropertyKey property)
   {
      // Suffixing the key code gives each priority key its own action ID, so one instance per key
      // can coexist.
      super(ID + property.getCode());
      putValue(Action.NAME, property.getHumanReadableCode());
      mProperty = property;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      Transformer taskTransformer = new Transformer()
      {
         @Override
         public Object transform(Object input)
         {
            WorklistOrder order = (WorklistOrder)input;
            // Each bundle pairs the call with its order, so the listener's success and exception
            // callbacks receive the order they concern.
            return new AsynchronousCallableBundle<WorklistPropertyKey, WorklistOrder>(
               buildAsyncCallable(order, mProperty), order);
         }
      };

      ObjectFilter filter = new ObjectFilter()
      {
         @Override
         public boolean accept(Object object)
         {
            WorklistOrder order = (WorklistOrder)object;
            // An order whose highest priority key already equals mProperty is skipped, so it gets
            // no service call and no success callback.
            return !mProperty.equals(WorklistOrderUtils.getOrderHighestPriorityKey(order));
         }
      };

      Collection<AsynchronousCallableBundle<WorklistPropertyKey, WorklistOrder>> collection = CollectionUtilities.
         collect(CollectionUtilities.filter(mTodoActionContext.getTableSelection().getSelectedItems(), filter), taskTransformer);

      AsynchronousCallableExecutor.doAllFunctions(collection, PriorityUtilities.createModifyPriorityCallListener(mTodoActionContext),
         Invoker.EVENT_THREAD_INVOKER, SET_PRIORITY_PARALLELISM);

   }

   static AsynchronousCallable<WorklistPropertyKey> buildAsyncCallable(final WorklistOrder order,
      final WorklistPropertyKey key)
   {
      return new AsynchronousCallable<WorklistPropertyKey>()
      {

         @Override
         public TaskController<WorklistPropertyKey> call(
            CallListener<WorklistPropertyKey> listener)
         {
            return WorklistOrderUtils.setPriority(order, listener, key);
         }

      };
   }

   @Override
   public void updateState()
   {
      // Always enabled, even with an empty selection; in that case the collection built in
      // actionPerformed is empty and no priority calls are made.
      setEnabled(true);
   }

   @Override
   public void setContext(TableActionContext<WorklistOrder, TodoPanelInterface> context)
   {
      mTodoActionContext = context;
   }
}
