/*
 * Callback that a LocalStateTracker invokes for each state change.
 */
package com.syrobex.lib.desktoputilities.localstate;

public interface LocalStateListener<I,S> {
    void stateChanged(LocalStateEvent<I,S> e);
}
