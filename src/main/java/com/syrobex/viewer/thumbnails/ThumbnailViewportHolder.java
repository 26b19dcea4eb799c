/*
 * Gives the grid one stable provider while the real source of components changes: calls forward to
 * the current delegate, which starts as the no-studies placeholder.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ComponentProvider;

import java.awt.Component;

class ThumbnailViewportHolder implements ComponentProvider {

    final ThumbnailViewingFrameController owner;
    private ComponentProvider delegate;

    ThumbnailViewportHolder(ThumbnailViewingFrameController owner) {
        this.owner = owner;
        this.delegate = new NoStudiesPlaceholderProvider(owner);
    }

    public void setDelegate(ComponentProvider delegate) {
        this.delegate = delegate;
        // The delegate is swapped before clearLayout, so any component requests made during or
        // after clearing go to the new delegate.
        owner.viewportLayout.clearLayout();
    }

    @Override
    public Component getComponent(int index) {
        return delegate.getComponent(index);
    }

    @Override
    public void releaseComponent(Component component) {
        delegate.releaseComponent(component);
    }

}
