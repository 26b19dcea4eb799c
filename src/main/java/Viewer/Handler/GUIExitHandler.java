package Viewer.Handler;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.LogFileUploadFeature;
import MelvaVo.Messages;
import MelvaVo.BuildFlags;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Session.SessionCloser;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.com32bridge.Com32ServerInstance;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.volumerendering.lib.client.VolumeRenderingServiceManager;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class is responsible for confirming and handling GUI exit.
 */
public class GUIExitHandler extends BaseActionHandler {
    static {
        // Runs once, when the class is first loaded, so the macOS quit handler is registered
        // before any exit command arrives.
        registerForMacOSXEvents();
    }

    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("EXIT")) {
            confirmExit();
        }
    }

    /**
     * Returns <b>false</b> if the exit was not confirmed.
     */
    public static boolean confirmExit() {
        // Shows both the confirmation dialog and the popup.
        return GUIExitHandler.confirmExit(true);
    }

    public static void registerForMacOSXEvents() {
        if (PlatformUtilities.isMacOSX()) {
            // Register confirmExit() as the application's quit handler.
            try {
                // The lookup finds the zero-argument confirmExit by name, so renaming or removing
                // that overload breaks the macOS quit handler. A failure is only logged.
                OSXAdapter.setQuitHandler(null, GUIExitHandler.class.getDeclaredMethod("confirmExit", (Class[]) null));
            } catch (Exception e) {
                Log.logException("Error while loading the OSXAdapter:", e);
            }
        }
    }

    /**
     * Returns false when the user declines to close the sessions. Otherwise it returns true, and
     * exitNow runs once the opened cases are closed. Any Throwable ends the JVM with status 0.
     */
    public static boolean confirmExit(boolean confirmDialog, boolean showPopup) {
        try {
            List<ViewerSession> sessions = SessionManager.getInstance().getSessions();
            if (!SessionCloser.confirmCloseSessionsWithOptions(sessions, null,
                    Messages.getMessage("GUIExitHandler.ExitMelvaVo.Dialog.Message"), //$NON-NLS-1$
                    Messages.getMessage("GUIExitHandler.ExitMelvaVo.Dialog.Title"), //$NON-NLS-1$
                    Messages.getMessage("GUIExitHandler.ExitMelvaVo.Dialog.ActionVerb"), //$NON-NLS-1$
                    confirmDialog, showPopup)) {
                return false;
            }
            closeFramesAndRegisterExitHook(sessions, () -> exitNow());
            return true;
        } catch (Throwable e) {
            // Logging has its own try so that a failing logger cannot prevent the System.exit
            // below.
            try {
                Log.logException("Caught exception in confirmExit()", e);
            } catch (Throwable t2) {
            }
            System.exit(0);
            // Control flow shouldn't get here, because System.exit actually kills the JVM.
            // But in case it somehow does get here...
            return true;
        }
    }

    /**
     * The popup is always shown; only the dialog is optional.
     */
    public static boolean confirmExit(boolean confirmDialog) {
        return confirmExit(confirmDialog, true);
    }

    /**
     * Requires the event dispatch thread. With no opened case, the hook runs at once on this
     * thread. Otherwise it waits for the receiver.
     */
    public static void closeFramesAndRegisterExitHook(List<ViewerSession> sessions, Runnable exitHook) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Set<UniversalWorkflowItemId> openedCases = findOpenedCases(sessions);
        if (openedCases.isEmpty()) {
            DebugUtilities.printTrace("GUIExitHandler: Found no opened case in all sessions"); //$NON-NLS-1$
            executeHook(exitHook);
        } else {
            // The receiver runs the exit hook once the opened cases are closed.
            new OrderFinishedReceiver(sessions, openedCases, exitHook);
            // The receiver exists before any frame starts closing.
            closeFrames(sessions);
        }
    }

    private static void closeFrames(List<ViewerSession> sessions) {
        // close all frames
        DebugUtilities.printTrace("GUIExitHandler: Closing Frames for all sessions"); //$NON-NLS-1$
        // Closes every mainframe window of every session, including windows with no opened case.
        sessions.stream().map(ViewerSession::getMainframeWindows).flatMap(Set::stream)
                .forEach(v -> v.close());
    }

    static void executeHook(Runnable exitHook) {
        Log.trace("GUIExitHandler: Running exit hook."); //$NON-NLS-1$
        exitHook.run();
    }

    /**
     * Counts only the sessions that hold the worklist, whose mediator reports each case finished
     * closing, and of these only the viewer frames, the ones the worklist is told of (a teaching
     * case frame's item is no worklist order), skipping those whose item is nullItemId. An item
     * open in several frames appears once. The set is concurrent because it is shared with
     * OrderFinishedReceiver.
     */
    private static Set<UniversalWorkflowItemId> findOpenedCases(List<ViewerSession> sessions) {
        return Sets.newConcurrentHashSet(sessions.stream().filter(s -> s.getFeatures().isWorklistFeatureEnabled())
                .map(ViewerSession::getMainframeWindows).flatMap(Set::stream)
                .filter(v -> v.getFrameType() == FrameType.VIEWER)
                .filter(v -> !v.getFrameState().getWorkflowItemId().equals(ClosingOrderUtilities.nullItemId))
                .map(v -> v.getFrameState().getWorkflowItemId()).collect(Collectors.toSet()));
    }

    /**
     * Exit MelvaVo without prompting for confirmation.
     */
    public static void exitNow() {
        // Logs are uploaded before closeAllSessions, while the most recent session still exists. A
        // cleanup failure goes to stderr, and the JVM still exits.
        try {
            // Upload the log files for the most recent session before exiting.
            LogFileUploadFeature.uploadLogFilesIfNecessary(SessionManager.getInstance().getMostRecentSession(), false);
            SessionManager.getInstance().closeAllSessions();
            Com32ServerInstance.shutdownCom32Server();
            VolumeRenderingServiceManager.close();
            // Print this message with the regular trace function.
            Log.getDebug().printTrace("====[ Exiting " + BuildFlags.getProductName() + " ]====");
        } catch (Throwable t) {
            // Make an attempt to get info to the log.
            System.err.println("Caught error cleaning up");
            t.printStackTrace(System.err);
        }
        System.exit(0);
    }

    /* synthetic class */
    static class AccessConstructorTag
    {
    }
}
