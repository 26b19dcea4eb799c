package Viewer.Gui.Mainframe;

import Viewer.StudyInfo.Series2;

import com.google.common.base.Function;

final class SeriesUidFunction implements Function<Series2, String> {
	@Override
	public String apply(Series2 series) {
		// A null series yields a null UID rather than an exception.
		if (series == null) {
			return null;
		}
		return series.getSeriesInstanceUid();
	}
}
