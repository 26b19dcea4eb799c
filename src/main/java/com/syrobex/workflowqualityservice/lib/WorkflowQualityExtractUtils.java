/*
 * Static helpers that copy data from a worklist order onto a peer review. setOrderInfo drives the
 * work: it freezes the order's requested procedures, derives per-procedure and combined lists from
 * them through WorklistOrderUtils and GuavaFunctions, and writes those values into the review's
 * setters. The two name extractors and extractPersonName turn WorklistPersonName values into
 * PersonName, returning null where no name is present. The class holds no state, so calls are
 * independent.
 */
package com.syrobex.workflowqualityservice.lib;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PersonName;
import com.syrobex.datamodels.workflowquality.RadiologistUtilities;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.tools.lib.GuavaFunctions;

import java.util.List;

public class WorkflowQualityExtractUtils
{

    public static PersonName extractPatientName(final WorklistOrder worklistOrder)
    {
        WorklistPatient patient = worklistOrder.getPatient();
        // An order without a patient, or a patient without a name, both yield null rather than an
        // exception.
        if (patient == null)
        {
            return null;
        }

        WorklistPersonName name = (WorklistPersonName) patient.getProperty(WorklistPatient.PatientName);
        if (name == null)
        {
            return null;
        }
        return new PersonName(name.getFirstName(), name.getMiddleName(), name.getLastName());
    }

    /**
     * Unlike extractPatientName, this needs no patient, but it does read from the order directly,
     * so the order itself must be non-null. Only a missing ReferringDoctor property yields null.
     */
    public static PersonName extractReferringPhysician(final WorklistOrder worklistOrder)
    {
        WorklistPersonName name = (WorklistPersonName) worklistOrder.
                getProperty(WorklistOrder.ReferringDoctor);
        if (name == null)
        {
            return null;
        }

        return new PersonName(name.getFirstName(), name.getMiddleName(), name.getLastName());
    }

    public static void setOrderInfo(final PeerReview peerReview, final WorklistOrder order)
    {
        // Lists.transform returns lazy views that are recomputed on each access. Copying into an
        // immutable list first ties those views to the procedures as they are now.
        ImmutableList<WorklistRequestedProcedure> procedures = ImmutableList.copyOf(order.getRequestedProcedures());
        // Names and ids both have exactly one entry per procedure, in the same order. For example,
        // two procedures give two ids and two names, where index i in each list refers to the same
        // procedure; createRadiologists receives them side by side. A procedure with no reporting
        // name gives a null entry, because extractPersonName maps null to null.
        List<PersonName> doctorNames = Lists.transform(Lists.transform(procedures, WorklistOrderUtils.extractReportingDoctorName()), extractPersonName());
        List<String> doctorIds = Lists.transform(procedures, WorklistOrderUtils.extractReportingDoctorId());
        List<String> modalities = GuavaFunctions.flatTransformDistinct(procedures, WorklistOrderUtils.extractNormalizedModality());
        List<String> procedureCodes = GuavaFunctions.flatTransformDistinct(procedures, WorklistOrderUtils.extractNormalizedProcedureCode());
        List<String> readingGroups = GuavaFunctions.flatTransformDistinct(procedures, WorklistOrderUtils.extractReadingGroup());
        List<String> descriptions = GuavaFunctions.flatTransformDistinct(procedures, WorklistOrderUtils.extractStudyDescription());

        peerReview.setAccessionNumber(order.getAccessionNumber());
        peerReview.setModalities(modalities);
        peerReview.setProcedureCodes(procedureCodes);
        peerReview.setReadingGroups(readingGroups);
        peerReview.setReportingRadiologists(RadiologistUtilities.createRadiologists(doctorIds, doctorNames));
        // The organization code property is cast to String, so it must hold a String or null.
        peerReview.setOrganization((String) order.getProperty(WorklistOrder.OrganizationCode));
        peerReview.setReferringPhysicianName(WorkflowQualityExtractUtils.extractReferringPhysician(order));
        // Descriptions are joined with a bare comma. For example, "CT HEAD" and "CT NECK" become
        // "CT HEAD,CT NECK", and an empty list gives "". Joiner without skipNulls throws
        // NullPointerException on a null element.
        peerReview.setOrderDescription(Joiner.on(",").join(descriptions));
        peerReview.setOrderDate(WorklistOrderUtils.extractOldestDate(order, WorklistScheduledProcedureStep.ObservationDateTime));
        // The patient is read here without a null check. setOrderInfo therefore requires an order
        // that has a patient, even though extractPatientName on the next line tolerates a missing
        // one.
        peerReview.setPatientId(order.getPatient().getPatientId());
        peerReview.setPatientName(WorkflowQualityExtractUtils.extractPatientName(order));
        peerReview.setPatientDateOfBirth(WorklistOrderUtils.extractPatientDateOfBirth(order));
        peerReview.setPatientSex(WorklistOrderUtils.extractPatientSex(order));
    }

    /**
     * Each call returns a new stateless function. A null input maps to null, so transforming a
     * list that contains nulls keeps their positions instead of throwing.
     */
    public static Function<WorklistPersonName, PersonName> extractPersonName()
    {
        return new Function<WorklistPersonName, PersonName>()
        {
            @Override
            public PersonName apply(WorklistPersonName source)
            {
                if (source == null)
                {
                    return null;
                }

                return new PersonName(source.getFirstName(), source.getMiddleName(), source.getLastName());
            }
        };
    }

}
