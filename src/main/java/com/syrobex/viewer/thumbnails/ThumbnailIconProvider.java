/*
 * Maps an order to an image resource name based on the viewer's frame state, or returns null when
 * neither state applies.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.thumbnails.navigator.AccessionNumberResolver;
import com.syrobex.worklist.integration.OrderId;

import java.util.Objects;

class ThumbnailIconProvider implements AccessionNumberResolver {

    private final ViewingFrame viewer;

    public ThumbnailIconProvider(ViewingFrame viewer) {
        this.viewer = Objects.requireNonNull(viewer);
    }

    @Override
    public String getAccessionNumber(OrderId orderId) {
        // The in-load check runs first, so an order that is both loading and has additional images
        // gets the current-tab image.
        if (viewer.getFrameState().isOrderInLoad(orderId)) {
            return "tab-current.png";
        } else if (viewer.getFrameState().hasAdditionalImages(orderId)) {
            return "aliased_star_16x16.png";
        }
        return null;
    }

}
