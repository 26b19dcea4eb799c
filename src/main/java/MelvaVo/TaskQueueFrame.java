/*
 * Window that lists a task manager's tasks in a sortable table with Stop and Clear Complete
 * buttons. The constructor builds the toolbar and the table, and registers a TaskListener with the
 * manager so task events refresh the model; a selection listener re-evaluates the Stop button. A
 * TableSorter wraps the TaskTableModel, so every row index is either a view index or a model
 * index, and getSelectedModelRows, getSelectedTasks and restoreSelection convert between the two.
 * Selections are kept as task objects so they survive list replacement and re-sorting.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Table.SortableTable;
import GuiUtilities.Table.TableSorter;

import com.syrobex.datamodels.ModelProperty;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TaskQueueFrame extends JFrame {
    /**
     * Shared key for a task's AE title: the AE title column reads it, and TaskListener repaints
     * when it changes.
     */
    public static final com.syrobex.viewer.taskmanagement.TaskProperty AE_TITLE_PROPERTY = new com.syrobex.viewer.taskmanagement.TaskProperty(new ModelProperty(
            String.class, "AeTitle", "AeTitle"));
    final com.syrobex.viewer.taskmanagement.TaskManager taskManager;

    /**
     * Its model is cast to TableSorter throughout, wrapping the TaskTableModel built in
     * createTablePane.
     */
    SortableTable table;

    private JButton stopButton;

    private static final String STOP_TEXT = "Stop";

    public void onOpened() {
    }

    public TaskQueueFrame(com.syrobex.viewer.taskmanagement.TaskManager taskManager) {
        this.taskManager = taskManager;
        // layoutComponents creates the table and stopButton, which the listeners and
        // updateStopButton use.
        layoutComponents();
        setTitle(getWindowTitle());
    }

    private void layoutComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        GridBagBuilder constraints = new GridBagBuilder();
        JToolBar toolBar = createToolBar();
        // The toolbar takes the top cell, anchored left, with no vertical weight; the table pane
        // below gets all extra height.
        getContentPane().add(toolBar, constraints.setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());

        JScrollPane pane = createTablePane();
        getContentPane().add(pane, constraints.setLocation(0, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());

        getRootPane().setPreferredSize(new Dimension(800, 480));
    }

    private JScrollPane createTablePane() {
        TaskTableModel taskTableModel = new TaskTableModel();
        table = new SortableTable(taskTableModel);
        // From here on the manager's events fill this model, which starts with no rows.
        taskManager.addListener(createTaskListener(taskTableModel));
        table.getSelectionModel().addListSelectionListener(new TaskSelectionListener(this));

        // Renderers are picked by column class: ProgressValue cells go to ProgressCellRenderer and
        // Date cells to the dash-or-formatted date renderer.
        table.setDefaultRenderer(ProgressValue.class, new ProgressCellRenderer());
        table.setDefaultRenderer(Date.class, new DateCellRenderer(this));

        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        TableColumnModel columnModel = table.getColumnModel();
        int[] widths = taskTableModel.getColumnWidths();
        // Widths arrive in column order, so entry i matches column i of the freshly built column
        // model.
        for (int i = 0; i < widths.length; i++) {
            TableColumn tableColumn = columnModel.getColumn(i);
            tableColumn.setPreferredWidth(widths[i]);
        }
        JScrollPane pane = new JScrollPane(table);
        TableSorter model = (TableSorter) table.getModel();
        // The last column is Started, by the order of TaskTableModel's column list.
        model.setSortingStatus(taskTableModel.getColumnCount() - 1, -1); // reverse sort
        // order by started time
        return pane;
    }

    private com.syrobex.viewer.taskmanagement.TaskManagerListener createTaskListener(TaskTableModel taskTableModel) {
        return new TaskListener(this, taskTableModel);
    }

    /**
     * Called by TaskListener on additions and removals. The selection is read as tasks before
     * setTasks, because fireTableDataChanged makes JTable clear its selection, and is then
     * re-applied against the new list.
     */
    void refreshTasks(TaskTableModel taskTableModel, List tasks) {
        List selectedTasks = getSelectedTasks(table, taskTableModel);
        taskTableModel.setTasks(tasks);
        restoreSelection(table, selectedTasks, taskTableModel.getTasks(), (TableSorter) table.getModel());
    }

    /**
     * Recomputes the Stop button from the selected tasks, looked up by model row. The label's
     * suffix comes from selected tasks that are done: the owner's display name if all such tasks
     * share one (for example Stop Export), Stop Task when the names differ, and plain Stop when no
     * selected task is done.
     */
    final void updateStopButton() {
        List selectedTasks;
        {
            TableModel model = ((TableSorter) table.getModel()).getTableModel();
            TaskTableModel taskTableModel = (TaskTableModel) model;
            int[] selectedRows = getSelectedModelRows();
            selectedTasks = taskTableModel.getTasksAt(selectedRows);
        }

        boolean enabled = true;
        String suffix = null;
        for (Iterator iterator = selectedTasks.iterator(); iterator.hasNext();) {
            com.syrobex.viewer.taskmanagement.Task selectedTask = (com.syrobex.viewer.taskmanagement.Task) iterator.next();
            if (selectedTask.isDone()) {
                enabled = false;
            }
            if (selectedTask.isDone()) {
                // if all the tasks that are done are different, then just set "task"
                if (suffix == null) {
                    suffix = selectedTask.getOwner().getDisplayName();
                } else {
                    if (!suffix.equals(selectedTask.getOwner().getDisplayName())) {
                        suffix = "Task";
                    }
                }
            }
        }

        // update display
        stopButton.setText(STOP_TEXT + (suffix != null ? (" " + suffix) : ""));
        stopButton.setEnabled(!enabled);
    }

    /**
     * Returns the selected tasks in selection order, mapping view rows to model rows through the
     * table; a null model gives an empty list.
     */
    List getSelectedTasks(SortableTable table, TaskTableModel taskTableModel) {
        if (taskTableModel == null) {
            return new ArrayList();
        }
        int[] selectedRows = table.getSelectedUnderlyingModelRows();
        List tasks = new ArrayList(selectedRows.length);
        for (int i = 0; i < selectedRows.length; i++) {
            final Object task = taskTableModel.getTaskAt(selectedRows[i]);
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Re-selects each earlier task still present in tasks, found with equals through indexOf, and
     * drops the rest. tasks must be in model order and the sorter must already reflect it, because
     * rows are mapped through the sorter.
     */
    public static void restoreSelection(JTable table, List selectedTasks, List tasks, TableSorter tableSorter) {
        // Indexed by model row and holding the view row that shows it: if view row 0 shows model
        // row 2, entry 2 holds 0. It assumes the sorter has exactly tasks.size() rows.
        int[] oldModelToNewModel = new int[tasks.size()];
        for (int i = 0; i < oldModelToNewModel.length; i++) {
            oldModelToNewModel[tableSorter.modelIndex(i)] = i;
        }

        // spin through selected tasks and see if the come up in the new tasks
        table.clearSelection();
        for (int i = 0; i < selectedTasks.size(); i++) {
            int underlyingNewIndex = tasks.indexOf(selectedTasks.get(i));
            if (underlyingNewIndex != -1) {
                // Each match is added as a one-row interval, so several matches give a multi-row
                // selection.
                table.addRowSelectionInterval(oldModelToNewModel[underlyingNewIndex], oldModelToNewModel[underlyingNewIndex]);
            }
        }
    }

    private JToolBar createToolBar() {
        GridBagBuilder constraints = new GridBagBuilder();
        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        // GridLayout places buttons in the order they are added, so Stop takes the left cell and
        // Clear Complete the right.
        toolBar.setLayout(new GridLayout(1, 2));

        stopButton = new JButton(STOP_TEXT, Icons.getIcon("stop.png"));
        stopButton.setVerticalTextPosition(AbstractButton.BOTTOM);
        stopButton.setHorizontalTextPosition(AbstractButton.CENTER);
        stopButton.addActionListener(createStopListener());
        // Starts disabled; updateStopButton sets its state once the selection changes.
        stopButton.setEnabled(false);
        toolBar.add(stopButton, constraints.setLocation(0, 0).getConstraints());

        JButton clearButton = new JButton("Clear Complete", Icons.getIcon("eraser.png"));

        clearButton.setVerticalTextPosition(AbstractButton.BOTTOM);
        clearButton.setHorizontalTextPosition(AbstractButton.CENTER);
        clearButton.addActionListener(createClearCompleteListener());
        toolBar.add(clearButton, constraints.setLocation(1, 0).getConstraints());
        return toolBar;
    }

    /**
     * Converts the selected view rows to model rows in place, keeping selection order; if view row
     * 1 shows model row 4, the result holds 4.
     */
    final int[] getSelectedModelRows() {
        int[] selectedRows = table.getSelectedRows();
        TableSorter model = (TableSorter) table.getModel();
        // map selection to model
        for (int i = 0; i < selectedRows.length; i++) {
            selectedRows[i] = model.modelIndex(selectedRows[i]);
        }
        return selectedRows;
    }

    private ActionListener createClearCompleteListener() {
        return new ClearCompleteActionListener(this);
    }

    private ActionListener createStopListener() {
        return new StopActionListener(this);
    }

    /**
     * Subclasses may override this to change the title, which the constructor reads once.
     */
    protected String getWindowTitle() {
        return getDefaultWindowTitle();
    }

    protected String getDefaultWindowTitle() {
        return "Queue Manager - MelvaVo";
    }
}
