/*
 * Declares the write side of a task: setters for its timing, messages, state and flags, plus
 * progress and cancel from ProgressMeter and Cancellable.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.concurrent.Cancellable;

/**
 * Write side of a task, returned by TaskManager.createTask; getTask returns the matching read-only
 * Task.
 */
public interface TaskImplMeter extends ProgressMeter, Cancellable
{
    public void setDone(boolean done);

    public void setStartTime(long startTime);

    public void setLastActiveTime(long lastActiveTime);

    public void setProgressMessage(String description);

    public void setMessage(String title);

    public ObservableDataModel getDataModel();

    public void setCancelled(boolean cancelled);

    public void setState(TaskState state);

    /**
     * In TaskImplMeterAdapter this returns the taskView of the same TaskImpl that the setters
     * write into.
     */
    public Task getTask();
}
