/*
 * A viewer action that, when run, asks the print composer extender given to it to print the
 * current view.
 */
package MelvaVo;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

/**
 * Sends the current image view to the print composer.
 */
class ShowSessionAction extends BaseActionHandler {
    final PrintComposerExtender target;

    ShowSessionAction(PrintComposerExtender composer) {
        super();
        this.target = composer;
    }

    @Override
    public void executeAction(ActionEvent e) {
        target.printCurrentView();
    }
}
