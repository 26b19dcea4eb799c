/*
 * Converts the viewer's per-modality dataset type objects into Alm3DatasetType instances.
 * convertToAlm3DatasetType picks an extractor by the dataset's exact runtime class. The CT, MR,
 * ultrasound and X-ray extractors build a modality match, a series-description match and
 * modality-specific attribute matches through Alm3DatasetTypeBuilder, while six other modality
 * types get only the first two. The static maps translate viewer enums into predefined ALM3
 * attribute matches, and a lookup that misses just leaves that attribute out, because the builder
 * skips null matches. extractModality and hasModalityMatch run the other way, reading the modality
 * back from a built set of view matches.
 */
package Viewer.Layout.alm3;

import DataModels.SearchFramework.Operator;

import StringUtilities.StringCheck;

import Viewer.Util.LogicalModality;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.ViewPosition;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DereferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.viewattributematches.AnyModalityViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.CTViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.MRViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.SharedViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.USViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.XRayViewAttributeMatches;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.CTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness.NamedSliceThickness;
import com.syrobex.viewer.layout.protocol.datasettype.ESDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRViewModifier;
import com.syrobex.viewer.layout.protocol.datasettype.NMDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.OTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.PTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.RFDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundType;
import com.syrobex.viewer.layout.protocol.datasettype.XADatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

public class Alm3DatasetTypeUtils
{
    /**
     * Contrast presences absent from this map produce no contrast match for CT or MR. Every value
     * in these maps is cast to a predefined match, so a constant of another kind would throw
     * ClassCastException during class initialisation.
     */
    private static final ImmutableMap<ContrastPresence, Alm3PredefinedViewAttributeMatch> CONTRAST = ImmutableMap
        .<ContrastPresence, Alm3PredefinedViewAttributeMatch>builder()
        .put(ContrastPresence.WITH_CONTRAST, (Alm3PredefinedViewAttributeMatch)SharedViewAttributeMatches.WITH_CONTRAST)
        .put(ContrastPresence.WITHOUT_CONTRAST,
            (Alm3PredefinedViewAttributeMatch)SharedViewAttributeMatches.WITHOUT_CONTRAST)
        .build();

    /**
     * Ultrasound types absent here add no ultrasound-type match.
     */
    private static final ImmutableMap<UltraSoundType, Alm3PredefinedViewAttributeMatch> US_TYPE = ImmutableMap
        .<UltraSoundType, Alm3PredefinedViewAttributeMatch>builder()
        .put(UltraSoundType.SCALAR, (Alm3PredefinedViewAttributeMatch)USViewAttributeMatches.SCALAR)
        .put(UltraSoundType.CINE, (Alm3PredefinedViewAttributeMatch)USViewAttributeMatches.CINE)
        .build();

    /**
     * A bimap so extractModality can turn a predefined match back into its modality through
     * inverse(); Guava's builder throws if two modalities share one match, so entries must stay
     * one-to-one.
     */
    private static final BiMap<LogicalModality, Alm3PredefinedViewAttributeMatch> MODALITIES =
        ImmutableBiMap.<LogicalModality, Alm3PredefinedViewAttributeMatch>builder()
            .put(LogicalModality.ULTRASOUND, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.US)
            .put(LogicalModality.MAGNETIC_RESONANCE, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.MR)
            .put(LogicalModality.COMPUTED_TOMOGRAPHY, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.CT)
            .put(LogicalModality.MAMMOGRAPHY, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.MG)
            .put(LogicalModality.ANGIOGRAPHY, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.XA)
            .put(LogicalModality.FLUOROSCOPY, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.RF)
            .put(LogicalModality.POSITRON_EMISSION, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.PT)
            .put(LogicalModality.OTHER, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.OT)
            .put(LogicalModality.NUCLEAR_MEDICINE, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.NM)
            .put(LogicalModality.ENDOSCOPY, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.ES)
            .put(LogicalModality.PANORAMIC_XRAY, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.PX)
            .put(LogicalModality.BONE_DENSITOMETRY, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.BD)
            .put(LogicalModality.XRAY, (Alm3PredefinedViewAttributeMatch)AnyModalityViewAttributeMatches.XRAY)
            .build();

    /**
     * Sequence-type modifiers only; FAT_SAT and THREED are absent here and are handled separately
     * in addMrModifiers.
     */
    private static final ImmutableMap<MRViewModifier, Alm3PredefinedViewAttributeMatch> MR_SEQUENCES = ImmutableMap
        .<MRViewModifier, Alm3PredefinedViewAttributeMatch>builder()
        .put(MRViewModifier.EXP_ADC, (Alm3PredefinedViewAttributeMatch)MRViewAttributeMatches.EXP_ADC)
        .put(MRViewModifier.ADC, (Alm3PredefinedViewAttributeMatch)MRViewAttributeMatches.ADC)
        .put(MRViewModifier.DWI, (Alm3PredefinedViewAttributeMatch)MRViewAttributeMatches.DWI)
        .put(MRViewModifier.T2_GRE, (Alm3PredefinedViewAttributeMatch)MRViewAttributeMatches.T2_GRE)
        .put(MRViewModifier.T1_GRE, (Alm3PredefinedViewAttributeMatch)MRViewAttributeMatches.T1_GRE)
        .put(MRViewModifier.FLAIR, (Alm3PredefinedViewAttributeMatch)MRViewAttributeMatches.FLAIR)
        .put(MRViewModifier.STIR, (Alm3PredefinedViewAttributeMatch)MRViewAttributeMatches.STIR)
        .put(MRViewModifier.PD, (Alm3PredefinedViewAttributeMatch)MRViewAttributeMatches.PD)
        .put(MRViewModifier.T2, (Alm3PredefinedViewAttributeMatch)MRViewAttributeMatches.T2)
        .put(MRViewModifier.T1, MRViewAttributeMatches.T1)
        .build();

    /**
     * Package-visible because Alm3DatasetTypeBuilder uses it to translate a series-description
     * term's operator; a search operator missing here makes that term unconvertible.
     */
    static final ImmutableMap<Operator, Alm3Operator> OPERATORS = ImmutableMap.<Operator, Alm3Operator>builder()
        .put(Operator.CONTAINSNONE, Alm3Operator.CONTAINS_NONE)
        .put(Operator.CONTAINSANY, Alm3Operator.CONTAINS_ANY)
        .put(Operator.CONTAINSALL, Alm3Operator.CONTAINS_ALL)
        .put(Operator.EQUALS, Alm3Operator.EQUALS)
        .put(Operator.BEGINS, Alm3Operator.BEGINS)
        .build();

    /**
     * Shared by CT and MR; orientations absent here add no orientation match.
     */
    private static final ImmutableMap<ViewOrientation, Alm3PredefinedViewAttributeMatch> CT_MR_VIEW_ORIENTATIONS = ImmutableMap
        .<ViewOrientation, Alm3PredefinedViewAttributeMatch>builder()
        .put(ViewOrientation.SAGITTAL, (Alm3PredefinedViewAttributeMatch)SharedViewAttributeMatches.SAGITAL)
        .put(ViewOrientation.CORONAL, (Alm3PredefinedViewAttributeMatch)SharedViewAttributeMatches.CORONAL)
        .put(ViewOrientation.AXIAL, (Alm3PredefinedViewAttributeMatch)SharedViewAttributeMatches.AXIAL)
        .build();

    /**
     * Several positions collapse to one ALM3 match: AP and PA both become PA_AP, and LL, RL and
     * LATERAL all become LATERAL, so the difference between them is lost in conversion.
     */
    private static final ImmutableMap<ViewPosition, Alm3PredefinedViewAttributeMatch> XRAY_VIEW_ORIENTATIONS = ImmutableMap
        .<ViewPosition, Alm3PredefinedViewAttributeMatch>builder()
        .put(ViewPosition.AP, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.PA_AP)
        .put(ViewPosition.PA, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.PA_AP)
        .put(ViewPosition.LL, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.LATERAL)
        .put(ViewPosition.RL, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.LATERAL)
        .put(ViewPosition.LATERAL, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.LATERAL)
        .put(ViewPosition.RLD, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.DECUBITUS)
        .put(ViewPosition.LLD, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.DECUBITUS)
        .put(ViewPosition.RLO, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.OBLIQUE)
        .put(ViewPosition.LLO, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.OBLIQUE)
        .put(ViewPosition.OBLIQUE, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.OBLIQUE)
        .put(ViewPosition.DECUBITUS, (Alm3PredefinedViewAttributeMatch)XRayViewAttributeMatches.DECUBITUS)
        .build();

    /**
     * Keyed by exact class, so a subclass of a listed type finds no extractor and converts to
     * empty. Alm3DatasetType passes through unchanged, and the mammography type supplies the ALM3
     * type it already holds.
     */
    private static final ImmutableMap<Class<?>, Function<DatasetType, Alm3DatasetType>> DATASET_EXTRACTORS_MAP = ImmutableMap
        .<Class<?>, Function<DatasetType, Alm3DatasetType>>builder()
        .put(Alm3DatasetType.class, datasetType -> (Alm3DatasetType)datasetType)
        .put(MammographyViewDatasetType.class,
            datasetType -> ((MammographyViewDatasetType)datasetType).getAlm3DatasetType())
        .put(UltraSoundDatasetType.class, datasetType -> extractUsAlm3DatasetType((UltraSoundDatasetType)datasetType))
        .put(XRayDatasetType.class, datasetType -> extractXRayAlm3DatasetType((XRayDatasetType)datasetType))
        .put(MRDatasetType.class, datasetType -> extractMrAlm3DatasetType((MRDatasetType)datasetType))
        .put(CTDatasetType.class, datasetType -> extractCtAlm3DatasetType((CTDatasetType)datasetType))
        .put(ESDatasetType.class, Alm3DatasetTypeUtils::extractAlm3DatasetType)
        .put(NMDatasetType.class, Alm3DatasetTypeUtils::extractAlm3DatasetType)
        .put(OTDatasetType.class, Alm3DatasetTypeUtils::extractAlm3DatasetType)
        .put(PTDatasetType.class, Alm3DatasetTypeUtils::extractAlm3DatasetType)
        .put(RFDatasetType.class, Alm3DatasetTypeUtils::extractAlm3DatasetType)
        .put(XADatasetType.class, Alm3DatasetTypeUtils::extractAlm3DatasetType)
        .build();

    public static Optional<Alm3ViewAttributeMatch> getViewAttributeMatch(LogicalModality modality)
    {
        // ImmutableMap.get returns null for an unmapped or null modality, which becomes empty
        // here.
        return Optional.ofNullable(MODALITIES.get(modality));
    }

    public static Optional<Alm3DatasetType> convertToAlm3DatasetType(DatasetType datasetType)
    {
        // A null datasetType throws NullPointerException at getClass.
        Function<DatasetType, Alm3DatasetType> function = DATASET_EXTRACTORS_MAP.get(datasetType.getClass());

        if (null == function)
        {
            return Optional.empty();
        }

        // ofNullable turns an extractor that returns null into empty instead of a present null.
        return Optional.ofNullable(function.apply(datasetType));
    }

    /**
     * This tells if the modality found in the given view matches equals the given modality. Only the modality
     * attribute is checked.
     * 
     * e.g. this will not match T1 or T2 modifiers of an MRViewAttributeType with a modality of {@code LogicalModality.MAGNETIC_RESONANCE}
     * 
     * @param dataset
     *            The view matches of an {@code Alm3DatasetType} that will be checked for a modality
     * @param modality
     *            The modality that has to match an item of the view matches
     */
    public static boolean hasModalityMatch(LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> dataset,
        LogicalModality modality)
    {
        // A dataset with no readable modality entry never matches, whatever modality is asked for.
        Optional<LogicalModality> optionalModality = extractModality(dataset);
        if (!optionalModality.isPresent())
        {
            return false;
        }

        // Compares the stored modality with equals, so a null modality argument gives false.
        return optionalModality.get().equals(modality);
    }

    public static Optional<LogicalModality> extractModality(Map<Alm3ViewMatch, Alm3ViewAttributeUId> datasetType)
    {
        // Only entries whose attribute id is the modality attribute count, and the first one that
        // converts back to a modality wins, so the map's iteration order decides between several.
        // Every extractor in this class adds the modality match before any other match.
        return datasetType.entrySet().stream().map(match ->
        {
            // Entries for other attributes map to null here and are removed by the filter below.
            if (!match.getValue().equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID))
            {
                return null;
            }
            // An unconvertible modality entry also maps to null, letting a later modality entry be
            // found.
            return extractModality(match.getKey()).orElse(null);
        }).filter(Objects::nonNull).findFirst();
    }

    private static Optional<LogicalModality> extractModality(Alm3ViewMatch viewMatch)
    {
        // Inline matches carry no predefined match to look up, so only dereferenced matches can
        // yield a modality.
        if (!(viewMatch instanceof Alm3DereferencedViewMatch))
        {
            return Optional.empty();
        }

        Alm3DereferencedViewMatch dereferencedViewMatch = (Alm3DereferencedViewMatch)viewMatch;
        // Reverse lookup through the bimap; a predefined match that is not one of the modality
        // matches gives empty.
        return Optional.ofNullable(MODALITIES.inverse().get(dereferencedViewMatch.getViewAttributeMatch()));
    }

    private static Alm3DatasetType extractUsAlm3DatasetType(UltraSoundDatasetType usDatasetType)
    {
        // The view type attribute id comes from the ultrasound attribute group; the built type
        // then holds modality, series description and ultrasound type, in that order, for those
        // that are present.
        Optional<Alm3ViewAttributeUId> viewTypeAttributeUId = USViewAttributeMatches
            .getViewAttributeGroup().getViewTypeAttributeUId();
        // MODALITIES.get yields null for a modality without an ALM3 match, and the builder then
        // omits the modality entry instead of failing.
        return Alm3DatasetTypeBuilder.builder()
            .setViewTypeAttributeUId(viewTypeAttributeUId)
            .add(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID,
                MODALITIES.get(usDatasetType.getModality().get()))
            .addSeriesDescriptionMatch(usDatasetType.getDicomMatch())
            .add(USViewAttributeMatches.US_ATTRIBUTE_ULTRASOUND_TYPE_ID, US_TYPE.get(usDatasetType.getType()))
            .build();
    }

    /**
     * Unlike CT and MR, X-ray adds no contrast match and at most one view orientation.
     */
    private static Alm3DatasetType extractXRayAlm3DatasetType(XRayDatasetType xRayDatasetType)
    {
        Optional<Alm3ViewAttributeUId> viewTypeAttributeUId = XRayViewAttributeMatches.getViewAttributeGroup()
            .getViewTypeAttributeUId();

        // Modality and series-description matches go in first; the orientation follows only when
        // positions exist.
        Alm3DatasetTypeBuilder builder = Alm3DatasetTypeBuilder.builder()
            .setViewTypeAttributeUId(viewTypeAttributeUId)
            .add(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID,
                MODALITIES.get(xRayDatasetType.getModality().get()))
            .addSeriesDescriptionMatch(xRayDatasetType.getDicomMatch());

        // The set's iteration order decides which position is used and the rest are ignored, so a
        // type with both AP and LL yields a single orientation match.
        Set<ViewPosition> viewPositions = xRayDatasetType.getViewPositions();
        if (!viewPositions.isEmpty())
        {
            // Only the first view position is added
            builder.add(XRayViewAttributeMatches.XRAY_ATTRIBUTE_VIEW_ORIENTATION_ID,
                XRAY_VIEW_ORIENTATIONS.get(viewPositions.iterator().next()));
        }

        return builder.build();
    }

    private static Alm3DatasetType extractMrAlm3DatasetType(MRDatasetType mrDatasetType)
    {
        Optional<Alm3ViewAttributeUId> viewTypeAttributeUId = MRViewAttributeMatches.getViewAttributeGroup()
            .getViewTypeAttributeUId();
        // Contrast and orientation lookups may miss and add nothing; modifier matches are appended
        // after them.
        Alm3DatasetTypeBuilder builder = Alm3DatasetTypeBuilder.builder()
            .setViewTypeAttributeUId(viewTypeAttributeUId)
            .add(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID,
                MODALITIES.get(mrDatasetType.getModality().get()))
            .addSeriesDescriptionMatch(mrDatasetType.getDicomMatch())
            .add(MRViewAttributeMatches.MR_ATTRIBUTE_CONTRAST_ID,
                CONTRAST.get(mrDatasetType.getContrastPresence()))
            .add(MRViewAttributeMatches.MR_ATTRIBUTE_VIEW_ORIENTATION_ID,
                CT_MR_VIEW_ORIENTATIONS.get(mrDatasetType.getViewOrientation()));

        // Modifier matches follow the fixed attributes in the order getModifiers iterates.
        addMrModifiers(mrDatasetType, builder);

        return builder.build();
    }

    /**
     * Same opening steps as MR, with window level and slice thickness in place of modifiers.
     */
    private static Alm3DatasetType extractCtAlm3DatasetType(CTDatasetType ctDatasetType)
    {
        Optional<Alm3ViewAttributeUId> viewTypeAttributeUId = CTViewAttributeMatches.getViewAttributeGroup()
            .getViewTypeAttributeUId();

        Alm3DatasetTypeBuilder builder = Alm3DatasetTypeBuilder.builder()
            .setViewTypeAttributeUId(viewTypeAttributeUId)
            .add(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID,
                MODALITIES.get(ctDatasetType.getModality().get()))
            .addSeriesDescriptionMatch(ctDatasetType.getDicomMatch())
            .add(CTViewAttributeMatches.CT_ATTRIBUTE_CONTRAST_ID,
                CONTRAST.get(ctDatasetType.getContrastPresence()))
            .add(CTViewAttributeMatches.CT_ATTRIBUTE_VIEW_ORIENTATION_ID,
                CT_MR_VIEW_ORIENTATIONS.get(ctDatasetType.getViewOrientation()));

        // Window level, then slice thickness; each adds at most one match and none when its value
        // is missing or not recognised.
        addCtWindowLevelMatch(ctDatasetType, builder);
        addCtSliceThicknessMatch(ctDatasetType, builder);

        return builder.build();
    }

    /**
     * Used for the ES, NM, OT, PT, RF and XA types, which contribute only their modality and
     * series description.
     */
    private static Alm3DatasetType extractAlm3DatasetType(DatasetType dataset)
    {
        // No view type attribute id is set here, so the result keeps the builder's empty default.
        return Alm3DatasetTypeBuilder.builder()
                .add(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID,
                        MODALITIES.get(dataset.getModality().get()))
                .addSeriesDescriptionMatch(dataset.getDicomMatch())
                .build();
    }

    private static void addMrModifiers(MRDatasetType mrDatasetType, Alm3DatasetTypeBuilder builder)
    {
        // Each modifier is checked first against MR_SEQUENCES; FAT_SAT and THREED get their own
        // attributes, and any other modifier is dropped.
        for (MRViewModifier modifier : mrDatasetType.getModifiers())
        {
            Alm3PredefinedViewAttributeMatch match = MR_SEQUENCES.get(modifier);

            if (null != match)
            {
                // Several sequence modifiers, for example T2 and FLAIR, give two matches that both
                // carry the sequence attribute id.
                builder.add(MRViewAttributeMatches.MR_ATTRIBUTE_SEQUENCE_ID, match);
            }
            else if (MRViewModifier.FAT_SAT.equals(modifier))
            {
                builder.add(MRViewAttributeMatches.MR_ATTRIBUTE_FAT_SAT_ID,
                    MRViewAttributeMatches.FAT_SAT);
            }
            else if (MRViewModifier.THREED.equals(modifier))
            {
                builder.add(MRViewAttributeMatches.MR_ATTRIBUTE_3D_ID,
                    MRViewAttributeMatches.THREED);
            }
        }
    }

    private static void addCtSliceThicknessMatch(CTDatasetType ctDatasetType, Alm3DatasetTypeBuilder builder)
    {
        DatasetTypeSliceThickness datasetTypeSliceThickness = ctDatasetType.getSliceThickness();

        // A missing or unsupported thickness adds no match.
        if (null == datasetTypeSliceThickness)
        {
            return;
        }

        if (DatasetTypeSliceThickness.UNSUPPORTED_SLICE_THICKNESS.equals(datasetTypeSliceThickness))
        {
            return;
        }

        // Named thicknesses other than THICKEST and THINNEST add nothing, and a named thickness
        // never falls through to the numeric range below.
        if (datasetTypeSliceThickness.isNamedSliceThickness())
        {
            if (NamedSliceThickness.THICKEST.equals(datasetTypeSliceThickness.getNamedSliceThickness()))
            {
                builder.add(CTViewAttributeMatches.CT_ATTRIBUTE_SLICE_THICKNESS_ID,
                    (Alm3PredefinedViewAttributeMatch)CTViewAttributeMatches.THICKEST);
            }
            else if (NamedSliceThickness.THINNEST.equals(datasetTypeSliceThickness.getNamedSliceThickness()))
            {
                builder.add(CTViewAttributeMatches.CT_ATTRIBUTE_SLICE_THICKNESS_ID,
                    (Alm3PredefinedViewAttributeMatch)CTViewAttributeMatches.THINNEST);
            }

            return;
        }

        // A numeric thickness becomes an inline IN_RANGE match on both inclusive limits.
        builder.add(CTViewAttributeMatches.CT_ATTRIBUTE_SLICE_THICKNESS_ID,
            extractSpecificCtSliceThickness(datasetTypeSliceThickness));
    }

    private static Alm3ViewMatch extractSpecificCtSliceThickness(DatasetTypeSliceThickness sliceThickness)
    {
        // Takes the tag path from the predefined specific-thickness attribute so the inline term
        // reads the same tags; the cast throws ClassCastException if that constant is not inline.
        List<DicomTag> tagPath = ((Alm3InlineViewAttributeMatch)CTViewAttributeMatches.SPECIFIC_SLICE_THICKNESS)
            .getTagPath();

        // Limits are written with Double.toString; for example 1.0 and 2.5 give "1.0" and "2.5",
        // and very small or large values come out in E notation, such as 1.0E-4.
        String minSliceThickness = Double.toString(sliceThickness.getLowerLimitInclusive());
        String maxSliceThickness = Double.toString(sliceThickness.getUpperLimitInclusive());
        // IN_RANGE receives exactly two values, the lower limit and then the upper.
        Alm3DicomTerm dicomTerm = new Alm3DicomTerm(tagPath, Alm3Operator.IN_RANGE,
            Lists.newArrayList(minSliceThickness, maxSliceThickness));

        // A new view match id is generated on every call, and the name comes from the predefined
        // attribute.
        return new Alm3InlineViewMatch(Alm3UIdBuilder.generateViewMatchUId(),
            CTViewAttributeMatches.SPECIFIC_SLICE_THICKNESS.getName(), dicomTerm);
    }

    /**
     * Adds at most one window-level match: the three presets are tested in turn and only the first
     * equal name is used.
     */
    private static void addCtWindowLevelMatch(CTDatasetType ctDatasetType, Alm3DatasetTypeBuilder builder)
    {
        ViewWindowLevel windowLevel = ctDatasetType.getWindowLevel();

        if (null == windowLevel)
        {
            return;
        }

        // A blank preset name adds nothing, just like a missing window level.
        String presetName = windowLevel.getPresetName();
        if (StringCheck.isStringBlank(presetName))
        {
            return;
        }

        // Presets are matched by name against LUNG, BONE and SOFT_TISSUE; any other name adds no
        // match.
        if (ViewWindowLevel.LUNG.getPresetName().equals(presetName))
        {
            builder.add(CTViewAttributeMatches.CT_ATTRIBUTE_WINDOW_LEVEL_ID,
                (Alm3PredefinedViewAttributeMatch)CTViewAttributeMatches.LUNG);
        }
        else if (ViewWindowLevel.BONE.getPresetName().equals(presetName))
        {
            builder.add(CTViewAttributeMatches.CT_ATTRIBUTE_WINDOW_LEVEL_ID,
                (Alm3PredefinedViewAttributeMatch)CTViewAttributeMatches.BONE);
        }
        else if (ViewWindowLevel.SOFT_TISSUE.getPresetName().equals(presetName))
        {
            builder.add(CTViewAttributeMatches.CT_ATTRIBUTE_WINDOW_LEVEL_ID,
                (Alm3PredefinedViewAttributeMatch)CTViewAttributeMatches.SOFT_TISSUE);
        }
    }
}
