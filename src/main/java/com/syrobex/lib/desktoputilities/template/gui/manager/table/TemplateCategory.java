/*
 * Names the three groups templates are listed in, each with the label its separator displays.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

/**
 * The groups the template manager lists templates in.
 */
public enum TemplateCategory {
    MY_TEMPLATES("My Templates"),
    GLOBAL_TEMPLATES("Global Templates"),
    OTHER_USER_TEMPLATES("Other Users' Templates");

    private final String mLabel;

    private TemplateCategory(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
