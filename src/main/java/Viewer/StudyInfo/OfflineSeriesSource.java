/*
 * Wraps a series instance UID in a SeriesSource built with OFFLINE and 0. Series.isLocalOnly tests
 * for this type when no provider is set.
 */
package Viewer.StudyInfo;

import com.syrobex.viewer.datasource.SeriesSource;

/**
 * The source of a series that is held only locally, with no data source to fetch it from again.
 * SeriesSet skips the location checks for it, and the series counts as local only.
 */
public class OfflineSeriesSource extends SeriesSource {

  public OfflineSeriesSource(final String seriesInstanceUid) {
    super(seriesInstanceUid, OFFLINE, 0);
  }
}
