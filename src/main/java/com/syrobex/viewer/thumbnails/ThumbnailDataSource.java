/*
 * Provides the studies currently shown as thumbnails, keyed by order id, and lets listeners
 * register to be told of changes or ask for a refresh.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.collect.ImmutableMultimap;
import com.syrobex.worklist.integration.OrderId;

public interface ThumbnailDataSource {
    ImmutableMultimap<OrderId, SeriesSummary> getDisplayedStudies();
    void addListener(ThumbnailStudiesListener listener);
    void removeListener(ThumbnailStudiesListener listener);
    void refresh();
}
