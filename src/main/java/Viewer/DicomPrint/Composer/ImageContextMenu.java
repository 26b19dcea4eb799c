/*
 * A popup menu that keeps the composer state it was built for; the constructor only stores that
 * state in a field.
 */
package Viewer.DicomPrint.Composer;

import javax.swing.JPopupMenu;

/**
 * Popup menu of the composer's images; the state fills it with the protocols of the current printer each time it is shown.
 */
final class ImageContextMenu extends JPopupMenu {
    final PrintComposerFrameState state;

    ImageContextMenu(final PrintComposerFrameState state) {
        this.state = state;
    }
}
