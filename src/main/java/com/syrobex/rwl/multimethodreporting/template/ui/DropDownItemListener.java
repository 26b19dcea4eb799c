/*
 * Forwards a combo box selection to the drop-down's fireStateChanged. Deselection events are
 * ignored, so one change of item notifies the listeners once, not twice.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Tells the drop-down's listeners when another item is selected.
 */
class DropDownItemListener<T> implements ItemListener {
    private final MatchEditorDropDown<T> mDropDown;

    DropDownItemListener(final MatchEditorDropDown<T> dropDown) {
        mDropDown = dropDown;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            mDropDown.fireStateChanged();
        }
    }
}
