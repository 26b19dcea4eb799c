/*
 * Turns a custom user field into an action option model from the field's name, the text of its
 * English label and its note-required flag.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Function;
import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.lib.guiutilities.optiongroup.ActionOptionModel;

import java.util.Locale;

final class CustomUserFieldToOptionFunction implements Function<CustomUserField, ActionOptionModel> {

    @Override
    public ActionOptionModel apply(final CustomUserField field) {
        // Inactive fields map to null, and buildModels passes the results to
        // CollectionUtilities.collectIgnoreNull.
        if (!field.isActive()) {
            return null;
        }

        final String label = field.getLabel(Locale.ENGLISH.getLanguage()).getText();
        return new ActionOptionModel(field.getName(), label, false, field.isNoteRequired());
    }
}
