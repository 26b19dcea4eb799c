package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.beans.PropertyChangeListener;

/**
 * Mutable state of one task, exposed through a view adapter and a control object.
 */
final class TaskImpl {
	double progress;
	String description;
	TaskState state;
	String title;
	ObservableDataModel dataModel;
	long startTime;
	long endTime;
	boolean active;
	boolean paused;
	boolean cancelRequested;
	private TaskUpdateListener manager;
	final TaskType taskType;
	private Cancellable cancellable;
	final TaskViewAdapter taskView;
	private final TaskImplMeterAdapter taskControl;
	
	/**
	 * Forwards data-model property changes to the manager as task property events.
	 */
	private final PropertyChangeListener propertyListener = new TaskImpl$1(this);
	
    TaskImpl(TaskUpdateListener manager, TaskType taskType, Cancellable cancellable) {
		this.manager = manager;
		this.taskType = taskType;
		this.cancellable = cancellable;
		startTime = System.currentTimeMillis();
		dataModel = new TaskImpl$InternalObservableDataModel(this);
		dataModel.addPropertyChangeListener(propertyListener);
		state = TaskState.PENDING;
        taskView = new TaskViewAdapter(this);
		taskControl = new TaskImplMeterAdapter(this);
	}
	
    public TaskImplMeter getTaskControl() {
    	return taskControl;
    }
    
    public Task getTaskView() {
    	return taskView;
	}
	
    /**
     * Does nothing for tasks made with the no-op cancellable. Otherwise it sets the flag first,
     * then cancels and notifies.
     */
    public void cancel() {
        if (!isCancellable()) {
            return;
        }
        
        cancelRequested = true;
        cancellable.cancel();
        fireState(TaskProperty.CANCELLED);
    }

    public boolean isCancellable() {
        // Identity check: only the shared no-op instance makes a task non-cancellable.
        return cancellable != TaskManager.NO_OP_CANCELLABLE;
    }

    final void fireState(TaskProperty property) {
		manager.onTaskPropertyChanged(taskView, property);
	}
}
