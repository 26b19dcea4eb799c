/*
 * Study loader for presentation states. Typed loads do nothing and return
 * Cancellable.NULL_INSTANCE, while untyped loads pass the data models and the controller to
 * StudyPresentationLoader.filterUnmergedSeries.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

public class PresentationSearchHandler implements StudyLoader {
	private final PresentationViewingFrameController stateService;

	PresentationSearchHandler(PresentationViewingFrameController stateService) {
		this.stateService = stateService;
	}

	@Override
	public Cancellable load(
		ViewingFrame viewingFrame, LoadRequestType type, List<DataModel> objects, List<DataSource> dataSources) {

		// All arguments are ignored.
		return Cancellable.NULL_INSTANCE;
	}

	@Override
	public Cancellable loadWithoutType(
		ViewingFrame viewingFrame, List<DataModel> objects, List<DataSource> dataSources) {

		return StudyPresentationLoader.filterUnmergedSeries(stateService, objects);
	}
}
