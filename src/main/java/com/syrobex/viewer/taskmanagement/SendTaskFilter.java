/*
 * Keeps a task only when its owner equals SEND_TASK_TYPE and returns null otherwise, so the nulls
 * can be dropped afterwards.
 */
package com.syrobex.viewer.taskmanagement;

import org.apache.commons.collections.Transformer;

final class SendTaskFilter implements Transformer {
    @Override
    public Object transform(Object input) {
        Task task = (Task) input;
        if (task.getOwner().equals(OutgoingTaskManager.SEND_TASK_TYPE)) {
            return input;
        }
        return null;
    }
}
