/*
 * Swing panel that fills itself with the worklist tab's split pane and returns the tab header it
 * was built with, acting as the tab's content while TabHeaderProvider exposes that header.
 */
package com.syrobex.rwl.core;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.DefaultButtonProvider;

import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

class WorklistTabContainer extends JPanel implements DefaultButtonProvider, TabHeaderProvider {
    private final TabHeader mTabHeader;

    public WorklistTabContainer(TabHeader tabHeader, JSplitPane splitPane) {
        mTabHeader = tabHeader;
        setLayout(new GridBagLayout());

        add(splitPane, new GridBagBuilder().setSize(1, 1).setLocation(0, 1)
            .setSize(1, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
    }

    @Override
    public TabHeader getTabHeader() {
        return mTabHeader;
    }

    @Override
    public JButton getDefaultButton() {
        // This tab offers no default button.
        return null;
    }
}
