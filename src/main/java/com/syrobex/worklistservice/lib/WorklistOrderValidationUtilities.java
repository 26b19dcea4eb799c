/*
 * Filters incoming worklist orders, keeping only those whose required identifiers and child lists
 * are present. Each order is checked top-down: accession number and patient, then a non-empty
 * requested procedure list, each procedure's id and non-empty step list with each step's id, and
 * finally the patient id. The first missing piece throws a validation exception carrying the
 * property. The batch routine catches it, logs a warning, raises a major data-error notification
 * and skips that order.
 */
package com.syrobex.worklistservice.lib;

import DateUtilities.DateStringBuilder;

import Notification.NotificationType;
import Notification.Notifier;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklistservice.lib.exception.WorklistOrderValidationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class WorklistOrderValidationUtilities {

    /**
     * Prefix for notifier keys, so every validation notification key starts the same way.
     */
    static final String NOTIFIER_KEY_PREFIX = "WORKLIST_ORDER_VALIDATION_";

    private WorklistOrderValidationUtilities() {
    }

    /**
     * Validates a set of orders. Returns the successfully validated orders, and notifies major for the failures.
     *
     * @param pOrders orders to validate
     * @param pNotificationEngine notification engine to notify 
     * @return successfully validated orders
     */
    public static List<WorklistOrder> validateOrders(final Collection<WorklistOrder> pOrders,
            final Notifier pNotificationEngine) {
        List<WorklistOrder> validatedOrders = new ArrayList<>();
        // The result keeps the iteration order of the input collection; a failing order does not
        // stop the loop.
        for (WorklistOrder order : pOrders) {
            try {
                validateOrder(order);
                validatedOrders.add(order);
            } catch (WorklistOrderValidationException ex) {
                String notifKey = extractNotifierKey(order);
                String reason = "Order " + notifKey + " is "
                        + "invalid because: " + ex.getProperty() + " is " + ex.getFailureReason();
                DebugUtilities.printWarning(reason + ". It will be excluded.");
                // The key ends with the current date string, so notifyMajorOnlyOnce sees a fresh
                // key for the same bad order whenever that date string changes.
                pNotificationEngine.notifyMajorOnlyOnce(
                        NOTIFIER_KEY_PREFIX + notifKey + "_" + DateStringBuilder.getCurrentDate(), reason,
                        NotificationType.DATA_ERROR, "WORKLIST_LIBRARY_1");
            }
        }
        return validatedOrders;
    }

    static String extractNotifierKey(final WorklistOrder pOrder) {
        // For accession "A1" and no patient the key is "AccNum_A1_PatId_null"; the null check
        // matters because this runs on orders that may have failed the patient check.
        return "AccNum_" + pOrder.getAccessionNumber() + "_PatId_"
                + (pOrder.getPatient() != null ? pOrder.getPatient().getPatientId() : "null");
    }

    static void validateOrder(final WorklistOrder pOrder) throws WorklistOrderValidationException {
        // The patient presence check runs here first, so validatePatient at the end receives a
        // non-null patient.
        validateDataModel(pOrder, WorklistOrder.AccessionNumber, WorklistOrder.Patient);

        Collection<WorklistRequestedProcedure> requestedProcedureList = (Collection<WorklistRequestedProcedure>)
                pOrder.getProperty(WorklistOrder.RequestedProcedureList);
        if (requestedProcedureList.isEmpty()) {
            throw new WorklistOrderValidationException(
                    WorklistOrder.RequestedProcedureList, "empty");
        }

        for (WorklistRequestedProcedure procedure : requestedProcedureList) {
            validateRequestedProcedure(procedure);
        }

        validatePatient((WorklistPatient) pOrder.getProperty(WorklistOrder.Patient));
    }

    private static void validatePatient(final WorklistPatient pPatient) throws WorklistOrderValidationException {
        validateDataModel(pPatient, WorklistPatient.PatientId);
    }

    private static void validateRequestedProcedure(final WorklistRequestedProcedure pRequestedProcedure)
            throws WorklistOrderValidationException {
        validateDataModel(pRequestedProcedure, WorklistRequestedProcedure.RequestedProcedureId);

        Collection<WorklistScheduledProcedureStep> scheduledProcedureStepList = (Collection<WorklistScheduledProcedureStep>)
                pRequestedProcedure.getProperty(WorklistRequestedProcedure.ScheduledProcedureStepList);

        if (scheduledProcedureStepList.isEmpty()) {
            throw new WorklistOrderValidationException(
                    WorklistRequestedProcedure.ScheduledProcedureStepList, "empty");
        }

        for (WorklistScheduledProcedureStep procedureStep : scheduledProcedureStepList) {
            validateDataModel(procedureStep, WorklistScheduledProcedureStep.ScheduledProcedureStepId);
        }
    }

    /**
     * Stops at the first property whose value is null and reports it; with no properties passed,
     * nothing is checked.
     */
    private static void validateDataModel(final MapDataModel pDataModel, final ModelProperty... pModelProperties) 
            throws WorklistOrderValidationException {
        for (ModelProperty property : pModelProperties) {
            if (pDataModel.getProperty(property) == null) {
                throw new WorklistOrderValidationException(property);
            }
        }
    }
}
