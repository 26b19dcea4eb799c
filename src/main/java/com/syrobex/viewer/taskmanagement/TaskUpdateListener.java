/*
 * Package-private callback that TaskManager hands to each TaskImpl it creates, to hear which
 * property of which task changed.
 */
package com.syrobex.viewer.taskmanagement;

interface TaskUpdateListener
{
    void onTaskPropertyChanged(Task task, TaskProperty prop);
}
