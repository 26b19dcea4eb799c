/*
 * A popup menu that keeps the composer state it was built for; the constructor only stores that
 * state in a field.
 */
package Viewer.DicomPrint.Composer;

import javax.swing.JPopupMenu;

/**
 * Popup menu of the composer's film; the state fills it with the film sizes of the working protocol each time it is shown.
 */
final class ProtocolContextMenu extends JPopupMenu {
    final PrintComposerFrameState state;

    ProtocolContextMenu(final PrintComposerFrameState state) {
        this.state = state;
    }
}
