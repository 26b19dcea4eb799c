/*
 * Adds change notification to SessionIdProvider; getSessionId is declared again unchanged.
 * Listeners are added by a weak registration and removed explicitly.
 */
package com.syrobex.lib.desktoputilities.session;

import com.syrobex.datamodels.user.SessionIdProvider;

/**
 * Gives the current session id and tells registered listeners when it changes.
 */
public interface SessionIdTracker extends SessionIdProvider {

    @Override
    String getSessionId();

    /**
     * The tracker may hold the listener weakly: the caller keeps its own reference.
     */
    void addWeakSessionIdListener(SessionIdListener sessionIdListener);

    /**
     * Removing is explicit, with no weak counterpart.
     */
    void removeSessionIdListener(SessionIdListener sessionIdListener);
}
