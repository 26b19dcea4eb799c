/*
 * Subscribes to WorkflowItemFinishedEvent on each session's event bus and removes each finished
 * case from a set shared with the caller. When the set becomes empty it unsubscribes from every
 * bus and passes the exit hook to GUIExitHandler.executeHook. The hookRun flag keeps the hook from
 * running twice when several events see the empty set.
 */
package Viewer.Handler;

import Viewer.Event.WorkflowItemFinishedEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;

import java.util.List;
import java.util.Set;

/**
 * Waits on the sessions' event buses until every opened case has reported that it finished
 * closing, then stops listening and runs the exit hook once.
 */
class OrderFinishedReceiver implements EventReceiver {
    private final List<ViewerSession> sessions;
    private final Set<UniversalWorkflowItemId> openedCases;
    private final Runnable exitHook;
    /**
     * Guarded by this object's lock in runHookOnce.
     */
    private boolean hookRun = false;

    /**
     * The set of opened cases is shared with the caller and emptied as the cases finish.
     */
    OrderFinishedReceiver(List<ViewerSession> sessions, Set<UniversalWorkflowItemId> openedCases, Runnable exitHook) {
        this.sessions = sessions;
        this.openedCases = openedCases;
        this.exitHook = exitHook;
        for (ViewerSession session : sessions) {
            // Subscription happens in the constructor, so events can reach receive as soon as this
            // returns.
            session.getEventBus().subscribe(this, WorkflowItemFinishedEvent.class);
        }
    }

    @Override
    public void receive(Object event) {
        // The cast relies on subscribing only to WorkflowItemFinishedEvent.
        UniversalWorkflowItemId itemId = ((WorkflowItemFinishedEvent) event).getItemId();
        DebugUtilities.printTrace("GUIExitHandler: Case finished closing: " + itemId); //$NON-NLS-1$
        // An id that is not in the set leaves it unchanged; an already empty set still triggers
        // the check below. A set that starts empty runs the hook only when the first event
        // arrives.
        openedCases.remove(itemId);
        if (openedCases.isEmpty()) {
            runHookOnce();
        }
    }

    private synchronized void runHookOnce() {
        if (hookRun) {
            return;
        }
        hookRun = true;
        for (ViewerSession session : sessions) {
            // Unsubscribing before running the hook stops later events from reaching this
            // receiver.
            session.getEventBus().unsubscribe(this, WorkflowItemFinishedEvent.class);
        }
        GUIExitHandler.executeHook(exitHook);
    }
}
