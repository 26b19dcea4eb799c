/*
 * Panel that stacks an optional separator above an optional table in a one-column GridBagLayout.
 * Both components stretch across the panel's width, keep their preferred height and sit at the top
 * left.
 */
package com.syrobex.lib.guiutilities.table.multitable;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class InnerTableComponent<T extends JComponent> extends JPanel {

    private final T mTable;
    private final JComponent mSeparator;

    public InnerTableComponent(final T table, final JComponent tableSeparator) {
        mTable = table;
        mSeparator = tableSeparator;

        setLayout(new GridBagLayout());
        // One builder is reused for both components; each add sets location, fill and anchor
        // again, so nothing carries over.
        final GridBagBuilder builder = new GridBagBuilder();
        if (mSeparator != null) {
            add(mSeparator, builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        }

        // The table always goes in row 1, so it stays below the separator's slot even when the
        // separator is absent.
        if (mTable != null) {
            add(mTable, builder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        }
    }

    public T getTable() {
        return mTable;
    }

    JComponent getSeparator() {
        return mSeparator;
    }
}
