/*
 * Bundles the failures of several searched sources into one exception whose message gives how many
 * failed.
 */
package com.syrobex.viewer.mainframe.load;

import java.util.List;

/**
 * The failure of a search whose parts failed. The first part's cause is the cause of this
 * exception, and the others are added to it as suppressed, so every one of them is logged.
 */
public class BaseRequestPerformer extends Exception {

    private static final long serialVersionUID = 1L;

    public BaseRequestPerformer(List<Throwable> causes) {
        super(causes.size() + " of the searched sources failed", causes.isEmpty() ? null : causes.get(0));
        // Starting at min(1, size) keeps subList valid for an empty list, which leaves no cause
        // and nothing suppressed.
        for (Throwable cause : causes.subList(Math.min(1, causes.size()), causes.size())) {
            addSuppressed(cause);
        }
    }
}
