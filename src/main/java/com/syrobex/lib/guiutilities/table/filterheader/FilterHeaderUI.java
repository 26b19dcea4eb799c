/*
 * Wraps the basic header mouse listener: a press is first offered to the FilterHeader's
 * editHeaderAt and goes to the basic listener only when that returns false. Every other mouse
 * event is forwarded unchanged.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * The header UI of a FilterHeader: a press in a column's filter area opens the filter editor there and hands the
 * press to it; presses elsewhere resize, drag and select as usual.
 */
class FilterHeaderUI extends BasicTableHeaderUI {

    @Override
    protected MouseInputListener createMouseInputListener() {
        final MouseInputListener defaultListener = super.createMouseInputListener();
        return new MouseInputListener() {
            @Override
            public void mousePressed(MouseEvent e) {
                // header is the field of BasicTableHeaderUI; the cast holds only while this UI is
                // installed on a FilterHeader.
                FilterHeader filterHeader = (FilterHeader) header;
                int viewIndex = header.columnAtPoint(e.getPoint());
                if (filterHeader.editHeaderAt(viewIndex, e)) {
                    Component editor = filterHeader.getEditorComponent();
                    // The press is made local to the editor using the editor's location: at (130,
                    // 30) with the editor at (100, 20), the deepest child at (30, 10) gets it.
                    Component target = SwingUtilities.getDeepestComponentAt(editor,
                            e.getX() - editor.getX(), e.getY() - editor.getY());
                    if (target != null) {
                        // Retargeting lets the press that opened the editor also act inside it.
                        target.dispatchEvent(SwingUtilities.convertMouseEvent(header, e, target));
                    }
                    // Returning here skips the basic listener, so a press in the filter area
                    // starts no resize, drag or selection.
                    return;
                }
                defaultListener.mousePressed(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                defaultListener.mouseClicked(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                defaultListener.mouseReleased(e);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                defaultListener.mouseEntered(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                defaultListener.mouseExited(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                defaultListener.mouseDragged(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                defaultListener.mouseMoved(e);
            }
        };
    }
}
