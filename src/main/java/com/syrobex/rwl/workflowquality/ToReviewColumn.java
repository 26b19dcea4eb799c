package com.syrobex.rwl.workflowquality;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory.AssignmentColumn;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory.CommonColumn;

public class ToReviewColumn {
    public static final GenericTableColumn FLAGGED_DATE = create("FLAGGED");
    public static final GenericTableColumn ORGANIZATION = create(CommonColumn.ORGANIZATION);
    public static final GenericTableColumn SITE_CODE = create(CommonColumn.SITE_CODE);
    public static final GenericTableColumn NORMALIZED_READING_GROUP = create("NORMALIZED_READING_GROUP");
    public static final GenericTableColumn NORMALIZED_MODALITY = create("NORMLAIZED_MODALITY");
    public static final GenericTableColumn NORMALIZED_STUDY_DESCRIPTION = create("NORMALIZED_STUDY_DESCRIPTION");
    public static final GenericTableColumn PATIENT_AGE = create(CommonColumn.PATIENT_AGE);
    public static final GenericTableColumn PATIENT_GENDER = create("PATIENT_GENDER");
    public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
    public static final GenericTableColumn ACCESSION_NUMBER = create(CommonColumn.ACCESSION_NUMBER);
    public static final GenericTableColumn PATIENT_ID = create(CommonColumn.PATIENT_ID);
    public static final GenericTableColumn PATIENT_NAME = create(CommonColumn.PATIENT_NAME);
    public static final GenericTableColumn PATIENT_CLASS = create(CommonColumn.PATIENT_CLASS);
    public static final GenericTableColumn PATIENT_LOCATION = create(CommonColumn.PATIENT_LOCATION);
    public static final GenericTableColumn ENTERING_ORGANIZATION = create(CommonColumn.ENTERING_ORGANIZATION);
    public static final GenericTableColumn RIS_ASSIGNMENT = create(AssignmentColumn.RIS_ASSIGNMENT);
    public static final GenericTableColumn DATE_OF_BIRTH = create(CommonColumn.DATE_OF_BIRTH);
    public static final GenericTableColumn REFERRING_DOCTOR = create(CommonColumn.REFERRING_DOCTOR);
    public static final GenericTableColumn OBSERVATION_DATE = create("OBSERVATION_DATE");
    public static final GenericTableColumn REQUESTED_DATE_TIME = create(CommonColumn.REQUESTED_DATE_TIME);
    public static final GenericTableColumn COMPLETED_DATE = create("COMPLETED_DATE");
    public static final GenericTableColumn PATIENT_INSURANCE_TYPE = create(CommonColumn.PATIENT_INSURANCE_TYPE);
    public static final GenericTableColumn LAST_DICTATED = create("LAST_DICTATED");
    public static final GenericTableColumn TECHNICIAN = create(CommonColumn.TECHNICIAN);
    public static final GenericTableColumn CC_PHYSICIAN = create(CommonColumn.CC_PHYSICIAN);

    /**
     * Used for columns with no shared enum counterpart. The literal given becomes the column name
     * exactly as written.
     */
    private static GenericTableColumn create(final String columnName) {
        return GenericTableColumn.create(ToReviewColumn.class, columnName);
    }

    /**
     * Uses the constant's name(), so CommonColumn.PATIENT_ID yields the column name "PATIENT_ID".
     */
    private static GenericTableColumn create(final Enum<?> column) {
        return GenericTableColumn.create(ToReviewColumn.class, column.name());
    }

    /**
     * Calling this static method initializes the class first, so every constant above has been
     * created through GenericTableColumn.create before the registry is queried.
     */
    public static ImmutableList<GenericTableColumn> getAll() {
        return GenericTableColumnRegistry.getAllColumns(ToReviewColumn.class);
    }
}
