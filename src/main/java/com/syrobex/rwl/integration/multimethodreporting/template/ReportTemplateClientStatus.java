/*
 * Each constant pairs a user-facing label with an icon file name. getLabel returns the label and
 * getIcon loads the icon through GuiCache. Only TEMPLATES_NOT_STALE and
 * TEMPLATES_BEING_INITIALIZED use the info icon; both stale states and UNAVAILABLE use the warning
 * icon.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.syrobex.rwl.util.ui.GuiCache;

import javax.swing.Icon;

/**
 * How current the report templates held here are, compared with the report template service.
 */
public enum ReportTemplateClientStatus {
    TEMPLATES_NOT_STALE("The report templates are up to date.", "info_icon.png"),
    TEMPLATES_ARE_STALE_AND_SERVER_BUSY_SYNCHRONIZING(
            "The report templates are out of date; the report template service is synchronizing.", "warning.png"),
    TEMPLATES_ARE_STALE_AND_SERVER_SYNCHRONIZED(
            "The report templates are out of date; newer templates are available.", "warning.png"),
    TEMPLATES_BEING_INITIALIZED("The report templates are being initialized.", "info_icon.png"),
    UNAVAILABLE("The status of the report templates is unavailable.", "warning.png");

    private final String mLabel;
    private final String mIconFileName;

    ReportTemplateClientStatus(String label, String iconFileName) {
        mLabel = label;
        mIconFileName = iconFileName;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * The icon is loaded through GuiCache on every call; the constant keeps only the file name,
     * never an Icon.
     */
    public Icon getIcon() {
        return GuiCache.loadImage(mIconFileName);
    }
}
