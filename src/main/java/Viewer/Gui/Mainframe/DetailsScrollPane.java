/*
 * Scroll pane whose preferred size is at least 400 pixels wide and at most 600 pixels high, so a
 * long report scrolls instead of growing the dialog.
 */
package Viewer.Gui.Mainframe;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class DetailsScrollPane extends JScrollPane {
    DetailsScrollPane(Component c) {
        super(c);
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension preferredSize = super.getPreferredSize();
        return new Dimension(Math.max(400, preferredSize.width),
                Math.min(preferredSize.height, 600));
    }
}
