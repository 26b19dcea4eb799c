/*
 * Finds where a series is stored. One method builds the search callable from the series' study and
 * series UIDs; the other runs that callable and accepts only an online PacsSeriesLocation,
 * throwing a checked exception otherwise.
 */
package MelvaVo;

import Viewer.StudyInfo.Series;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.List;

public class SeriesLocationUtil {
   public static CancellableCallable<List<Object[]>> createLocationCallable(final Series series) {
      final SeriesKey seriesKey = new SeriesKey(series.getStudy().getStudyInstanceUid(), series.getSeriesInstanceUid());

      return series.getDataSourceProvider().getSearchView().locateSeriesLegacy(ImmutableList.of(seriesKey));
   }

   @SuppressWarnings("unchecked")
   public static PacsSeriesLocation resolveOnlineLocation(final Series series,
                                                          final CancellableCallable<List<Object[]>> locationCallable) throws Exception {
      // The callable runs on the calling thread, so this method blocks until the search returns.
      final List<Object[]> responses = locationCallable.call();

      // An empty response list becomes a checked exception naming the series.
      if (responses.isEmpty()) {
         throw new Exception("No series location for series: " + series.getSeriesInstanceUid());
      }

      // Only the first element of the first response is used; the cast is unchecked, so any other
      // type fails with ClassCastException.
      final PacsSeriesLocation location = (PacsSeriesLocation) responses.get(0)[0];

      // Any availability other than ONLINE is rejected, even though a location was found.
      if (location.getAvailability() != SeriesSource.ONLINE) {
         throw new Exception("No online location for series: " + series.getSeriesInstanceUid());
      }

      return location;
   }
}
