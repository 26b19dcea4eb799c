/*
 * Shows a task's AE title, read from the task's data model under the frame's shared AE title
 * property, with a dash when the property is unset.
 */
package MelvaVo;

final class AeTitleColumn extends TaskColumn {
    AeTitleColumn(Class columnClass, String columnTitle, int columnWidth) {
        super(columnClass, columnTitle, columnWidth);
    }

    public Object getValue(com.syrobex.viewer.taskmanagement.Task task) {
        Object value = task.getDataModel().getProperty(TaskQueueFrame.AE_TITLE_PROPERTY.getModelProperty());
        if (value == null) {
            return "-";
        }
        return value;
    }
}
