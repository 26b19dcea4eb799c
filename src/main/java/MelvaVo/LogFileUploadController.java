/*
 * Keeps per-session log-upload state. On construction it registers the send-log-files action in
 * the help category and starts an asynchronous check of whether the server lists the upload
 * action. If the check confirms support, the no-op upload policy and automatic upload session are
 * replaced with real ones that share one UploadActivationState guard. A single-count latch,
 * released when the check finishes, lets uploadIfNecessary wait up to two minutes before reporting
 * support. uploadLogFiles runs a manual upload synchronously and uses the guard to refuse
 * overlapping uploads.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.logfileupload.auto.AutoUploadLauncher;
import com.syrobex.viewer.logfileupload.auto.UploadSession;
import com.syrobex.viewer.logfileupload.auto.UploadTask;

import java.text.MessageFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * LogFileUploadController is responsible for initialization of the Upload Log File menu item in Help Menu
 * and uploading the log files.
 */
public class LogFileUploadController extends FeatureSessionState {

    private static final int WAIT_MINUTES = 2;
    /**
     * Counted down once, in initialize's handleFinally, so waiters are released whether the check
     * returned true, false or failed.
     */
    final CountDownLatch availabilityLatch = new CountDownLatch(1);
    /**
     * Shared with both uploaders built in initialize and with uploadLogFiles, so each of them sees
     * an upload in progress.
     */
    final UploadActivationState uploadGuard = new UploadActivationState();
    /**
     * Stays the no-op policy when upload is unsupported or the check never succeeded.
     */
    UploadPolicy logUploadPolicy = UploadPolicy.NO_OP;
    private boolean initialized;
    private boolean uploadSupported;
    UploadSession automaticUploader = UploadSession.NO_OP;

    public LogFileUploadController(ViewerSession session) {
        super(session);
        session.getActionRegistry().registerDescriptor(LogFileUploadFeature.sendLogFilesAction, ActionCategories.help);
        initialize();
    }

    boolean isInitialized() {
        return initialized;
    }

    boolean isUploadSupported() {
        return uploadSupported;
    }

    /**
     * Reports to the listener whether uploading is supported, once the support check has finished.
     * 
     * @param listener an instance of a UploadCompletionListener
     */
    void uploadIfNecessary(final UploadCompletionListener listener) {
        // The listener gets isUploadSupported() as read at completion time, not the callable's
        // result.
        final CallAdapter<Boolean> callListener = new CallAdapter<Boolean>() {

            @Override
            public void handleFinally() {
                listener.onComplete(isUploadSupported());
            }

        };

        if (isInitialized()) {
            // no need to block the EDT, we already have the information available.
            EventQueueUtilities.invokeNowOrLater(new Runnable() {

                @Override
                public void run() {
                    callListener.handleFinally();
                }
            });
            return;
        }

        executeOnEventThread(callListener, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                // Returns when the check finishes or after two minutes. The timeout result is
                // ignored, so on timeout uploadSupported is still false and the listener hears
                // false.
                availabilityLatch.await(WAIT_MINUTES, TimeUnit.MINUTES);
                // only the completion matters, the result is not used
                return null;
            }
        });
    }

    private static void executeOnEventThread(CallListener<Boolean> listener, Callable<Boolean> callable) {
        // Both the support check and the latch wait go through here, so their listeners use the
        // same event-thread invoker.
        CallableUtilities.execute(callable, listener, Invoker.EVENT_THREAD_INVOKER);
    }

    UploadPolicy getUploadPolicy() {
        return logUploadPolicy;
    }
    
    public UploadActivationState getUploadGuard() {
        return uploadGuard;
    }

    @Override
    public void sessionWillClose() {
        // NO_OP unless support was confirmed, so closing a session without upload support does
        // nothing here.
        automaticUploader.onSessionClose();
    }

    @Override
    public void close() {
        super.close();
        // Listeners registered on the guard are dropped after the base class has closed.
        uploadGuard.clearListeners();
    }

    private void initialize() {
        Callable<Boolean> supportCheck = new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                // A network request; isUploadSupported turns any failure into false instead of
                // throwing.
                boolean support = LogFileUploadClient.isUploadSupported(getSession().getBaseUrl());
                Viewer.Util.Log.trace("Uploading Log Files to server is " + (support ? "" : "*NOT*") + "supported");
                return support;
            }
        };
        executeOnEventThread(new CallAdapter<Boolean>() {

            @Override
            public void handleSuccess(Boolean uploadSupported) {
                // The policy and automatic uploader are built only when the server supports
                // upload; otherwise both stay no-op.
                setUploadSupported(uploadSupported);
                if (uploadSupported) {
                    logUploadPolicy = AutomaticLogFileUploader.create(createUploader(mSession, uploadGuard));
                    automaticUploader = createAutomaticUploader(mSession, uploadGuard);
                }
            }
            
            @Override
            public void handleFinally() {
                // Initialized is set before the latch opens, so later calls take the immediate
                // path in uploadIfNecessary.
                setInitialized(true);
                availabilityLatch.countDown();
            }
        }, supportCheck);
    }

    private void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    static UploadTask createUploader(ViewerSession session, UploadActivationState guard) {
        // The main window comes from a supplier, so it is read each time the task calls it rather
        // than now.
        return AutoUploadLauncher.createUploadTask(session.getBaseUrl(), session.getUsername(), session.getSessionIdProvider(), guard,
                () -> session.getMainWindow());
    }

    static UploadSession createAutomaticUploader(ViewerSession session, UploadActivationState guard) {
        return AutoUploadLauncher.startAutoUpload(session.getBaseUrl(), session.getUsername(), session.getSessionIdProvider(), session.getControlFile(),
                session.getNotifier2(), session.getWindowManager(), guard, () -> session.getMainWindow());

    }

    final void setUploadSupported(boolean uploadSupported) {
        this.uploadSupported = uploadSupported;
    }

    /**
     * Runs on the calling thread and returns only after the upload ends. The client's result and
     * response message are discarded.
     */
    public void uploadLogFiles() {
        if (!uploadSupported) {
            DebugManager.getDefault().printTrace("Cannot upload log files, because the service is not available.");
            return;
        }
        if (uploadGuard.isActive()) {
            DebugManager.getDefault().printTrace("Cannot upload log files, because an upload was already in progress.");
            return;
        }

        // Set before the client starts and cleared after upload returns, so automatic uploads that
        // share the guard see the manual upload.
        uploadGuard.setActive(true);
        LogFileUploadClient client = new LogFileUploadClient(mSession.getBaseUrl(), mSession.getUsername(), mSession.getSid(),
                ViewerSession.CLIENT_ID, "MelvaVo", true);
        client.upload(new ProgressMeter() {

            @Override
            public void advanceMeter(double percentDone) {
                // For example, a value of 0.2 is logged as 20%.
                DebugManager.getDefault().printTrace(MessageFormat.format("LogFileUploaderWithoutUi progress: {0}%", percentDone * 100.0));
            }
        });
        uploadGuard.setActive(false);
    }
}
