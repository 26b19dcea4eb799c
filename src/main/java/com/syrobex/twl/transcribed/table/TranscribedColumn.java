/*
 * Declares the transcribed table's columns as GenericTableColumn constants keyed by this class.
 * Every constant except one takes its id from the name of a shared CommonColumn constant.
 * TRANSCRIPTION_DATE has no common counterpart and is created from a plain string. getAll reads
 * back the columns registered under this class.
 */
package com.syrobex.twl.transcribed.table;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.twl.transcriptionlist.TranscriptionListTableCommonColumnFactory.CommonColumn;

public class TranscribedColumn {
    public static final GenericTableColumn ADDENDUM = create(CommonColumn.ADDENDUM);
    public static final GenericTableColumn STATE = create(CommonColumn.STATE);
    public static final GenericTableColumn LOCAL_STATE = create(CommonColumn.LOCAL_STATE);
    public static final GenericTableColumn LOCK_OWNER = create(CommonColumn.LOCK_OWNER);
    public static final GenericTableColumn LOCK_STATE = create(CommonColumn.LOCK_STATE);
    public static final GenericTableColumn PATIENT_NAME = create(CommonColumn.PATIENT_NAME);
    public static final GenericTableColumn ENTERING_ORGANIZATION = create(CommonColumn.ENTERING_ORGANIZATION);
    public static final GenericTableColumn MODALITY = create(CommonColumn.MODALITY);
    public static final GenericTableColumn STUDY_DESCRIPTION = create(CommonColumn.STUDY_DESCRIPTION);
    public static final GenericTableColumn REPORTING_DOCTOR = create(CommonColumn.REPORTING_DOCTOR);
    public static final GenericTableColumn ACCESSION_NUMBER = create(CommonColumn.ACCESSION_NUMBER);
    public static final GenericTableColumn PATIENT_ID = create(CommonColumn.PATIENT_ID);
    public static final GenericTableColumn PATIENT_AGE = create(CommonColumn.PATIENT_AGE);
    public static final GenericTableColumn REFERRING_DOCTOR = create(CommonColumn.REFERRING_DOCTOR);
    public static final GenericTableColumn REPORTED_DATE_TIME = create(CommonColumn.REPORTED_DATE_TIME);
    public static final GenericTableColumn ACTUAL_OBSERVATION_DATE = create(CommonColumn.ACTUAL_OBSERVATION_DATE);
    public static final GenericTableColumn COMPLETED_DATE = create(CommonColumn.COMPLETED_DATE);
    public static final GenericTableColumn REQUESTED_DATE_TIME = create(CommonColumn.REQUESTED_DATE_TIME);
    public static final GenericTableColumn PRIORITY = create(CommonColumn.PRIORITY);
    public static final GenericTableColumn ORGANIZATION = create(CommonColumn.ORGANIZATION);
    /**
     * The id is the literal "TRANSCRIPTION_DATE", so any other code that refers to this column by
     * id must use exactly this string.
     */
    public static final GenericTableColumn TRANSCRIPTION_DATE = create("TRANSCRIPTION_DATE");

    private static GenericTableColumn create(String value) {
        return GenericTableColumn.create(TranscribedColumn.class, value);
    }

    /**
     * Uses the enum constant's name as the id; for example, CommonColumn.PRIORITY gives the id
     * "PRIORITY".
     */
    private static GenericTableColumn create(Enum<?> value) {
        return create(value.name());
    }

    /**
     * Calling this static method first initializes the class, so every constant above has been
     * created before the registry is read.
     */
    public static ImmutableList<GenericTableColumn> getAll() {
        return GenericTableColumnRegistry.getAllColumns(TranscribedColumn.class);
    }
}
