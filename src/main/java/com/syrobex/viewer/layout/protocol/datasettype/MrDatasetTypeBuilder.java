/*
 * Turns magnetic-resonance series and saved views into editable attribute forms, and turns
 * filled-in forms back into an MRDatasetType. Capture reads the series' DICOM values through
 * MRDatasetTypeModifierUtils and proposes a view orientation, sequences, fat saturation, contrast
 * presence and 3D. Editing an existing view reads these back from the view's MRDatasetType and
 * modifier set. Both kinds of form use the same attribute keys, so createDatasetType can read back
 * what either one wrote. A form built from a view also carries chronology tags, display options
 * and reformat options.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ChronologyTag;
import MelvaVo.MatchOperator;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsDataUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MrDatasetTypeBuilder implements DatasetTypeBuilder {
    /**
     * Looks up a short label among the sequence modifiers only, so an option label such as fat
     * saturation never resolves to a sequence. The label map is rebuilt on every call.
     */
    private static final Function<String, MRViewModifier> STRING_TO_MR_SEQUENCE =
        label -> CaptureUtilities.mapLabelEnum(MRViewModifier::getShortLabel, MRViewModifier.sequences()).get(label);
    private static final Function<String, MRViewModifier> STRING_TO_MR_OPTION =
        label -> CaptureUtilities.mapLabelEnum(MRViewModifier::getShortLabel, MRViewModifier.options()).get(label);

    private static final String ATTRIBUTE_SEQUENCE = "Sequence";
    /**
     * Attribute keys for fat saturation and 3D are the modifiers' UI labels. Form building and
     * parsing both use these constants, so the keys always agree.
     */
    private static final String ATTRIBUTE_FAT_SAT = MRViewModifier.FAT_SAT.getUiLabel();
    private static final String ATTRIBUTE_3D = MRViewModifier.THREED.getUiLabel();

    /**
     * Order in which matched sequences are reported on capture. getMatchedMRModifiers keeps this
     * order, so a series matching both DWI and T2 lists DWI first, and createDatasetType keeps
     * that first entry.
     */
    private static final ImmutableList<MRViewModifier> SEQUENCES_CAPTURE_PRIORITY =
        ImmutableList.of(MRViewModifier.EXP_ADC, MRViewModifier.ADC, MRViewModifier.DWI, MRViewModifier.FLAIR,
            MRViewModifier.STIR, MRViewModifier.T2_GRE, MRViewModifier.T1_GRE, MRViewModifier.PD, MRViewModifier.T2,
            MRViewModifier.T1);
    /**
     * Order in which sequence choices are offered in the form, independent of the capture order
     * above.
     */
    private static final ImmutableList<MRViewModifier> SEQUENCES_DISPLAY_PRIORITY =
        ImmutableList.of(MRViewModifier.T1, MRViewModifier.T2, MRViewModifier.PD, MRViewModifier.T1_GRE,
            MRViewModifier.T2_GRE, MRViewModifier.STIR, MRViewModifier.FLAIR, MRViewModifier.DWI, MRViewModifier.ADC,
            MRViewModifier.EXP_ADC);

    @Override
    public DatasetAttributeInfoBuilder createDatasetAttributeInfo(SeriesImageList imageList) {
        // For a generic dataset every captured list is left empty, so the form proposes no
        // orientation, sequence or options. The same flag also marks the series description as
        // required.
        boolean usingGenericFallback = DatasetTypeUtils.isGenericDataset(imageList);
        ImageDicomValueAccessor valueAccessor = imageList.getValueAccessor();
        // Option matches are computed once and shared by the fat-saturation and 3D captures.
        Collection<MRViewModifier> mrOptionsImplied = getCapturedMROptions(valueAccessor);

        return createDatasetAttributeInfo("",
            usingGenericFallback ? Lists.newArrayList() : CaptureUtilities.getCapturedViewOrientations(imageList),
            usingGenericFallback ? Lists.newArrayList() : getCapturedMRSequences(valueAccessor),
            usingGenericFallback ? Lists.newArrayList() : getCapturedFatSat(mrOptionsImplied),
            usingGenericFallback ? Lists.newArrayList()
                : CaptureUtilities.getCapturedContrastPresences(valueAccessor),
            usingGenericFallback ? Lists.newArrayList() : getCaptured3D(mrOptionsImplied), usingGenericFallback,
            CaptureUtilities.getSeriesDescription(imageList));
    }

    @Override
    public DatasetType createDatasetType(List<AttributeInfo> fieldValues) {
        Map<String, AttributeInfo> attributeMap = CaptureUtilities.attributeInfosToMap(fieldValues);
        Match dicomMatch = CaptureUtilities.extractSeriesDescriptionMatch(attributeMap);

        // View orientation and contrast presence each keep only the first parsed value. They stay
        // null when the attribute is missing or yields nothing, and MRDatasetType receives that
        // null.
        ViewOrientation viewOrientation = null;
        Collection<ViewOrientation> viewOrientations =
            CaptureUtilities.getViewOrientations(Optional.ofNullable(attributeMap.get("View Orientation")));
        if (!viewOrientations.isEmpty()) {
            viewOrientation = viewOrientations.iterator().next();
        }

        ContrastPresence contrastPresence = null;
        Collection<ContrastPresence> contrastPresences =
            CaptureUtilities.getContrastPresences(Optional.ofNullable(attributeMap.get("Contrast Presence")));
        if (!contrastPresences.isEmpty()) {
            contrastPresence = contrastPresences.iterator().next();
        }

        // Collects at most one sequence plus any fat-saturation and 3D options. getSequence later
        // relies on there being no more than one sequence.
        ImmutableSet.Builder<MRViewModifier> mrModifiers = ImmutableSet.builder();

        // Only the first sequence is kept
        Optional<AttributeInfo> sequencesAttribute = Optional.ofNullable(attributeMap.get(ATTRIBUTE_SEQUENCE));
        Collection<MRViewModifier> countedSequence = getMRSequences(sequencesAttribute);

        if (!countedSequence.isEmpty()) {
            mrModifiers.add(countedSequence.iterator().next());
        }

        Optional<AttributeInfo> fatSatAttributeInfo = Optional.ofNullable(attributeMap.get(ATTRIBUTE_FAT_SAT));
        // Fat-saturation and 3D values are parsed with the option lookup. A value such as the "No
        // ..." choice has no matching option label, so it contributes no modifier.
        mrModifiers.addAll(getMROptions(fatSatAttributeInfo));

        Optional<AttributeInfo> threeDAttributeInfo = Optional.ofNullable(attributeMap.get(ATTRIBUTE_3D));
        mrModifiers.addAll(getMROptions(threeDAttributeInfo));

        return new MRDatasetType(dicomMatch, viewOrientation, contrastPresence, mrModifiers.build());
    }

    @Override
    public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String message) {
        // A blank form carrying only the message. Its series description is empty and not
        // required.
        return createDatasetAttributeInfo(message, Lists.newArrayList(), Lists.newArrayList(), Lists.newArrayList(),
            Lists.newArrayList(), Lists.newArrayList(), false, "");
    }

    @Override
    public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
        DatasetType datasetType = viewDescription.getDatasetType();
        // Throws IllegalStateException if the view holds a non-MR dataset type, so this builder
        // must only be paired with MR views.
        Preconditions.checkState(datasetType instanceof MRDatasetType);
        MRDatasetType mrDatasetType = (MRDatasetType)datasetType;

        DisplayOptionsData displayOptionsData = DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription);
        Optional<ReformatOptionsData> reformatOptionsData =
            ReformatOptionsDataUtils.buildReformatOptionsData(viewDescription.getReformatData());
        // Views without reformat data get the empty reformat options instead of an absent value.
        ReformatOptionsData reformatData = reformatOptionsData.orElse(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS);

        return createDatasetAttributeInfo("", viewDescription.getChronologyTag(),
            Optional.ofNullable(mrDatasetType.getViewOrientation()),
            getSequence(mrDatasetType.getModifiers()), getOption(MRViewModifier.FAT_SAT, mrDatasetType.getModifiers()),
            Optional.ofNullable(mrDatasetType.getContrastPresence()),
            getOption(MRViewModifier.THREED, mrDatasetType.getModifiers()),
            datasetType.getDicomMatch(), viewDescription.isRequired(), displayOptionsData,
            reformatData);
    }

    /**
     * Builds the form for an existing view. Each attribute lists all available choices together
     * with the view's current selection, which is empty when the Optional is empty. Chronology
     * tags are then added with MR as their modality, and the view's series-description match is
     * attached last.
     */
    private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String message, ChronologyTag chronologyTag,
            Optional<ViewOrientation> viewOrientation, Optional<MRViewModifier> sequence,
            Optional<MRViewModifier> fatSat, Optional<ContrastPresence> contrastPresence, Optional<MRViewModifier> threeD,
            Match dicomMatch, boolean isRequired, DisplayOptionsData displayOptionsData,
            ReformatOptionsData reformatData) {
        return CaptureUtilities.addSeriesDescriptionMatch(
            CaptureUtilities.addChronologyTag(DatasetAttributeInfoBuilder.create()
                    .appendMessage(message)
                    .setRequired(isRequired)
                    .setCapturedDisplayOptions(displayOptionsData)
                    .setCapturedReformatOptions(reformatData)
                    .add("Modality", LogicalModality.MAGNETIC_RESONANCE.getDisplayName())
                    .add("View Orientation", CaptureUtilities.getAvailableViewOrientations(),
                        CaptureUtilities.convertToStrings(viewOrientation))
                    .add(ATTRIBUTE_SEQUENCE, getAvailableMRSequences(), CaptureUtilities.convertToStrings(sequence))
                    .add(ATTRIBUTE_FAT_SAT, getAvailableFatSat(), CaptureUtilities.convertToStrings(fatSat))
                    .add("Contrast Presence", CaptureUtilities.getAvailableContrastPresences(),
                        CaptureUtilities.convertToStrings(contrastPresence))
                    .add(ATTRIBUTE_3D, getAvailable3D(), CaptureUtilities.convertToStrings(threeD)),
                CaptureUtilities.getAllChronologyTags(), chronologyTag,
                LogicalModality.MAGNETIC_RESONANCE),
            dicomMatch);
    }

    /**
     * Picks the single sequence modifier out of a view's modifiers. Fails with
     * IllegalStateException if two sequences are present. Returns empty when there is none.
     */
    private static Optional<MRViewModifier> getSequence(Collection<MRViewModifier> modifiers) {
        List<MRViewModifier> sequences = modifiers.stream().filter(m -> MRViewModifier.sequences().contains(m))
            .collect(Collectors.toList());
        Preconditions.checkState(sequences.size() <= 1);
        Optional<MRViewModifier> sequence;
        if (sequences.size() == 0) {
            sequence = Optional.empty();
        } else {
            sequence = Optional.of(sequences.get(0));
        }
        return sequence;
    }

    /**
     * Returns the given modifier only if the view's modifiers contain it, so the form preselects
     * that option.
     */
    private static Optional<MRViewModifier> getOption(MRViewModifier mrViewModifier, Collection<MRViewModifier> modifiers) {
        boolean match = modifiers.contains(mrViewModifier);

        return match ? Optional.of(mrViewModifier) : Optional.<MRViewModifier>empty();
    }

    /**
     * Yields a one-entry list naming 3D when it was detected, otherwise an empty list with nothing
     * preselected.
     */
    private static List<String> getCaptured3D(Collection<MRViewModifier> mrOptions) {
        List<String> result;
        if (mrOptions.contains(MRViewModifier.THREED)) {
            result = CaptureUtilities.convertToStrings(MRViewModifier.THREED);
        } else {
            result = Lists.newArrayList();
        }
        return result;
    }

    /**
     * Same as getCaptured3D, but for fat saturation.
     */
    private static List<String> getCapturedFatSat(Collection<MRViewModifier> mrOptions) {
        List<String> result;
        if (mrOptions.contains(MRViewModifier.FAT_SAT)) {
            result = CaptureUtilities.convertToStrings(MRViewModifier.FAT_SAT);
        } else {
            result = Lists.newArrayList();
        }
        return result;
    }

    /**
     * Two choices, in this order: the negated label ("No " plus the short label) followed by the
     * short label itself.
     */
    private static List<String> getAvailable3D() {
        String shortLabel = MRViewModifier.THREED.getShortLabel();
        return ImmutableList.of("No " + shortLabel, shortLabel);
    }

    private static List<String> getAvailableFatSat() {
        String shortLabel = MRViewModifier.FAT_SAT.getShortLabel();
        return ImmutableList.of("No " + shortLabel, shortLabel);
    }

    private static List<String> getCapturedMRSequences(DicomValueAccessor va) {
        return CaptureUtilities.convertToStrings(getMatchedMRSequences(va));
    }

    /**
     * Sequence choices in display order, with the entry from addAnyToFront placed first.
     */
    private static List<String> getAvailableMRSequences() {
        return CaptureUtilities.addAnyToFront(getAllMRSequences());
    }

    private static Collection<MRViewModifier> getMatchedMRSequences(DicomValueAccessor va) {
        return getMatchedMRModifiers(va, SEQUENCES_CAPTURE_PRIORITY);
    }

    private static List<String> getAllMRSequences() {
        return CaptureUtilities.convertToStrings(
            CaptureUtilities.SHORT_LABEL_ENUM_EXTRACTOR, SEQUENCES_DISPLAY_PRIORITY);
    }

    private static Collection<MRViewModifier> getCapturedMROptions(DicomValueAccessor va) {
        // Tests every option modifier against the series, not only fat saturation and 3D. The
        // callers then pick out the two they need.
        return getMatchedMRModifiers(va, MRViewModifier.options());
    }

    private static Collection<MRViewModifier> getMRSequences(Optional<AttributeInfo> attributeInfo) {
        return CaptureUtilities.toRawTypes(attributeInfo, STRING_TO_MR_SEQUENCE);
    }

    private static Collection<MRViewModifier> getMROptions(Optional<AttributeInfo> attributeInfo) {
        return CaptureUtilities.toRawTypes(attributeInfo, STRING_TO_MR_OPTION);
    }

    /**
     * Keeps the modifiers that match the series, preserving the order of the given collection. The
     * priority lists rely on this.
     */
    private static List<MRViewModifier> getMatchedMRModifiers(DicomValueAccessor va, Collection<MRViewModifier> modifiers) {
        return modifiers.stream()
            .filter(modifier -> MRDatasetTypeModifierUtils.matchModifier(modifier, va))
            .collect(Collectors.toList());
    }

    /**
     * Builds the capture form from a series. No chronology tag and no display options are set, and
     * reformat options are explicitly empty. The series description is proposed with the EQUALS
     * operator and carries the isRequired flag; this is the only place isRequired is applied.
     */
    private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String message, List<String> viewOrientation,
            List<String> sequence, List<String> fatSat, List<String> contrastPresence, List<String> threeD,
            boolean isRequired, String seriesDescription) {
        return DatasetAttributeInfoBuilder.create()
            .appendMessage(message)
            .setCapturedReformatOptions(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS)
            .add("Modality", LogicalModality.MAGNETIC_RESONANCE.getDisplayName())
            .add("View Orientation", CaptureUtilities.getAvailableViewOrientations(), viewOrientation)
            .add(ATTRIBUTE_SEQUENCE, getAvailableMRSequences(), sequence)
            .add(ATTRIBUTE_FAT_SAT, getAvailableFatSat(), fatSat)
            .add("Contrast Presence", CaptureUtilities.getAvailableContrastPresences(), contrastPresence)
            .add(ATTRIBUTE_3D, getAvailable3D(), threeD)
            .add("Series Description", CaptureUtilities.MATCH_OPERATOR_LABELS,
                ImmutableList.of(MatchOperator.EQUALS.getLabel()), seriesDescription, isRequired);
    }
}
