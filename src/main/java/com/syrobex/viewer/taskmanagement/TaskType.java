/*
 * Immutable pair of a display name and a type-column name describing a kind of task; it defines no
 * equals, so two instances with the same names stay distinct.
 */
package com.syrobex.viewer.taskmanagement;

/**
 * The kind of work a task does, such as receiving or sending images. Tasks are grouped by their
 * type, which is compared by identity.
 */
public final class TaskType {
    private final String name;
    private final String typeName;

    public TaskType(String name, String typeName) {
        this.name = name;
        this.typeName = typeName;
    }

    /**
     * @return the name the task list's stop button shows for tasks of this type
     */
    public String getDisplayName() {
        return name;
    }

    /**
     * @return the name shown in the task list's type column
     */
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        // Gives the display name, the same value as getDisplayName.
        return name;
    }
}
