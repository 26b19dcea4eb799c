package com.syrobex.rwl.toread;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.todo.table.AlmostDueHighlighter;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory;
import com.syrobex.rwl.todo.table.NonDictatableHighlighter;
import com.syrobex.rwl.todo.table.OverdueHighlighter;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.todo.table.renderers.DueInCellRenderer;
import com.syrobex.rwl.todo.table.renderers.StateCellRenderer;
import com.syrobex.rwl.util.DueInObject;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderStateMatcher;
import com.syrobex.rwl.util.extractors.DueInExtractor;
import com.syrobex.rwl.util.extractors.LockOwnerPropertyExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

public class ToReadTableStructure extends TodoTableStructure {

    /**
     * Built once in the constructor; getHighlighters returns this same list on every call.
     */
    private final List<Highlighter> mHighlighters;

    public ToReadTableStructure(SiteConfiguration config, LocalImageCountProvider localImageCountProvider,
            LocalOrderStateTracker localStateTracker, String nonDictatableTooltip,
        ImmutableList<WorklistOrderStateMatcher> stateMatchers,
            LinkedHashMap<String, WorklistPropertyKey> patientClassMapping,
            LinkedHashMap<String, String> patientLocationMapping, boolean patientAgeColumnEnabled,
            boolean patientInsuranceColumnEnabled,
            DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        // configureColumns reads the inherited mPatientClassMapping and mPatientLocationMapping
        // instead of the constructor arguments, so this super call must come first.
        super(patientClassMapping, patientLocationMapping);
        configureColumns(config, localImageCountProvider, localStateTracker, stateMatchers, patientAgeColumnEnabled,
                patientInsuranceColumnEnabled, dateTimeFormatter);
        // This runs after configureColumns because createHighlighters resolves the DUE_IN column
        // index through getColumnIndex. The structure passes itself in as the table structure.
        mHighlighters = CollectionUtilities.finalList(createHighlighters(localStateTracker, this, config,
                nonDictatableTooltip));
    }

    private void configureColumns(SiteConfiguration config, LocalImageCountProvider localImageCountProvider,
            LocalOrderStateTracker stateTracker, ImmutableList<WorklistOrderStateMatcher> stateMatchers,
            boolean patientAgeColumnEnabled, boolean patientInsuranceColumnEnabled,
            DateTimePreferences.DateTimeFormatter dateTimeFormatter) {

        TodoTableCommonColumnFactory commonColumnFactory =
                new TodoTableCommonColumnFactory(this, dateTimeFormatter);
        // The state column uses the supplied state matchers, together with StateCellRenderer's
        // no-render predicate for WorklistOrderState.TO_READ.
        commonColumnFactory.createOrderStateColumn(ToReadColumn.STATE, stateMatchers,
                StateCellRenderer.noRenderOrderStatePredicate(WorklistOrderState.TO_READ));
        // Lock state is read through the WorklistRequestedProcedure.LockState property key. The
        // column is hidden and unsorted by default, and it also gets a trailing false argument
        // that the other createColumn calls do not pass.
        createColumn(ToReadColumn.LOCK_STATE,
            ToReadLocalization.getString("ToReadTableStructure.LockState.Column.Name"), //$NON-NLS-1$
                WorklistRequestedProcedure.LockState, DefaultColumnVisibility.NOT_VISIBLE,
                TernarySortOrder.NOT_SORTED, false);
        // Local state has no order property, so its values come from the LocalOrderStateTracker
        // through createStateExtractor.
        createColumn(ToReadColumn.LOCAL_STATE,
                ToReadLocalization.getString("ToReadTableStructure.LocalState.Column.Name"), //$NON-NLS-1$
                LocalState.class, createStateExtractor(stateTracker), DefaultColumnVisibility.NOT_VISIBLE,
                TernarySortOrder.NOT_SORTED);
        // Due-in has its own extractor and renderer. The almost-due and overdue highlighters also
        // find their column through this DUE_IN index.
        createColumn(ToReadColumn.DUE_IN, ToReadLocalization.getString("ToReadTableStructure.DueIn.Column.Name"), //$NON-NLS-1$
                DueInObject.class, new DueInExtractor(), new DueInCellRenderer());
        createColumn(ToReadColumn.LOCK_OWNER, ToReadLocalization.getString("ToReadTableStructure.Owner.Column.Name"), //$NON-NLS-1$
                WorklistUser.class, new LockOwnerPropertyExtractor());
        commonColumnFactory.createOrderPriorityColumn(ToReadColumn.PRIORITY);
        commonColumnFactory.createVisiblePatientNameColumn(ToReadColumn.PATIENT_NAME);
        commonColumnFactory.createPatientClassColumn(ToReadColumn.PATIENT_CLASS, mPatientClassMapping);
        commonColumnFactory.createPatientLocationColumn(ToReadColumn.PATIENT_LOCATION, mPatientLocationMapping,
                DefaultColumnVisibility.NOT_VISIBLE);
        // Observation date is the column given TernarySortOrder.FIRST_DESCENDING; the other
        // factory columns here receive no sort argument.
        commonColumnFactory.createStudyDateColumn(ToReadColumn.OBSERVATION_DATE,
            TernarySortOrder.FIRST_DESCENDING, config);
        commonColumnFactory.createOrganizationColumn(ToReadColumn.ORGANIZATION, config);
        commonColumnFactory.createEnteringOrganizationColumn(ToReadColumn.ENTERING_ORGANIZATION);
        commonColumnFactory.createSiteCodeColumn(ToReadColumn.SITE_CODE);
        commonColumnFactory.createModalityColumn(ToReadColumn.MODALITY);
        commonColumnFactory.createStudyDescriptionColumn(ToReadColumn.STUDY_DESCRIPTION, config);
        AssignmentColumnFactory assignmentColumnFactory = new AssignmentColumnFactory(this);
        assignmentColumnFactory.createAssignedToColumn(ToReadColumn.ASSIGNED_TO, config);
        assignmentColumnFactory.createPacsAssignmentColumn(ToReadColumn.PACS_ASSIGNMENT);
        assignmentColumnFactory.createRisAssignmentColumn(ToReadColumn.RIS_ASSIGNMENT);
        commonColumnFactory.createAccessionNumColumn(ToReadColumn.ACCESSION_NUMBER);
        // The accession number column is created first and then marked as permanently sorted
        // ascending, since addPermanentlySortedColumn refers to it.
        addPermanentlySortedColumn(ToReadColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);
        commonColumnFactory.createImageCountColumn(ToReadColumn.IMAGE_COUNT, localImageCountProvider);
        commonColumnFactory.createPatientIdColumn(ToReadColumn.PATIENT_ID);
        commonColumnFactory.createReadingGroupColumn(ToReadColumn.READING_GROUP);
        // The enabled flags for patient age and insurance type are handed to the factory, which
        // builds these columns either way. The filter class uses the same flags.
        commonColumnFactory.createPatientAgeColumn(ToReadColumn.PATIENT_AGE, patientAgeColumnEnabled);
        commonColumnFactory.createDateOfBirthColumn(ToReadColumn.DATE_OF_BIRTH);
        commonColumnFactory.createReferringDoctorColumn(ToReadColumn.REFERRING_DOCTOR);
        commonColumnFactory.createObservationDateColumn(ToReadColumn.ACTUAL_OBSERVATION_DATE);
        commonColumnFactory.createCompletedDateColumn(ToReadColumn.COMPLETED_DATE);
        commonColumnFactory.createRequestedDateColumn(ToReadColumn.REQUESTED_DATE_TIME);
        commonColumnFactory.
                createPatientInsuranceTypeColumn(ToReadColumn.PATIENT_INSURANCE_TYPE, patientInsuranceColumnEnabled);
        commonColumnFactory.createTechnicianColumn(ToReadColumn.TECHNICIAN, config);
        commonColumnFactory.createCCPhysicianColumn(ToReadColumn.CC_PHYSICIAN, config);
    }

    @Override
    public List<Highlighter> getHighlighters() {
        return mHighlighters;
    }

    /**
     * Only STATE is returned here, so it is the only column held always visible.
     */
    @Override
    protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
        return Collections.singleton(ToReadColumn.STATE);
    }

    /**
     * The highlighters are added in a fixed order: priority first (added through
     * addPriorityHighlighter using config), then almost-due, then overdue, and finally
     * non-dictatable, which gets the tooltip text and the state tracker.
     */
    private static List<Highlighter> createHighlighters(LocalOrderStateTracker stateTracker,
            TodoTableStructure tableStruct, SiteConfiguration config, String nonDictatableTooltip) {
        List<Highlighter> highlighters = new ArrayList<Highlighter>();
        addPriorityHighlighter(tableStruct, config, highlighters, ToReadColumn.PRIORITY);
        highlighters.add(new AlmostDueHighlighter(tableStruct.getColumnIndex(ToReadColumn.DUE_IN)));
        highlighters.add(new OverdueHighlighter(tableStruct.getColumnIndex(ToReadColumn.DUE_IN)));
        highlighters.add(new NonDictatableHighlighter(nonDictatableTooltip, stateTracker));
        return highlighters;
    }
}
