/*
 * Builds an active custom user field that carries one English label, whose field name matches the
 * field's own name.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;

public class CustomUserFieldUtils {

    /**
     * Always marks the field active and attaches exactly one label built from the same field name
     * and the given text.
     */
    public static CustomUserField createCustomUserField(String fieldName, String label, boolean noteRequired, int layoutSequence, CustomUserFieldType type) {
        CustomUserField customUserField = new CustomUserField();
        customUserField.setName(fieldName);
        customUserField.setNoteRequired(noteRequired);
        customUserField.getLabels().add(createCustomUserFieldLabel(fieldName, label));
        customUserField.setLayoutSequence(layoutSequence);
        customUserField.setType(type);
        customUserField.setActive(true);
        return customUserField;
    }

    private static CustomUserFieldLabel createCustomUserFieldLabel(String fieldName, String label) {
        CustomUserFieldLabel customUserFieldLabel = new CustomUserFieldLabel();
        customUserFieldLabel.setFieldName(fieldName);
        // The language is fixed to "en" whatever language the label text is in.
        customUserFieldLabel.setLanguage("en");
        customUserFieldLabel.setText(label);
        return customUserFieldLabel;
    }
}
