/*
 * Ranks sequence protocols for a study through a fixed cascade of match stages. With a worklist
 * procedure, protocols matching its procedure code come first, then uniform study descriptor (USD)
 * matches among the rest, and finally study description matches among what is still left. Without
 * a procedure, only the description stage runs. Each stage removes earlier matches from its input,
 * so a protocol matched by one stage is not offered to later ones. Within a stage, results are
 * sorted by name and, for the USD stages, also by the first clause of the protocol's USD match. A
 * separate check decides whether a modality is supported for a repository.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRules;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class SequenceLayoutMatcherUtils {

    public static List<SequenceProtocol> studyLevelMatch(Study study, Optional<WorklistRequestedProcedure> procedure,
            Collection<SequenceProtocol> sequenceProtocols) {
        // Without a procedure this list stays empty, so the description stage sees every protocol.
        List<SequenceProtocol> matches = Lists.newArrayList();
        if (procedure.isPresent()) {
            // Procedure code matches go into a fresh sorted list, and the later stages append to
            // it.
            matches = sortByName(matchByProcedureCode(procedure.get(), sequenceProtocols));
            matches.addAll(matchByUniformStudyDescriptor(procedure.get(), matches, sequenceProtocols));
        }
        // Description matches are sorted among themselves and appended after all earlier matches,
        // never interleaved with them.
        matches.addAll(sortByName(matchByStudyDescription(study, matches, sequenceProtocols)));
        return matches;
    }

    /**
     * Returns a new list ordered by String.compareTo on the name. That comparison is
     * case-sensitive, so "Zeta" sorts before "alpha".
     */
    @VisibleForTesting
    static List<SequenceProtocol> sortByName(List<SequenceProtocol> protocols) {
        // Sort the matches by name
        return protocols.stream()
                .sorted((p1, p2) -> p1.getName().compareTo(p2.getName()))
                .collect(Collectors.toList());
    }

    private static List<SequenceProtocol> matchByProcedureCode(WorklistRequestedProcedure procedure,
            Collection<SequenceProtocol> sequenceProtocols) {
        Log.trace("__________[Matching by Procedure Code]__________");

        List<SequenceProtocol> matchedProtocols = Lists.newArrayList();
        for (SequenceProtocol sequenceProtocol : sequenceProtocols) {
            StudyMatchCriteria studyMatchCriteria = sequenceProtocol.getStudyMatchCriteria();
            // Procedure code matching tests every protocol passed in, since nothing has been
            // matched at this point.
            if (MatchExpressionStudyMatcher.matchesProcedureCode(studyMatchCriteria, procedure)) {
                Log.trace("    Matched: " + sequenceProtocol.getName());
                matchedProtocols.add(sequenceProtocol);
            }
            else {
                Log.trace("    Not matched: " + sequenceProtocol.getName());
            }
        }
        return matchedProtocols;
    }

    private static List<SequenceProtocol> matchByStudyDescription(Study study,
            List<SequenceProtocol> alreadyMatched, Collection<SequenceProtocol> sequenceProtocols) {
        Log.trace("__________[Matching by Study Description]__________");
        Log.trace("Study description to match [" + study.getStudyDescription() + "]");
        // The method works on a copy, so the caller's collection is untouched. removeAll drops
        // every protocol equal to one that was already matched.
        List<SequenceProtocol> unmatchedProtocols = Lists.newArrayList(sequenceProtocols);
        unmatchedProtocols.removeAll(alreadyMatched);
        List<SequenceProtocol> matched = Lists.newArrayList();
        for (SequenceProtocol sequenceProtocol : unmatchedProtocols) {
            StudyMatchCriteria studyMatchCriteria = sequenceProtocol.getStudyMatchCriteria();

            Log.trace("    Protocol[" + sequenceProtocol.getName() + "] match criteria: " +
                    createMatchLog(studyMatchCriteria.getStudyDescriptionMatch()).orElse("Undefined"));

            if (MatchExpressionStudyMatcher.matchesStudyDescription(studyMatchCriteria, study)) {
                Log.trace("    Matched: " + sequenceProtocol.getName());
                matched.add(sequenceProtocol);
            }
            else {
                Log.trace("    Not matched: " + sequenceProtocol.getName());
            }
        }

        return matched;
    }

    private static Optional<String> createMatchLog(Match match) {
        // Terms within a clause are joined with " (AND) ", and clauses are separated by an "(OR)"
        // line. For example, clauses [a, b] and [c] give "a (AND) b", then a line "(OR)", then
        // "c".
        String matchLogs = Joiner.on("\n(OR)\n").join(match.getClauseList().stream()
                .map(c -> Joiner.on(" (AND) ").join(c.getTermList().stream()
                        .map(Term::toString)
                        .collect(Collectors.toList())))
                .collect(Collectors.toList()));

        // A blank result, such as one from a match with no clauses, becomes empty, and the caller
        // then logs "Undefined".
        return StringCheck.isStringBlank(matchLogs) ? Optional.empty() : Optional.of(matchLogs);
    }

    @VisibleForTesting
    static List<SequenceProtocol> matchByUniformStudyDescriptor(WorklistRequestedProcedure procedure,
            List<SequenceProtocol> alreadyMatched, Collection<SequenceProtocol> sequenceProtocols) {
        Log.trace("__________[Matching by Uniform Study Descriptor]__________");
        Log.trace("----------[Full USD matches]----------");

        List<SequenceProtocol> unmatchedProtocols = Lists.newArrayList(sequenceProtocols);
        unmatchedProtocols.removeAll(alreadyMatched);

        List<SequenceProtocol> fullMatchedProtocols = Lists.newArrayList();
        List<SequenceProtocol> usdMatches = Lists.newArrayList();
        List<SequenceProtocol> fallbackProtocols = Lists.newArrayList();

        // Each remaining protocol lands in exactly one bucket. It is a fallback when its USD match
        // names no body parts, a full match when it matches the procedure's descriptor, and
        // otherwise a candidate for partial matching.
        for (SequenceProtocol protocol : unmatchedProtocols) {
            StudyMatchCriteria studyMatchCriteria = protocol.getStudyMatchCriteria();
            if (MatchingRules.matchHasNoBodyParts(studyMatchCriteria.getUniformStudyDescriptorMatch())) {
                Log.trace("    Fallback match: " + protocol.getName());
                fallbackProtocols.add(protocol);
            }
            else if (MatchExpressionStudyMatcher.matchesUniformStudyDescriptor(studyMatchCriteria, procedure)) {
                Log.trace("    Full match: " + protocol.getName());
                fullMatchedProtocols.add(protocol);
            }
            else {
                Log.trace("    No full match: " + protocol.getName());
                usdMatches.add(protocol);
            }
        }

        // Remaining USD based matches
        List<SequenceProtocol> sortedMatches = CollectionUtilities.sort(sortByName(fullMatchedProtocols),
                SequenceLayoutMatcherUtils.compareBasedUsdMatch());
        // Full matches, already sorted by name and then by first USD clause, come first. Partial
        // matches follow, and then fallback protocols that also match the descriptor; fallback
        // protocols that do not match are dropped.
        sortedMatches.addAll(partialMatchByUniformStudyDescriptor(procedure, usdMatches));
        sortedMatches.addAll(matchFallbackProtocols(procedure, fallbackProtocols));
        return sortedMatches;
    }

    private static List<SequenceProtocol> matchFallbackProtocols(WorklistRequestedProcedure procedure,
            List<SequenceProtocol> sequenceProtocols) {
        Log.trace("----------[Fallback USD matches]----------");
        // Fallback protocols are kept only if they match the procedure's full descriptor, and the
        // kept ones are then sorted by name.
        List<SequenceProtocol> matchedProtocols = sequenceProtocols.stream()
                .filter(p -> MatchExpressionStudyMatcher.matchesUniformStudyDescriptor(p.getStudyMatchCriteria(),
                        procedure))
                .collect(Collectors.toList());

        matchedProtocols
                .forEach(p -> Log.trace("     Fallback protocol: " + p.getName()));
        return sortByName(matchedProtocols);
    }

    private static List<SequenceProtocol> partialMatchByUniformStudyDescriptor(WorklistRequestedProcedure procedure,
            List<SequenceProtocol> sequenceProtocols) {
        Log.trace("----------[Partial USD matches (study contains all body parts from protocol)]----------");
        // CONTAINSALL runs first, and its hits are removed from the list before CONTAINSANY runs.
        // A protocol that matches both is therefore reported once, in the stronger group.
        List<SequenceProtocol> matches = partialMatchByUniformStudyDescriptor(procedure, sequenceProtocols, Operator.CONTAINSALL);
        // This removes items from the list passed in, which the caller builds fresh for this
        // purpose.
        sequenceProtocols.removeAll(matches);

        Log.trace("----------[Partial USD matches (study contains some body parts from protocol)]----------");
        matches.addAll(partialMatchByUniformStudyDescriptor(procedure, sequenceProtocols, Operator.CONTAINSANY));
        return matches;
    }

    /**
     * Tests each protocol's USD match against the procedure with the given operator, then orders
     * the hits by name and by first USD clause.
     */
    private static List<SequenceProtocol> partialMatchByUniformStudyDescriptor(WorklistRequestedProcedure procedure,
            List<SequenceProtocol> unmatchedProtocols, Operator operator) {
        List<SequenceProtocol> matchedProtocols = Lists.newArrayList();
        for (SequenceProtocol sequenceProtocol : unmatchedProtocols) {
            if (MatchExpressionStudyMatcher.matchesUniformStudyDescriptor(sequenceProtocol.getStudyMatchCriteria(),
                    procedure, operator)) {
                Log.trace("    Partial match: " + sequenceProtocol.getName());
                matchedProtocols.add(sequenceProtocol);
            }
            else {
                Log.trace("    No partial match: " + sequenceProtocol.getName());
            }
        }

        // Sort based on body parts.
        return CollectionUtilities.sort(sortByName(matchedProtocols), compareBasedUsdMatch());
    }

    protected static Comparator<SequenceProtocol> compareBasedUsdMatch() {
        // Sort based on clauses.
        final Comparator<Clause> comparator =
                MatchingRules.clauseComparator();

        return new Comparator<SequenceProtocol>() {

            @Override
            public int compare(SequenceProtocol o1, SequenceProtocol o2) {
                // Compare based on the first clause.
                Match o1UsdMatches = o1.getStudyMatchCriteria().getUniformStudyDescriptorMatch();
                Match o2UsdMatches = o2.getStudyMatchCriteria().getUniformStudyDescriptorMatch();
                // Only clause 0 of each USD match is compared, so later clauses do not affect the
                // order.
                return comparator.compare(o1UsdMatches.getClause(0), o2UsdMatches.getClause(0));
            }

        };
    }

    public static boolean isSupportedModality(ViewerSession session, AlmProtocolRepository repository,
            LogicalModality modality) {
        // A repository with a view attribute library supports any modality. Otherwise, the
        // modality must be in the session's list of supported modalities.
        if (repository.getViewAttributeLibraryRepository().isPresent()) {
            return true;
        }
        else {
            return ModalityRepositoryManager.getSupportedModalities(session).contains(modality);
        }
    }

}
