package com.syrobex.lib.desktoputilities.session;

/**
 * Gives the current session id and tells registered listeners when it changes.
 */
public interface SessionIdTracker {

    String getSessionId();

    /**
     * The tracker may hold the listener weakly: the caller keeps its own reference.
     */
    void addWeakSessionIdListener(SessionIdListener sessionIdListener);

    void removeSessionIdListener(SessionIdListener sessionIdListener);
}
