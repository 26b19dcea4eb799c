/*
 * The controller calls affinityStateChanged with the new lock state after each real change.
 */
package com.syrobex.viewer.viewportaffinity;

/**
 * Told when the viewports of a frame are locked or unlocked, and when the lock is bypassed.
 */
public interface ViewportAffinityListener {

    void affinityBypassedChanged(boolean bypassed);

    void affinityStateChanged(boolean enabled);
}
