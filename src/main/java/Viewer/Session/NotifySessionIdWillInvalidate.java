/*
 * Runnable that SessionIdNotifier runs on the event thread when the session id is set to null. It
 * publishes a locked event, purges cleared weak references, then calls sessionIdWillInvalidate on
 * every listener still reachable.
 */
package Viewer.Session;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIsLockedEvent;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.lang.ref.WeakReference;

class NotifySessionIdWillInvalidate implements Runnable {
    final SessionIdNotifier notifier;

    NotifySessionIdWillInvalidate(SessionIdNotifier fNotifier) {
        notifier = fNotifier;
    }//NotifySessionIdWillInvalidate(SessionIdNotifier)

    @Override
    public void run() {
        notifier.eventBus.publish(new SessionIsLockedEvent());
        notifier.purgeClearedListeners();
        DebugManager.getDefault().printTrace("Firing sessionIdWillInvalidate()");
        // This loops over a copy, so listeners may register or unregister from inside their
        // callback.
        for (final WeakReference<SessionIdListener> oneWeakRef : Lists.newArrayList(notifier.listeners)) {
            final SessionIdListener listener = oneWeakRef.get();
            if (listener == null) {
                continue;
            }
            try {
                listener.sessionIdWillInvalidate();
            } catch (final Exception e) {
                // The exception is only logged, so one listener's failure does not stop the others
                // from hearing the invalidation.
                DebugUtilities.printException("Error while notifying sessionIdWillInvalidate()", e);
            }
        }
    }//run()

}//class NotifySessionIdWillInvalidate
