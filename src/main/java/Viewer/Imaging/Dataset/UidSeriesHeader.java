/*
 * Passes the series UID to NullSeriesHeader and answers only the study UID itself, returning it as
 * given, null included.
 */
package Viewer.Imaging.Dataset;

/**
 * A header with no images that only knows the series and study instance UIDs, for a series that
 * failed to load.
 */
public class UidSeriesHeader extends NullSeriesHeader {
	private final String studyUid;

	public UidSeriesHeader(String seriesUid, String studyUid) {
		super(seriesUid);
		this.studyUid = studyUid;
	}

	@Override
	public String getStudyInstanceUid() {
		return studyUid;
	}
}
