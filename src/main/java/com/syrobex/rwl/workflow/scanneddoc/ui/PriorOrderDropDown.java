/*
 * Wraps a combo box around the prior order model and draws each entry as its date and description,
 * with the main order in bold. When the selection changes, every registered selection listener
 * gets the worklist order of the newly chosen entry. Listeners are added after construction and
 * are called in the order they were added.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Drop-down of the main order and its priors. Each entry shows the study date and description;
 * the main order is shown in bold. Picking an entry tells the selection listeners.
 */
class PriorOrderDropDown {

    interface PriorOrderDropDownSelectionListener {
        void priorOrderSelected(WorklistOrder worklistOrder);
    }

    private final JComboBox mComboBox;
    private final List<PriorOrderDropDownSelectionListener> mListeners = Lists.newArrayList();

    PriorOrderDropDown(PriorOrderDropDownModel model) {
        mComboBox = new JComboBox(model);
        mComboBox.setRenderer(new PriorOrderEntryRenderer());
        mComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                // A change of selection sends DESELECTED for the old item and SELECTED for the new
                // one. Only SELECTED is passed on, so listeners hear once per change. Every item
                // of the model must be a PriorOrderEntry, or this cast fails.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    firePriorOrderSelected(((PriorOrderEntry) event.getItem()).getWorklistOrder());
                }
            }
        });
    }

    JComboBox getComboBox() {
        return mComboBox;
    }

    void addSelectionListener(PriorOrderDropDownSelectionListener listener) {
        mListeners.add(listener);
    }

    private void firePriorOrderSelected(WorklistOrder worklistOrder) {
        // Loops over a copy, so a listener that adds another listener while being told does not
        // break the loop.
        for (PriorOrderDropDownSelectionListener listener : Lists.newArrayList(mListeners)) {
            listener.priorOrderSelected(worklistOrder);
        }
    }

    private static class PriorOrderEntryRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // The base call sets the selection colours and the list's plain font, so a bold font
            // from an earlier main-order cell never carries over to this cell.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Other values, such as null when nothing is selected, keep the text the base renderer
            // gave them.
            if (value instanceof PriorOrderEntry) {
                PriorOrderEntry entry = (PriorOrderEntry) value;
                setText(entry.getDateString() + " - " + entry.getStudyDescription());
                if (entry.isMainOrder()) {
                    setFont(getFont().deriveFont(Font.BOLD));
                }
            }
            return this;
        }
    }
}
