/*
 * Builds the column layout for a table of orders awaiting peer review. The constructor configures
 * every column once, mixing columns made here with columns made by the shared common and
 * assignment factories. The flagged-date column reads its value from an AssignedPeerReviewProvider
 * keyed by accession number, so it only shows a value for orders that provider knows about. No
 * highlighters are ever added, so the table gets an empty highlighter list.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory;
import com.syrobex.rwl.todo.table.ColumnBuilder;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.TooltipProvider;
import com.syrobex.rwl.util.extractors.LatestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.PatientSexExtractor;
import com.syrobex.rwl.util.extractors.StudyDateExtractor;
import com.syrobex.workflowqualityservice.lib.AssignedPeerReview;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Date;
import java.util.List;

import org.jdesktop.swingx.decorator.Highlighter;

public class ToReviewTableStructure extends TodoTableStructure {
    /**
     * Starts as an empty immutable list and is never reassigned, so getHighlighters always returns
     * an empty, unmodifiable list.
     */
    private List<Highlighter> mHighlighters = ImmutableList.of();

    public ToReviewTableStructure(final SiteConfiguration siteConfiguration, final boolean showPatAge,
            final boolean showRisId, final AssignedPeerReviewProvider provider,
            final DateTimeFormatter dateTimeFormatter) {
        super();
        configureColumns(siteConfiguration, showPatAge, showRisId, provider, dateTimeFormatter);
    }

    private void configureColumns(final SiteConfiguration siteConfiguration, final boolean showPatAge,
            final boolean showRisId, final AssignedPeerReviewProvider provider,
            final DateTimeFormatter dateTimeFormatter) {

        // The factory takes this structure so the columns it builds are added to this table, and
        // it takes the date formatter so its date columns format the same way as the ones built
        // here.
        final TodoTableCommonColumnFactory common = new TodoTableCommonColumnFactory(this, dateTimeFormatter);

        // The only column here given TernarySortOrder.FIRST_ASCENDING. Its values come from the
        // peer review provider and are shown with the shared date renderer; the final argument is
        // null, so it gets no tooltip.
        createColumn(ToReviewColumn.FLAGGED_DATE,
                PeerReviewLocalization.getString("ToReviewTableStructure.Flagged.Column.Name"), Date.class,
                createFlaggedDateExtractor(provider), DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING,
                StudyDateCellRenderer.createDateCellRender(dateTimeFormatter), null);

        common.createOrganizationColumn(ToReviewColumn.ORGANIZATION, siteConfiguration);

        common.createSiteCodeColumn(ToReviewColumn.SITE_CODE);
        // This overload takes a worklist field instead of an extractor and renderer. The reading
        // group, modality and description columns all read normalized fields of the requested
        // procedure.
        createColumn(ToReviewColumn.NORMALIZED_READING_GROUP,
                PeerReviewLocalization.getString("ToReviewTableStructure.ReadingGroup.Column.Name"),
                WorklistRequestedProcedure.ProcedureReadingGroup, DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.NOT_SORTED, false);
        createColumn(ToReviewColumn.NORMALIZED_MODALITY,
                PeerReviewLocalization.getString("ToReviewTableStructure.Modality.Column.Name"),
                WorklistRequestedProcedure.NormalizedModality, DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.NOT_SORTED, false);
        createColumn(ToReviewColumn.NORMALIZED_STUDY_DESCRIPTION,
                PeerReviewLocalization.getString("ToReviewTableStructure.StudyDescription.Column.Name"),
                WorklistRequestedProcedure.NormalizedProcedureDescription, DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.NOT_SORTED, false);
        common.createPatientAgeColumn(ToReviewColumn.PATIENT_AGE, showPatAge, DefaultColumnVisibility.VISIBLE);
        // Passes null for both the renderer and the tooltip, so only the extracted string is
        // shown.
        createColumn(ToReviewColumn.PATIENT_GENDER,
                PeerReviewLocalization.getString("ToReviewTableStructure.Gender.Column.Name"), String.class,
                new PatientSexExtractor(), DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null, null);
        // Hidden by default. Its tooltip text depends on the site's configured study date source,
        // so sites that take the study date from different places get different explanations.
        createColumn(ToReviewColumn.STUDY_DATE,
                PeerReviewLocalization.getString("ToReviewTableStructure.StudyDate.Column.Name"), Date.class,
                new StudyDateExtractor(), DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED,
                StudyDateCellRenderer.createDateCellRender(dateTimeFormatter),
                TooltipProvider.getStudyDateTooltip(siteConfiguration.getStudyDateSource()));

        common.createAccessionNumColumn(ToReviewColumn.ACCESSION_NUMBER);
        common.createPatientIdColumn(ToReviewColumn.PATIENT_ID);
        common.createPatientNameColumn(ToReviewColumn.PATIENT_NAME, DefaultColumnVisibility.NOT_VISIBLE);
        // Receives the mapping field inherited from the superclass, so how patient classes are
        // translated comes from the parent structure, not from this class.
        common.createPatientClassColumn(ToReviewColumn.PATIENT_CLASS, mPatientClassMapping);
        common.createPatientLocationColumn(ToReviewColumn.PATIENT_LOCATION, mPatientLocationMapping,
                DefaultColumnVisibility.NOT_VISIBLE);
        common.createEnteringOrganizationColumn(ToReviewColumn.ENTERING_ORGANIZATION,
                DefaultColumnVisibility.NOT_VISIBLE);
        // A separate AssignmentColumnFactory is made just for the RIS assignment column; it also
        // registers its column on this structure.
        new AssignmentColumnFactory(this).createRisAssignmentColumn(ToReviewColumn.RIS_ASSIGNMENT);

        common.createDateOfBirthColumn(ToReviewColumn.DATE_OF_BIRTH, DefaultColumnVisibility.NOT_VISIBLE);

        common.createReferringDoctorColumn(ToReviewColumn.REFERRING_DOCTOR, DefaultColumnVisibility.NOT_VISIBLE);
        // Value type comes from the field's own value class, not a fixed Date.
        // OldestDateTimeOrderExtractor takes the earliest observation time across the order's
        // scheduled steps.
        createColumn(ToReviewColumn.OBSERVATION_DATE,
                PeerReviewLocalization.getString("ToReviewTableStructure.ObservationDate.Column.Name"),
                WorklistScheduledProcedureStep.ObservationDateTime.getValueClass(),
                OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.ObservationDateTime),
                DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED,
                StudyDateCellRenderer.createDateCellRender(dateTimeFormatter), null);
        common.createRequestedDateColumn(ToReviewColumn.REQUESTED_DATE_TIME);
        // Unlike the other columns made here, it uses ColumnBuilder.DEFAULT_COLUMN_SORT_ORDER
        // rather than an explicit TernarySortOrder. Its value is the oldest completion time across
        // the scheduled steps.
        createColumn(ToReviewColumn.COMPLETED_DATE,
                PeerReviewLocalization.getString("ToReviewTableStructure.CompletedDate.Column.Name"),
                WorklistScheduledProcedureStep.CompletionDateTime.getValueClass(),
                OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.CompletionDateTime),
                DefaultColumnVisibility.NOT_VISIBLE, ColumnBuilder.DEFAULT_COLUMN_SORT_ORDER,
                StudyDateCellRenderer.createDateCellRender(dateTimeFormatter), null);
        // showRisId is passed through to the insurance type column; the other flag, showPatAge, is
        // used only by the patient age column.
        common.createPatientInsuranceTypeColumn(ToReviewColumn.PATIENT_INSURANCE_TYPE, showRisId);
        // Uses the latest dictation date across the order's requested procedures, unlike the
        // observation and completion columns, which take the oldest.
        createColumn(ToReviewColumn.LAST_DICTATED,
                PeerReviewLocalization.getString("ToReviewTableStructure.LastDictated.Column.Name"), Date.class,
                LatestDateTimeOrderExtractor.extractorFromRequestedProcedure(WorklistRequestedProcedure.DictationDate),
                DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED,
                StudyDateCellRenderer.createDateCellRender(dateTimeFormatter), null);
        common.createTechnicianColumn(ToReviewColumn.TECHNICIAN, siteConfiguration);
        common.createCCPhysicianColumn(ToReviewColumn.CC_PHYSICIAN, siteConfiguration);
    }

    /**
     * Looks up the order's peer review assignment by accession number on each call. It returns
     * that assignment's flagged date, or null when the provider has no assignment for the order.
     */
    private static WorklistOrderComparableExtractor createFlaggedDateExtractor(
            final AssignedPeerReviewProvider provider) {
        return new WorklistOrderComparableExtractor() {
            @Override
            public Date extractValue(final WorklistOrder order) {
                Optional<AssignedPeerReview> assignmentForOrder = provider.get(order.getAccessionNumber());
                if (assignmentForOrder.isPresent()) {
                    return assignmentForOrder.get().getFlaggedDate();
                }

                return null;
            }
        };
    }

    @Override
    public List<Highlighter> getHighlighters() {
        return mHighlighters;
    }
}
