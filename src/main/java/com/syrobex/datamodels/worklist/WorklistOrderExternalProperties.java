/*
 * Declares order properties that are set from outside WorklistOrder, plus two requested-procedure
 * properties, all as shared constants. WorklistOrder.replicatePrivateProperties copies each order
 * property declared here to a replica, so it needs a matching line whenever one is added.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.smartworklist.AssignmentModule;
import com.syrobex.datamodels.smartworklist.TrafficControlStatRequestState;

import java.util.Date;

/**
 * List of data model properties that are set by external modules
 */
public class WorklistOrderExternalProperties {

    /**
     * These can be built here because OrderProperty's constructor is package-private and this
     * class shares its package.
     */
    public static final WorklistOrder.OrderProperty AssignedLocation = new WorklistOrder.OrderProperty(String.class, "AssignedLocation", "[Private] Assigned Location");
    public static final WorklistOrder.OrderProperty SuggestedLocation = new WorklistOrder.OrderProperty(String.class, "SuggestedLocation", "[Private] Suggested Location");

    public static final WorklistOrder.OrderProperty SuggestedAssigneeId = new WorklistOrder.OrderProperty(String.class, "SuggestedAssigneeId", "[Private] Suggested Assignee ID");

    public static final WorklistOrder.OrderProperty AssignmentCount = new WorklistOrder.OrderProperty(Integer.class, "AssignmentCount", "[Private] Assignment Count");
    public static final WorklistOrder.OrderProperty AssignmentModule = new WorklistOrder.OrderProperty(AssignmentModule.class, "AssignmentModule", "[Private] Assignment Module");
    public static final WorklistOrder.OrderProperty LastAssignmentTime = new WorklistOrder.OrderProperty(Date.class, "LastAssignmentTime", "[Private] Last Assignment Time");

    /**
     * WorkflowPriority.class names a type even though the field being declared has the same name,
     * because a class literal needs a type.
     */
    public static final WorklistOrder.OrderProperty WorkflowPriority = new WorklistOrder.OrderProperty(WorkflowPriority.class, "WorkflowPriority", "[Private] Workflow Priority");

    public static final WorklistOrder.OrderProperty DictationRequestStatus = new WorklistOrder.OrderProperty(DictationRequestStatus.class, "DictationRequestStatus", "[Private] Dictation Request Status");

    public static final WorklistOrder.OrderProperty TrafficControlStatRequestState = new WorklistOrder.OrderProperty(TrafficControlStatRequestState.class, "TrafficControlStatRequestState", "Traffic Control Stat Request State");

    public static final WorklistOrder.OrderProperty ReadingSlotAllocationId = new WorklistOrder.OrderProperty(String.class, "ReadingSlotAllocationId", "[Private] Reading Slot Allocation Id");

    /**
     * These two attach to requested procedures, not orders, so WorklistOrder's replication does
     * not copy them.
     */
    public static final WorklistRequestedProcedure.RequestedProcedureProperty ProcedureWorkload = new WorklistRequestedProcedure.RequestedProcedureProperty(Double.class, "ProcedureWorkload", "[Private] Procedure Workload");
    public static final WorklistRequestedProcedure.RequestedProcedureProperty ReadingGroupWeighting = new WorklistRequestedProcedure.RequestedProcedureProperty(String.class, "ReadingGroupWeighting", "[Private] Reading Group Weighting");
}
