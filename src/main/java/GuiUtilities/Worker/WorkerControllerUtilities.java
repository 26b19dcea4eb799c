/*
 * Wraps a Worker in a ClosingWorker and a WorkerController whose start first builds and shows the
 * right progress dialog over the owner's window. The dialog and the controller are shared through
 * one-element arrays: the controller must name itself as the dialog's cancel target, and the
 * dialog exists only once start runs. Every outcome passes through ClosingWorker, which disposes
 * the dialog and re-enables the owner before the wrapped worker's handler runs.
 */
package GuiUtilities.Worker;

import GuiUtilities.Dialog.ProgressDialog;
import GuiUtilities.Dialog.ProgressMeterDialog;

import java.awt.Component;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Builds worker controllers that show a progress window over the owner from start until the worker has
 * finished, then close it and give the owner back its input before the worker's own handler runs.
 */
public final class WorkerControllerUtilities
{
   private WorkerControllerUtilities()
   {
   }

   /** The window has a Cancel button that cancels the worker. */
   public static WorkerController createCancellableController(final Worker worker, final Component owner,
                                                              final ImageIcon icon, final String message)
   {
      return createController(worker, owner, icon, message, true, false);
   }

   /** The window has no Cancel button. */
   public static WorkerController createUncancellableController(final Worker worker, final Component owner,
                                                                final ImageIcon icon, final String message)
   {
      return createController(worker, owner, icon, message, false, false);
   }

   /** The window has a Cancel button and a bar that a ProgressMeterWorker advances. */
   public static WorkerController createCancellableProgressController(final Worker worker, final Component owner,
                                                                      final ImageIcon icon, final String message)
   {
      return createController(worker, owner, icon, message, true, true);
   }

   private static WorkerController createController(final Worker worker, final Component owner, final ImageIcon icon,
                                                    final String message, final boolean cancellable,
                                                    final boolean showProgress)
   {
      // A null owner gives no window; a Window is used as is; any other component uses its window
      // ancestor, which may be null.
      final Window window = owner == null ? null
            : owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
      // Filled only in start; ClosingWorker.close accepts it still being null.
      final ProgressDialog[] dialog = new ProgressDialog[1];
      // The anonymous start needs the controller itself as the dialog's cancel target, and that is
      // known only after construction.
      final WorkerController[] controller = new WorkerController[1];
      controller[0] = new WorkerController(new ClosingWorker(worker, window, dialog))
      {
         @Override
         public synchronized void start()
         {
            // A cancellable controller or a progress controller gets a ProgressMeterDialog; only
            // the plain uncancellable one gets the simpler dialog.
            if (showProgress || cancellable)
            {
               ProgressMeterDialog meterDialog = new ProgressMeterDialog(window, icon, message, cancellable);
               meterDialog.setCancellable(controller[0]);
               // The bar is wired to the worker only when progress was asked for and the worker
               // can report it; otherwise the worker's meter stays the one that does nothing.
               if (showProgress && worker instanceof ProgressMeterWorker)
               {
                  ((ProgressMeterWorker) worker).setProgressMeter(meterDialog);
               }
               dialog[0] = meterDialog;
            }
            else
            {
               dialog[0] = ProgressDialog.createUncancellableProgressDialog(window, icon, message);
            }
            dialog[0].setVisible(true);
            super.start();
         }
      };
      return controller[0];
   }

   /** Closes the progress window, then hands the outcome on to the worker. */
   private static final class ClosingWorker implements Worker<Object, Object>
   {
      private final Worker mWorker;
      private final Window mOwner;
      private final ProgressDialog[] mDialog;

      ClosingWorker(final Worker worker, final Window owner, final ProgressDialog[] dialog)
      {
         mWorker = worker;
         mOwner = owner;
         mDialog = dialog;
      }

      @Override
      public Object call() throws Exception
      {
         return mWorker.call();
      }

      @Override
      public void handleCancel()
      {
         // Closing comes before delegating, so the worker's handler runs with the dialog gone and
         // the owner usable, for example to open its own dialog on the owner.
         close();
         mWorker.handleCancel();
      }

      @Override
      @SuppressWarnings("unchecked")
      public void handleSuccess(final Object result)
      {
         close();
         mWorker.handleSuccess(result);
      }

      @Override
      public void handleException(final Exception exception)
      {
         close();
         mWorker.handleException(exception);
      }

      private void close()
      {
         if (mDialog[0] != null)
         {
            mDialog[0].dispose();
         }
         if (mOwner != null)
         {
            // setEnabled(true) gives the owner its input back even if the dialog left it disabled,
            // and toFront raises it before the worker's handler runs.
            mOwner.setEnabled(true);
            mOwner.toFront();
         }
      }
   }
}
