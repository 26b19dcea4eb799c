/*
 * Tracks, applies, reverts and saves DICOM presentation states for the series views of one viewing
 * frame. Frame events drive the work. A load request resets all state and decides whether the
 * first presentation is applied automatically. A viewing-area change snapshots the displayed slice
 * stack, a reset-requesting grid-index event re-applies the stored presentation, and a workflow
 * flag triggers an auto-save. Applying picks at most one matching presentation per study and
 * fetches incomplete ones asynchronously; it reverts the affected views before applying, using the
 * per-view record of applied items to restore settings the presentation left alone. The stored
 * presentations, slice-stack snapshots and applied-item sets are shared by these paths and are
 * cleared together by reset.
 */
package com.syrobex.viewer.presentation;

import DataStructures.Pair;

import GuiUtilities.Event.EventListener;

import MelvaVo.ConnectionInfo;
import MelvaVo.ErrorReporter;
import MelvaVo.ExtensionWindowFrame;

import Viewer.Event.DatasetClosedEvent;
import Viewer.Event.DatasetOpenedEvent;
import Viewer.Event.LoadRequestEvent;
import Viewer.Event.GridIndexEvent;
import Viewer.Event.SourceStringEvent;
import Viewer.Event.ViewingAreaChangeEvent;
import Viewer.Event.WorkflowFlagEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.StudyListBuilder;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.PresentationStateWarningOverlay;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.KeyImage.DicomUploadClient;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;
import Viewer.Util.ValueSource;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.presentation.StudyPresentation.PresentationItem;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for presentation states actions of a viewing frame, made aware of its
 * frame via the constructor.
 *
 */
public class PresentationViewingFrameController {

    /** Error message show when applying a presentation state(s) fails. */
    private static final String applyErrorMessage = PresentationMessages
            .getMessage("PresentationViewingFrameController.ApplyimgPresentationError.Message");
    /** Error message shown when unapplying a state fails. */
    private static final String unapplyErrorMessage = PresentationMessages
            .getMessage("PresentationViewingFrameController.UnapplyingPresentationError.Message");
    /** Error message show when saving a presentation state(s) fails. */
    private static final String saveErrorMessage = PresentationMessages
            .getMessage("PresentationViewingFrameController.SavingPresentationError.Message");

    /**
     * The frame whose events this controller listens to and whose series views it changes; it is
     * also the source of every event fired here.
     */
    final ViewingFrame frame;

    /**
     * Presentations currently held as the frame's state, at most one per study instance UID. They
     * are read when a grid reset re-applies, when unapplying by key, when refreshing before a full
     * apply and when saving.
     */
    private final Map<String, StudyPresentation> presentationsByStudyUid = new HashMap<String, StudyPresentation>();
    /**
     * Snapshots of each series' slice stack keyed by series. The first snapshot is kept until an
     * apply, unapply or save overwrites it, and the whole map is handed to the save routine.
     */
    private final Map<SeriesKey, SliceStack> sliceDisplays = new HashMap<SeriesKey, SliceStack>();
    /**
     * Items applied to each view by its last successful apply. A view with no entry is skipped by
     * clearSeriesState, and the entry is removed when that view is reverted.
     */
    private final Map<SeriesView, ImmutableSet<PresentationItem>> appliedItemsBySeries =
            Maps.newHashMap();
    /**
     * Pending asynchronous retrievals keyed by study instance UID, so a new retrieval for the same
     * study finds and cancels the earlier one.
     */
    final Map<String, TaskController<?>> retrievalTasks = new HashMap<String, TaskController<?>>();
    /**
     * Run in the finally step of every upload callback, whether the upload succeeded or failed.
     */
    final Runnable onDone;

    private final DicomObjectFilterChain presentationStore;
    private final PresentationFactories presentationTools;
    private final EventListener selectionListener;
    private final EventListener saveListener;
    private final EventListener resetListener;
    private final EventListener sliceDisplayListener;

    /**
     * When true, updatePresentations applies the first presentation of the study as soon as the
     * list is stored; each load request sets it from its context.
     */
    private boolean autoApply = false;

    /**
     * Kept as a field so the frame-closed listener can unregister this exact instance.
     */
    final EventListener loadListener;

    // ========================================================================
    // construction / destruction

    PresentationViewingFrameController(final ViewingFrame frame, final Runnable onDone) {
        this.frame = frame;
        this.onDone = onDone;
        presentationStore = new DicomObjectFilterChain();
        presentationTools = new PresentationFactories();

        // Each listener is built once and held in a field, so the instance registered below is the
        // one that can later be removed. The GridIndexEvent listener re-applies a stored
        // presentation, the WorkflowFlagEvent listener saves, SourceStringEvent resets and
        // ViewingAreaChangeEvent records snapshots.
        selectionListener = createSliceDisplayListener();
        saveListener = createSaveListener();
        resetListener = createResetListener();
        sliceDisplayListener = createSeriesChangeListener();
        loadListener = createLoadListener();

        // Registers a search handler bound to this controller with the frame.
        this.frame.addDicomSearch(new PresentationSearchHandler(this));

        this.frame.addListener(GridIndexEvent.class, selectionListener);
        this.frame.addListener(WorkflowFlagEvent.class, saveListener);
        this.frame.addListener(SourceStringEvent.class, resetListener);
        this.frame.addListener(ViewingAreaChangeEvent.class, sliceDisplayListener);
        this.frame.addListener(LoadRequestEvent.class, loadListener);

        // On close only the load listener is removed here; the other four registrations are not
        // touched by this code.
        this.frame.addFrameClosedListener(new FrameClosedListener() {
            @Override
            public void frameClosed(final ViewingFrame viewingFrame) {
                viewingFrame.removeListener(LoadRequestEvent.class, loadListener);
            }
        });
    }

    // ========================================================================
    // session

    ViewerSession getSession() {
        return frame.getSession();
    }

    /**
     * Workflow item of the frame's current state; save paths use it to validate orders and to
     * expand them to the item's accessioned orders.
     */
    UniversalWorkflowItemId getWorkflowItemId() {
        return frame.getFrameState().getWorkflowItemId();
    }

    @VisibleForTesting
    void setAutoApply(final boolean value) {
        autoApply = value;
    }

    // ========================================================================
    // study presentations

    /**
     * Save the given list of presentation states and optionally
     * apply the first one.
     */
    void updatePresentations(final String studyUid, final List<StudyPresentation> presentations) {
        // The list is stored in the session's presentation state manager first, so
        // applyFirstPresentation reads back the list just saved.
        saveStudyPresentations(studyUid, presentations);

        if (autoApply) {
            applyFirstPresentation(studyUid);
        }
    }

    private void saveStudyPresentations(final String studyUid, final List<StudyPresentation> presentations) {
        getPresentationManager().addPresentations(studyUid, presentations, this);
    }

    /**
     * Uses the key of the first listed presentation, targets all views, keeps layout restrictions
     * and fires events; an empty list does nothing. Matching runs over every presentation the
     * manager holds, so other studies' presentations with the same key are applied as well.
     */
    private void applyFirstPresentation(final String studyUid) {
        final List<StudyPresentation> presentations = getPresentations(studyUid);
        if (!presentations.isEmpty()) {
            applyPresentations(PresentationKey.fromPresentation(presentations.get(0)), Optional.<SeriesView> absent(),
                    false);
        }
    }

    /**
     * Add a presentation state to the viewing frame directly.
     */
    @VisibleForTesting
    public void addPresentation(final StudyPresentation presentation) {
        // Appends to the manager's list for the study and saves it back, then stores it as the
        // frame's presentation for that study, replacing any earlier one; no view is changed by
        // this call.
        final String studyUid = presentation.getStudyInstanceUid();
        final List<StudyPresentation> presentations = getPresentations(studyUid);
        presentations.add(presentation);
        saveStudyPresentations(studyUid, presentations);
        putPresentation(presentation);
    }

    /**
     * Get the list of all the presentation states for a study.
     */
    List<StudyPresentation> getPresentations(final String studyUid) {
        // The list comes straight from the manager; addPresentation appends to this returned list
        // before saving it back.
        return getPresentationManager().getPresentations(studyUid);
    }

    public DicomObjectFilterChain getPresentationStore() {
        return presentationStore;
    }

    public PresentationFactories getPresentationTools() {
        return presentationTools;
    }

    // ========================================================================
    // PresentationStateIo

    final void loadPresentations() {
        // Removes this controller's workflow item from the presentation state manager; the save
        // listener calls it right after each auto-save.
        getPresentationManager().removeWorkflowItem(this);
    }

    // ========================================================================
    // presentations

    StudyPresentation getPresentation(final String studyUid) {
        // Returns null when no presentation is stored for the study.
        return presentationsByStudyUid.get(studyUid);
    }

    private void putPresentation(final StudyPresentation presentation) {
        presentationsByStudyUid.put(presentation.getStudyInstanceUid(), presentation);
    }

    private void removePresentation(final StudyPresentation presentation) {
        presentationsByStudyUid.remove(presentation.getStudyInstanceUid());
    }

    private void clearPresentations() {
        presentationsByStudyUid.clear();
    }

    private Map<String, StudyPresentation> getPresentationMap() {
        return presentationsByStudyUid;
    }

    private void putAllPresentations(final Map<String, StudyPresentation> map) {
        presentationsByStudyUid.putAll(map);
    }

    // ========================================================================
    // PresentationTools

    public ImmutableList<MeasurementTool> getMeasurements(final String studyUid, final ImageDataset dataset) {
        // Tools come from the frame's stored presentation for the study; with none stored an empty
        // list is returned rather than null.
        final StudyPresentation presentation = getPresentation(studyUid);
        if (presentation == null) {
            return ImmutableList.of();
        }
        return presentation.getTools(dataset);
    }

    // ========================================================================
    // SliceDisplay

    public SliceStack getSliceDisplay(final SeriesKey seriesKey) {
        // Returns null for a series whose slice stack was never recorded.
        return sliceDisplays.get(seriesKey);
    }

    private EventListener createSeriesChangeListener() {
        return new EventListener() {
            @Override
            public void eventReceived(final EventObject e) {
                // Records the newly displayed slice stack without overwrite, so the snapshot taken
                // the first time a series is shown stays until an apply, unapply or save replaces
                // it.
                final SeriesView view = ((ViewingAreaChangeEvent) e).getViewingArea();
                recordSliceDisplay(view.getDisplayedDataset(), false);
            }
        };
    }

    private EventListener createLoadListener() {
        return new EventListener() {
            @Override
            public void eventReceived(final EventObject e) {
                // reset must run first. It empties the presentation map, and
                // restoreFromExtensionWindow copies the owner frame's presentations only into an
                // empty map.
                reset();
                restoreFromExtensionWindow();

                final LoadContext context = ((LoadRequestEvent) e).getLoadContext();
                // The flag set here governs later updatePresentations calls for this load.
                setAutoApply(context.isApplyPresentationStates());
            }
        };
    }

    final void restoreFromExtensionWindow() {
        // Only an extension window with no presentations of its own inherits them. It copies the
        // entries of the owner frame's controller map into its own, so both start with the same
        // presentation per study.
        if (frame.getFrameType() == FrameExtender.FrameType.EXTENSION_WINDOW && presentationsByStudyUid.isEmpty()) {
            final ExtensionWindowFrame extensionFrame = (ExtensionWindowFrame) frame.createDataFilterSupplier();
            final PresentationViewingFrameController owner = PresentationFrameExtender.getPresentationStore(extensionFrame
                    .getOwnerFrame());
            putAllPresentations(owner.getPresentationMap());
        }
    }

    private void recordSliceDisplay(final SliceStack sliceStack, final boolean overwrite) {
        // With overwrite false an existing entry for the series is kept as it is; with true it is
        // replaced by a fresh copy of the given stack.
        final SeriesKey seriesKey = sliceStack.getSeries().getSeriesKey();
        if (overwrite || !sliceDisplays.containsKey(seriesKey)) {
            sliceDisplays.put(seriesKey, sliceStack.copy());
        }
    }

    private void clearSliceDisplays() {
        sliceDisplays.clear();
    }

    private void clearAppliedItems() {
        appliedItemsBySeries.clear();
    }

    // ========================================================================
    // Apply / Unapply
    void applyPresentations(final PresentationKey key, final Optional<SeriesView> targetSeries,
            final boolean forcedAnonymous) {
        // This overload always fires an opened event for each applied presentation.
        applyPresentations(key, targetSeries, forcedAnonymous, true);
    }

    /**
     * Applies the presentation states matching the given key.
     * @param key the key to use for presentation state matching
     * @param targetSeries specific target series
     * @param forcedAnonymous if true, the layout's per-series restrictions are ignored
     * @param fireEvents whether to fire an event for each applied presentation
     */
    @VisibleForTesting
    public void applyPresentations(final PresentationKey key, final Optional<SeriesView> targetSeries, final boolean forcedAnonymous,
            final boolean fireEvents) {

        // Candidates are every presentation held by the session's manager, reduced to the first
        // key match per study. Complete ones are applied together now; each incomplete one is
        // fetched asynchronously and applied on its own once retrieval succeeds.
        final List<StudyPresentation> eligible = getAppliableFromLayout(key);
        final ImmutableList.Builder<StudyPresentation> builder = ImmutableList.builder();
        for (final StudyPresentation presentation : eligible) {
            if (presentation.isComplete()) {
                builder.add(presentation);
            } else {
                retrieveAndApply(presentation, targetSeries, forcedAnonymous);
            }
        }

        applyToSeries(builder.build(), targetSeries, forcedAnonymous, fireEvents);
    }

    private void applyToSeries(final ImmutableList<StudyPresentation> presentations, final Optional<SeriesView> targetSeries,
            final boolean forcedAnonymous, final boolean fireEvents) {
        // Nothing is done without a viewing area or with no complete presentations, which includes
        // the case where every candidate had to be retrieved.
        if (frame.getViewingArea() == null) {
            return;
        }
        if (presentations.isEmpty()) {
            return;
        }

        // Every series in the session holds a view reference for the duration of the work; the
        // finally block releases them even when refreshing or applying throws.
        final List<Series> series = frame.getViewerSession().getSeriesList();
        addViewReferences(series);
        try {
            final ImmutableSet<String> studyUids = collectStudyUids(presentations);
            // Views are reverted before applying, so the new items start from the original
            // settings rather than stacking on a previously applied presentation.
            refreshViews(studyUids, targetSeries);
            // uniqueIndex throws on a duplicate study UID. Input here comes either from
            // filterPresentations, which keeps one presentation per study, or from a single
            // retrieved presentation.
            final ImmutableMap<String, StudyPresentation> map = indexByStudyUid(presentations);
            applyMatchedPresentations(getTargetViews(targetSeries), map, targetSeries, forcedAnonymous, fireEvents);
        } finally {
            releaseViewReferences(series);
        }
    }

    private static ImmutableSet<String> collectStudyUids(final ImmutableList<StudyPresentation> presentations) {
        final ImmutableSet.Builder<String> builder = ImmutableSet.builder();
        for (final StudyPresentation presentation : presentations) {
            builder.add(presentation.getStudyInstanceUid());
        }
        return builder.build();
    }

    /**
     * With a target view, only that view is reverted, its snapshot replaced and a closed event
     * fired for its study, while the stored presentations stay. Without one, the stored
     * presentations of the given studies are unapplied from all views and removed from the map.
     */
    private void refreshViews(final ImmutableSet<String> studyUids, final Optional<SeriesView> targetSeries) {
        if (targetSeries.isPresent()) {
            clearSeriesState(targetSeries.get());
            targetSeries.get().repaint();
            recordSliceDisplay(targetSeries.get().getDisplayedDataset(), true);
            frame.fireEvent(new DatasetClosedEvent(frame, this.getStudyInstanceUid(targetSeries.get()), targetSeries
                    .get()));
        } else {
            unapplyToViews(ImmutableList.copyOf(frame.getViewingArea().getSeriesViews()), studyUids);
        }
    }

    private void unapplyToViews(final ImmutableList<SeriesView> views, final ImmutableSet<String> studyUids) {
        // Studies with no stored presentation are skipped, so the first apply for a study
        // unapplies nothing.
        final ImmutableList.Builder<StudyPresentation> builder = ImmutableList.builder();
        for (final String studyUid : studyUids) {
            final StudyPresentation presentation = getPresentation(studyUid);
            if (presentation != null) {
                builder.add(presentation);
            }
        }
        unapplyPresentations(views, builder.build());
    }

    /**
     * A target view narrows the work to that single view; otherwise every series view in the
     * viewing area is targeted.
     */
    private ImmutableList<SeriesView> getTargetViews(final Optional<SeriesView> targetSeries) {
        if (targetSeries.isPresent()) {
            return ImmutableList.of(targetSeries.get());
        } else {
            return ImmutableList.copyOf(frame.getViewingArea().getSeriesViews());
        }
    }

    private void applyMatchedPresentations(final ImmutableList<SeriesView> targetViews,
            final ImmutableMap<String, StudyPresentation> presentationsByStudyUid, final Optional<SeriesView> targetSeries,
            final boolean forcedAnonymous, final boolean fireEvents) {

        for (final SeriesView targetView : targetViews) {
            // Read-only datasets, the key image series, never receive presentations.
            if (targetView.getDataset().isReadOnly()) {
                Viewer.Util.Log.trace("Skipping key image series");
                continue;
            }
            // Views whose study has no presentation in this batch are left untouched.
            final StudyPresentation presentation = presentationsByStudyUid.get(getStudyInstanceUid(targetView));
            if (presentation != null) {
                applyPresentationToSeries(presentation, targetView, forcedAnonymous);
            }
        }
        // Presentations become the frame's stored state only when applied to all views. A
        // single-view apply leaves the map unchanged but still fires opened events, which carry
        // the target view or null.
        for (final StudyPresentation presentation : presentationsByStudyUid.values()) {
            if (!targetSeries.isPresent()) {
                putPresentation(presentation);
            }
            if (fireEvents) {
                frame.fireEvent(new DatasetOpenedEvent(frame, presentation.getStudyInstanceUid(), targetSeries.orNull()));
            }
        }
    }

    private void applyPresentationToSeries(final StudyPresentation presentation, final SeriesView targetView,
            final boolean forcedAnonymous) {
        // The study check sits outside the try, so a mismatch escapes as IllegalArgumentException
        // instead of being reported as an apply error.
        checkSameStudy(presentation, targetView);
        try {
            logApplying(presentation, targetView);
            final ImmutableSet<PresentationItem> items = getItemsToApply(targetView, forcedAnonymous);
            // The builder gathers display constraints while presentation.apply runs. Building it
            // afterwards yields the constraints that the overlays and the warning messages use.
            final DisplayParametersConstraintsBuilder builder = DisplayParametersConstraints.builder();

            presentation.apply(targetView, items, Optional.fromNullable(builder));

            final DisplayParametersConstraints constraints = builder.build();
            // After applying, the current image is reset, overlays attached and the view
            // repainted. The snapshot is then overwritten, and the applied items are recorded so a
            // later revert knows which settings to restore.
            targetView.resetCurrentImage();
            attachOverlayRenderers(targetView, constraints);
            targetView.repaint();
            recordSliceDisplay(targetView.getDisplayedDataset(), true);
            appliedItemsBySeries.put(targetView, items);
            PresentationMessageUtils.showWarnings(constraints, frame);
        } catch (final Exception e) {
            reportError(applyErrorMessage, false, e);
        }
    }

    private static void logApplying(final StudyPresentation presentation, final SeriesView targetView) {
        DebugManager.getDefault().printTrace(
                "Applying presentation " + presentation.toString() + " to series "
                        + targetView.getDataset().getStudySeries().getSeriesInstanceUid());

        // Only used for the trace message below, which describes the current image and its tools
        // before the presentation changes them.
        final SliceRenderer target = targetView.getCurrentImageView().getSliceDisplay();

        Viewer.Util.Log.trace("Applying tools on " + targetView.getCurrentImageView() + "\n" + target.describeImage()
                + "\n" + target.getMeasurementManager().describeTools());
    }

    /**
     * Unapplies and removes the stored presentations matching the given key.
     *
     * @param key
     *    The key of the presentations to remove.
     */
    public void unapplyForKey(final PresentationKey key) {
        // Unapplies, from every series view, the stored presentations matching the key (the first
        // per study), then removes them from the stored map.
        unapplyPresentations(ImmutableList.copyOf(frame.getViewingArea().getSeriesViews()),
                ImmutableList.copyOf(getStoredPresentations(key)));
    }

    private static ImmutableMap<String, StudyPresentation> indexByStudyUid(final
            ImmutableList<StudyPresentation> presentations) {
        // Keys each presentation by its study instance UID for per-view lookup.
        return Maps.uniqueIndex(presentations, new Function<StudyPresentation, String>() {
            @Override
            public String apply(final StudyPresentation presentation) {
                return presentation.getStudyInstanceUid();
            }
        });
    }

    /**
     * Unapplies the provided presentations from the target series and removes them.
     * @param targets the list of target series.
     * @param presentations the list of presentations to be removed.
     */
    void unapplyPresentations(final ImmutableList<SeriesView> targets, final
            ImmutableList<StudyPresentation> presentations) {
        // For each writable view, every passed presentation of the view's study is unapplied. The
        // view is then reverted to its initial state, repainted and re-snapshotted.
        for (final SeriesView target : targets) {
            if (target.getDataset().isReadOnly()) {
                continue;
            }
            final String studyUid = getStudyInstanceUid(target);
            for (final StudyPresentation presentation : presentations) {
                if (studyUid.equals(presentation.getStudyInstanceUid())) {
                    unapplyFromSeries(presentation, target);
                    clearSeriesState(target);
                    target.repaint();
                    recordSliceDisplay(target.getDisplayedDataset(), true);
                }
            }
        }
        // Every passed presentation is removed and gets a closed event with no view, even if no
        // view showed its study.
        for (final StudyPresentation presentation : presentations) {
            removePresentation(presentation);
            frame.fireEvent(new DatasetClosedEvent(frame, presentation.getStudyInstanceUid(), null));
        }
    }

    private void unapplyFromSeries(final StudyPresentation presentation, final SeriesView targetView) {
        // As with apply, a study mismatch throws before the try; unapply failures inside are
        // reported unflagged.
        checkSameStudy(presentation, targetView);
        try {
            logUnapplying(presentation, targetView);
            presentation.unapply(targetView);
        } catch (final Exception e) {
            reportError(unapplyErrorMessage, false, e);
        }
    }

    /**
     * Reset to initial view and measures state.
     * @param view the view to reset
     */
    private void clearSeriesState(final SeriesView view) {
        // Views never applied to are left as they are; returning here also keeps the state check
        // in getUnappliedItems from failing.
        if (!appliedItemsBySeries.containsKey(view)) {
            return;
        }

        // The live display parameters, a separate copy of their current values and the shared
        // measurement tools are all captured before revertImageSettings and resetLayers run.
        final SliceStack sliceStack = view.getDisplayedDataset();
        final DisplayParameters originalDisplayParams = sliceStack.getDisplayParameters(sliceStack.getSeries()
                .getCurrentImage());
        final DisplayParameters oldDisplayParams = new DisplayParameters(originalDisplayParams);
        final List<MeasurementTool> originalMeasures = sliceStack.getMeasurements().getSharedTools();

        view.revertImageSettings();
        view.resetLayers();

        // Computed before removing the entry, since getUnappliedItems reads it.
        final ImmutableSet<PresentationItem> unapplied = getUnappliedItems(view);
        appliedItemsBySeries.remove(view);
        // For each default item the presentation did not apply, the pre-revert value is written
        // back into the parameter object fetched before the revert. For example, when pan and zoom
        // were suppressed because auto-save is off, unapplied is {PAN, ZOOM} and only those two
        // values are copied back.
        restoreDisplayParameters(unapplied, originalDisplayParams, oldDisplayParams);
        restoreMeasurements(unapplied, originalMeasures, view);
    }

    private static void restoreMeasurements(final Set<PresentationItem> unapplied,
            final List<MeasurementTool> measurements, final SeriesView view) {
        // Markup is restored only when the presentation did not apply its own markup tools; the
        // tools captured before the layer reset are then re-added as shared tools and the current
        // image reset.
        if (!unapplied.contains(PresentationItem.MARKUP_TOOLS)) {
            return;
        }
        final SliceStack sliceStack = view.getDisplayedDataset();
        for (final MeasurementTool measurement : measurements) {
            sliceStack.getMeasurements().addSharedTool(measurement);
        }
        view.resetCurrentImage();
    }

    private static void restoreDisplayParameters(final ImmutableSet<PresentationItem> unapplied,
            final DisplayParameters originalDisplayParams, final DisplayParameters oldDisplayParams) {
        // Each block copies one setting from the pre-revert copy, and only when that item was
        // among those not applied.
        if (unapplied.contains(PresentationItem.ZOOM)) {
            originalDisplayParams.setRelativeZoomFactor(oldDisplayParams.getRelativeZoomFactor());
        }
        if (unapplied.contains(PresentationItem.PAN)) {
            originalDisplayParams.setPan(oldDisplayParams.getPanX(), oldDisplayParams.getPanY());
        }
        if (unapplied.contains(PresentationItem.FLIP)) {
            originalDisplayParams.setFlipX(oldDisplayParams.getFlipX());
            originalDisplayParams.setFlipY(oldDisplayParams.getFlipY());
        }
        if (unapplied.contains(PresentationItem.ROTATION)) {
            originalDisplayParams.setRotationAngle(oldDisplayParams.getRotationAngle());
        }
        if (unapplied.contains(PresentationItem.ANCHOR_POINT)) {
            originalDisplayParams.setAnchorPoint(oldDisplayParams.getAnchorPoint());
        }
        if (unapplied.contains(PresentationItem.WINDOW_LEVEL)) {
            originalDisplayParams.setWindowLevel(oldDisplayParams.getWindowLevel());
        }
        if (unapplied.contains(PresentationItem.INVERT)) {
            originalDisplayParams.getColourmapParameters().setInvert(
                    oldDisplayParams.getColourmapParameters().isInverted());
        }
    }

    private ImmutableSet<PresentationItem> getUnappliedItems(final SeriesView view) {
        final ImmutableSet<PresentationItem> applied = appliedItemsBySeries.get(view);
        final ImmutableSet<PresentationItem> defaults = PresentationItem.getDefaultItems();
        // Throws IllegalStateException when the view has no applied-item entry; clearSeriesState
        // checks for the entry before calling.
        Preconditions.checkState(applied != null, "Nothing is applied. Probable programmer error.");
        // Unapplied means default items minus applied ones; for example, defaults {ZOOM, PAN,
        // INVERT} with applied {INVERT} gives {ZOOM, PAN}.
        return Sets.difference(defaults, applied).immutableCopy();
    }

    public ImmutableSet<PresentationItem> getItemsToApply(final SeriesView targetView, final boolean forcedAnonymous) {
        // Suppressed items come from three sources. The layout manager's supported display options
        // always count, the options applied to this view count unless forcedAnonymous, and pan and
        // zoom count when auto-save is off. The result is the default items minus the suppressed
        // ones; e.g. defaults {ZOOM, PAN, WINDOW_LEVEL} with WINDOW_LEVEL from the layout and
        // auto-save off gives an empty set.
        final Set<PresentationItem> suppressed = Sets.newHashSet();
        final StudyLayoutManager manager = frame.getLayoutManager();
        suppressed.addAll(PresentationItem.convert(manager.getSupportedDisplayOptions()));
        if (!forcedAnonymous) {
            suppressed.addAll(PresentationItem.convert(manager.getAppliedDisplayOptions(targetView)));
        }
        // The trace is written before the auto-save step, so it lists only the items the layout
        // manager suppressed.
        if (!suppressed.isEmpty()) {
            Viewer.Util.Log.trace("The layout manager is preventing the application of presentation state items "
                + suppressed + " to series " + targetView.getSeriesInfo().getSeriesInstanceUid() + ".");
        }
        if (!getPresentationManager().isAutoSaveEnabled()) {
            suppressed.addAll(ImmutableSet.of(PresentationItem.PAN, PresentationItem.ZOOM));
        }
        final Set<PresentationItem> definedItems = Sets.newHashSet(PresentationItem
                .getDefaultItems());
        definedItems.removeAll(suppressed);
        return ImmutableSet.copyOf(definedItems);
    }

    private static void checkSameStudy(final StudyPresentation presentation, final SeriesView view) {
        // Throws IllegalArgumentException when the view's study differs from the presentation's
        // study.
        Preconditions.checkArgument(getStudyInstanceUid(view).equals(presentation.getStudyInstanceUid()));
    }

    private static void logUnapplying(final StudyPresentation presentation, final SeriesView view) {
        final SliceRenderer sliceRenderer = view.getCurrentImageView().getSliceDisplay();
        Viewer.Util.Log.trace("Unapplying presentation " + presentation.toString() + " from series "
            + view.getDataset().getStudySeries().getSeriesInstanceUid());

        Viewer.Util.Log.trace("Unapplying tools on: " + view.getCurrentImageView() + "\n"
            + sliceRenderer.describeImage() + "\n" + sliceRenderer.getMeasurementManager().describeTools());
    }

    private static String getStudyInstanceUid(final SeriesView view) {
        // The study UID comes from the dataset's series header.
        return view.getDataset().getSeriesHeader().getStudyInstanceUid();
    }

    // ========================================================================
    // dicom query processing
    private void retrieveAndApply(final StudyPresentation presentation, final Optional<SeriesView> targetSeries,
            final boolean forcedAnonymous) {

        // On success the retrieved objects are filtered through the presentation store into
        // presentation-state objects, and actions are built from the full list. The presentation
        // is initialized with both and applied alone with events fired. A DicomException from
        // these steps goes to the same error reporting as a failed load.
        final CallListener<List<DicomObject>> callback = new CallAdapter<List<DicomObject>>() {
            @Override
            public void handleSuccess(final List<DicomObject> objects) {
                try {
                    final ImmutableList<DicomObject> immutable = ImmutableList.copyOf(objects);
                    final ImmutableList<DicomObject> pstates = getPresentationStore().applyFiltersUnkeyed(immutable);
                    final ImmutableList<PresentationAction> hangingKeys = getPresentationTools().createActions(immutable);
                    presentation.initialize(pstates, hangingKeys);
                    applyToSeries(ImmutableList.of(presentation), targetSeries, forcedAnonymous, true);
                } catch (final DicomException e) {
                    handleException(e);
                }
            }

            @Override
            public void handleException(final Exception exception) {
                reportError(getApplyErrorMessage(), false, exception);
            }

            @Override
            public void handleFinally() {
                retrievalTasks.remove(presentation);
            }
        };

        // A retrieval already running for the same study is cancelled before a new one is started
        // and stored under that study's key.
        TaskController<?> task = getRetrievalTask(presentation);
        if (task != null) {
            DebugManager.getDefault().printTrace("Cancelling previous presentation retrieval for " + presentation);
            task.cancel();
        }
        DebugManager.getDefault().printTrace("Retrieving presentation " + presentation.toString());
        // Loads the objects of the presentation's datasource asynchronously in the frame's
        // session; the callback above handles the result.
        task = DicomObjectSupplierLoader.loadObjectsAsync(frame.getSession(), Collections.singletonList(presentation.getDatasource()),
                callback, DicomObjectSupplierListProducerFactory.create());
        putRetrievalTask(presentation, task);
    }

    // ========================================================================
    // overlays

    private void attachOverlayRenderers(final SeriesView view, final DisplayParametersConstraints constraints) {
        // Each image view of the series gets its own ImageViewPresentation bound to the
        // constraints. The warning overlay receives it through a value source that always reports
        // a value as available.
        for (final ImageView imageView : view.getImageViews()) {
            final ImageViewPresentation presentation = new ImageViewPresentation(this, imageView, constraints);
            imageView.getOverlay().putValueSource(PresentationStateWarningOverlay.class,
                    new ValueSource() {
                        public ImageViewPresentation getImageViewPresentation() {
                            return presentation;
                        }

                        @Override
                        public boolean isValueAvailable() {
                            return true;
                        }

                        @Override
                        public Object getValue() {
                            return getImageViewPresentation();
                        }
                    });
        }
    }

    // ========================================================================
    // helpers

    private List<StudyPresentation> getAppliableFromLayout(final PresentationKey key) {
        // Candidates come from every presentation the session's manager holds, not only the
        // frame's stored ones.
        return filterPresentations(key, getPresentationManager().getAllPresentations());
    }

    /**
     * Only the frame's stored presentations are matched here, at most one per study.
     */
    private List<StudyPresentation> getStoredPresentations(final PresentationKey key) {
        return filterPresentations(key, presentationsByStudyUid.values());
    }

    protected static ImmutableList<StudyPresentation> filterPresentations(final PresentationKey key,
            final Collection<StudyPresentation> presentations) {
        // Keeps the first matching presentation per study. A study is marked only once a
        // presentation matches, so an earlier non-matching presentation does not block a later
        // matching one. Example: [A(k2), A(k1), B(k1), B(k1)] with key k1 gives [A(k1), B(k1)].
        final ImmutableList.Builder<StudyPresentation> builder = ImmutableList.builder();
        final Set<String> studyUids = new HashSet<String>();
        for (final StudyPresentation presentation : presentations) {
            if (studyUids.contains(presentation.getStudyInstanceUid())) {
                // select only the first presentation of each study.
                continue;
            }
            if (!key.isSameKey(PresentationKey.fromPresentation(presentation))) {
                continue;
            }
            builder.add(presentation);
            studyUids.add(presentation.getStudyInstanceUid());
        }
        return builder.build();
    }

    // ========================================================================
    // Reset

    final void reset() {
        // Clears stored presentations, snapshots and applied-item records and cancels pending
        // retrievals; the views themselves are not reverted here.
        clearPresentations();
        clearSliceDisplays();
        clearAppliedItems();
        cancelRetrievals();
    }

    private void cancelRetrievals() {
        // Every pending retrieval is cancelled before the map is emptied.
        for (final TaskController<?> task : retrievalTasks.values()) {
            task.cancel();
        }
        retrievalTasks.clear();
    }

    private EventListener createResetListener() {
        return new EventListener() {
            @Override
            public void eventReceived(final EventObject e) {
                // A SourceStringEvent discards all presentation state through reset.
                reset();
            }
        };
    }

    private EventListener createSliceDisplayListener() {
        return new EventListener() {

            @Override
            public void eventReceived(final EventObject event) {
                final GridIndexEvent gridIndexEvent = (GridIndexEvent) event;
                // Only grid events that request a reset act. The view at that grid index then gets
                // the stored presentation re-applied with layout restrictions kept, followed by an
                // opened event for that view.
                if (!gridIndexEvent.isResetRequested()) {
                    return;
                }
                final SeriesView view = frame.getViewingArea().getSeriesView(gridIndexEvent.getGridIndex());
                if (!isEligible(view)) {
                    return;
                }

                final String studyUid = getStudyInstanceUid(view);
                final StudyPresentation presentation = getPresentation(studyUid);
                // Missing or incomplete presentations end the handling; no retrieval is started
                // here.
                if (presentation == null || !presentation.isComplete()) {
                    return;
                }
                applyPresentationToSeries(presentation, view, false);
                frame.fireEvent(new DatasetOpenedEvent(frame, presentation.getStudyInstanceUid(), view));
            }

            // An empty grid cell (null view) or a read-only dataset is not eligible.
            private boolean isEligible(final SeriesView view) {
                if (view == null) {
                    return false;
                }
                return !view.getDataset().isReadOnly();
            }
        };
    }

    private TaskController<?> getRetrievalTask(final StudyPresentation presentation) {
        // Retrieval tasks are looked up and stored by the presentation's study instance UID.
        return retrievalTasks.get(presentation.getStudyInstanceUid());
    }

    private void putRetrievalTask(final StudyPresentation presentation, final TaskController<?> task) {
        retrievalTasks.put(presentation.getStudyInstanceUid(), task);
    }

    // ========================================================================
    // Save

    private EventListener createSaveListener() {
        return new EventListener() {
            @Override
            public void eventReceived(final EventObject e) {
                // The auto-save runs first, then the workflow item is removed from the manager.
                autoSavePresentationState();
                loadPresentations();
            }
        };
    }

    final void autoSavePresentationState() {
        final PresentationStateManager manager = getPresentationManager();
        // Skipped entirely when the manager does not allow auto-save on close.
        if (!manager.canAutoSaveOnClose()) {
            DebugManager.getDefault().printTrace(
                    "AutoSave presentation state skipped: user preference is not set, or the user is not allowed to do it.");
            return;
        }

        final Set<OrderId> orderSet = Sets.newHashSet();
        final UniversalWorkflowItemId workflowItemId = getWorkflowItemId();
        // The workflow item's own order is collected first. When auto-save on apply is allowed,
        // each view's series layout adds its order too; collectOrderIds drops nulls, duplicates
        // and orders that may not be saved.
        collectOrderIds(ClosingOrderUtilities.toOrderId(workflowItemId), orderSet, workflowItemId);

        if (manager.canAutoSaveOnApply()) {
            for (final SeriesView view : frame.getViewingArea().getSeriesViews()) {
                final Series series = view.getSeriesInfo();
                if (series == null) {
                    continue;
                }
                collectOrderIds(series.createLayout(), orderSet, workflowItemId);
            }
        }
        // Saves with error notification on and the anonymous flag set, using the manager's upload
        // scheduler and a server session derived from the frame's session.
        savePresentationStates(orderSet, true, true, getPresentationManager().getAutoSaveScheduler(),
                ViewerSession.createServerSession(frame.getSession()));
    }

    boolean savePresentationState(final OrderId orderId, final boolean notifyOnError, final boolean isAnonymous) {
        final Set<OrderId> orderSet = Sets.newHashSet();
        // Expands the single order to the workflow item's accessioned orders when it is one of
        // them, so all of them are saved together.
        collectOrderIds(orderId, orderSet, getWorkflowItemId());
        return savePresentationStates(orderSet, notifyOnError, isAnonymous,
                getPresentationManager().getAutoSaveScheduler(), ViewerSession.createServerSession(frame.getSession()));
    }

    @VisibleForTesting
    boolean savePresentationStates(final Collection<OrderId> orders, final boolean notifyOnError, final boolean isAnonymous,
            final PresentationStateUploadService scheduler, final ConnectionInfo dicomServer) {

        // Each order is saved on its own; a failure on one is reported (flagged when
        // notifyOnError) and the loop goes on. Returned presentations are added and the returned
        // views' snapshots overwritten. The result is true when at least one order returned
        // non-null; e.g. three orders with one null, one throwing and one saved give true.
        int savedCount = 0;
        for (final OrderId order : orders) {
            try {
                final Pair<List<StudyPresentation>, List<SeriesView>> savedItems = PresentationUtils.saveStates(frame, dicomServer,
                        getPresentationStore(), getPresentationTools(), order, sliceDisplays, scheduler,
                        createUploadCallback(notifyOnError), createItemSelector(), presentationsByStudyUid, isAnonymous);
                if (savedItems != null) {
                    for (final StudyPresentation presentation : savedItems.getFirst()) {
                        addPresentation(presentation);
                    }
                    for (final SeriesView view : savedItems.getSecond()) {
                        recordSliceDisplay(view.getDisplayedDataset(), true);
                    }
                    savedCount++;
                }
            } catch (final Throwable e) {
                reportError(saveErrorMessage, notifyOnError, e);
            }
        }
        return savedCount > 0;
    }

    private PresentationItemProvider createItemSelector() {
        return new PresentationItemProvider() {
            @Override
            public ImmutableSet<PresentationItem> getPresentationItems(final SeriesView view) {
                // Saving uses forcedAnonymous true, so only the layout's supported options and,
                // with auto-save off, pan and zoom are left out.
                return getItemsToApply(view, true);
            }
        };
    }

    private static boolean isSaveAllowed(final OrderId orderId, final UniversalWorkflowItemId workflowItemId) {
        // Both the workflow item association and the order itself must pass before an order can be
        // saved.
        if (!ClosingOrderUtilities.isOrderItemValid(workflowItemId)) {
            DebugManager.getDefault().printTrace("Save presentation state skipped: invalid association.");
            return false;
        }

        if (!ClosingOrderUtilities.isDisplayableOrder(orderId)) {
            DebugManager.getDefault().printTrace(
                    "Save presentation state skipped: " + " invalid Order Id(" + orderId + ")");
            return false;
        }
        return true;
    }

    private PresentationStateManager getPresentationManager() {
        // The manager is looked up from the session's components on each call.
        return getSession().getComponent(PresentationStateManager.class);
    }

    @SuppressWarnings("unchecked")
    private CallListener<DicomUploadClient> createUploadCallback(final boolean notify) {
        return new CallAdapter<DicomUploadClient>() {
            @Override
            public void handleSuccess(final DicomUploadClient uploadClient) {
                // A count of exactly 1 uses the singular message; any other count, zero included,
                // is formatted into the plural message. An unsuccessful client is reported as an
                // error carrying the client's own message.
                if (uploadClient.isSuccessful()) {
                    final int saveSize = uploadClient.getUploadedCount();
                    String statusmessage = "";
                    if (saveSize == 1) {
                        statusmessage = PresentationMessages
                                .getMessage("PresentationViewingFrameController.PresentationStateSaved.Message");
                    } else {
                        statusmessage = String.format(
                                PresentationMessages
                                .getMessage("PresentationViewingFrameController.XPresentationsStatesSaved.Message"),
                                saveSize);
                    }
                    frame.getStatusbar().setStatusMessage(statusmessage);
                    DebugManager.getDefault().printTrace("Presentation state saved.");
                } else {
                    reportError(getSaveErrorMessage(), notify, new Exception("DicomUploadClient error: "
                            + uploadClient.getErrorMessage()));
                }
            }

            @Override
            public void handleException(final Exception exception) {
                reportError(getSaveErrorMessage(), notify, exception);
            }

            @Override
            public void handleFinally() {
                // onDone runs after every outcome of the upload.
                onDone.run();
            }
        };
    }

    private void reportError(final String message, final boolean notify, final Throwable throwable) {
        // notify selects a flagged report over a plain one; the log then records either the
        // exception or just the message.
        if (notify) {
            ErrorReporter.getInstance().reportMessageFlagged(frame.getSession(), message);
        } else {
            ErrorReporter.getInstance().reportMessage(frame.getSession(), message);
        }
        if (throwable != null) {
            DebugManager.getDefault().printException(message, throwable);
        } else {
            DebugManager.getDefault().printError(message);
        }
    }

    // ========================================================================

    private static void addViewReferences(final List<Series> list) {
        // Adds one view reference to each series; releaseViewReferences undoes it after the apply
        // work.
        for (final Series series : list) {
            series.addViewReference();
        }
    }

    private static void releaseViewReferences(final List<Series> list) {
        for (final Series series : list) {
            series.releaseViewReference();
        }
    }

    static void collectOrderIds(final OrderId orderId, final Set<OrderId> orderSet,
            final UniversalWorkflowItemId workflowItemId) {
        // Null or already collected orders are ignored, as are orders for which isSaveAllowed
        // fails.
        if (orderId == null || orderSet.contains(orderId)) {
            return;
        }
        if (!isSaveAllowed(orderId, workflowItemId)) {
            return;
        }
        // When the order is one of the workflow item's accessioned orders, all of them are added;
        // otherwise only the order itself. Example: accessioned {O1, O2} and order O2 adds O1 and
        // O2, while order O3 adds only O3.
        final ImmutableSet<OrderId> accessionedOrders = StudyListBuilder.orderIdsFor(workflowItemId);
        if (!accessionedOrders.contains(orderId)) {
            orderSet.add(orderId);
        } else {
            orderSet.addAll(accessionedOrders);
        }
    }

    /**
     * Static accessor used by the retrieval callback to report apply failures with the shared
     * message.
     */
    static String getApplyErrorMessage() {
        return applyErrorMessage;
    }

    static String getSaveErrorMessage() {
        return saveErrorMessage;
    }
}
