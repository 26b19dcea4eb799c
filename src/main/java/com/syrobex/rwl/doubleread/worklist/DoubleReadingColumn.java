/*
 * Defines the columns of the double-reading worklist table as static GenericTableColumn constants,
 * each created against DoubleReadingColumn.class. getAll asks GenericTableColumnRegistry for the
 * columns of this class. Many column names reuse the constant names of the shared CommonColumn and
 * AssignmentColumn enums, so those columns share an id string with the same column in other
 * tables. The rest use local string names. The constants are built during static initialization,
 * so they exist as soon as the class is loaded.
 */
package com.syrobex.rwl.doubleread.worklist;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory.AssignmentColumn;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory.CommonColumn;

public class DoubleReadingColumn {
	/**
	 * Overload resolution picks create(CommonColumn) over create(Enum<?>) because it is more
	 * specific. Both overloads use the constant's name(), so the column id here is "PRIORITY".
	 */
	public static final GenericTableColumn PRIORITY = create(CommonColumn.PRIORITY);
	/**
	 * Columns with no shared enum constant get a plain string id. The NON-NLS marker flags the id
	 * as not for translation.
	 */
	public static final GenericTableColumn FIRST_READER = create("FIRST_READER"); //$NON-NLS-1$
	public static final GenericTableColumn SECOND_READER = create("SECOND_READER"); //$NON-NLS-1$
	public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE"); //$NON-NLS-1$
	public static final GenericTableColumn ORGANIZATION = create(CommonColumn.ORGANIZATION);
	public static final GenericTableColumn ENTERING_ORGANIZATION = create(CommonColumn.ENTERING_ORGANIZATION);
	public static final GenericTableColumn SITE_CODE = create(CommonColumn.SITE_CODE);
	public static final GenericTableColumn MODALITY = create(CommonColumn.MODALITY);
	public static final GenericTableColumn STUDY_DESCRIPTION = create(CommonColumn.STUDY_DESCRIPTION);
	public static final GenericTableColumn PATIENT_NAME = create(CommonColumn.PATIENT_NAME);
	public static final GenericTableColumn PATIENT_CLASS = create(CommonColumn.PATIENT_CLASS);
	public static final GenericTableColumn PATIENT_LOCATION = create(CommonColumn.PATIENT_LOCATION);
	public static final GenericTableColumn ACCESSION_NUMBERS = create("ACCESSION_NUMBERS"); //$NON-NLS-1$
	public static final GenericTableColumn PATIENT_ID = create(CommonColumn.PATIENT_ID);
	public static final GenericTableColumn READING_GROUP = create(CommonColumn.READING_GROUP);
	public static final GenericTableColumn PATIENT_AGE = create(CommonColumn.PATIENT_AGE);
	public static final GenericTableColumn DATE_OF_BIRTH = create(CommonColumn.DATE_OF_BIRTH);
	public static final GenericTableColumn REFERRING_DOCTOR = create(CommonColumn.REFERRING_DOCTOR);
	public static final GenericTableColumn OBSERVATION_DATE = create("OBSERVATION_DATE"); //$NON-NLS-1$
	public static final GenericTableColumn COMPLETED_DATE = create("COMPLETED_DATE"); //$NON-NLS-1$
	public static final GenericTableColumn REQUESTED_DATE_TIME = create(CommonColumn.REQUESTED_DATE_TIME);
	public static final GenericTableColumn DUE_IN = create("DUE_IN"); //$NON-NLS-1$
	public static final GenericTableColumn PATIENT_INSURANCE_TYPE = create(CommonColumn.PATIENT_INSURANCE_TYPE);
	public static final GenericTableColumn PATIENT_GENDER = create(CommonColumn.PATIENT_GENDER);
	public static final GenericTableColumn REQUIRED_ACTION = create("REQUIRED_ACTION"); //$NON-NLS-1$
	/**
	 * AssignmentColumn constants are not CommonColumn, so they resolve to create(Enum<?>). For
	 * example, PACS_ASSIGNMENT gets the id "PACS_ASSIGNMENT".
	 */
	public static final GenericTableColumn PACS_ASSIGNMENT = create(AssignmentColumn.PACS_ASSIGNMENT);
	public static final GenericTableColumn RIS_ASSIGNMENT = create(AssignmentColumn.RIS_ASSIGNMENT);
	public static final GenericTableColumn IMAGE_COUNT = create(CommonColumn.IMAGE_COUNT);
	public static final GenericTableColumn TECHNICIAN = create(CommonColumn.TECHNICIAN);
	public static final GenericTableColumn CC_PHYSICIAN = create(CommonColumn.CC_PHYSICIAN);

	/**
	 * Every overload keys the column to DoubleReadingColumn.class, which is the class that getAll
	 * later queries the registry with.
	 */
	private static GenericTableColumn create(String name) {
		return GenericTableColumn.create(DoubleReadingColumn.class, name);
	}

	private static GenericTableColumn create(CommonColumn column) {
		return GenericTableColumn.create(DoubleReadingColumn.class, column.name());
	}

	/**
	 * The result is whatever the registry holds for this class. The constants above are created
	 * when the class initializes, which happens before this static method runs.
	 */
	public static ImmutableList<GenericTableColumn> getAll() {
		return GenericTableColumnRegistry.getAllColumns(DoubleReadingColumn.class);
	}

	/**
	 * Handles any enum that is not a CommonColumn, such as AssignmentColumn, by using its constant
	 * name as the column id.
	 */
	private static GenericTableColumn create(Enum<?> enumValue) {
		return GenericTableColumn.create(DoubleReadingColumn.class, enumValue.name());
	}
}
