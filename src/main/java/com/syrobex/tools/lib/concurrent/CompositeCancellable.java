/*
 * Collects cancellables and cancels them together. A flag kept under the object's lock remembers
 * the cancel, so anything added later is cancelled as it arrives.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Cancels all the cancellables added to it at once. One added after the cancel is cancelled at
 * once.
 */
public class CompositeCancellable implements Cancellable {
    private final List<Cancellable> mCancellables = new ArrayList<>();
    private boolean mCancelled = false;

    public CompositeCancellable() {
    }

    public CompositeCancellable(Collection<? extends Cancellable> cancellables) {
        mCancellables.addAll(cancellables);
    }

    public void addCancellable(Cancellable cancellable) {
        synchronized (this) {
            // Checked and added under the lock, so an addition cannot slip in between cancel's
            // copy and clear and be missed.
            if (!mCancelled) {
                mCancellables.add(cancellable);
                return;
            }
        }
        // Cancelled outside the lock, so the added item's own code never runs while this object is
        // locked.
        cancellable.cancel();
    }

    @Override
    public void cancel() {
        List<Cancellable> toCancel;
        synchronized (this) {
            mCancelled = true;
            // Copying and clearing under the lock, then cancelling outside it, cancels each item
            // once even if cancel is called again.
            toCancel = new ArrayList<>(mCancellables);
            mCancellables.clear();
        }
        for (Cancellable cancellable : toCancel) {
            cancellable.cancel();
        }
    }
}
