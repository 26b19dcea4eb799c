/*
 * Wraps one call on a print composer in an action handler so it can be bound to a control; the
 * action event itself is not read.
 */
package MelvaVo;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

/**
 * Opens the printer settings of the print composer.
 */
class PrinterSettingsAction extends BaseActionHandler {
    final PrintComposerExtender target;

    PrinterSettingsAction(PrintComposerExtender composer) {
        super();
        this.target = composer;
    }

    @Override
    public void executeAction(ActionEvent e) {
        target.refreshComposer();
    }
}
