/*
 * Ranks quick texts. A WeightGenerator scores a text, mostly by how many of its associated
 * modalities, body parts or procedure codes are in a given set. createComparator turns any
 * generator into a comparator that puts higher weights first. The combined generator ranks
 * modality matches above body-part matches and scores 0 unless both match. Other helpers give a
 * case-insensitive sort by name and a score that marks texts with no associations at all.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.control;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;

import java.util.Comparator;

public class QuickTextControlComparators {

    /**
     * Multiplier that makes the modality count dominate the body-part count in the combined
     * weight.
     */
    private static final int MODALITY_WEIGHT = 1000;
    public static Comparator<MultiMethodQuickText> BY_NAME_COMPARATOR = createByNameComparator();
    public static WeightGenerator NO_ASSOCIATION_WEIGHT_GENERATOR = createNoAssociationWeightGenerator();

    public static WeightGenerator createModalityAndBodyPartsWeightGenerator(
            ImmutableSet<String> modalities,
            ImmutableSet<String> bodyParts) {
        // Example: 2 matching modalities and 3 matching body parts give 2*1000+3 = 2003; 1
        // modality and 0 body parts give 0, since both must match.
        return (text) -> {
            int modalityWeight = createModalityWeightGenerator(modalities).weight(text);
            int bodyPartWeight = createBodyPartsWeightGenerator(bodyParts).weight(text);
            return (modalityWeight == 0 || bodyPartWeight == 0) ?
                    0 : (modalityWeight * MODALITY_WEIGHT + bodyPartWeight);
        };
    }

    public static Comparator<MultiMethodQuickText> createComparator(WeightGenerator weightGenerator) {
        return new Comparator<MultiMethodQuickText>() {
            @Override
            public int compare(MultiMethodQuickText o1, MultiMethodQuickText o2) {
                // Reversed subtraction sorts in descending weight: for weights 2003 and 1001,
                // compare returns 1001-2003 < 0, so the 2003 text comes first. Equal weights
                // return 0 and keep their relative order.
                return weightGenerator.weight(o2) - weightGenerator.weight(o1);
            }
        };
    }

    public interface WeightGenerator {
        public int weight(MultiMethodQuickText text);
    }

    public static WeightGenerator createProcedureCodeWeightGenerator(final ImmutableSet<String> procedureCodes) {
        return new WeightGenerator() {
            @Override
            public int weight(MultiMethodQuickText text) {
                // Counts the shared codes; for example, a text with {A, B} against {B, C} scores
                // 1.
                return Sets.intersection(text.getAssociatedProcedureCodes(), procedureCodes).size();
            }
        };
    }

    public static WeightGenerator createModalityWeightGenerator(final ImmutableSet<String> modalities) {
        return new WeightGenerator() {
            @Override
            public int weight(MultiMethodQuickText text) {
                return Sets.intersection(text.getAssociatedModalities(), modalities).size();
            }
        };
    }

    public static WeightGenerator createBodyPartsWeightGenerator(final ImmutableSet<String> bodyParts) {
        return new WeightGenerator() {
            @Override
            public int weight(MultiMethodQuickText text) {
                return Sets.intersection(text.getAssociatedBodyParts(), bodyParts).size();
            }
        };
    }

    private static Comparator<MultiMethodQuickText> createByNameComparator() {
        return new Comparator<MultiMethodQuickText>() {
            @Override
            public int compare(MultiMethodQuickText o1, MultiMethodQuickText o2) {
                // Names are compared after lower-casing, so "abc" and "ABC" tie; a null name sorts
                // as the empty string, ahead of any other name.
                return getSafeName(o1).compareTo(getSafeName(o2));
            }
        };
    }

    static String getSafeName(MultiMethodQuickText quickText) {
        String name = quickText.getName();
        // toLowerCase() without arguments uses the default locale.
        return name == null ? "" : name.toLowerCase();
    }

    private static WeightGenerator createNoAssociationWeightGenerator() {
        return (quickText) -> {
            boolean noModalities = quickText.getAssociatedModalities().isEmpty();
            boolean noBodyParts = quickText.getAssociatedBodyParts().isEmpty();
            boolean noProcCodes = quickText.getAssociatedProcedureCodes().isEmpty();
            // Scores 1 only when the text has no modalities, no body parts and no procedure codes;
            // one association of any kind gives 0.
            return (noModalities && noBodyParts && noProcCodes) ? 1 : 0;
        };
    }
}
