/*
 * Turns the to-read table's column filters into search terms through a fixed list of per-column
 * converters. When a query goes out, it also adds a constraint on lock state. That constraint
 * either keeps only orders in one of the dictate-related lock states, or excludes orders locked or
 * reserved by other users. The lock-visibility flag can be changed with the setter and is read on
 * every addWireConstraint call, so a change applies to later queries without a rebuild. The
 * factory decides whether the assigned-to column filters on the order's assignee or on the
 * reporting doctor.
 */
package com.syrobex.rwl.toread;

import static com.syrobex.rwl.toread.ToReadColumn.*;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.StudyDateColumnFilterConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.rwl.todo.filtering.ImageCountColumnFilterMatchConverter;
import com.syrobex.rwl.todo.filtering.PatientAgeColumnFilterConverter;
import com.syrobex.rwl.todo.filtering.StateColumnFilterMatchConverter;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.List;

public final class ToReadFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {

    /**
     * Not final, because setShowOrdersLockedByOthers can change it after construction.
     */
    private boolean mShowOrdersLockedByOthers;

    public static ToReadFilterMatchExpressionBuilder create(boolean showOrdersLockedByOthers, boolean useAssignee) {
        // Production code uses TimeProvider.DEFAULT. The overload below lets tests supply the
        // clock used by the observation-date converter.
        return create(showOrdersLockedByOthers, useAssignee, TimeProvider.DEFAULT);
    }

    @VisibleForTesting
    public static ToReadFilterMatchExpressionBuilder create(
            boolean showOrdersLockedByOthers,
            boolean useAssignee,
            TimeProvider timeProvider) {

        ModelProperty assigneeProperty = getAssigneeProperty(useAssignee);
        List<ColumnFilterMatchConverter> converters = createConverters(assigneeProperty, timeProvider);

        return new ToReadFilterMatchExpressionBuilder(converters, showOrdersLockedByOthers);
    }

    private ToReadFilterMatchExpressionBuilder(List<ColumnFilterMatchConverter> converters, boolean showOrdersLockedByOthers) {
        super(converters);
        mShowOrdersLockedByOthers = showOrdersLockedByOthers;
    }

    /**
     * The match is changed in place, and the same instance is returned.
     */
    @Override
    public Match addWireConstraint(Match match, MatchConverterLookup converterLookup) {
        addToReadConstraint(match, converterLookup, mShowOrdersLockedByOthers);
        return match;
    }

    /**
     * The new value takes effect on the next addWireConstraint call.
     */
    public void setShowOrdersLockedByOthers(boolean showOrdersLockedByOthers) {
        mShowOrdersLockedByOthers = showOrdersLockedByOthers;
    }

    static void addToReadConstraint(
            Match existingMatch, MatchConverterLookup converterLookup, boolean showOrdersLockedByOthers) {
        // If every clause already requires an exact accession number, no lock or reservation
        // constraint is added. A direct accession-number search therefore finds the order whatever
        // its lock state.
        if (allClausesContainAttributeEquals(existingMatch, WorklistOrder.AccessionNumber.getName())) {
            // An accession number query overrides the standard filter constraints
            return;
        }

        // When the flag is true, every clause must have a lock state among the four dictate
        // states, so orders locked by others can still appear. When it is false, orders locked or
        // reserved by anyone other than the current username are excluded.
        if (showOrdersLockedByOthers) {
            Term term = buildDictatableTerm();
            MatchUtilities.addTermToAllClauses(existingMatch, term);
        } else {
            WorklistSearchUtilities.addExcludeLockedAndReservedByOtherTerm(
                    existingMatch, converterLookup.getUsername());
        }
    }

    private static Term buildDictatableTerm() {
        // The four lock-state values are joined into one operand, and CONTAINSANY matches an order
        // whose lock state contains any of them.
        String joinedOperand =
                Operator.joinOperand(CollectionUtilities.finalList("dictatable", "dictate-reserved", "dictate-parked", "dictate-locked"));

        return new Term(WorklistRequestedProcedure.LockState.getName(), Operator.CONTAINSANY, joinedOperand);
    }

    private static List<ColumnFilterMatchConverter> createConverters(
            ModelProperty assignedToProperty, TimeProvider timeProvider) {
        // The cast on the first element makes the list's element type ColumnFilterMatchConverter,
        // because the entries are of several converter classes. ASSIGNED_TO uses the property
        // passed in, while PACS_ASSIGNMENT always uses Assignee and RIS_ASSIGNMENT always uses
        // ReportingDoctor. With useAssignee true, ASSIGNED_TO therefore filters the same property
        // as PACS_ASSIGNMENT, and with it false the same property as RIS_ASSIGNMENT.
        return CollectionUtilities.finalList(
                (ColumnFilterMatchConverter) exactlyInConverter(PRIORITY, WorklistScheduledProcedureStep.ScheduledProcedureStepPriority),
                containsAnyConverter(STUDY_DESCRIPTION, WorklistRequestedProcedure.StudyDescription),
                containsAnyConverter(ORGANIZATION, WorklistOrder.OrganizationCode),
                containsAnyConverter(MODALITY, WorklistScheduledProcedureStep.Modality),
                containsAnyConverter(ASSIGNED_TO, assignedToProperty),
                containsAnyConverter(PACS_ASSIGNMENT, WorklistOrder.Assignee),
                containsAnyConverter(RIS_ASSIGNMENT, WorklistRequestedProcedure.ReportingDoctor),
                containsAnyConverter(PATIENT_NAME, WorklistPatient.PatientName),
                containsAnyConverter(READING_GROUP, WorklistOrder.ReadingGroups),
                containsAnyConverter(PATIENT_ID, WorklistPatient.PatientId),
                containsAnyConverter(REFERRING_DOCTOR, WorklistOrder.ReferringDoctor),
                containsAnyConverter(ENTERING_ORGANIZATION, WorklistOrder.EnteringOrganization),
                exactlyInConverter(PATIENT_LOCATION, WorklistPatient.PatientLocationDepartment),
                exactlyInConverter(PATIENT_CLASS, WorklistPatient.PatientClass),
                exactlyInConverter(SITE_CODE, WorklistOrder.SiteCode),
                exactlyInConverter(ORGANIZATION, WorklistOrder.OrganizationCode),
                equalsConverter(ACCESSION_NUMBER, WorklistOrder.AccessionNumber),
                equalsConverter(LOCK_OWNER, WorklistRequestedProcedure.LockOwner),
                equalsConverter(LOCK_STATE, WorklistRequestedProcedure.LockState),
                new StudyDateColumnFilterConverter(timeProvider, OBSERVATION_DATE),
                new StateColumnFilterMatchConverter(STATE),
                new PatientAgeColumnFilterConverter(PATIENT_AGE),
                new ImageCountColumnFilterMatchConverter(IMAGE_COUNT),
                containsAnyConverter(PATIENT_INSURANCE_TYPE, WorklistPatient.PatientInsuranceType),
                containsAnyConverter(TECHNICIAN, WorklistOrder.TechnicianNames),
                containsAnyConverter(CC_PHYSICIAN, WorklistOrder.CCPhysicianNames));
    }

    private static NamedModelProperty getAssigneeProperty(boolean useAssignee) {
        // For example, create(false, true) makes the assigned-to column filter on
        // WorklistOrder.Assignee, and create(false, false) makes it filter on
        // WorklistRequestedProcedure.ReportingDoctor.
        return useAssignee ? WorklistOrder.Assignee : WorklistRequestedProcedure.ReportingDoctor;
    }
}
