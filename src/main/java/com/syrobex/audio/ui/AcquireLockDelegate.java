/*
 * Lets the open-for-dictation action take an order's dictation lock; implementers supply
 * acquireLock and may override the defaults, which assume a lock is always needed.
 */
package com.syrobex.audio.ui;

import com.syrobex.worklist.workflow.DictationLockStatus;

import java.beans.PropertyChangeListener;

/**
 * Takes the dictation lock of an order when the user opens it for dictation.
 */
public interface AcquireLockDelegate {

    DictationLockStatus acquireLock();

    /**
     * Whether opening the order still has to take the lock.
     */
    default boolean needsLock() {
        return true;
    }

    /**
     * Whether the open action goes through this delegate.
     */
    default boolean getEnableState() {
        // Follows needsLock by default, so a delegate whose needsLock returns false also reports
        // the action as disabled.
        return needsLock();
    }

    /**
     * The user starts editing the order: the lock is taken.
     */
    default void editBegins() {
        acquireLock();
    }

    /**
     * The enable state is read each time the open action is used; a delegate whose state changes
     * on its own overrides this to tell the listener.
     */
    default void addPropertyChangeListener(PropertyChangeListener listener) {
    }
}
