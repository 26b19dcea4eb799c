/*
 * Read-only task contract exposing progress, messages, timing, the owning type and the lifecycle
 * state, with cancellation inherited.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;

/**
 * Read-only view of a task; cancel() comes from Cancellable, while changes go through
 * TaskImplMeter.
 */
public interface Task extends Cancellable
{
    public abstract boolean isProgressVisible();

    public abstract double getProgress();

    public abstract String getProgressMessage();

    public abstract String getMessage();

    public abstract ObservableDataModel getDataModel();

    public abstract long getStartTime();

    public abstract long getLastActiveTime();

    /**
     * The TaskType whose identity groups this task with others of its kind.
     */
    public abstract TaskType getOwner();

    public abstract TaskState getState();

    public abstract boolean isActive();

    public abstract boolean isCancelled();

    public abstract boolean isDone();

}
