/*
 * Prepares the mammography images shown in a viewing area. For each cell with images, it sets the
 * display orientation by rotating and flipping, fits the image to its viewport, resets display
 * defaults, marks the view optimized and repaints. Step cells are paired by index with the view
 * descriptions from the supplier. Views already marked optimized are skipped, except that a system
 * group with any unoptimized member is redone as a whole. System-placed views are fitted together
 * and user-placed views individually. The step methods report a zoom that callers can pass back
 * into optimizePriorViews.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.ChronologyTags;
import MelvaVo.DatasetInspectors;
import MelvaVo.SeriesImageList;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceStack;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.layout.protocol.FitToViewportUtilities;
import com.syrobex.viewer.layout.protocol.SubstepNavigator;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.mammography.FitToViewportStrategies.FitToViewportStrategy;
import com.syrobex.viewer.layout.protocol.mammography.ViewOrientationSources.ViewOrientationSource;
import com.syrobex.viewer.layout.protocol.mammography.ViewingAreaRepaintStrategies.ViewingAreaRepaintStrategy;

import java.awt.Dimension;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

public class MammographyStepViewOptimizer {
	/**
	 * Shared by containsUnoptimizedViews and selectUnoptimizedViews, so both use the same
	 * optimized flag.
	 */
	private static final Predicate<OptimizableView> VIEW_OPTIMIZED = view -> view.isOptimized();

	private final ViewingArea mViewingArea;
	/**
	 * Read again on every collection, and entry i of the list describes cell i.
	 */
	private final Supplier<List<ViewDescription>> mStepViewDescriptionsSupplier;

	public MammographyStepViewOptimizer(ViewingArea viewingArea,
			Supplier<List<ViewDescription>> stepViewDescriptionsSupplier) {
		mViewingArea = Preconditions.checkNotNull(viewingArea);
		mStepViewDescriptionsSupplier = Preconditions.checkNotNull(stepViewDescriptionsSupplier);
	}

	/**
	 * System views are handled before user views. The returned zoom is read from the viewing area
	 * after both passes.
	 */
	public Optional<Double> optimizeStepViews() {
		Iterable<OptimizableView> stepViews = collectStepViews();

		Iterable<OptimizableView> systemViews =
				selectViewsByContext(stepViews, ViewingGridElementContext.SYSTEM);
		// Fitting together gives the system views a common scale, which is why the whole group is
		// reprocessed when any member is unoptimized.
		optimizeSystemViews(systemViews, FitToViewportStrategies.createFitTogetherStrategy(mViewingArea));

		Iterable<OptimizableView> userViews =
				selectViewsByContext(stepViews, ViewingGridElementContext.USER);
		optimizeUserViews(userViews, FitToViewportStrategies.createFitIndividuallyStrategy(mViewingArea));

		return FitToViewportUtilities.getSameSizeZoom(mViewingArea);
	}

	/**
	 * Get a size from an arbitrary series view. If there are no series views, this will fail.
	 */
	Dimension getAnySeriesViewSize() {
		return mViewingArea.getSeriesViews().get(0).getSize();
	}

	public Optional<Double> optimizePriorViews(double priorZoom, Dimension viewSizeHint) {
		// If the current view size matches the hint, prior views are fitted at priorZoom so they
		// keep that earlier scale. Otherwise the call falls back to full step optimization and
		// returns its zoom.
		if (getAnySeriesViewSize().equals(viewSizeHint)) {
			Iterable<OptimizableView> stepViews = collectStepViews();

			Iterable<OptimizableView> priorSystemViews =
					selectViewsByContext(collectPriorViews(), ViewingGridElementContext.SYSTEM);
			optimizeSystemViews(priorSystemViews,
					FitToViewportStrategies.createFitTogetherStrategyWithZoom(mViewingArea, priorZoom));

			Iterable<OptimizableView> currentUserViews =
					selectViewsByContext(stepViews, ViewingGridElementContext.USER);
			// Here current user views go through optimizeSystemViews. They are handled as a group
			// with one joint repaint, and only when at least one is unoptimized, but each is still
			// fitted individually.
			optimizeSystemViews(currentUserViews,
					FitToViewportStrategies.createFitIndividuallyStrategy(mViewingArea));

			// Returns the given priorZoom directly instead of reading the zoom again.
			return Optional.of(priorZoom);
		} else {
			return optimizeStepViews();
		}
	}

	private Iterable<OptimizableView> collectPriorViews() {
		ImmutableList.Builder<OptimizableView> optimizableViewsBuilder = ImmutableList.builder();
		List<ViewDescription> stepViewDescriptions = mStepViewDescriptionsSupplier.get();

		for (int i = 0; i < stepViewDescriptions.size(); i++) {
			// Cells come from getCellAt here, whereas collectStepViews reads the virtual monitor's
			// datasets. The description list sets the loop length, so later cells are ignored.
			ViewingGridElementState elementState = mViewingArea.getCellAt(i);

			if (hasImages(elementState)) {
				ViewDescription description = stepViewDescriptions.get(i);
				// Only views tagged as prior whose dataset has a bounding box are included.
				if (ChronologyTags.isPrior(description.getChronologyTag())
						&& MammographyStepController.hasBoundingBox(elementState.getSeriesView().getDataset())) {
					optimizableViewsBuilder.add(new OptimizableView(elementState, description));
				}
			}
		}

		return optimizableViewsBuilder.build();
	}

	private void optimizeSystemViews(Iterable<OptimizableView> systemViews, FitToViewportStrategy strategy) {
		if (containsUnoptimizedViews(systemViews)) {
			optimizeViews(systemViews, ViewOrientationSources.createStepSource(), strategy,
					ViewingAreaRepaintStrategies.createRepaintTogetherStrategy(mViewingArea));
		}
	}

	private static boolean containsUnoptimizedViews(Iterable<OptimizableView> views) {
		// An empty group returns false, so optimizeSystemViews does nothing for it.
		return Iterables.any(views, Predicates.not(VIEW_OPTIMIZED));
	}

	private static void optimizeUserViews(Iterable<OptimizableView> userViews, FitToViewportStrategy strategy) {
		// Only unoptimized views are processed, but the repaint strategy receives every user view.
		optimizeViews(selectUnoptimizedViews(userViews), ViewOrientationSources.createStepSource(),
				strategy, ViewingAreaRepaintStrategies.createRepaintIndividuallyStrategy(userViews));
	}

	private static Iterable<OptimizableView> selectViewsByContext(Iterable<OptimizableView> views,
			ViewingGridElementContext context) {
		// Guava's filter is lazy and re-tests the context each time it is iterated.
		return Iterables.filter(views, view -> view.getGridContext().equals(context));
	}

	public void optimizeSubstepViews(SubstepNavigator substepNavigator) {
		optimizeViews(selectUnoptimizedViews(collectStepViews()),
				ViewOrientationSources.createStepSource(),
				FitToViewportStrategies.createSubstepFitStrategy(substepNavigator),
				ViewingAreaRepaintStrategies.createRepaintTogetherStrategy(mViewingArea));
	}

	private Iterable<OptimizableView> collectStepViews() {
		ImmutableList.Builder<OptimizableView> optimizableViewsBuilder = ImmutableList.builder();
		List<ViewDescription> stepViewDescriptions = mStepViewDescriptionsSupplier.get();
		List<ViewingGridElementState> monitorElementStates =
				mViewingArea.getVirtualMonitor().getDatasets();

		for (int i = 0; i < stepViewDescriptions.size(); i++) {
			// The monitor list must have at least as many entries as there are descriptions, or
			// get(i) throws IndexOutOfBoundsException.
			ViewingGridElementState elementState = monitorElementStates.get(i);

			if (hasImages(elementState)) {
				ViewDescription description = stepViewDescriptions.get(i);
				optimizableViewsBuilder.add(new OptimizableView(elementState, description));
			}
		}

		return optimizableViewsBuilder.build();
	}

	private static boolean hasImages(ViewingGridElementState elementState) {
		// A cell counts as having images when its series view's dataset is not empty.
		return !elementState.getSeriesView().getDataset().isEmpty();
	}

	public void optimizeGridViews() {
		// Grid views have no description, so they use the default orientation source instead of
		// the step source.
		Iterable<OptimizableView> gridViews = selectUnoptimizedViews(collectGridViews());
		optimizeViews(gridViews, ViewOrientationSources.createDefaultSource(),
				FitToViewportStrategies.createFitIndividuallyStrategy(mViewingArea),
				ViewingAreaRepaintStrategies.createRepaintIndividuallyStrategy(gridViews));
	}

	private Iterable<OptimizableView> collectGridViews() {
		List<ViewingGridElementState> elementStates = mViewingArea.getVirtualMonitor().getDatasets();
		ImmutableList.Builder<OptimizableView> optimizableViewsBuilder = ImmutableList.builder();
		for (ViewingGridElementState elementState : elementStates) {
			if (!hasImages(elementState)) {
				continue;
			}
			optimizableViewsBuilder.add(new OptimizableView(elementState));
		}

		return optimizableViewsBuilder.build();
	}

	private static Iterable<OptimizableView> selectUnoptimizedViews(Iterable<OptimizableView> views) {
		// Copying fixes which views are in the group. optimizeViews marks views optimized before
		// repainting, and a lazy filter would then return nothing, for example to the individual
		// repaint strategy in optimizeGridViews.
		return ImmutableList.copyOf(Iterables.filter(views, Predicates.not(VIEW_OPTIMIZED)));
	}

	private static void optimizeViews(Iterable<OptimizableView> views, ViewOrientationSource orientationSource,
			FitToViewportStrategy fitToViewportStrategy, ViewingAreaRepaintStrategy repaintStrategy) {
		// An empty group gets no transform and no repaint.
		if (Iterables.isEmpty(views)) {
			return;
		}

		// Orientation comes first so fitting works on the rotated image. Defaults are reset after
		// fitting, views are marked optimized, and a single repaint follows.
		transformViews(views, orientationSource);
		fitToViewportStrategy.fitToViewport(views);
		resetViewDefaultDisplayParameters(views);
		updateViewOptimizedStatus(views);
		repaintStrategy.repaint();
	}

	private static void transformViews(Iterable<OptimizableView> views, ViewOrientationSource orientationSource) {
		for (OptimizableView view : views) {
			transformView(view, orientationSource);
		}
	}

	private static void transformView(OptimizableView view, ViewOrientationSource orientationSource) {
		SliceStack stack = view.getDisplayedDataset();
		ImageDataset dataset = stack.getSeries();
		SeriesImageList seriesImageList = new SeriesImageList(dataset);

		MammographyView mgView = DatasetInspectors.getMammographyView(seriesImageList);
		PatientViewOrientation orientation = orientationSource.getOrientation(view, mgView);

		// Only the display parameters of the dataset's current image are rotated and flipped.
		MammographyDisplayTransformer.rotateAndFlip(stack.getDisplayParameters(dataset.getCurrentImage()),
				orientation, new MammographyViewDatasetType(mgView), seriesImageList.getValueAccessor());
	}

	private static void updateViewOptimizedStatus(Iterable<OptimizableView> views) {
		for (OptimizableView view : views) {
			view.setOptimized();
		}
	}

	private static void resetViewDefaultDisplayParameters(Iterable<OptimizableView> views) {
		for (OptimizableView view : views) {
			resetDefaultDisplayParameters(view.getDisplayedDataset());
		}
	}

	private static void resetDefaultDisplayParameters(SliceStack stack) {
		ImageId imageId = stack.getSeries().getCurrentImage();
		// Writes the current image's present parameters back through setDisplayParameters, so the
		// stored state follows the transformed and fitted result.
		stack.setDisplayParameters(imageId, stack.getDisplayParameters(imageId));
	}

	public void resetStepViewDefaultDisplayParameters() {
		// Resets the step views without transforming them or changing their optimized flag.
		resetViewDefaultDisplayParameters(collectStepViews());
	}
}
