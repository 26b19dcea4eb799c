/*
 * Closed set of three priority constants built on TypeSafeEnum. The static name lookup and
 * all-values map delegate to the superclass, passing this class as the key so only these constants
 * are searched.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class WorkflowPriority extends TypeSafeEnum<WorkflowPriority> {

    public static final WorkflowPriority STAT = new WorkflowPriority("Stat");
    public static final WorkflowPriority ROUTINE = new WorkflowPriority("Routine");
    public static final WorkflowPriority UNKNOWN = new WorkflowPriority("Unknown");

    private WorkflowPriority(String theName) {
        super(theName);
    }

    public static WorkflowPriority fromString(String value) {
        return fromString(WorkflowPriority.class, value);
    }

    public static Map<String, WorkflowPriority> getCanonicalValues() {
        return getCanonicalValues(WorkflowPriority.class);
    }
}
