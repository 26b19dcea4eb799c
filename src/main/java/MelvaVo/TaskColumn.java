/*
 * Describes one task table column: its title, value class and preferred width, plus how to read
 * its cell value from a task. TaskTableModel looks columns up by position, and the value class
 * decides which of the frame's renderers draws the cell.
 */
package MelvaVo;

abstract class TaskColumn {
    private final String columnTitle;
    private final Class columnClass;
    private final int columnWidth;

    public TaskColumn(Class columnClass, String columnTitle, int columnWidth) {
        this.columnClass = columnClass;
        this.columnTitle = columnTitle;
        this.columnWidth = columnWidth;
    }

    public Class getColumnClass() {
        return columnClass;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public abstract Object getValue(com.syrobex.viewer.taskmanagement.Task task);
}
