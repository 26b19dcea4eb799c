/*
 * Orders custom user fields by ascending layout sequence; for example, sequences 2 and 5 give -3,
 * so the field at 2 comes first.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.CustomUserField;

import java.util.Comparator;

final class CustomUserFieldComparator implements Comparator<CustomUserField> {
    @Override
    public int compare(final CustomUserField field1, final CustomUserField field2) {
        return field1.getLayoutSequence() - field2.getLayoutSequence();
    }
}
