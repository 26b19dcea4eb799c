/*
 * Defines the column set of the to-transcribe table as fixed column constants, one for each shared
 * column kind it uses, all keyed by this class. Each constant is built by create, and getAll reads
 * the columns back from the registry by that same class key.
 */
package com.syrobex.twl.totranscribe.table;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.twl.transcriptionlist.TranscriptionListTableCommonColumnFactory.CommonColumn;

/**
 * Holds only static column constants; the code here never creates an instance.
 */
public class ToTranscribeColumn {

    /**
     * Builds a column keyed by this class plus the enum constant's name, so CommonColumn.STATE
     * gives the pair (ToTranscribeColumn.class, "STATE"); renaming a CommonColumn constant changes
     * that key.
     */
    private static GenericTableColumn create(Enum<?> columnType) {
        return GenericTableColumn.create(ToTranscribeColumn.class, columnType.name());
    }

    /**
     * Each constant carries the name of the CommonColumn it wraps, and the constants are created
     * in the order the fields appear, since static initializers run top to bottom.
     */
    public static final GenericTableColumn ADDENDUM = create(CommonColumn.ADDENDUM);
    public static final GenericTableColumn STATE = create(CommonColumn.STATE);
    public static final GenericTableColumn PRIORITY = create(CommonColumn.PRIORITY);
    public static final GenericTableColumn REPORTING_DOCTOR = create(CommonColumn.REPORTING_DOCTOR);
    public static final GenericTableColumn REPORTED_DATE_TIME = create(CommonColumn.REPORTED_DATE_TIME);
    public static final GenericTableColumn ORGANIZATION = create(CommonColumn.ORGANIZATION);
    public static final GenericTableColumn ENTERING_ORGANIZATION = create(CommonColumn.ENTERING_ORGANIZATION);
    public static final GenericTableColumn SITE_CODE = create(CommonColumn.SITE_CODE);
    public static final GenericTableColumn MODALITY = create(CommonColumn.MODALITY);
    public static final GenericTableColumn STUDY_DESCRIPTION = create(CommonColumn.STUDY_DESCRIPTION);
    public static final GenericTableColumn PATIENT_NAME = create(CommonColumn.PATIENT_NAME);
    public static final GenericTableColumn ACCESSION_NUMBER = create(CommonColumn.ACCESSION_NUMBER);
    public static final GenericTableColumn PATIENT_ID = create(CommonColumn.PATIENT_ID);
    public static final GenericTableColumn PATIENT_AGE = create(CommonColumn.PATIENT_AGE);
    public static final GenericTableColumn DATE_OF_BIRTH = create(CommonColumn.DATE_OF_BIRTH);
    public static final GenericTableColumn REFERRING_DOCTOR = create(CommonColumn.REFERRING_DOCTOR);
    public static final GenericTableColumn ACTUAL_OBSERVATION_DATE = create(CommonColumn.ACTUAL_OBSERVATION_DATE);
    public static final GenericTableColumn COMPLETED_DATE = create(CommonColumn.COMPLETED_DATE);
    public static final GenericTableColumn REQUESTED_DATE_TIME = create(CommonColumn.REQUESTED_DATE_TIME);
    public static final GenericTableColumn LOCAL_STATE = create(CommonColumn.LOCAL_STATE);
    public static final GenericTableColumn LOCK_OWNER = create(CommonColumn.LOCK_OWNER);
    public static final GenericTableColumn LOCK_STATE = create(CommonColumn.LOCK_STATE);
    public static final GenericTableColumn REVIEWERS_INDICATOR = create(CommonColumn.REVIEWERS_INDICATOR);

    /**
     * Asks the registry for the columns held under ToTranscribeColumn.class, the same class every
     * create call passes, so a column added here as a new constant needs no change to this method.
     */
    public static ImmutableList<GenericTableColumn> getAll() {
        return GenericTableColumnRegistry.getAllColumns(ToTranscribeColumn.class);
    }
}
