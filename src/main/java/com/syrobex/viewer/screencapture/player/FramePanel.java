/*
 * Swing panel that holds one CachedFrame and paints its scaled image centered. Setting a different
 * frame calls unload on the old one and requests a repaint.
 */
package com.syrobex.viewer.screencapture.player;

import MelvaVo.CachedFrame;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

class FramePanel extends JPanel {
    private CachedFrame frame;

    public void setFrame(CachedFrame newFrame) {
        // Returning early keeps the frame on screen from being unloaded when the same frame is set
        // again.
        if (newFrame == frame)
            return;

        if (frame != null) {
            frame.unload();
        }

        frame = newFrame;
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (frame == null) {
            return;
        }

        Image image = frame.getScaledImage(getWidth(), getHeight());
        // Centers the image. For example, a panel of 800x600 with an image of 800x450 draws it at
        // (0, 75).
        int imageX = (getWidth() - image.getWidth(null)) / 2;
        int imageY = (getHeight() - image.getHeight(null)) / 2;
        ((Graphics2D) g).drawImage(image, imageX, imageY, null);
    }
}
