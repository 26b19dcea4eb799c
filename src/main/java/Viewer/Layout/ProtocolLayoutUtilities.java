/*
 * Static helpers that map studies to chronology slots and fit those layouts to sequence protocols.
 * buildLayoutForStudies sorts the priors. selectPriorsByDate moves undated priors and those newer
 * than a reference date into "other" slots, and assignStudySlots numbers the rest into most-recent
 * slots plus the oldest-prior slot. applyProtocolToLayout trims each modality's layout to the
 * prior tags that the protocol's comparison steps reference, found by recursive walks through
 * composite steps. No state is kept between calls.
 */
package Viewer.Layout;

import static MelvaVo.ChronologyTags.CURRENT;
import static MelvaVo.ChronologyTags.FIRST_PRIOR;
import static MelvaVo.ChronologyTags.OLDEST_PRIOR;
import static MelvaVo.ChronologyTags.getMostRecentTag;
import static MelvaVo.ChronologyTags.getOtherTag;
import static MelvaVo.ChronologyTags.isPrior;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import Viewer.StudyInfo.ImageSeriesMap;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.ModalitySeriesMapBuilder;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ViewAssignment;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.CompositeProtocolStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ProtocolLayoutUtilities {

    private ProtocolLayoutUtilities() {
    }

    /**
     * Keeps every slot key of the default assignment but fills only CURRENT, so the views still
     * exist and show no prior.
     */
    static ModalityLayout createSingleStudyLayout(ModalityLayout baseLayout) {
        ViewAssignment current = baseLayout.getDefaultAssignment();
        // this map preserves the order of the tags
        Map<ChronologyTag, Study> assignments = new LinkedHashMap<>();
        assignments.put(CURRENT, current.getPrimarySeries());
        for (ChronologyTag tag : current.getInstances()) {
            if (tag != CURRENT) {
                assignments.put(tag, null);
            }
        }
        return new ModalitySeriesMapBuilder(baseLayout.getModality())
                .put(baseLayout.getModality(), new ImageSeriesMap(assignments))
                .build();
    }

    /**
     * Only sequence protocols reshape the layout; any other definition returns baseLayout itself.
     */
    static ModalityLayout applyProtocolToLayout(ModalityLayout baseLayout, LayoutDefinition layout) {
        if (layout.isSequence()) {
            SequenceProtocol protocol = (SequenceProtocol) layout;
            ModalitySeriesMapBuilder result = new ModalitySeriesMapBuilder(baseLayout.getModality());

            // Computed once and shared by every modality in the loop, rather than walking the
            // comparison steps again for each assignment.
            Multimap<LogicalModality, ChronologyTag> comparisonModalityTags = getComparisonModalityTags(
                    protocol);

            for (Pair<LogicalModality, ViewAssignment> entry : baseLayout.getAllAssignments()) {
                LogicalModality modality = entry.getFirst();
                ViewAssignment assignment = entry.getSecond();

                // Starts from the sorted prior tags that the comparison steps show for this
                // modality; a modality that no step references gets an empty set here.
                Set<ChronologyTag> tags = new LinkedHashSet<>(comparisonModalityTags.get(modality));

                // FIRST_PRIOR is added only when some comparison step shows this modality as
                // CURRENT and the base assignment already has a FIRST_PRIOR slot. The
                // LinkedHashSet keeps it in its earlier position if the protocol already listed
                // it.
                if (hasComparisonFor(protocol, modality) && assignment
                        .getInstances().contains(FIRST_PRIOR)) {
                    tags.add(FIRST_PRIOR);
                }

                Map<ChronologyTag, Study> views = new LinkedHashMap<>();

                if (assignment.getPrimarySeries() != null) {
                    views.put(CURRENT, assignment.getPrimarySeries());
                }

                // findSeriesFor may give null, so a slot can exist in the result with no study in
                // it.
                for (ChronologyTag chronologyTag : tags) {
                    views.put(chronologyTag, assignment.findSeriesFor(chronologyTag));
                }
                // A modality that has neither a primary series nor protocol tags is left out of
                // the built layout.
                if (!views.keySet().isEmpty()) {
                    result.put(modality, new ImageSeriesMap(views));
                }
            }
            return result.build();
        }
        return baseLayout;
    }

    /**
     * Runs in two passes. The first gathers each modality's prior tags in discovery order, and the
     * LinkedHashMultimap drops repeated modality/tag pairs across steps. The second rebuilds the
     * map with each modality's tags sorted by ChronologyTags.comparator(), while modalities stay
     * in discovery order.
     */
    public static Multimap<LogicalModality, ChronologyTag> getComparisonModalityTags(
            SequenceProtocol protocol) {
        Multimap<LogicalModality, ChronologyTag> comparisonTags = LinkedHashMultimap.create();
        // first, discover the tags needed
        for (ProtocolStep step : protocol.getComparisonSteps()) {
            collectStepTags(comparisonTags, step);
        }
        // second, create a multimap with the ordered tags
        Multimap<LogicalModality, ChronologyTag> result = LinkedHashMultimap.create();
        for (LogicalModality modality : comparisonTags.keySet()) {
            Collection<ChronologyTag> tags = comparisonTags.get(modality);
            result.putAll(modality,
                    CollectionUtilities.sort(tags, ChronologyTags.comparator()));
        }
        return result;
    }

    /**
     * Recurses through composite steps to their basic leaves; a step of any other type adds
     * nothing.
     */
    private static void collectStepTags(Multimap<LogicalModality, ChronologyTag> comparisonTags,
            ProtocolStep step) {
        if (step instanceof BasicProtocolStep) {
            comparisonTags.putAll(getTagsByModality((BasicProtocolStep) step));
        } else if (step instanceof CompositeProtocolStep) {
            for (ProtocolStep s : ((CompositeProtocolStep) step).getProtocolSteps()) {
                collectStepTags(comparisonTags, s);
            }
        }
    }

    /**
     * Only prior tags are kept, keyed by the view's chronology modality. Duplicates kept by the
     * ArrayListMultimap collapse when the caller merges them.
     */
    private static ListMultimap<LogicalModality, ChronologyTag> getTagsByModality(
            BasicProtocolStep step) {
        ListMultimap<LogicalModality, ChronologyTag> result = ArrayListMultimap.create();
        for (MonitorLayout layout : step.getMonitorLayouts()) {
            for (ViewDescription view : layout.getViewDescriptions()) {
                ChronologyTag chronologyTag = view.getChronologyTag();
                if (isPrior(chronologyTag)) {
                    result.put(view.getChronologyModality(), chronologyTag);
                }
            }
        }
        return result;
    }

    /**
     * True when any comparison step, at any nesting depth, has a view showing this modality as
     * CURRENT. The search stops at the first match.
     */
    static boolean hasComparisonFor(SequenceProtocol protocol, LogicalModality modality) {
        for (ProtocolStep step : protocol.getComparisonSteps()) {
            if (isComparisonFor(step, modality)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isComparisonFor(ProtocolStep step, LogicalModality modality) {
        if (step instanceof BasicProtocolStep) {
            return hasPrimaryTag((BasicProtocolStep) step, modality);
        }
        if (step instanceof CompositeProtocolStep) {
            for (ProtocolStep s : ((CompositeProtocolStep) step).getProtocolSteps()) {
                if (isComparisonFor(s, modality)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasPrimaryTag(BasicProtocolStep step, LogicalModality modality) {
        for (MonitorLayout layout : step.getMonitorLayouts()) {
            for (ViewDescription view : layout.getViewDescriptions()) {
                // The modality is compared with equals, while the tag is compared by reference
                // against the CURRENT constant.
                if (view.getChronologyModality().equals(modality) &&
                        view.getChronologyTag() == CURRENT) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws IllegalStateException rather than returning null when the assignment has no primary
     * series.
     */
    public static Study getCurrentStudy(ViewAssignment initialPossibleMatches) {
        Study current = initialPossibleMatches.getPrimarySeries();
        if (current == null) {
            throw new IllegalStateException("No current study found");
        }
        return current;
    }

    public static ViewAssignment buildLayoutForStudies(Study current,
            Collection<Study> priors, Study specificPrior) {
        // Nulls, the current study and the specific prior are removed by identity, not equals. The
        // rest are sorted by Study's natural order.
        List<Study> potentialPriors = priors.stream()
                .filter(Objects::nonNull) // remove nulls
                .filter(k -> k != current) // remove the current study
                .filter(k -> k != specificPrior) // remove the specific prior
                .sorted()
                .collect(Collectors.toList());

        // With no specific prior, or one without a date, FIRST_PRIOR is mapped to specificPrior
        // even when that is null, and slot numbering for the rest starts at 1.
        if (specificPrior == null || specificPrior.getStudyDate() == null) {
            // priors dated after the current study get other tags
            Map<ChronologyTag, Study> layout = new HashMap<>();
            layout.put(CURRENT, current);
            layout.put(FIRST_PRIOR, specificPrior);
            // The current study's date is the cutoff here. If that date is missing, no prior is
            // moved to the "other" slots.
            if (current.getStudyDate() != null) {
                Date date = current.getStudyDate();
                List<Study> priorsAllowed = selectPriorsByDate(potentialPriors, layout, date);
                assignStudySlots(layout, priorsAllowed, 1);
            } else {
                assignStudySlots(layout, potentialPriors, 1);
            }
            return new ImageSeriesMap(layout);
        } else {
            /*
             * The specific prior takes the first prior slot; priors dated after it
             * get other tags.
             */
            Map<ChronologyTag, Study> assignments = new HashMap<>();
            assignments.put(CURRENT, current);

            Date priorDate = specificPrior.getStudyDate();
            List<Study> priorsAllowed = selectPriorsByDate(potentialPriors, assignments, priorDate);
            // Put at the front so that it takes index 0 when assignStudySlots numbers from 0.
            priorsAllowed.add(0, specificPrior);

            assignStudySlots(assignments, priorsAllowed, 0);
            return new ImageSeriesMap(assignments);
        }
    }

    /**
     * Gives priorsAllowed[i] the slot getMostRecentTag(firstTag + i) and also puts the last study
     * under OLDEST_PRIOR. For [A, B, C] with firstTag 1, A goes to tag 1, B to 2 and C to 3, and C
     * is also OLDEST_PRIOR. An empty list adds nothing.
     */
    private static void assignStudySlots(Map<ChronologyTag, Study> assignments,
            List<Study> priorsAllowed, int firstTag) {
        // A one-element array acts as a counter the lambda can change, because captured locals
        // must be effectively final.
        final int[] tag = {firstTag};
        priorsAllowed.forEach(k -> {
            assignments.put(getMostRecentTag(tag[0]), k);
            tag[0]++;
        });
        if (!priorsAllowed.isEmpty()) {
            assignments.put(OLDEST_PRIOR, priorsAllowed.get(priorsAllowed.size() - 1));
        }
    }

    /**
     * Fills layout as a side effect. With the cutoff after A, B dated later and C undated, B gets
     * getOtherTag(0), C gets getOtherTag(1), and only A is returned. A prior dated exactly at the
     * cutoff is kept, because before() is false for equal dates.
     */
    private static List<Study> selectPriorsByDate(List<Study> potentialPriors,
            Map<ChronologyTag, Study> layout, Date currentDate) {
        int nextOtherTag = 0;
        List<Study> priorsAllowed = new ArrayList<>();
        for (Study p : potentialPriors) {
            Date d = p.getStudyDate();
            if (d == null || currentDate.before(d)) {
                layout.put(getOtherTag(nextOtherTag), p);
                nextOtherTag++;
            } else {
                priorsAllowed.add(p);
            }
        }
        return priorsAllowed;
    }

    /**
     * Builds a layout whose builder modality and single entry both use logicalModality.
     */
    public static ModalityLayout createLayout(LogicalModality logicalModality,
            ViewAssignment viewAssignment) {
        return new ModalitySeriesMapBuilder(logicalModality)
                .put(logicalModality, viewAssignment)
                .build();
    }

}
