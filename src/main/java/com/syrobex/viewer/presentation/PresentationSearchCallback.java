/*
 * SeriesLocator callback that hands each map of located series to
 * StudyPresentationLoader.deliverPresentations, together with the frame controller and the
 * UID-to-model map it was built with. The delivery runs inside locate, which then returns
 * Cancellable.NULL_INSTANCE.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.SeriesLocator;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.Map;

final class PresentationSearchCallback implements SeriesLocator {
	final PresentationViewingFrameController source;
	final Map seriesModels;
	PresentationSearchCallback(final PresentationViewingFrameController frame, final Map models) {
		source = frame;
		seriesModels = models;
	}

	@Override
	public Cancellable locate(final Map<SeriesKey, SeriesSource> locatedSeries) {
		StudyPresentationLoader.deliverPresentations(source, seriesModels, locatedSeries);
		return Cancellable.NULL_INSTANCE;
	}
}
