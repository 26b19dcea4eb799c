/*
 * Hierarchy-bounds listener that scrolls its pane back to the top whenever an ancestor is resized,
 * so resizing the enclosing window shows the start of the report again.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.JScrollPane;

final class ScrollToTopListener implements HierarchyBoundsListener {
    final JScrollPane scrollPane;

    ScrollToTopListener(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    @Override
    public void ancestorResized(HierarchyEvent e) {
        scrollPane.getVerticalScrollBar().setValue(0);
    }

    // Don't need to do anything
    @Override
    public void ancestorMoved(HierarchyEvent e) {

    }
}
