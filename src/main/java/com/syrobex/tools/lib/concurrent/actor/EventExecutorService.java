package com.syrobex.tools.lib.concurrent.actor;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A service holding an event reactor and processing the events put into it. An implementor is considered a "live" object
 * that can be started, stopped and queried for its running state.
 *
 * @param <ER>
 *            The event reactor class the service should work with.
 */
public interface EventExecutorService<ER> {

    /**
     * Marker annotations for reactor methods the service calls on these conditions. Runtime
     * retention lets them be found by reflection; EdtEventExecutorService calls
     * ExecutionExceptionHandler methods when execution throws.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface TimeOutHandler {
    }

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface ExecutionExceptionHandler {
    }

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface EventBufferOverflowHandler {
    }

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface EventBufferUnderflowHandler {
    }

    /**
     * Sets the Event reactor that will be used for the next-to-be-received events.
     *
     * @param actorName
     *            The {@code name} to attribute to the event reaction.
     * @param eventReactor
     *            The new reactor.
     */
    public void setEventReactor(final String actorName, final ER eventReactor);

    /**
     * If implemented, returns the current Event Reactor instance that is being used.
     * <p>
     * Warning, some of the implementations of this interface may have to break the concurrency Model for this functionality to
     * be achieved. Be sure to read the documentation for the implementation being used.
     * </p>
     *
     * @return The reactor that is used when an event is processed. <b>This method's effect on concurrency depends on the
     *         actual implementation of this interface</b>
     */
    public ER getEventReactor();

    /**
     * Enables the processing of events.
     */
    public void start();

    /**
     * Disables the processing of events.
     */
    public void stop();

    /**
     * Hands an event to this service for processing.
     *
     * @param event
     *            the event to process.
     */
    public void put(Object event);

    /**
     * Some implementations of this interface store events in a buffer. If this is the case, this method tells the service
     * to process all the contents of its buffer.
     */
    public void flush();

    /**
     * @return whether this service is running.
     * @see #start()
     */
    public boolean isRunning();

}
