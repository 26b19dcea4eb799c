package com.syrobex.tools.lib.concurrent.actor;

/**
 * A {@link SharedEventExecutorThread} implementation that relies on a single dedicated thread to operate its
 * {@link EventProcessor}s.
 */
public class DedicatedSharedEventExecutorThread extends DedicatedEventExecutorThread
        implements
            SharedEventExecutorThread {

    /**
     * The same object handed to super, kept with its narrower type for adding and removing
     * processors.
     */
    private final SharedEventProcessor mEventProcessor;

    /**
     * Constructor that allows the usage of a sub-class of {@link SharedEventProcessor} for a {@link DedicatedEventExecutorThread}.
     * 
     * @param name
     *            The name to give to this single thread.
     * @param sharedEventProcessor
     *            The shared event processor implementation.
     */
    protected DedicatedSharedEventExecutorThread(final String name,
            final SharedEventProcessor sharedEventProcessor) {
        super(name, sharedEventProcessor);
        mEventProcessor = sharedEventProcessor;
    }

    /**
     * Syntactic sugar, should be used instead of the regular constructor. Allows the instantiation on a new
     * {@link DedicatedSharedEventExecutorThread}.
     * 
     * @param name
     *            The name to give to this single thread.
     * @return A new instance of a {@link DedicatedSharedEventExecutorThread}.
     */
    public static DedicatedSharedEventExecutorThread create(final String name) {
        // Each instance gets its own new SharedEventProcessor.
        return new DedicatedSharedEventExecutorThread(
                name,
                new SharedEventProcessor());
    }

    @Override
    public void addEventProcessor(final String name, final EventProcessor eventProcessor) {
        mEventProcessor.addEventProcessor(name, eventProcessor);

    }

    @Override
    public void removeEventProcessor(final String name) {
        mEventProcessor.removeEventProcessor(name);
    }

    @Override
    public void start() {
        // Starts the thread only once the shared processor reports running; otherwise the call
        // does nothing.
        if (mEventProcessor.isRunning()) {
            // don't start thread multiple times if there are more than one processors operating
            if (!isStarted()) {
                super.start();
            }
        }
    }

    @Override
    public void stop() {
        // Stops the thread only when the shared processor no longer reports running.
        if (!mEventProcessor.isRunning()) {
            // don't stop thread if at least one processor is still operating
            if (isStarted()) {
                super.stop();
            }
        }
    }

    protected EventProcessor getEventProcessor(final String name) {
        return mEventProcessor.getEventProcessor(name);
    }

}
