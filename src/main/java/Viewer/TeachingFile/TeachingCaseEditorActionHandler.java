/*
 * Turns the action commands of the teaching case editor frame into calls on that frame's
 * controller, matching on exact command strings. Each event is resolved to the frame it came from,
 * so several editors do not share one controller.
 */
package Viewer.TeachingFile;

import MelvaVo.EventSourceFrames;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

/**
 * Runs the actions of the teaching case editor on the controller of the editor they come from.
 * Unknown commands are ignored.
 */
class TeachingCaseEditorActionHandler extends BaseActionHandler {

    @Override
    public void executeAction(ActionEvent event) {
        // The source frame of the event is cast to TeachingCaseEditor, so an event from any other
        // frame type throws ClassCastException.
        TeachingCaseEditorController controller =
                ((TeachingCaseEditor) EventSourceFrames.getMainFrame(event)).getController();
        String command = event.getActionCommand();
        if ("SEND_TEACHING_CASE_TO_PACS".equals(command)) {
            controller.saveImagesAndMetaData(false);
        } else if ("REMOVE_TEACHING_CASE_IMAGE".equals(command)) {
            controller.toggleKeyImage();
        } else if ("REMOVE_ALL_TEACHING_CASE_IMAGES".equals(command)) {
            controller.confirmAndSave();
        } else if ("CLEAR_TEACHING_CASE".equals(command)) {
            controller.closeCaseWithPrompt();
        }
    }
}
