/*
 * Declares the fixed set of column identifiers for the critical results table, each created
 * through GenericTableColumn.create keyed by this class and a name. Columns shared with the common
 * to-do table take their name from the matching CommonColumn. Columns specific to critical results
 * use plain string names. getAll returns the columns GenericTableColumnRegistry holds for this
 * class.
 */
package com.syrobex.rwl.criticalresult;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory.CommonColumn;

public class CriticalResultsTableColumn {
    /**
     * Static fields are initialised in declaration order when the class loads. ORDER_STATUS is
     * keyed by CommonColumn.STATE rather than by its own field name.
     */
    public static final GenericTableColumn ORDER_STATUS = create(CommonColumn.STATE);
    public static final GenericTableColumn CRITICAL_RESULT_STATUS = create("CRITICAL_RESULT_STATUS");
    public static final GenericTableColumn DUE_IN = create("DUE_IN");
    public static final GenericTableColumn PRIORITY_LEVEL = create("PRIORITY_LEVEL");
    public static final GenericTableColumn FINDING = create("FINDING");
    public static final GenericTableColumn PATIENT_NAME = create(CommonColumn.PATIENT_NAME);
    public static final GenericTableColumn PATIENT_ID = create(CommonColumn.PATIENT_ID);
    public static final GenericTableColumn ACCESSION_NUMBER = create(CommonColumn.ACCESSION_NUMBER);
    public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
    public static final GenericTableColumn MODALITY = create(CommonColumn.MODALITY);
    public static final GenericTableColumn STUDY_DESCRIPTION = create(CommonColumn.STUDY_DESCRIPTION);
    public static final GenericTableColumn ASSIGNED_TO = create("ASSIGNED_TO");
    /**
     * ORDER_PRIORITY takes the name of CommonColumn.PRIORITY, so its identifier differs from its
     * field name here.
     */
    public static final GenericTableColumn ORDER_PRIORITY = create(CommonColumn.PRIORITY);
    public static final GenericTableColumn ORGANIZATION = create(CommonColumn.ORGANIZATION);
    public static final GenericTableColumn ENTERING_ORGANIZATION = create(CommonColumn.ENTERING_ORGANIZATION);
    public static final GenericTableColumn SITE_CODE = create(CommonColumn.SITE_CODE);
    public static final GenericTableColumn PATIENT_CLASS = create(CommonColumn.PATIENT_CLASS);
    public static final GenericTableColumn PATIENT_LOCATION = create(CommonColumn.PATIENT_LOCATION);
    public static final GenericTableColumn READING_GROUP = create(CommonColumn.READING_GROUP);
    public static final GenericTableColumn PATIENT_AGE = create(CommonColumn.PATIENT_AGE);
    public static final GenericTableColumn DATE_OF_BIRTH = create(CommonColumn.DATE_OF_BIRTH);
    public static final GenericTableColumn REFERRING_DOCTOR = create(CommonColumn.REFERRING_DOCTOR);
    public static final GenericTableColumn REQUESTED_DATE_TIME = create(CommonColumn.REQUESTED_DATE_TIME);
    public static final GenericTableColumn PATIENT_INSURANCE_TYPE = create(CommonColumn.PATIENT_INSURANCE_TYPE);
    public static final GenericTableColumn TECHNICIAN = create(CommonColumn.TECHNICIAN);
    public static final GenericTableColumn CC_PHYSICIAN = create(CommonColumn.CC_PHYSICIAN);

    /**
     * Used for columns with no CommonColumn counterpart; the given string becomes the column's
     * name under this class, so it must not collide with another column's name here.
     */
    private static GenericTableColumn create(String name) {
        return GenericTableColumn.create(CriticalResultsTableColumn.class, name);
    }

    /**
     * Uses the CommonColumn's name(), so for example ORDER_STATUS is named "STATE" and
     * ORDER_PRIORITY is named "PRIORITY".
     */
    private static GenericTableColumn create(CommonColumn column) {
        return GenericTableColumn.create(CriticalResultsTableColumn.class, column.name());
    }

    /**
     * Calling this static method first forces this class's initialisation, so every constant above
     * has been created by the time the registry is asked.
     */
    public static ImmutableList<GenericTableColumn> getAll() {
        return GenericTableColumnRegistry.getAllColumns(CriticalResultsTableColumn.class);
    }
}
