/*
 * Holds per-session export state and shares one static answer to whether the optical drive can
 * write. Each new session registers the burn and export actions and starts a detection task whose
 * callbacks run on the event thread. Listeners that ask before the answer arrives are queued and
 * are notified once it is known.
 */
package com.syrobex.viewer.export.dicomdir;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ActionCategories;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DicomDirSessionState extends FeatureSessionState {

    private static final int DETECTION_TIMEOUT_MS = 60 * 1000;

    /**
     * Null means detection has not finished; success stores the detected value, and a cancel or an
     * exception stores false.
     */
    static volatile Boolean canBurn = null;
    static volatile TaskController<Boolean> detectionTask;
    /**
     * Listeners waiting for the first answer; handleFinally drains and clears this queue.
     */
    static ConcurrentLinkedQueue<DriveWritableListener> pendingListeners = new ConcurrentLinkedQueue<>();

    public DicomDirSessionState(ViewerSession session) {
        super(session);
        session.getActionRegistry().registerDescriptor((DicomDirExportFeature.BURN_ACTION), ActionCategories.file);
        session.getActionRegistry().registerDescriptor((DicomDirExportFeature.EXPORT_ACTION), ActionCategories.file);
        startDetection(session.auditSender());
    }

    /**
     * Must run on the event dispatch thread. A known true answer calls the listener at once, a
     * known false answer drops it, and an unknown answer queues it.
     */
    void notifyWhenWritable(DriveWritableListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (canBurn != null) {
            if (canBurn) {
                listener.onDriveWritable();
            }
        } else {
            pendingListeners.add(listener);
        }
    }

    public PreferenceNodeManager getPreferences() {
        return getSession().windowManager().getPreferenceNode("/DicomDirExportOptions");
    }

    private static void startDetection(final AbstractMainFrame mainFrame) {
        detectionTask = CallableUtilities.execute(new OpticalDriveWritabilityDetector(), new CallListener() {

            @Override
            public void handleSuccess(Object result) {
                setCanBurn((Boolean) result);
            }

            public void setCanBurn(Boolean result) {
                canBurn = result;
            }

            @Override
            public void handleFinally() {
                if (getCanBurn() != null) {
                    boolean detected = getCanBurn();
                    DebugUtilities.printTrace("Optical drive can write=" + detected);
                    // Listeners are notified only when the drive was detected as writable; the
                    // queue is cleared either way, so no listener is kept once an answer exists.
                    for (DriveWritableListener listener : pendingListeners) {
                        if (detected) {
                            listener.onDriveWritable();
                        }
                    }
                    pendingListeners.clear();
                }
            }

            @Override
            public void handleCancel() {
                // Cancellation, including the one-minute timeout in
                // OpticalDriveWritabilityDetector, is treated as having no writable drive.
                canBurn = detectionFailed(mainFrame);
            }

            @Override
            public void handleException(Exception exception) {
                canBurn = detectionFailed(mainFrame);
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    static Boolean detectionFailed(AbstractMainFrame mainFrame) {
        DebugUtilities.printWarning("Failed to detect a CD/DVD drive.");
        return new Boolean(false);
    }

    static Boolean getCanBurn() {
        return canBurn;
    }
}
