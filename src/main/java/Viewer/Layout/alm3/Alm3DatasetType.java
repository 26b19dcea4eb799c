/*
 * Alm3DatasetType describes a dataset type as an ordered map from view matches to the view
 * attribute each one targets, plus an optional attribute id that marks the view-type match. The
 * constructor first removes view matches that are equal when UIds are ignored. It then caches the
 * view-type label, modality label, matching weight and modality from that deduplicated map.
 * matches() turns each view match into a match term, drops null terms, combines the rest and
 * evaluates them against a series and its related series. equals and hashCode compare view matches
 * while ignoring their UIds, so two types built from differently identified but equivalent matches
 * are equal.
 */
package Viewer.Layout.alm3;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.capture.StringMatchOperator;
import com.syrobex.viewer.layout.alm3.matchengine.BooleanResult;
import com.syrobex.viewer.layout.alm3.matchengine.MatchTermEvaluator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DereferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.viewattributematches.AnyModalityViewAttributeMatches;
import com.syrobex.viewer.layout.protocol.datasettype.AbstractDatasetType;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class Alm3DatasetType extends AbstractDatasetType {

    /**
     * Insertion order is kept, and it sets the word order of labels and the order of match terms.
     * Each value is the attribute a match targets, which is how modality and view-type matches are
     * recognised.
     */
    private final Map<Alm3ViewMatch, Alm3ViewAttributeUId> mViewMatches;
    /**
     * When empty, no match counts as a view-type match and the view-type label stays empty.
     */
    private final Optional<Alm3ViewAttributeUId> mViewTypeAttributeUId;
    private final String mViewTypeLabel;
    private final String mModalityLabel;
    private final Optional<LogicalModality> mModality;

    public Alm3DatasetType(LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches,
            Optional<Alm3ViewAttributeUId> viewTypeAttributeUId) {
        super();
        // Deduplication runs first, so the weight, labels and modality below all come from the
        // reduced map. mViewMatches and mViewTypeAttributeUId must be assigned before the two
        // label helpers run, because both read them.
        final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatchesCopy =
                optimize(Objects.requireNonNull(viewMatches));
        mViewMatches = new LinkedHashMap<>(viewMatchesCopy);
        mViewTypeAttributeUId = Objects.requireNonNull(viewTypeAttributeUId);
        mViewTypeLabel = extractViewTypeLabel();
        mModalityLabel = makeModalityLabel();
        // The weight is the count after deduplication: three matches where two are equal ignoring
        // UId give a weight of 2.
        setMatchingWeight(viewMatchesCopy.size());
        mModality = Alm3DatasetTypeUtils.extractModality(viewMatchesCopy);
    }

    public LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> getViewMatches() {
        // A copy is returned, so callers cannot change the stored matches.
        return new LinkedHashMap<>(mViewMatches);
    }

    public Optional<Alm3ViewAttributeUId> getViewTypeAttributeUId() {
        return mViewTypeAttributeUId;
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return mModality;
    }

    @Override
    public boolean isAny() {
        // True when no match targets anything other than the any-modality attribute. That includes
        // an empty map, because then no non-modality match is found.
        return !mViewMatches.keySet().stream()
                .filter(viewMatch -> !isModalityMatch(viewMatch))
                .findAny()
                .isPresent();
    }

    private boolean isModalityMatch(Alm3ViewMatch viewMatch) {
        return AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID.equals(mViewMatches.get(viewMatch));
    }

    private boolean isViewTypeMatch(Alm3ViewMatch viewMatch) {
        // Always false when no view-type attribute id was given.
        return getViewTypeAttributeUId().isPresent() && getViewTypeAttributeUId().get().equals(mViewMatches.get(viewMatch));
    }

    @Override
    public String getLabel() {
        // Per-match labels are joined with spaces, and matches that have no label are skipped.
        // Types that only filter on modality get an "Any " prefix.
        return (isAny() ? "Any " : "") + createLabel(mViewMatches.keySet());
    }

    /**
     * Returns the name of a view match whose attribute id equals the view-type id. It returns
     * empty when there is no view-type id, no such match, or the match has no name.
     */
    private String extractViewTypeLabel() {
        if (!getViewTypeAttributeUId().isPresent()) {
            return StringUtils.EMPTY;
        }

        // The whole map is searched; findAny on this sequential stream does not guarantee which
        // one is picked if several matches share the id.
        final Optional<Alm3ViewMatch> viewType = mViewMatches.entrySet().stream()
                .filter(m -> m.getValue().equals(getViewTypeAttributeUId().get()))
                .map(Map.Entry::getKey)
                .findAny();

        return !viewType.isPresent() ? StringUtils.EMPTY : viewType.get().getName().orElse(StringUtils.EMPTY);
    }

    @Override
    public String getViewTypeLabel() {
        return mViewTypeLabel;
    }

    /**
     * Looks up the name of a match targeting the any-modality attribute in the same way, and
     * returns empty when none exists or it is unnamed.
     */
    private String makeModalityLabel() {
        final Optional<Alm3ViewMatch> viewType = mViewMatches.keySet().stream()
                .filter(m -> isModalityMatch(m))
                .findAny();

        return !viewType.isPresent() ? StringUtils.EMPTY : viewType.get().getName().orElse(StringUtils.EMPTY);
    }

    public String getModalityLabel() {
        return mModalityLabel;
    }

    @Override
    public String makeViewOptionsLabel(String viewTypeLabel, String layout, String func1, String func2, String func3) {

        // Layout, func1 and func2 are joined with spaces after blank entries are removed; func3
        // does not take part.
        final String function = Joiner.on(" ")
                .skipNulls()
                .join(filterBlanks(Lists.newArrayList(layout, func1, func2))).trim();

        // The description leaves out modality matches. It leaves out the view-type match only when
        // the caller passes a blank view-type label; a non-blank label keeps it in.
        final boolean hasViewType = !StringUtils.isBlank(viewTypeLabel);
        final String description = getMatchingParametersString(
                mViewMatches.keySet().stream()
                        .filter(viewMatch -> !isModalityMatch(viewMatch))
                        .filter(viewMatch -> hasViewType || !isViewTypeMatch(viewMatch))
                        .map(Alm3DatasetType::getLabel)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .collect(Collectors.toList()));

        // The function line and the description are separated by a newline, and a blank part is
        // dropped, so a type whose matches all lack labels yields only the function line.
        return Joiner.on("\n").join(filterBlanks(Lists.newArrayList(function, description))).trim();
    }

    @Override
    protected boolean matches(SeriesImageList inspector, Collection<SeriesImageList> context,
            ControlFileReader controlFileReader) {
        final long t = System.currentTimeMillis();

        // Terms follow the insertion order of the matches; null terms are already removed at this
        // point.
        final List<Alm3MatchTerm> matchTerms = extractMatchTerms(getViewMatches().keySet());
        final Optional<Alm3MatchTerm> aggregatedMatchTerm = Alm3Utils.combineMatchTerms(matchTerms);
        // Without a combined term this dataset type places no constraint, and every series is
        // accepted.
        if (!aggregatedMatchTerm.isPresent()) {
            return true;
        }

        // The separate term list is passed along too, because the context builds its match
        // function provider from it.
        final BooleanResult<?> result = new MatchTermEvaluator().apply(aggregatedMatchTerm.get(),
                new Alm3DicomMatchContext(inspector, context, matchTerms));

        // The debug line shows the view-type label, the result description ("***" when it has
        // none), the outcome and the elapsed milliseconds.
        DebugUtilities
                .printDebug(mViewTypeLabel + " -> " + result.getDescription().orElse("***") + " >>> " + result.getResult()
                        + " (" + (System.currentTimeMillis() - t) + " ms)");
        return result.getResult();
    }

    /**
     * Null terms come from matches that cannot be evaluated. They are logged at trace level and
     * removed, so one unresolved match does not stop the others from matching.
     */
    private static List<Alm3MatchTerm> extractMatchTerms(Collection<Alm3ViewMatch> viewMatches) {
        return extractItems(viewMatches, createMatchTermExtractor()).stream()
                .filter(t -> {
                    if (t instanceof Alm3NullTerm) {
                        DebugUtilities.printTrace("Match term dropped -> " + ((Alm3NullTerm) t).getDescription());
                        return false;
                    }
                    return true;
                })
                .collect(Collectors.toList());
    }

    private static Function<Alm3ViewMatch, Alm3MatchTerm> createMatchTermExtractor() {
        // A dereferenced match gives the term of its referenced attribute match, and an inline
        // match gives its own term. A null match, or any other type, becomes an Alm3NullTerm
        // carrying a description; extractMatchTerms later drops those.
        return viewMatch -> {
            if (viewMatch instanceof Alm3DereferencedViewMatch) {
                return ((Alm3DereferencedViewMatch) viewMatch).getViewAttributeMatch().getMatchTerm();
            } else if (viewMatch instanceof Alm3InlineViewMatch) {
                return ((Alm3InlineViewMatch) viewMatch).getMatchTerm();
            } else if (viewMatch instanceof Alm3NullViewMatch) {
                return new Alm3NullTerm(viewMatch.getDescription().orElse(
                        MessageFormat.format("Unable to evaluate match term for view match viewMatchUId[{0}]",
                                viewMatch.getUId().getPersistenceUId())));
            }

            return new Alm3NullTerm(MessageFormat.format("Unexpected view match[{0}] type, viewMatchUId[{1}]",
                    viewMatch.getClass().getSimpleName(), viewMatch.getUId().getPersistenceUId()));
        };
    }

    private static <I, O> List<O> extractItems(Collection<I> items, Function<I, O> extractor) {
        // With an always-true filter and an identity mapper, every extracted item is kept, nulls
        // included.
        return extractItems(items, extractor, x -> true, Function.identity());
    }

    private static <I, O, R> List<R> extractItems(Collection<I> items, Function<I, O> extractor,
            Predicate<O> filter, Function<O, R> mapper) {
        return items.stream()
                .map(extractor)
                .filter(filter)
                .map(mapper)
                .collect(Collectors.toList());
    }

    private static String createLabel(Collection<Alm3ViewMatch> viewMatches) {
        // Matches whose label is empty are filtered out before joining, so no double spaces
        // appear.
        return Joiner.on(" ")
                .join(extractItems(viewMatches, Alm3DatasetType::getLabel, Optional::isPresent, Optional::get));
    }

    private static Optional<String> getLabel(Alm3ViewMatch viewMatch) {
        // A dereferenced match is labelled by its name only when its attribute match has the
        // display flag set.
        if (viewMatch instanceof Alm3DereferencedViewMatch) {
            final Alm3DereferencedViewMatch dvm = (Alm3DereferencedViewMatch) viewMatch;
            return dvm.getViewAttributeMatch().getDisplayMatch() ? dvm.getName()
                    : Optional.empty();
        } else if (viewMatch instanceof Alm3InlineViewMatch) {
            final Alm3MatchTerm matchTerm = ((Alm3InlineViewMatch) viewMatch).getMatchTerm();
            if (!(matchTerm instanceof Alm3DicomTerm)) {
                return Optional.empty();
            }

            final Alm3DicomTerm dt = (Alm3DicomTerm) matchTerm;
            final List<String> values = dt.getValues();
            // A single-value DICOM term is rendered as the operator label followed by the quoted
            // value. A two-value term is rendered as a range, so values 5 and 10 give "[5-10] mm".
            // Any other number of values, or a non-DICOM inline term, gives no label.
            if (values.size() == 1) {
                final String operator = StringMatchOperator.getLabel(dt.getOperator());
                return Optional.of(MessageFormat.format("{0} \"{1}\"", operator, values.get(0)));
            } else if (values.size() == 2) {
                return Optional.of(MessageFormat.format("[{0}-{1}] mm", values.get(0), values.get(1)));
            }
        }

        return Optional.empty();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((mModality == null) ? 0 : mModality.hashCode());
        // View matches add a UId-free hash, which keeps hashCode consistent with the UId-ignoring
        // comparison in equals.
        result = prime * result + ((mViewMatches == null) ? 0 : hashCodeIgnoreUid(mViewMatches));
        result = prime * result + ((mViewTypeAttributeUId == null) ? 0 : mViewTypeAttributeUId.hashCode());
        return result;
    }

    private static int hashCodeIgnoreUid(Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {
        // A sum does not depend on order, matching equalsIgnoreUid, which also ignores order; int
        // overflow just wraps.
        return viewMatches.keySet().stream().mapToInt(Alm3ViewMatch::hashCodeIgnoreUid).sum();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Base-class state is compared first; after that the runtime classes must be exactly the
        // same, so subclasses never equal this class.
        if (!super.equals(obj)) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final Alm3DatasetType other = (Alm3DatasetType) obj;
        if (mModality == null) {
            if (other.mModality != null) {
                return false;
            }
        } else if (!mModality.equals(other.mModality)) {
            return false;
        }

        if (mViewMatches == null) {
            if (other.mViewMatches != null) {
                return false;
            }
        } else if (!equalsIgnoreUid(mViewMatches, other.mViewMatches)) {
            return false;
        }

        if (mViewTypeAttributeUId == null) {
            if (other.mViewTypeAttributeUId != null) {
                return false;
            }
        } else if (!mViewTypeAttributeUId.equals(other.mViewTypeAttributeUId)) {
            return false;
        }

        return true;
    }

    /**
     * Sizes must match, and every key in m1 must have some key in m2 that is equal ignoring UId.
     * The attribute-id values are not compared, and order does not matter.
     */
    private static boolean equalsIgnoreUid(Map<Alm3ViewMatch, Alm3ViewAttributeUId> m1,
            Map<Alm3ViewMatch, Alm3ViewAttributeUId> m2) {
        if (m1.size() != m2.size()) {
            return false;
        }

        for (final Alm3ViewMatch vm1 : m1.keySet()) {
            boolean equalsIgnoreUid = false;
            for (final Alm3ViewMatch vm2 : m2.keySet()) {
                if (vm1.equalsIgnoreUid(vm2)) {
                    equalsIgnoreUid = true;
                    break;
                }
            }

            if (!equalsIgnoreUid) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return MessageFormat.format(
                "Alm3DatasetType [viewMatches={0}, viewTypeAttributeUId={1}, viewTypeLabel={2}, modalityLabel={3}]",
                mViewMatches, mViewTypeAttributeUId, mViewTypeLabel, mModalityLabel);
    }

    /**
     * Each key is wrapped in Alm3ViewMatchIdentityIgnoreUid so that the hash set treats matches
     * that differ only in UId as one entry.
     */
    private static LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> optimize(
            LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {
        final Collection<Alm3ViewMatch> vms = viewMatches.keySet();
        // An empty map, or one with no duplicates, is returned as it is without copying.
        if (vms.isEmpty()) {
            return viewMatches;
        }

        final Set<Alm3ViewMatchIdentityIgnoreUid> unique = vms.stream().map(Alm3ViewMatchIdentityIgnoreUid::new)
                .collect(Collectors.toSet());
        if (unique.size() == vms.size()) {
            return viewMatches;
        }

        final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> result = new LinkedHashMap<>();
        // remove succeeds only the first time an equivalent key is seen, so the first occurrence
        // and its value win. Keys A, B, A2 (A2 equal to A ignoring UId) give the set {A, B}; A is
        // kept, B is kept, and A2 fails to remove and is dropped.
        viewMatches.entrySet().forEach(vm -> {
            if (unique.remove(new Alm3ViewMatchIdentityIgnoreUid(vm.getKey()))) {
                result.put(vm.getKey(), vm.getValue());
            }
        });

        return result;
    }

}
