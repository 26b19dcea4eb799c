package Viewer.Gui.Mainframe;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.logging.DebugUtilities;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates the default button and focus when the selected tab changes, and hides the frame once no tabs remain.
 */

class TabFocusListener implements ChangeListener {
    final SearchFrame owner;

    TabFocusListener(final SearchFrame ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // getSelectedIndex() is -1 when no tab is selected, so the title lookup is skipped.
        int tabIdx = owner.tabbedPane.getSelectedIndex();
        DebugUtilities.printTrace("Search Frame tab focus changed to: " + (tabIdx >= 0 ? owner.tabbedPane.getTitleAt(tabIdx) : "none"));
        owner.updateDefaultButton(owner.tabbedPane.getSelectedComponent());
        GuiUtilities.forceFocus(owner.tabbedPane.getSelectedComponent());
        if (owner.hasNoTabs()) {
            owner.setVisible(false);
        }
    }

}
