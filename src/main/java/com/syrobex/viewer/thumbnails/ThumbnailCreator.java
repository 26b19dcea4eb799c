/*
 * Factory that builds a StudyDescriptionPanel for one series summary and its availability entries.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.collect.ImmutableList;

public interface ThumbnailCreator
{
    StudyDescriptionPanel create(SeriesSummary seriesSummary, ImmutableList<SeriesAvailabilityEntry> listSummaries, boolean underReview);
}
