package com.syrobex.rwl.integration.fluencyforimaging.xml;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;

import java.util.Objects;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * Default implementation of {@link FluencyEventRepository}.
 */
public class FluencyEventRepositoryImpl implements FluencyEventRepository {

    /**
     * SerializedSubject serializes calls that come from different threads. PublishSubject sends
     * only what is emitted after a subscriber subscribes, so events added earlier are not
     * replayed.
     */
    private final SerializedSubject<FluencyEvent, FluencyEvent> mFluencyEventStream =
            new SerializedSubject<>(PublishSubject.<FluencyEvent>create());

    /** Thread-safe method to add incoming Fluency events. */
    @Override
    public synchronized void add(final FluencyEvent event) {
        // Null is rejected before it reaches subscribers.
        Objects.requireNonNull(event, "Event cannot be null.");
        DebugUtilities.printTrace("Added event to repository " + event.getName());
        mFluencyEventStream.onNext(event);
    }

    /** Gets a reference to the FluencyEvent stream that this FluencyEventRepository contains. */
    @Override
    public Observable<FluencyEvent> getEventStream() {
        return mFluencyEventStream;
    }

    /** Notifies the stream observable that no new events will be added. */
    @Override
    public void close() {
        // Subscribers receive completion, and events added afterwards are not delivered.
        mFluencyEventStream.onCompleted();
    }
}
