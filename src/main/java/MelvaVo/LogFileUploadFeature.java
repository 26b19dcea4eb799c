/*
 * Plugs log file upload into the viewer's feature framework. It defines the send-log-files action
 * and preference path, gives viewing frames a frame extender, and creates a
 * LogFileUploadController per session. The static uploadLogFilesIfNecessary entry point finds that
 * controller and waits through it for the upload support check. Only when support is confirmed
 * does it hand the caller's flag to the controller's upload policy.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureManager;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferenceMetadata;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.logging.DebugManager;

public class LogFileUploadFeature extends Feature {

    /**
     * Identifier of sendLogFilesAction, which the controller registers in the help category.
     */
    static final String ACTION_ID = "SEND-LOG-FILES";

    private static final String SEND_LOG_FILES_LABEL = LogFileUploadMessages.getMessage("LogFileUploadFeature.SendLogFilesToServer.Label");

    static final ActionDescriptor sendLogFilesAction = new ActionDescriptor(ACTION_ID, SEND_LOG_FILES_LABEL, null, SEND_LOG_FILES_LABEL, 0, false);

    public static final String PREFERENCE_PATH = "/LogFileUpload";

    @Override
    public void initializePreferenceMetadata() {
        // The regex suffix covers every preference key under /LogFileUpload.
        PreferenceMetadata.forTertiaryCategory(PREFERENCE_PATH + "/.*");
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
        // Other frame types get no extender, signalled by returning null.
        if (mainFrame instanceof ViewingFrame) {
            return new LogFileUploadFrameExtender((ViewingFrame) mainFrame);
        } else {
            return null;
        }
    }

    @Override
    public String getName() {
        return LogFileUploadMessages.getMessage("LogFileUploadFeature.UploadLogFile.Feature.Name");
    }

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new LogFileUploadController(session);
    }

    /**
     * Uploads the logs if "Should Upload Logs" preference is checked.
     * 
     * @param session ViewerSession that have logs to upload.
     * @param flag passed on to the upload policy once upload support is known.
     */
    public static void uploadLogFilesIfNecessary(ViewerSession session, boolean flag) {
        // Both guards return with only a trace line, before any listener is created.
        if (session == null) {
            DebugManager.getDefault().printTrace("AutomaticLogFileUploader: uploading is not possible since there is no active session.");
            return;
        }
        if (!isLogFileFeatureEnabled(session)) {
            DebugManager.getDefault().printTrace("AutomaticLogFileUploader: uploading is not possible since the LogFileFeature is not enabled.");
            return;
        }

        // The controller is the session state built by createFeatureSessionState for this session.
        LogFileUploadController controller = session.getSessionState(LogFileUploadController.class);
        controller.uploadIfNecessary(createCompletionListener(controller, flag));
        DebugManager.getDefault().printTrace("AutomaticLogFileUploader: UploadLogFilesIfNecessary() done");
    }

    private static boolean isLogFileFeatureEnabled(ViewerSession session) {
        FeatureManager features = session.getFeatures();
        // A session without a feature manager is treated as having the feature disabled.
        if (features == null) {
            return false;
        }
        for (Feature feature : features.getFeatures()) {
            if (feature instanceof LogFileUploadFeature) {
                return true;
            }
        }
        return false;
    }

    private static UploadCompletionListener createCompletionListener(final LogFileUploadController controller, final boolean flag) {
        return new UploadCompletionListener() {

            @Override
            public void onComplete(boolean isSuccess) {
                // isSuccess carries the controller's upload-support value, so an unsupported
                // server or an unfinished check skips the policy entirely.
                if (!isSuccess) {
                    return;
                }
                controller.getUploadPolicy().apply(flag);
            }
        };
    }

}
