/*
 * Contract for loading, starting, querying, disconnecting and shutting down one McKesson actor.
 */
package com.syrobex.rwl.integration.mckesson;

import java.util.Optional;
import java.util.concurrent.Future;

public interface McKessonControlCommunicator {

	void load(Optional<McKessonActor> optional);
	void disconnect();
	void shutdown();
	boolean isConnected();

	Future<McKessonActor.McKessonComConnectedEvent> init();

}
