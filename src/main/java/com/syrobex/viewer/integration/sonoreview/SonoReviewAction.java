/*
 * Lists the three requests the viewer can make to the SonoReview service, each paired with the
 * relative endpoint path it calls.
 */
package com.syrobex.viewer.integration.sonoreview;

public enum SonoReviewAction {
    AUTHENTICATE("api/auth"),
    OPEN_WORKSHEET("api/worksheet/open"),
    CLOSE_WORKSHEET("api/worksheet/close");

    private final String endpoint;

    SonoReviewAction(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
