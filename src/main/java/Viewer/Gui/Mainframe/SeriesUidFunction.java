/*
 * Gives a loaded series' instance UID, or null for null; SeriesReloadPredicate uses it as the
 * matching key.
 */
package Viewer.Gui.Mainframe;

import Viewer.StudyInfo.Series;

import com.google.common.base.Function;

final class SeriesUidFunction implements Function<Series, String> {
	@Override
	public String apply(Series series) {
		if (series == null) {
			return null;
		}
		return series.getSeriesInstanceUid();
	}
}
