package Viewer.Imaging.Annotation.SpineLabeling;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.EnumSet;
import java.util.List;

/**
 * Class to hold information about the spine labeling scheme used.
 *
 *
 * @param <E> the template parameter.
 */
public class SpineLabelingScheme<E extends Enum<E> & SpineSchemeLabel> {
    /**
     * Sentinel for "no label", compared by identity. Every method throws IllegalStateException, so
     * check for it before calling anything on a label.
     */
    public static SpineSchemeLabel NO_LABEL = new SpineSchemeLabel() {
            @Override
            public String getName() {
                throw new IllegalStateException();
            }

            @Override
            public double getTypicalAngle() {
                throw new IllegalStateException();
            }

            @Override
            public double getTypicalRadius() {
                throw new IllegalStateException();
            }

            @Override
            public SpineSchemeLabel getNextLabel(LabelingOrder order) {
                throw new IllegalStateException();
            }

            @Override
            public LabelUsage getLabelUsage() {
                throw new IllegalStateException();
            }
        };

    /**
     * Which lumbar sequence a label belongs to: labels used in both, or only with or without L6.
     */
    public enum LabelUsage {
        COMMON, WITH_L6, WITHOUT_L6
    }

    private static final String VERTEBRAE_NAME = "Vertebrae";
    private static final String INTER_VERTEBRAE_NAME = "Inter-vertebrae";

    /**
     * Enumeration of labels we expect to see in the vertebrae labeling scheme.
     */
    public enum VertebraLabel implements SpineSchemeLabel {
        /**
         * Declaration order is significant: ordinal drives the typical radius and the next-label
         * search, and index 0 is the scheme's first label.
         */
        C1(4), C2(4), C3(3), C4(2), C5(-6), C6(-12), C7(-17),
        T1(-22), T2(-25), T3(-25), T4(-20), T5(-10), T6(-5), T7(0), T8(5), T9(12), T10(12), T11(14), T12(15),
        L1(12), L2(4), L3(2), L4(-15), L5(-30),
        /**
         * L6 is part of the sequence only when labeling with L6.
         */
        L6(-30, LabelUsage.WITH_L6),
        S1(-45), S2(-50);

        private static final double BASE_RADIUS = 8.0;
        private static final double MAX_RADIUS = 20.0;

        private final double typicalAngle;
        private final LabelUsage labelUsage;

        private VertebraLabel(double angle) {
            this(angle, LabelUsage.COMMON);
        }

        private VertebraLabel(double angle, LabelUsage labelUsage) {
            this.typicalAngle = angle;
            this.labelUsage = labelUsage;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public double getTypicalAngle() {
            return typicalAngle;
        }

        @Override
        public double getTypicalRadius() {
            return computeRadius(ordinal());
        }

        @Override
        public LabelUsage getLabelUsage() {
            return labelUsage;
        }

        private double computeRadius(int labelOrdinal) {
            // Radius grows linearly with ordinal from 8 at C1 to 20 at S2 over 27 labels. L1
            // (ordinal 19) gives 8 + 12 * 19 / 26 ≈ 16.77. Adding a label shifts every radius.
            return BASE_RADIUS + (MAX_RADIUS - BASE_RADIUS) * labelOrdinal / (values().length - 1);
        }

        @Override
        public SpineSchemeLabel getNextLabel(LabelingOrder order) {
            return LabelSearch.findLabel(order, ordinal(), values(), getLabelUsage());
        }
    }

    /**
     * Enumeration of labels for inter-vertebrae.
     */
    public enum InterVertebraeLabel implements SpineSchemeLabel {
        /**
         * Each angle is the mean of its two vertebrae's angles: C4_5 = (2 + -6) / 2 = -2.
         */
        C1_2(4), C2_3(3.5), C3_4(2.5), C4_5(-2),
        C5_6(-9), C6_7(-14.5), C7_T1(-19.5), T1_2(-23.5), T2_3(-25), T3_4(-22.5), T4_5(-15), T5_6(-7.5),
        T6_7(-2.5), T7_8(2.5), T8_9(8.5), T9_10(12), T10_11(13), T11_12(14.5), T12_L1(13.5), L1_2(8), L2_3(3),
        L3_4(-2),
        L4_5(-22.5),
        /**
         * Both lower lumbar sequences are declared together: L5_S1 applies without L6, and L5_6
         * and L6_S1 with it. Filtering by usage leaves one consistent run.
         */
        L5_S1(-37.5, LabelUsage.WITHOUT_L6),
        L5_6(-30.0, LabelUsage.WITH_L6),
        L6_S1(-37.5, LabelUsage.WITH_L6),
        S1_2(-47.5);

        private static final double DEFAULT_RADIUS = 5.0;

        private final double typicalAngle;
        private final LabelUsage labelUsage;

        private InterVertebraeLabel(double angle) {
            this(angle, LabelUsage.COMMON);
        }

        private InterVertebraeLabel(double angle, LabelUsage labelUsage) {
            this.typicalAngle = angle;
            this.labelUsage = labelUsage;
        }

        @Override
        public String getName() {
            // Shown with hyphens: C7_T1 displays as "C7-T1".
            return labelDisplayName(name());
        }

        @Override
        public double getTypicalAngle() {
            return typicalAngle;
        }

        @Override
        public double getTypicalRadius() {
            return DEFAULT_RADIUS;
        }

        @Override
        public LabelUsage getLabelUsage() {
            return labelUsage;
        }

        @Override
        public SpineSchemeLabel getNextLabel(LabelingOrder order) {
            return LabelSearch.findLabel(order, ordinal(), values(), getLabelUsage());
        }
    }

    private final String name;
    private final Class<E> labelClass;
    private final ImmutableList<E> labels;

    private SpineLabelingScheme(String name, Class<E> labelClass) {
        this.name = name;
        this.labelClass = labelClass;
        // EnumSet iterates in ordinal order, so list indexes equal ordinals. The list holds every
        // usage variant.
        this.labels = ImmutableList.copyOf(EnumSet.allOf(this.labelClass));
    }

    /**
     * Gets the next or previous label to the adjacent label.
     * If order is auto, we choose whether to do next or previous based on the not adjacent label
     * If spine has no label, return first or last depending on order
     * If spine already has label, get the adjacent label and return it based on the order
     *
     * @param nonAdjacentLabel label not adjacent to the next or previous label we want to get
     * @param order order of the label to look for (auto, ascending, or descending)
     */
    public SpineSchemeLabel getAdjacentLabel(SpineSchemeLabel nonAdjacentLabel, LabelingOrder order) {
        // AUTO resolves to DESCENDING only when starting from the first label. Anything else,
        // NO_LABEL included, resolves to ASCENDING.
        if (order == LabelingOrder.AUTO) {
            if (isFirstLabel(nonAdjacentLabel)) {
                order = LabelingOrder.DESCENDING;
            } else {
                order = LabelingOrder.ASCENDING;
            }
        }
        if (nonAdjacentLabel == NO_LABEL) {
            // With no current label, DESCENDING starts at the first label (C1 for vertebrae) and
            // ASCENDING at the last (S2). Combined with AUTO, an unlabeled spine therefore starts
            // from the last label.
            return (order == LabelingOrder.DESCENDING) ? labels.get(0) : labels.get(labels.size() - 1);
        } else {
            return nonAdjacentLabel.getNextLabel(order);
        }
    }

    /**
     * Finds a matching label for the given name.
     *
     * @param name the name of the label.
     *
     * @return the label or NO_LABEL if no such label exists.
     */
    public SpineSchemeLabel parseLabel(String name) {
        // Null and unknown names give NO_LABEL. Hyphen and underscore forms both parse, so "C7-T1"
        // and "C7_T1" match alike; matching is case-sensitive.
        if (name == null) {
            return NO_LABEL;
        } else {
            try {
                return findEnumLabel(name);
            } catch (IllegalArgumentException t) {
                return NO_LABEL;
            }
        }
    }

    private E findEnumLabel(String name) {
        return Enum.valueOf(labelClass, toEnumName(name));
    }

    private static String toDisplayName(String labelName) {
        return labelName.replace('_', '-');
    }

    private static String toEnumName(String labelName) {
        return labelName.replace('-', '_');
    }

    private boolean isFirstLabel(SpineSchemeLabel label) {
        return labels.get(0).equals(label);
    }

    /**
     * Returns the name of this scheme.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns true if labelName is one of the labels in this scheme.
     */
    public boolean containsLabelName(String labelName) {
        // A name outside this scheme parses to NO_LABEL, which is never in the list, so the result
        // is false.
        return containsLabel(parseLabel(labelName));
    }

    /**
     * Returns true if label is one of the labels in this scheme.
     */
    public boolean containsLabel(SpineSchemeLabel label) {
        return labels.contains(label);
    }

    /**
     * Returns true if this is the vertebrae labeling scheme rather than the inter-vertebrae scheme.
     */
    public boolean isVertebraScheme() {
        return labelClass.equals(VertebraLabel.class);
    }

    /**
     * Returns the set of labeling schemes that are currently supported.
     */
    public static List<SpineLabelingScheme<?>> getAllSchemes() {
        return ImmutableList.of(VERTEBRAE, INTER_VERTEBRAE);
    }

    /**
     *  Returns the list of labels for this scheme.
     */
    public ImmutableList<? extends SpineSchemeLabel> getLabels() {
        return labels;
    }

    /**
     * Returns the set of labels that match the given label usage.
     * @param labelUsage indicates whether to return all labels, or only L6-annotations or non-L6-annotations.
     * @return the list of available labels.
     */
    ImmutableList<SpineSchemeLabel> getLabelsForUsage(LabelUsage labelUsage) {
        ImmutableList.Builder<SpineSchemeLabel> builder = ImmutableList.builder();
        for (SpineSchemeLabel label: labels) {
            // COMMON keeps every label, including both L6 and non-L6 variants.
            if (labelUsage == LabelUsage.COMMON || LabelSearch.matchesUsage(label, labelUsage)) {
                builder.add(label);
            }
        }
        return builder.build();
    }

    /**
     * Returns a list of labels that do not appear in labels.
     */
    public ImmutableList<SpineSchemeLabel> getRemainingLabels(ImmutableCollection<SpineSchemeLabel> labels) {
        // Here labels is the argument, which shadows the field. Usage comes from the given labels
        // and throws if they mix L6 and non-L6 labels.
        List<SpineSchemeLabel> remainingLabels =
                Lists.newArrayList(getLabelsForUsage(computeUsage((labels))));
        remainingLabels.removeAll(labels);
        return ImmutableList.copyOf(remainingLabels);
    }

    /**
     * Returns the list of labels in the destination scheme that corresponds to the label list provided in the
     * source scheme.
     */
    public static ImmutableList<SpineSchemeLabel> mapLabels(ImmutableCollection<SpineSchemeLabel> sourceLabels,
            SpineLabelingScheme<? extends SpineSchemeLabel> sourceScheme,
            SpineLabelingScheme<? extends SpineSchemeLabel> destinationScheme) {
        ImmutableList.Builder<SpineSchemeLabel> builder = ImmutableList.builder();
        LabelUsage usage = getCollectionUsage(sourceLabels);
        ImmutableList<SpineSchemeLabel> sourceSchemeLabels = sourceScheme.getLabelsForUsage(usage);
        ImmutableList<SpineSchemeLabel> destinationSchemeLabels = destinationScheme.getLabelsForUsage(usage);

        for (SpineSchemeLabel sourceLabel: sourceLabels) {
            // Source labels map by position within the usage-filtered lists. A source label
            // missing from the source list gets index -1 and is dropped.
            SpineSchemeLabel destinationLabel = selectLabel(sourceLabels, destinationSchemeLabels,
                    sourceSchemeLabels.indexOf(sourceLabel));
            if (destinationLabel == NO_LABEL) {
                continue;
            }
            builder.add(destinationLabel);
        }
        return builder.build();
    }

    private static LabelUsage getCollectionUsage(ImmutableCollection<SpineSchemeLabel> labels) {
        return LabelSearch.effectiveUsage(computeUsage(labels));
    }

    private static SpineSchemeLabel selectLabel(ImmutableCollection<SpineSchemeLabel> sourceLabels,
            ImmutableList<SpineSchemeLabel> destinationSchemeLabels,
            int indexInSourceScheme) {
        // A lone label past the destination's end clamps to its last label. With several labels,
        // out-of-range ones are dropped instead.
        if (indexInSourceScheme >= destinationSchemeLabels.size() && sourceLabels.size() == 1) {
            return destinationSchemeLabels.get(destinationSchemeLabels.size() - 1);
        } else if (indexInSourceScheme >= 0 && indexInSourceScheme < destinationSchemeLabels.size()) {
            return destinationSchemeLabels.get(indexInSourceScheme);
        } else {
            return NO_LABEL;
        }
    }

    /**
     * Returns the label usage for a list of labels.
     * The rules are as follows:
     * - if all labels are common annotations (i.e. don't have exclusive labels such as L6-exclusive labels), return
     *   LabelUsage.COMMON
     * - if a list of exclusive labels is provided, it must all have the same label usage (there can be no mix of
     *   L6 vs non-L6 labels).
     */
    static LabelUsage computeUsage(ImmutableCollection<SpineSchemeLabel> labels) {
        // COMMON labels are ignored, the first exclusive label fixes the usage, and a later
        // different one throws. An empty collection yields COMMON.
        LabelUsage usage = LabelUsage.COMMON;
        for (SpineSchemeLabel label: labels) {
            LabelUsage labelUsage = label.getLabelUsage();
            if (labelUsage == LabelUsage.COMMON) {
                continue;
            }
            if (usage == LabelUsage.COMMON) {
                usage = labelUsage;
                continue;
            }
            if (usage != labelUsage) {
                throw new IllegalStateException("Label list has a mix of L6-only and non-L6-only labels.");
            }
        }
        return usage;
    }

    public static SpineLabelingScheme<? extends SpineSchemeLabel>  schemeForName(String schemeName) {
        // Null or "Vertebrae" in any case selects vertebrae; every other string, unknown ones
        // included, selects inter-vertebrae.
        if (schemeName == null || SpineLabelingScheme.VERTEBRAE_NAME.equalsIgnoreCase(schemeName)) {
            return SpineLabelingScheme.VERTEBRAE;
        } else {
            return SpineLabelingScheme.INTER_VERTEBRAE;
        }
    }

    public static final SpineLabelingScheme<? extends SpineSchemeLabel> VERTEBRAE =
        new SpineLabelingScheme<VertebraLabel>(VERTEBRAE_NAME, VertebraLabel.class);

    public static final SpineLabelingScheme<? extends SpineSchemeLabel> INTER_VERTEBRAE =
        new SpineLabelingScheme<InterVertebraeLabel>(INTER_VERTEBRAE_NAME, InterVertebraeLabel.class);

    /**
     * Converts a pair of adjacent vertebra labels into the inter-vertebrae label between them.
     *
     * @param labelPair A pair of vertebra labels.
     * @param sortedVertebraeLabels The full set of vertebrae labels.
     *
     * @return The inter-vertebrae label between the two labels, or the input pair if the labels are not adjacent.
     */
    public ImmutableList<SpineSchemeLabel> adjustLabelPair(
            ImmutableList<SpineSchemeLabel> labelPair, ImmutableList<SpineSchemeLabel> sortedVertebraeLabels) {
        // Requires exactly two labels and must be called on VERTEBRAE. Both labels must be in the
        // filtered vertebra list, or IllegalStateException is thrown.
        Preconditions.checkArgument(labelPair.size() == 2);
        Preconditions.checkState(this == VERTEBRAE);
        SpineSchemeLabel label1 = labelPair.get(0);
        SpineSchemeLabel label2 = labelPair.get(1);

        // Both lists are filtered by the same usage, so index i in the vertebra list lines up with
        // index i in the inter-vertebrae list.
        ImmutableList<SpineSchemeLabel> vertebraeLabels = VERTEBRAE.normalizeLabels(sortedVertebraeLabels);
        ImmutableList<SpineSchemeLabel> interVertebraeLabels = INTER_VERTEBRAE.normalizeLabels(sortedVertebraeLabels);

        int index1 = vertebraeLabels.indexOf(label1);
        int index2 = vertebraeLabels.indexOf(label2);
        Preconditions.checkState(index1 >= 0);
        Preconditions.checkState(index2 >= 0);

        // Pair order does not matter: indexes 2 and 1 both give the inter-vertebrae entry at the
        // lower index, 1.
        boolean areLabelsAdjacent = (Math.abs(index1 - index2) == 1);
        if (areLabelsAdjacent) {
            if (index1 < index2) {
                return ImmutableList.of(interVertebraeLabels.get(index1));
            } else {
                return ImmutableList.of(interVertebraeLabels.get(index2));
            }
        } else {
            return labelPair;
        }
    }

    /**
     * Returns the labels of this scheme that match the usage of the given labels.
     */
    private ImmutableList<SpineSchemeLabel> normalizeLabels(ImmutableList<SpineSchemeLabel> labels) {
        return getLabelsForUsage(getCollectionUsage(labels));
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Returns the label corresponding to the given name or NO_LABEL if no such label exists.
     */
    public static SpineSchemeLabel findLabel(String name) {
        for (SpineLabelingScheme<?> scheme: getAllSchemes()) {
            SpineSchemeLabel label = scheme.parseLabel(name);
            // The name check rejects underscore forms, which parse but do not equal the hyphenated
            // display name: "C7_T1" is not found. Vertebrae are searched before inter-vertebrae.
            if (label != NO_LABEL && label.getName().equals(name)) {
                return label;
            }
        }
        return NO_LABEL;
    }

    /**
     * Maps to display names visible to the user.
     */
    static String labelDisplayName(String name) {
        return toDisplayName(name);
    }
}
