/*
 * Registers the worklist's standard columns on a shared TranscriptionListTableStructure, one add
 * method per column. Each method pairs a localized header with an extractor that pulls the cell
 * value from a worklist item. Where needed it also sets a value class, renderer, default
 * visibility and sort order. These reach the structure either as a ColumnBuilder or through one of
 * the structure's addColumn overloads. The factory holds no state beyond that structure and the
 * date-time formatter that the date column renderers share, so callers decide which columns exist
 * by which methods they call.
 */
package com.syrobex.twl.transcriptionlist;

import DateUtilities.DicomAgeString;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.residentworkflow.ResidentWorkflowConfiguration;
import com.syrobex.lib.desktoputilities.table.renderers.AddendumStateRenderer;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.transcriptionlist.table.ColumnBuilder;
import com.syrobex.twl.transcriptionlist.table.TranscriptionListMultiItemsTableCellRenderer;
import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionStateProducer;
import com.syrobex.twl.transcriptionlist.table.renderers.WorkflowTranscriptionStateRenderer;
import com.syrobex.twl.transcriptionlist.table.residentworkflow.ReviewerIndicatorCellRenderer;
import com.syrobex.twl.transcriptionlist.table.residentworkflow.ReviewerIndictatorExtractor;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;
import com.syrobex.twl.util.extractors.AddendumStateExtractor;
import com.syrobex.twl.util.extractors.DatePropertyExtractor;
import com.syrobex.twl.util.extractors.DictationAuthorExtractor;
import com.syrobex.twl.util.extractors.HighestPriorityExtractor;
import com.syrobex.twl.util.extractors.LocalStateExtractor;
import com.syrobex.twl.util.extractors.LockOwnerExtractor;
import com.syrobex.twl.util.extractors.LockStateExtractor;
import com.syrobex.twl.util.extractors.MultiAccessionNumbersExtractor;
import com.syrobex.twl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.twl.util.extractors.OrganizationNameExtractor;
import com.syrobex.twl.util.extractors.PatientAgeExtractor;
import com.syrobex.twl.util.extractors.PatientNameExtractor;
import com.syrobex.twl.util.extractors.ReferringDoctorExtractor;
import com.syrobex.twl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.twl.util.extractors.TranscriptionistOrderPropertyComparableExtractor;

import java.util.Map;

public class TranscriptionListTableCommonColumnFactory {
	public enum CommonColumn {
		ADDENDUM,
		STATE,
		PRIORITY,
		REPORTING_DOCTOR,
		REPORTED_DATE_TIME,
		ORGANIZATION,
		ENTERING_ORGANIZATION,
		SITE_CODE,
		MODALITY,
		STUDY_DESCRIPTION,
		PATIENT_NAME,
		ACCESSION_NUMBER,
		PATIENT_ID,
		PATIENT_AGE,
		DATE_OF_BIRTH,
		REFERRING_DOCTOR,
		ACTUAL_OBSERVATION_DATE,
		COMPLETED_DATE,
		REQUESTED_DATE_TIME,
		LOCAL_STATE,
		LOCK_STATE,
		LOCK_OWNER,
		REVIEWERS_INDICATOR;
	}

	/**
	 * Target of every add method; columns accumulate on it across calls.
	 */
	private final TranscriptionListTableStructure mTableStructure;
	/**
	 * Passed to StudyDateCellRenderer.createDateCellRender by each date column, so all date cells
	 * format the same way.
	 */
	private final DateTimeFormatter mDateTimeFormatter;

	public TranscriptionListTableCommonColumnFactory(TranscriptionListTableStructure tableStructure,
			DateTimeFormatter dateTimeFormatter) {
		mTableStructure = tableStructure;
		mDateTimeFormatter = dateTimeFormatter;
	}

	/**
	 * The header is a single space rather than a localized label, so the column shows no title
	 * text. AddendumStateExtractor supplies the value and AddendumStateRenderer draws it.
	 */
	public void addAddendumColumn(GenericTableColumn columnType) {
		mTableStructure.addColumn(new ColumnBuilder(columnType, " ").setExtractor(new AddendumStateExtractor())
				.setRenderer(new AddendumStateRenderer()));
	}

	/**
	 * The extractor is a method reference to findState on the given producer, so the column keeps
	 * the producer and asks it for each row's state. No visibility or sort default is set, so the
	 * builder's own defaults apply.
	 */
	public void addStateColumn(GenericTableColumn columnType, WorkflowTranscriptionStateProducer workflowTypeProducer) {
		mTableStructure.addColumn(new ColumnBuilder(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.StateColumnLabel"))
						.setExtractor(workflowTypeProducer::findState).setRenderer(new WorkflowTranscriptionStateRenderer()));
	}

	/**
	 * Declares DicomAgeString as the value class instead of a plain string, and hides the column
	 * by default.
	 */
	public void addPatientAgeColumn(GenericTableColumn columnType) {
		ColumnBuilder builder = new ColumnBuilder(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.PatientAgeColumnLabel"))
						.setValueClass(DicomAgeString.class)
						.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED)
						.setExtractor(new PatientAgeExtractor());
		mTableStructure.addColumn(builder);
	}

	/**
	 * LockStateExtractor reads the lock state property chosen by the caller; the column is hidden
	 * and unsorted by default.
	 */
	public void addLockStateColumn(GenericTableColumn columnType, TranscriptionistWorklistItemProperty lockStateProperty) {
		mTableStructure.addColumn(new ColumnBuilder(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.LockStateColumnLabel"))
						.setExtractor(new LockStateExtractor(lockStateProperty))
						.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED));
	}

	/**
	 * LocalStateExtractor holds the tracker and looks values up through it. TranscriptionListTable
	 * repaints on every tracker state change, and that repaint redraws this column.
	 */
	public void addLocalStateColumn(GenericTableColumn columnType, LocalTranscriptionStateTracker observationsTracker) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.LocalStateColumnLabel"),
				LocalTranscriptionState.class, new LocalStateExtractor(observationsTracker),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	/**
	 * Uses the four-argument overload, so visibility and sort order are whatever that overload
	 * defaults to.
	 */
	public void addPatientNameColumn(GenericTableColumn columnType) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.PatientNameColumnLabel"),
				String.class, new PatientNameExtractor());
	}

	/**
	 * No extractor is given; the builder is told to read the EnteringOrganization order property,
	 * and the caller picks visibility.
	 */
	public void addEnteringOrganizationColumn(GenericTableColumn columnType, DefaultColumnVisibility visibility) {
		mTableStructure.addColumn(new ColumnBuilder(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.EnteringOrgColumnLabel"))
						.setOrderProperty(TranscriptionistOrderMetadata.EnteringOrganization)
						.setColumnDefault(visibility, TernarySortOrder.NOT_SORTED));
	}

	/**
	 * ScheduledProcedureStepPropertyOrderExtractor reads Modality, and the value class comes from
	 * the same property so the two match. TranscriptionListMultiItemsTableCellRenderer draws the
	 * cells, as it does for the study description and accession columns.
	 */
	public void addModalityColumn(GenericTableColumn columnType) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.ModalityColumnLabel"),
				TranscriptionistWorklistProcedureStep.Modality.getValueClass(),
				new ScheduledProcedureStepPropertyOrderExtractor(TranscriptionistWorklistProcedureStep.Modality),
				new TranscriptionListMultiItemsTableCellRenderer());
	}

	/**
	 * Like the entering organization column, this relies on the builder reading a property, here
	 * the procedure's StudyDescription, instead of an explicit extractor.
	 */
	public void addStudyDescriptionColumn(GenericTableColumn columnType) {
		mTableStructure.addColumn(new ColumnBuilder(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.StudyDescColumnLabel"))
						.setProcedureProperty(TranscriptionistWorklistProcedure.StudyDescription)
						.setRenderer(new TranscriptionListMultiItemsTableCellRenderer()));
	}

	/**
	 * A String column filled by DictationAuthorExtractor, with the four-argument overload's
	 * default visibility and sort order.
	 */
	public void addDictatedByColumn(GenericTableColumn columnType) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.DictatedByColumnLabel"),
				String.class, new DictationAuthorExtractor());
	}

	/**
	 * The only column here that passes distinctKeyProperties; the date columns pass null in the
	 * same final argument of this overload.
	 */
	public void addAccessionColumn(GenericTableColumn columnType, DefaultColumnVisibility visibility,
			String distinctKeyProperties) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.AccNumberColumnLabel"),
				TranscriptionistOrderMetadata.AccessionNumber.getValueClass(), new MultiAccessionNumbersExtractor(),
				visibility, TernarySortOrder.NOT_SORTED, new TranscriptionListMultiItemsTableCellRenderer(),
				distinctKeyProperties);
	}

	/**
	 * The extractor and the value class both come from the PatientId order property, so the cell
	 * value and the declared class match.
	 */
	public void addPatientIdColumn(GenericTableColumn columnType, DefaultColumnVisibility visibility) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.PatientIdColumnLabel"),
				TranscriptionistOrderMetadata.PatientId.getValueClass(),
				new TranscriptionistOrderPropertyComparableExtractor(TranscriptionistOrderMetadata.PatientId), visibility,
				TernarySortOrder.NOT_SORTED);
	}

	/**
	 * The caller sets visibility; ReferringDoctorExtractor supplies the value and the column is
	 * declared as String.
	 */
	public void addReferringPhysicianColumn(GenericTableColumn columnType, DefaultColumnVisibility visibility) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization
						.getString("TranscriptionListTableCommonColumnFactory.ReferringPhysicianColumnLabel"),
				String.class, new ReferringDoctorExtractor(), visibility, TernarySortOrder.NOT_SORTED);
	}

	/**
	 * Visible by default, unlike the requested date column. The renderer formats with the shared
	 * mDateTimeFormatter, and the final distinct-key argument is null.
	 */
	public void addDictatedDateColumn(GenericTableColumn columnType) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.DictatedDateColumnLabel"),
				TranscriptionistWorklistItem.DictationDate.getValueClass(),
				new DatePropertyExtractor(TranscriptionistWorklistItem.DictationDate), DefaultColumnVisibility.VISIBLE,
				TernarySortOrder.NOT_SORTED,
				StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter), null);
	}

	/**
	 * Built like the dictated date column, but the caller chooses visibility and
	 * OldestDateTimeOrderExtractor reads ObservationDateTime from the procedure steps.
	 */
	public void addObservationDateColumn(GenericTableColumn columnType, DefaultColumnVisibility visibility) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization
						.getString("TranscriptionListTableCommonColumnFactory.ObservationDateColumnLabel"),
				TranscriptionistWorklistProcedureStep.ObservationDateTime.getValueClass(),
				new OldestDateTimeOrderExtractor(TranscriptionistWorklistProcedureStep.ObservationDateTime), visibility,
				TernarySortOrder.NOT_SORTED,
				StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter), null);
	}

	/**
	 * Built with ColumnBuilder and no setColumnDefault call, so visibility and sort order are
	 * whatever the builder starts with. It uses the same date renderer and formatter as the other
	 * date columns.
	 */
	public void addCompletedDateColumn(GenericTableColumn columnType) {
		mTableStructure.addColumn(
				new ColumnBuilder(columnType,
						TranscriptionLocalization
								.getString("TranscriptionListTableCommonColumnFactory.CompletedDateColumnLabel"))
										.setValueClass(TranscriptionistWorklistProcedureStep.CompletionDateTime.getValueClass())
										.setExtractor(new OldestDateTimeOrderExtractor(
												TranscriptionistWorklistProcedureStep.CompletionDateTime))
										.setRenderer(StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter)));
	}

	/**
	 * Built like the observation date column from RequestedDateTime, but always hidden and
	 * unsorted by default.
	 */
	public void addRequestedDateColumn(GenericTableColumn columnType) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization
						.getString("TranscriptionListTableCommonColumnFactory.RequestedDateColumnLabel"),
				TranscriptionistWorklistProcedureStep.RequestedDateTime.getValueClass(),
				new OldestDateTimeOrderExtractor(TranscriptionistWorklistProcedureStep.RequestedDateTime),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED,
				StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter), null);
	}

	/**
	 * HighestPriorityExtractor receives the caller's name-to-key map; the declared value class is
	 * that of the Priority step property.
	 */
	public void addPrioritycolumn(GenericTableColumn columnType,
			Map<String, WorklistPropertyKey> worklistHighlightedPropertyNameMap) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.PriorityColumnLabel"),
				TranscriptionistWorklistProcedureStep.Priority.getValueClass(),
				new HighestPriorityExtractor(worklistHighlightedPropertyNameMap));
	}

	/**
	 * The declared value class is the organization code's, while OrganizationNameExtractor, given
	 * the site configuration, supplies the value.
	 */
	public void addOrganizationColumn(GenericTableColumn columnType,
			TranscriptionistWorklistSiteConfiguration worklistConfig) {
		mTableStructure.addColumn(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.OrganizationColumnLabel"),
				TranscriptionistOrderMetadata.OrganizationCode.getValueClass(),
				new OrganizationNameExtractor(worklistConfig));
	}

	public void addResidentWorkflowColumn(GenericTableColumn columnType, DefaultColumnVisibility visibility,
			ResidentWorkflowConfiguration residentWorkflowConfiguration) {
		// When the resident workflow type is DISABLED, the method returns before building
		// anything, so the structure gets no reviewers column.
		if (ResidentWorkflowType.DISABLED.equals(residentWorkflowConfiguration.getResidentWorkflowType())) {
			return;
		}
		// The renderer receives the same configuration that decided whether the column is added.
		ReviewerIndicatorCellRenderer renderer = new ReviewerIndicatorCellRenderer(residentWorkflowConfiguration);
		// The only column here with a header tooltip, which is localized like the label.
		ColumnBuilder builder = new ColumnBuilder(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.ReviewersColumnLabel"))
						.setExtractor(new ReviewerIndictatorExtractor())
						.setTooltip(TranscriptionLocalization
								.getString("TranscriptionListTableCommonColumnFactory.ReviewersColumnTooltip"))
						.setRenderer(renderer).setColumnDefault(visibility, TernarySortOrder.NOT_SORTED);
		mTableStructure.addColumn(builder);
	}

	/**
	 * Hidden and unsorted by default; unlike the lock state column, LockOwnerExtractor is built
	 * without a property argument.
	 */
	public void addLockOwnerColumn(GenericTableColumn columnType) {
		ColumnBuilder builder = new ColumnBuilder(columnType,
				TranscriptionLocalization.getString("TranscriptionListTableCommonColumnFactory.LockOwnerCloumnLabel"))
						.setExtractor(new LockOwnerExtractor())
						.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
		mTableStructure.addColumn(builder);
	}
}
