/*
 * Hands each viewport its thumbnail panel from the owning controller and reports every addition
 * and release back to it.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ComponentProvider;

import java.awt.Component;

import javax.swing.JComponent;

class ThumbnailStripProvider implements ComponentProvider {

    final ThumbnailViewingFrameController owner;

    ThumbnailStripProvider(ThumbnailViewingFrameController owner) {
        this.owner = owner;
    }

    @Override
    public JComponent getComponent(int index) {
        // The component is fetched first, so the new panel is already in the controller's list
        // when handleViewportAdded counts visible panels.
        JComponent component = owner.getViewportComponent(index);
        owner.handleViewportAdded();
        return component;
    }

    @Override
    public void releaseComponent(Component component) {
        owner.handleViewportRemoved();
    }

}
