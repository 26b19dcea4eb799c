/*
 * Carries an error kind, an optional exception and free-text details in public final fields that
 * receivers read directly.
 */
package com.syrobex.viewer.export.dicomdir.events;

/**
 * Reports a failed DICOMDIR export to the export state machine. The details, when given, describe
 * the failure to the user; the first one is shown.
 */
public class DicomDirErrorEvent {

    public final ErrorMessage errorType;
    public final Exception exception;
    public final String[] details;

    public DicomDirErrorEvent(ErrorMessage errorType, Exception exception, String... details) {
        this.errorType = errorType;
        this.exception = exception;
        // The varargs array is stored as given; a call with no details stores an empty array, not
        // null.
        this.details = details;
    }

    /**
     * For a failure that comes as a message only, without an exception.
     */
    public DicomDirErrorEvent(ErrorMessage errorType, String... details) {
        this(errorType, null, details);
    }
}
