/*
 * Uploads key images to PACS through a DicomUploadClient while a progress dialog is shown.
 * sendWithCallback makes sure the dialog and the WorkerController are created on the Swing event
 * thread. The worker's call runs client.upload, and the success, cancel and exception handlers
 * then report the outcome. Each handler first runs the completion callback, which restores the
 * cursor, closes the dialog and then calls the caller's callback.
 */
package Viewer.KeyImage;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ProgressMeterDialog;
import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerController;

import MelvaVo.Icons;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PacsUploadWorker implements Worker {
  private AbstractMainframe frame;
  private DicomUploadClient client;
  private UploadCompletionCallback callback;

  /**
   * Sends with a callback that does nothing, so only the dialog cleanup runs on completion.
   */
  public static WorkerController send(AbstractMainframe frame, DicomUploadClient client) {
    return sendWithCallback(frame, client, new UploadCompletionCallback() {
      public void complete() {}
    });
  }

  public static WorkerController sendWithCallback(final AbstractMainframe frame, final DicomUploadClient client,
      final UploadCompletionCallback callback) {
    // Off the event thread, the caller blocks in invokeAndWait until the dialog is shown and the
    // controller exists. The one-element array carries the controller out of the Runnable, and
    // interruption or a failure inside it is rethrown as ViewerRuntimeException.
    if (SwingUtilities.isEventDispatchThread()) {
      return showProgressAndSend(frame, client, callback);
    }

    final WorkerController[] controllers = new WorkerController[1];
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          controllers[0] = showProgressAndSend(frame, client, callback);
        }
      });
    }
    catch (InterruptedException e) {
      throw new ViewerRuntimeException(e);
    }
    catch (InvocationTargetException e) {
      throw new ViewerRuntimeException(e);
    }
    return controllers[0];
  }

  static WorkerController showProgressAndSend(final AbstractMainframe frame, final DicomUploadClient client,
      final UploadCompletionCallback callback) {
    final ProgressMeterDialog dialog = new ProgressMeterDialog(frame, Icons.getIcon("connect-to-server.png"),
        KeyImageMessages.getString("DicomUploadWorker.SendingImages.ProgressMeterDialog.Message"));
    // Wraps the caller's callback: restores the default cursor, waits 500 ms, hides and disposes
    // the dialog, and then calls the caller's callback if there is one.
    UploadCompletionCallback completionCallback = new UploadCompletionCallback() {
      public void complete() {
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        try {
          Thread.sleep(500);
        }
        catch (InterruptedException e) {
        }
        dialog.setVisible(false);
        dialog.dispose();

        if (callback != null) {
          callback.complete();
        }
      }
    };
    PacsUploadWorker worker = new PacsUploadWorker(frame, client, completionCallback);
    WorkerController controller = new WorkerController(worker);

    // The client reports progress to the dialog, and the dialog's cancel goes to the controller,
    // which leads to handleCancel.
    client.setProgressMeter(dialog);
    dialog.setCancellable(controller);
    frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    dialog.setVisible(true);

    return controller;
  }

  public PacsUploadWorker(AbstractMainframe frame, DicomUploadClient client, UploadCompletionCallback callback) {
    this.frame = frame;
    this.client = client;
    this.callback = callback;
  }

  /**
   * Returns the number of images the client reports as uploaded, boxed as an Integer that
   * handleSuccess unboxes.
   */
  public Object call() throws Exception {
    DebugManager.getDefault().printTrace("====[ Sending Images To PACS ]====");
    return new Integer(client.upload());
  }

  /**
   * After cancelling and closing the dialog, a cancel while the client is still at or before
   * CONNECTING only shows a status message; a later cancel shows a warning dialog instead.
   */
  public void handleCancel() {
    client.cancel();
    callback.complete();
    if (client.isAtOrBefore(DicomUploadClient.UploadState.CONNECTING)) {
      frame.getStatusbar().setStatusMessage(
          KeyImageMessages.getString("DicomUploadWorker.SendingImagestoPacsSuccessfullyCancelled.Message"));
    }
    else {
      MultiMonitorOptionDialog
          .showConfirmDialog(
              frame,
              KeyImageMessages
                  .getString("DicomUploadWorker.SendmagesToPacs1.ConfirmationDialog.Message")
                  + KeyImageMessages
                      .getString("DicomUploadWorker.SendmagesToPacs2.ConfirmationDialog.Message"),
              KeyImageMessages.getString("DicomUploadWorker.SendmagesToPacs.ConfirmationDialog.Title"),
              JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Does nothing when the session has no main frame. Otherwise it picks the single-image template
   * only for exactly one image, e.g. 3 images use the many-images template, and formats it with
   * the count.
   */
  protected void showSentMessage(int imagesSent) {
    DebugManager.getDefault().printTrace("successfully sent images to PACS");
    AbstractMainframe mainframe = frame.getSession().getMainframe();
    if (mainframe == null) {
      return;
    }
    Object[] substitutionArguments = null;

    String template;
    if (imagesSent == 1) {
      template = KeyImageMessages.getString("DicomUploadWorker.OneImageSentToPacs.Message");
    }
    else {
      template = KeyImageMessages.getString("DicomUploadWorker.ManyImagesSentToPacs.Message");
    }

    String message = String.format(template, new Object[] { Integer.valueOf(imagesSent) });
    mainframe.getStatusbar().setStatusMessage(message);
  }

  protected void showSendError() {
    String message = KeyImageUploadFactory.describeResult(client);
    DebugManager.getDefault().printError(message);
    MultiMonitorOptionDialog.showConfirmDialog(frame, message,
        KeyImageMessages.getString("DicomUploadWorker.ErrorSendingImagesToPacs.ConfirmationDialog.Title"),
        JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Success or failure is judged by client.isSuccessful, not by the returned count.
   */
  public void handleSuccess(Object object) {
    callback.complete();
    if (client.isSuccessful()) {
      showSentMessage(((Integer) object).intValue());
    }
    else {
      showSendError();
    }
  }

  /**
   * The exception is only logged; the user sees no dialog, only the dialog cleanup.
   */
  public void handleException(Exception exception) {
    Log.logException("Unexpected Exception.", exception);
    callback.complete();
  }
}
