/*
 * Forwards each write on a task handle into the fields of one TaskImpl, then calls its fireState
 * with the matching TaskProperty, so that listeners hear of the change through that TaskImpl. Only
 * setDone compares the old and new values and fires only on a change. The other setters fire even
 * when the value they write is unchanged.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ObservableDataModel;

class TaskImplMeterAdapter implements TaskImplMeter
{
    /**
     * The single TaskImpl this adapter writes into. It is package-visible and set only in the
     * constructor.
     */
    final TaskImpl impl;

    TaskImplMeterAdapter(TaskImpl impl)
    {
        this.impl = impl;
    }

    @Override
    public void setDone(boolean done)
    {
        final boolean oldValue = impl.paused;
        impl.paused = done;
        if (done != oldValue)
        {
            impl.fireState(TaskProperty.DONE);
        }
    }

    @Override
    public void setStartTime(long startTime)
    {
        // The field is written before fireState, so a listener that reads the task during the
        // notification sees the new value.
        impl.startTime = startTime;
        impl.fireState(TaskProperty.START_TIME);
    }

    @Override
    public void setLastActiveTime(long lastActiveTime)
    {
        impl.endTime = lastActiveTime;
        impl.fireState(TaskProperty.LAST_ACTIVE_TIME);
    }

    @Override
    public void setProgressMessage(String message)
    {
        impl.description = message;
        impl.fireState(TaskProperty.PROGRESS_MESSAGE);
    }

    @Override
    public void setMessage(String message)
    {
        impl.title = message;
        impl.fireState(TaskProperty.MESSAGE);
    }

    @Override
    public void setCancelled(boolean cancelled)
    {
        impl.active = cancelled;
        impl.fireState(TaskProperty.PROGRESS_VISIBLE);
    }

    @Override
    public void advanceMeter(double progress)
    {
        // No range check is made, so any double is stored and announced as PROGRESS.
        impl.progress = progress;
        impl.fireState(TaskProperty.PROGRESS);
    }

    @Override
    public void setState(TaskState state)
    {
        // A null state is stored and announced like any other value.
        impl.state = state;
        impl.fireState(TaskProperty.TASK_STATUS);
    }

    @Override
    public ObservableDataModel getDataModel()
    {
        return impl.dataModel;
    }

    @Override
    public Task getTask()
    {
        return impl.taskView;
    }

    @Override
    public void cancel()
    {
        impl.cancel();
    }


}
