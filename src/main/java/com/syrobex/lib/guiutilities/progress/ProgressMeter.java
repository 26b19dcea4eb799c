package com.syrobex.lib.guiutilities.progress;

/**
 * Receives the progress of a task.
 */
public interface ProgressMeter {

    /**
     * @param fractionDone how much of the task is done, from 0.0 to 1.0.
     */
    void advanceMeter(double fractionDone);
}
