package com.syrobex.rwl.integration.fluencyforimaging;

public enum UserCloseDictationAction {
    /**
     * closeReportInFluency rejects this value with IllegalStateException.
     */
    NOT_SPECIFIED,
    SAVE_DRAFT, //Closing the report should be saved as a draft
    DISCARD //Report should not be saved
}
