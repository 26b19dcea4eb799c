/*
 * Per-session state for the Comrad integration. The constructor registers a listener for
 * WorkflowItemEvent on the viewer session, and close removes it again, so close must be called to
 * stop the listener firing. Selecting an order writes an open message for its accession number
 * through ComradFileWriter, and deselection does nothing. The write reports back to a CallListener
 * that logs success; on failure it logs the exception and reports the message to the user on the
 * event thread.
 */
package MelvaVo;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.OrderSelectionListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.integration.comrad.ComradFileWriter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.integration.OrderId;

public class ComradSessionState
extends LaunchSessionState {
    private OrderSelectionListener orderListener;

    public ComradSessionState(ViewerSession session) {
        super(session, ComradLauncher.featureName);
        this.orderListener = ComradSessionState.createOrderListener(session);
        session.addListener(WorkflowItemEvent.class, this.orderListener);
    }

    @Override
    public void close() {
        super.close();
        if (this.orderListener != null) {
            this.getSession().removeListener(WorkflowItemEvent.class, this.orderListener);
        }
    }

    private static OrderSelectionListener createOrderListener(final ViewerSession session) {
        return new OrderSelectionListener(){

            @Override
            protected void onOrderSelected(OrderId order) {
                CallListener<Void> loadCallback = ComradSessionState.createLoadCallback(session, order);
                ComradFileWriter.writeOpenMessage(loadCallback, order.getAccessionNumber());
            }

            @Override
            protected void onOrderDeselected(OrderId order) {
            }
        };
    }

    /**
     * Package-private so a callback can be built for a given order on its own; every message it
     * logs names that order's accession number.
     */
    static CallListener<Void> createLoadCallback(final ViewerSession session, final OrderId order) {
        return new CallAdapter(){

            public void onLoadSucceeded(Void result) {
                DebugUtilities.printTrace(ComradLauncher.featureName + " : Successfuly sent load request for Acc# " + order.getAccessionNumber());
            }

            @Override
            public void handleException(Exception e) {
                String message = ComradLauncher.featureName + ": Error sending load request for Acc# " + order.getAccessionNumber();
                DebugUtilities.printException(message, e);
                ErrorReportDispatcher.reportOnEventThread(session, message);
            }

            // Casts the untyped result to Void and routes it to onLoadSucceeded, which only logs.
            @Override
            public void handleSuccess(Object result) {
                this.onLoadSucceeded((Void)result);
            }
        };
    }

}
