/*
 * String variant of ModifiableField that treats two blank values as equal.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import StringUtilities.StringCheck;

import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

abstract class ModifiableStringField extends ModifiableField<String> {
    public ModifiableStringField(final ManageTemplateRow row, final MatchEditorResult editorResult) {
        super(row, editorResult);
    }

    @Override
    public boolean valueChanged() {
        // When StringCheck reports both sides blank, there is no change; any other pair falls
        // through to the null and equals test of the base class.
        if (StringCheck.isStringBlank(getNewValue()) && StringCheck.isStringBlank(getCurrentValue())) {
            return false;
        }
        return super.valueChanged();
    }
}
