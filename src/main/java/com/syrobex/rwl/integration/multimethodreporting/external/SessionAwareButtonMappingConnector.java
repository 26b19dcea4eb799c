/*
 * Decorator over a button mapping that also listens for session lock changes. A flag, set by the
 * lock callbacks, decides whether events reach the wrapped mapping.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.SpeechMikeButtonMapping;

/**
 * Hands SpeechMike button events on to a mapping, except while the session is locked: the
 * buttons then do nothing and the events are left unhandled.
 */
class SessionAwareButtonMappingConnector implements SpeechMikeButtonMapping, SessionLockListener {

    private final SpeechMikeButtonMapping mButtonMapping;
    /**
     * Volatile because lock callbacks and button events may arrive on different threads, and each
     * event must see the latest state.
     */
    private volatile boolean mSessionLocked;

    SessionAwareButtonMappingConnector(SpeechMikeButtonMapping buttonMapping) {
        mButtonMapping = buttonMapping;
    }

    @Override
    public boolean handle(SpeechMikeButtonEvent event) {
        if (mSessionLocked) {
            DebugUtilities.printTrace("Session is locked, ignoring " + event);
            // Returning false reports the event as unhandled; the event is only traced, not passed
            // on.
            return false;
        }
        return mButtonMapping.handle(event);
    }

    @Override
    public void sessionLocked() {
        mSessionLocked = true;
    }

    @Override
    public void sessionUnlocked() {
        mSessionLocked = false;
    }
}
