package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ConnectionInfo;

import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.KeyImageUploadFactory;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableCollection;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.DelegatingExecutorService;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The Class DefaultAutoSaveScheduler GSPS auto save scheduler that handles push to server. Supports
 * flushing all unpushed GSPS from the event thread. For other scheduling operations desirably use
 * {@link CallableUtilities#execute(java.util.concurrent.Callable, CallListener, Invoker)} such that
 * presentation state upload is treated as a sequenced operation.
 */
public class DefaultAutoSaveScheduler implements PresentationStateUploadService
{
    /** The Constant UPLOAD_TIMEOUT_SECONDS. */
    private static final int UPLOAD_TIMEOUT_SECONDS = 15;

    /** The executor. */
    final DelegatingExecutorService executor;

    /**
     * Creates the auto save scheduler instance.
     */
    public DefaultAutoSaveScheduler()
    {
        // All uploads go through this single executor, so shutdown can wait for every upload
        // already submitted.
        executor = new DelegatingExecutorService(ThreadCache.getUnderlyingThreadCache());
    }

    @Override
    public void upload(ConnectionInfo connectionInfo, ImmutableCollection<DicomObject> dicoms, CallListener<DicomUploadClient> callListener)
    {
        // Must run on the event thread. The listener is also called back on the event thread.
        EventQueueUtilities.ensureEventDispatcherThread();

        DicomObject[] objects = dicoms.toArray(new DicomObject[dicoms.size()]);
        DicomUploadClient client = KeyImageUploadFactory.create(connectionInfo.getBaseUrl(), connectionInfo.getUsername(), connectionInfo.getSessionId(),
                                                                objects);
        // The upload runs on the executor. On success the listener receives the client itself.
        CancellableCallable<DicomUploadClient> task = createUploadTask(client);
        CallableUtilities.execute(task, callListener, Invoker.EVENT_THREAD_INVOKER, executor);
    }

    /**
     * Creates the upload task.
     *
     * @param client
     *            the client
     * @return the cancellable callable
     */
    private static CancellableCallable<DicomUploadClient> createUploadTask(final DicomUploadClient client)
    {
        // Cancelling the task cancels the client's upload. call returns the same client it
        // uploaded.
        return new CancellableCallable<DicomUploadClient>()
        {
            @Override
            public DicomUploadClient call() throws Exception
            {
                client.upload();
                return client;
            }

            @Override
            public void cancel()
            {
                client.cancel();
            }

        };
    }

    @Override
    public void shutdown()
    {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Only block on the upload thread if already triggered
        executor.shutdown();

        // If no upload was running or queued, shutdown terminates the executor at once and no
        // dialog is shown.
        if (executor.isTerminated())
        {
            return;
        }

        awaitUploadWithDialog();
    }

    /**
     * Await dialog with upload.
     */
    private void awaitUploadWithDialog()
    {
        // Waits at most UPLOAD_TIMEOUT_SECONDS, which is 15 seconds, for submitted uploads to
        // finish.
        EventQueueUtilities.ensureEventDispatcherThread();
        DebugUtilities.printTrace("Waiting for upload of unsent presentation states...");

        // Display dialog to prevent user from closing Viewer while waiting for upload
        String message = PresentationMessages.getMessage("PresentationStateUploader.UploadPresentationStates.OptionPane.Message");
        Icon icon = DesktopUtilitiesGuiCache.loadImage("server_from_client.png");
        JOptionPane optionPane = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, icon,
                                                 new Object[] {/* No options */});
        String title = PresentationMessages.getMessage("PresentationStateUploader.Uploading.OptionPane.Title");
        // The dialog has no option buttons. It is disposed in handleFinally once the wait ends.
        final JDialog dialog = optionPane.createDialog(title);
        // The wait runs through CallableUtilities, not directly on the event thread. The event
        // thread is held by the modal dialog until handleFinally disposes it.
        CallableUtilities.execute(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                try
                {
                    // Return whether executor was terminated within the alloted timeout
                    return executor.awaitTermination(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                }
                catch (InterruptedException ex)
                {
                    // Re-assert interrupt for upstream executor
                    Thread.currentThread().interrupt();
                    throw new RuntimeException("Interrupted while waiting for presentation state upload completion", ex);
                }
            }
        }, new CallAdapter()
        {
            @Override
            public void handleSuccess(Object result)
            {
                // True means the executor terminated within 15 seconds. False means the timeout
                // elapsed while uploads were still running.
                reportUploadResult((Boolean) result);
            }

            /**
             * Report upload result.
             *
             * @param succeeded
             *            the succeeded
             */
            private void reportUploadResult(boolean succeeded)
            {
                if (succeeded)
                {
                    DebugUtilities.printTrace("Presentation states uploaded successfully.");
                }
                else
                {
                    DebugUtilities.printError("Failed to upload presentation states within + " + UPLOAD_TIMEOUT_SECONDS + " seconds !");
                }
            }

            @Override
            public void handleFinally()
            {
                // Runs on success and on failure, so the dialog always closes and the blocking
                // setVisible call returns.
                dialog.dispose();
            }
        }, Invoker.EVENT_THREAD_INVOKER);
        // Show dialog, blocking user from closing Viewer while upload in progress
        dialog.setVisible(true);
    }
}
