package com.syrobex.rwl.criticalresult;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.table.OverdueHighlighter;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.todo.table.renderers.DueInCellRenderer;
import com.syrobex.rwl.util.DueInObject;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderStateMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.Highlighter;

public class CriticalResultsTableStructure extends TodoTableStructure {
    /**
     * Built once in the constructor and returned unchanged by every getHighlighters call.
     */
    private final ImmutableList<Highlighter> mHighlighters;

    public CriticalResultsTableStructure(SiteConfiguration siteConfiguration,
                                         ImmutableList<WorklistOrderStateMatcher> matchers,
                                         LinkedHashMap<String, WorklistPropertyKey> customPopulators,
                                         LinkedHashMap<String, String> customColumnDescriptions,
                                         CriticalResultProvider criticalResultProvider,
                                         boolean isShowAgeColumn,
                                         boolean isShowInsuranceTypeColumn,
                                         DateTimeFormatter dateTimeFormatter) {
        super(customPopulators, customColumnDescriptions);
        configureColumns(siteConfiguration, matchers, criticalResultProvider, isShowAgeColumn, isShowInsuranceTypeColumn, dateTimeFormatter);
        // Must follow configureColumns: createHighlighters looks up the DUE_IN column's index and
        // passes the ORDER_PRIORITY column, both of which are registered there.
        mHighlighters = ImmutableList.copyOf(createHighlighters(siteConfiguration));
    }

    private void configureColumns(SiteConfiguration siteConfiguration,
                                  ImmutableList<WorklistOrderStateMatcher> matchers,
                                  CriticalResultProvider criticalResultProvider,
                                  boolean isShowAgeColumn,
                                  boolean isShowInsuranceTypeColumn,
                                  DateTimeFormatter dateTimeFormatter) {
        // Common columns are built through a factory given this structure and dateTimeFormatter,
        // while the critical-result columns below go through this class's own createColumn.
        TodoTableCommonColumnFactory columnFactory = new TodoTableCommonColumnFactory(this, dateTimeFormatter);

        // The order state column is built from the given matchers and is created ahead of the
        // critical-result columns.
        columnFactory.createOrderStateColumn(CriticalResultsTableColumn.ORDER_STATUS, matchers);
        // Each createColumn call here passes the column id, a localized header, the value type,
        // and an IdentityExtractorFactory wrapping an extractor over criticalResultProvider. It
        // then passes three nulls, a ColumnDefault with visibility and sort order, and a localized
        // tooltip. All five share the provider, so when its data is replaced, these columns read
        // the new data.
        createColumn(
            CriticalResultsTableColumn.CRITICAL_RESULT_STATUS,
            CriticalResultLocalization.getString("CriticalResultsTableStructure.Status.Column.Name"),
            String.class,
            new IdentityExtractorFactory(new CriticalResultStatusExtractor(criticalResultProvider, "?")),
            null,
            null,
            null,
            new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
            CriticalResultLocalization.getString("CriticalResultsTableStructure.Status.Tooltip"));
        // The assignee column is visible by default and does not take part in the default sort.
        createColumn(
            CriticalResultsTableColumn.ASSIGNED_TO,
            CriticalResultLocalization.getString("CriticalResultsTableStructure.CritResAssignedTo.Column.Name"),
            String.class,
            new IdentityExtractorFactory(new CriticalResultAssigneeExtractor(criticalResultProvider)),
            null,
            null,
            null,
            new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
            CriticalResultLocalization.getString("CriticalResultsTableStructure.CritResAssignedTo.Tooltip"));
        // DUE_IN is the only column in this group with its own renderer (DueInCellRenderer) and a
        // non-String type (DueInObject). Its header comes from the site configuration rather than
        // localization. FIRST_ASCENDING makes it the primary default sort.
        createColumn(
            CriticalResultsTableColumn.DUE_IN,
            getCriticalResultsDueInColumnLabel(siteConfiguration),
            DueInObject.class,
            new IdentityExtractorFactory(new CriticalResultDueInExtractor(criticalResultProvider)),
            null,
            new DueInCellRenderer(),
            null,
            new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, null),
            CriticalResultLocalization.getString("CriticalResultsTableStructure.CritResDueIn.Tooltip"));
        // The finding column is visible by default, unsorted, and is also in the always-visible
        // set.
        createColumn(
            CriticalResultsTableColumn.FINDING,
            CriticalResultLocalization.getString("CriticalResultsTableStructure.Finding.Column.Name"),
            String.class,
            new IdentityExtractorFactory(new CriticalResultFindingExtractor(criticalResultProvider)),
            null,
            null,
            null,
            new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
            CriticalResultLocalization.getString("CriticalResultsTableStructure.Finding.Tooltip"));
        // SECOND_ASCENDING makes level the tie-breaker after due-in, so two results due at the
        // same time are ordered by their level.
        createColumn(
            CriticalResultsTableColumn.PRIORITY_LEVEL,
            CriticalResultLocalization.getString("CriticalResultsTableStructure.Level.Column.Name"),
            String.class,
            new IdentityExtractorFactory(new CriticalResultPriorityLevelExtractor(criticalResultProvider)),
            null,
            null,
            null,
            new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.SECOND_ASCENDING, null),
            CriticalResultLocalization.getString("CriticalResultsTableStructure.Level.Tooltip"));

        columnFactory.createVisiblePatientNameColumn(CriticalResultsTableColumn.PATIENT_NAME);
        columnFactory.createPatientIdColumn(CriticalResultsTableColumn.PATIENT_ID);
        columnFactory.createPatientClassColumn(CriticalResultsTableColumn.PATIENT_CLASS, mPatientClassMapping);
        columnFactory.createPatientLocationColumn(CriticalResultsTableColumn.PATIENT_LOCATION, mPatientLocationMapping, DefaultColumnVisibility.NOT_VISIBLE);
        columnFactory.createAccessionNumColumn(CriticalResultsTableColumn.ACCESSION_NUMBER);
        columnFactory.createStudyDateColumn(CriticalResultsTableColumn.STUDY_DATE, TernarySortOrder.NOT_SORTED, siteConfiguration);
        columnFactory.createModalityColumn(CriticalResultsTableColumn.MODALITY);
        columnFactory.createStudyDescriptionColumn(CriticalResultsTableColumn.STUDY_DESCRIPTION, siteConfiguration);
        columnFactory.createOrganizationColumn(CriticalResultsTableColumn.ORGANIZATION, siteConfiguration);
        columnFactory.createEnteringOrganizationColumn(CriticalResultsTableColumn.ENTERING_ORGANIZATION);
        columnFactory.createSiteCodeColumn(CriticalResultsTableColumn.SITE_CODE);
        columnFactory.createReadingGroupColumn(CriticalResultsTableColumn.READING_GROUP);
        // The age and insurance type columns receive the constructor flags that decide how the
        // factory sets them up.
        columnFactory.createPatientAgeColumn(CriticalResultsTableColumn.PATIENT_AGE, isShowAgeColumn);
        columnFactory.createDateOfBirthColumn(CriticalResultsTableColumn.DATE_OF_BIRTH);
        columnFactory.createReferringDoctorColumn(CriticalResultsTableColumn.REFERRING_DOCTOR);
        columnFactory.createOrderPriorityColumn(CriticalResultsTableColumn.ORDER_PRIORITY);
        columnFactory.createRequestedDateColumn(CriticalResultsTableColumn.REQUESTED_DATE_TIME);
        columnFactory.createPatientInsuranceTypeColumn(CriticalResultsTableColumn.PATIENT_INSURANCE_TYPE, isShowInsuranceTypeColumn);
        // Technician and CC physician columns, like study date, description and organization, are
        // given the site configuration.
        columnFactory.createTechnicianColumn(CriticalResultsTableColumn.TECHNICIAN, siteConfiguration);
        columnFactory.createCCPhysicianColumn(CriticalResultsTableColumn.CC_PHYSICIAN, siteConfiguration);
    }

    /**
     * The due-in header is whatever label the site configuration supplies, so it can differ from
     * site to site.
     */
    private String getCriticalResultsDueInColumnLabel(SiteConfiguration siteConfiguration) {
        return siteConfiguration.getCriticalResultDueInDisplayLabel();
    }

    /**
     * The overdue highlighter is tied to the DUE_IN column's index. The inherited
     * addPriorityHighlighter is then given the list, this structure, the site configuration and
     * the ORDER_PRIORITY column. The resulting list is copied into an immutable list by the
     * constructor.
     */
    private List<Highlighter> createHighlighters(SiteConfiguration siteConfiguration) {
        List<Highlighter> highlighters = new ArrayList<>();
        highlighters.add(new OverdueHighlighter(getColumnIndex(CriticalResultsTableColumn.DUE_IN)));
        addPriorityHighlighter(this, siteConfiguration, highlighters, CriticalResultsTableColumn.ORDER_PRIORITY);
        return highlighters;
    }

    @Override
    public List<Highlighter> getHighlighters() {
        return mHighlighters;
    }

    @Override
    protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
        Set<GenericTableColumn> s = new HashSet<>();
        s.add(CriticalResultsTableColumn.ORDER_STATUS);
        s.add(CriticalResultsTableColumn.CRITICAL_RESULT_STATUS);
        s.add(CriticalResultsTableColumn.DUE_IN);
        s.add(CriticalResultsTableColumn.FINDING);
        s.add(CriticalResultsTableColumn.PATIENT_NAME);
        return Collections.unmodifiableSet(s);
    }
}
