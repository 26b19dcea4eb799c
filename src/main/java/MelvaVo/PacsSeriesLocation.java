/*
 * Series source naming the PACS host that holds a series, along with the series' availability and
 * a sort order. The host must be non-empty; otherwise construction throws
 * IllegalArgumentException.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.viewer.datasource.SeriesAvailability;
import com.syrobex.viewer.datasource.SeriesSource;

/**
 * A <code>SeriesSource</code> indicating that the series resides on a PACS device.
 */
public class PacsSeriesLocation extends SeriesSource {

	private final String host;

	public PacsSeriesLocation(String seriesInstanceUid, String host, SeriesAvailability seriesAvailability) {
		// The sort order defaults to 0.
		this(seriesInstanceUid, host, seriesAvailability, 0);
	}

	public PacsSeriesLocation(String seriesInstanceUid, String host, SeriesAvailability seriesAvailability,
			int sortOrder) {
		super(seriesInstanceUid, seriesAvailability, sortOrder);
		this.host = host;
		// The check runs after the superclass constructor and the field assignment, but the
		// exception still stops an object with an empty host from being returned.
		if (StringCheck.isStringEmpty(host)) {
			throw new IllegalArgumentException("Host name must not be empty");
		}
	}

	public String getHost() {
		return host;
	}

	@Override
	public String toString() {
		return "PacsSeriesLocation for " + getSeriesInstanceUid() + ": " + host;
	}
}
