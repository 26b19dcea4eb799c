package com.syrobex.rwl.inprogress;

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
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory;
import com.syrobex.rwl.todo.table.NonDictatableHighlighter;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.todo.table.renderers.StateCellRenderer;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderStateMatcher;
import com.syrobex.rwl.util.extractors.LockOwnerPropertyExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

/**
 * Table structure for the in-progress list that configures the columns
 * according to the appropriate preferences
 *
 */
public class InProgressTableStructure extends TodoTableStructure {
	
	/**
	 * Built once in the constructor from createHighlighters, passed through
	 * CollectionUtilities.finalList, and returned as-is by getHighlighters.
	 */
	private final List<Highlighter> mHighlighters;
	
	public InProgressTableStructure(
			final SiteConfiguration siteConfiguration,
			final LocalImageCountProvider localImageCountProvider,
			final LocalOrderStateTracker localOrderStateTracker,
			final String nonDictatableTooltip,
			final ImmutableList<WorklistOrderStateMatcher> orderStateNameHintMatchers,
			final LinkedHashMap<String, WorklistPropertyKey> patientClassPropertyKeyMap,
			final LinkedHashMap<String, String> patientLocationPropertyKeyMap,
			final boolean showPatientAge,
			final boolean showInsuranceType,
			final DateTimeFormatter dateTimeFormatter) {
		// Java requires this call first, and configureColumns below depends on the inherited
		// mapping fields, so the columns can only be configured after it.
		super(patientClassPropertyKeyMap, patientLocationPropertyKeyMap);
		// The argument order differs from the constructor's: nonDictatableTooltip is not used for
		// columns, only for highlighters, and showInsuranceType arrives here as
		// useInsuranceTypeCodes.
		configureColumns(siteConfiguration, localImageCountProvider, localOrderStateTracker, orderStateNameHintMatchers,
				showPatientAge, showInsuranceType, dateTimeFormatter);
		// Runs after configureColumns because it is given this structure together with the
		// PRIORITY column that configureColumns has just created.
		mHighlighters = CollectionUtilities.finalList(
				createHighlighters(localOrderStateTracker, this, siteConfiguration, nonDictatableTooltip));
	}

	/**
	 * Creates every column of the in-progress table. Lock state, local state, lock owner and
	 * observation date are specific to this list, so they are built here with createColumn; the
	 * rest come from the shared factories.
	 */
	private void configureColumns(
			final SiteConfiguration siteConfiguration,
			final LocalImageCountProvider localImageCountProvider,
			final LocalOrderStateTracker localOrderStateTracker,
			final ImmutableList<WorklistOrderStateMatcher> states,
			final boolean showPatientAge,
			final boolean useInsuranceTypeCodes,
			final DateTimeFormatter dateTimeFormatter) {
		// One factory instance, bound to this structure and the given date-time formatter, creates
		// all of the shared columns below.
		TodoTableCommonColumnFactory commonFactory = new TodoTableCommonColumnFactory(this, dateTimeFormatter);
		// The STATE column gets the order-state matchers passed to the constructor and a renderer
		// predicate built for WorklistOrderState.IN_PROGRESS.
		commonFactory.createOrderStateColumn(InProgressColumn.STATE, states,
				StateCellRenderer.noRenderOrderStatePredicate(WorklistOrderState.IN_PROGRESS));
		// Reads the LockState property of the requested procedure. The column is hidden and
		// unsorted by default.
		createColumn(InProgressColumn.LOCK_STATE,
				InProgressLocalization.getString("InProgressTableStructure.LockState.Column.Name"),
				WorklistRequestedProcedure.LockState, DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED,
				false);
		// The value is not read from the order but computed from the LocalOrderStateTracker
		// through createStateExtractor, so it follows local state changes rather than server data.
		createColumn(InProgressColumn.LOCAL_STATE,
				InProgressLocalization.getString("InProgressTableStructure.LocalState.Column.Name"),
				LocalState.class, createStateExtractor(localOrderStateTracker), DefaultColumnVisibility.NOT_VISIBLE,
				TernarySortOrder.NOT_SORTED);
		// Uses the shorter createColumn overload, so its visibility and sort order take that
		// overload's defaults.
		createColumn(InProgressColumn.LOCK_OWNER,
				InProgressLocalization.getString("InProgressTableStructure.Owner.Column.Name"),
				WorklistUser.class, new LockOwnerPropertyExtractor());
		commonFactory.createOrderPriorityColumn(InProgressColumn.PRIORITY);
		commonFactory.createVisiblePatientNameColumn(InProgressColumn.PATIENT_NAME);
		commonFactory.createPatientClassColumn(InProgressColumn.PATIENT_CLASS, mPatientClassMapping);
		commonFactory.createPatientLocationColumn(InProgressColumn.PATIENT_LOCATION, mPatientLocationMapping,
				DefaultColumnVisibility.NOT_VISIBLE);
		// Study date is the column given TernarySortOrder.FIRST_DESCENDING here, so its first sort
		// is descending.
		commonFactory.createStudyDateColumn(InProgressColumn.STUDY_DATE, TernarySortOrder.FIRST_DESCENDING,
				siteConfiguration);
		commonFactory.createOrganizationColumn(InProgressColumn.ORGANIZATION, siteConfiguration);
		commonFactory.createEnteringOrganizationColumn(InProgressColumn.ENTERING_ORGANIZATION);
		commonFactory.createSiteCodeColumn(InProgressColumn.SITE_CODE);
		commonFactory.createModalityColumn(InProgressColumn.MODALITY);
		commonFactory.createStudyDescriptionColumn(InProgressColumn.STUDY_DESCRIPTION, siteConfiguration);
		// Assignment columns come from a separate factory that is also bound to this structure.
		AssignmentColumnFactory assignmentFactory = new AssignmentColumnFactory(this);
		assignmentFactory.createAssignedToColumn(InProgressColumn.ASSIGNED_TO, siteConfiguration);
		assignmentFactory.createPacsAssignmentColumn(InProgressColumn.PACS_ASSIGNMENT);
		assignmentFactory.createRisAssignmentColumn(InProgressColumn.RIS_ASSIGNMENT);
		commonFactory.createAccessionNumColumn(InProgressColumn.ACCESSION_NUMBER);
		// Sort on the accession number column by default and make the sort permanent
		addPermanentlySortedColumn(InProgressColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);
		// Image counts are supplied by localImageCountProvider rather than by the order data.
		commonFactory.createImageCountColumn(InProgressColumn.IMAGE_COUNT, localImageCountProvider);
		commonFactory.createPatientIdColumn(InProgressColumn.PATIENT_ID);
		commonFactory.createReadingGroupColumn(InProgressColumn.READING_GROUP);
		// showPatientAge is passed through to the factory as given.
		commonFactory.createPatientAgeColumn(InProgressColumn.PATIENT_AGE, showPatientAge);
		commonFactory.createDateOfBirthColumn(InProgressColumn.DATE_OF_BIRTH);
		commonFactory.createReferringDoctorColumn(InProgressColumn.REFERRING_DOCTOR);
		// The value class is taken from the ObservationDateTime property, so it matches what the
		// extractor returns. Cells use a date renderer built from the same dateTimeFormatter as
		// the factory columns, and the final argument is null.
		createColumn(InProgressColumn.OBSERVATION_DATE,
				InProgressLocalization.getString("InProgressTableStructure.ObservationDate.Column.Name"),
				WorklistScheduledProcedureStep.ObservationDateTime.getValueClass(),
				OldestDateTimeOrderExtractor.extractorFromScheduledStep(
						WorklistScheduledProcedureStep.ObservationDateTime),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED,
				StudyDateCellRenderer.createDateCellRender(dateTimeFormatter), null);
		commonFactory.createRequestedDateColumn(InProgressColumn.REQUESTED_DATE_TIME);
		// Passes the constructor's showInsuranceType flag, which decides whether insurance type
		// codes are used.
		commonFactory.createPatientInsuranceTypeColumn(InProgressColumn.PATIENT_INSURANCE_TYPE, useInsuranceTypeCodes);
		commonFactory.createTechnicianColumn(InProgressColumn.TECHNICIAN, siteConfiguration);
		commonFactory.createCCPhysicianColumn(InProgressColumn.CC_PHYSICIAN, siteConfiguration);
	}
	
	/**
	 * Only STATE is returned, so every other column, including the sorted accession number, is
	 * left to the visibility settings.
	 */
	@Override
	protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
		return Collections.<GenericTableColumn>singleton(InProgressColumn.STATE);
	}
	
	@Override
	public List<Highlighter> getHighlighters() {
		return mHighlighters;
	}
	
	/**
	 * The list holds, in this order, the priority highlighter added by the inherited
	 * addPriorityHighlighter for the PRIORITY column, then a NonDictatableHighlighter carrying the
	 * tooltip and the local state tracker.
	 */
	private static List<Highlighter> createHighlighters(
			final LocalOrderStateTracker localOrderStateTracker,
			final TodoTableStructure tableStructure,
			final SiteConfiguration siteConfiguration,
			final String nonDictatableTooltip) {
		List<Highlighter> highlighters = new ArrayList<>();
		addPriorityHighlighter(tableStructure, siteConfiguration, highlighters, InProgressColumn.PRIORITY);
		highlighters.add(new NonDictatableHighlighter(nonDictatableTooltip, localOrderStateTracker));
		return highlighters;
	}
}
