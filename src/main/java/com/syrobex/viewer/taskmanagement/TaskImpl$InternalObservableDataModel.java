package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The extra values of a task, such as the AE title shown in the task list. Any property can be set;
 * each change is reported to the model's listeners.
 */
class TaskImpl$InternalObservableDataModel extends ObservableDataModel<ModelProperty> {

    final TaskImpl owner;
    private final Map<ModelProperty, Object> values = new LinkedHashMap<ModelProperty, Object>();

    TaskImpl$InternalObservableDataModel(TaskImpl taskimpl) {
        owner = taskimpl;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getProperty(ModelProperty property) {
        return (T) values.get(property);
    }

    public void setProperty(ModelProperty property, Object value) {
        Object oldValue;
        synchronized (this) {
            oldValue = values.put(property, value);
        }
        firePropertyChange(property, oldValue);
    }

    public synchronized Collection<ModelProperty> getProperties() {
        return new ArrayList<ModelProperty>(values.keySet());
    }
}
