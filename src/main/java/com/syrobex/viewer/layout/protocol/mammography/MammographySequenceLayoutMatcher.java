/*
 * Chooses mammography hanging protocols for a study, then picks a prior study to show beside it.
 * match finds a study with recognisable MG views and realizes each active protocol's steps against
 * it through ProtocolStepRealizerUtils. It ranks the results and adds a built-in default protocol
 * when nothing matched. matchPriors first tries a screening path, where both studies must pass the
 * keyword prior matcher. Otherwise it walks date partitions of the other MG studies and realizes
 * the protocol's comparison steps against each candidate. Both paths end in createTimelines, which
 * merges the chosen current/prior pair into the protocol's timelines.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;
import MelvaVo.SeriesCollectionProvider;
import MelvaVo.DatasetInspectors;

import TimeUtilities.StopWatch;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.StudyAndSeries;
import Viewer.Layout.StudyAndSeriesFactory;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutSelection;
import Viewer.Layout.ScreenGridUtilities;
import Viewer.Layout.TomosynthesisUtils;
import Viewer.Layout.ProtocolLayoutUtilities;
import Viewer.Layout.StudyPartition;
import Viewer.Layout.ViewingFrameLayoutMatcher;
import Viewer.Layout.ProcedureResolver;
import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutMatcher;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ModalitySeriesMap;
import Viewer.StudyInfo.ModalitySeriesMapBuilder;
import Viewer.StudyInfo.ViewAssignment;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;
import Viewer.Util.LogicalModality;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.DynamicStepId;
import com.syrobex.viewer.layout.protocol.MammoSequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.MatchExpressionSequenceLayoutMatcher;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.ProtocolStepRealizerUtils;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.RealizedStepUtils;
import com.syrobex.viewer.layout.protocol.RealizedStepsData;
import com.syrobex.viewer.layout.protocol.SequenceLayoutMatcherUtils;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;
import com.syrobex.viewer.mammotomo.MammoTomoFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Instances hold only final configuration set in the constructor; per-call work keeps its state in
 * locals, apart from the series cache that prefetch updates and every realization reads.
 */
public class MammographySequenceLayoutMatcher implements LayoutMatcher<SequenceProtocol> {
    private static final String DEFAULT_PROTOCOL_NAME = "Default";
    private static final String DEFAULT_PROTOCOL_DESCRIPTION = "Default Protocol";
    /**
     * Dynamic steps with these ids are removed by stripInvisibleSteps before a protocol is
     * realized, so they add nothing to the match counts or to the step total behind the match
     * percentage.
     */
    private static final Set<DynamicStepId> INVISIBLE_STEP_IDS = CollectionUtilities.finalSet(
            DynamicStepId.MAMMOGRAPHY_CATCH_ALL);

    private final SeriesCollectionProvider mInspectorCache;
    private final ControlFileReader mConfigurationInspector;
    /**
     * Days before the current study date where the preferred prior lies; matchPriors negates it
     * and passes it to StudyPartition.offsetDateBoundary to get minPriorDate.
     */
    private final int mPriorDateRangeOffsetInDays;
    /**
     * Passed with minPriorDate to StudyPartition.partitionStudies, which uses it to split
     * candidates into range, recent and older lists.
     */
    private final int mPriorDateRangeOffsetRadiusInDays;
    private final AlmProtocolRepository mProtocolRepository;
    private final MammoSequenceProtocolConverter mSequenceProtocolConverter;
    private final Predicate<RealizedStep> mRealizedStepPredicate;
    private final Predicate<Series> mViewableSeriesPredicate;
    /**
     * Keyword test that decides whether a study counts as screening for
     * createScreeningProtocolTimelines; the constructor rejects null for it.
     */
    private final MammographyPriorMatchingByKeywords.MammographyPriorMatcher mPriorMatcher;
    private final Comparator<Series> mSeriesComparator;

    private static final String RIA_DIAGNOSTIC_TOKEN = "DIAG";
    /**
     * Set by create when the session's PACS identifier is RIA; riaSpecialPriorSelection returns
     * false whenever it is off.
     */
    private final boolean mRiaSpecialPriorSelection;

    private static final String RIA_PACS_IDENTIFIER = "RIA";
    private static final String PRIOR_DATE_RANGE_OFFSET_IN_DAYS_KEY = "priorDateRangeOffsetInDays";
    private static final String PRIOR_DATE_RANGE_RADIUS_IN_DAYS_KEY = "priorDateRangeRadiusInDays";

    private static final int DEFAULT_PRIOR_DATE_RANGE_OFFSET_IN_DAYS = 365;
    private static final int DEFAULT_PRIOR_DATE_RANGE_RADIUS_IN_DAYS = 60;

    public MammographySequenceLayoutMatcher(AlmProtocolRepository protocolRepository,
            MammoSequenceProtocolConverter sequenceProtocolConverter, SeriesCollectionProvider inspectorCache,
            ControlFileReader configurationInspector, int priorDateRangeOffsetInDays,
            int priorDateRangeOffsetRadiusInDays, boolean riaSpecialPriorSelection,
            Predicate<RealizedStep> realizedStepPredicate, Predicate<Series> viewableSeriesPredicate,
            MammographyPriorMatchingByKeywords.MammographyPriorMatcher priorMatcher,
            Comparator<Series> seriesComparator) {
        mProtocolRepository = protocolRepository;
        mSequenceProtocolConverter = sequenceProtocolConverter;
        mInspectorCache = inspectorCache;
        mConfigurationInspector = configurationInspector;
        mPriorDateRangeOffsetInDays = priorDateRangeOffsetInDays;
        mPriorDateRangeOffsetRadiusInDays = priorDateRangeOffsetRadiusInDays;
        mRiaSpecialPriorSelection = riaSpecialPriorSelection;
        mRealizedStepPredicate = realizedStepPredicate;
        mViewableSeriesPredicate = viewableSeriesPredicate;
        mPriorMatcher = Objects.requireNonNull(priorMatcher);
        mSeriesComparator = seriesComparator;
    }

    @Override
    public StudyAndSeries match(LayoutSelection layout, ProcedureResolver procedureResolver,
            boolean includeUnmatchedProtocols, boolean includeDefaultProtocols) {
        // Falls back to another study of the layout when the current one has no MG views, and the
        // result is then built for that study, not for layout.getCurrentStudy().
        Study study = getValidMammographyStudy(layout);
        if (study == null) {
            Log.trace("    Not matching sequence protocols since the study does not contain any MG images.");
            // With no MG study the result carries the layout's current study and no protocols at
            // all, not even the default one.
            return StudyAndSeriesFactory.of(layout.getCurrentStudy(), Collections.emptyList());
        }
        logActiveProtocols(study);
        int successfulMatchesCount = 0;
        List<SequenceProtocol> protocols = new ArrayList<>();

        // Results arrive ranked: study-level matches sorted by MatchResult.currentComparator
        // first, then any study-level misses, and this loop keeps that order.
        List<MatchResult> protocolMatchesByRank = matchProtocols(study, procedureResolver);
        Log.trace("Protocol matching results[count=" + protocolMatchesByRank.size() + "]:");
        for (MatchResult match : protocolMatchesByRank) {
            // A protocol counts as a success only when at least one dataset type matched; the
            // others are kept only when includeUnmatchedProtocols is set.
            if (match.getDatasetTypesMatchCount() > 0) {
                Log.trace("    Matched: " + match.toString());
                successfulMatchesCount++;
                protocols.add((SequenceProtocol) match.getProtocol());
            } else {
                Log.trace("    Not matched (MG protocol): " + match.getProtocol().getName());
                if (includeUnmatchedProtocols) {
                    protocols.add((SequenceProtocol) match.getProtocol());
                }
            }
        }

        // The default is added only on request and only when no protocol matched. For example,
        // three active protocols, all with zero matches, and includeDefaultProtocols true give the
        // default first, followed by the three only if includeUnmatchedProtocols is also true.
        boolean shouldUseDefaultProtocol = includeDefaultProtocols && successfulMatchesCount == 0;
        // protocols.size() counts only the protocols kept so far, so with unmatched protocols
        // excluded the log reads k/k.
        Log.trace(" => Matched " + successfulMatchesCount + "/" + protocols.size() + " protocols"
                + (shouldUseDefaultProtocol ? ", including the default protocol." : "."));

        if (shouldUseDefaultProtocol) {
            // Inserted at index 0 so the default comes before any unmatched protocols added in the
            // loop.
            protocols.add(0, defaultSequenceProtocol());
        }
        return StudyAndSeriesFactory.of(study, protocols);
    }

    /**
     * Trace output only; it reads the active protocols from the repository separately from
     * matchProtocols, so the repository is queried twice per match call.
     */
    private void logActiveProtocols(Study study) {
        Log.trace("________[SEARCHING MG PROTOCOLS FOR " + Study.toDebugString(study) + "]_______");
        int count = 1;
        Set<SequenceProtocolDefinitionWrapper> protocolsInDb = getAvailableProtocols();
        Log.trace("Evaluating " + protocolsInDb.size() + " active MG protocol(s):");
        for (SequenceProtocolDefinitionWrapper protocolWrapper : protocolsInDb) {
            SequenceProtocolDefinition protocol = protocolWrapper.getProtocolDefinition();
            List<StepDefinition> steps = protocol.getSteps();
            List<StepDefinition> comparisonSteps = protocol.getComparisonSteps();
            Log.trace("\n" + count++ + ") Protocol name[" + protocol.getName() + "] public["
                    + protocolWrapper.isPublic() + "] uuid[" + protocolWrapper.getUniqueId() + "]" + "\nStep["
                    + steps.size() + "]:\n" + createStepDefinitionsLogs(steps) + "\nComparison step["
                    + comparisonSteps.size() + "]:\n" + createStepDefinitionsLogs(comparisonSteps));
        }
    }

    private static String createStepDefinitionsLogs(Collection<StepDefinition> stepDefinitions) {
        // The text is built only when debug logging is on; otherwise the caller's trace message
        // gets empty step sections.
        if (!Log.isDebugEnabled()) {
            return "";
        }

        // One-element array used as a counter, because a lambda can only capture effectively final
        // locals; steps are numbered from 0 within each list.
        final int[] stepCounter = {0};
        List<String> stepDefinitionsLogs = stepDefinitions.stream().map(stepDefinition -> {
            String properties = "";
            // Each of the three known definition types adds its own details; any other type gets
            // only the common prefix built below.
            if (stepDefinition instanceof SimpleMammographyStepDefinition) {
                SimpleMammographyStepDefinition definition = (SimpleMammographyStepDefinition) stepDefinition;
                GridSize grid = definition.getGridSize();
                List<String> viewDescription = definition.getViews().stream()
                        .map(view -> view.getChronologyTag() + " " + view.getMammographyView().toString())
                        .collect(Collectors.toList());
                properties = "[" + grid.getRows() + "x" + grid.getColumns() + "]"
                        + Joiner.on(", ").join(viewDescription);

            } else if (stepDefinition instanceof SmartMammographyStepDefinition) {
                SmartMammographyStepDefinition definition = (SmartMammographyStepDefinition) stepDefinition;
                properties = " id=[" + definition.getStepId().toString() + "]";

            } else if (stepDefinition instanceof BasicStepDefinition) {
                BasicStepDefinition definition = (BasicStepDefinition) stepDefinition;
                List<String> monitorLayoutsDescriptions = definition.getStep().getMonitorLayouts().stream()
                        .map(layout -> {
                            Grid grid = layout.getSeriesGrid();
                            List<String> viewDescription = layout.getViewDescriptions().stream()
                                    .map(v -> v.toString()).collect(Collectors.toList());
                            return "\n    monitor(" + grid.getRows() + "x" + grid.getColumns() + ") "
                                    + Joiner.on(", ").join(viewDescription);
                        })
                        .collect(Collectors.toList());
                properties = Joiner.on("").join(monitorLayoutsDescriptions);
            }

            // Common prefix for every step: its index, options, monitor count and the definition's
            // class name, followed by the type-specific details.
            String stepLog = "  " + stepCounter[0] + " option[" + Joiner.on(", ").join(stepDefinition.getOptions())
                    + "] monitor[" + stepDefinition.getNumberOfMonitors() + "] "
                    + stepDefinition.getClass().getSimpleName() + " " + properties;
            stepCounter[0]++;
            return stepLog;
        }).collect(Collectors.toList());
        return Joiner.on("\n").join(stepDefinitionsLogs);
    }

    @Override
    public ModalityLayout matchPriors(SequenceProtocol protocol, Study currentStudy, List<Study> allStudies,
            Map<Study, WorklistRequestedProcedure> studyRequestedProcedureMap,
            Predicate<Study> studyListFilter) {
        Log.trace(" __________[LOOKING FOR MATCHING PRIOR STUDIES]__________");
        StopWatch sw = new StopWatch();
        sw.start();
        try {
            // Without a current date no prior window can be computed, so the layout holds only the
            // current study's MG assignment.
            if (currentStudy.getStudyDate() == null) {
                Log.warning("    Current study has no date, will not match a prior study.");
                return ModalitySeriesMap.forSeries(currentStudy, LogicalModality.MAMMOGRAPHY);
            }
            Log.trace("[Looking for DEFAULT prior. Prior range : " + mPriorDateRangeOffsetInDays + " days ago +/- "
                    + mPriorDateRangeOffsetRadiusInDays + " days]");

            // Lower boundary of the preferred window: the current study date moved back by the
            // offset, for example 365 days before it with the defaults. The radius is applied
            // later by StudyPartition.
            Date minPriorDate = StudyPartition.offsetDateBoundary(currentStudy.getStudyDate(),
                    -mPriorDateRangeOffsetInDays, false);
            // Tried first. It returns empty only when the current study is not screening or no
            // other screening MG study exists. Otherwise its layout is returned even when it found
            // no prior, and the minimal path never runs.
            Optional<ModalityLayout> screeningProtocolMatch = createScreeningProtocolTimelines(protocol, currentStudy,
                    allStudies, minPriorDate, mPriorDateRangeOffsetRadiusInDays, studyRequestedProcedureMap,
                    mPriorMatcher);
            if (screeningProtocolMatch.isPresent()) {
                return screeningProtocolMatch.get();
            } else {
                return createMinimalProtocolTimelines(protocol, currentStudy, allStudies,
                        studyRequestedProcedureMap, minPriorDate);
            }
        } finally {
            // Placed in finally so the elapsed time is logged on every return path, including the
            // early one for an undated study.
            Log.trace(">>> Find MG DEFAULT prior took " + sw.getElapsedTime() + " ms");
        }
    }

    /**
     * Fallback prior search. Each candidate is realized against the protocol's comparison steps,
     * and the search widens from the preferred date range to recent studies, then older ones,
     * stopping at the first level with a match.
     */
    private ModalityLayout createMinimalProtocolTimelines(SequenceProtocol protocol, Study currentStudy,
            List<Study> allStudies, Map<Study, WorklistRequestedProcedure> studyRequestedProcedureMap,
            Date minDatePrior) {
        // Candidates are every other study whose resolved modality is MG, using the worklist
        // procedure when one is mapped for that study.
        List<Study> allFilteredStudies = allStudies.stream()
                .filter(study -> study != currentStudy)
                .filter(study -> {
                    WorklistRequestedProcedure proc = studyRequestedProcedureMap.get(study);
                    return LogicalModality.MAMMOGRAPHY.equals(ViewingFrameLayoutMatcher.resolveModality(study, proc));
                })
                .collect(Collectors.toList());

        if (allFilteredStudies.isEmpty()) {
            return ModalitySeriesMap.forSeries(currentStudy, LogicalModality.MAMMOGRAPHY);
        }

        // The RIA shortcut skips protocol realization entirely. If it finds no dated MG study it
        // falls through to the normal search below.
        if (riaSpecialPriorSelection(currentStudy)) {
            Study riaSpecialSelectionPrior = riaMostRecentPrior(currentStudy,
                    CollectionUtilities.sort(allFilteredStudies), studyRequestedProcedureMap);
            if (riaSpecialSelectionPrior != null) {
                return createTimelines(protocol, currentStudy, riaSpecialSelectionPrior, allFilteredStudies, allStudies,
                        studyRequestedProcedureMap);
            }
        }

        boolean selectPriorByKeywordMatching = true;
        // Splits the candidates by date relative to minPriorDate and the radius into range, recent
        // and older lists, each consumed separately below.
        StudyPartition studyPartition = StudyPartition.partitionStudies(currentStudy, allFilteredStudies, minDatePrior,
                mPriorDateRangeOffsetRadiusInDays, selectPriorByKeywordMatching);

        Log.trace("    Looking at studies in date range:");
        // Every in-range candidate is realized, and the survivors are ordered by
        // MatchResult.priorComparator around minDatePrior; the first one becomes the prior.
        Optional<ModalityLayout> priorInRange = matchPriors(protocol, currentStudy, studyPartition.getRangeStudies(),
                allFilteredStudies, allStudies, studyRequestedProcedureMap, studies -> {
                    return CollectionUtilities.sort(studies, MatchResult.priorComparator(minDatePrior));
                });
        if (priorInRange.isPresent()) {
            return priorInRange.get();
        }

        Log.trace("    No matching prior in date range, looking at more recent studies:");
        // Recent studies are reversed and tried one at a time, so the first that matches ends the
        // search and later ones are never prefetched or realized.
        Optional<ModalityLayout> recentPrior = matchFirstPrior(protocol, currentStudy,
                CollectionUtilities.reverse(studyPartition.getRecentStudies()), allFilteredStudies, allStudies,
                studyRequestedProcedureMap);
        if (recentPrior.isPresent()) {
            return recentPrior.get();
        }
        Log.trace("    No matching prior in date range or more recent, looking at older studies:");
        // Older studies are tried one at a time in the order the partition returned them.
        Optional<ModalityLayout> olderPrior = matchFirstPrior(protocol, currentStudy,
                studyPartition.getOlderStudies(), allFilteredStudies, allStudies, studyRequestedProcedureMap);
        if (olderPrior.isPresent()) {
            return olderPrior.get();
        }
        Log.trace("    No matching default prior");
        // No prior found anywhere: timelines are still built, with a null prior, so the caller
        // always gets a layout.
        return createTimelines(protocol, currentStudy, null, allFilteredStudies, allStudies,
                studyRequestedProcedureMap);
    }

    private Optional<ModalityLayout> matchPriors(SequenceProtocol protocol, Study currentStudy,
            List<Study> priors, List<Study> allFilteredStudies, List<Study> allStudies,
            Map<Study, WorklistRequestedProcedure> studyRequestedProcedureMap,
            Function<List<MatchResult>, List<MatchResult>> sorter) {
        // Empty means the candidate loop was interrupted, and an empty map means no candidate
        // matched; both give no layout.
        Optional<Map<Study, MatchResult>> relevantPriors = matchRelevantPriors(protocol, currentStudy, priors);
        if (!relevantPriors.isPresent()) {
            return Optional.empty();
        }
        Map<Study, MatchResult> matches = relevantPriors.get();
        if (matches.isEmpty()) {
            return Optional.empty();
        }
        // Results are gathered in the order of priors before the sorter runs, so with
        // Function.identity() the first matching prior in that list wins.
        List<MatchResult> matchesList = CollectionUtilities.collect(matches, priors);
        List<MatchResult> sortedMatches = sorter.apply(matchesList);
        // Every stored result was computed with Optional.of(prior), which is why the prior is read
        // without a presence check.
        Study bestPrior = sortedMatches.get(0).getPriorStudy().get();

        Log.trace("    Found a matching prior " + Study.toDebugString(bestPrior));
        return Optional.of(createTimelines(protocol, currentStudy, bestPrior, allFilteredStudies, allStudies,
                studyRequestedProcedureMap));
    }

    /**
     * Calls matchPriors with one candidate at a time, so an early match avoids the prefetch and
     * realization cost of the remaining candidates.
     */
    private Optional<ModalityLayout> matchFirstPrior(SequenceProtocol protocol, Study currentStudy,
            List<Study> priors, List<Study> allFilteredStudies, List<Study> allStudies,
            Map<Study, WorklistRequestedProcedure> studyRequestedProcedureMap) {
        for (Study prior : priors) {
            Optional<ModalityLayout> match = matchPriors(protocol, currentStudy, Lists.newArrayList(prior),
                    allFilteredStudies, allStudies, studyRequestedProcedureMap, Function.identity());
            if (match.isPresent()) {
                return match;
            }
        }
        return Optional.empty();
    }

    /**
     * Screening-only prior selection. It uses no protocol realization and simply takes the first
     * candidate of each date partition in turn. Static and package-visible so it can be tested
     * with its own prior matcher.
     */
    @VisibleForTesting
    static Optional<ModalityLayout> createScreeningProtocolTimelines(SequenceProtocol protocol, Study currentStudy,
            List<Study> allStudies, Date minPriorDate, int priorDateRangeOffsetRadiusInDays,
            Map<Study, WorklistRequestedProcedure> studyRequestedProcedureMap,
            MammographyPriorMatchingByKeywords.MammographyPriorMatcher priorMatcher) {
        // The current study must itself pass the screening keyword test, looked up with its own
        // worklist procedure; otherwise the caller falls back to the minimal path.
        if (!priorMatcher.apply(currentStudy, studyRequestedProcedureMap.get(currentStudy))) {
            return Optional.empty();
        }
        Log.trace("Current study is screening");

        Log.trace("Looking for screening priors:");
        // Candidates must be other studies, resolve to MG and also pass the screening test.
        List<Study> allFilteredScreeningStudies = allStudies.stream()
                .filter(study -> study != currentStudy)
                .filter(study -> {
                    WorklistRequestedProcedure proc = studyRequestedProcedureMap.get(study);
                    return LogicalModality.MAMMOGRAPHY.equals(ViewingFrameLayoutMatcher.resolveModality(study, proc));
                })
                .filter(study -> priorMatcher.apply(study, studyRequestedProcedureMap.get(study)))
                .collect(Collectors.toList());
        if (allFilteredScreeningStudies.isEmpty()) {
            Log.trace("> No SCREENING relevant prior matched");
            return Optional.empty();
        }

        boolean selectPriorByKeywordMatching = true;
        StudyPartition studyPartition = StudyPartition.partitionStudies(currentStudy, allFilteredScreeningStudies,
                minPriorDate, priorDateRangeOffsetRadiusInDays, selectPriorByKeywordMatching);

        Log.trace("    Looking at studies in date range:");
        // Takes the first study of the range list, then of the reversed recent list, then of the
        // older list. No candidate is checked against the protocol's steps.
        Optional<Study> bestPrior = getOldestPrior(studyPartition.getRangeStudies());
        if (!bestPrior.isPresent()) {
            Log.trace("    No matching prior in date range, looking at more recent studies:");
            bestPrior = getOldestPrior(CollectionUtilities.reverse(studyPartition.getRecentStudies()));
        }
        if (!bestPrior.isPresent()) {
            Log.trace("    No matching prior in date range or more recent," + "looking at older studies:");
            bestPrior = getOldestPrior(studyPartition.getOlderStudies());
        }
        if (!bestPrior.isPresent()) {
            Log.trace("    No matching default prior");
        } else {
            Log.trace("    Found a matching prior " + Study.toDebugString(bestPrior.get()));
        }

        // Always present once screening candidates exist; a missing prior becomes null, and
        // createTimelines still builds a layout for it.
        return Optional.of(createTimelines(protocol, currentStudy, bestPrior.orElse(null),
                allFilteredScreeningStudies, allStudies, studyRequestedProcedureMap));
    }

    /**
     * Returns the first element as given, so which study it picks depends entirely on the order
     * the caller passes in.
     */
    private static Optional<Study> getOldestPrior(List<Study> studies) {
        if (studies.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(studies.get(0));
    }

    /**
     * Builds the final layout from the protocol's timelines for all modalities, then sets the MG
     * entry from the current study and bestPrior, which may be null.
     */
    private static ModalityLayout createTimelines(SequenceProtocol protocol, Study currentStudy, Study bestPrior,
            Collection<Study> relevantStudies, List<Study> allStudies,
            Map<Study, WorklistRequestedProcedure> studyRequestedProcedureMap) {
        // The MG assignment is built from the current study, the relevant candidates and the
        // chosen prior.
        ViewAssignment currentAssignment = ProtocolLayoutUtilities.buildLayoutForStudies(currentStudy,
                relevantStudies, bestPrior);
        ModalityLayout layout = MatchExpressionSequenceLayoutMatcher.createProtocolTimelines(protocol, currentStudy,
                LogicalModality.MAMMOGRAPHY, allStudies, studyRequestedProcedureMap);

        ModalitySeriesMapBuilder builder = new ModalitySeriesMapBuilder(LogicalModality.MAMMOGRAPHY);
        // Copies every assignment produced for the protocol's timelines into a new builder.
        layout.getAllAssignments().forEach(assignments -> builder.put(assignments.getFirst(), assignments.getSecond()));
        // The MG assignment is put after the copied entries, so it is the last value given for
        // MAMMOGRAPHY.
        builder.put(LogicalModality.MAMMOGRAPHY, currentAssignment);

        layout = builder.build();
        Log.trace("\n" + layout);
        return layout;
    }

    private Optional<Map<Study, MatchResult>> matchRelevantPriors(SequenceProtocol protocol, Study currentStudy,
            List<Study> relatedStudies) {
        Map<Study, MatchResult> matches = Maps.newHashMap();
        // The series of every candidate are pushed to the cache in one call before the loop,
        // rather than per study.
        prefetch(relatedStudies);
        for (Study prior : relatedStudies) {
            // The interrupt flag is checked before each candidate and is not cleared, so a
            // cancelled search returns empty and the flag stays set for the caller.
            if (Thread.currentThread().isInterrupted()) {
                Log.trace("Match relevant priors interrupted");
                return Optional.empty();
            }
            MatchResult match = matchOneProtocol(protocol, currentStudy, Optional.of(prior));
            Log.trace(match.getPriorDatasetTypesMatchCount() + " matching prior dataset types for: "
                    + Study.toDebugString(prior) + logMammographyViewsString(prior, mInspectorCache));
            // Only priors with a positive first count from matchOneProtocol are kept; the map's
            // key is the candidate study.
            if (match.getPriorDatasetTypesMatchCount() > 0) {
                matches.put(prior, match);
            }
        }
        return Optional.of(matches);
    }

    private void prefetch(Collection<Study> studiesToPrefetch) {
        // The series are collected into a set first, so a series shared by several studies is
        // passed to the cache once, in the set's iteration order.
        ArrayList<Series> allSeries = new ArrayList<>(studiesToPrefetch.stream()
                .map(s -> s.getSeriesList())
                .flatMap(s -> s.stream())
                .collect(Collectors.toSet()));
        mInspectorCache.updateSeries(allSeries);
    }

    private void prefetch(Study study) {
        mInspectorCache.updateSeries(study.getSeriesList());
    }

    private SequenceProtocol defaultSequenceProtocol() {
        // A new private protocol is built on each call with only modality, name and description
        // set, and is converted the same way as repository protocols.
        SequenceProtocolDefinitionWrapper protocolWrapper = SequenceProtocolDefinitionWrapperBuilder
                .builder(SequenceProtocolDefinitionBuilder.builder().setModality(LogicalModality.MAMMOGRAPHY)
                        .setName(DEFAULT_PROTOCOL_NAME).setDescription(DEFAULT_PROTOCOL_DESCRIPTION).build())
                .setIsPrivate(true).build();
        return mSequenceProtocolConverter.convert(protocolWrapper);
    }

    private List<MatchResult> matchProtocols(Study study, ProcedureResolver procedureResolver) {
        // Every active protocol is converted on each call; nothing is cached between matches.
        List<SequenceProtocol> protocols = getAvailableProtocols().stream()
                .map(p -> mSequenceProtocolConverter.convert(p))
                .collect(Collectors.toList());

        // Without a resolver the study-level match runs with an empty procedure.
        Optional<WorklistRequestedProcedure> proc = procedureResolver == null ? Optional.empty()
                : Optional.ofNullable(procedureResolver.findProcedureForStudy(study));
        List<SequenceProtocol> filteredProtocols = SequenceLayoutMatcherUtils.studyLevelMatch(study, proc, protocols);
        // When study-level matching keeps any protocol, only those are realized and sorted. The
        // rest are appended after them unrealized, for example five active protocols with two kept
        // give two ranked results followed by three placeholders.
        if (!filteredProtocols.isEmpty()) {
            List<MatchResult> res = matchProtocols(study, filteredProtocols);
            // add study-level-unmatched protocols
            res.addAll(protocols.stream()
                    .filter(p -> !filteredProtocols.contains(p))
                    .map(p -> new MatchResult(p))
                    .collect(Collectors.toList()));
            return res;
        }

        // no study-level match: match by step views
        Log.trace("__________[Matching by step views]__________");
        // No protocol matched at study level, so every protocol is realized and ranked by its step
        // views instead.
        List<MatchResult> res = matchProtocols(study, protocols);
        res.forEach(m -> {
            Log.trace("    Matched: " + m.toString());
        });
        return res;
    }

    private List<MatchResult> matchProtocols(Study study, List<SequenceProtocol> filteredProtocols) {
        // Realizes each protocol against the current study alone (no prior) and orders the results
        // with MatchResult.currentComparator.
        return filteredProtocols.stream()
                .map(p -> matchOneProtocol(p, study, Optional.empty()))
                .sorted(MatchResult.currentComparator())
                .collect(Collectors.toList());
    }

    private Set<SequenceProtocolDefinitionWrapper> getAvailableProtocols() {
        return mProtocolRepository.getActiveProtocols();
    }

    @VisibleForTesting
    MatchResult matchOneProtocol(SequenceProtocol protocol, Study currentStudy, Optional<Study> priorStudy) {
        boolean withPrior = priorStudy.isPresent();
        // With a prior the protocol's comparison steps are used, otherwise its normal steps;
        // catch-all steps are removed in both cases.
        List<ProtocolStep> protocolSteps = stripInvisibleSteps(
                                withPrior ? protocol.getComparisonSteps() : protocol.getSteps());
        // A throwaway assignment that pairs the current study with the optional prior as both
        // relevant study and chosen prior. With no prior, a list holding a single null is passed.
        ViewAssignment fakeCurrentTimelineAssignment = ProtocolLayoutUtilities.buildLayoutForStudies(currentStudy,
                Collections.singletonList(priorStudy.orElse(null)), priorStudy.orElse(null));

        ModalityLayout assignmentsMap = new ModalitySeriesMapBuilder(LogicalModality.MAMMOGRAPHY)
                .put(LogicalModality.MAMMOGRAPHY, fakeCurrentTimelineAssignment).build();
        // Realization always runs on a fixed 1x1 grid, using this matcher's step and series
        // predicates and series comparator.
        RealizedStepsData realized = ProtocolStepRealizerUtils.realize(protocolSteps, assignmentsMap, mInspectorCache,
                mConfigurationInspector, new Grid(1, 1), mRealizedStepPredicate, mViewableSeriesPredicate,
                mSeriesComparator);

        // First count, taken with the flag true; it also gates the detail logging below and
        // decides in matchRelevantPriors whether a prior is kept.
        int matchPriorCount = countMatchingDatasetTypes(realized, true);

        ImmutableList<RealizedStep> realizedSteps = realized.getRealizedSteps();
        if (matchPriorCount > 0) {
            List<String> matchDetails = realizedSteps.stream().map(step -> {
                // Steps with no original basic step return null here and are filtered out of the
                // detail text.
                Optional<BasicProtocolStep> oStep = step.getOriginalBasicProtocolStep();
                if (!oStep.isPresent()) {
                    return null;
                }

                BasicProtocolStep pStep = oStep.get();
                List<String> viewDetails = realized.getNumberOfMatchesMap(step).entrySet().stream()
                        .map(v -> v.getKey().getChronologyTag() + " " + v.getKey().getDatasetType().getLabel()
                                + ((v.getValue() > 0) ? " (match=" + v.getValue() + ")" : ""))
                        .collect(Collectors.toList());
                return (withPrior ? "Comparison step" : "Step") + "[" + pStep.getLogicalStepIndex() + "] "
                        + Joiner.on(", ").join(viewDetails);
            }).filter(Objects::nonNull).collect(Collectors.toList());
            Log.trace("Protocol [" + protocol.getName() + "] step match details[count=" + realizedSteps.size()
                    + "](CURRENT: " + Study.toDebugString(currentStudy)
                    + (priorStudy.isPresent() ? ", PRIOR: " + Study.toDebugString(priorStudy.get()) : "") + "):\n"
                    + Joiner.on("\n").join(matchDetails));
        }

        // Second count, taken with the flag false; it is passed to MatchResult after the
        // realized-step count.
        int matchCurrentCount = countMatchingDatasetTypes(realized, false);
        // Share of the remaining steps that were realized, for example 3 realized of 4 steps gives
        // 75.0. An empty step list gives 0 rather than the NaN that 0/0.0 would produce.
        double percentage = protocolSteps.isEmpty() ? 0 : realizedSteps.size() / (double) protocolSteps.size() * 100;

        return new MatchResult(protocol, priorStudy, matchPriorCount, realizedSteps.size(), matchCurrentCount,
                percentage);
    }

    /**
     * Keeps every non-dynamic step and every dynamic step whose id is not in INVISIBLE_STEP_IDS,
     * preserving the original order.
     */
    private static List<ProtocolStep> stripInvisibleSteps(List<? extends ProtocolStep> protocolSteps) {
        List<ProtocolStep> result = new ArrayList<>();
        for (ProtocolStep step : protocolSteps) {
            if (!(step instanceof DynamicProtocolStep)
                    || !INVISIBLE_STEP_IDS.contains(((DynamicProtocolStep) step).getStepId())) {
                result.add(step);
            }
        }
        return result;
    }

    /**
     * Counts the distinct dataset types that had at least one match among the views of all
     * realized steps, limited by the flag to one chronology side.
     */
    private static int countMatchingDatasetTypes(RealizedStepsData realized, boolean current) {
        Set<Object> types = new HashSet<>();
        for (RealizedStep step : realized.getRealizedSteps()) {
            for (ViewDescription view : RealizedStepUtils.getViewDescriptions(step.getRealizedMonitorLayouts())) {
                // Parsed as (tag == CURRENT) == current: with the flag true only views tagged
                // CURRENT count, and with false every view with any other tag counts.
                if (view.getChronologyTag() == ChronologyTags.CURRENT == current) {
                    int matchCount = realized.getNumberOfMatches(step, view);
                    if (matchCount > 0) {
                        // Types are collected in a set, so the same dataset type matched in two
                        // steps or two views counts once.
                        types.add(view.getDatasetType());
                    }
                }
            }
        }
        return types.size();
    }

    @VisibleForTesting
    protected Study getValidMammographyStudy(LayoutSelection layout) {
        Study currentStudy = layout.getCurrentStudy();
        if (hasMammographyViews(currentStudy)) {
            return currentStudy;
        }
        for (Study study : layout.getStudies()) {
            // Every check prefetches the study's series and logs its views, so this loop has cache
            // side effects even for studies it rejects.
            if (study != currentStudy && hasMammographyViews(study)) {
                return study;
            }
        }
        return null;
    }

    @VisibleForTesting
    protected boolean hasMammographyViews(Study study) {
        prefetch(study);
        logMammographyViews(study, mInspectorCache);
        for (SeriesImageList inspector : DatasetInspectors.collectInspectors(mInspectorCache, study)) {
            // Returns true at the first series whose MG view code is anything other than UNKNOWN;
            // a study with no inspectors gives false.
            if (DatasetInspectors.getMammographyView(inspector).getView() != MammographyViewCode.UNKNOWN) {
                return true;
            }
        }
        return false;
    }

    private static void logMammographyViews(Study study, SeriesCollectionProvider inspectorCache) {
        Log.trace(Study.toDebugString(study) + ", " + logMammographyViewsString(study, inspectorCache));
    }

    private static String logMammographyViewsString(Study study, SeriesCollectionProvider inspectorCache) {
        List<?> views = DatasetInspectors.collectInspectors(inspectorCache, study).stream()
                .map(seriesImageList -> DatasetInspectors.getMammographyView(seriesImageList))
                .collect(Collectors.toList());

        // Prints "unknown" when the study has no inspectors, and otherwise the list of views
        // reported for each one.
        return "MG views: " + (views.isEmpty() ? "unknown" : views.toString());
    }

    private boolean riaSpecialPriorSelection(Study study) {
        // Applies only when enabled at construction, and then only to studies whose description
        // contains DIAG in any letter case; a null description never matches.
        if (!mRiaSpecialPriorSelection) {
            return false;
        }
        String desc = study.getStudyDescription();
        // Upper-casing makes the test case-insensitive, for example "Mammo diag bilat" becomes
        // "MAMMO DIAG BILAT" and matches.
        return (desc == null ? "" : desc.toUpperCase()).indexOf(RIA_DIAGNOSTIC_TOKEN) >= 0;
    }

    private Study riaMostRecentPrior(Study currentStudy, List<Study> relatedStudies,
            Map<Study, WorklistRequestedProcedure> studyRequestedProcedureMap) {
        Log.trace("[Current study: " + Study.toDebugString(currentStudy) + "]");
        Log.trace("[Special matching behavior for RIA]");
        Log.trace("    Selecting most recent prior:");
        for (Study study : relatedStudies) {
            if (study == currentStudy) {
                continue;
            }
            // Undated studies are skipped. The current date is non-null here because matchPriors
            // returns early otherwise, and same-day studies pass because after() is strict.
            if (study.getStudyDate() == null) {
                Log.trace("        Not a match(no date): " + Study.toDebugString(study));
                continue;
            } else if (study.getStudyDate().after(currentStudy.getStudyDate())) {
                Log.trace("        Not a match(too recent): " + Study.toDebugString(study));
                continue;
            }
            if (LogicalModality.MAMMOGRAPHY != ViewingFrameLayoutMatcher.resolveModality(study,
                    studyRequestedProcedureMap.get(study))) {
                Log.trace("        Not a match(not MG modality): " + Study.toDebugString(study));
                continue;
            }
            // Which study passes first depends on the order CollectionUtilities.sort gave the list
            // in the caller.
            Log.trace("        RIA Match successful: " + Study.toDebugString(study));
            prefetch(study);
            return study;
        }
        Log.trace("    RIA No matching prior, returning null");
        return null;
    }

    public static LayoutMatcher<SequenceProtocol> create(ViewingFrame viewingFrame,
            AlmRepositoryManager.AlmProtocolRepositoryProvider protocolRepositoryProvider,
            SeriesCollectionProvider seriesCollectionProvider,
            AnatomicalOrientation anatomicalOrientation,
            Comparator<Series> seriesComparator) {
        // Wires a matcher from the viewing frame's session: the prior window from the control
        // file, the MG protocol repository, the tomosynthesis step filter, the frame's
        // viewable-series test and the keyword prior matcher.
        ViewerSession session = viewingFrame.getSession();
        ControlFile controlFile = session.getControlFile();
        // Both values are read from the MelvaVo section of the control file. Unset keys fall
        // back to 365 and 60 days.
        int priorOffsetInDays = controlFile.getInt("MelvaVo", PRIOR_DATE_RANGE_OFFSET_IN_DAYS_KEY,
                DEFAULT_PRIOR_DATE_RANGE_OFFSET_IN_DAYS);
        int priorOffsetRadiusInDays = controlFile.getInt("MelvaVo", PRIOR_DATE_RANGE_RADIUS_IN_DAYS_KEY,
                DEFAULT_PRIOR_DATE_RANGE_RADIUS_IN_DAYS);
        ControlFileReader controlFileReader = new ControlFileReader(controlFile);
        AlmProtocolRepository protocolRepository = protocolRepositoryProvider.get(LogicalModality.MAMMOGRAPHY).get();
        // Whether the step filter excludes anything depends on whether tomosynthesis is enabled
        // for the session.
        Predicate<RealizedStep> realizedStepPredicate = TomosynthesisUtils.filterOutBtoGenSteps(
                MammoTomoFeature.isTomosynthesisEnabled(viewingFrame.getSession()), "MammographySequenceLayoutMatcher");
        // The RIA shortcut is enabled only when the session's PACS identifier equals RIA exactly,
        // since equals is case-sensitive.
        return new MammographySequenceLayoutMatcher(protocolRepository, MammoSequenceProtocolConverter.create(
                anatomicalOrientation), seriesCollectionProvider, controlFileReader, priorOffsetInDays,
                priorOffsetRadiusInDays,
                RIA_PACS_IDENTIFIER.equals(session.getPacsIdentifier()), realizedStepPredicate,
                ScreenGridUtilities.viewableSeriesPredicate(viewingFrame),
                MammographyPriorMatchingByKeywords.getPriorMatcher(controlFile), seriesComparator);
    }
}
