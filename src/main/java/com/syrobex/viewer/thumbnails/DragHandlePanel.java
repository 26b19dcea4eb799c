/*
 * Paints a grip of bumps across the panel's interior, taking the background colour from another
 * component. The shadow is darker when the owning study description is the current study. The
 * panel paints as transparent, so the source component's background shows around the bumps.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.DragHandle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.metal.MetalLookAndFeel;

@SuppressWarnings("serial")
class DragHandlePanel extends JPanel {
    private static final int PADDING = 2;
    final JComponent backgroundSource;
    final StudyDescriptionPanel owner;

    DragHandlePanel(StudyDescriptionPanel owner, JComponent backgroundSource) {
        this.owner = owner;
        this.backgroundSource = backgroundSource;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Opacity is cleared on every paint, before super.paintComponent runs, so the superclass
        // does not fill the rectangle and whatever lies behind stays visible.
        setOpaque(false);

        super.paintComponent(g);

        Color backgroundColor = this.backgroundSource.getBackground();
        Dimension size = getSize();
        // The bump area shrinks by PADDING on every side and then by the border insets. For a
        // 40x20 panel with no border, the area is 36x16, drawn at (2,2).
        size.width -= PADDING * 2;
        size.height -= PADDING * 2;

        int inset = PADDING;
        int offset = PADDING;
        Insets borderInsets = getInsets();
        if (borderInsets != null) {
            size.width -= borderInsets.left + borderInsets.right;
            size.height -= borderInsets.top + borderInsets.bottom;
            inset += borderInsets.left;
            offset += borderInsets.top;
        }

        Color highlightColor = MetalLookAndFeel.getControlHighlight().brighter().brighter();
        Color shadowColor = MetalLookAndFeel.getControlDarkShadow().brighter();

        // The current study gets the undimmed dark shadow, so its bumps contrast more than those
        // of other studies.
        if (owner.isCurrentStudy()) {
            shadowColor = MetalLookAndFeel.getControlDarkShadow();
        }

        int bumpInset = 10;
        DragHandle bumps = new DragHandle(bumpInset, bumpInset, highlightColor, shadowColor, backgroundColor);

        bumps.setBumpArea(size);
        bumps.paintIcon(this, g, inset, offset);
    }
}
