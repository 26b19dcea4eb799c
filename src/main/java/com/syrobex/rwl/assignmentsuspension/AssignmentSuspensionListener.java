/*
 * Callback told, after every status change, whether assignment is now suspended.
 */
package com.syrobex.rwl.assignmentsuspension;

public interface AssignmentSuspensionListener {

    String SUSPENDED_STATUS = "Suspended";

    void assignementSuspended(boolean isSuspended);
}
