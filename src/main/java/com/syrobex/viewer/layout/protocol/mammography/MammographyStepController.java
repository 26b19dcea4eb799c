/*
 * Drives one mammography hanging-protocol step on a viewing frame by re-running view optimization
 * whenever a bounding-box update or a viewing-area UI event arrives. Optimization waits until each
 * mammography dataset that needs a bounding box has one, then either fits the step views, sets up
 * quarter-magnification substeps, or reapplies a previously captured same-size zoom to prior
 * views. The zoom and series view size from an ordinary optimization are kept in fields so a later
 * optimization can reuse them, while stepping forward or back forces one fresh fit. Listeners
 * registered in the constructor are removed again in close, which also hides CAD marks.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.PriorNavigationPreferences;

import Viewer.Event.ViewingAreaSourceEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.CellLayoutUtils;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.MessageDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.OverlayAnnotation;
import Viewer.Imaging.SliceDisplay.OverlayElements;
import Viewer.Layout.Grid;
import Viewer.Layout.BoundingBoxFeature;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.LinkedHashMultimap;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor.BoundingBoxSelectionStrategyId;
import com.syrobex.viewer.layout.protocol.BoundingBoxController;
import com.syrobex.viewer.layout.protocol.BoundingBoxController.BoundingBoxUpdateListener;
import com.syrobex.viewer.layout.protocol.DefaultStepController;
import com.syrobex.viewer.layout.protocol.FitToViewportUtilities;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.QuarterMagNavigator;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.RealizedStepUtils;
import com.syrobex.viewer.layout.protocol.StepAction;
import com.syrobex.viewer.layout.protocol.StepActionFactory;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.StepViewsMatchCache;
import com.syrobex.viewer.layout.protocol.SubstepNavigator;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController;
import com.syrobex.viewer.mammocad.MammoCadFeature;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class MammographyStepController extends DefaultStepController {
    private final BoundingBoxController mBoundingBoxController;
    private final BoundingBoxController.BoundingBoxUpdateListener mBoundingBoxUpdateListener;
    private final EventListener<ViewingAreaSourceEvent> mViewingAreaUiUpdatedEventListener;

    /**
     * Package-private so the nested substep navigator can reset default display parameters through
     * the owning controller.
     */
    final MammographyStepViewOptimizer mViewOptimizer;
    private final Supplier<Boolean> mKeepCurrentViewsUnchangedSupplier;

    /**
     * Empty until a non-quarter-mag optimization runs on a ready step; it is assigned together
     * with mSeriesViewSize, so whenever it is present the view size has been captured too.
     */
    private Optional<Double> mSameSizeZoom = Optional.empty();
    private Optional<Dimension> mSeriesViewSize = Optional.empty();
    /**
     * Set by next and previous and cleared by the first optimization that reads it, so only one
     * forced fit happens per step change.
     */
    private boolean mForceFitAllViewports = false;

    public MammographyStepController(ViewingFrame viewingFrame, RealizedStep realizedStep, StepViewsMatchCache cache) {
        super(viewingFrame, realizedStep, cache, viewingFrame.getViewingArea().getVirtualMonitor());
        mKeepCurrentViewsUnchangedSupplier = PriorNavigationPreferences.keepCurrentViewsSupplier(viewingFrame);
        // The optimizer is created before either listener is registered because both listeners
        // call optimizeViews, which uses it.
        mViewOptimizer = createViewOptimizer(viewingFrame.getViewingArea());
        // The lambda is kept in a field so close can pass the same instance back when removing the
        // listener.
        mBoundingBoxUpdateListener = update -> optimizeViews();
        mBoundingBoxController = getBoundingBoxController(viewingFrame);
        mBoundingBoxController.addWeakBoundingBoxListener(mBoundingBoxUpdateListener);
        mViewingAreaUiUpdatedEventListener = (event) -> optimizeViews();
        viewingFrame.addListener(ViewingAreaSourceEvent.class, mViewingAreaUiUpdatedEventListener);
    }

    private MammographyStepViewOptimizer createViewOptimizer(ViewingArea viewingArea) {
        return new MammographyStepViewOptimizer(viewingArea, this::getViewDescriptionsFromMatchResult);
    }

    @Override
    public void next() {
        // Only a move that will actually happen arms the forced fit; at the last step hasNext is
        // false and the flag stays off.
        mForceFitAllViewports = hasNext();
        super.next();
    }

    @Override
    public void previous() {
        mForceFitAllViewports = hasPrevious();
        super.previous();
    }

    @Override
    protected boolean isStepReadyToDisplay() {
        return isStepBoundingBoxesReady();
    }

    @Override
    public void close() {
        super.close();
        // Removes the exact listener instances registered in the constructor.
        mBoundingBoxController.removeWeakBoundingBoxListener(mBoundingBoxUpdateListener);
        getViewingFrame().removeListener(ViewingAreaSourceEvent.class, mViewingAreaUiUpdatedEventListener);
        disableCadMark();
    }

    @Override
    protected MessageDataset noImageDataset(ViewDescription viewDescription) {
        DatasetType datasetType = viewDescription.getDatasetType();
        // Blank mammography positions get an empty message dataset instead of the default no-image
        // dataset.
        if (isBlankMammographyInLayout(datasetType)) {
            return new MessageDataset("", "");
        }
        return super.noImageDataset(viewDescription);
    }

    void refreshPrior() {
        // Refreshes with an empty list of prior series.
        refresh(ImmutableList.of());
    }

    @Override
    public void refresh(List<Series> priorSeries) {
        super.refresh(priorSeries);
        // Once a zoom has been captured but bounding boxes are still pending, overlays are shown
        // for every view except prior bounding-box datasets, which stay as they are until
        // optimizeViews shows all overlays.
        if (isSameSizeZoomCaptured() && !isStepBoundingBoxesReady()) {
            enableCurrentViews();
        }
    }

    private static boolean isBlankMammographyInLayout(DatasetType datasetType) {
        return datasetType instanceof MammographyViewDatasetType
                && MammographyViewCode.BLANK.equals(((MammographyViewDatasetType) datasetType).getMammographyView().getView());
    }

    private void disableCadMark() {
        MammoCadViewingFrameController cadMarksController = MammoCadFeature.getCadMarksController(getViewingFrame());
        if (cadMarksController != null) {
            cadMarksController.setMarksVisible(false);
        }
    }

    @Override
    protected ImageDataset getNextRepeatedViewDataset(int beginning, ImageDataset currentDataset) {
        // The beginning index is ignored; the next repeated view is taken from the current dataset
        // alone.
        return RealizedStepUtils.getNextRepeatedMammographyView(currentDataset);
    }

    @Override
    protected boolean validateOverlayElement(OverlayAnnotation element) {
        // Only the projection overlay element is accepted for mammography views.
        return element == OverlayElements.projectionElement;
    }

    /**
    * No adjustment is needed for mammography steps.
    *
    * @param view The view to adjust
    * @param seriesView The view to sync
    */
    @Override
    protected void adjustSeriesView(ViewDescription view, SeriesView seriesView) {
    }

    private void optimizeViews() {
        // Must run on the event dispatch thread because it changes series views and overlays.
        EventQueueUtilities.ensureEventDispatcherThread();
        // A layout that no longer matches the step's grids is optimized as a plain grid at once,
        // without waiting for bounding boxes.
        if (!isLayoutConsistentWithStep()) {
            Log.trace(getLogPrefix(this) + "optimizeViews:Current layout is inconsistent with step definition");
            enableAllViews();
            mViewOptimizer.optimizeGridViews();
        } else if (!isStepReadyToDisplay()) {
            Log.trace(getLogPrefix(this) + "optimizeViews:Step NOT ready to display");
        } else {
            Log.trace(getLogPrefix(this) + "optimizeViews:Step ready to display");
            enableAllViews();
            // Quarter-mag steps optimize through the substep navigator and leave the captured zoom
            // and view size untouched.
            if (isQuarterMagStep()) {
                mViewOptimizer.optimizeSubstepViews(getSubstepNavigator());
            } else {
                mSameSizeZoom = optimizeViewsAndGetSameSizeZoom();
                mSeriesViewSize = Optional.of(mViewOptimizer.getAnySeriesViewSize());
            }
        }
    }

    private Optional<Double> optimizeViewsAndGetSameSizeZoom() {
        // For example, after next() the first optimization fits all step views and clears the
        // flag; later ones reuse the captured zoom and view size when the keep-current-views
        // preference is on.
        if (mForceFitAllViewports) {
            // Force fitting the step once after stepping
            mForceFitAllViewports = false;
            return mViewOptimizer.optimizeStepViews();
        }
        //if the keep current views option is selected, try to compute same size zoom,
        return (mKeepCurrentViewsUnchangedSupplier.get() && isSameSizeZoomCaptured())
            ? mViewOptimizer.optimizePriorViews(mSameSizeZoom.get(), mSeriesViewSize.get())
            : mViewOptimizer.optimizeStepViews();
    }

    private boolean isSameSizeZoomCaptured() {
        return mSameSizeZoom.isPresent();
    }

    private void enableAllViews() {
        getViewingFrame().getViewingArea().getSeriesViews().forEach(p -> p.getDisplayedDataset().setOverlayVisible(true));
    }

    private void enableCurrentViews() {
        // Shows overlays on every view except prior bounding-box datasets, which may still lack
        // their bounding box.
        getViewingFrame().getViewingArea().getSeriesViews().stream().filter(p -> !isValidPrior(p))
            .forEach(p -> p.getDisplayedDataset().setOverlayVisible(true));
    }

    private boolean isValidPrior(SeriesView seriesView) {
        // A view counts as a prior only when its dataset uses bounding boxes and belongs to a
        // study other than the current one.
        return FitToViewportUtilities.isBoundingBoxDataset(seriesView.getDataset()) && isPrior(seriesView.getDataset());
    }

    private boolean isPrior(ImageDataset dataset) {
        // Compares study objects by reference, not by equals.
        return getViewingFrame().getLayoutManager().getCurrentStudy() != dataset.getStudySeries().getStudy();
    }

    private boolean isQuarterMagStep() {
        return getRealizedStep().getStepOptions().contains(StepOption.QUARTER_MAGNIFICATION);
    }

    private boolean isLayoutConsistentWithStep() {
        ViewingArea viewingArea = getViewingFrame().getViewingArea();
        // The step matches the layout only when monitor counts agree and each monitor's series
        // grid equals the step's grid at the same index, ignoring fractions.
        int monitorCount = viewingArea.getLayout().getMonitorCount();
        List<MonitorLayout> monitorLayouts = getRealizedStep().getRealizedMonitorLayouts();
        if (monitorLayouts.size() != monitorCount) {
            return false;
        }
        int monitorIndex = 0;
        for (MonitorLayout monitorLayout : monitorLayouts) {
            Grid grid = CellLayoutUtils.getSeriesGrid(viewingArea, monitorIndex++);
            if (!grid.equalsIgnoreFractions(monitorLayout.getSeriesGrid())) {
                return false;
            }
        }
        return true;
    }

    private boolean isStepBoundingBoxesReady() {
        // Views with no mammography dataset type or no matching dataset are skipped, so a step
        // without such views counts as ready.
        LinkedHashMultimap<ViewDescription, ImageDataset> matchingDatasets = getMatchingDatasets();
        for (ViewDescription viewDescription : getViewDescriptionsFromMatchResult()) {
            if (!(viewDescription.getDatasetType() instanceof MammographyViewDatasetType)) {
                continue;
            }

            Set<ImageDataset> imageDataSetSet = matchingDatasets.get(viewDescription);
            if (imageDataSetSet.isEmpty()) {
                continue;
            }
            // Only the first matching dataset in insertion order is checked; empty, animated, or
            // non-bounding-box datasets never hold the step back.
            ImageDataset dataset = new ArrayList<>(imageDataSetSet).get(0);
            if (!dataset.isEmpty() && !dataset.isAnimated() && FitToViewportUtilities.isBoundingBoxDataset(dataset) && !hasBoundingBox(dataset)) {
                return false;
            }
        }
        return true;
    }

    static boolean hasBoundingBox(ImageDataset dataset) {
        // A dataset has a bounding box when the selection strategy for its current image is a
        // valid bounding-box strategy id.
        var strategyId = dataset.getRenderState().getSelectionStrategy(dataset.getCurrentImage());
        return BoundingBoxSelectionStrategyId.isValid(strategyId);
    }

    private static BoundingBoxController getBoundingBoxController(ViewingFrame viewingFrame) {
        return viewingFrame.getSession().getFeature(BoundingBoxFeature.class).getController();
    }

    private static String getLogPrefix(MammographyStepController controller) {
        return "MammographyStepController[" + controller.getRealizedStep().getStepIndex() + "] -> ";
    }

    // Providing it's own step action factory so we can override substepNavigator
    // to be able to reset mammography default view scale after stepping between quarter mag views.
    @Override
    protected StepActionFactory getStepActionFactory() {
        return new MammographyStepActionFactory(this);
    }

    static class MammographyStepActionFactory implements StepActionFactory {
        final MammographyStepController controller;

        MammographyStepActionFactory(MammographyStepController controller) {
            this.controller = controller;
        }

        @Override
        public StepAction createStepAction(StepOption stepOption) {
            return MammographyStepActionBuilder.getStepAction(stepOption, createQuarterMagNavigatorSupplier());
        }

        private Supplier<SubstepNavigator> createQuarterMagNavigatorSupplier() {
            // Each get() builds a new quarter-mag navigator wrapped so that moves reset display
            // parameters.
            return () -> interceptSubstepNavigator(new QuarterMagNavigator(controller.getViewingFrame()));
        }

        private SubstepNavigator interceptSubstepNavigator(SubstepNavigator original) {
            return new DisplayResettingSubstepNavigator(this, original);
        }

        // Substep navigator that resets the default view display parameters after moving between substeps
        static class DisplayResettingSubstepNavigator implements SubstepNavigator {
            /**
             * Every call is forwarded to this navigator; next, previous and refresh then reset the
             * step views' default display parameters, while reset and close only forward.
             */
            private final SubstepNavigator original;
            private final MammographyStepActionFactory factory;

            DisplayResettingSubstepNavigator(MammographyStepActionFactory factory,
                    SubstepNavigator original) {
                this.factory = factory;
                this.original = original;
            }

            @Override
            public boolean hasNext() {
                return this.original.hasNext();
            }

            @Override
            public boolean hasPrevious() {
                return this.original.hasPrevious();
            }

            @Override
            public void next() {
                this.original.next();
                this.factory.controller.mViewOptimizer.resetStepViewDefaultDisplayParameters();
            }

            @Override
            public void previous() {
                this.original.previous();
                this.factory.controller.mViewOptimizer.resetStepViewDefaultDisplayParameters();
            }

            @Override
            public void reset() {
                this.original.reset();
            }

            @Override
            public void refresh() {
                this.original.refresh();
                this.factory.controller.mViewOptimizer.resetStepViewDefaultDisplayParameters();
            }

            @Override
            public void close() {
                this.original.close();
            }
        }
    }

    static class AccessConstructorTag {
    }
}
