/*
 * Runs the show-window action by showing the study of the extender's viewer frame in the extension
 * window.
 */
package MelvaVo;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

class ShowWindowActionHandler extends BaseActionHandler {
    final ExtensionWindowFrameExtender extender;

    ShowWindowActionHandler(ExtensionWindowFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void executeAction(ActionEvent ae) {
        // The study comes from the selected series view, falling back to the viewer's current
        // study.
        extender.controller.showStudyOfFrame(extender.frame);
    }
}
