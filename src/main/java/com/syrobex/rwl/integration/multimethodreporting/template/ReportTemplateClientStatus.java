package com.syrobex.rwl.integration.multimethodreporting.template;

/**
 * How current the report templates held here are, compared with the report template service.
 */
public enum ReportTemplateClientStatus {
    TEMPLATES_NOT_STALE("The report templates are up to date."),
    TEMPLATES_ARE_STALE_AND_SERVER_BUSY_SYNCHRONIZING(
            "The report templates are out of date; the report template service is synchronizing."),
    TEMPLATES_ARE_STALE_AND_SERVER_SYNCHRONIZED(
            "The report templates are out of date; newer templates are available."),
    TEMPLATES_BEING_INITIALIZED("The report templates are being initialized."),
    UNAVAILABLE("The status of the report templates is unavailable.");

    private final String mLabel;

    ReportTemplateClientStatus(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
