/*
 * Series source that records which DICOMDIR files hold a series. The constructor copies the given
 * list so later changes by the caller don't reach it, and getFiles returns a read-only view of
 * that copy.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.SeriesSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A <code>SeriesSource</code> indicating that the series lives in DICOMDIR files.
 */
public class DicomDirSeriesLocation extends SeriesSource {

	private final List<File> files;

	public DicomDirSeriesLocation(String seriesInstanceUid, List<File> files) {
		super(seriesInstanceUid);
		this.files = new ArrayList<File>(files);
	}

	public List<File> getFiles() {
		return Collections.unmodifiableList(files);
	}

	@Override
	public String toString() {
		String prefix = "DicomDirSeriesLocation for " + getSeriesInstanceUid() + ": ";
		if (files.size() < 1) {
			return prefix + "(no files)";
		} else {
			String firstFile = files.get(0).toString();
			// With three files this reads "<first> and 2 others"; a single file gives "and 0
			// others".
			int others = files.size() - 1;
			return prefix + firstFile + " and " + others + " others";
		}
	}
}
