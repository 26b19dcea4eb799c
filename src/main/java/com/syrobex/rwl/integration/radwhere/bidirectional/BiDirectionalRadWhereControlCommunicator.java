/*
 * Contract for loading an optional BiDirectionalRadWhereActor, reporting connection state, adding
 * and removing listeners, disconnecting or shutting down, and starting init() with a Future of the
 * connected event.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.Com32BiDirectionalRadWhereListener;

import java.util.Optional;
import java.util.concurrent.Future;

public interface BiDirectionalRadWhereControlCommunicator {
    void load(Optional<BiDirectionalRadWhereActor> optionalActor);

    void disconnect();

    void shutdown();

    boolean isConnected();

    void addListener(Com32BiDirectionalRadWhereListener biDirectionalRadWhereListener);

    void removeListener(Com32BiDirectionalRadWhereListener biDirectionalRadWhereListener);

    Future<BiDirectionalRadWhereActor.RadWhereComConnectedEvent> init();
}
