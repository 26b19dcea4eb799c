/*
 * Draws a placeholder thumbnail for a series with a single panel. On each repaint the panel fills
 * black and asks a ThumbnailOverlayRenderer, built from the given settings, to draw the
 * placeholder for its image key. It reports PersistentImageId.NOT_USED as its image and ignores
 * refresh, highlight and visibility requests, so its look depends only on its size and key.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ThumbnailPanelView extends AbstractThumbnail {

    final String imageKey;
    final ThumbnailPainter renderer;
    private final JComponent panel;

    public ThumbnailPanelView(Viewer.StudyInfo.Series series, String imageKey, ThumbnailSettings settings) {
        super(series);
        // A null key fails here with a NullPointerException instead of later during painting.
        this.imageKey = Preconditions.checkNotNull(imageKey);
        this.renderer = new ThumbnailOverlayRenderer(settings);
        this.panel = createPanel();
    }

    private JComponent createPanel() {
        JComponent panel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                g2d.setColor(Color.BLACK);
                g2d.fill(getBounds());
                renderer.paintPlaceholder(g2d, getSize(), imageKey);
            }
        };
        panel.setBorder(BORDER);
        return panel;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public PersistentImageId getImageId() {
        return PersistentImageId.NOT_USED;
    }

    @Override
    public void refresh() {
        // Do nothing
    }

    @Override
    public void setHighlighted(boolean isHighlighted) {
        // Do nothing
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Do nothing
    }
}
