/*
 * Keeps a registry that maps key objects to StreamerState values, with at most one key marked
 * active. The abstract class defines the contract and hands out a lazily created shared
 * DefaultStateManager. DefaultStateManager implements every method as synchronized and holds the
 * states through weak references, so a state nothing else refers to can drop out of the map.
 * States are parked when added and parked again when they stop being active. makeActive parks the
 * old active state before it unparks the new one, and can remember the key as the last recording
 * one.
 */
package com.syrobex.lib.desktoputilities.audio;

import GuiUtilities.Event.EventQueueUtilities;

import java.util.Map;

import org.apache.commons.collections.map.ReferenceMap;

public abstract class StreamerStateManager {

    /**
     * Creates the shared instance on the first call only; because the method is static and
     * synchronized, two threads making the first call at once cannot create two managers.
     */
    @Deprecated
    public static synchronized StreamerStateManager getDefaultStreamerStateManager() {
        if (mStreamerStateManager == null) {
            mStreamerStateManager = new DefaultStateManager();
        }
        return mStreamerStateManager;
    }

    /**
     * Stays null until the first call to getDefaultStreamerStateManager.
     */
    private static DefaultStateManager mStreamerStateManager = null;

    public abstract void invokeWithLock(Runnable doWithLockedManager);

    public abstract boolean hasStreamerState(Object streamerItem);

    public abstract StreamerState getStreamerState(Object streamerItem);

    public abstract StreamerState replace(Object object, StreamerState streamerState);

    public abstract Object getActiveKey();

    public abstract StreamerState getActiveStreamerState();

    public abstract void parkOrder(Object object);

    /**
     * When isRecordal is true, a successful switch also stores the key as the last recordable key.
     */
    public abstract void makeActive(Object object, boolean isRecordal);

    /**
     * Makes the item the active one, as an item that records.
     */
    public void setCurrentStreamerOwner(Object owner) {
        makeActive(owner, true);
    }

    public abstract void add(Object object, StreamerState streamerState) throws IllegalStateException;

    public abstract StreamerState remove(Object key);

    public abstract Object getLastRecordableKey();

    public static class DefaultStateManager extends StreamerStateManager {

        /**
         * Holds the active key or null; it can still point to a key whose state was removed or
         * purged, and getActiveKey clears such a key when it is next read.
         */
        private Object mCurrent = null;
        // Hard keys, weak values, purge on modification
        private final Map<Object, StreamerState> mStreamerStates =
                new ReferenceMap(ReferenceMap.HARD, ReferenceMap.WEAK, true);
        /**
         * Written only by makeActive when isRecordal is true; remove and parkOrder leave it
         * unchanged, so it can name a key that is no longer in the map.
         */
        private Object mLastRecordableKey = null;

        @Override
        public synchronized void add(Object k, StreamerState newState) {
            EventQueueUtilities.ensureEventDispatcherThread();
            // Each key holds at most one state; swapping one state for another on a key goes
            // through replace.
            if (mStreamerStates.containsKey(k)) {
                throw new IllegalStateException("Can't add a StreamerState to this key, this key is already assigned.");
            }
            // A new state starts parked, so adding a state never changes which one is active.
            newState.setPark(true);
            mStreamerStates.put(k, newState);
        }

        @Override
        public synchronized Object getActiveKey() {
            // If the active state was removed or its weakly held value was purged, the stale key
            // is dropped here, so callers never get back a key that has no state.
            if (!hasStreamerState(mCurrent)) {
                this.mCurrent = null;
            }
            return mCurrent;
        }

        @Override
        public synchronized boolean hasStreamerState(Object key) {
            return mStreamerStates.containsKey(key);
        }

        @Override
        public synchronized StreamerState getStreamerState(Object key) {
            return mStreamerStates.get(key);
        }

        @Override
        public synchronized StreamerState getActiveStreamerState() {
            // Going through getActiveKey means a stale active key gives null here rather than a
            // lookup on a dead key.
            Object active = getActiveKey();
            if (active == null) {
                return null;
            }
            return mStreamerStates.get(active);
        }

        @Override
        public synchronized void parkOrder(Object streamerItem) {
            EventQueueUtilities.ensureEventDispatcherThread();
            StreamerState found = mStreamerStates.get(streamerItem);
            if (found == null) {
                return;
            }
            // Parking the active item also clears the active key, so getActiveKey returns null
            // afterwards.
            if (streamerItem.equals(this.getActiveKey())) {
                this.mCurrent = null;
            }
            found.setPark(true);
        }

        @Override
        public synchronized void makeActive(Object streamerItem, boolean isRecordal) {
            EventQueueUtilities.ensureEventDispatcherThread();
            // A null item means deactivate: the current state is parked and no key stays active.
            if (streamerItem == null) {
                stopCurrent();
                return;
            }
            // Activating the key that is already active does nothing, and in that case isRecordal
            // does not update the last recordable key.
            if (streamerItem.equals(this.getActiveKey())) {
                return;
            }
            StreamerState toActive = mStreamerStates.get(streamerItem);
            // Unknown keys are ignored, and the current active state stays untouched.
            if (toActive == null) {
                return;
            }
            // The old state is parked before the new one is unparked, so two states are never
            // unparked at the same moment.
            stopCurrent();
            toActive.setPark(false);
            mCurrent = streamerItem;
            if (isRecordal) {
                mLastRecordableKey = this.mCurrent;
            }
        }

        @Override
        public synchronized StreamerState replace(Object key, StreamerState streamerState) {
            EventQueueUtilities.ensureEventDispatcherThread();
            // Replacing a state with an equal one does nothing and returns null; for an absent
            // key, get returns null, the equals check is false, and the new state is inserted.
            if (streamerState.equals(mStreamerStates.get(key))) {
                return null;
            }
            StreamerState toBeReplaced = mStreamerStates.remove(key);
            if (toBeReplaced != null) {
                // The displaced state is parked so that it does not keep running after it leaves
                // the map.
                toBeReplaced.setPark(true);
            }
            mStreamerStates.put(key, streamerState);
            // The new state is unparked only if its key is active; for example, replacing X with Y
            // on the active key parks X, unparks Y and leaves the active key as it was.
            streamerState.setPark(!key.equals(getActiveKey()));
            return toBeReplaced;
        }

        @Override
        public synchronized void invokeWithLock(Runnable doWithLockedManager) {
            // Runs on the calling thread while this manager's monitor is held; the monitor is
            // reentrant, so the runnable can call the synchronized methods without blocking.
            doWithLockedManager.run();
        }

        @Override
        public synchronized StreamerState remove(Object object) {
            EventQueueUtilities.ensureEventDispatcherThread();
            // Removing the active key clears the active key but does not park the removed state,
            // which is handed back to the caller.
            if (object.equals(mCurrent)) {
                mCurrent = null;
            }
            return mStreamerStates.remove(object);
        }

        @Override
        public synchronized Object getLastRecordableKey() {
            return mLastRecordableKey;
        }

        /**
         * Called only from makeActive, which already holds the lock.
         */
        private void stopCurrent() {
            Object active = getActiveKey();
            if (active == null) {
                return;
            }
            StreamerState streamer = mStreamerStates.get(active);
            if (streamer != null) {
                streamer.setPark(true);
            }
            this.mCurrent = null;
        }

        public synchronized int getNumberOfItems() {
            return mStreamerStates.size();
        }

        private synchronized void close() {
            for (StreamerState streamer : mStreamerStates.values()) {
                streamer.close();
            }
        }

    }

}
