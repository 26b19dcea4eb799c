package MelvaVo;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

/**
 * This action prints the composer's series and then closes the composer.
 */
class RefreshAction2 extends BaseActionHandler {
    final PrintComposerExtender target;

    RefreshAction2(PrintComposerExtender composer) {
        super();
        this.target = composer;
    }

    @Override
    public void executeAction(ActionEvent e) {
        target.printSeries();
        target.closeComposer();
    }
}
