/*
 * Coordinates how series are arranged in a ViewingFrame: it finds the current study, matches a
 * hanging protocol and then prior studies in background tasks, and installs the controller that
 * steps through the protocol. A layout starts in layoutStudy, layoutStudies or relayout and passes
 * through applyLayout and layoutProtocol to ProtocolMatchCallback. From there applyPriorStudy
 * hands off to TimelineMatchCallback, which calls back into applyTimelines to store the timelines,
 * load priors and create the controller. Shared state is kept between calls: the matched original
 * timeline, the timeline the user applied, the timeline to restore for the prior protocol, and the
 * current controller next to its unmapped form. Background work is registered with the frame
 * helper's load context as Cancellable tasks, and applyLayout must run on the event dispatch
 * thread.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ChronologyTag;
import MelvaVo.ModalityChronologyTag;
import MelvaVo.SeriesCollectionProvider;
import MelvaVo.CachingInspectorSource;

import Viewer.Event.LayoutChangeEvent;
import Viewer.Event.StudyEvent;
import Viewer.Event.StudyInfoEvent;
import Viewer.Event.WorklistOrderEvent;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.PatientInfoDeidentifier;
import Viewer.Gui.Mainframe.StudyListBuilder;
import Viewer.Gui.Mainframe.RelevantPriorFilter;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.LayoutStrategyDispatcher;
import Viewer.StudyInfo.ConfigurableSeriesComparator;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.ModalitySeriesMap;
import Viewer.StudyInfo.ModalitySeriesMapBuilder;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ViewAssignment;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.layout.protocol.DefaultSequenceController;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.viewer.layout.protocol.MammoSequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.layout.protocol.mammography.MammographySequenceController;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * LayoutManager determines how studies are arranged in the {@link ViewingArea}. It can take a single study or multiple
 * studies and arrange them according to protocol.
 * 
 * 
 */
public class StudyLayoutManager {

  /**
   * Predicate that returns false for every study; it is passed as the prior filter wherever a
   * caller supplies none (relayoutCurrentStudy, setProtocol and ProtocolMatchCallback).
   */
  public static final Predicate<Study> rejectAll = study -> { return false; };
  public static final boolean defaultEnabled = true;

  private final ViewingFrame mainFrame;
  private final LoadLifetimeManager mainFrameHelper;

  // Original timeline from study matching
  private ModalityLayout originalTimeline = ModalitySeriesMap.EMPTY;

  // Timeline as chosen by the user
  private ModalityLayout appliedTimeline = ModalitySeriesMap.EMPTY;

  // Same as appliedTimeline at the time of the matched prior protocol
  private ModalityLayout priorProtocolTimeline = ModalitySeriesMap.EMPTY;

  // The current controller
  private LayoutProtocolManager protocolController = LayoutManagerUtilities.nullSequenceController();

  // The current controller before controllerMapper was applied
  private LayoutProtocolManager unmappedController = protocolController;

  /**
   * Package-visible so ProtocolMatchCallback can map each matched protocol before layout;
   * getProtocols also maps its results through it, while setProtocol and setProtocolWithFilter do
   * not, and reset restores the identity.
   */
  Function<LayoutDefinition, LayoutDefinition> protocolMapper = Function.identity();
  /**
   * Wraps each controller installed by replaceController or setControllerMapper; the wrapped
   * result becomes protocolController while unmappedController keeps the original.
   */
  private Function<LayoutProtocolManager, LayoutProtocolManager> controllerMapper = Function.identity();

  // Layout strategy, reset whenever a controller is created.
  private final LayoutStrategyDispatcher layoutStrategy;

  /**
   * Empty until a layout creates it and again after reset; applyPriorStudy, layoutProtocol and
   * getStudiesForModality call get() on it, so they require a prior layout.
   */
  private Optional<ViewingFrameLayoutMatcher> priorMatcher = Optional.empty();
  /**
   * Overwritten by every applyTimelines call and handed to new sequence controllers;
   * switchChronology, resetAppliedProtocol and reloadSequence reuse the last stored value.
   */
  private boolean keepSelections = false;
  private final boolean sessionFlag;
  private final PrefixLogger logger;
  /**
   * Its inspector serves as the viewer for mammography studies and for layouts the frame should
   * preserve; reset clears it and TimelineMatchCallback refreshes it after each prior match.
   */
  private final DatasetInspectorCacheManager protocolLayout;

  /**
   * Must hold a provider before any sequence protocol is laid out, because createController calls
   * get() on it without checking.
   */
  private Optional<AlmRepositoryManager.AlmProtocolRepositoryProvider> repositoryProvider = Optional.empty();

  public StudyLayoutManager(ViewingFrame mainFrame) {
    this.mainFrame = Objects.requireNonNull(mainFrame);
    repositoryProvider = Optional.empty();
    mainFrameHelper = new LoadLifetimeManager(mainFrame);
    layoutStrategy = createStrategy(mainFrame);
    logger = PrefixLogger.createWithSimpleName(this);
    // Read once here, so a later change to the session setting does not affect which XRAY priors
    // this manager keeps for mammography.
    sessionFlag = mainFrame.getSession().isIncludeXRayPriorsInMammoComparison();
    protocolLayout = new DatasetInspectorCacheManager(mainFrame);
  }

  public DatasetInspectorCacheManager getProtocolLayout() {
    return protocolLayout;
  }

  public void setRepositoryProvider(Optional<AlmRepositoryManager.AlmProtocolRepositoryProvider> repositoryProvider) {
    this.repositoryProvider = Objects.requireNonNull(repositoryProvider);
  }

  public void setControllerMapper(Function<LayoutProtocolManager,LayoutProtocolManager> controllerMapper) {
    // The current unmapped controller is mapped again right away, so the new mapper takes
    // effect without waiting for the next layout.
    this.controllerMapper = Objects.requireNonNull(controllerMapper);
    LayoutProtocolManager mapped = controllerMapper.apply(unmappedController);
    // The old mapped controller is closed only if it is a distinct wrapper: closing the unmapped
    // controller would kill the object being rewrapped, and closing the new mapped result would
    // close the controller about to be installed.
    if (protocolController != unmappedController && protocolController != mapped) {
      protocolController.close();
    }
    this.protocolController = mapped;
  }

  public void setProtocolMapper(Function<LayoutDefinition, LayoutDefinition> protocolMapper) {
    this.protocolMapper = Objects.requireNonNull(protocolMapper);
  }

  /**
   * Get the viewing frame this manager will be laying out.
   */
  final ViewingFrame getMainFrame() {
    return mainFrame;
  }

  public LoadLifetimeManager getMainFrameHelper() {
    return mainFrameHelper;
  }

  /**
   * Mammography studies use the frame's shared inspector; every other study gets a fresh
   * CachingInspectorSource restricted to the frame's viewable series.
   */
  private SeriesCollectionProvider selectViewerFor(Study study) {
    return study.getModalities().contains(LogicalModality.MAMMOGRAPHY)
        ? getProtocolLayout().getInspector()
        : createViewerFactory();
  }

  public void relayoutCurrentStudy() {
    // The EMPTY sentinel is compared by identity, so a timeline equal to but not the same object
    // as EMPTY passes this check.
    if(getOriginalTimeline() == ModalitySeriesMap.EMPTY) {
      return;
    }
    if(getOriginalTimeline().isComplete()) {
      return;
    }
    Study study = getCurrentStudy();
    // mappedOnly is true here, so TimelineMatchCallback drops the result when the new match equals
    // the stored original timeline.
    applyPriorStudy(study.getSeriesList(), study, getProtocol(), selectViewerFor(study), true, rejectAll, false);
  }

  /**
   * Display a list of series.
   */
  public void layoutStudies(List<Series> series, OrderId orderId) {
    layoutWith(series, createViewerFactory(), orderId);
  }

  /**
   * Layout the series using the viewing frame's inspector, allowing modifications to the layout
   * to be preserved by the frame. Typically these origins (prior studies) are copies of objects
   * already loaded in the frame.
   * @param series
   * @param orderId
   */

  public void layoutWithFrameViewer(List<Series> series, OrderId orderId) {
    layoutWith(series, getProtocolLayout().getInspector(), orderId);
  }

  private void layoutWith(List<Series> series, SeriesCollectionProvider viewer, OrderId orderId) {
    // Cells are cleared only for a non-empty list; an empty list still goes through applyLayout.
    if(!series.isEmpty()) {
      getMainFrame().getViewingArea().clearCells();
    }
    applyLayout(series, viewer, orderId);
  }

  /**
   * Unlike applyLayout, this keeps an existing prior matcher and builds the request from the
   * study's own series rather than the session's filtered series.
   */
  public void layoutStudy(Study study) {
    Objects.requireNonNull(study);
    if(!priorMatcher.isPresent()) {
      priorMatcher = Optional.of(createPriorMatcher());
    }
    getMainFrame().getViewingArea().clearCells();
    layoutProtocol(StudyOrder.create(study.getSeriesList(), study), study.getSeriesList(),
        selectViewerFor(study), new StudyOrderId(study));
  }

  public Optional<ViewingFrameLayoutMatcher> getPriorMatcher() {
    return priorMatcher;
  }

  /**
   * The matcher is bound to the candidate patient id current at creation; applyLayout recreates it
   * on every call, while layoutStudy keeps an existing one.
   */
  private ViewingFrameLayoutMatcher createPriorMatcher() {
    return new ViewingFrameLayoutMatcher(mainFrame, repositoryProvider, mainFrameHelper
        .getRelevantPriorManager().getCandidatePatientIdManager().getCurrentPatientId());
  }

  private void applyLayout(List<Series> series, SeriesCollectionProvider viewer, OrderId orderId) {
    EventQueueUtilities.ensureEventDispatcherThread();
    mainFrame.fireEvent(new LayoutEvent());
    // With order-based layout the current study is the one found for the order id; otherwise the
    // most recent study among the series is chosen.
    Optional<Study> currentStudy = mainFrame.getSession().isOrderBasedLayout()
        ? LayoutManagerUtilities.findStudy(orderId, series)
        : LayoutManagerUtilities.findMostRecentStudy(orderId, series);
        // The request stays null when no current study is found, which layoutProtocol handles with
        // the unknown-modality fallback.
        LayoutSelection request = null;
        if(currentStudy.isPresent()) {
          // The request is built from all session series that pass the viewable-data filter and
          // belong to the order, not only the series passed in.
          request = StudyOrder.create(StudyMatcher.filterAndSortSeries(orderId, getMainFrame().getViewerSession().getSeriesList(), getMainFrame()
              .getViewableDataFilter().getPredicate(), getMainFrame().getSession().isOrderBasedLayout()), currentStudy.get());
        }
        priorMatcher = Optional.of(createPriorMatcher());
        layoutProtocol(request, series, viewer, orderId);
  }

  /**
   * Loads the order's unloaded studies first, then either installs a timeline controller for the
   * unknown-modality preference layout immediately or starts the background protocol match.
   */
  private void layoutProtocol(LayoutSelection request, List<Series> series, SeriesCollectionProvider viewer,
      OrderId currentOrderId) {
    loadStudiesFor(currentOrderId);
    if(request == null) {
      replaceController(createTimelineController(mainFrame.getPreferences().forModality(LogicalModality.UNKNOWN)
          .getCurrentLayout(), series));
      return;
    }

    CallAdapter callback = new ProtocolMatchCallback(this, series, request, viewer);
    // collectStudies drops duplicates, so ten series from one study count as one study and the
    // match is single-study.
    boolean multiStudy = collectStudies(series).size() > 1;

    // The task is registered for cancellation and not awaited; the layout continues in
    // ProtocolMatchCallback.
    submitTask(priorMatcher.get().matchProtocolsInBackground(request, viewer, false, multiStudy, callback));
  }

  private static ImmutableSet<Study> collectStudies(List<Series> series) {
    // The immutable set keeps first-seen order and ignores repeated studies.
    ImmutableSet.Builder<Study> studies = ImmutableSet.builder();
    for(Series s2: series) {
      studies.add(s2.getStudy());
    }
    return studies.build();
  }

  /**
   * Apply changes to layout timeline.
   */
  public void applyTimelineChanges() {
    ModalityLayout originalTimeline = getOriginalTimeline();
    ModalityLayout currentTimelineMap = getAppliedTimeline();

    // Rebuilds the timeline the protocol yields from the original match, then for each modality
    // replaces a tag's study with the study the applied timeline currently gives that tag, so
    // existing user choices are kept.
    ModalityLayout protocolTimeline =
        ProtocolLayoutUtilities.applyProtocolToLayout(originalTimeline, getProtocol());

    // Map timeline to modality specific timelines.
    ModalitySeriesMapBuilder timelineBuilder = new ModalitySeriesMapBuilder(protocolTimeline.getModality());

    for (Pair<LogicalModality, ViewAssignment> protocolEntry : protocolTimeline.getAllAssignments()) {
      ViewAssignment va = protocolEntry.getSecond();
      List<ChronologyTag> tags = va.getInstances();
      // Assignments with no instances are left out of the rebuilt timeline.
      if (tags.isEmpty()) {
        continue;
      }
      Optional<ViewAssignment> currentTimeline = currentTimelineMap.findAssignment(protocolEntry.getFirst());
      if(currentTimeline.isPresent()) {
        for(ChronologyTag tag: tags) {
          Study current = currentTimeline.get().findSeriesFor(tag);
          // A tag the applied timeline has no study for keeps the protocol's assignment.
          if(current == null) {
            continue;
          }
          va = va.withAssignment(tag, current);
        }
      }
      timelineBuilder.put(protocolEntry.getFirst(), va);
    }
    ModalityLayout mappedTimeline = timelineBuilder.build();
    // An unchanged result stores and loads nothing; otherwise the rebuilt timeline becomes the
    // applied one (and the prior-protocol timeline), the original stays, and priors are loaded.
    if (!currentTimelineMap.equals(mappedTimeline)) {
      setTimelines(mappedTimeline, originalTimeline);
      loadPriorStudies();
    }
  }

  /**
   * Starts the background prior match; TimelineMatchCallback receives mappedOnly as
   * skipIfUnchanged and keepSelections as forceRelayout, and priors are the relevant ones for the
   * current study's order.
   */
  final void applyPriorStudy(List<Series> series, Study current, LayoutDefinition protocol, SeriesCollectionProvider viewer,
      boolean mappedOnly, Predicate<Study> filter, boolean keepSelections) {
    CallAdapter callback = new TimelineMatchCallback(this, mappedOnly, protocol, keepSelections, series, viewer, current);
    List<Study> priors = getPriorsFor(new StudyOrderId(current), getMainFrame());
    submitTask(priorMatcher.get().matchPriorsInBackground(current, protocol, viewer, priors, callback, filter));
  }

  /**
   * Final step of a layout, and the order matters: getCurrentStudy reads the original timeline
   * just stored, checkTimelines stops before any controller is built, and applyProtocol runs last
   * so the controller sees the new timelines.
   */
  final void applyTimelines(List<Series> series, ModalityLayout originalTimeline, ModalityLayout mappedTimeline,
      boolean keepSelections, LayoutDefinition protocol, SeriesCollectionProvider viewer) {
    setKeepSelections(keepSelections);
    setTimelines(mappedTimeline, originalTimeline);
    checkTimelines();
    Study current = getCurrentStudy();

    // The title suppliers close over the study captured above, so they keep describing it until
    // the next applyTimelines call.
    mainFrame.setTitleFormatter(new PatientInfoDeidentifier(() -> {
      return current.getPatient().getPatientName();
    }, () -> {
      return current.getFirstSeries().getHeader().getPatientSex();
    }, () -> {
      return current.getFirstSeries().getHeader().getPatientAge();
    }, current::getSimplifiedDescription));
    loadPriorStudies();
    applyProtocol(protocol, series, viewer);
  }

  /**
   * Logs both timelines at debug level, then throws IllegalStateException if either default
   * assignment has no primary study.
   */
  private void checkTimelines() {
    Log.debug("Original timeline\n" + getOriginalTimeline().toString());
    Log.debug("Applied timeline\n" + getAppliedTimeline().toString());

    Preconditions.checkState(getOriginalTimeline().getDefaultAssignment().getPrimarySeries() != null,
        "Original timeline Current Layout Study is null, can not proceed further with layout");
    Preconditions.checkState(getAppliedTimeline().getDefaultAssignment().getPrimarySeries() != null,
        "Applied timeline Current Layout Study is null, can not proceed further with layout");

  }

  private void applyProtocol(LayoutDefinition protocol, List<Series> series, SeriesCollectionProvider viewer) {
    // Read before createController replaces the controller: true only when the outgoing controller
    // reports NULL_DEFINITION, and the WorklistOrderEvent then fires once the new controller is in
    // place.
    boolean protocolChanged = getProtocol() == LayoutDefinition.NULL_DEFINITION;
    createController(protocol, series, viewer);
    if (protocolChanged) {
      WorklistOrderEvent event = new WorklistOrderEvent(getMainFrame(), getCurrentOrderId());
      getMainFrame().fireEvent(event);
    }
  }

  /**
   * This should be called when new series are added to the frameStudy. It attempts to re-layout the study using the latest information
   * available. If the new series are recognized the new relevant prior information will be applied.
   */

  public void relayout() {
    // With no current study this runs with an empty series list and NULL_ORDER.
    applyLayout(studiesOf(getCurrentStudy()), createViewerFactory(), getCurrentOrderId());
  }

  /**
   * Get the modality of the currently laid out studies. Studies are assumed to have the same modality.
   * 
   * @return modality or empty if no currently laid out study.
   */
  public Optional<LogicalModality> getCurrentModality() {
    Study current = getCurrentStudy();
    if(current == null) {
      return Optional.empty();
    }
    // Requires a current study; the modality is resolved through the prior matcher, which may
    // still be empty.
    return Optional.of(LayoutManagerUtilities.resolveModality(getPriorMatcher(), current));
  }

  private static List<Series> studiesOf(Study current) {
    return current == null ? ImmutableList.of() : current.getSeriesList();
  }

  /**
   * Add the series to the current display area. Series are positioned starting at the first valid transition (current step) and
   * continuing until no more series are available. If the area requires more series than are available, additional series are ignored.
   * 
   * <p>
   * <i>This will not trigger any updates to the protocol; use it with caution.</i>
   * </p>
   * 
   * @param newSeries
   */
  public void addSeries(List<Series> newSeries) {
    getProtocolController().add(newSeries);
  }

  public OrderId getCurrentOrderId() {
    Study current = getCurrentStudy();
    return current != null ? new StudyOrderId(current) : StudyMatcher.NULL_ORDER;
  }

  /**
   * Read from the original timeline's default assignment; getCurrentOrderId and getCurrentModality
   * handle a null result.
   */
  public Study getCurrentStudy() {
    return getOriginalTimeline().getDefaultAssignment().getPrimarySeries();
  }

  public ModalityLayout getAppliedTimeline() {
    return appliedTimeline;
  }

  public ModalityLayout getOriginalTimeline() {
    return originalTimeline;
  }

  private ModalityLayout getPriorProtocolTimeline() {
    return priorProtocolTimeline;
  }

  /**
   * Each call also overwrites the prior-protocol timeline with the applied one, which is why
   * useNoPriorProtocol sets it again afterwards.
   */
  private void setTimelines(ModalityLayout appliedTimeline, ModalityLayout originalTimeline) {
    Preconditions.checkState(appliedTimeline != null);
    Preconditions.checkState(originalTimeline != null);
    this.appliedTimeline = appliedTimeline;
    this.originalTimeline = originalTimeline;
    setPriorProtocolTimeline(appliedTimeline);
    // The StudyEvent is fired only when the applied timeline has a primary study.
    if(this.appliedTimeline.getDefaultAssignment().getPrimarySeries() == null) {
      return;
    }
    mainFrame.fireEvent(new StudyEvent(mainFrame, this.appliedTimeline));
  }

  private void setPriorProtocolTimeline(ModalityLayout priorProtocolTimeline) {
    Preconditions.checkState(priorProtocolTimeline != null);
    this.priorProtocolTimeline = priorProtocolTimeline;
  }

  /**
   * Clears the inspector cache, both timelines, both mappers and the matcher, then installs a null
   * controller; replaceController runs after controllerMapper is reset, so the identity mapper
   * applies.
   */
  public void reset() {
    getProtocolLayout().reset();
    setTimelines(ModalitySeriesMap.EMPTY, ModalitySeriesMap.EMPTY);
    protocolMapper = Function.identity();
    controllerMapper = Function.identity();
    priorMatcher = Optional.empty();
    replaceController(LayoutManagerUtilities.nullSequenceController());
    fireProtocolChanged();
  }

  public void editProtocol() {
    getProtocolController().editProtocol();
  }

  public void captureProtocol() {
    getProtocolController().captureProtocol();
  }

  /**
   * Requires a laid-out applied timeline with an assignment for the tag's modality.
   */
  public void switchChronology(ModalityChronologyTag tag, Study priorToUse) {
    Preconditions.checkState(getAppliedTimeline() != ModalitySeriesMap.EMPTY);
    Preconditions.checkState(getAppliedTimeline().findAssignment(tag.getModality()).isPresent());
    Log.debug(MessageFormat.format("Set chronology tag {0} in modality {1} timeline -> {2}", tag.getTag().getValue(),
        tag.getModality().getDisplayName(),
        Study.toDebugString(priorToUse)));
    ModalityLayout timeline = getAppliedTimeline().withSeries(tag, priorToUse);

    // Controllers that can change priors in place keep their state: only the timelines are
    // replaced, then the controller refreshes if the prior is loaded, or the applied timeline's
    // studies are loaded; other controllers get the whole layout reapplied with comparisons kept.
    if(getProtocolController().supportsChangePrior()) {
      setTimelines(timeline, getOriginalTimeline());
      if(isMatchedPriorLoaded(priorToUse)) {
        Log.trace(" => Switching to matched prior study: " + Study.toDebugString(priorToUse));
        getProtocolController().refreshPrior();
      } else {
        loadPriorStudies();
      }
    } else {
      applyTimeline(timeline, true, keepSelections);
    }
  }

  /**
   * An order with no series counts as loaded, because no series lacks a reader.
   */
  private boolean isMatchedPriorLoaded(Study priorToUse) {
    // Series without a reader are not loaded yet.
    return !getStudiesFor(new StudyOrderId(priorToUse)).stream()
        .anyMatch(series -> !series.hasSeriesReader());
  }

  /**
   * Restores the timeline saved by the last setTimelines or useNoPriorProtocol call, keeping
   * selections but not restoring comparisons.
   */
  public void usePriorProtocol() {
    Preconditions.checkState(getPriorProtocolTimeline() != ModalitySeriesMap.EMPTY);
    Log.debug(MessageFormat.format("Use prior protocol timeline\n{0}", getPriorProtocolTimeline().toString()));

    applyTimeline(getPriorProtocolTimeline(), false, true);
  }

  public void useNoPriorProtocol() {
    Preconditions.checkState(getAppliedTimeline() != ModalitySeriesMap.EMPTY);
    ModalityLayout applied = this.getAppliedTimeline();
    // The single-study timeline is derived from the applied one and laid out without keeping
    // selections or comparisons.
    ModalityLayout newTimeline = ProtocolLayoutUtilities.createSingleStudyLayout(applied);
    Log.debug("Use no prior protocol timeline\n" + newTimeline.toString());

    applyTimeline(newTimeline, false, false);

    // Remember the previous timeline so the prior protocol can be restored.
    setPriorProtocolTimeline(applied);
  }

  /**
   * Discards user changes by reapplying the current protocol to the original match, keeping
   * comparisons and the last selection flag.
   */
  public void resetAppliedProtocol() {
    Preconditions.checkState(getOriginalTimeline() != ModalitySeriesMap.EMPTY);
    ModalityLayout timeline = ProtocolLayoutUtilities.applyProtocolToLayout(getOriginalTimeline(), getProtocol());
    Log.debug("Reset applied protocol timeline\n" + timeline.toString());

    applyTimeline(timeline, true, keepSelections);
  }

  private void applyTimeline(ModalityLayout timeline, boolean keepComparisons, boolean keepSelections) {
    // Step position, step count and cell count are captured before applyTimelines replaces the
    // controller, because the new controller starts on its first step.
    int currentStep = getProtocolController().getCurrentTransitionIndex();
    int numSteps = getProtocolController().getRealizedSteps().size();
    int numSeries = getMainFrame().getViewingArea().getCellCount();
    Optional<RealizedStep> step = getProtocolController().getCurrentRealizedStep();

    // Always uses the current study's series and a fresh viewer source, whatever viewer the
    // earlier layout used.
    applyTimelines(getCurrentStudy().getSeriesList(), getOriginalTimeline(), timeline, keepSelections, getProtocol(),
        createViewerFactory());
    if(keepComparisons && step.isPresent()) {
      // Selections are restored into the new controller using the old step's index and match
      // predicate.
      DefaultSequenceController.restoreSelections(getProtocolController(), step.get().getStepIndex(), currentStep, numSeries,
          numSteps, step.get().getStepMatchPredicate(), getMainFrame());
    }
  }

  public ImmutableList<String> getProtocolViewMatchedSeriesUids() {
    return ImmutableList.copyOf(getProtocolController().getProtocolViewMatchedSeriesUids());
  }

  public List<Study> getStudiesForModality(LogicalModality modality) {
    List<Study> priors = getPriorsFor(getCurrentOrderId(), getMainFrame());
    // Requires priorMatcher; studies with no matched procedure are resolved with a null order.
    Map<Study, WorklistRequestedProcedure> procedures = priorMatcher.get().mapStudiesToProcedures(getCurrentStudy(), priors);
    return getPriorStudies().stream().filter(series -> matchesModality(modality, procedures.get(series), series))
        .collect(Collectors.toList());
  }

  private static boolean matchesModality(LogicalModality modality, WorklistRequestedProcedure priorOrder, Study series) {
    return modality.equals(ViewingFrameLayoutMatcher.resolveModality(series, priorOrder));
  }

  /**
   * Get the prior studies that might match the currently laid out studies for the current protocol.
   * 
   * @return a list, may be empty.
   */
  public List<Study> getPriorStudies() {
    if(!getProtocol().usesPriors() || getCurrentStudy() == null) {
      // No priors for a protocol that does not support them.
      return ImmutableList.of();
    }
    LogicalModality modality = getProtocol().getLogicalModality();
    List<Study> priors = getPriorsFor(getCurrentOrderId(), getMainFrame());
    // The candidates combine the order's relevant priors with every study already in the original
    // timeline.
    return selectPriorStudies(priors, new ArrayList<>(getOriginalTimeline().getSeriesSet()),
        modality, sessionFlag);
  }

  private static List<Study> selectPriorStudies(List<Study> priors, List<Study> timelineStudies,
      LogicalModality modality, Boolean includeRelated) {
    return modality == LogicalModality.MAMMOGRAPHY
        ? selectMammographyPriors(priors, timelineStudies, includeRelated.booleanValue())
        : mergeSortedStudies(priors, timelineStudies);
  }

  /** Keep mammography priors, related priors when enabled, and studies already in the timeline. */
  private static List<Study> selectMammographyPriors(List<Study> priors, List<Study> timelineStudies,
      boolean includeRelated) {
    // The HashSet drops duplicate studies before the result is sorted.
    Set<Study> selected = new HashSet<>();
    for(Study study : priors) {
      boolean isMammography = study.getModalities().contains(LogicalModality.MAMMOGRAPHY);
      boolean isRelated = study.getModalities().contains(LogicalModality.XRAY);
      // A study is kept if it has mammography, or has XRAY while includeRelated is set, or already
      // appears in the timeline; for example, an XRAY-only prior with includeRelated false is
      // dropped unless it is in the timeline.
      if(!isMammography && (!isRelated || !includeRelated) && !timelineStudies.contains(study)) {
        continue;
      }
      selected.add(study);
    }
    return CollectionUtilities.sort(selected);
  }

  /**
   * Timeline studies come first in sorted order, followed by sorted priors not already present; if
   * sorting puts A before B before C, priors [A, B] and timeline [B, C] give [B, C, A].
   */
  private static List<Study> mergeSortedStudies(List<Study> priors1, List<Study> priors2) {
    List<Study> sorted = CollectionUtilities.sort(priors1);
    List<Study> merged = CollectionUtilities.sort(priors2);
    merged.addAll(CollectionUtilities.removeAll(sorted, merged));
    return merged;
  }


  /**
   * Get the <em>relevant priors</em> associated with the order id. Relevant priors are normally discovered during the image loading
   * process however they may be selected manually after the initial selection. In this case, it is possible that the relevant priors
   * available in the image loading process (their usage lifetime) does not match the required lifetime (validated within the context of
   * the current frameStudy).
   * 
   * <p>
   * A current study can have any number of related {@link OrderId}'s that describe every available prior study. For example, consider a
   * multiple modality frameStudy (a study with multiple reporting subsections) being repeated and reported only once.
   * </p>
   * 
   * @param orderId
   * @param mainFrame
   * @return a list of priors, may be empty.
   */
  public static List<Study> getPriorsFor(OrderId orderId, ViewingFrame mainFrame) {
    return matchPriors(mainFrame.getFrameState().getWorkflowItemId(), orderId,
        mainFrame.getViewerSession().getEntryList(), mainFrame.getFrameState().getRelevantPriorManager());
  }

  /** Match studies to the order that is the origin of the relevant prior. */
  private static List<Study> matchPriors(UniversalWorkflowItemId orderId, OrderId reportOrder, List<Study> priors,
      RelevantPriorManager manager) {
    // Without a relevant prior manager there are no priors, and a new mutable list is returned.
    if(manager == null) {
      return new ArrayList<>();
    }
    ImmutableSet<OrderId> orderIds = getCandidateOrders(reportOrder, orderId);
    // The candidate orders, the session's study entries and the manager go to
    // RelevantPriorFilter.excludeOrders, which produces the list.
    return RelevantPriorFilter.excludeOrders(orderIds, priors, manager, manager.getCandidatePatientIdManager());
  }

  private static ImmutableSet<OrderId> getCandidateOrders(OrderId reportOrder, UniversalWorkflowItemId orderId) {
    ImmutableSet<OrderId> reportOrders = StudyListBuilder.orderIdsFor(orderId);
    // When the workflow item's orders include the report order, the whole set is used, so all
    // orders of that item are handled together; otherwise only the report order is.
    if(reportOrders.contains(reportOrder)) {
      return reportOrders;
    }
    return ImmutableSet.of(reportOrder);
  }

  /**
   * Reload the matched studies on demand so user can select display.
   */
  private void loadPriorStudies() {
    // The timeline event fires before loading starts; each study in the applied timeline then has
    // its unloaded series queued with the frame helper.
    fireTimelineChanged();
    for(Study study : getAppliedTimeline().getSeriesSet()) {
      Log.trace(" => Loading matched prior study: " + Study.toDebugString(study));
      loadStudiesFor(new StudyOrderId(study));
    }
  }

  private void loadStudiesFor(OrderId order) {
    getMainFrameHelper().loadUnloadedStudies(getStudiesFor(order));
  }

  private List<Series> getStudiesFor(OrderId order) {
    // Uses the same viewable-data filter and order-based setting as applyLayout, so the loaded
    // series match those a layout request sees.
    return StudyMatcher.filterAndSortSeries(order, getMainFrame().getViewerSession().getSeriesList(), getMainFrame()
        .getViewableDataFilter().getPredicate(), getMainFrame().getSession().isOrderBasedLayout());
  }

  /**
   * Determine if the provided study is currently included in any of the display series.
   * 
   * @param seriesBlock
   * @return true if the study is overlaid, false otherwise.
   */
  public boolean isStudyDisplayed(Study seriesBlock) {
    for(Pair<LogicalModality, ViewAssignment> pair : getAppliedTimeline().getAllAssignments()) {
      // Only secondary series are checked, so a study that is only primary in an assignment is
      // reported as not displayed.
      if(pair.getSecond().getSecondarySeries().contains(seriesBlock)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Layout progammatically to a given step. Useful for navigation via UI components
   */
  public void gotoStep(StepIndex stepId) {
    // Goes to the step at position 0 within that step id.
    gotoStepAt(stepId, 0);
  }

  public void gotoStepAt(StepIndex stepId, int index) {
    // Listeners are notified only when the controller reports that it moved; nextStep,
    // previousStep and refreshStudies follow the same rule.
    if(getProtocolController().step(stepId, index)) {
      fireProtocolChanged();
    }
  }

  public void nextStep() {
    if(getProtocolController().next()) {
      fireProtocolChanged();
    }
  }

  public void previousStep() {
    if(getProtocolController().previous()) {
      fireProtocolChanged();
    }
  }

  public void convertSequenceProtocol() {
    LayoutDefinition protocol = getProtocol();
    if(!protocol.isSequence()) {
      return;
    }
    // Convert the sequence protocol using the session's settings.
    SequenceProtocol sequence = (SequenceProtocol)protocol;
    LayoutDefinition converted = (LayoutDefinition) MammoSequenceProtocolConverter
        .create(getMainFrame().getSession().getAnatomicalOrientation())
        .convert(sequence.getSequenceProtocolDefinitionWrapper());
    // setProtocol reruns the prior match with rejectAll and the frame inspector, so the converted
    // protocol reaches the screen asynchronously.
    setProtocol(converted);
  }

  public void refreshStudies(List<Series> currentSeries) {
    if(getProtocolController().refresh(currentSeries)) {
      fireProtocolChanged();
    }
  }

  @Deprecated
  public LayoutDefinition getProtocol() {
    return getProtocolController().getProtocol();
  }

  public LayoutProtocolManager getProtocolController() {
    return protocolController;
  }

  private void replaceController(LayoutProtocolManager controller) {
    // The mapped controller is closed first; when the mapper returned the controller unchanged,
    // unmapped and mapped are the same object, and it is not closed twice.
    getProtocolController().close();
    // An unmapped controller kept alive under another mapper is closed here as well.
    if (unmappedController != getProtocolController()) {
      unmappedController.close();
    }
    this.unmappedController = controller;
    this.protocolController = controllerMapper.apply(controller);
  }

  @Deprecated
  public List<LayoutDefinition> getProtocols() {
    Study current = getCurrentStudy();
    // Empty before any layout or after reset.
    if(current == null || !priorMatcher.isPresent()) {
      return ImmutableList.of();
    }
    LayoutSelection request = StudyOrder.create(current.getSeriesList(), current);
    // Calls matchProtocols rather than the background variant, and each result is mapped through
    // protocolMapper.
    return priorMatcher.get().matchProtocols(request, createViewerFactory(), true, false, false).getSeries().stream()
        .map(protocolMapper)
        .collect(Collectors.toList());
  }
  
  @Deprecated
  public void setProtocol(LayoutDefinition protocol) {
    setProtocolFiltered(protocol, rejectAll);
  }

  /**
   * Apply the protocol to the currently laid out studies. 
   * 
   * @param protocol
   * @param filter
   */
  private void setProtocolFiltered(LayoutDefinition protocol, Predicate<Study> filter) {
    setProtocolWithFilter(protocol, filter, false);
  }

  public void setProtocolWithFilter(LayoutDefinition protocol, Predicate<Study> filter, boolean keepSelections) {
    Study current = getCurrentStudy();
    // Requires a current study; the protocol is not passed through protocolMapper, and the layout
    // continues in TimelineMatchCallback using the frame inspector.
    applyPriorStudy(current.getSeriesList(), current, protocol, getProtocolLayout().getInspector(), false, filter, keepSelections);
  }

  public void reloadSequence(SequenceProtocol sequenceProtocol) {
    LayoutDefinition current = getProtocol();
    if(!current.isSequence()) {
      logger.printError("Cannot reload step sequence for non sequence protocol: " + current);
      return;
    }
    // Both protocols must be sequences with the same definition id; a mismatch is logged and
    // ignored without changing the controller.
    UUID currentId = ((SequenceProtocol)current).getSequenceProtocolDefinition().getUniqueId();
    UUID otherId = sequenceProtocol.getSequenceProtocolDefinition().getUniqueId();
    if(!otherId.equals(currentId)) {
      logger.printError("Cannot reload step sequence for protocol: " + sequenceProtocol
          + " since it is different than the currently laid out protocol.");
      return;
    }
    logger.printTrace("Reloading sequence for protocol: " + sequenceProtocol);
    // Reload the sequence with the new step sequence definition.
    getProtocolController().reloadProtocol(sequenceProtocol, isKeepSelections());
    fireProtocolChanged();
  }

  private CachingInspectorSource createViewerFactory() {
    return new CachingInspectorSource(ScreenGridUtilities.viewableSeriesPredicate(getMainFrame()));
  }

  private void createController(LayoutDefinition protocol, List<Series> series, SeriesCollectionProvider viewer) {
    // Starts from a null controller, so a protocol that is neither a sequence nor a LayoutProtocol
    // installs one.
    LayoutProtocolManager manager = LayoutManagerUtilities.nullSequenceController();
    // Reset the layout strategy whenever a controller is created.
    getLayoutStrategy().reset();

    if(protocol.isSequence()) {
      // Fails with NoSuchElementException from Optional.get when no repository provider has been
      // set.
      AlmProtocolRepository repository = repositoryProvider.get().get(protocol.getLogicalModality()).get();
      Optional library = repository.getViewAttributeLibraryRepository();
      SequenceProtocol sequence = (SequenceProtocol)protocol;
      if(protocol.getLogicalModality() == LogicalModality.MAMMOGRAPHY) {
        // Only the mammography controller receives the viewer; the default controller works
        // without it.
        manager = new MammographySequenceController(getMainFrame(), sequence, keepSelections, viewer, library);
      } else {
        manager = new DefaultSequenceController(getMainFrame(), sequence, keepSelections, library);
      }
    } else if(protocol instanceof LayoutProtocol) {
      manager = createTimelineController((LayoutProtocol)protocol, series);
    }
    replaceController(manager);
    // Layout the first item.
    nextStep();
  }

  private LayoutProtocolManager createTimelineController(LayoutProtocol protocol, List<Series> series) {
    List<Series> sorted = new ArrayList<>(series);
    Collections.sort(sorted, new ConfigurableSeriesComparator(() -> mainFrame.getSession().isOrderBasedLayout()));
    // The current study's series go first: the protocol's current cells are the order's (applyOrderIds).
    sorted.sort(Comparator.comparing(s -> s.getStudy() != getCurrentStudy()));
    return new LegacySequenceController(getMainFrame(), protocol, ClosingOrderUtilities.getStudyIdentifiers(sorted));
  }

  public int getNumberOfSteps() {
    return getProtocolController().getNumberOfSteps();
  }

  /** Get the number of total series currently available. */
  public int getSeriesCount() {
    return mainFrame.getMaxImageCount();
  }

  private LayoutStepSource createProtocolEvent() {
    // Snapshot of the protocol, realized steps and current step index taken when the event is
    // built.
    return new LayoutState(getProtocol(), getProtocolController().getRealizedSteps(),
        getProtocolController().getCurrentStepIndex());
  }

  /** Notify listeners that the protocol state changed. */
  public void fireProtocolChanged() {
    getMainFrame().fireEvent(new LayoutChangeEvent(getMainFrame(), createProtocolEvent()));
  }

  private void fireTimelineChanged() {
    getMainFrame().fireEvent(new StudyInfoEvent(getMainFrame(), getAppliedTimeline()));
  }

  private void submitTask(Cancellable task) {
    // Tasks are tracked by the frame helper's load context rather than here.
    getMainFrameHelper().getLoadContext().addCancellable(task);
  }

  public LayoutStrategyDispatcher getLayoutStrategy() {
    return layoutStrategy;
  }

  public boolean isKeepSelections() {
    return keepSelections;
  }

  private void setKeepSelections(boolean keepSelections) {
    this.keepSelections = keepSelections;
  }

  public ImmutableSet<ImageDisplayOptions> getSupportedDisplayOptions() {
    LayoutDefinition protocol = getProtocol();
    // Only mammography sequence protocols support these display options; every other protocol gets
    // an empty set.
    if(!protocol.isSequence() || protocol.getLogicalModality() != LogicalModality.MAMMOGRAPHY) {
      return ImmutableSet.of();
    }
    return ImmutableSet.of(ImageDisplayOptions.PAN, ImageDisplayOptions.ZOOM, ImageDisplayOptions.FLIP, ImageDisplayOptions.ROTATION,
        ImageDisplayOptions.ANCHOR_POINT);
  }

  public ImmutableSet<ImageDisplayOptions> getAppliedDisplayOptions(SeriesView view) {
    return getProtocolController().getAppliedDisplayOptions(view);
  }

  private static LayoutStrategyDispatcher createStrategy(ViewingFrame mainFrame) {
    return new LayoutStrategyDispatcher(mainFrame);
  }
}
