/*
 * Routes the separator toggle's SELECTED_KEY value to and from the separator model's relevance
 * calls instead of the action's own value table; all other keys are stored normally.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.rwl.todo.RadWorklistToDoLocalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SamePatientAction extends AbstractAction {
    final PatientOrderTableSeparator separator;

    SamePatientAction(final PatientOrderTableSeparator separator, final String caption) {
        super(caption);
        this.separator = separator;

        // The tooltip is the two localized parts joined directly, with nothing in between.
        putValue(AbstractAction.SHORT_DESCRIPTION,
                RadWorklistToDoLocalization
                        .getString("PatientOrderTableSeparator.SamePatient.Button.Tooltip1") // $NON-NLS-1$
                        + RadWorklistToDoLocalization.getString(
                                "PatientOrderTableSeparator.SamePatient.Button.Tooltip2")); //$NON-NLS-1$
    }

    @Override
    public void putValue(final String key, final Object value) {
        // Other keys go to the normal table, including NAME, which the super constructor sets
        // before separator is assigned. Only this branch may use separator.
        if (AbstractAction.SELECTED_KEY.equals(key)) {
            separator.mModel.setRelevant((boolean)value);
        } else {
            super.putValue(key, value);
        }
    }

    @Override
    public Object getValue(final String key) {
        if (AbstractAction.SELECTED_KEY.equals(key)) {
            return separator.mModel.isRelevant();
        } else {
            return super.getValue(key);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // intentionally empty
    }
}
