/*
 * Pair of callbacks, with no arguments, for session lock and unlock.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

/**
 * Told when the user's desktop session is locked or unlocked.
 */
public interface SessionLockListener {

    void sessionLocked();

    void sessionUnlocked();
}
