/*
 * Defines the columns and row highlighting of the overview worklist table, on top of the shared
 * to-do table structure. The constructor hands the patient ID and location mappings to the parent
 * first, then registers the columns, then builds the highlighter list, which is passed the
 * priority column. Most columns come from the shared column factory; the completed and observation
 * date columns are built here from the scheduled steps and start hidden. The state column cannot
 * be hidden, and accession number is registered as a permanent ascending sort.
 */
package com.syrobex.rwl.overview;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderStateMatcher;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

public class OverviewTableStructure extends TodoTableStructure {
    /**
     * Built once in the constructor, after all columns exist, and returned as is by
     * getHighlighters.
     */
    private List<Highlighter> mHighlighters;

    public OverviewTableStructure(SiteConfiguration siteConfiguration, LocalImageCountProvider localImageCountProvider,
                                  ImmutableList<WorklistOrderStateMatcher> orderStateMatchers,
                                  LinkedHashMap<String, WorklistPropertyKey> slashedPatientIdList,
                                  LinkedHashMap<String, String> slashedPatientLocationMapping, boolean hasPatientAgeCriteria,
                                  DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        // The column step reads the inherited mPatientLocationMapping field, so the parent
        // constructor must run before configureColumns.
        super(slashedPatientIdList, slashedPatientLocationMapping);
        configureColumns(siteConfiguration, localImageCountProvider, orderStateMatchers, hasPatientAgeCriteria,
                dateTimeFormatter);
        // Runs after configureColumns because the priority highlighter is tied to the PRIORITY
        // column registered there.
        mHighlighters = CollectionUtilities.finalList(createHighlighters(this, siteConfiguration));
    }

    /**
     * Each call registers one OverviewColumn against this structure; the single factory carries
     * the shared date-time formatter to every date column it builds.
     */
    private void configureColumns(SiteConfiguration siteConfiguration, LocalImageCountProvider localImageCountProvider,
                                  ImmutableList<WorklistOrderStateMatcher> orderStateMatchers, boolean hasPatientAgeCriteria,
                                  DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        TodoTableCommonColumnFactory todoTableCommonColumnFactory = new TodoTableCommonColumnFactory(this,
                dateTimeFormatter);
        todoTableCommonColumnFactory.createOrderStateColumn(OverviewColumn.STATE, orderStateMatchers);
        todoTableCommonColumnFactory.createImpressionColumn(OverviewColumn.IMPRESSION);
        todoTableCommonColumnFactory.createOrderPriorityColumn(OverviewColumn.PRIORITY);
        todoTableCommonColumnFactory.createImageCountColumn(OverviewColumn.IMAGE_COUNT, localImageCountProvider);
        todoTableCommonColumnFactory.createVisiblePatientNameColumn(OverviewColumn.PATIENT_NAME);
        todoTableCommonColumnFactory.createDateOfBirthColumn(OverviewColumn.DATE_OF_BIRTH);
        // Whether the worklist has patient age criteria is passed through to shape the age column.
        todoTableCommonColumnFactory.createPatientAgeColumn(OverviewColumn.PATIENT_AGE, hasPatientAgeCriteria);
        todoTableCommonColumnFactory.createPatientLocationColumn(OverviewColumn.PATIENT_LOCATION,
                mPatientLocationMapping, DefaultColumnVisibility.VISIBLE);
        // Study date starts unsorted; only accession number gets a fixed sort.
        todoTableCommonColumnFactory.createStudyDateColumn(OverviewColumn.STUDY_DATE, TernarySortOrder.NOT_SORTED,
                siteConfiguration);
        todoTableCommonColumnFactory.createOrganizationColumn(OverviewColumn.ORGANIZATION, siteConfiguration);
        todoTableCommonColumnFactory.createReferringDoctorColumn(OverviewColumn.REFERRING_DOCTOR);
        todoTableCommonColumnFactory.createSiteCodeColumn(OverviewColumn.SITE_CODE);
        todoTableCommonColumnFactory.createModalityColumn(OverviewColumn.MODALITY);
        todoTableCommonColumnFactory.createStudyDescriptionColumn(OverviewColumn.STUDY_DESCRIPTION, siteConfiguration);
        todoTableCommonColumnFactory.createAccessionNumColumn(OverviewColumn.ACCESSION_NUMBER);
        // Made a permanent ascending sort right after its column is created, so it is on top of
        // whatever the user sorts by.
        addPermanentlySortedColumn(OverviewColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);
        todoTableCommonColumnFactory.createPatientIdColumn(OverviewColumn.PATIENT_ID);
        // Values are taken from the scheduled steps' completion date-time through the oldest-date
        // extractor, so an order with several steps shows its earliest one; the column starts
        // hidden and unsorted and uses the shared formatter for display.
        createColumn(OverviewColumn.COMPLETED_DATE,
                OverviewLocalization.getString("OverviewTableStructure.CompletedDate.Column.Name"),
                WorklistScheduledProcedureStep.CompletionDateTime.getValueClass(),
                OldestDateTimeOrderExtractor.extractorFromScheduledStep(
                        WorklistScheduledProcedureStep.CompletionDateTime),
                DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED,
                StudyDateCellRenderer.createDateCellRender(dateTimeFormatter), null);
        // Same pattern as the completed date column, applied to each scheduled step's observation
        // date-time.
        createColumn(OverviewColumn.OBSERVATION_DATE,
                OverviewLocalization.getString("OverviewTableStructure.ObservationDate.Column.Name"),
                WorklistScheduledProcedureStep.ObservationDateTime.getValueClass(),
                OldestDateTimeOrderExtractor.extractorFromScheduledStep(
                        WorklistScheduledProcedureStep.ObservationDateTime),
                DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED,
                StudyDateCellRenderer.createDateCellRender(dateTimeFormatter), null);
        todoTableCommonColumnFactory.createRequestedDateColumn(OverviewColumn.REQUESTED_DATE_TIME);
        todoTableCommonColumnFactory.createTechnicianColumn(OverviewColumn.TECHNICIAN, siteConfiguration);
        todoTableCommonColumnFactory.createCCPhysicianColumn(OverviewColumn.CC_PHYSICIAN, siteConfiguration);
    }

    /**
     * STATE is the one column the user cannot hide.
     */
    @Override
    protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
        return Collections.singleton(OverviewColumn.STATE);
    }

    @Override
    public List<Highlighter> getHighlighters() {
        return mHighlighters;
    }

    /**
     * Static and given the structure explicitly because it is called from the constructor; only
     * the priority highlighter is added.
     */
    private static List<Highlighter> createHighlighters(TodoTableStructure tableStructure,
                                                        SiteConfiguration siteConfiguration) {
        List<Highlighter> highlighters = new ArrayList<Highlighter>();
        addPriorityHighlighter(tableStructure, siteConfiguration, highlighters, OverviewColumn.PRIORITY);
        return highlighters;
    }
}
