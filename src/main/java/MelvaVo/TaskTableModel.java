/*
 * Table model over a list of tasks whose columns are fixed TaskColumn objects; each cell is the
 * column's getValue applied to the task in that row. The list is replaced as a whole through
 * setTasks and read by model row through getTaskAt and getTasksAt. setTasks and getTasks both
 * copy, so callers' lists and the model's list are separate.
 */
package MelvaVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class TaskTableModel extends AbstractTableModel {
    private static final TaskColumn ACTIVITY_COLUMN = new ActivityColumn(String.class, "Activity", 15);
    private static final TaskColumn PROGRESS_COLUMN = new ProgressColumn(ProgressValue.class, "Progress", 100);
    private static final TaskColumn MESSAGE_COLUMN = new MessageColumn(String.class, "Message", 250);
    private static final TaskColumn AE_TITLE_COLUMN = new AeTitleColumn(String.class, "AE Title", 50);
    private static final TaskColumn LAST_ACTIVE_COLUMN = new LastActiveColumn(Date.class, "Last Active", 75);
    private static final TaskColumn STARTED_COLUMN = new StartedColumn(Date.class, "Started", 75);
    private static final TaskColumn TYPE_COLUMN = new TypeColumn(String.class, "Type", 20);

    /**
     * Column order sets the column indices used everywhere: widths, names, classes and values are
     * all looked up by position, and the frame sorts on the last entry, Started.
     */
    private static final List COLUMNS = Collections.unmodifiableList(Arrays.asList(new TaskColumn[] { ACTIVITY_COLUMN,
            TYPE_COLUMN, PROGRESS_COLUMN, MESSAGE_COLUMN, AE_TITLE_COLUMN, LAST_ACTIVE_COLUMN, STARTED_COLUMN }));

    /**
     * Starts as an immutable empty list, so the table has no rows until the first setTasks.
     */
    private List tasks = Collections.EMPTY_LIST;

    /**
     * The rows are model indices; one beyond the list throws IndexOutOfBoundsException.
     */
    public List getTasksAt(int[] selectedRows) {
        List tasks = new ArrayList();
        for (int i = 0; i < selectedRows.length; i++) {
            tasks.add(this.tasks.get(selectedRows[i]));
        }
        return tasks;
    }

    public int[] getColumnWidths() {
        int[] columnWidths = new int[COLUMNS.size()];
        int columnIndex = 0;
        for (Iterator columnIter = COLUMNS.iterator(); columnIter.hasNext();) {
            TaskColumn taskColumn = (TaskColumn) columnIter.next();
            columnWidths[columnIndex++] = taskColumn.getColumnWidth();
        }
        return columnWidths;
    }

    /**
     * Column index is a position in COLUMNS, so 0 gives Activity and 6 gives Started.
     */
    public String getColumnName(int column) {
        TaskColumn taskColumn = (TaskColumn) COLUMNS.get(column);
        return taskColumn.getColumnTitle();
    }

    public Class getColumnClass(int col) {
        TaskColumn taskColumn = (TaskColumn) COLUMNS.get(col);
        return taskColumn.getColumnClass();
    }

    public int getColumnCount() {
        return COLUMNS.size();
    }

    public int getRowCount() {
        return tasks.size();
    }

    public Object getTaskAt(int index) {
        return tasks.get(index);
    }

    /**
     * Each cell is computed fresh on every call by the column's getValue, so repaints show a
     * task's current state without the model storing values.
     */
    public Object getValueAt(int rowIndex, int colIndex) {
        com.syrobex.viewer.taskmanagement.Task task = (com.syrobex.viewer.taskmanagement.Task) tasks.get(rowIndex);
        TaskColumn taskColumn = (TaskColumn) COLUMNS.get(colIndex);
        return taskColumn.getValue(task);
    }

    /**
     * Repaints only the row holding the task, found with equals; a task not in the list is logged
     * and ignored.
     */
    public void updateTask(com.syrobex.viewer.taskmanagement.Task task) {
        int row = tasks.indexOf(task);
        if (row == -1) {
            Viewer.Util.Log.error("A status has been updated that wasn't in the the list!");
            return;
        }
        fireTableRowsUpdated(row, row);
    }

    /**
     * Copies the list so later changes to the caller's list don't alter the rows, then signals
     * that all data changed, which also changes the row count.
     */
    public void setTasks(List tasks) {
        this.tasks = new ArrayList(tasks);
        fireTableDataChanged();
    }

    /**
     * Returns a copy, so callers such as restoreSelection can search it without touching the
     * model's list.
     */
    public List getTasks() {
        return new ArrayList(tasks);
    }

}
