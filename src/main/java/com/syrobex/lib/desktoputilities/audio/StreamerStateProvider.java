/*
 * Callers hand over a StreamerStateRunnable instead of holding the state, so the provider does the
 * locking.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * Runs commands against the active StreamerState while holding its locks.
 */
public interface StreamerStateProvider {

    public void invokeWithLock(StreamerStateRunnable runnable);
}
