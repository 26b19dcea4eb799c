/*
 * Checked exception for a header value that is absent or unusable in the form requested; it
 * carries an optional message and no cause.
 */
package com.syrobex.lib.imaging.series;

/**
 * A value the series header does not hold, or cannot give in the form asked for.
 */
public class SeriesHeaderMissingValueException extends Exception {
    private static final long serialVersionUID = 1L;

    public SeriesHeaderMissingValueException() {
        super();
    }

    public SeriesHeaderMissingValueException(String message) {
        super(message);
    }
}
