package com.syrobex.viewer.thumbnails;

/**
 * Provides the ability for an implementation to remove or restore a list of thumbnails from
 * a thumbnail pane.
 */
@FunctionalInterface
public interface CollapseListener {
    /**
     * Instructs the implementation to expand or collapse the underlying collection of thumbnails.
     * 
     * @param aState whether to expand or collapse
     */
    void collapse(boolean aState);
}
