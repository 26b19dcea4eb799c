/*
 * Callback contract for series availability: one call delivers the entry list for all series
 * together with the nearline summaries, and the other sets one availability for a set of series
 * UIDs.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.thumbnails.SeriesAvailabilityEntry.SeriesAvailability;

public interface SeriesAvailabilityListener {

    void onAvailabilityChanged(ImmutableList<SeriesAvailabilityEntry> seriesAvailability,
                               ImmutableList<SeriesSummary> nearlineSeries);

    void setSeriesAvailability(ImmutableSet<String> seriesUids, SeriesAvailability availability);

}
