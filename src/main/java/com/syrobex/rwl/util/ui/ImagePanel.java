/*
 * Swing panel that paints one image at its origin and reports the image's size and aspect ratio to
 * a proportional layout. When fitToBounds is set, the image is stretched to the panel's current
 * size. Otherwise it is drawn at its natural size and anything outside the panel is clipped. The
 * preferred size follows the image, and setImage revalidates so the layout picks up a new size.
 */
package com.syrobex.rwl.util.ui;

import com.syrobex.lib.desktoputilities.layout.ProportionalThumbnailLayout.ProportionalComponent;
import com.syrobex.lib.desktoputilities.util.ImageSize;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class ImagePanel extends JPanel implements ProportionalComponent, ImageSize {

    private Image mImage;
    private final boolean mFitToBounds;

    public ImagePanel(String resource) {
        // Loads the named resource through GuiCache and then draws it at natural size, not
        // stretched.
        this(GuiCache.loadImage(resource).getImage(), false);
    }

    public ImagePanel(Image image, boolean fitToBounds) {
        mFitToBounds = fitToBounds;
        mImage = image;
    }

    public void setImage(Image image) {
        mImage = image;
        revalidate();
        repaint();
    }

    public Image getImage() {
        return mImage;
    }

    @Override
    public int getImageWidth() {
        // A null observer means AWT returns -1 while the width is not yet known.
        return mImage.getWidth(null);
    }

    @Override
    public int getImageHeight() {
        return mImage.getHeight(null);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;

        // Bilinear interpolation smooths the image whenever the drawn size differs from the
        // natural one, as it does in fit-to-bounds mode.
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        if (mImage != null) {
            g2d.drawImage(mImage, 0, 0, computeWidth(), computeHeight(), null);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Without an image the panel falls back to the normal JPanel sizing.
        if (mImage != null) {
            return new Dimension(getImageWidth(), getImageHeight());
        }

        return super.getPreferredSize();
    }

    @Override
    public double getAspectRatio() {
        // Width divided by height; for example, 800 by 600 gives about 1.33.
        return (double) getImageWidth() / (double) getImageHeight();
    }

    @Override
    public int getPaddingAlongTheYAxis() {
        return 0;
    }

    @Override
    public int getPaddingAlongTheXAxis() {
        return 0;
    }

    /**
     * In fit-to-bounds mode the panel's size is used, which can distort the image when the panel's
     * proportions differ from the image's.
     */
    private int computeWidth() {
        if (mFitToBounds) {
            return getWidth();
        }

        return getImageWidth();
    }

    private int computeHeight() {
        if (mFitToBounds) {
            return getHeight();
        }

        return getImageHeight();
    }
}
