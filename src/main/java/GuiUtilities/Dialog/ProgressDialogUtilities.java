/*
 * Runs an AsynchronousCallable behind a ProgressDialog whose Cancel goes to the call's
 * TaskController. The caller's CallListener is wrapped so that each of the three outcomes first
 * disposes the dialog and re-enables the owner window.
 */
package GuiUtilities.Dialog;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.Component;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Shows a progress window over a window while asynchronous work runs.
 */
public final class ProgressDialogUtilities {

  private ProgressDialogUtilities() {
  }

  /**
   * Starts the work and shows a progress window with a Cancel button over the parent's window
   * until the work ends; Cancel cancels the work. The listener hears the outcome after the window
   * is gone.
   */
  public static <V> void showCancellableProgressDialog(AsynchronousCallable<V> callable, Component parent,
      ImageIcon icon, String text, final CallListener<V> listener) {
    // The parent itself if it is a Window, otherwise its window ancestor. A null parent gives an
    // ownerless dialog.
    final Window owner = parent == null ? null
        : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
    // An array because the dialog's cancel needs the controller, which exists only once call
    // returns. Until then, Cancel does nothing.
    final TaskController<?>[] task = new TaskController<?>[1];
    final ProgressDialog dialog = new ProgressDialog(owner, icon, text) {
      @Override
      protected void cancel() {
        if (task[0] != null) {
          task[0].cancel();
        }
      }
    };
    task[0] = callable.call(new CallListener<V>() {
      @Override
      public void handleSuccess(V result) {
        close();
        listener.handleSuccess(result);
      }

      @Override
      public void handleException(Exception exception) {
        close();
        listener.handleException(exception);
      }

      @Override
      public void handleCancel() {
        close();
        listener.handleCancel();
      }

      @Override
      public void handleFinally() {
        // Only passed through: closing happens in whichever outcome method ran.
        listener.handleFinally();
      }

      private void close() {
        dialog.dispose();
        // Skipped for an ownerless dialog.
        if (owner != null) {
          owner.setEnabled(true);
        }
      }
    });
    // If the work ended during call, close has already run, so showing the dialog now would leave
    // it open with nothing left to close it.
    if (!task[0].isDone()) {
      dialog.setVisible(true);
    }
  }
}
