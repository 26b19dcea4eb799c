/*
 * Panel that gives the tab machinery its header through TabHeaderProvider; the header is fixed at
 * construction, and the panel adds no children of its own.
 */
package com.syrobex.twl.core;

import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderProvider;

import javax.swing.JPanel;

/**
 * The panel of a worklist tab; it brings the header its tab shows.
 */
class TranscriptionistWorklistTabContainer extends JPanel implements TabHeaderProvider {
    private final TabHeader mTabHeader;

    TranscriptionistWorklistTabContainer(TabHeader tabHeader) {
        mTabHeader = tabHeader;
    }

    @Override
    public TabHeader getTabHeader() {
        return mTabHeader;
    }
}
