package com.syrobex.lib.guiutilities.progress;

/**
 * Receives the progress of a task.
 */
public interface ProgressMeter {

    /**
     * A meter for tasks whose progress nobody shows.
     */
    ProgressMeter NULL_PROGRESS_METER = fractionDone -> {
    };

    /**
     * @param fractionDone how much of the task is done, from 0.0 to 1.0.
     */
    void advanceMeter(double fractionDone);
}
