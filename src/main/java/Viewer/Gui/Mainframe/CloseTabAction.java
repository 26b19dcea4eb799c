/*
 * Handles the Ctrl+F4 binding of the search frame. The selected component of the owner's tabbed
 * pane, if it is a CloseableTab, is asked to close itself. Otherwise the frame is sent a
 * window-closing event.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.lib.guiutilities.tab.DefaultPostClosingConfirmationHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

class CloseTabAction extends AbstractAction {
    final SearchFrame owner;

    CloseTabAction(final SearchFrame ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void actionPerformed(ActionEvent paramActionEvent) {
        final Component curTab = owner.tabbedPane.getSelectedComponent();
        // A null selection, as with no tabs, fails the instanceof test and takes the
        // window-closing path.
        if (curTab instanceof CloseableTab) {
            closeTab(curTab, (CloseableTab) curTab);
        } else {
            owner.dispatchEvent(new WindowEvent(owner, WindowEvent.WINDOW_CLOSING));
        }
    }

    private void closeTab(final Component curTab, final CloseableTab curTabClosable) {
        // This is the acceptance callback of the confirmation handler: it notifies the tab first,
        // then removes it from the pane.
        final Runnable onAccept = () -> {
            curTabClosable.tabCloseButtonPressed();
            owner.tabbedPane.remove(curTab);
        };
        
        curTabClosable.attemptClose(new DefaultPostClosingConfirmationHandler(curTabClosable, onAccept));
    }
}
