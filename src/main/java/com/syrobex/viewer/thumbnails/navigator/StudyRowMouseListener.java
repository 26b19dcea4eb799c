/*
 * Gives a study row its mouse behaviour. Hover brightens the row, and a left press highlights the
 * study until release. A left click applies selection, with Ctrl and Shift passed on as swap and
 * range modifiers.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.syrobex.viewer.thumbnails.SeriesSummary;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class StudyRowMouseListener extends MouseAdapter {
    private Color background;
    private Color hoverBackground;
    private Color pressedBackground;
    private SeriesSummary study;
    final JPanel panel;
    final ThumbnailNavigatorStudyModel model;
    final ThumbnailNavigatorView view;

    StudyRowMouseListener(ThumbnailNavigatorView view, JPanel panel, ThumbnailNavigatorStudyModel model) {
        this.view = view;
        this.panel = panel;
        this.model = model;
        // The starting background is captured once so mouseExited can restore it.
        this.background = panel.getBackground();
        // An opaque row gets a brighter shade of its own colour on hover; a transparent row gets
        // dark grey, since its own background was never painted.
        hoverBackground = panel.isOpaque() ? background.brighter() : Color.DARK_GRAY;
        pressedBackground = hoverBackground.brighter();
        // The study is read once here, so this listener keeps acting on the same study even if the
        // model later points elsewhere.
        this.study = model.getStudy();
    }

    public void mouseReleased(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            // Releasing clears the highlight set on press and drops back to the hover shade, since
            // the pointer is still over the row.
            view.clearHighlight();
            panel.setBackground(hoverBackground);
        }
    }

    public void mousePressed(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            view.highlightStudy(study);
            panel.setBackground(pressedBackground);
        }
    }

    public void mouseClicked(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            view.getSelectionListener().applySelectionMode(study, event.isControlDown(), event.isShiftDown());
        }
    }

    public void mouseEntered(MouseEvent event) {
        // The row is made opaque so the hover colour is painted even when it was transparent.
        panel.setOpaque(true);
        panel.setBackground(hoverBackground);
    }

    public void mouseExited(MouseEvent event) {
        panel.setBackground(background);
        // An expanded row stays opaque after the pointer leaves; a collapsed one goes back to
        // transparent.
        if (!model.isExpanded()) {
            panel.setOpaque(false);
        }
    }
}
