package com.syrobex.viewer.taskmanagement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Turns each data-model property change into the matching task property notification.
 */
class TaskImpl$1 implements PropertyChangeListener {

    final TaskImpl owner;

    TaskImpl$1(TaskImpl taskimpl) {
        owner = taskimpl;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        owner.fireState(TaskProperty.fromName(evt.getPropertyName()));
    }
}
