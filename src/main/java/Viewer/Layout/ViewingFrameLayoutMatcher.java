/*
 * Loads worklist orders for a viewing frame's patient and its candidate patients in the
 * background, then uses them to match layout protocols and prior layouts and to pick a requested
 * procedure and logical modality for a study. The constructor starts the order fetch at once. The
 * two fetches add into the shared synchronized orders set, and only the fetch for the current and
 * relevant candidate patients sets ordersLoaded and releases ordersLatch. The background matching
 * methods first call awaitOrders, so matching waits until those orders have arrived, their fetch
 * has failed, or 30 seconds pass. Modality and procedure lookups read a snapshot from getOrders,
 * so orders that arrive later are seen only by later calls.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.SeriesCollectionProvider;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.RelevantPriorFilter;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.InterruptableCallable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.layout.protocol.SequenceLayoutMatcher;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import rx.Observable;

/**
 * Viewing-Frame wrapper that builds a DefaultLayoutMatcher of the proper type and adds order information. !!!Each Viewing-Frame gets a new Matcher (don't share) !!!
 */
public class ViewingFrameLayoutMatcher {

    /**
     * Upper bound for awaitOrders; after it the matchers go on with whatever orders have arrived
     * so far.
     */
    private static final int TIMEOUT_SECONDS = 30;

    final private ViewingFrame frame;
    private final Optional<AlmRepositoryManager.AlmProtocolRepositoryProvider> protocolRepositoryProvider;
    /**
     * Counted down once, in the handleFinally of the current and relevant candidate patients
     * fetch, so it is released on failure as well as success and waiters never block past that
     * fetch.
     */
    private final CountDownLatch ordersLatch = new CountDownLatch(1);
    /**
     * Written by the fetch callbacks and read through getOrders; the set is synchronized, and
     * getOrders also locks it while copying so that iteration does not race with addAll.
     */
    final Set<WorklistOrder> orders = Collections.synchronizedSet(new HashSet<WorklistOrder>());
    /**
     * Becomes true at the same moment ordersLatch is released; awaitOrders checks it first to skip
     * the latch wait, and matchProtocols requires it to be true.
     */
    private final RxProperty<Boolean> ordersLoaded = RxProperty.create(false);

    ViewingFrameLayoutMatcher(ViewingFrame frame, Optional<AlmRepositoryManager.AlmProtocolRepositoryProvider> protocolRepositoryProvider,
            String currentPatientId) {
        DebugUtilities.printTrace("ViewingFrameLayoutMatcher: Initialized for current patient ID[" + currentPatientId + "]");
        this.frame = Objects.requireNonNull(frame);
        this.protocolRepositoryProvider = Objects.requireNonNull(protocolRepositoryProvider);
        // Frees the property's observers when the frame closes, since this matcher belongs to one
        // frame.
        this.frame.addFrameClosedListener(closedFrame -> ordersLoaded.destroy());
        // Starts the fetch from the constructor, so orders begin loading as soon as the matcher
        // exists.
        loadOrdersForPatient(currentPatientId);
    }

    /**
     * Emits true once the current and relevant candidate patients orders have been fetched or that
     * fetch has failed.
     */
    public Observable<Boolean> observeOrdersLoaded() {
        return ordersLoaded.getObservable();
    }

    private void loadOrdersForPatient(String currentPatientId) {
        RelevantPriorManager relevantPriorManager = frame.getFrameState().getRelevantPriorManager();
        Set<String> candidatePatientIds = RelevantPriorFilter.candidatePatientIdsOf(relevantPriorManager.getCandidatePatientIdManager());
        fetchOrdersForPatients(currentPatientId, relevantPriorManager, candidatePatientIds);
    }

    /**
     * Splits candidate patients into relevant and non-relevant groups and fetches orders for each
     * group separately. Only the first group, which always includes the current patient, signals
     * that orders are loaded. Example: current P1 and candidates {C1, C2} where only C1 has a
     * relevant order give a first fetch for {C1, P1} and a second for {C2}. The second fetch's
     * callback does nothing, so waiters never depend on it. An exception before the fetches start
     * is only logged, and then the latch is never released, so awaitOrders waits out its timeout.
     */
    @SuppressWarnings("PMD.CyclomaticComplexity")
    private void fetchOrdersForPatients(String currentPatientId, RelevantPriorManager relevantPriorManager,
            Set<String> candidatePatientIds) {
        CallableUtilities.execute(() -> {

            // With no candidates there is no relevancy result to wait for, so the blocking wait is
            // skipped.
            if (candidatePatientIds.size() > 0) {
                // make us wait until we get our Relevant Prior and Candidate Patient stuff in order
                relevantPriorManager.waitForCandidatePatientRelevancyDetermined();
            } else {
                DebugManager.getDefault().printTrace(
                        "No need to wait for candidate patient relevancy determination since there are no candidate patients.");
            }

            ImmutableSet.Builder<String> relevantCandidatePatientIdsBuilder = ImmutableSet.builder();
            ImmutableSet.Builder<String> nonRelevantCandidatePatientIdsBuilder = ImmutableSet.builder();

            // hasRelevantOrder is only consulted after the wait above, so its answer reflects the
            // finished relevancy determination.
            for (String candidatePatientId : candidatePatientIds) {
                if (relevantPriorManager.hasRelevantOrder(candidatePatientId)) {
                    relevantCandidatePatientIdsBuilder.add(candidatePatientId);
                } else {
                    nonRelevantCandidatePatientIdsBuilder.add(candidatePatientId);
                }
            }

            Set<String> nonRelevantCandidatePatientIds = nonRelevantCandidatePatientIdsBuilder.build();
            // The current patient is added to the relevant group, so even with no candidates this
            // fetch is non-empty and the latch is released by its completion.
            Set<String> relevantPatientIdsIncludingTheCurrentPatient = relevantCandidatePatientIdsBuilder.add(currentPatientId)
                    .build();

            DebugUtilities.printTrace("ViewingFrameLayoutMatcher: Relevant patient Ids to get orders["
                    + Joiner.on(", ").join(relevantPatientIdsIncludingTheCurrentPatient) + "]");
            fetchOrders(frame.getSession(), relevantPatientIdsIncludingTheCurrentPatient, "current and relevant candidate patients", () -> {
                ordersLoaded.setValue(true);
                ordersLatch.countDown();
            });
            DebugUtilities.printTrace("ViewingFrameLayoutMatcher: Non-relevant patient Ids to get orders["
                    + Joiner.on(", ").join(nonRelevantCandidatePatientIds) + "]");
            // Started after the first fetch so the layout-critical orders are requested first; its
            // results still go into the shared orders set when they arrive.
            fetchOrders(frame.getSession(), nonRelevantCandidatePatientIds, "non-relevant candidate patients", () -> { });
            return null;
        }, new CallAdapter<Void>() {
            @Override
            public void handleException(Exception e) {
                DebugUtilities.printException(MessageFormat
                        .format("ViewingFrameLayoutMatcher: error while getting orders for patient {0}.", currentPatientId), e);
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Runs matchPriors off the caller's thread after waiting for orders; the returned Cancellable
     * can stop it and the result reaches callListener through the event-thread invoker.
     */
    Cancellable matchPriorsInBackground(final Study study, final LayoutDefinition protocol, final SeriesCollectionProvider frame,
            final List<Study> priors, CallListener<ModalityLayout> callListener, final Predicate<Study> relevantPriorFilter) {
        return CallableUtilities.execute(new InterruptableCallable() {
            @Override
            protected Object callSpi() throws Exception {
                return callMatchPriors();
            }

            protected ModalityLayout callMatchPriors() throws Exception {
                awaitOrders("ViewingFrameLayoutMatcher: waiting for current patient "
                        + "and relevant candidate patients orders before matching PRIORS");
                return matchPriors(study, protocol, frame, priors, relevantPriorFilter);
            }
        }, callListener, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Without a repository provider this reports false, meaning not unsupported; callers that need
     * real support must also test isPresent, as matchProtocolsInBackground does.
     */
    private boolean isViewAttributeLibraryUnsupported(LogicalModality modality) {
        if (protocolRepositoryProvider.isPresent()) {
            return !protocolRepositoryProvider.get().supportsViewAttributeLibrary(modality);
        }
        return false;
    }

    /**
     * Runs matchProtocols in the background after awaitOrders, deciding view attribute library
     * support from the current study's modality; support is false whenever no repository provider
     * is present.
     */
    Cancellable matchProtocolsInBackground(final LayoutSelection request, final SeriesCollectionProvider frame,
            final boolean includeVersionA, final boolean includeVersionB, CallListener<StudyAndSeries> callListener) {
        return CallableUtilities.execute(new InterruptableCallable() {
            @Override
            protected Object callSpi() throws Exception {
                return callMatchProtocols();
            }

            protected StudyAndSeries callMatchProtocols() throws Exception {
                awaitOrders("ViewingFrameLayoutMatcher: waiting for current patient and "
                        + "relevant candidate patient orders before matching PROTOCOLS");
                final boolean viewAttributeLibrarySupported = protocolRepositoryProvider.isPresent()
                        && !isViewAttributeLibraryUnsupported(request.getCurrentStudy().getModality());
                return matchProtocols(request, frame, includeVersionA, viewAttributeLibrarySupported, includeVersionB);
            }
        }, callListener, Invoker.EVENT_THREAD_INVOKER);

    }

    /**
     * Tries matchers in order of preference until one yields a result with series. For a VIEWER
     * frame it tries the sequence matcher (only when a repository provider exists), then the
     * custom or empty protocol matcher. Any other frame type goes straight to the
     * DefaultLayoutMatcher, which is also the last resort for VIEWER frames. The returned result's
     * first series is logged as the selected protocol.
     */
    @SuppressWarnings("PMD.CyclomaticComplexity")
    StudyAndSeries matchProtocols(LayoutSelection request, SeriesCollectionProvider frame, boolean includeVersionA,
            boolean viewAttributeLibrarySupported, boolean includeVersionB) {
        // Throws IllegalStateException if orders are not loaded, for example when awaitOrders
        // timed out before the fetch finished.
        Preconditions.checkState(ordersLoaded.getValue(), "Orders should be loaded before trying to match protocols.");

        // The resolver is built with careAboutSeries true, so procedure selection for the current
        // study uses its series when finding the requested procedure ID.
        final ProcedureResolver procedureResolver = createProcedureResolver(findWorklistOrder(request.getCurrentStudy()), true);

        StudyAndSeries layoutDefinition;
        Optional<StudyAndSeries> studyAndSeries = Optional.empty();

        if (this.frame.getFrameType() == FrameExtender.FrameType.VIEWER) {
            DebugUtilities.printTrace("ViewingFrameLayoutMatcher: Matching a basic, advanced or sequence protocol for " + request.getLayoutName());
            if (protocolRepositoryProvider.isPresent()) {
                studyAndSeries = Optional.of(new SequenceLayoutMatcher(this.frame, protocolRepositoryProvider.get(), frame,
                        includeVersionB).match(request, procedureResolver, includeVersionA, viewAttributeLibrarySupported));
            }
            // A missing result and a result with no series are both treated as no match, so the
            // next matcher gets a chance.
            if (!studyAndSeries.isPresent() || studyAndSeries.get().getSeries().isEmpty()) {
                layoutDefinition = createProtocolMatcher(this.frame).match(request, procedureResolver, includeVersionA,
                        viewAttributeLibrarySupported);
                studyAndSeries = Optional.of(layoutDefinition);
            }
        } else {
            DebugUtilities.printTrace("ViewingFrameLayoutMatcher: Matching a basic protocol for " + request.getLayoutName());
        }

        if (!studyAndSeries.isPresent() || studyAndSeries.get().getSeries().isEmpty()) {
            layoutDefinition = new DefaultLayoutMatcher(this.frame.getSession()).match(request, procedureResolver, includeVersionA,
                    viewAttributeLibrarySupported);
            studyAndSeries = Optional.of(layoutDefinition);
        }
        DebugUtilities.printTrace(">>> Select matched protocol [" + studyAndSeries.get().getSeries().get(0).getName() + "]");

        return studyAndSeries.get();
    }

    /**
     * Matches on accession number alone and returns the first hit from the current snapshot;
     * findOrder, used by mapStudiesToProcedures, matches on patient ID and accession instead.
     */
    public Optional<WorklistOrder> findWorklistOrder(Study study) {
        return getOrders().stream().filter(worklistOrder -> worklistOrder.getAccessionNumber().equals(study.getAccessionNumber()))
                .findFirst();
    }

    /**
     * Picks the prior matcher from the kind of layout definition. Only sequence protocols with a
     * repository provider get the study-to-procedure map and the caller's relevantPriorFilter.
     * Editable layout protocols use the custom or empty protocol matcher and non-editable ones use
     * DefaultLayoutMatcher. Any other definition goes to an EmptyLayoutMatcher, and all three of
     * these get an empty procedure map and StudyLayoutManager.rejectAll.
     */
    private ModalityLayout matchPriors(Study study, LayoutDefinition definition, SeriesCollectionProvider frame, List<Study> priors,
            Predicate<Study> relevantPriorFilter) {
        ModalityLayout retVal;
        if (definition.isSequence() && protocolRepositoryProvider.isPresent()) {
            // The cast relies on isSequence being true only for SequenceProtocol instances.
            retVal = new SequenceLayoutMatcher(this.frame, protocolRepositoryProvider.get(), frame, false).matchPriors((SequenceProtocol) definition, study, priors, mapStudiesToProcedures(study, priors),
                    relevantPriorFilter);
        } else if (definition instanceof LayoutProtocol) {
            if (((LayoutProtocol) definition).isEditable()) {
                retVal = createProtocolMatcher(this.frame).matchPriors((LayoutProtocol) definition, study, priors,
                        Collections.<Study, WorklistRequestedProcedure> emptyMap(), StudyLayoutManager.rejectAll);
            } else {
                retVal = new DefaultLayoutMatcher(this.frame.getSession()).matchPriorsForProtocol((LayoutProtocol) definition, study, priors,
                        Collections.<Study, WorklistRequestedProcedure> emptyMap(), StudyLayoutManager.rejectAll);
            }
        } else {
            retVal = new EmptyLayoutMatcher<LayoutDefinition>().matchPriors(definition, study, priors,
                    Collections.<Study, WorklistRequestedProcedure> emptyMap(), StudyLayoutManager.rejectAll);
        }
        return retVal;
    }

    /**
     * When advanced layout is not allowed for the session, the EmptyLayoutMatcher is returned so
     * callers still have a matcher and fall back to the next one.
     */
    private static LayoutMatcher<LayoutProtocol> createProtocolMatcher(ViewingFrame viewingFrame) {
        LayoutMatcher<LayoutProtocol> customLayoutMatcher;
        ViewerSession session = viewingFrame.getSession();
        if (AdvancedLayoutFrameExtender.isAdvancedLayoutAllowed(session)) {
            customLayoutMatcher = new CustomLayoutMatcher(session);
        } else {
            DebugUtilities.printTrace("Advanced layout management disabled, will not search for custom layout protocol");
            customLayoutMatcher = new EmptyLayoutMatcher<LayoutProtocol>();
        }
        return customLayoutMatcher;
    }

    /**
     * Queries orders for the given patient IDs in the background and adds them to the shared set.
     * The runnable is called from handleFinally, so it runs whether the query succeeded, failed or
     * was skipped because the ID set was empty.
     */
    private void fetchOrders(final ViewerSession session, final Set<String> patientIdsToFetch, final String callerMessage,
            final Runnable doWhenPatientOrdersAreFetched) {
        final StopWatch watch = new StopWatch();
        CallableUtilities.execute(new Callable<Set<WorklistOrder>>() {

            @Override
            public Set<WorklistOrder> call() throws Exception {
                // Started inside call so the logged time covers only the background work and not
                // queueing.
                watch.start();
                // An empty ID set yields an empty result without a query, and the success path
                // still runs, so the completion runnable is still called.
                if (patientIdsToFetch.isEmpty()) {
                    return new HashSet<>();
                }
                DebugUtilities.printTrace(MessageFormat.format("ViewingFrameLayoutMatcher: get orders for patientIDs{0} {1}.",
                        patientIdsToFetch.toString(), callerMessage));
                return new HashSet<>(queryOrders(patientIdsToFetch, session));
            }
        }, new CallAdapter() {
            @Override
            public void handleSuccess(Object newOrders) {
                // The raw CallAdapter delivers an Object; call returns a Set of WorklistOrder,
                // which is what this cast assumes.
                handleOrders((Set<WorklistOrder>) newOrders);
            }

            public void handleOrders(Set<WorklistOrder> newOrders) {
                orders.addAll(newOrders);
                DebugUtilities.printTrace(MessageFormat.format("ViewingFrameLayoutMatcher: {0} orders took {1} ms (count={2})", callerMessage,
                        watch.getElapsedTime(), newOrders.size()));
            }

            @Override
            public void handleException(Exception e) {
                DebugUtilities
                        .printException(MessageFormat.format("ViewingFrameLayoutMatcher: error while getting orders for the {0} {1} ms",
                                callerMessage, watch.getElapsedTime()), e);
            }

            @Override
            public void handleFinally() {
                doWhenPatientOrdersAreFetched.run();
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * @return the orders we have retrieved so far. This is a copy of the orders set, so it is safe to use this method by the background task which updates the
     *         orders.
     */
    public ImmutableSet<WorklistOrder> getOrders() {
        synchronized (orders) {
            return ImmutableSet.copyOf(orders);
        }
    }

    /**
     * Returns at once when orders are loaded; otherwise blocks up to TIMEOUT_SECONDS on the latch.
     * A timeout or interruption only ends the wait, so the caller continues and matchProtocols
     * then fails its ordersLoaded check.
     */
    private void awaitOrders(String debugWarning) {
        if (ordersLoaded.getValue()) {
            return;
        }

        DebugUtilities.printTrace(debugWarning);
        try {
            StopWatch waitTime = new StopWatch().start();
            boolean success = ordersLatch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (success) {
                long elapsedMs = waitTime.getElapsedTime();
                String message = ">> ViewingFrameLayoutMatcher waited " + elapsedMs + " ms for HL7 (WorklistOrder) information.";
                // Waits longer than 500 ms are logged as warnings, shorter ones only as traces.
                if (elapsedMs > 500) {
                    DebugUtilities
                            .printWarning(message + " This is slow. HL7 information is required before images can be displayed. Is BZ34620 the problem?");
                } else {
                    DebugUtilities.printTrace(message);
                }
            } else {
                DebugUtilities.printWarning("Timeout while attempting to get patient orders");
            }
        } catch (InterruptedException e) {
            // ignore.
        }
    }

    /**
     * Prefers the procedure's normalized modality code. It first looks the code up as a logical
     * modality code and then as a DICOM modality. If the code is blank, the procedure is null, or
     * both lookups give UNKNOWN, it returns the study's own modality; only the UNKNOWN case is
     * logged as a warning.
     */
    public static LogicalModality resolveModality(Study study, WorklistRequestedProcedure procedure) {
        String modalityCode = procedure == null ? null : (String) procedure.getProperty(WorklistRequestedProcedure.NormalizedModality);
        if (!StringCheck.isStringBlank(modalityCode)) {
            LogicalModality logical = ModalityRegistry.getInstance().findByCode(modalityCode);
            if (logical == LogicalModality.UNKNOWN) {
                logical = ModalityRegistry.getInstance().findByModality(Modality.getInstance(modalityCode));
            }
            if (logical != LogicalModality.UNKNOWN) {
                return logical;
            }
            DebugUtilities.printWarning("ViewingFrameLayoutMatcher: Unknown Normalized Modality: " + modalityCode + " for study "
                    + Study.toDebugString(study));
        }
        // No usable normalized modality from the procedure, so fall back to the study's own modality
        return study.getModality();
    }

    /**
     * Returns the best modality that can be determined for this study, taking its series into account.
     */
    public LogicalModality getStudyModality(Study study) {
        return resolveModalityFor(study, true);
    }

    /**
     * Returns a modality for layout matching without taking the study's series into account.
     */
    public LogicalModality getFallbackModality(Study study) {
        return resolveModalityFor(study, false);
    }

    /**
     * Looks up the order by accession number, picks a procedure with or without regard to series,
     * then resolves the modality, so a study with no order gets its own modality.
     */
    private LogicalModality resolveModalityFor(Study study, boolean careAboutSeries) {
        Optional<WorklistOrder> optionalOrder = findWorklistOrder(study);
        ProcedureResolver procedureResolver = createProcedureResolver(optionalOrder, careAboutSeries);
        WorklistRequestedProcedure requestedProcedure = procedureResolver.findProcedureForStudy(study);
        return resolveModality(study, requestedProcedure);
    }

    /**
     * A session without a data source or preferences yields no orders rather than an error.
     */
    private static List<WorklistOrder> queryOrders(Set<String> patientIDs, ViewerSession session) throws ServiceException {
        DataSource dataSource = session.getDataSource();
        if (dataSource == null || dataSource.getPreferences() == null) {
            return Collections.emptyList();
        }
        return dataSource.getPreferences().getOrdersByStudyUids(patientIDs);
    }

    /**
     * Maps each prior and the current study to the procedure of its order matched by patient ID
     * and accession. Studies with no order or no procedure are left out of the map, so callers
     * must expect missing keys. Procedures here are chosen with careAboutSeries false.
     */
    public Map<Study, WorklistRequestedProcedure> mapStudiesToProcedures(Study currentStudy, List<Study> priors) {
        // Sized for every prior plus the current study.
        Map<Study, WorklistRequestedProcedure> procedures = Maps.newHashMapWithExpectedSize(priors.size() + 1);
        // One snapshot is used for every study, so all lookups in this call see the same orders.
        ImmutableSet<WorklistOrder> worklistOrders = getOrders();
        for (Study study : CollectionUtilities.addAll(priors, currentStudy)) {
            WorklistRequestedProcedure procedure = findProcedure(worklistOrders, study);
            if (procedure != null) {
                procedures.put(study, procedure);
                DebugUtilities.printTrace(MessageFormat.format("{0}: Mapping Study {1} ({2}) to Procedure {3} ({4}).", study.getAccessionNumber(),
                        study.getStudyInstanceUid(), study.getModalities(), procedure.getRequestedProcedureId(),
                        procedure.getProperty(WorklistRequestedProcedure.NormalizedModality)));
            }
        }
        return procedures;
    }

    /**
     * Wraps one optional order; findProcedureForStudy delegates to selectProcedure with the fixed
     * careAboutSeries flag, and getProcedures gives an empty list when there is no order.
     */
    private static ProcedureResolver createProcedureResolver(Optional<WorklistOrder> optionalOrder, boolean careAboutSeries) {
        return new ProcedureResolver() {
            @Override
            public WorklistRequestedProcedure findProcedureForStudy(Study study) {
                return selectProcedure(optionalOrder, study, careAboutSeries);
            }

            @Override
            public Collection<WorklistRequestedProcedure> getProcedures() {
                return optionalOrder.isPresent() ? optionalOrder.get().getRequestedProcedures() : ImmutableList.<WorklistRequestedProcedure> of();
            }
        };
    }

    /**
     * Passes a null order as an empty Optional, so a study without an order maps to a null
     * procedure.
     */
    private static WorklistRequestedProcedure findProcedure(Set<WorklistOrder> orders, Study study) {
        String patientId = study.getPatient().getPatientId();
        String accession = study.getAccessionNumber();
        WorklistOrder order = findOrder(orders, patientId, accession);
        return selectProcedure(Optional.ofNullable(order), study, false);
    }

    /**
     * Returns null when there is no order or the order has no procedures. A single procedure is
     * returned without checking its ID. With several, the study's requested procedure ID picks the
     * matching one, and the first is used when the ID is blank or matches none. Example:
     * procedures with IDs A and B give B for wanted ID B, and A for wanted ID C or a blank ID.
     */
    @SuppressWarnings("PMD.GuardLogStatement")
    public static WorklistRequestedProcedure selectProcedure(Optional<WorklistOrder> optionalOrder, Study study, boolean careAboutSeries) {
        String logPrefix = MessageFormat.format("ViewingFrameLayoutMatcher: finding a procedure for {0} ", Study.toDebugString(study));
        if (!optionalOrder.isPresent()) {
            DebugUtilities.printDebug(logPrefix + "No procedure found (there is no worklist order)");
            return null;
        }

        WorklistOrder order = optionalOrder.get();
        // Copied into an immutable list so the index and size checks below work on a fixed list.
        ImmutableList<WorklistRequestedProcedure> procedures = ImmutableList.copyOf(order.getRequestedProcedures());
        if (procedures.isEmpty()) {
            DebugUtilities.printDebug(logPrefix + "No procedure found (worklist order has no procedure)");
            return null;
        }

        WorklistRequestedProcedure wantedProcedure = null;
        if (procedures.size() == 1) {
            wantedProcedure = procedures.get(0);
        } else {
            String wantedRFPID = LayoutManagerUtilities.getRequestedProcedureId(study, careAboutSeries);
            DebugUtilities.printDebug(MessageFormat.format("ViewingFrameLayoutMatcher: Finding procedure for RFPID: [{0}].", wantedRFPID));

            // A blank requested procedure ID falls back to the first procedure in the order
            if (!StringCheck.isStringBlank(wantedRFPID)) {
                boolean foundIt = false;
                // By default set the selected procedure to the first one, in case below the foreach loop does not find an ID equal to wantedRFPID
                wantedProcedure = procedures.get(0);
                for (WorklistRequestedProcedure requestedProcedure : procedures) {
                    if (wantedRFPID.equals(requestedProcedure.getRequestedProcedureId())) {
                        foundIt = true;
                        wantedProcedure = requestedProcedure;
                        break;
                    }
                }
                if (!foundIt) {
                    DebugUtilities.printDebug(MessageFormat
                            .format("ViewingFrameLayoutMatcher.findProcedure(): Could not find the proper procedure corresponding to study {0} out of"
                                    + "the available procedures. Returning the first known procedure instead.", study.getStudyInstanceUid()));
                }
            } else {
                wantedProcedure = procedures.get(0);
                DebugUtilities
                        .printDebug(MessageFormat
                                .format("ViewingFrameLayoutMatcher.findProcedure(): Cannot determine the proper procedure corresponding to study {0} using "
                                        + "a blank requested procedure ID. Returning the first procedure in the order instead.", study.getStudyInstanceUid()));
            }
        }

        DebugUtilities.printDebug(logPrefix + "Study Classifier attributes are: " + wantedProcedure.logStudyClassifierAttributes());
        return wantedProcedure;
    }

    /**
     * Returns the first order matching both patient ID and accession, or null when none match;
     * with duplicates, the filter's order decides which one wins.
     */
    private static WorklistOrder findOrder(Set<WorklistOrder> orders, String patientId, String accession) {
        List<WorklistOrder> filtered = WorklistSearchUtilities.filterOrders(orders,
                WorklistSearchUtilities.buildPatientIdAndAccessionMatch(patientId, accession));
        if (filtered.isEmpty()) {
            DebugUtilities.printDebug("ViewingFrameLayoutMatcher: No order found for patient ID = " + patientId + " acc# = " + accession);
            return null;
        }
        return filtered.get(0);
    }
}
