/*
 * Binds the composer's print and close steps to a single action handler.
 */
package MelvaVo;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

/**
 * This action prints the composer's series and then closes the composer.
 */
class PrintSeriesAction extends BaseActionHandler {
    final PrintComposerExtender target;

    PrintSeriesAction(PrintComposerExtender composer) {
        super();
        this.target = composer;
    }

    @Override
    public void executeAction(ActionEvent e) {
        // closeComposer runs only after printSeries returns, so an exception from printing leaves
        // the composer open.
        target.printSeries();
        target.closeComposer();
    }
}
