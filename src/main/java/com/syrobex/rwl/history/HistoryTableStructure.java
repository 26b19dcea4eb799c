/*
 * Defines the columns, default visibility, sorting and row highlighting of the history worklist
 * table, building on the shared to-do table structure. The constructor passes the patient class
 * and location maps to the superclass, registers the columns in order through configureColumns,
 * and then builds the highlighter list once. Most columns come from a common column factory. The
 * last-dictated, completed, observation, lock state and lock owner columns are built here with the
 * inherited createColumn overloads. The state column is the only column kept always visible, and
 * the priority column drives the only highlighter.
 */
package com.syrobex.rwl.history;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderStateMatcher;
import com.syrobex.rwl.util.extractors.LastDictatedDateExtractor;
import com.syrobex.rwl.util.extractors.LockOwnerPropertyExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

public class HistoryTableStructure extends TodoTableStructure {

    /**
     * Filled once in the constructor and returned unchanged by getHighlighters on every call.
     */
    private List<Highlighter> mHighlighters;

    public HistoryTableStructure(
        SiteConfiguration siteConfiguration,
        LocalImageCountProvider localImageCountProvider,
        String userName,
        ImmutableList<WorklistOrderStateMatcher> worklistOrderStateMatchers,
        LinkedHashMap<String, WorklistPropertyKey> patientClassToWorklistPropertyKeys,
        LinkedHashMap<String, String> patientLocationMap,
        boolean showPatientAge,
        boolean showPatientInsuranceType,
        DateTimeFormatter dateTimeFormatter) {
        super(patientClassToWorklistPropertyKeys, patientLocationMap);
        // Columns are registered before the highlighters are built, so the PRIORITY column named
        // by the priority highlighter already exists when createHighlighters runs.
        configureColumns(siteConfiguration, localImageCountProvider, userName, worklistOrderStateMatchers,
            showPatientAge, showPatientInsuranceType, dateTimeFormatter);
        mHighlighters = CollectionUtilities.finalList(createHighlighters(this, siteConfiguration));
    }

    private void configureColumns(
        SiteConfiguration siteConfiguration,
        LocalImageCountProvider localImageCountProvider,
        String userName,
        ImmutableList<WorklistOrderStateMatcher> worklistOrderStateMatchers,
        boolean showPatientAge,
        boolean showPatientInsuranceType,
        DateTimeFormatter dateTimeFormatter) {

        // The factory receives this structure and the same date-time formatter that the date
        // renderers of the columns built directly in this method use.
        TodoTableCommonColumnFactory todoTableCommonColumnFactory =
            new TodoTableCommonColumnFactory(this, dateTimeFormatter);

        todoTableCommonColumnFactory.createOrderStateColumn(HistoryColumn.STATE, worklistOrderStateMatchers);
        // Shows Date values from an extractor bound to the current user name. The column is
        // visible by default and is the only column here given FIRST_DESCENDING as its sort
        // setting; the final argument is left null.
        createColumn(
            HistoryColumn.LAST_DICTATED,
            HistoryLocalization.getString("HistoryTableStructure.LastDictated.Column.Name"),
            Date.class,
            new LastDictatedDateExtractor(userName),
            DefaultColumnVisibility.VISIBLE,
            TernarySortOrder.FIRST_DESCENDING,
            StudyDateCellRenderer.createDateCellRender(dateTimeFormatter),
            null);
        todoTableCommonColumnFactory.createOrderPriorityColumn(HistoryColumn.PRIORITY);
        todoTableCommonColumnFactory.createVisiblePatientNameColumn(HistoryColumn.PATIENT_NAME);
        // The patient class and location columns use the inherited mapping fields, not the raw
        // constructor maps.
        todoTableCommonColumnFactory.createPatientClassColumn(HistoryColumn.PATIENT_CLASS, mPatientClassMapping);
        todoTableCommonColumnFactory.createPatientLocationColumn(HistoryColumn.PATIENT_LOCATION, mPatientLocationMapping,
            DefaultColumnVisibility.NOT_VISIBLE);
        todoTableCommonColumnFactory.createStudyDateColumn(HistoryColumn.STUDY_DATE,
            TernarySortOrder.NOT_SORTED, siteConfiguration);
        todoTableCommonColumnFactory.createOrganizationColumn(HistoryColumn.ORGANIZATION, siteConfiguration);
        todoTableCommonColumnFactory.createEnteringOrganizationColumn(HistoryColumn.ENTERING_ORGANIZATION);
        todoTableCommonColumnFactory.createSiteCodeColumn(HistoryColumn.SITE_CODE);
        todoTableCommonColumnFactory.createModalityColumn(HistoryColumn.MODALITY);
        todoTableCommonColumnFactory.createStudyDescriptionColumn(HistoryColumn.STUDY_DESCRIPTION, siteConfiguration);
        todoTableCommonColumnFactory.createAccessionNumColumn(HistoryColumn.ACCESSION_NUMBER);
        // Accession number is registered as a permanently sorted column in ascending order
        // immediately after the column itself is created.
        addPermanentlySortedColumn(HistoryColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);
        todoTableCommonColumnFactory.createImageCountColumn(HistoryColumn.IMAGE_COUNT, localImageCountProvider);
        todoTableCommonColumnFactory.createPatientIdColumn(HistoryColumn.PATIENT_ID);
        todoTableCommonColumnFactory.createReadingGroupColumn(HistoryColumn.READING_GROUP);
        // The patient age and insurance type columns take their show flags straight from the
        // constructor arguments.
        todoTableCommonColumnFactory.createPatientAgeColumn(HistoryColumn.PATIENT_AGE, showPatientAge);
        todoTableCommonColumnFactory.createDateOfBirthColumn(HistoryColumn.DATE_OF_BIRTH);
        todoTableCommonColumnFactory.createReferringDoctorColumn(HistoryColumn.REFERRING_DOCTOR);
        // Uses the short createColumn overload with no visibility or sort arguments. The value
        // class comes from the CompletionDateTime property, so the column type follows that
        // property's type.
        createColumn(HistoryColumn.COMPLETED_DATE,
            HistoryLocalization.getString("HistoryTableStructure.CompletedDate.Column.Name"),
            WorklistScheduledProcedureStep.CompletionDateTime.getValueClass(),
            OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.CompletionDateTime),
            StudyDateCellRenderer.createDateCellRender(dateTimeFormatter));
        // Built like the completed-date column, but for ObservationDateTime, and explicitly hidden
        // by default and unsorted.
        createColumn(HistoryColumn.OBSERVATION_DATE,
            HistoryLocalization.getString("HistoryTableStructure.ObservationDate.Column.Name"),
            WorklistScheduledProcedureStep.ObservationDateTime.getValueClass(),
            OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.ObservationDateTime),
            DefaultColumnVisibility.NOT_VISIBLE,
            TernarySortOrder.NOT_SORTED,
            StudyDateCellRenderer.createDateCellRender(dateTimeFormatter),
            null);
        todoTableCommonColumnFactory.createRequestedDateColumn(HistoryColumn.REQUESTED_DATE_TIME);
        // Built from the LockState property of the requested procedure rather than from an
        // extractor. It is hidden by default and unsorted, and its final flag is false.
        createColumn(
            HistoryColumn.LOCK_STATE,
            HistoryLocalization.getString("HistoryTableStructure.LockState.Column.Name"),
            WorklistRequestedProcedure.LockState,
            DefaultColumnVisibility.NOT_VISIBLE,
            TernarySortOrder.NOT_SORTED,
            false);
        // The four-argument overload gives the lock owner column WorklistUser values from
        // LockOwnerPropertyExtractor.
        createColumn(HistoryColumn.LOCK_OWNER,
            HistoryLocalization.getString("HistoryTableStructure.Owner.Column.Name"),
            WorklistUser.class,
            new LockOwnerPropertyExtractor());
        todoTableCommonColumnFactory.createPatientInsuranceTypeColumn(HistoryColumn.PATIENT_INSURANCE_TYPE,
            showPatientInsuranceType);
        todoTableCommonColumnFactory.createTechnicianColumn(HistoryColumn.TECHNICIAN, siteConfiguration);
        todoTableCommonColumnFactory.createCCPhysicianColumn(HistoryColumn.CC_PHYSICIAN, siteConfiguration);
    }

    @Override
    protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
        // Only STATE is returned, as an immutable single-element set.
        return Collections.singleton(HistoryColumn.STATE);
    }

    @Override
    public List<Highlighter> getHighlighters() {
        return mHighlighters;
    }

    /**
     * Static, and takes the structure as a parameter, so it uses no instance state. At present it
     * adds only the priority highlighter, keyed on HistoryColumn.PRIORITY.
     */
    private static List<Highlighter> createHighlighters(
        TodoTableStructure tableStructure, SiteConfiguration siteConfiguration) {
        List<Highlighter> highlighters = new ArrayList<>();
        addPriorityHighlighter(tableStructure, siteConfiguration, highlighters, HistoryColumn.PRIORITY);
        return highlighters;
    }
}
