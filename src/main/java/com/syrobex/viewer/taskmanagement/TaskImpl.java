/*
 * Holds the state of one managed task and reports changes to a TaskUpdateListener. Two adapters
 * wrap the same instance: a view for reading (getTaskView) and a meter for control
 * (getTaskControl). Changes to the task's extra-value model become TaskProperty notifications
 * through DataModelChangeForwarder, and cancel sends a CANCELLED notification.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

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
	
	private final PropertyChangeListener propertyListener = new DataModelChangeForwarder(this);
	
    /**
     * Starts in PENDING with startTime set to now; the cancellable passed in decides whether
     * cancel does anything.
     */
    TaskImpl(TaskUpdateListener manager, TaskType taskType, Cancellable cancellable) {
		this.manager = manager;
		this.taskType = taskType;
		this.cancellable = cancellable;
		startTime = System.currentTimeMillis();
		dataModel = new InternalObservableDataModel(this);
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
     * Does nothing for tasks made with NO_OP_CANCELLABLE. Otherwise it records the request before
     * calling cancel, then notifies CANCELLED.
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
        return cancellable != TaskManager.NO_OP_CANCELLABLE;
    }

    /**
     * Notifications carry the view adapter rather than this object, so listeners only see the Task
     * interface.
     */
    final void fireState(TaskProperty property) {
		manager.onTaskPropertyChanged(taskView, property);
	}

	static class DataModelChangeForwarder implements PropertyChangeListener {

		final TaskImpl owner;

		DataModelChangeForwarder(TaskImpl taskimpl) {
			owner = taskimpl;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// Property names from the model are mapped back to a TaskProperty by name.
			owner.fireState(TaskProperty.fromName(evt.getPropertyName()));
		}
	}

	/**
	 * The extra values of a task, such as the AE title shown in the task list. Any property can be set;
	 * each change is reported to the model's listeners.
	 */
	static class InternalObservableDataModel extends ObservableDataModel<ModelProperty> {

		final TaskImpl owner;
		private final Map<ModelProperty, Object> values = new LinkedHashMap<ModelProperty, Object>();

		InternalObservableDataModel(TaskImpl taskimpl) {
			owner = taskimpl;
		}

		@SuppressWarnings("unchecked")
		public synchronized <T> T getProperty(ModelProperty property) {
			return (T) values.get(property);
		}

		/**
		 * The put happens under the lock, but the change is fired outside it, so listeners that
		 * call back into the model do not hold the lock.
		 */
		public void setProperty(ModelProperty property, Object value) {
			Object oldValue;
			synchronized (this) {
				oldValue = values.put(property, value);
			}
			firePropertyChange(property, oldValue);
		}

		/**
		 * Returns a snapshot of the keys in insertion order, so callers can iterate while
		 * properties keep changing.
		 */
		public synchronized Collection<ModelProperty> getProperties() {
			return new ArrayList<ModelProperty>(values.keySet());
		}
	}
}
