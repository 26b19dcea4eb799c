package com.syrobex.rwl.assignmentsuspension.ui;

/**
 * What the worklist tab does with the assignment suspension control.
 */
public interface AssignmentSuspensionViewModel {

    /** Queries the server for the current suspension status. */
    void refresh();

    /** Stops the pending server calls. */
    void close();
}
