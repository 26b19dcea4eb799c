/*
 * Handles background task scheduler failures by logging them; when the scheduler thread itself
 * dies it also sends a major internal notification to the most recent session, if one exists. A
 * failed single task is only logged with its id.
 */
package Viewer.Gui.Mainframe;

import Notification.NotificationType;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.backgroundthread.BackgroundTask;
import com.syrobex.tools.lib.backgroundthread.BackgroundThreadExceptionHandler;

/**
 * Logs failures of the background task scheduler and notifies the most recent session when its thread dies.
 */
class BackgroundExceptionReporter implements BackgroundThreadExceptionHandler {
    @Override
    public void reportThreadExit(Throwable t) {
        DebugManager.getDefault().printException("IVBackgroundTaskScheduler thread terminated", t);

        final ViewerSession session = SessionManager.getInstance().getMostRecentSession();
        // With no session open there is no one to notify, so only the log entry remains.
        if (session == null) {
            return;
        }

        session.getNotifier2().notifyMajor("BackgroundTaskScheduler's BackgroundThread died: " + t, NotificationType.INTERNAL, "IV_20");
    }

    @Override
    public void reportTaskException(BackgroundTask task, Throwable t) {
        DebugManager.getDefault().printException("Error trying to execute background task " + task.getId(), t);
    }
}
