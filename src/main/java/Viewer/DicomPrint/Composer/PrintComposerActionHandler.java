/*
 * Routes print composer action commands to the composer frame that produced the event.
 * executeAction compares the event's command string against a fixed set of constants, and each
 * match calls a private method. That method resolves the PrintComposerFrame from the event and
 * forwards to the frame or its composer state. Unknown commands are ignored.
 */
package Viewer.DicomPrint.Composer;

import MelvaVo.EventSourceFrames;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

public class PrintComposerActionHandler extends BaseActionHandler {

    @Override
    public void executeAction(ActionEvent event) {
        // Commands are compared as exact strings, so each constant must match the command set on
        // the triggering control.
        if ("REMOVE-ALL-KEY-IMAGES".equals(event.getActionCommand())) {
            removeAllKeyImages(event);
        }
        else if ("REMOVE-SELECTED-TAB".equals(event.getActionCommand())) {
            removeSelectedTab(event);
        }
        else if ("REMOVE-KEY-IMAGE".equals(event.getActionCommand())) {
            removeKeyImage(event);
        }
        else if ("PRINT-IMAGES".equals(event.getActionCommand())) {
            printImages(getFrame(event));
        }
        else if ("IMAGE-LAYOUT".equals(event.getActionCommand())) {
            showImageLayout(event);
        }
        else if ("SHOW-SETTINGS".equals(event.getActionCommand())) {
            showSettings(event);
        }
        else if ("SHOW-PRINTER-EDITOR".equals(event.getActionCommand())) {
            showPrinterEditor(event);
        }
    }

    /**
     * Casts the event's main frame, so these commands are only valid for events that come from a
     * PrintComposerFrame.
     */
    private PrintComposerFrame getFrame(ActionEvent event) {
        return (PrintComposerFrame) EventSourceFrames.getMainFrame(event);
    }

    private void removeAllKeyImages(ActionEvent event) {
        getFrame(event).getComposerState().refreshComposer();
    }

    private void removeSelectedTab(ActionEvent event) {
        getFrame(event).getComposerState().refreshFromFirstImage();
    }

    private void removeKeyImage(ActionEvent event) {
        getFrame(event).getComposerState().removeLayoutListeners();
    }

    /**
     * Takes the frame rather than the event, so it can also be called directly with a known frame.
     */
    void printImages(PrintComposerFrame frame) {
        frame.getComposerState().sendPrintJob();
    }

    private void showImageLayout(ActionEvent event) {
        getFrame(event).getComposerState().refreshViews();
    }

    private void showSettings(ActionEvent event) {
        // Passes true to showSettingsDialog on the frame.
        getFrame(event).showSettingsDialog(true);
    }

    private void showPrinterEditor(ActionEvent event) {
        getFrame(event).getComposerState().editPrinter();
    }

}
