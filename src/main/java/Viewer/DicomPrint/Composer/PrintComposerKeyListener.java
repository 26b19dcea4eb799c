/*
 * A key adapter that, on every key press it receives, whatever the key, asks the extender's
 * frame's composer state to send the print job, then consumes the event so later handling skips
 * it.
 */
package Viewer.DicomPrint.Composer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Prints the composer's films when the print key the extender binds it to is pressed.
 */
final class PrintComposerKeyListener extends KeyAdapter {
    final PrintComposerFrameExtender extender;

    PrintComposerKeyListener(final PrintComposerFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void keyPressed(final KeyEvent event) {
        extender.frame.getComposerState().sendPrintJob();
        event.consume();
    }
}
