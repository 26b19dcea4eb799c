/*
 * Handles the Stop button by cancelling every task in the current table selection, whatever state
 * each task is in.
 */
package MelvaVo;

import GuiUtilities.Table.TableSorter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

class StopActionListener implements ActionListener {
    final TaskQueueFrame owner;

    StopActionListener(TaskQueueFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // The table's model is the sorter, and the task list lives in the wrapped TaskTableModel,
        // which is indexed by model rows.
        TaskTableModel taskTableModel = (TaskTableModel) ((TableSorter) owner.table.getModel()).getTableModel();
        // View rows are converted to model rows first, since the sorter may show rows in a
        // different order.
        int[] selectedRows = owner.getSelectedModelRows();
        List tasks = taskTableModel.getTasksAt(selectedRows);
        for (Iterator iter = tasks.iterator(); iter.hasNext();) {
            com.syrobex.viewer.taskmanagement.Task task = (com.syrobex.viewer.taskmanagement.Task) iter.next();
            task.cancel();
        }
    }
}
