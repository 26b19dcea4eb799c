package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

class TodaysFilterSelector$FilterButtonPanel extends JPanel {
    private final TodaysFilterSelector$FilterButton mFilterButton;

    /**
     * The link toggle sits in column 0 at its preferred size with a 2-pixel gap. The filter button
     * fills the rest of the row.
     */
    public TodaysFilterSelector$FilterButtonPanel(final TodaysFilterSelector$FilterButton inFilterButton, final ActionListener inActionListener, final JPopupMenu inPopupMenu) {
        mFilterButton = inFilterButton;
        setLayout(new GridBagLayout());
        final GridBagBuilder gridBagBuilder = new GridBagBuilder();
        inFilterButton.addMouseListener(createRightClickMouseListener(inFilterButton, inPopupMenu));
        inFilterButton.addActionListener(inActionListener);
        add(inFilterButton.getLinkToggle(), gridBagBuilder.setLocation(0, 0).setInsets(0, 0, 0, 2).getConstraints());
        add(inFilterButton, gridBagBuilder.setLocation(1, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        revalidate();
    }

    /**
     * Both press and release are checked because which one is the popup trigger differs between
     * platforms. The menu opens at the cursor, relative to the button.
     */
    private static MouseAdapter createRightClickMouseListener(final TodaysFilterSelector$FilterButton inFilterButton, final JPopupMenu inPopupMenu) {
        return new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(final MouseEvent e) {
                if (e.isPopupTrigger()) {
                    inPopupMenu.show(inFilterButton, e.getX(), e.getY());
                }
            }
        };
    }

}
