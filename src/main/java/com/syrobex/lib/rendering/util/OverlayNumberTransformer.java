/*
 * Maps a BitmapOverlay to its overlay number, boxed as an Integer, for use as a grouping key. Any
 * other input type throws ClassCastException.
 */
package com.syrobex.lib.rendering.util;

import com.syrobex.lib.imaging.BitmapOverlay;

import org.apache.commons.collections.Transformer;

/**
 * Groups bitmap overlays by overlay number (the key is an Integer).
 */
class OverlayNumberTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return Integer.valueOf(((BitmapOverlay) input).getDescriptor().getOverlayNumber());
    }
}
