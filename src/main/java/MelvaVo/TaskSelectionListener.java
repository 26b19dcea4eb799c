/*
 * Keeps the Stop button in step with the task table's selection, acting once per finished change:
 * events that are still adjusting, as during a mouse drag, are skipped.
 */
package MelvaVo;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TaskSelectionListener implements ListSelectionListener {
    final TaskQueueFrame owner;

    TaskSelectionListener(TaskQueueFrame owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        owner.updateStopButton();
    }
}
