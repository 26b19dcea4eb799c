/*
 * Despite its name, matches a series when its study's accession number is in the given set, which
 * is stored as given.
 */
package Viewer.Gui.Mainframe;

import Viewer.StudyInfo.Series;

import com.google.common.base.Predicate;

import java.util.Set;

final class SeriesUidSetPredicate implements Predicate<Series> {
	final Set<String> seriesUids;

	SeriesUidSetPredicate(Set<String> seriesUids) {
		this.seriesUids = seriesUids;
	}

	@Override
	public boolean apply(Series series) {
		return seriesUids.contains(series.getStudy().getAccessionNumber());
	}
}
