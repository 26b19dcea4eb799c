/*
 * Shows the type name of the owner that runs each task, in the narrow Type column.
 */
package MelvaVo;

final class TypeColumn extends TaskColumn {
    TypeColumn(Class columnClass, String columnTitle, int columnWidth) {
        super(columnClass, columnTitle, columnWidth);
    }

    public Object getValue(com.syrobex.viewer.taskmanagement.Task task) {
        return task.getOwner().getTypeName();
    }
}
