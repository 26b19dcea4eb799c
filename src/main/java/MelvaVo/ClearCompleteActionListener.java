/*
 * Handles the Clear Complete toolbar button by asking the owning frame's task manager to remove
 * its finished tasks.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearCompleteActionListener implements ActionListener {
    final TaskQueueFrame owner;

    ClearCompleteActionListener(TaskQueueFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.taskManager.removeFinishedTasks();
    }
}
