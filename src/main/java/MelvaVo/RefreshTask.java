/*
 * Runs on the Swing event thread to repaint every task row after coalesced task changes, keeping
 * the user's selection.
 */
package MelvaVo;

import GuiUtilities.Table.TableSorter;

import java.util.List;

class RefreshTask implements Runnable {
    final TaskListener owner;

    RefreshTask(TaskListener owner) {
        this.owner = owner;
    }

    public void run() {
        // Cleared first, so a change that arrives during this run schedules a fresh refresh
        // instead of being dropped by the pending check.
        owner.refreshRunnable = null;
        // The selection is captured as task objects before the update and re-applied by task
        // afterwards, because sorted rows may move.
        List selectedTasks = owner.owner.getSelectedTasks(owner.owner.table, owner.model);
        owner.model.fireTableRowsUpdated(0, owner.model.getRowCount() - 1);
        TaskQueueFrame.restoreSelection(owner.owner.table, selectedTasks, owner.model.getTasks(), (TableSorter) owner.owner.table.getModel());
    }
}
