/*
 * Builds an OrderInfoBuilder for one worklist order, filled from the order, the workflow item id
 * and the current user, and leaves the build() call to the caller. The public overload supplies a
 * new StudyDateExtractor; the package-visible overload takes one as a parameter so that tests can
 * pass their own. Each value is pulled by an extractor or a property lookup and handed to the
 * builder unchanged. Missing names and values become null, while a missing report class becomes
 * Optional.absent() and missing modalities an empty set.
 */
package com.syrobex.rwl.multimethodreporting;

import DateUtilities.DicomAgeString;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.DictationRequestData;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.OrganizationNameExtractor;
import com.syrobex.rwl.util.extractors.PatientDobComparableExtractor;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities;
import com.syrobex.rwl.util.extractors.StudyDateExtractor;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.integration.extractors.PatientAgeExtractor;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

public class OrderInfoUtils
{

    public static OrderInfoBuilder createOrderInfo(WorklistDataServiceUser user, WorklistOrder worklistOrder,
            UniversalWorkflowItemId itemId, boolean isAgeDaysHours, OrganizationNameExtractor organizationNameExtractor)
    {
        return createOrderInfo(user, worklistOrder, itemId, isAgeDaysHours, organizationNameExtractor,
                new StudyDateExtractor());
    }

    @SuppressWarnings("unchecked")
    @VisibleForTesting
    static OrderInfoBuilder createOrderInfo(WorklistDataServiceUser user, WorklistOrder worklistOrder,
            UniversalWorkflowItemId itemId, boolean isAgeDaysHours, OrganizationNameExtractor organizationNameExtractor,
            StudyDateExtractor studyDateExtractor)
    {
        // The requested procedures feed both the study descriptions and, later, the modalities.
        Collection<WorklistRequestedProcedure> requestedProcedures = worklistOrder.getRequestedProcedures();
        // The LinkedHashSet result has no duplicate descriptions and keeps them in first-seen
        // order, and the builder copies them in that order.
        final LinkedHashSet<String> studyDescriptions =
            ExtractorUtilities.collectNonNullDistinctValues(WorklistRequestedProcedure.StudyDescription,
                requestedProcedures);
        String patientSex = null;
        final WorklistPatient worklistPatient = worklistOrder.getPatient();
        // With no patient the sex stays null, and the age/sex text then shows only the age.
        if (worklistPatient != null)
        {
            patientSex = (String) worklistPatient.getProperty(WorklistPatient.PatientSex);
        }

        String ageSexString = null;
        final DicomAgeString ageString =
            new PatientAgeExtractor(isAgeDaysHours).extractValue(worklistOrder);
        // The text is built only when an age is found. An age rendering as A with sex M gives " (
        // A M ) ", and with no sex it gives " ( A ) ". With no age the text stays null even when
        // the sex is known.
        if (ageString != null)
        {
            final String sexString = (patientSex == null) ? "" : " " + patientSex;
            ageSexString = " ( " + ageString + sexString + " ) ";
        }

        // The cast assumes that this extractor returns a Date or null for an order.
        final Date patientDob = (Date) new PatientDobComparableExtractor().extractValue(worklistOrder);

        final PersonName dictatingRadiologist = extractDictatingRadiologist(user);
        final PersonName referringPhysician = extractReferringPhysician(worklistOrder);
        final PersonName patientName = extractPatientName(worklistOrder);
        final Optional<DictationRequestReportClass> dictationRequestReportClass =
            extractDictationRequestReportClass(worklistOrder);

        // The accession numbers come from the workflow item id, not from the order, so every
        // number found in the id is listed.
        final List<String> accessionNumbers =
            Lists.newArrayList(com.syrobex.rwl.util.WorklistOrderUtils.extractAllAccessionNumbers(itemId));

        // All values are computed before or during this chain. The report class and modality
        // values must be non-null here because those setters reject null, which is why their
        // extractors return absent or empty instead.
        OrderInfoBuilder orderInfoBuilder =
            new OrderInfoBuilder()
                    .setAccessionNumbers(accessionNumbers)
                    .setPatientId(worklistOrder.getPatient().getPatientId())
                    .setAgeSexString(ageSexString)
                    .setDob(patientDob)
                    .setStudyDescriptions(studyDescriptions)
                    .setPatientHistory(PatientHistoryUtilities.extractHistory(worklistOrder))
                    .setOrganization(organizationNameExtractor.extractValue(worklistOrder))
                    .setReferringPhysician(referringPhysician)
                    .setStudyDate(studyDateExtractor.extractValue(worklistOrder))
                    .setDictatingRadiologist(dictatingRadiologist).setPatientName(patientName)
                    .setDictationRequestReportClass(dictationRequestReportClass)
                    .setNormalizedModalities(extractModalities(worklistOrder))
                    .setNormalizedBodyParts(WorklistOrderUtils.extractBodyParts(worklistOrder))
                    .setReferringPhysicianId((String) worklistOrder.getProperty(WorklistOrder.ReferringDoctorId))
                    .setRequestedDate(
                        extractDate(worklistOrder, WorklistScheduledProcedureStep.RequestedDateTime))
                    .setObservationDate(
                        extractDate(worklistOrder, WorklistScheduledProcedureStep.ObservationDateTime))
                    .setCompletionDate(
                        extractDate(worklistOrder, WorklistScheduledProcedureStep.CompletionDateTime));

        return orderInfoBuilder;
    }

    /**
     * Builds a new extractor for the given scheduled procedure step property and applies it to the
     * whole order, giving one Date for the requested, observation or completion time.
     */
    private static Date extractDate(WorklistOrder worklistOrder, ScheduledProcedureStepProperty stepProperty)
    {
        return OldestDateTimeOrderExtractor.extractorFromScheduledStep(
            stepProperty).extractValue(worklistOrder);
    }

    @VisibleForTesting
    static ImmutableSet<String> extractModalities(WorklistOrder worklistOrder)
    {
        ImmutableSet.Builder<String> modalityBuilder = ImmutableSet.builder();
        Lists.newArrayList(worklistOrder.getRequestedProcedures()).stream()
                .map(procedure -> WorklistOrderUtils.extractNormalizedModality().apply(procedure))
                .filter(s -> !StringCheck.isStringBlank(s))
                .forEach(modality -> modalityBuilder.add(modality));

        return modalityBuilder.build();
    }

    @VisibleForTesting
    static Optional<DictationRequestReportClass> extractDictationRequestReportClass(WorklistOrder order)
    {
        Optional<DictationRequestData> dictationRequestData = order.getDictationRequestData();
        if (!dictationRequestData.isPresent())
        {
            return Optional.absent();
        }

        DictationRequestReportClass requestReportClass =
            dictationRequestData.get().getDictationRequestReportClass();

        return Optional.of(requestReportClass);
    }

    /**
     * Reads the patient name property as a WorklistPersonName; a missing name becomes null through
     * createPersonName.
     */
    private static PersonName extractPatientName(WorklistOrder worklistOrder)
    {
        WorklistPersonName patientName =
            (WorklistPersonName) worklistOrder.getPatient().getProperty(WorklistPatient.PatientName);
        return createPersonName(patientName);
    }

    private static PersonName extractReferringPhysician(WorklistOrder order)
    {
        WorklistPersonName doctorName = (WorklistPersonName) order.getProperty(WorklistOrder.ReferringDoctor);
        return createPersonName(doctorName);
    }

    /**
     * Shared by patient and referring physician names. A null input gives a null output; otherwise
     * the three parts are copied untrimmed, and PersonName.getFullName later drops the blank ones.
     */
    private static PersonName createPersonName(WorklistPersonName doctorName)
    {
        if (doctorName == null)
        {
            return null;
        }

        PersonName personName =
            new PersonName(doctorName.getFirstName(), doctorName.getMiddleName(), doctorName.getLastName());
        return personName;
    }

    /**
     * A null user gives no radiologist; the user supplies no middle name, so it is always null
     * here.
     */
    private static PersonName extractDictatingRadiologist(WorklistDataServiceUser dictatingRadiologist)
    {
        if (dictatingRadiologist == null)
        {
            return null;
        }

        PersonName personName =
            new PersonName(dictatingRadiologist.getFirstName(), null, dictatingRadiologist.getLastName());
        return personName;
    }
}
