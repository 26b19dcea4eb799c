/*
 * Reports DICOM SCP association errors to the user only while at least one lease is outstanding.
 * The singleton subscribes to AssociationErrorEvent when it is created. createHandle records a new
 * SeriesLease and releaseHandle drops it. On an error with any lease present, the listener logs a
 * debug line and reports a localized message to the most recent session.
 */
package Viewer.Load;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ExceptionDispatcher;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.event.AssociationErrorEvent;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.WeakHashMap;

public class DicomScpErrorMonitor
{
    private static DicomScpErrorMonitor INSTANCE = new DicomScpErrorMonitor();
    private final EventListener errorListener;
    /**
     * Used as a set of leases, with every value null; weak keys let a lease that is no longer
     * referenced elsewhere drop out without releaseHandle.
     */
    final WeakHashMap handles;

    private DicomScpErrorMonitor()
    {
        handles = new WeakHashMap();
        errorListener = createListener();
        ExceptionDispatcher.getInstance().addListener(AssociationErrorEvent.class, errorListener);
    }

    private EventListener createListener() {
        return new EventListener() {

            public void eventReceived(EventObject e)
            {
                if (e instanceof AssociationErrorEvent) {
                    // Same lock as createHandle and releaseHandle, so the lease count is read
                    // consistently with those changes.
                    synchronized (DicomScpErrorMonitor.this) {
                        if (DicomScpErrorMonitor.this.handles.size() > 0) {
                            AssociationErrorEvent scpEx = (AssociationErrorEvent) e;
                            String debugMessage = MessageFormat.format("DicomScp association error :{0}", scpEx.getDescription());
                            // The localized pattern receives the association error description as
                            // its {0} argument.
                            String userMessage = MessageFormat.format(Messages.getString("DicomStorageAssociationErrorMonitor.DicomScpAssociation.Error.Message"), scpEx.getDescription());
                            DicomScpErrorMonitor.showError(SessionManager.getInstance().getMostRecentSession(), debugMessage, userMessage);
                        }
                    }
                }
            }

        };
    }

    static void showError(final ViewerSession session, final String debugMessage, final String userMessage)
    {
        // The debug line is written on the calling thread before the user report is handed to
        // EventQueueUtilities.
        DebugManager.getDefault().printError(debugMessage);
        EventQueueUtilities.invokeNowOrLater(new Runnable() {

            public void run()
            {
                ErrorReporter.getInstance().reportMessage(session, userMessage);
            }

        });
    }

    public static DicomScpErrorMonitor getInstance()
    {
        return INSTANCE;
    }

    public synchronized SeriesLease createHandle()
    {
        SeriesLease lease = new SeriesLease();
        handles.put(lease, null);
        return lease;
    }

    public synchronized void releaseHandle(SeriesLease handle)
    {
        handles.remove(handle);
    }

}
