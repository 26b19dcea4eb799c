/*
 * Declares the recording calls of the event system: info, warn and error, each with and without a
 * throwable. The arguments are built by the factory methods inherited from EmitterArgumentFactory,
 * so one object both makes the arguments and records the event.
 */
package com.syrobex.common.eventrecording.lib;

/**
 * Records the events of the program. Each event has a fixed identifier and a message whose {1},
 * {2}, ... stand for its arguments.
 */
public interface EventRecorder extends EmitterArgumentFactory {
	/** A recorder that marks its events with the given tags. */
	EventRecorder tag(EventTag... eventTags);

	void info(String eventId, String message, EmitterArgument<?>... arguments);

	void info(String eventId, Throwable throwable, String message, EmitterArgument<?>... arguments);

	void warn(String eventId, String message, EmitterArgument<?>... arguments);

	void warn(String eventId, Throwable throwable, String message, EmitterArgument<?>... arguments);

	void error(String eventId, String message, EmitterArgument<?>... arguments);

	void error(String eventId, Throwable throwable, String message, EmitterArgument<?>... arguments);
}
