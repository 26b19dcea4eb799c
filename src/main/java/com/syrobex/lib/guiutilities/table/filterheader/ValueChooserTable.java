/*
 * Displays a ValueChooserTableModel with a checkbox or radio-button column and turns mouse clicks
 * into selection changes. A click on a row toggles it, and a press anywhere in the header selects
 * or deselects all. Each change restarts a single-shot Swing timer, and when the timer fires the
 * current selection goes to every registered listener.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

class ValueChooserTable<T> extends JXTable {

    /**
     * A negative delay turns off notifications, because the click handlers then never start the
     * timer.
     */
    private final int mFireListenerDelayInMs;
    final Timer mFireListenerTimer;
    final List<SelectedValuesListener<T>> mListeners = new ArrayList<>();

    public ValueChooserTable(final ValueChooserTableModel<T> model) {
        super(model);
        mFireListenerDelayInMs = model.getFireListenerDelayInMs();
        setupRenderers(model);
        setSortable(false);
        getTableHeader().setResizingAllowed(false);
        getTableHeader().setReorderingAllowed(false);
        packTable(10);
        addSelectAllNoneCheckbox(model);
        addMouseListener(createMouseSelectionListener(model));
        mFireListenerTimer = createFireListenerTimer();
    }

    private MouseAdapter createMouseSelectionListener(final ValueChooserTableModel<T> model) {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // A click below the last row gives rowAtPoint -1, which toggleSelection ignores
                // because getRow returns null.
                int rowIndex = rowAtPoint(event.getPoint());
                model.toggleSelection(rowIndex);

                event.consume();
                // Restarting debounces: with a 300 ms delay, clicks at 0 and 200 ms give one
                // notification at about 500 ms carrying both changes.
                if (mFireListenerDelayInMs >= 0) {
                    mFireListenerTimer.restart();
                }
                // Repacks the checkbox column without margin, then all columns with a 10-pixel
                // margin, after each toggle.
                packColumn(0, 0);
                packTable(10);
            }
        };
    }

    private void setupRenderers(ValueChooserTableModel<T> model) {
        getColumnModel().getColumn(ValueChooserTableModel.VALUE_LABEL_COLUMN)
                .setCellRenderer(new StringCellRenderer(SwingConstants.LEFT, true));
        getColumnModel().getColumn(ValueChooserTableModel.VALUE_DESCRIPTION_COLUMN)
                .setCellRenderer(new StringCellRenderer(SwingConstants.LEFT, false));
        TableCellRenderer checkboxCellRenderer = new CheckBoxCellRenderer();
        if (model.isMutuallyExclusiveSelection()) {
            checkboxCellRenderer = new RadioButtonCellRenderer();
        }
        getColumnModel().getColumn(ValueChooserTableModel.CHECKBOX_COLUMN).setCellRenderer(checkboxCellRenderer);
        // The description column is hidden when no row has a non-blank description.
        getColumnExt(ValueChooserTableModel.VALUE_DESCRIPTION_COLUMN).setVisible(model.isDescriptionColumnRequired());
    }

    private void addSelectAllNoneCheckbox(final ValueChooserTableModel<T> model) {
        TableCellRenderer checkBoxHeaderRenderer = new CheckboxAllNoneHeaderRenderer<>();
        if (model.isMutuallyExclusiveSelection()) {
            checkBoxHeaderRenderer = new RadioButtonSelectNoneHeaderRenderer<>();
        }
        getColumnModel().getColumn(ValueChooserTableModel.CHECKBOX_COLUMN).setHeaderRenderer(checkBoxHeaderRenderer);
        // The listener is on the whole header, so a press on any column's header acts as the
        // select-all control.
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Mutually exclusive values can only be deselected all at once
                boolean wantAllChecked = !model.isMutuallyExclusiveSelection() && !model.allSelected();
                // In non-exclusive mode a fully selected table is cleared and anything else
                // becomes fully selected. Exclusive mode always clears, which is the only call
                // setAllSelected accepts there.
                model.setAllSelected(wantAllChecked);
                e.consume();
                if (mFireListenerDelayInMs >= 0) {
                    mFireListenerTimer.restart();
                }
            }
        });
    }

    public void addSelectedValuesListener(SelectedValuesListener<T> listener) {
        // Adding the same listener twice has no effect; listeners are notified in the order they
        // were added.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSelectedValuesListener(SelectedValuesListener<T> listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    private Timer createFireListenerTimer() {
        Timer timer = new Timer(mFireListenerDelayInMs, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Reads the selection when the timer fires, not when it was started, and hands the
                // same new list to every listener.
                List<T> selected = ((ValueChooserTableModel<T>)getModel()).getSelectedValues();
                for (SelectedValuesListener<T> listener : mListeners) {
                    listener.valuesSelected(selected);
                }
            }
        });
        // Single-shot, so one restart yields at most one notification.
        timer.setRepeats(false);
        timer.setCoalesce(true);
        timer.setInitialDelay(mFireListenerDelayInMs);
        return timer;
    }
}
