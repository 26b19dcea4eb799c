/*
 * Queue record for one study/series request, stamped with its creation time in milliseconds;
 * equality ignores the time and model, so a fresh entry finds and replaces an older one for the
 * same UIDs.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

class QueueEntry {
	public final String studyUid;
	public final long timestamp;
	public final DataModel model;
	public final String seriesUid;

	public QueueEntry(final String studyUid, final String seriesUid) {
		this(null, studyUid, seriesUid);
	}

	public QueueEntry(final DataModel model, final String studyUid, final String seriesUid) {
		this.model = model;
		this.studyUid = studyUid;
		this.seriesUid = seriesUid;
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Both UIDs must be non-null here and in equals.
	 */
	public int hashCode() {
		return studyUid.hashCode() ^ seriesUid.hashCode();
	}

	public boolean equals(final Object o) {
		if (!(o instanceof QueueEntry)) {
			return false;
		}
		final QueueEntry other = (QueueEntry) o;
		return seriesUid.equals(other.seriesUid) && studyUid.equals(other.studyUid);
	}
}
