package com.syrobex.viewer.dicomsearch;

/**
 *
 * ExportException is constructed with the display detail string and an
 * (optional) error details string, by separating the details from the display
 * string the display string can present and hide optional details without the
 * creating ExportException having to construct two different display strings.
 */
public class ExportException extends Exception {

    private final String detail;

    /**
     * The cause is attached after construction because the two-argument constructor takes none.
     */
    public ExportException(String msg, String detail, Throwable cause) {
        this(msg, detail);
        initCause(cause);
    }

    /**
     * detail holds the optional details kept apart from the display message.
     */
    public ExportException(String msg, String detail) {
        super(msg);
        this.detail = detail;
    }

    public ExportException(String msg) {
        // Without separate details, the message is used as the detail too.
        this(msg, msg);
    }

    public ExportException(String msg, Throwable cause) {
        this(msg, msg, cause);
    }

    /** @return the error detail */
    public String getDetail() {
        return detail;
    }

}
