/*
 * Declares each column of the to-read table as a constant identified by ToReadColumn.class plus a
 * name. Columns shared with other tables take their names from CommonColumn or AssignmentColumn
 * enum constants. Columns specific to this table are named by string literals. getAll returns the
 * registry's column list for this class, and the constants are created by the class's static
 * initializers.
 */
package com.syrobex.rwl.toread;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory.AssignmentColumn;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory.CommonColumn;

public class ToReadColumn {

    /**
     * An enum-based constant is named by the enum constant's name, so CommonColumn.STATE yields a
     * column named "STATE" under ToReadColumn.
     */
    public static final GenericTableColumn STATE = create(CommonColumn.STATE);
    public static final GenericTableColumn PRIORITY = create(CommonColumn.PRIORITY);
    /**
     * ASSIGNED_TO takes its name from REPORTING_DOCTOR, so this column is identified as
     * "REPORTING_DOCTOR", not "ASSIGNED_TO".
     */
    public static final GenericTableColumn ASSIGNED_TO = create(AssignmentColumn.REPORTING_DOCTOR);
    public static final GenericTableColumn PACS_ASSIGNMENT = create(AssignmentColumn.PACS_ASSIGNMENT);
    public static final GenericTableColumn RIS_ASSIGNMENT = create(AssignmentColumn.RIS_ASSIGNMENT);
    /**
     * String-named columns have no shared enum counterpart here, so the literal itself is the
     * column name and must match wherever it is referenced.
     */
    public static final GenericTableColumn OBSERVATION_DATE = create("OBSERVATION_DATE");
    public static final GenericTableColumn ORGANIZATION = create(CommonColumn.ORGANIZATION);
    public static final GenericTableColumn ENTERING_ORGANIZATION = create(CommonColumn.ENTERING_ORGANIZATION);
    public static final GenericTableColumn SITE_CODE = create(CommonColumn.SITE_CODE);
    public static final GenericTableColumn MODALITY = create(CommonColumn.MODALITY);
    public static final GenericTableColumn STUDY_DESCRIPTION = create(CommonColumn.STUDY_DESCRIPTION);

    public static final GenericTableColumn PATIENT_NAME = create(CommonColumn.PATIENT_NAME);
    public static final GenericTableColumn PATIENT_CLASS = create(CommonColumn.PATIENT_CLASS);
    public static final GenericTableColumn PATIENT_LOCATION = create(CommonColumn.PATIENT_LOCATION);
    public static final GenericTableColumn ACCESSION_NUMBER = create(CommonColumn.ACCESSION_NUMBER);
    public static final GenericTableColumn IMAGE_COUNT = create(CommonColumn.IMAGE_COUNT);
    public static final GenericTableColumn PATIENT_ID = create(CommonColumn.PATIENT_ID);
    public static final GenericTableColumn READING_GROUP = create(CommonColumn.READING_GROUP);
    public static final GenericTableColumn PATIENT_AGE = create(CommonColumn.PATIENT_AGE);
    public static final GenericTableColumn DATE_OF_BIRTH = create(CommonColumn.DATE_OF_BIRTH);
    public static final GenericTableColumn REFERRING_DOCTOR = create(CommonColumn.REFERRING_DOCTOR);
    /**
     * ACTUAL_OBSERVATION_DATE and COMPLETED_DATE are separate string-named columns, distinct from
     * OBSERVATION_DATE.
     */
    public static final GenericTableColumn ACTUAL_OBSERVATION_DATE = create("ACTUAL_OBSERVATION_DATE");
    public static final GenericTableColumn COMPLETED_DATE = create("COMPLETED_DATE");
    public static final GenericTableColumn REQUESTED_DATE_TIME = create(CommonColumn.REQUESTED_DATE_TIME);
    public static final GenericTableColumn DUE_IN = create("DUE_IN");
    public static final GenericTableColumn PATIENT_INSURANCE_TYPE = create(CommonColumn.PATIENT_INSURANCE_TYPE);

    /**
     * Lock-related columns are string-named; LOCK_OWNER and LOCK_STATE are mapped to filter
     * converters in ToReadFilterMatchExpressionBuilder.
     */
    public static final GenericTableColumn LOCAL_STATE = create("LOCAL_STATE");
    public static final GenericTableColumn LOCK_OWNER = create("LOCK_OWNER");
    public static final GenericTableColumn LOCK_STATE = create("LOCK_STATE");
    public static final GenericTableColumn TECHNICIAN = create(CommonColumn.TECHNICIAN);
    public static final GenericTableColumn CC_PHYSICIAN = create(CommonColumn.CC_PHYSICIAN);

    private static GenericTableColumn create(String columnName) {
        // Every column, whichever overload made it, is keyed by ToReadColumn.class, so it belongs
        // to this table's set of columns.
        return GenericTableColumn.create(ToReadColumn.class, columnName);
    }

    /**
     * Uses name() rather than toString(), so the key stays the declared constant name even if an
     * enum overrides toString.
     */
    private static GenericTableColumn create(Enum<?> commonColumn) {
        return GenericTableColumn.create(ToReadColumn.class, commonColumn.name());
    }

    /**
     * Calling this static method first initializes the class, so every constant above exists
     * before the registry is read.
     */
    public static ImmutableList<GenericTableColumn> getAll() {
        return GenericTableColumnRegistry.getAllColumns(ToReadColumn.class);
    }
}
