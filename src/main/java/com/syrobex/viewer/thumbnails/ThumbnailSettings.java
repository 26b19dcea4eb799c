/*
 * Read-only accessors for thumbnail display settings: enablement, colours, size, spacing, scale
 * and a series splitting policy.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;

import java.awt.Color;

public interface ThumbnailSettings {

    boolean isEnabled();

    Color getBackgroundColor();

    int getThumbnailSize();

    int getSpacing();

    Color getSelectionColor();

    double getScale();

    SeriesSplittingPolicy getSplittingPolicy();
}
