/*
 * Wraps a parent session-id tracker so the worklist keeps its own listener list. At construction
 * one forwarding listener is registered on the parent, and each event it receives is copied out to
 * every locally added listener. Session ids are read straight from the parent. dispose detaches
 * the forwarding listener and clears the local listeners, after which no further events are
 * relayed.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;

import java.util.ArrayList;
import java.util.List;

class SessionIdTrackerAdapter implements SessionIdTracker {

    private final SessionIdListener forwardingListener;
    private final SessionIdTracker parentTracker;
    private final List<SessionIdListener> listeners = new ArrayList<>();

    public SessionIdTrackerAdapter(SessionIdTracker parentTracker) {
        this.parentTracker = parentTracker;
        forwardingListener = createListener();
        this.parentTracker.addWeakSessionIdListener(forwardingListener);
    }

    private SessionIdListener createListener() {
        return new SessionIdListenerAdapter(this);
    }

    final void notifySessionRenewed() {
        // Iterating over a copy lets a listener add or remove listeners during notification
        // without a ConcurrentModificationException.
        for (SessionIdListener listener : new ArrayList<>(listeners)) {
            listener.sessionIdRenewed();
        }
    }

    final void notifySessionWillInvalidate() {
        for (SessionIdListener listener : new ArrayList<>(listeners)) {
            listener.sessionIdWillInvalidate();
        }
    }

    @Override
    public void addWeakSessionIdListener(SessionIdListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getSessionId() {
        return parentTracker.getSessionId();
    }

    public void dispose() {
        parentTracker.removeSessionIdListener(forwardingListener);
        listeners.clear();
    }

    @Override
    public void removeSessionIdListener(SessionIdListener listener) {
        listeners.remove(listener);
    }
}
