/*
 * Collects the shared state of one DICOMDIR export, which DicomDirExporter and DicomDirAnonymizer
 * read and write directly through package-private fields. The getters for headers, SOP UIDs and
 * additional series hand out the live collections, while failed headers and PR references are
 * returned as immutable copies. withAdditionalSeries starts a fresh context whose series list also
 * takes in the series that were found later.
 */
package com.syrobex.viewer.export.dicomdir;

import DataStructures.CollectionUtilities;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DicomDirExportContext {
    /**
     * The series passed to the constructor, fixed for the life of the context.
     */
    final ImmutableList<SeriesSource> series;
    /**
     * Series reached through PR references, filled in after the first loading pass.
     */
    final Collection<SeriesSource> additionalSeries = Lists.newArrayList();
    /**
     * Built once from the constructor list, so series added later are found only in a context made
     * by withAdditionalSeries.
     */
    final Map<String, SeriesSource> seriesByUid;
    final List<PendingReference> pendingReferences = Lists.newArrayList();
    final List<DicomSeriesHeader> failedHeaders = Lists.newArrayList();
    final Multimap<DicomSeriesHeader, SeriesKey> prReferences = HashMultimap.create();
    /**
     * Maps a referenced series UID to the PR series UIDs that point at it.
     */
    final Multimap<String, String> prSeriesByReferencedUid = HashMultimap.create();
    /**
     * For each referenced series not yet loaded, the SOP instance UIDs that PR objects name, kept
     * in first-seen order.
     */
    final Map<String, Set<String>> sopUidsBySeriesUid = Maps.newHashMap();
    /**
     * Live map that callers write into; a series UID present here is treated as already loaded.
     */
    final Map<String, DicomSeriesHeader> headersByUid = Maps.newHashMap();

    public DicomDirExportContext(List<SeriesSource> series) {
        this.series = ImmutableList.copyOf(series);
        seriesByUid = CollectionUtilities.createMap(
                series,
                seriesSource -> seriesSource.getSeriesInstanceUid()
        );
    }

    public Map<String, DicomSeriesHeader> getHeadersByUid() {
        return headersByUid;
    }

    public Map<String, Set<String>> getSopUidsBySeriesUid() {
        return sopUidsBySeriesUid;
    }

    public Collection<SeriesSource> getAdditionalSeries() {
        return additionalSeries;
    }

    public ImmutableList<DicomSeriesHeader> getFailedHeaders() {
        return ImmutableList.copyOf(failedHeaders);
    }

    public ImmutableMultimap<DicomSeriesHeader, SeriesKey> getPrReferences() {
        return ImmutableMultimap.copyOf(prReferences);
    }

    /**
     * Lists the original series followed by the additional ones; seriesByUid is rebuilt over the
     * combined list, and every other collection starts empty.
     */
    public DicomDirExportContext withAdditionalSeries() {
        ArrayList<SeriesSource> allSeries = Lists.newArrayList(series);
        allSeries.addAll(additionalSeries);
        return new DicomDirExportContext(allSeries);
    }
}
