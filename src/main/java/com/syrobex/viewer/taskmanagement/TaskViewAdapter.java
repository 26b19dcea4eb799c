/*
 * Presents a TaskImpl as a Task, mapping each query onto a single TaskImpl field or method and
 * keeping no other state.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ObservableDataModel;

/**
 * Read-only Task view over a TaskImpl. Each getter reads the underlying field at call time, and
 * cancel is forwarded to the TaskImpl.
 */
class TaskViewAdapter implements Task {
    final TaskImpl task;

    TaskViewAdapter(TaskImpl impl) {
        task = impl;
    }

    @Override
    public boolean isProgressVisible() {
        return task.active;
    }

    @Override
    public double getProgress() {
        return task.progress;
    }

    @Override
    public String getProgressMessage() {
        // The progress message comes from TaskImpl.description, while getMessage below reads
        // title.
        return task.description;
    }

    @Override
    public String getMessage() {
        return task.title;
    }

    @Override
    public ObservableDataModel getDataModel() {
        return task.dataModel;
    }

    @Override
    public long getStartTime() {
        return task.startTime;
    }

    @Override
    public long getLastActiveTime() {
        // The last-active time is the TaskImpl endTime field.
        return task.endTime;
    }

    @Override
    public TaskType getOwner() {
        // The owner is the task type; SendTaskFilter matches owners against
        // OutgoingTaskManager.SEND_TASK_TYPE.
        return task.taskType;
    }

    @Override
    public TaskState getState() {
        return task.state;
    }

    @Override
    public boolean isActive() {
        return task.paused;
    }

    @Override
    public boolean isCancelled() {
        // Reports the cancelRequested flag; getState reads the separate state field.
        return task.cancelRequested;
    }

    @Override
    public void cancel() {
        task.cancel();
    }

    @Override
    public boolean isDone() {
        return task.isCancellable();
    }
}
