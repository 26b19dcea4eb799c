/*
 * Keeps an in-memory state per workflow item, stamped with the time it was set, and tells
 * listeners whenever an item's state changes or expires. Strongly held listeners are notified
 * first, then weakly held ones, synchronously on the calling thread. States in the timeout set
 * expire lazily: only a getLocalState() read checks their age, removes them and announces null. No
 * method synchronizes on the map or the listener lists.
 */
package com.syrobex.lib.desktoputilities.localstate;

import TimeUtilities.TimeProvider;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DefaultLocalStateTracker<I,S> implements LocalStateTracker<I,S> {
    private final HashMap<I, TimestampedLocalState<S>> mStates = new HashMap<>();
    private final List<LocalStateListener<I,S>> mListeners = new ArrayList<>();
    private final List<WeakReference<LocalStateListener<I,S>>> mWeakListeners = new ArrayList<>();
    /**
     * Maximum age, in TimeProvider units, that a timed-out state may reach before a read discards
     * it.
     */
    private final long mStateTimeout;
    private final TimeProvider mTimeProvider;
    private final ImmutableSet<S> mStatesToTimeout;

    public DefaultLocalStateTracker(long stateTimeout, TimeProvider timeProvider, ImmutableList<S> statesToTimeout) {
        mStateTimeout = stateTimeout;
        mTimeProvider = timeProvider;
        mStatesToTimeout = ImmutableSet.copyOf(statesToTimeout);
    }

    @Override
    public S getLocalState(I workflowItemId) {
        TimestampedLocalState<S> timestampedLocalState = mStates.get(workflowItemId);
        if (timestampedLocalState != null) {
            if (mStatesToTimeout.contains(timestampedLocalState.getLocalState())) {
                // Expiry needs an age strictly above mStateTimeout. With a timeout of 5000 and a
                // state set at 1000, a read at 6000 still returns it, while a read at 6001 removes
                // it and fires a null state.
                long age = mTimeProvider.getCurrentTime() - timestampedLocalState.getTimestamp();
                if (age > mStateTimeout) {
                    mStates.remove(workflowItemId);
                    fireEvent(workflowItemId, null);
                    return null;
                }
            }

            return timestampedLocalState.getLocalState();
        }

        return null;
    }

    @Override
    public void setLocalState(I workflowItemId, S state) {
        TimestampedLocalState<S> oldState = mStates.get(workflowItemId);
        // States are compared by reference, so an equal but distinct object counts as a change,
        // restamps the time and fires an event. Setting null on an absent item, or setting the
        // same object again, does nothing.
        if (state == null && oldState == null) {
            // no change
            return;
        } else if (state != null && oldState != null && state == oldState.getLocalState()) {
            // no change
            return;
        }

        if (state == null) {
            mStates.remove(workflowItemId);
        } else {
            // Each change resets the timestamp, which restarts the timeout clock for that item.
            TimestampedLocalState<S> newState = new TimestampedLocalState<>(state, mTimeProvider.getCurrentTime());
            mStates.put(workflowItemId, newState);
        }

        fireEvent(workflowItemId, state);
    }

    @Override
    public void addListener(LocalStateListener<I, S> listener) {
        mListeners.add(listener);
    }

    @Override
    public void addWeakListener(LocalStateListener<I, S> listener) {
        WeakReference<LocalStateListener<I, S>> weakListener = new WeakReference<>(listener);
        mWeakListeners.add(weakListener);
    }

    @Override
    public void removeListener(LocalStateListener<I, S> listener) {
        // Only the strongly held list is searched, so a weak listener stays registered until it is
        // collected.
        mListeners.remove(listener);
    }

    private void fireEvent(I workflowItemId, S state) {
        LocalStateEvent<I, S> event = new LocalStateEvent<>(this, workflowItemId, state);
        for (LocalStateListener<I, S> listener : mListeners) {
            listener.stateChanged(event);
        }

        // Entries whose listener has been garbage collected are dropped with a warning during
        // iteration, through the iterator's remove.
        for (Iterator<WeakReference<LocalStateListener<I, S>>> i = mWeakListeners.iterator(); i.hasNext();) {
            WeakReference<LocalStateListener<I, S>> ref = i.next();
            LocalStateListener<I, S> listener = ref.get();
            if (listener == null) {
                DebugUtilities.printWarning("Client forgot to remove their listener from DefaultLocalStateTracker. Reference was garbage collected.");
                i.remove();
                continue;
            }
            
            listener.stateChanged(event);
        }
    }
}
