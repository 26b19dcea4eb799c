package com.syrobex.viewer.taskmanagement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ReceiveTaskManager$4 implements TaskManagerListener {

    final ReceiveTaskManager owner;

    ReceiveTaskManager$4(ReceiveTaskManager receivetaskmanager) {
        super();
        owner = receivetaskmanager;
    }

    public void onTaskChanged(TaskManager taskmanager, Task task2, TaskProperty taskproperty) {
    }

    public void onTaskAdded(TaskManager taskmanager, List list, Task task2) {
    }

    /**
     * Only removals matter here. Any removal resets the clear time.
     */
    public void onTasksRemoved(TaskManager taskmanager, List list, List list1) {
        owner.markReceived();

        // The second list holds the removed tasks. A set keeps each lookup cheap.
        Set removedTasks = new HashSet(list1);
        Iterator iterator = owner.tasksByKey.values().iterator();
        while (iterator.hasNext()) {
            StudyTaskTracker studytasktracker = (StudyTaskTracker) iterator.next();
            if (removedTasks.contains(studytasktracker.getTask().getTask())) {
                // Removing through the iterator avoids a concurrent modification error on the map.
                iterator.remove();
	    }
	}
    }
}
