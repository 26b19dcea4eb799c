/*
 * Immutable value describing what the thumbnail strip shows for one order: two lists of series
 * summaries and the series grouped by study. The constructor copies all three inputs into Guava
 * immutable collections, so later changes to the caller's collections do not reach the model, and
 * those copies reject null. equals and hashCode cover all three collections.
 * ThumbnailPatientModelManager relies on this to skip notifying listeners when a rebuilt model
 * matches the stored one. EMPTY is a shared instance with no entries.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

public class ThumbnailPatientModel {

    public static final ThumbnailPatientModel EMPTY = new ThumbnailPatientModel(ImmutableList.of(), ImmutableList.of(), ImmutableMultimap.of());

    private final ImmutableList<SeriesSummary> items;

    private final ImmutableList<SeriesSummary> priors;

    private final ImmutableMultimap<Study, Series> seriesByStudy;

    public ThumbnailPatientModel(
            List<SeriesSummary> items,
            List<SeriesSummary> priors,
            Multimap<Study, Series> seriesByStudy
    ) {
        // Copying here means getters can return the fields directly without exposing anything the
        // caller can still mutate.
        this.items = ImmutableList.copyOf(items);
        this.priors = ImmutableList.copyOf(priors);
        this.seriesByStudy = ImmutableMultimap.copyOf(seriesByStudy);
    }

    public ImmutableList<SeriesSummary> getItems() {
        return items;
    }

    public ImmutableList<SeriesSummary> getPriors() {
        return priors;
    }

    public ImmutableMultimap<Study, Series> getSeriesByStudy() {
        return seriesByStudy;
    }

    /**
     * Combines the hashes of the same three fields that equals compares, so equal models hash
     * alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((items == null) ? 0 : items.hashCode());
        result = prime * result + ((priors == null) ? 0 : priors.hashCode());
        result = prime * result + ((seriesByStudy == null) ? 0 : seriesByStudy.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain model.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ThumbnailPatientModel other = (ThumbnailPatientModel) obj;
        if (items == null) {
            if (other.items != null) {
                return false;
            }
        } else if (!items.equals(other.items)) {
            return false;
        }
        if (priors == null) {
            if (other.priors != null) {
                return false;
            }
        } else if (!priors.equals(other.priors)) {
            return false;
        }
        if (seriesByStudy == null) {
            if (other.seriesByStudy != null) {
                return false;
            }
        } else if (!seriesByStudy.equals(other.seriesByStudy)) {
            return false;
        }
        return true;
    }
}
