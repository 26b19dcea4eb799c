package com.syrobex.tools.lib.backgroundthread;

/**
 * Told of the failures of a {@link BackgroundTaskScheduler}.
 */
public interface BackgroundThreadExceptionHandler {
    /** The scheduler's thread died; no task runs any more. */
    void reportThreadExit(Throwable t);

    /** A task threw; it is run again after its retry period. */
    void reportTaskException(BackgroundTask task, Throwable t);
}
