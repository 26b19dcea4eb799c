/*
 * Stand-in for the JAI display widget (com.sun.media.jai.widget): a Swing component showing a rendered
 * image at its size.
 */
package com.sun.media.jai.widget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import javax.swing.JPanel;

public class DisplayJAI extends JPanel {

    private RenderedImage mImage;

    public DisplayJAI(RenderedImage image) {
        set(image);
    }

    public void set(RenderedImage image) {
        mImage = image;
        setPreferredSize(image == null ? new Dimension(0, 0) : new Dimension(image.getWidth(), image.getHeight()));
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (mImage != null) {
            ((Graphics2D) g).drawRenderedImage(mImage, new AffineTransform());
        }
    }
}
