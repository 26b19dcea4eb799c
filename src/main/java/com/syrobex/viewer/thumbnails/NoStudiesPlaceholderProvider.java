/*
 * Supplies the component shown in a viewport cell when no studies are loaded: a centred, localized
 * label on an opaque black background, inside a transparent panel whose font size is handed to the
 * ResolutionManager.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ComponentProvider;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class NoStudiesPlaceholderProvider implements ComponentProvider {

    final ThumbnailViewingFrameController owner;

    NoStudiesPlaceholderProvider(ThumbnailViewingFrameController owner) {
        this.owner = owner;
    }

    @Override
    public Component getComponent(int index) {
        // The index is ignored and every call builds a fresh placeholder, so each cell gets its
        // own component.
        return createPlaceholder();
    }

    private JComponent createPlaceholder() {
        JLabel label = new JLabel();
        label.setText(ThumbnailLocalization.localize("ThumbnailViewingFrameController.NoStudiesLoaded.Label"));
        label.setBackground(Color.BLACK);
        // A JLabel paints its background only when opaque, so without this line the black colour
        // would not show.
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel background = new JPanel(new BorderLayout());
        background.setOpaque(false);
        background.add(label);
        ResolutionManager.manageFontSize(background);
        return background;
    }

    @Override
    public void releaseComponent(Component component) {
    }

}
