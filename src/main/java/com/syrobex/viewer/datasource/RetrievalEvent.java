/*
 * Immutable notice from StudyRetrievalQueue about one series: whether it left a queue (expired or
 * cancelled) and whether it concerned the pending rather than the active queue; the model is null
 * for requests queued by UID alone.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

import java.util.EventObject;

@SuppressWarnings("serial")
public class RetrievalEvent extends EventObject {

	private final boolean pending;
	private final String seriesUid;
	private final String studyUid;
	private final boolean removed;
	private final DataModel model;

	public RetrievalEvent(final Object source, final boolean removed, final boolean pending, final String studyUid,
			final String seriesUid, final DataModel model) {
		super(source);
		this.removed = removed;
		this.pending = pending;
		this.seriesUid = seriesUid;
		this.studyUid = studyUid;
		this.model = model;
	}

	public boolean isPending() {
		return pending;
	}

	/**
	 * Always the opposite of isPending.
	 */
	public boolean isActive() {
		return !pending;
	}

	public boolean isRemoved() {
		return removed;
	}

	public String getSeriesUid() {
		return seriesUid;
	}

	public String getStudyUid() {
		return studyUid;
	}

	public DataModel getModel() {
		return model;
	}
}
