/*
 * Holds one export outcome: the handler's result, an optional extra value, the headers reported as
 * failed, and a multimap of series keys per header.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

public class ExportResult<T, R> {
    public final T result;
    public final R extra;
    public final ImmutableList<DicomSeriesHeader> seriesHeaders;
    public final ImmutableMultimap<DicomSeriesHeader, SeriesKey> seriesSearchResults;

    public ExportResult(final T result, final R extra, final ImmutableList<DicomSeriesHeader> failedSeries,
            final ImmutableMultimap<DicomSeriesHeader, SeriesKey> seriesSearchResults) {
        this.result = result;
        this.extra = extra;
        // The field named seriesHeaders holds the failedSeries argument, and DataExportTask passes
        // its failed headers here.
        this.seriesHeaders = failedSeries;
        this.seriesSearchResults = seriesSearchResults;
    }

    /**
     * Short form for results with no failures, where both collections are empty rather than null.
     */
    public ExportResult(final T result, final R extra) {
        this.result = result;
        this.extra = extra;
        this.seriesHeaders = ImmutableList.of();
        this.seriesSearchResults = ImmutableMultimap.of();
    }
}
