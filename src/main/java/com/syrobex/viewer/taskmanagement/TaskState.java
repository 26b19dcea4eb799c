/*
 * Fixed set of four task states as typed constants. The private constructor stops any others from
 * being made, and both getDescription and toString return the name.
 */
package com.syrobex.viewer.taskmanagement;

public class TaskState
{
    public static final TaskState PENDING = new TaskState("Pending");
    public static final TaskState ACTIVE = new TaskState("Active");
    public static final TaskState DONE = new TaskState("Done");
    public static final TaskState CANCELLED = new TaskState("Cancelled");

    private final String name;

    private TaskState(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
