/*
 * Maps viewing-area keyboard navigation onto the study layout manager reached through the selected
 * series view's ViewingFrame ancestor. Left, right, home and end move through the protocol's
 * realized steps. Up, down and the prior commands swap the prior study shown for one
 * modality/chronology tag. Prior swapping first works out which tag the current step applies to.
 * It then walks that modality's study list in a wrapping direction, skipping studies whose series
 * match none of the step's prior view descriptions, and passes the chosen study to
 * switchChronology. Only an unknown navigation value, or up/down without order navigation, returns
 * UNHANDLED.
 */
package Viewer.Layout;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileReader;
import MelvaVo.ModalityChronologyTag;
import MelvaVo.SeriesCollectionProvider;
import MelvaVo.SeriesImageList;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.CellLayoutUtils;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Layout.Strategy.AbstractLayoutStrategy;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;
import Viewer.StudyInfo.ImageSeriesMap;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ViewAssignment;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Multimap;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.RealizedStepUtils;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityController;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Provides sequence layout strategy for the viewing area.
 */
public class SequenceLayoutStrategy extends AbstractLayoutStrategy {

    /**
     * Each navigation value goes to its own handler; a value without a case leaves the switch and
     * gets UNHANDLED.
     */
    @Override
    public LayoutStrategyResult navigate(SeriesView selected, LayoutNavigation navigation) {
        switch (navigation) {
        case UP:
            return up(selected);
        case DOWN:
            return down(selected);
        case LEFT:
            return left(selected);
        case RIGHT:
            return right(selected);
        case HOME:
            return home(selected);
        case END:
            return end(selected);
        case NEXT_PRIOR:
            return nextPrior(selected);
        case PREVIOUS_PRIOR:
            return previousPrior(selected);
        }
        return LayoutStrategyResult.UNHANDLED;
    }

    /**
     * Returns HANDLED even when no layout manager is found, so the key is consumed with no effect.
     */
    private static LayoutStrategyResult left(SeriesView selected) {
        getLayoutManager(selected).ifPresent(layoutManager -> layoutManager.previousStep());
        return LayoutStrategyResult.HANDLED;
    }

    private static LayoutStrategyResult right(SeriesView selected) {
        getLayoutManager(selected).ifPresent(layoutManager -> layoutManager.nextStep());
        return LayoutStrategyResult.HANDLED;
    }

    /**
     * Jumps to the step index of the last realized step. With no realized steps nothing moves, but
     * the key is still reported as handled.
     */
    private static LayoutStrategyResult end(SeriesView selected) {
        getLayoutManager(selected).ifPresent(layoutManager -> {
            final List<RealizedStep> realizedSteps = layoutManager.getProtocolController().getRealizedSteps();
            if (!realizedSteps.isEmpty()) {
                final StepIndex stepIndex = realizedSteps.get(realizedSteps.size() - 1).getStepIndex();
                Log.trace("SequenceLayoutStrategy END: go to last step -> " + stepIndex);
                layoutManager.gotoStep(stepIndex);
            }
        });
        return LayoutStrategyResult.HANDLED;
    }

    /**
     * Same as end, but uses the first realized step.
     */
    private static LayoutStrategyResult home(SeriesView selected) {
        getLayoutManager(selected).ifPresent(layoutManager -> {
            final List<RealizedStep> realizedSteps = layoutManager.getProtocolController().getRealizedSteps();
            if (!realizedSteps.isEmpty()) {
                final StepIndex stepIndex = realizedSteps.get(0).getStepIndex();
                Log.trace("SequenceLayoutStrategy HOME: go to first step -> " + stepIndex);
                layoutManager.gotoStep(stepIndex);
            }
        });
        return LayoutStrategyResult.HANDLED;
    }

    /**
     * Shares getPreviousPriorIndex with previousPrior, so up walks the modality's study list
     * backwards and wraps from the first study to the last.
     */
    private static LayoutStrategyResult up(SeriesView selected) {
        return handleUpDown(selected, getPreviousPriorIndex());
    }

    /**
     * Shares getNextPriorIndex with nextPrior, so down walks forwards and wraps from the last
     * study to the first.
     */
    private static LayoutStrategyResult down(SeriesView selected) {
        return handleUpDown(selected, getNextPriorIndex());
    }

    private static LayoutStrategyResult nextPrior(SeriesView selected) {
        return cyclePriors(selected, getNextPriorIndex());
    }

    private static LayoutStrategyResult previousPrior(SeriesView selected) {
        return cyclePriors(selected, getPreviousPriorIndex());
    }

    /**
     * Without order navigation the key is left UNHANDLED for other handling. When viewport
     * affinity is active, the key counts as handled and the prior is not changed, so that check
     * must come before cyclePriors.
     */
    private static LayoutStrategyResult handleUpDown(SeriesView selected, BiFunction<Study, List<Study>, Integer> nextPriorIndex) {
        if (!ImageNavigator.hasOrderNavigation(selected)) {
            return LayoutStrategyResult.UNHANDLED;
        }
        if (applyViewportAffinity(selected)) {
            return LayoutStrategyResult.HANDLED;
        }
        return cyclePriors(selected, nextPriorIndex);
    }

    /**
     * Replaces the prior study for the applied tag with the next valid one, in the direction given
     * by nextPriorIndex. Any missing piece ends quietly with HANDLED: no applied tag, no study on
     * the tag, no layout manager, an empty study list, or a current prior that is not in the list.
     * Example: with studies [A,B,C], current B and forward direction, C is tried first. If C fails
     * the step match, A is tried. If A also fails, the walk returns to B and B is kept.
     */
    private static LayoutStrategyResult cyclePriors(SeriesView selected, BiFunction<Study, List<Study>, Integer> nextPriorIndex) {
        final Optional<AppliedPriorInfo> appliedPriorInfo = getAppliedPriorInfo(selected);
        if (!appliedPriorInfo.isPresent()) {
            return LayoutStrategyResult.HANDLED;
        }
        Optional<Study> priorStudy = appliedPriorInfo.get().getStudy();
        if (!priorStudy.isPresent()) {
            return LayoutStrategyResult.HANDLED;
        }
        Optional<StudyLayoutManager> layoutManager = getLayoutManager(selected);
        if (layoutManager.isPresent()) {
            final LogicalModality modality = appliedPriorInfo.get().getModalityChronologyTag().getModality();
            final List<Study> studies = layoutManager.get().getStudiesForModality(modality);

            if (studies.isEmpty()) {
                return LayoutStrategyResult.HANDLED;
            }

            // indexOf uses Study.equals; a prior that is not in the modality's list cannot be
            // cycled from.
            final int indexOfCurrentPrior = studies.indexOf(priorStudy.get());
            if (indexOfCurrentPrior < 0) {
                return LayoutStrategyResult.HANDLED;
            }

            // select the target prior in order to get valid prior
            final Study targetPrior = studies.get(nextPriorIndex.apply(priorStudy.get(), studies));

            Log.debug(">> Current prior[" + studies.indexOf(priorStudy.get()) + "] " + Study.toDebugString(priorStudy.get()));
            // The counter only numbers the debug listing of candidate studies.
            final AtomicInteger counter = new AtomicInteger(0);
            studies.forEach((study) -> Log.debug("     Relevant [" + counter.getAndIncrement() + "] " + Study.toDebugString(study)));
            
            final long start = System.nanoTime();
            // The match function is built once from the current step and then applied to each
            // candidate the walk visits.
            Study newPrior = getNextValidPrior(nextPriorIndex, createStepMatchFunction(selected, layoutManager.get()), priorStudy.get(), targetPrior, studies);
            
            final long end = System.nanoTime();

            Log.trace("\n>> Select next prior " + Study.toDebugString(newPrior) + " t=" + ((end - start) / 1.0e6) + " ms");

            // Called even when newPrior is the current prior, for example when no other study
            // matched.
            layoutManager.get().switchChronology(appliedPriorInfo.get().getModalityChronologyTag(), newPrior);
        }
        return LayoutStrategyResult.HANDLED;
    }

    /**
     * Builds the validity test used while cycling priors. A study is valid if any prior-tagged
     * view description of the current step's original protocol step, backup views included,
     * matches one of the study's series sets. With no current realized step, or no original
     * protocol step, every study is invalid, so getNextValidPrior keeps the current prior.
     */
    private static Function<Study, Boolean> createStepMatchFunction(SeriesView selected, StudyLayoutManager studyLayoutManager) {
        final Optional<RealizedStep> currentRealizedStep = studyLayoutManager.getProtocolController().getCurrentRealizedStep();
        if (!currentRealizedStep.isPresent()) {
            return (study) -> false;
        }

        final Optional<BasicProtocolStep> originalBasicProtocolStep = currentRealizedStep.get().getOriginalBasicProtocolStep();
        if (!originalBasicProtocolStep.isPresent()) {
            return (study) -> false;
        }
       
        // Empty views are filtered out before the backup views are appended, so backup views are
        // never filtered. addAll requires filterEmptyViews to return a modifiable list.
        final List< ViewDescription> stepViewDescriptions = RealizedStepUtils.filterEmptyViews(RealizedStepUtils.getViewDescriptions(originalBasicProtocolStep.get().getMonitorLayouts()));
        stepViewDescriptions.addAll(originalBasicProtocolStep.get().getBackupViewMap().values().stream().flatMap(Collection::stream).collect(Collectors.toList()));

        Log.debug(" stepViewDescriptions count =" + stepViewDescriptions.size());

        // The control file reader and the inspector are created once and reused by every call of
        // the returned function.
        final ControlFileReader controlFileReader = new ControlFileReader(selected.getViewingArea().getMainFrame().getSession().getControlFile());
        final SeriesCollectionProvider seriesCollectionProvider = studyLayoutManager.getProtocolLayout().getInspector();
        return (study) -> {
            final Collection<SeriesImageList> seriesParameters = seriesCollectionProvider.getSeriesSetsForStudy(study);
            Log.debug("\n Matching " + Study.toDebugString(study));
            Log.debug(" inspectorContext count =" + seriesParameters.size());
         
            // Each prior view description is matched with isDeepClone false first; the true pass
            // runs only when the false pass fails.
            return stepViewDescriptions.stream()
                    .filter((viewDescription) -> ChronologyTags.isPrior(viewDescription.getChronologyTag()))
                    .anyMatch((viewDescription) -> {
                       if (matchViewDescription(viewDescription, seriesParameters, controlFileReader, false)) {
                               return true ;
                        }
                        return matchViewDescription(viewDescription, seriesParameters, controlFileReader, true);
                    });
        };
    }

    /**
     * True when the view description matches at least one of the study's series sets; each match
     * call also receives the whole collection.
     */
    private static boolean matchViewDescription(ViewDescription viewDescription, Collection<SeriesImageList> seriesParameters, ControlFileReader controlFileReader, boolean isDeepClone) {
        return seriesParameters.stream().anyMatch((parameters) -> viewDescription.matches(parameters, seriesParameters, controlFileReader, isDeepClone));
    }

    /**
     * Recursively walks from targetPrior in the nextPriorIndex direction. It returns the first
     * study that passes isValid, or it keeps currentPrior once the walk comes back to it. Each
     * skipped study adds one level of recursion.
     */
    private static Study getNextValidPrior(BiFunction<Study, List<Study>, Integer> nextPriorIndex, Function<Study, Boolean> isValid,
            Study currentPrior, Study targetPrior, List<Study> studies) {
        Log.debug("\n > getNextValidPrior");
        Log.debug(" targetPrior[" + studies.indexOf(targetPrior) + "] " + Study.toDebugString(targetPrior));

        // With a one-study list the wrapped index points back at the current prior, so it is kept
        // without being validated.
        if (currentPrior == targetPrior) {
            return currentPrior;
        }

        if (isValid.apply(targetPrior)) {
            return targetPrior;
        }
        final Study nextStudy = studies.get(nextPriorIndex.apply(targetPrior, studies));
        if (currentPrior == nextStudy) {
            return currentPrior;
        }
        return getNextValidPrior(nextPriorIndex, isValid, currentPrior, nextStudy, studies);
    }

    /**
     * Wraps below zero to the last index: with three studies, index 0 gives 2. A study missing
     * from the list has indexOf -1, gives -2, and also maps to the last index.
     */
    private static BiFunction<Study, List<Study>, Integer> getPreviousPriorIndex() {
        return (study, studies) -> {
            int index = studies.indexOf(study) - 1;
            if (index < 0) {
                return studies.size() - 1;
            }
            return index;
        };
    }

    /**
     * Wraps past the end to zero: with three studies, index 2 gives 0. A study missing from the
     * list has indexOf -1 and maps to index 0.
     */
    private static BiFunction<Study, List<Study>, Integer> getNextPriorIndex() {
        return (study, studies) -> {
            int index = studies.indexOf(study) + 1;
            if (index >= studies.size()) {
                return 0;
            }
            return index;
        };
    }

    /**
     * Only reads state and changes nothing. A true result makes up/down skip prior cycling while
     * still reporting the key as handled.
     */
    private static boolean applyViewportAffinity(SeriesView selected) {
        final ViewportAffinityController viewportAffinityController = ViewportAffinityFeature
                .getViewportAffinityController(selected.getViewingArea().getMainFrame());
        return viewportAffinityController.isViewportAffinityEnabled() && !viewportAffinityController.isViewportAffinityBypassed();
    }

    /**
     * @return the applied modality chronology tag with its study, or empty if
     * up and down prior navigation does not apply
     */
    private static Optional<AppliedPriorInfo> getAppliedPriorInfo(SeriesView selected) {

        // Each guard below returns empty, and cyclePriors then reports HANDLED without switching.
        final ViewingFrame viewingFrame = getViewingFrame(selected);
        if (viewingFrame == null) {
            Log.debug("SequenceLayoutStrategy: series view does not below to a ViewingFrame");
            return Optional.empty();

        }
        final ViewingArea viewingArea = viewingFrame.getViewingArea();
        if (viewingArea == null) {
            Log.debug("SequenceLayoutStrategy: ViewingArea is not available");
            return Optional.empty();
        }

        // If we are not viewing relevant priors, then do not apply up and down.
        Optional<StudyLayoutManager> layoutManager = getLayoutManager(selected);
        if (!layoutManager.isPresent() || layoutManager.get().getPriorStudies().isEmpty()) {
            Log.debug("SequenceLayoutStrategy: no relevant priors");
            return Optional.empty();
        }

        if (layoutManager.get().getAppliedTimeline().getDefaultAssignment().getSecondarySeries().isEmpty()) {
            Log.debug("SequenceLayoutStrategy: no applied priors");
            return Optional.empty();
        }

        final Optional<RealizedStep> currentRealizedStep = layoutManager.get().getProtocolController().getCurrentRealizedStep();
        if (!currentRealizedStep.isPresent()) {
            Log.debug("SequenceLayoutStrategy: no selected step");
            return Optional.empty();
        }

        // Find the view descriptions and the monitor grid
        final List<ViewDescription> stepViewDescriptions = new ArrayList<>();
        // One grid is collected per realized monitor layout, and they are combined into a single
        // Grid for comparison. The view descriptions are flattened in monitor order, and
        // getSelectedSeriesViewChronologyTag later indexes this list with the viewing area's view
        // index.
        final List<Grid> seriesGrids = new ArrayList<>();
        for (MonitorLayout monitorLayout : currentRealizedStep.get().getRealizedMonitorLayouts()) {
            stepViewDescriptions.addAll(monitorLayout.getViewDescriptions());
            seriesGrids.add(monitorLayout.getSeriesGrid());
        }

        // If the grid of the layout is different from the viewing area grid, then don't apply up and down
        if (!viewingArea.getLayout().getGrid().equalsIgnoreFractions(new Grid(seriesGrids))) {
            Log.debug("SequenceLayoutStrategy: viewing area monitor grid don't match the step monitor grid");
            return Optional.empty();
        }

        // The protocol is cast to SequenceProtocol, so the layout manager's protocol must be one.
        // The multimap holds the modality/chronology pairs used for comparison.
        final Multimap<LogicalModality, ChronologyTag> modalityTags = ProtocolLayoutUtilities.getComparisonModalityTags((SequenceProtocol) layoutManager.get().getProtocol());
        if (modalityTags.isEmpty()) {
            return Optional.empty();
        }
        
        Optional<ModalityChronologyTag> tag = Optional.empty();
        // A single comparison pair is used directly. Otherwise the tag comes from the step, if all
        // its non-current, non-empty views share one tag. Failing that, it comes from the
        // description of the selected view. Example: with pairs for two modalities, a step whose
        // non-current views all carry the same modality and tag resolves to that tag.
        if (modalityTags.entries().size() == 1) {
            Map.Entry<LogicalModality, ChronologyTag> entry = modalityTags.entries().iterator().next();
            tag = Optional.of(new ModalityChronologyTag(entry.getKey(), entry.getValue()));
        } else {
            tag = getSinglePriorChronologyTagFromStep(stepViewDescriptions);
            if (!tag.isPresent()) {
                tag = getSelectedSeriesViewChronologyTag(selected, stepViewDescriptions);
            }
        }


        if (!tag.isPresent()) {
            return Optional.empty();
        }

        // Do not apply up and down navigation if the selected series view is showing a current study
        if (tag.get().getTag() == ChronologyTags.CURRENT) {
            return Optional.empty();
        }

        // The study is empty when the tag has no assigned series; cyclePriors then does nothing.
        return Optional.of(new AppliedPriorInfo(tag.get(), getStudyForModalityChronologyTag(layoutManager.get(), tag.get())));
    }

    /**
     * A modality without an assignment falls back to ImageSeriesMap.EMPTY, and a null result from
     * findSeriesFor becomes an empty Optional.
     */
    private static Optional<Study> getStudyForModalityChronologyTag(StudyLayoutManager layoutManager, ModalityChronologyTag tag) {
        final ViewAssignment assignment = layoutManager.getAppliedTimeline().findAssignment(tag.getModality()).orElse(ImageSeriesMap.EMPTY);
        return Optional.ofNullable(assignment.findSeriesFor(tag.getTag()));
    }

    private static Optional<ModalityChronologyTag> getSinglePriorChronologyTagFromStep(List<ViewDescription> stepViewDescriptions) {
        // If the step only contains a single modality/chronology tag (e.g. Prior[MR]) for priors,
        // then the correspond study will be affected by up and down navigation
        Set<ModalityChronologyTag> tags = stepViewDescriptions.stream()
                .filter((viewDescription) -> !ChronologyTags.CURRENT.equals(viewDescription.getChronologyTag())) // Ignore current study
                .filter((viewDescription) -> !EmptyDatasetType.INSTANCE.equals(viewDescription.getDatasetType())) // Ignore empty view
                .map(SequenceLayoutStrategy::createModalityChronologyTag)
                .collect(Collectors.toSet());

        // Equal tags collapse into one set entry, so several views sharing a tag still count once.
        // Two or more distinct tags, or none, give empty.
        if (tags.size() == 1) {
            return tags.stream().findFirst();
        }
        return Optional.empty();
    }

    /**
     * A mismatch between the passed view and the viewing area's selection is only logged. The
     * index always comes from CellLayoutUtils on the viewing area, not from the passed view.
     */
    private static Optional<ModalityChronologyTag> getSelectedSeriesViewChronologyTag(SeriesView selected, List<ViewDescription> stepViewDescriptions) {
        // The frame is non-null here because getAppliedPriorInfo returned early on a null frame
        // before calling this.
        final ViewingArea viewingArea = getViewingFrame(selected).getViewingArea();
        if (selected != viewingArea.getSelectedSeriesView()) {
            Log.debug("SequenceLayoutStrategy: the selected series view is not the same as the passed series view.");
        }

        final int selectedViewIndex = (CellLayoutUtils.getViewIndex(viewingArea));

        if (selectedViewIndex == -1) {
            Log.debug("SequenceLayoutStrategy: No series view selected");
            return Optional.empty();
        }
        // An index at or beyond the list size throws IndexOutOfBoundsException. This depends on
        // the grid check in getAppliedPriorInfo keeping view indices and description positions
        // aligned.
        final ViewDescription viewDescriptionForSelected = stepViewDescriptions.get(selectedViewIndex);
        return Optional.of(createModalityChronologyTag(viewDescriptionForSelected));
    }

    private static ModalityChronologyTag createModalityChronologyTag(ViewDescription viewDescription) {
        return new ModalityChronologyTag(viewDescription.getChronologyModality(), viewDescription.getChronologyTag());
    }

    /**
     * Empty when the series view has no ViewingFrame ancestor; the step and prior handlers then
     * change nothing.
     */
    private static Optional<StudyLayoutManager> getLayoutManager(SeriesView selected) {
        ViewingFrame viewingFrame = getViewingFrame(selected);
        return viewingFrame == null ? Optional.empty() : Optional.of(viewingFrame.getLayoutManager());
    }

    /**
     * Callers treat null as meaning the view sits under no ViewingFrame.
     */
    private static ViewingFrame getViewingFrame(SeriesView selected) {
        return GuiUtilities.getAncestorOfClass(selected, ViewingFrame.class);
    }

}
