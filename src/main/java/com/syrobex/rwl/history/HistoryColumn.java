package com.syrobex.rwl.history;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;

public class HistoryColumn {

    /**
     * Literal names are used for the columns this file does not map to a CommonColumn, such as the
     * dictation, completion, observation and lock columns.
     */
    public static final GenericTableColumn LAST_DICTATED = create("LAST_DICTATED");
    public static final GenericTableColumn STATE = create(TodoTableCommonColumnFactory.CommonColumn.STATE);
    public static final GenericTableColumn PRIORITY = create(TodoTableCommonColumnFactory.CommonColumn.PRIORITY);
    public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
    public static final GenericTableColumn ORGANIZATION = create(TodoTableCommonColumnFactory.CommonColumn.ORGANIZATION);
    public static final GenericTableColumn ENTERING_ORGANIZATION =
            create(TodoTableCommonColumnFactory.CommonColumn.ENTERING_ORGANIZATION);
    public static final GenericTableColumn SITE_CODE = create(TodoTableCommonColumnFactory.CommonColumn.SITE_CODE);
    public static final GenericTableColumn MODALITY = create(TodoTableCommonColumnFactory.CommonColumn.MODALITY);
    public static final GenericTableColumn STUDY_DESCRIPTION =
            create(TodoTableCommonColumnFactory.CommonColumn.STUDY_DESCRIPTION);
    public static final GenericTableColumn PATIENT_NAME = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_NAME);
    public static final GenericTableColumn PATIENT_CLASS = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_CLASS);
    public static final GenericTableColumn PATIENT_LOCATION = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_LOCATION);
    public static final GenericTableColumn ACCESSION_NUMBER = create(TodoTableCommonColumnFactory.CommonColumn.ACCESSION_NUMBER);
    public static final GenericTableColumn IMAGE_COUNT = create(TodoTableCommonColumnFactory.CommonColumn.IMAGE_COUNT);
    public static final GenericTableColumn PATIENT_ID = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_ID);
    public static final GenericTableColumn READING_GROUP = create(TodoTableCommonColumnFactory.CommonColumn.READING_GROUP);
    public static final GenericTableColumn PATIENT_AGE = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_AGE);
    public static final GenericTableColumn DATE_OF_BIRTH = create(TodoTableCommonColumnFactory.CommonColumn.DATE_OF_BIRTH);
    public static final GenericTableColumn REFERRING_DOCTOR =
            create(TodoTableCommonColumnFactory.CommonColumn.REFERRING_DOCTOR);
    public static final GenericTableColumn COMPLETED_DATE = create("COMPLETED_DATE");
    public static final GenericTableColumn OBSERVATION_DATE = create("OBSERVATION_DATE");
    public static final GenericTableColumn REQUESTED_DATE_TIME =
            create(TodoTableCommonColumnFactory.CommonColumn.REQUESTED_DATE_TIME);
    public static final GenericTableColumn PATIENT_INSURANCE_TYPE =
            create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_INSURANCE_TYPE);
    public static final GenericTableColumn LOCK_OWNER = create("LOCK_OWNER");
    public static final GenericTableColumn LOCK_STATE = create("LOCK_STATE");
    public static final GenericTableColumn TECHNICIAN = create(TodoTableCommonColumnFactory.CommonColumn.TECHNICIAN);
    public static final GenericTableColumn CC_PHYSICIAN = create(TodoTableCommonColumnFactory.CommonColumn.CC_PHYSICIAN);

    /**
     * Both overloads pass HistoryColumn.class, so every column here is created with the same owner
     * key that getAll queries.
     */
    private static GenericTableColumn create(final String columnName) {
        return GenericTableColumn.create(HistoryColumn.class, columnName);
    }

    private static GenericTableColumn create(TodoTableCommonColumnFactory.CommonColumn column) {
        // name() gives the enum constant's identifier, so CommonColumn.STATE becomes "STATE";
        // renaming an enum constant therefore changes this column's name too.
        return GenericTableColumn.create(HistoryColumn.class, column.name());
    }

    /**
     * A new constant created through either create overload is keyed to the same class that this
     * lookup uses.
     */
    public static ImmutableList<GenericTableColumn> getAll() {
        return GenericTableColumnRegistry.getAllColumns(HistoryColumn.class);
    }
}
