/*
 * Forwards every Rx notification to one EventReceiver. Values and errors pass as they are, while
 * completion is sent as an RxCompletedEvent that names this receiver, so a handler can tell which
 * stream finished.
 */
package com.syrobex.lib.guiutilities.rx;

import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;

import rx.Observer;

/**
 * Facilitate usage of an {@link EventReceiver} instance in an Rx {@link rx.Observable}.
 */
public class RxEventReceiver implements Observer<Object> {

    private final EventReceiver mEventReceiver;

    public RxEventReceiver(EventReceiver eventReceiver) {
        super();
        mEventReceiver = eventReceiver;
    }

    @Override
    public void onCompleted() {
        mEventReceiver.receive(new RxCompletedEvent(this));
    }

    @Override
    public void onError(Throwable e) {
        // The throwable itself is delivered as the event, so receivers tell errors apart only by
        // type.
        mEventReceiver.receive(e);
    }

    @Override
    public void onNext(Object event) {
        mEventReceiver.receive(event);
    }

    public static class RxCompletedEvent {

        public final RxEventReceiver mRxEventReceiver;

        public RxCompletedEvent(RxEventReceiver rxEventReceiver) {
            mRxEventReceiver = rxEventReceiver;
        }
    }

}
