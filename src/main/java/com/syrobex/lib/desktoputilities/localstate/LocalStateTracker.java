/*
 * Per-item local state store that notifies registered listeners, held strongly or weakly, when an
 * item's state changes.
 */
package com.syrobex.lib.desktoputilities.localstate;

public interface LocalStateTracker<I,S> {
    S getLocalState(I workflowItemId);
    void setLocalState(I workflowItemId, S state);
    
    void addListener(LocalStateListener<I,S> listener);
    void addWeakListener(LocalStateListener<I,S> listener);
    void removeListener(LocalStateListener<I,S> listener);
}
