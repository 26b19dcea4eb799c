/*
 * Defines the columns and row highlighters of the double-reading worklist table. The constructor
 * first creates every column in display order and only then builds the highlighters. The
 * highlighters look up the column indexes of PRIORITY and DUE_IN, which exist only after
 * configureColumns has run. Three columns take their values from the review item cache: accession
 * numbers, second reader and required action. The rest take their values from the shared column
 * factories or from order extractors. The highlighter list is built once and returned unchanged by
 * getHighlighters.
 */
package com.syrobex.rwl.doubleread.worklist;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.doubleread.DoubleReadingReviewItemCache;
import com.syrobex.rwl.doubleread.worklist.extractors.LinkedOrdersReviewItemExtractor;
import com.syrobex.rwl.doubleread.worklist.extractors.ReviewItemSecondReaderExtractor;
import com.syrobex.rwl.doubleread.worklist.extractors.ReviewItemTypeExtractor;
import com.syrobex.rwl.doubleread.worklist.renderers.ComparableLinkedWorklistOrderCellRenderer;
import com.syrobex.rwl.orderlinking.ComparableLinkedWorklistOrders;
import com.syrobex.rwl.todo.table.AlmostDueHighlighter;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory;
import com.syrobex.rwl.todo.table.OverdueHighlighter;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.todo.table.renderers.DueInCellRenderer;
import com.syrobex.rwl.util.DueInObject;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.extractors.DueInExtractor;
import com.syrobex.rwl.util.extractors.ReportingDoctorExtractor;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

public class DoubleReadingTableStructure extends TodoTableStructure {

	/**
	 * Header texts for the columns this class creates itself; the common factory columns bring
	 * their own headers.
	 */
	private static final String DUE_IN_COLUMN_NAME = "Due In";
	private static final String FIRST_READER_COLUMN_NAME = "First Reader";
	private static final String ACCESSION_NUMBER_COLUMN_NAME = "Acc#";
	private static final String SECOND_READER_COLUMN_NAME = "Second Reader";
	private static final String REQUIRED_ACTION_COLUMN_NAME = "Required Action";
	private static final String PACS_ASSIGNMENT_FIRST_READ_COLUMN_NAME = "PACS Assignment First Read";
	private static final String RIS_ASSIGNMENT_FIRST_READ_COLUMN_NAME = "RIS Assignment First Read";

	/**
	 * Built once in the constructor and wrapped with finalList, so every call to getHighlighters
	 * hands out the same list.
	 */
	private final List<Highlighter> mHighlighters;

	public DoubleReadingTableStructure(SiteConfiguration siteConfiguration, DoubleReadingReviewItemCache cache,
			LocalImageCountProvider localImageCountProvider, DateTimeFormatter dateTimeFormatter) {
		// Must run before createHighlighters, whose column index lookups depend on the columns
		// existing.
		configureColumns(siteConfiguration, cache, localImageCountProvider, dateTimeFormatter);
		mHighlighters = CollectionUtilities.finalList(createHighlighters(this, siteConfiguration));
	}

	private void configureColumns(
			SiteConfiguration siteConfiguration, DoubleReadingReviewItemCache cache,
			LocalImageCountProvider localImageCountProvider, DateTimeFormatter dateTimeFormatter) {
		TodoTableCommonColumnFactory commonColumnFactory =
				new TodoTableCommonColumnFactory(this, dateTimeFormatter);

		// Due In is created first, with its own extractor and renderer, so it heads the column
		// order; the due-soon and overdue highlighters key off its index.
		createColumn(DoubleReadingColumn.DUE_IN, DUE_IN_COLUMN_NAME, DueInObject.class,
				new DueInExtractor(), new DueInCellRenderer());
		commonColumnFactory.createOrderPriorityColumn(DoubleReadingColumn.PRIORITY);
		commonColumnFactory.createVisiblePatientNameColumn(DoubleReadingColumn.PATIENT_NAME);
		// The patient class and location mappings are fields inherited from the base table
		// structure.
		commonColumnFactory.createPatientClassColumn(DoubleReadingColumn.PATIENT_CLASS, mPatientClassMapping);
		commonColumnFactory.createPatientLocationColumn(
				DoubleReadingColumn.PATIENT_LOCATION, mPatientLocationMapping, DefaultColumnVisibility.NOT_VISIBLE);
		commonColumnFactory.createStudyDateColumn(DoubleReadingColumn.STUDY_DATE, TernarySortOrder.NOT_SORTED,
				siteConfiguration);
		commonColumnFactory.createOrganizationColumn(DoubleReadingColumn.ORGANIZATION,
				siteConfiguration);
		commonColumnFactory.createEnteringOrganizationColumn(DoubleReadingColumn.ENTERING_ORGANIZATION);
		commonColumnFactory.createSiteCodeColumn(DoubleReadingColumn.SITE_CODE);
		commonColumnFactory.createModalityColumn(DoubleReadingColumn.MODALITY);
		commonColumnFactory.createStudyDescriptionColumn(DoubleReadingColumn.STUDY_DESCRIPTION,
				siteConfiguration);
		// Placed between the study description and patient id columns, so this call's position
		// sets where the accession column appears.
		addAccessionNumbersColumn(cache);
		commonColumnFactory.createPatientIdColumn(DoubleReadingColumn.PATIENT_ID);
		commonColumnFactory.createReadingGroupColumn(DoubleReadingColumn.READING_GROUP);
		commonColumnFactory.createPatientAgeColumn(DoubleReadingColumn.PATIENT_AGE, true);
		commonColumnFactory.createPatientGenderColumn(DoubleReadingColumn.PATIENT_GENDER);
		commonColumnFactory.createDateOfBirthColumn(DoubleReadingColumn.DATE_OF_BIRTH);
		commonColumnFactory.createReferringDoctorColumn(DoubleReadingColumn.REFERRING_DOCTOR);
		commonColumnFactory.createObservationDateColumn(DoubleReadingColumn.OBSERVATION_DATE);
		commonColumnFactory.createCompletedDateColumn(DoubleReadingColumn.COMPLETED_DATE);
		commonColumnFactory.createRequestedDateColumn(DoubleReadingColumn.REQUESTED_DATE_TIME);
		commonColumnFactory.createPatientInsuranceTypeColumn(
				DoubleReadingColumn.PATIENT_INSURANCE_TYPE, true);
		// The first reader is shown through the order's reporting doctor extractor, hidden by
		// default and not sorted.
		addFirstReaderColumn();
		AssignmentColumnFactory assignmentColumnFactory = new AssignmentColumnFactory(this);
		// Both assignment columns get headers marking them as first-read assignments, unlike the
		// factory's other uses.
		assignmentColumnFactory.createPacsAssignmentColumn(
				DoubleReadingColumn.PACS_ASSIGNMENT, PACS_ASSIGNMENT_FIRST_READ_COLUMN_NAME);
		assignmentColumnFactory.createRisAssignmentColumn(
				DoubleReadingColumn.RIS_ASSIGNMENT, RIS_ASSIGNMENT_FIRST_READ_COLUMN_NAME);
		// The second reader and required action columns take their values from the review item for
		// each row, through the cache.
		addSecondReaderColumn(cache);
		addRequiredActionColumn(cache);
		commonColumnFactory.createImageCountColumn(DoubleReadingColumn.IMAGE_COUNT,
				localImageCountProvider);
		commonColumnFactory.createTechnicianColumn(DoubleReadingColumn.TECHNICIAN, siteConfiguration);
		commonColumnFactory.createCCPhysicianColumn(DoubleReadingColumn.CC_PHYSICIAN, siteConfiguration);
	}

	private void addFirstReaderColumn() {
		createColumn(DoubleReadingColumn.FIRST_READER, FIRST_READER_COLUMN_NAME, String.class,
				new ReportingDoctorExtractor(), DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	/**
	 * Cells hold ComparableLinkedWorklistOrders, so each value carries the leading accession and
	 * its linked accessions and can be compared when sorting. The column is hidden by default but
	 * is still registered as a permanently sorted column in ascending order, so it can order rows
	 * even when the user does not show it.
	 */
	private void addAccessionNumbersColumn(DoubleReadingReviewItemCache cache) {
		createColumn(DoubleReadingColumn.ACCESSION_NUMBERS, ACCESSION_NUMBER_COLUMN_NAME,
				ComparableLinkedWorklistOrders.class, new LinkedOrdersReviewItemExtractor(cache),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED,
				new ComparableLinkedWorklistOrderCellRenderer(),
				"Leading accession followed by linked accessions");
		addPermanentlySortedColumn(DoubleReadingColumn.ACCESSION_NUMBERS, SortOrder.ASCENDING);
	}

	/**
	 * The second reader comes from the cached review item, not from the order. The column is
	 * hidden and unsorted by default.
	 */
	private void addSecondReaderColumn(DoubleReadingReviewItemCache cache) {
		createColumn(DoubleReadingColumn.SECOND_READER, SECOND_READER_COLUMN_NAME, String.class,
				new ReviewItemSecondReaderExtractor(cache), DefaultColumnVisibility.NOT_VISIBLE,
				TernarySortOrder.NOT_SORTED);
	}

	/**
	 * This is the only cache-backed column visible by default. It shows the review item's type as
	 * the action the reader needs to take.
	 */
	private void addRequiredActionColumn(
			DoubleReadingReviewItemCache cache) {
		createColumn(DoubleReadingColumn.REQUIRED_ACTION, REQUIRED_ACTION_COLUMN_NAME, String.class,
				new ReviewItemTypeExtractor(cache), DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	@Override
	public List<Highlighter> getHighlighters() {
		return mHighlighters;
	}

	/**
	 * Static and given the structure, so it can only use what configureColumns already set up. The
	 * priority highlighter is added first, then the due-soon and overdue highlighters, both bound
	 * to the Due In column index. The list order is the order in which the highlighters are handed
	 * to the table.
	 */
	private static List<Highlighter> createHighlighters(TodoTableStructure tableStructure,
			SiteConfiguration siteConfiguration) {
		List<Highlighter> highLighters = new ArrayList<Highlighter>();
		addPriorityHighlighter(tableStructure, siteConfiguration, highLighters, DoubleReadingColumn.PRIORITY);
		highLighters.add(new AlmostDueHighlighter(tableStructure.getColumnIndex(DoubleReadingColumn.DUE_IN)));
		highLighters.add(new OverdueHighlighter(tableStructure.getColumnIndex(DoubleReadingColumn.DUE_IN)));
		return highLighters;
	}

}
