/*
 * Produces a DICOM-formatted patient age for a worklist order as a comparable value, by one of two
 * paths fixed per instance. The computed path finds the smallest ComputedPatientAge across all
 * scheduled procedure steps. It passes that value and the date of birth to
 * WorklistOrderUtils.findDate, then measures the age from birth to the resulting date. The other
 * path hands the patient and order to WorklistOrderUtils.computeAgeInDicomFormat. Each step that
 * finds a missing piece returns null rather than throwing.
 */
package com.syrobex.worklist.integration.extractors;

import DateUtilities.DateUtilities;
import DateUtilities.DicomAgeString;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;

import java.util.Collection;
import java.util.Date;

public class PatientAgeExtractor implements WorklistOrderComparableExtractor {

    /**
     * Set once in the constructor, so every order this instance extracts goes down the same path.
     */
    private final boolean mUseComputedPatientAge;

    public PatientAgeExtractor(boolean useComputedPatientAge) {
        mUseComputedPatientAge = useComputedPatientAge;
    }

    @Override
    public DicomAgeString extractValue(WorklistOrder worklistOrder) {
        return extractPatientAge(mUseComputedPatientAge, worklistOrder);
    }

    /**
     * When the flag is set the age comes from computeFromComputedAge; otherwise from
     * computeAgeInDicomFormat. A missing patient yields null, not an exception.
     */
    public static DicomAgeString extractPatientAge(boolean useComputerPatientAge,
            WorklistOrder worklistOrder) {
        WorklistPatient patient = worklistOrder.getPatient();
        if (patient == null) {
            return null;
        }

        if (useComputerPatientAge) {
            return computeFromComputedAge(worklistOrder);
        }

        return WorklistOrderUtils.computeAgeInDicomFormat(patient, worklistOrder);
    }

    /**
     * Looks the patient up through getProperty rather than getPatient, so it repeats the null
     * check even when reached from extractPatientAge.
     */
    public static DicomAgeString computeFromComputedAge(WorklistOrder worklistOrder) {
        WorklistPatient patient = worklistOrder.getProperty(WorklistOrder.Patient);

        if (patient == null) {
            return null;
        }
        Date dateOfBirth = WorklistOrderUtils.extractDateOfBirth(patient);
        if (dateOfBirth == null) {
            return null;
        }

        Long smallestComputedAgeFromOrder = extractSmallestComputedAge(worklistOrder);

        if (smallestComputedAgeFromOrder == null) {
            return null;
        }

        // The age is measured from the date of birth to the date that findDate derives from the
        // smallest computed value.
        Date optimisticDate = WorklistOrderUtils.findDate(dateOfBirth, smallestComputedAgeFromOrder);
        return DateUtilities.calculateAge(dateOfBirth, optimisticDate);
    }

    /**
     * Returns null when there are no requested procedures, no steps, or no step with a value.
     */
    public static Long extractSmallestComputedAge(WorklistOrder worklistOrder) {
        Collection<WorklistRequestedProcedure> requestedProcedures = worklistOrder.getRequestedProcedures();

        if (requestedProcedures == null) {
            return null;
        }
        Long smallestComputedAgeFromOrder = null;

        for (WorklistRequestedProcedure requestedProcedure : requestedProcedures) {
            Collection<WorklistScheduledProcedureStep> scheduledProcedureSteps = requestedProcedure.getScheduledProcedureSteps();

            for (WorklistScheduledProcedureStep step : scheduledProcedureSteps) {
                Long computedPatientAge = step.getProperty(WorklistScheduledProcedureStep.ComputedPatientAge);

                // A null entry replaces the running value only while that value is still null;
                // once a number is held, nulls are skipped. For steps 40, null, 30 the value goes
                // 40, 40, 30; for null, 25 it goes null, 25.
                if ((smallestComputedAgeFromOrder == null)
                        || ((computedPatientAge != null) && (computedPatientAge < smallestComputedAgeFromOrder))) {
                    smallestComputedAgeFromOrder = computedPatientAge;
                }
            }
        }

        return smallestComputedAgeFromOrder;
    }

}
