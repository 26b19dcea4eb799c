/*
 * Declares the overview table's column keys, each created with OverviewColumn.class as owner. Most
 * reuse a CommonColumn's name and a few use literal names. getAll returns the registered columns
 * for this class.
 */
package com.syrobex.rwl.overview;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory.CommonColumn;

public class OverviewColumn {
	public static final GenericTableColumn STATE = create(CommonColumn.STATE);
	public static final GenericTableColumn IMPRESSION = create(CommonColumn.IMPRESSION);
	public static final GenericTableColumn PRIORITY = create(CommonColumn.PRIORITY);
	/**
	 * STUDY_DATE, COMPLETED_DATE and OBSERVATION_DATE use plain strings rather than a
	 * CommonColumn, so their names are fixed here.
	 */
	public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
	public static final GenericTableColumn ORGANIZATION = create(CommonColumn.ORGANIZATION);
	public static final GenericTableColumn SITE_CODE = create(CommonColumn.SITE_CODE);
	public static final GenericTableColumn MODALITY = create(CommonColumn.MODALITY);
	public static final GenericTableColumn STUDY_DESCRIPTION = create(CommonColumn.STUDY_DESCRIPTION);
	public static final GenericTableColumn PATIENT_NAME = create(CommonColumn.PATIENT_NAME);
	public static final GenericTableColumn PATIENT_LOCATION = create(CommonColumn.PATIENT_LOCATION);
	public static final GenericTableColumn ACCESSION_NUMBER = create(CommonColumn.ACCESSION_NUMBER);
	public static final GenericTableColumn IMAGE_COUNT = create(CommonColumn.IMAGE_COUNT);
	public static final GenericTableColumn PATIENT_ID = create(CommonColumn.PATIENT_ID);
	public static final GenericTableColumn PATIENT_AGE = create(CommonColumn.PATIENT_AGE);
	public static final GenericTableColumn DATE_OF_BIRTH = create(CommonColumn.DATE_OF_BIRTH);
	public static final GenericTableColumn REFERRING_DOCTOR = create(CommonColumn.REFERRING_DOCTOR);
	public static final GenericTableColumn COMPLETED_DATE = create("COMPLETED_DATE");
	public static final GenericTableColumn OBSERVATION_DATE = create("OBSERVATION_DATE");
	public static final GenericTableColumn REQUESTED_DATE_TIME = create(CommonColumn.REQUESTED_DATE_TIME);
	public static final GenericTableColumn TECHNICIAN = create(CommonColumn.TECHNICIAN);
	public static final GenericTableColumn CC_PHYSICIAN = create(CommonColumn.CC_PHYSICIAN);

	/**
	 * Used for the columns that have no CommonColumn counterpart.
	 */
	private static GenericTableColumn create(String name) {
		return GenericTableColumn.create(OverviewColumn.class, name);
	}

	/**
	 * Copies only the name of the common column; the key made here belongs to OverviewColumn, not
	 * to the common column's owner.
	 */
	private static GenericTableColumn create(CommonColumn columnToCopy) {
		return GenericTableColumn.create(OverviewColumn.class, columnToCopy.name());
	}

	/**
	 * Calling this static method first initializes the class, so every static field above, and its
	 * create call, has run before the registry is queried.
	 */
	public static ImmutableList<GenericTableColumn> getAll() {
		return GenericTableColumnRegistry.getAllColumns(OverviewColumn.class);
	}
}
