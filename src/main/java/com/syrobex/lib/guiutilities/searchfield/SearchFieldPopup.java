/*
 * Builds a list on the field's own model and renderer inside a popup menu. Every change to the
 * model reapplies the field's selected index to the list, and a mouse release on a row passes that
 * element to the field's setItem. show sizes the popup to the field and opens it directly below.
 */
package com.syrobex.lib.guiutilities.searchfield;

import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The list of results shown below a search text field. It follows the field's selection, and a
 * click on a result selects it in the field. The popup takes no focus, so typing goes on in the
 * field.
 */
class SearchFieldPopup {

    private final SearchTextField mField;
    private final JPopupMenu mPopup = new JPopupMenu();
    private final JList mList;

    SearchFieldPopup(SearchTextField field, boolean lightWeightPopupEnabled) {
        mField = field;
        mList = new JList(field.getModel());
        mList.setCellRenderer(field.getRenderer());
        mList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The list and the popup refuse focus, so keystrokes keep going to the field while the
        // popup is open.
        mList.setFocusable(false);
        mList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // locationToIndex gives the nearest row, so a release below the last row picks the
                // last element; -1 comes from an empty list.
                int index = mList.locationToIndex(e.getPoint());
                if (index >= 0) {
                    mField.setItem(mField.getModel().getElementAt(index));
                }
            }
        });
        // Any insertion, removal or change in the model re-syncs the list's selection with the
        // field.
        field.getModel().addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                followSelection();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                followSelection();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                followSelection();
            }
        });
        mPopup.setFocusable(false);
        mPopup.add(new JScrollPane(mList));
        mPopup.setLightWeightPopupEnabled(lightWeightPopupEnabled);
    }

    final void followSelection() {
        int index = mField.getSelectedIndex();
        // A negative index means the field has no selection, so the list shows none either;
        // otherwise the selected row is also scrolled into view.
        if (index < 0) {
            mList.clearSelection();
        } else {
            mList.setSelectedIndex(index);
            mList.ensureIndexIsVisible(index);
        }
    }

    /**
     * Shows the results below the field, as many rows as the field allows; with no result or no
     * field on screen nothing is shown.
     */
    void show() {
        if (mField.getItemCount() == 0 || !mField.isShowing()) {
            return;
        }
        // Example: 25 results with a maximum of 10 show 10 rows and a scroll bar; 3 results show 3
        // rows.
        mList.setVisibleRowCount(Math.min(mField.getItemCount(), mField.getMaximumNumberOfDisplayedResults()));
        // The popup is as wide as the field, its height follows the visible rows, and it opens at
        // the field's bottom left corner.
        mPopup.setPopupSize(mField.getWidth(), mList.getPreferredScrollableViewportSize().height + 4);
        mPopup.show(mField, 0, mField.getHeight());
    }

    void hide() {
        mPopup.setVisible(false);
    }

    boolean isShowing() {
        return mPopup.isShowing();
    }

    boolean isVisible() {
        return mPopup.isVisible();
    }

    void setLightWeightPopupEnabled(boolean state) {
        mPopup.setLightWeightPopupEnabled(state);
    }

    /**
     * A click in the field shows the results it already has.
     */
    MouseListener getMouseListener() {
        // Builds a new adapter on each call; a click anywhere in the field reopens the results,
        // subject to the checks in show.
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                show();
            }
        };
    }

    MouseMotionListener getMouseMotionListener() {
        return null;
    }

    KeyListener getKeyListener() {
        return null;
    }
}
