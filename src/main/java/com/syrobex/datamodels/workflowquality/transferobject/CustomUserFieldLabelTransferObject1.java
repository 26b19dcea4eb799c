/*
 * Snapshot of a custom user field label as three strings: field name, language and text. The
 * copying constructor takes them from a CustomUserFieldLabel, and readResolve turns them back into
 * a new label.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;

public class CustomUserFieldLabelTransferObject1 {

    // Unreferenced warning justification: Java Deserialization use

    private String mUserFieldName;
    private String mLanguage;
    private String mLabel;

    public CustomUserFieldLabelTransferObject1() { }

    public CustomUserFieldLabelTransferObject1(final CustomUserFieldLabel customUserFieldLabel) {
        mUserFieldName = customUserFieldLabel.getFieldName();
        mLanguage      = customUserFieldLabel.getLanguage();
        mLabel         = customUserFieldLabel.getText();
    }

    /**
     * Builds a fresh label on each call rather than returning a stored one, and any value left
     * null is passed to its setter as null.
     */
    public CustomUserFieldLabel readResolve() {
        final CustomUserFieldLabel customUserFieldLabel = new CustomUserFieldLabel();
        customUserFieldLabel.setFieldName(mUserFieldName);
        customUserFieldLabel.setLanguage(mLanguage);
        customUserFieldLabel.setText(mLabel);
        return customUserFieldLabel;
    }
}
