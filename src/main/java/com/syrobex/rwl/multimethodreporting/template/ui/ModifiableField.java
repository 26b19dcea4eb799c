/*
 * Binds one field of one row to the editor result. valueChanged decides whether the row needs the
 * new value, and subclasses write it in applyChange.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

abstract class ModifiableField<T> {
    private final MatchEditorResult mEditorResult;
    private final ManageTemplateRow mRow;

    public ModifiableField(final ManageTemplateRow row, final MatchEditorResult editorResult) {
        mRow = row;
        mEditorResult = editorResult;
    }

    /**
     * A null new value means the field was not edited, so the row is left alone. Otherwise equals
     * is called on the non-null new value, so a null current value counts as a change.
     */
    public boolean valueChanged() {
        if (valueIsDefault()) {
            return false;
        }
        return !(getNewValue().equals(getCurrentValue()));
    }

    public abstract void applyChange();

    protected abstract T getCurrentValue();

    protected abstract T getNewValue();

    protected MatchEditorResult getEditorResult() {
        return mEditorResult;
    }

    protected ManageTemplateRow getRow() {
        return mRow;
    }

    private boolean valueIsDefault() {
        return (getNewValue() == null);
    }
}
