/*
 * Callback that StreamerStateProvider.invokeWithLock runs with the state it supplies.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * A command run against the active StreamerState.
 */
public interface StreamerStateRunnable {

    public void run(StreamerState state);
}
