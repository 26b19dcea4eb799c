/*
 * Turns a dynamic protocol step into one or more realized steps that show the datasets a subclass
 * selects, one dataset per view. createSteps gets the datasets from getDatasetsToBeDisplayed, and
 * getViewsPerMonitorPerStep turns their count into a views-per-monitor figure for each realized
 * step. The static realize then walks the datasets in order, wraps each in a 1x1
 * CURRENT-chronology view, pads leftover slots with the empty view description and gives each step
 * a name-derived UUID. Monitor layouts use the given grid, or a balanced grid sized to the views
 * when none is given.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileReader;
import MelvaVo.SeriesCollectionProvider;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.ScreenGridUtilities;
import Viewer.Layout.GridSize;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;
import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetInstanceDatasetType;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import Viewer.Gui.ViewingArea.CellLayoutUtils;
public abstract class OverviewProtocolStepRealizer implements ProtocolStepRealizer<DynamicProtocolStep> {

	/**
	 * Joined with the step's position (0, 1, 2, ...) to name each realized step.
	 */
	public static final String DYNAMIC_STEP_ID_PREFIX = "DYNAMIC_STEP_";

	private final Comparator<Series> mSeriesComparator;

    public OverviewProtocolStepRealizer(Comparator<Series> seriesComparator) {
		mSeriesComparator = seriesComparator;
	}

	public static UUID UUIDFromName(String name) {
		Preconditions.checkArgument(!StringCheck.isStringBlank(name));
		// A name-based UUID, so the same name always yields the same id across calls; blank names
		// are rejected first.
		return UUID.nameUUIDFromBytes(name.getBytes());
	}

	@Override
	public RealizedStepsData realize(List<ProtocolStep> stepCache, DynamicProtocolStep step,
		ModalityLayout modalityLayout, SeriesCollectionProvider seriesProvider, ControlFileReader controlFileReader) {
		return createSteps(stepCache, modalityLayout, seriesProvider, controlFileReader, step.getNumberOfMonitors(),
			step.getLogicalStepIndex());
	}

	protected abstract Collection<ImageDataset> getDatasetsToBeDisplayed(List<ProtocolStep> stepCache,
		ModalityLayout modalityLayout, SeriesCollectionProvider seriesProvider, ControlFileReader controlFileReader);

	protected RealizedStepsData createSteps(List<ProtocolStep> stepCache, ModalityLayout modalityLayout,
		SeriesCollectionProvider seriesProvider, ControlFileReader controlFileReader, int numberOfMonitors,
		int logicalStepIndex) {
		Collection<ImageDataset> datasets =
			getDatasetsToBeDisplayed(stepCache, modalityLayout, seriesProvider, controlFileReader);
		// No datasets means an empty result with no realized steps at all.
		if (datasets.isEmpty()) {
			return new RealizedStepsData();
		}
		// Passes a null grid, so every monitor gets a balanced grid from buildMonitorLayouts.
		return realize(ImmutableList.copyOf(datasets), logicalStepIndex, numberOfMonitors,
			getViewsPerMonitorPerStep(datasets.size(), numberOfMonitors), null, modalityLayout.getModality(),
			getSeriesComparator());
	}

	protected static RealizedStepsData realize(List<ImageDataset> datasets, int logicalStepIndex, int numberOfMonitors,
		List<Integer> viewsPerMonitorPerStep, Grid grid, LogicalModality baseChronologyModality,
		Comparator<Series> seriesComparator) {
		RealizedStepsData realizedSteps = new RealizedStepsData();
		// Starts at -1 and is shared across all steps, so each view takes the next dataset and the
		// order continues from one step into the next.
		int datasetIndex = -1;
		int index = 0;
		for (int viewsPerMonitor : viewsPerMonitorPerStep) {
			List<List<ViewDescription>> views = new ArrayList<>();
			Map<ViewDescription, Integer> referenceCountMap = new HashMap<>();
			for (int monitor = 0; monitor < numberOfMonitors; monitor++) {
				List<ViewDescription> viewsForMonitor = new ArrayList<>();
				for (int view = 0; view < viewsPerMonitor; view++) {
					datasetIndex++;
					if (datasetIndex >= datasets.size()) {
						// Once the datasets run out, the remaining slots get the empty view
						// description and stay out of the reference-count map.
						viewsForMonitor.add(dummyDefaultViewDescription());
					} else {
						ImageDataset image = datasets.get(datasetIndex);
						ViewDescription viewDescription = DefaultViewDescription.create(new DatasetInstanceDatasetType(image),
							ChronologyTags.CURRENT, baseChronologyModality, false, new Grid(1, 1));
						viewsForMonitor.add(viewDescription);
						// Each real view is placed once, so its count is always 1.
						referenceCountMap.put(viewDescription, 1);
					}
				}
				views.add(viewsForMonitor);
			}
			realizedSteps.add(
				new RealizedStep(UUIDFromName(DYNAMIC_STEP_ID_PREFIX + index), buildMonitorLayouts(views, grid),
					Collections.emptySet(), logicalStepIndex, seriesComparator),
				referenceCountMap);
			index++;
		}
		return realizedSteps;
	}

	private static List<MonitorLayout> buildMonitorLayouts(List<List<ViewDescription>> viewGroups, Grid grid) {
		List<MonitorLayout> layouts = new ArrayList<>();
		for (List<ViewDescription> views : viewGroups) {
			if (grid == null) {
				GridSize autoGrid =
					ScreenGridUtilities.createBalancedGrid(views.size(), new Dimension(10000, 10000));
				layouts.add(new DefaultMonitorLayout(autoGrid, views));
			} else {
				layouts.add(new DefaultMonitorLayout(grid, views));
			}
		}
		return layouts;
	}

	/**
	 * Needs at least one monitor. Example: 15 views on 1 monitor gives 6 (9 left), 6 (3 left),
	 * then 4, so [6, 6, 4] with one padded slot; 7 views on 2 monitors gives [4], eight slots with
	 * one padded.
	 */
	static List<Integer> getViewsPerMonitorPerStep(int numberOfViews, int numberOfMonitors) {
		List<Integer> viewsPerMonitorPerStep = new ArrayList<>();
		while (numberOfViews > 0) {
			int viewsPerMonitor = getViewsPerMonitor(numberOfViews, numberOfMonitors);
			viewsPerMonitorPerStep.add(viewsPerMonitor);
			numberOfViews -= numberOfMonitors * viewsPerMonitor;
		}
		return viewsPerMonitorPerStep;
	}

	/**
	 * Rounds an odd count up by one, divides by the monitor count, then snaps down to 6, 4, 2 or
	 * 1; a single view always gives 1.
	 */
	private static int getViewsPerMonitor(int numberOfViews, int numberOfMonitors) {
		if (numberOfViews == 1) {
			return 1;
		}
		int viewCount = numberOfViews;
		if (viewCount % 2 != 0) {
			viewCount++;
		}
		viewCount = viewCount / numberOfMonitors;
		if (viewCount >= 6) {
			return 6;
		} else if (viewCount >= 4) {
			return 4;
		} else if (viewCount >= 2) {
			return 2;
		} else {
			return 1;
		}
	}

	private static ViewDescription dummyDefaultViewDescription() {
		return ViewDescription.EMPTY_VIEW_DESCRIPTION;
	}

	protected Comparator<Series> getSeriesComparator() {
		return mSeriesComparator;
	}

}
