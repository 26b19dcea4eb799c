package com.syrobex.rwl.integration.fluencyforimaging.xml;

import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;

import rx.Observable;

/**
 * Repository that contains Fluency events.
 */
public interface FluencyEventRepository {
    /** Thread safe method to add Fluency events to the repository. */
    void add(FluencyEvent message);

    /** Gets a reference to the FluencyEvent stream that this FluencyEventRepository contains. */
    Observable<FluencyEvent> getEventStream();

    /** Notifies the stream observable that no new events will be added. */
    void close();
}
