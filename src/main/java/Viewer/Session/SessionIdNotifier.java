/*
 * Keeps session id listeners behind weak references and tells them when the session id changes.
 * setSessionId with null announces invalidation, and any other value announces renewal. Each
 * announcement runs the matching Notify runnable on the event thread and blocks until it finishes.
 * The listener list and event bus are package-visible so those runnables can use them. Cleared
 * references are purged on every add, remove and notification. The id itself is not stored here;
 * getSessionId always asks the provider.
 */
package Viewer.Session;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

class SessionIdNotifier implements SessionIdAware {
    private final SessionIdProvider sessionIdProvider;
    /**
     * Weak references mean that registration alone does not keep a listener reachable; a collected
     * listener simply drops out.
     */
    final List<WeakReference<SessionIdListener>> listeners = Lists.newArrayList();
    final EventBus eventBus;
    
    public SessionIdNotifier(final SessionIdProvider fSessionIdProvider, final EventBus fEventBus) {
        sessionIdProvider = fSessionIdProvider;
        eventBus = fEventBus;
    }

    @Override
    public String getSessionId() {
        return sessionIdProvider.getSessionId();
    }

    @Override
    public void addWeakSessionIdListener(final SessionIdListener listener) {
        purgeClearedListeners();
        // Duplicates are not checked. Adding the same listener twice makes it notified twice, and
        // one removal drops both entries.
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void removeSessionIdListener(final SessionIdListener listener) {
        purgeClearedListeners();
        for (Iterator<WeakReference<SessionIdListener>> it = listeners.iterator(); it.hasNext();) {
            WeakReference<SessionIdListener> oneWeakRef = it.next();
            SessionIdListener listener2 = oneWeakRef.get();
            // Matching uses identity, so a distinct but equal listener object stays registered.
            if (listener2 == listener) {
                it.remove();
            }
        }
    }

    @Override
    public void setSessionId(final String sessionId) {
        // The new id value is not passed on; only whether it is null chooses the announcement.
        if (sessionId == null) {
            notifySessionIdWillInvalidate();
        } else {
            notifySessionIdRenewed();
        }
    }

    private void notifySessionIdWillInvalidate() {
        try {
            EventQueueUtilities.invokeAndWaitFromAnyThread(new NotifySessionIdWillInvalidate(this));
        } catch (InterruptedException e2) {
        } catch (InvocationTargetException e) {
            // This wraps an exception thrown by the runnable outside its per-listener try, for
            // example from the event bus publish.
            DebugManager.getDefault().printException("Error while notifying sessionIdWillInvalidate()", e);
        }
    }

    private void notifySessionIdRenewed() {
        try {
            EventQueueUtilities.invokeAndWaitFromAnyThread(new NotifySessionIdRenewed(this));
        } catch (InterruptedException e2) {
        } catch (InvocationTargetException e) {
            DebugManager.getDefault().printException("Error while notifying fireSessionIdRenewed()", e);
        }
    }

    /**
     * Package-visible because both Notify runnables call it before iterating the listeners.
     */
    final void purgeClearedListeners() {
        for (Iterator<WeakReference<SessionIdListener>> it = listeners.iterator(); it.hasNext();) {
            WeakReference<SessionIdListener> oneWeakRef = it.next();
            SessionIdListener listener = oneWeakRef.get();
            if (listener == null) {
                it.remove();
            }
        }
    }
}
