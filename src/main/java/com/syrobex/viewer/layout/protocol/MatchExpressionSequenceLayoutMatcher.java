/*
 * match logs the candidate protocols, keeps those that pass a study-level match against the
 * current study and its worklist procedure, and, if asked, appends the remaining protocols after
 * them. matchPriors builds a ModalityLayout holding one timeline per logical modality, taken from
 * the priors plus the current modality. Only the current modality's timeline applies the
 * protocol's study match criteria and the caller's prior filter. Other timelines take every prior
 * that has a date and is not newer than the current study. If the protocol has no comparison
 * steps, or the current study has no date, it returns a map of the current study only.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import StringUtilities.StringPad;

import Viewer.Layout.LayoutSelection;
import Viewer.Layout.ProcedureResolver;
import Viewer.Layout.StudyAndSeries;
import Viewer.Layout.StudyAndSeriesFactory;
import Viewer.Layout.LayoutMatcher;
import Viewer.Layout.ViewingFrameLayoutMatcher;
import Viewer.StudyInfo.ImageSeriesMap;
import Viewer.StudyInfo.ModalitySeriesMap;
import Viewer.StudyInfo.ModalitySeriesMapBuilder;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ViewAssignment;
import Viewer.Util.LogicalModality;
import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Matches sequence protocols against the current study and builds the per-modality prior timelines.
 */
public class MatchExpressionSequenceLayoutMatcher implements LayoutMatcher<SequenceProtocol> {

    public static final String NO_DATE_MSG = "Skipping (missing date)";
    public static final String TOO_RECENT_MSG = "Skipping (More recent than current study)";
    public static final String MORE_RECENT_MSG = "Including (More recent than date range)";
    public static final String OLDER_MSG = "Including (Older than date range)";
    public static final String IN_RANGE_MSG = "Including (in prior date range)";

    /**
     * TOO_RECENT_MSG is the longest status message at 41 characters, so every message plus its
     * colon fits the 42-character field used by traceWithPadding.
     */
    public static final int PADDING_SIZE = TOO_RECENT_MSG.length();

    private final Collection<SequenceProtocol> mProtocols;

    public MatchExpressionSequenceLayoutMatcher(Collection<SequenceProtocol> protocols) {
        // The collection is kept by reference, so later changes made by the caller affect later
        // matches.
        mProtocols = protocols;
    }

    @Override
    public StudyAndSeries match(LayoutSelection selection, ProcedureResolver procedureResolver,
            boolean includeAllSequenceProtocols, boolean includeRecommendedProtocols) {
        Study currentStudy = selection.getCurrentStudy();
        WorklistRequestedProcedure procedure = procedureResolver.findProcedureForStudy(currentStudy);
        logProtocolsMatchingBegin(currentStudy, procedure, mProtocols);

        List<SequenceProtocol> matchedProtocols =
                SequenceLayoutMatcherUtils.studyLevelMatch(currentStudy, Optional.ofNullable(procedure), mProtocols);

        // Unmatched protocols go after the matched ones and keep their order in mProtocols. For
        // example, protocols [A, B, C] with B matched give [B, A, C].
        if (includeAllSequenceProtocols) {
            List<SequenceProtocol> unhandledProtocols = new ArrayList<>(mProtocols);
            unhandledProtocols.removeAll(matchedProtocols);
            matchedProtocols.addAll(unhandledProtocols);
        }
        Log.trace(" => Matched " + matchedProtocols.size() + " out of "
                              + mProtocols.size() + " SequenceProtocols");
        return StudyAndSeriesFactory.of(currentStudy, matchedProtocols);
    }

    private static void logProtocolsMatchingBegin(Study currentStudy,
                                                  WorklistRequestedProcedure procedure,
                                                  Collection<SequenceProtocol> protocols) {
        String modality;
        // The logged modality is the procedure's normalized modality when there is a procedure,
        // and otherwise the study modality's display name.
        if (procedure != null) {
            modality = procedure.getProperty(WorklistRequestedProcedure.NormalizedModality).toString();
            Log.trace("__________[SEARCHING FOR SEQUENCE PROTOCOLS FOR PROCEDURE: " + procedure.toIdString()
                               + ", normalized modality: " + modality + "]__________");
        } else {
            modality = currentStudy.getModality().getDisplayName();
            Log.trace("__________[SEARCHING FOR SEQUENCE PROTOCOLS FOR STUDY: "
                               + Study.toDebugString(currentStudy)
                               + ", modality: " + modality + "]__________");
        }

        Log.trace("There are " + protocols.size() + " active " + modality + " protocols:");

        for (SequenceProtocol protocol : protocols) {
            Log.trace(protocol.getName());
        }
    }

    @Override
    public ModalityLayout matchPriors(SequenceProtocol protocol, Study currentStudy,
            List<Study> availablePriors, Map<Study, WorklistRequestedProcedure> procedures,
            Predicate<Study> priorFilter) {
        Log.trace(" __________[LOOKING FOR MATCHING PRIOR STUDIES]__________");
        Log.trace("[Current study: " + Study.toDebugString(currentStudy)
                + "]");

        // This is null when the map has no entry for the current study; resolveModality then works
        // from the study alone.
        WorklistRequestedProcedure procedure = procedures.get(currentStudy);
        LogicalModality currentModality = ViewingFrameLayoutMatcher.resolveModality(
                currentStudy,
                procedure);

        if (protocol.getComparisonSteps().isEmpty()) {
            Log.warning("    Current protocol has no comparison steps, will not match a prior study.");
            return ModalitySeriesMap.forSeries(currentStudy, currentModality);
        }
        // Needed because each prior's date is compared against the current study's date further
        // on; without this check that comparison would throw NullPointerException.
        if (currentStudy.getStudyDate() == null) {
            Log.warning("    Current study has no date, will not match a prior study.");
            return ModalitySeriesMap.forSeries(currentStudy, currentModality);
        }
        return createProtocolTimelines(protocol,
                currentStudy,
                currentModality,
                availablePriors,
                procedures,
                priorFilter);
    }

    private static ModalityLayout createProtocolTimelines(SequenceProtocol protocol,
                                                          Study currentStudy,
                                                          LogicalModality currentModality,
                                                          List<Study> availablePriors,
                                                          Map<Study, WorklistRequestedProcedure> procedures,
                                                          Predicate<Study> priorFilter) {
        // The current modality is added so that the primary timeline exists even when no prior
        // shares that modality.
        Set<LogicalModality> modalities = extractTimelineModalities(
                availablePriors,
                s -> ViewingFrameLayoutMatcher.resolveModality(s, procedures.get(s)));
        modalities.add(currentModality);

        ModalitySeriesMapBuilder builder = new ModalitySeriesMapBuilder(currentModality);
        modalities.stream().forEach(
                modality -> builder.put(modality,
                                        createModalityTimeline(protocol,
                                                               currentStudy,
                                                               modality,
                                                               availablePriors,
                                                               procedures,
                                                               priorFilter,
                                                               currentModality == modality)));
        return builder.build();
    }

    /**
     * Passes a filter that accepts every prior. Because that filter is the last alternative in the
     * match test, every prior in the primary timeline that has a date and is not newer than the
     * current study is included.
     */
    public static ModalityLayout createProtocolTimelines(SequenceProtocol protocol,
                                                         Study currentStudy,
                                                         LogicalModality currentModality,
                                                         List<Study> availablePriors,
                                                         Map<Study, WorklistRequestedProcedure> procedures) {
        return createProtocolTimelines(protocol, currentStudy, currentModality, availablePriors, procedures, s -> true);
    }

    private static ViewAssignment createModalityTimeline(SequenceProtocol protocol,
                                                         Study currentStudy,
                                                         LogicalModality currentModality,
                                                         List<Study> availablePriors,
                                                         Map<Study, WorklistRequestedProcedure> procedures,
                                                         Predicate<Study> priorFilter,
                                                         boolean isPrimaryModalityTimeline) {
        List<Study> timelineStudies = filterByModality(currentModality, availablePriors, procedures);
        // Matched priors keep this sorted order in the timeline that is returned.
        timelineStudies = CollectionUtilities.sort(timelineStudies);
        //apply match per-modality matching criteria
        List<Study> matchedStudies = Lists.newArrayList();
        for (Study prior : timelineStudies) {
            // Compared by reference, so only the current study object itself is left out.
            if (prior == currentStudy) {
                continue;
            }
            Date studyDate = prior.getStudyDate();
            if (studyDate == null) {
                traceWithPadding(prior, NO_DATE_MSG);
                continue;
            }

            // before is strict, so a prior dated the same day as the current study is kept, while
            // one dated a day later is skipped.
            if (currentStudy.getStudyDate().before(studyDate)) {
                traceWithPadding(prior, TOO_RECENT_MSG);
                continue;
            }

            if (isPrimaryModalityTimeline) {
                WorklistRequestedProcedure procedure = procedures.get(prior);
                StudyMatchCriteria studyMatchCriteria = protocol.getStudyMatchCriteria();
                // Any one of the four checks is enough. The procedure can be null when the map has
                // no entry for this prior.
                boolean match = MatchExpressionStudyMatcher.matchesProcedureCode(studyMatchCriteria, procedure)
                        || MatchExpressionStudyMatcher.matchesUniformStudyDescriptorWithPrior(procedure, studyMatchCriteria)
                        || MatchExpressionStudyMatcher.matchesStudyDescription(studyMatchCriteria, prior)
                        || priorFilter.test(prior);
                if (match) {
                    matchedStudies.add(prior);
                }
            } else {
                // this is a prior from a different modality timeline, so include it without applying
                // the sequence protocol's criteria
                matchedStudies.add(prior);
            }
        }
        // Only the primary timeline falls back to the current study alone; a secondary timeline
        // with no priors still gets an ImageSeriesMap with an empty prior list.
        if (isPrimaryModalityTimeline && matchedStudies.isEmpty()) {
            Log.trace("    No matching priors.");
            return ImageSeriesMap.forPrimary(currentStudy);
        }
        return new ImageSeriesMap(currentStudy, matchedStudies, isPrimaryModalityTimeline);
    }

    private static Set<LogicalModality> extractTimelineModalities(List<Study> priors,
            Function<Study, LogicalModality> modalityResolver) {
        // Collecting into a set keeps one entry per distinct modality, however many priors share
        // it.
        return priors.stream().map(prior -> modalityResolver.apply(prior)).collect(Collectors.toSet());
    }

    private static List<Study> filterByModality(LogicalModality timelineModality,
                                                 List<Study> priors,
                                                 Map<Study, WorklistRequestedProcedure> procedures) {
        // Priors keep their input order; each prior's modality is resolved again here rather than
        // reused from extractTimelineModalities.
        List<Study> stat = Lists.newArrayList();
        for (Study prior : priors) {
            LogicalModality modality = ViewingFrameLayoutMatcher.resolveModality(prior, procedures.get(prior));
            if (timelineModality.equals(modality)) {
                stat.add(prior);
            }
        }
        return stat;
    }

    /**
     * Each trace line is an eight-space indent, then the message and a colon padded to
     * PADDING_SIZE + 1 characters, then the study's debug string.
     */
    public static void traceWithPadding(Study study, String msg) {
        Log.trace("        " + StringPad.fixedLen(msg + ":", PADDING_SIZE + 1, ' ') + " " + Study.toDebugString(
                study));
    }
}
