/*
 * Turns window visibility and session-id events into two notifications for registered consumers. A
 * component listener and a session listener each set one flag on the mux and then call
 * processEvent. That method notifies consumers of activation only once the window is shown and the
 * session id is valid, then clears both flags. Session invalidation is passed on to consumers at
 * once, whatever the window state.
 */
package com.syrobex.rwl.readingslot;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReadingSlotEventMux {

    /**
     * Consumers are kept in registration order; duplicates are kept too, and each copy is
     * notified.
     */
    final List<ReadingSlotEventConsumer> mConsumers;
    private final SearchFrameSessionListener mSessionIdListener;
    /**
     * Both flags start false and are cleared after each activation, so every activation needs a
     * fresh show event and a fresh session renewal.
     */
    boolean mWindowVisible;
    boolean mSessionIdValid;

    public ReadingSlotEventMux(final ListenableComponent component, final SessionIdTracker sessionIdTracker) {
        mConsumers = new ArrayList<>();
        mSessionIdListener = new SearchFrameSessionListener(this);

        Objects.requireNonNull(component);
        Objects.requireNonNull(sessionIdTracker);
        component.addComponentListener(new SearchFrameComponentListener(this));
        // The listener is also kept in mSessionIdListener, so the mux holds a reference to the
        // object it registers through the weak-listener method.
        sessionIdTracker.addWeakSessionIdListener(mSessionIdListener);

    }

    public void onEvent(final ReadingSlotEventConsumer consumer) {
        mConsumers.add(Objects.requireNonNull(consumer));
    }

    final void processEvent() {
        // Example: a show event sets the visible flag and nothing fires; a renewal then sets the
        // valid flag and fires; a later renewal on its own fires nothing until the window is shown
        // again.
        if (isDisplayPermitted()) {
            mWindowVisible = false;
            mSessionIdValid = false;
            mConsumers.stream().forEach((consumer) -> {
                consumer.processReadingSlotActivationEvent();
            });
        }
    }

    private boolean isDisplayPermitted() {
        return mWindowVisible && mSessionIdValid;
    }

    public interface ReadingSlotEventConsumer {

        void processReadingSlotActivationEvent();

        void processSessionIdInvalidationEvent();

    }

    @FunctionalInterface
    public interface ListenableComponent {
        void addComponentListener(ComponentListener listener);
    }

    @VisibleForTesting
    static class SearchFrameSessionListener implements SessionIdListener {

        final ReadingSlotEventMux mux;

        SearchFrameSessionListener(final ReadingSlotEventMux mux) {
            this.mux = mux;
        }

        @Override
        public void sessionIdRenewed() {
            mux.mSessionIdValid = true;
            mux.processEvent();
        }

        @Override
        public void sessionIdWillInvalidate() {
            mux.mSessionIdValid = false;
            mux.mConsumers.stream().forEach((consumer) -> {
                consumer.processSessionIdInvalidationEvent();
            });
        }

    }

    @VisibleForTesting
    static class SearchFrameComponentListener extends ComponentAdapter {

        final ReadingSlotEventMux mux;

        SearchFrameComponentListener(final ReadingSlotEventMux mux) {
            this.mux = mux;
        }

        @Override
        public void componentShown(final ComponentEvent ce) {
            mux.mWindowVisible = true;
            mux.processEvent();
        }

        @Override
        public void componentHidden(final ComponentEvent ce) {
            mux.mWindowVisible = false;
        }

    }

}
