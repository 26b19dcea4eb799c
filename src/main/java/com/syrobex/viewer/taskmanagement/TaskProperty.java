/*
 * Defines a fixed set of named task properties plus open-ended ones built from a ModelProperty.
 * Each instance passes itself to EnumInstanceMap under its name in the constructor. That map then
 * backs fromName and toString.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.tools.lib.EnumInstanceMap;

public class TaskProperty
{
    /**
     * The nine built-in properties are created with no ModelProperty, so isCustom returns true for
     * each of them.
     */
    public static final TaskProperty DONE = new TaskProperty("Done");
    public static final TaskProperty START_TIME = new TaskProperty("StartTime");
    public static final TaskProperty LAST_ACTIVE_TIME = new TaskProperty("LastActiveTime");
    public static final TaskProperty PROGRESS_MESSAGE = new TaskProperty("ProgressMessage");
    public static final TaskProperty MESSAGE = new TaskProperty("Message");
    public static final TaskProperty PROGRESS_VISIBLE = new TaskProperty("ProgressVisible");
    public static final TaskProperty CANCELLED = new TaskProperty("Cancelled");
    public static final TaskProperty PROGRESS = new TaskProperty("Progress");
    public static final TaskProperty TASK_STATUS = new TaskProperty("TaskStatus");

    private final String name;
    /**
     * Not declared final, but it is assigned only in the constructor, and it is null for the
     * built-in constants.
     */
    private ModelProperty modelProperty;

    private TaskProperty(String name)
    {
        this(name, null);
    }

    /**
     * Entry point for properties taken from a data model: the name comes from property.getName(),
     * so a null property throws NullPointerException.
     */
    public TaskProperty(ModelProperty property)
    {
        this(property.getName(), property);
    }

    private TaskProperty(String name, ModelProperty modelProperty)
    {
        this.name = name;
        this.modelProperty = modelProperty;
        // Registration runs in the constructor, so even properties made at run time from a
        // ModelProperty are registered under their names.
        EnumInstanceMap.register(this.name, this);
    }

    public boolean isCustom()
    {
        return modelProperty == null;
    }

    /**
     * Looks the name up in EnumInstanceMap under the TaskProperty class.
     */
    public static TaskProperty fromName(String name)
    {
        return EnumInstanceMap.lookup(TaskProperty.class, name);
    }

    public ModelProperty getModelProperty()
    {
        return modelProperty;
    }

    @Override
    public String toString()
    {
        return EnumInstanceMap.toString(this);
    }
}
