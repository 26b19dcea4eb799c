/*
 * Runnable that SessionIdNotifier runs on the event thread when a new session id is set. It
 * publishes an unlocked event, drops listeners whose weak references were cleared, then calls
 * sessionIdRenewed on each live listener.
 */
package Viewer.Session;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIsUnLockedEvent;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class NotifySessionIdRenewed implements Runnable {
    final SessionIdNotifier notifier;

    NotifySessionIdRenewed(SessionIdNotifier fNotifier) {
        notifier = fNotifier;
    }//NotifySessionIdRenewed(SessionIdNotifier)

    @Override
    public void run() {
        notifier.eventBus.publish(new SessionIsUnLockedEvent());
        notifier.purgeClearedListeners();
        DebugManager.getDefault().printTrace("Firing sessionIdRenewed()");
        // Iterating a copy lets a listener add or remove listeners during its callback without
        // disturbing this loop.
        for (final WeakReference<SessionIdListener> oneWeakRef : new ArrayList<>(notifier.listeners)) {
            final SessionIdListener listener = oneWeakRef.get();
            if (listener == null) {
                continue;
            }
            try {
                listener.sessionIdRenewed();
            } catch (final Exception e) {
                DebugUtilities.printException("Error while notifying sessionIdRenewed()", e);
            }
        }
    }//run()

}//class NotifySessionIdRenewed
