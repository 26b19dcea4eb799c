/*
 * Converts between DICOM items read through accessors and the imaging value types. The factory
 * methods read element values from an accessor item into CodeSequenceMacro, ViewCode and
 * SourceImageDescriptor objects. createCodeValueAccessor and createUltrasoundRegionAccessor go the
 * other way, exposing an object's fields as element values by tag. getSequenceTags names the
 * member tags to read from the items of each supported sequence, and several of the arrays it
 * returns list exactly the tags those factories and accessors handle. The functional-group getters
 * return the item that should be queried for a per-frame image attribute.
 */
package com.syrobex.lib.dicomtools;

import StringUtilities.StringCheck;

import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.CodeSequenceMacro.ContextGroupExtensionFlag;
import com.syrobex.lib.imaging.SopPair;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.SourceImageDescriptor.SpatialLocationsPreserved;
import com.syrobex.lib.imaging.ViewCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DicomValueAccessorUtilities {

    private DicomValueAccessorUtilities() {
    }

    /**
     * @return the item of a sequence nested in a sub sequence item, e.g. contained inside a Shared Functional
     *         Groups Sequence, or null if the sub sequence item is missing.
     */
    public static ImageDicomValueAccessor getSubSequenceItem(
        ImageDicomValueAccessor superSequenceItem, int subSequenceTag, int subSequenceItemIndex, int sequenceTag,
        int itemIndex) {
        // Returns null when the outer item is absent; otherwise it returns the inner lookup's
        // result unchecked.
        ImageDicomValueAccessor subSequenceItem = superSequenceItem.getSequenceItem(subSequenceTag, subSequenceItemIndex);
        if (subSequenceItem == null) {
            return null;
        }
        return subSequenceItem.getSequenceItem(sequenceTag, itemIndex);
    }

    /**
     * Each of the six getters below passes one group sequence tag to
     * getOptionalFunctionalGroupsAccessor, and callers then read the attribute from the returned
     * item. Because of that method's final fallback, the result is never null for a non-null
     * accessor.
     */
    public static ImageDicomValueAccessor getImageOrientationPatientAccessor(ImageDicomValueAccessor accessor) {
        return DicomValueAccessorUtilities
            .getOptionalFunctionalGroupsAccessor(accessor, 1850);
    }

    public static ImageDicomValueAccessor getLateralityAccessor(ImageDicomValueAccessor accessor) {
        return DicomValueAccessorUtilities
            .getOptionalFunctionalGroupsAccessor(accessor, 1846);
    }

    public static ImageDicomValueAccessor getVoiLutAccessor(ImageDicomValueAccessor accessor) {
        return DicomValueAccessorUtilities
            .getOptionalFunctionalGroupsAccessor(accessor, 1873);
    }

    public static ImageDicomValueAccessor getPixelValueTransformAccessor(ImageDicomValueAccessor accessor) {
        return DicomValueAccessorUtilities
            .getOptionalFunctionalGroupsAccessor(accessor, 1874);
    }

    public static ImageDicomValueAccessor getImagePositionPatientAccessor(ImageDicomValueAccessor accessor) {
        return DicomValueAccessorUtilities
            .getOptionalFunctionalGroupsAccessor(accessor, 1849);
    }

    public static ImageDicomValueAccessor getPixelValueMeasuresAccessor(ImageDicomValueAccessor accessor) {
        return DicomValueAccessorUtilities
            .getOptionalFunctionalGroupsAccessor(accessor, 1872);
    }

    // Looks in the shared group first, then in the group of the current frame, else uses the accessor itself.
    private static ImageDicomValueAccessor getOptionalFunctionalGroupsAccessor(
        ImageDicomValueAccessor accessor, int groupTag) {
        // Item 0 of sequence 1899, then item 0 of groupTag inside it; a null at either level moves
        // on to the frame lookup.
        ImageDicomValueAccessor funtionalGroupAccessor = DicomValueAccessorUtilities.getSubSequenceItem(
            accessor, 1899, 0, groupTag, 0);

        if (funtionalGroupAccessor == null) {
            // The frame number is used directly as the item index into sequence 1900, so item
            // positions must line up with getFrameNumber(); e.g. frame 2 reads item 2.
            funtionalGroupAccessor = DicomValueAccessorUtilities.getSubSequenceItem(
                accessor, 1900, accessor.getFrameNumber(), groupTag, 0);
        }

        if (funtionalGroupAccessor == null) {
            // Falls back to the top-level accessor, so attributes stored directly on the image are
            // read through the same call.
            funtionalGroupAccessor = accessor;
        }

        return funtionalGroupAccessor;
    }

    /**
     * @return true if ViewCode is not null and Code is not null and code value is not blank
     */
    public static boolean isViewCodeValid(ViewCode viewCode) {
        if (viewCode == null) {
            return false;
        }
        CodeSequenceMacro code = viewCode.getCode();
        if (code == null) {
            return false;
        }
        if (StringCheck.isStringBlank(code.getCodeValue())) {
            return false;
        }
        return true;
    }

    /**
     * Reads the same ten tags listed in CODE_SEQUENCE_MACRO_TAGS and casts each value to String,
     * so a non-String value throws ClassCastException. The extension flag text is converted by
     * ContextGroupExtensionFlag.parseDicomValue.
     */
    public static CodeSequenceMacro createCodeSequenceMacro(DicomValueAccessor dicomValueAccessor) {
        String codeValue =
            (String) dicomValueAccessor.getElementValue(93);
        String codingSchemeDesignator =
            (String) dicomValueAccessor.getElementValue(91);
        String codingSchemeVersion =
            (String) dicomValueAccessor.getElementValue(92);
        String codeMeaning = (String) dicomValueAccessor.getElementValue(1337);
        String contextIdentifier =
            (String) dicomValueAccessor.getElementValue(1343);
        ContextGroupExtensionFlag contextGroupExtensionFlag =
            ContextGroupExtensionFlag.parseDicomValue(
                (String) dicomValueAccessor.getElementValue(1341));
        String contextGroupVersion =
            (String) dicomValueAccessor.getElementValue(1340);
        String contextGroupLocalVersion =
            (String) dicomValueAccessor
                .getElementValue(1339);
        String contextGroupExtensionCreatorUID =
            (String) dicomValueAccessor.getElementValue(
                1344);

        String codeMeaningLocalized =
            (String) dicomValueAccessor.getElementValue(1338);

        // The constructor takes the localized meaning right after the meaning and the context
        // identifier last, an order different from the reads above, so keep the arguments aligned
        // when editing.
        CodeSequenceMacro sequenceMacro = new CodeSequenceMacro(
            codeValue, codingSchemeDesignator, codingSchemeVersion, codeMeaning, codeMeaningLocalized,
            contextGroupVersion, contextGroupLocalVersion, contextGroupExtensionFlag,
            contextGroupExtensionCreatorUID, contextIdentifier);
        return sequenceMacro;
    }

    public static ViewCode createViewCode(DicomValueAccessor dicomValueAccessor) {
        // Only the first item of the sequence is used; a missing or empty sequence gives null
        // rather than a ViewCode.
        DicomValueAccessor[] viewCodeSequence = dicomValueAccessor.getSequence(658);
        if (viewCodeSequence == null || viewCodeSequence.length == 0) {
            return null;
        }
        DicomValueAccessor viewCodeItem = viewCodeSequence[0];

        List<CodeSequenceMacro> modifiers = new ArrayList<CodeSequenceMacro>();

        // Modifiers are looked up inside the view code item first and, only when that sequence is
        // null, on the outer accessor; with neither present, the list stays empty.
        DicomValueAccessor[] modifiersSequence = viewCodeItem.getSequence(659);
        if (modifiersSequence == null) {
            modifiersSequence = dicomValueAccessor.getSequence(659);
        }

        if (modifiersSequence != null) {
            for (DicomValueAccessor viewModifierCodeItem : modifiersSequence) {
                modifiers.add(createCodeSequenceMacro(viewModifierCodeItem));
            }
        }

        CodeSequenceMacro code = createCodeSequenceMacro(viewCodeItem);

        return new ViewCode(code, modifiers);
    }


    /**
     * The ten element tags of a code sequence item, in the order createCodeSequenceMacro reads
     * them; createCodeValueAccessor answers exactly these tags.
     */
    static final int[] CODE_SEQUENCE_MACRO_TAGS = new int[] {
        93,
        91,
        92,
        1337,
        1343,
        1341,
        1340,
        1339,
        1344,
        1338
    };
    /**
     * The nine region tags that createUltrasoundRegionAccessor answers.
     */
    static final int[] SEQUENCE_OF_ULTRASOUND_REGIONS_TAGS = new int[] {
        386,
        395,
        396,
        399,
        400,
        389,
        390,
        391,
        392
    };
    private static final int[] MODALITY_LUT_SEQUENCE_TAGS = new int[] {
        506,
        507,
        508,
        509
    };
    /**
     * Same as the modality list, without 508.
     */
    private static final int[] VOI_LUT_SEQUENCE_TAGS = new int[] {
        506,
        507,
        509
    };

    /**
     * Returns the member tags expected inside the items of the given sequence, or null when
     * DicomTagMultiplicity does not class the tag as a sequence or the sequence is not handled
     * here.
     */
    public static int[] getSequenceTags(int sequenceTag) {
        if (!DicomTagMultiplicity.isSequence(sequenceTag)) {
            return null;
        }

        // Cases 505, 510 and 659 and the partial view code return the shared static arrays
        // themselves, not copies, so callers must not modify what they get.
        switch (sequenceTag) {
        case 123:     //  source image sequence
            // Matches the three values createSourceImageDescriptor reads; a new array is built on
            // each call.
            return new int[] {115, 116, CustomDDictEntries.SPATIAL_LOCATIONS_PRESERVED.getKey()};
        case 505:     //  modality LUT sequence
            return MODALITY_LUT_SEQUENCE_TAGS;
        case 510:     //  VOI LUT sequence
            return VOI_LUT_SEQUENCE_TAGS;
        case 658:     //  view code sequence, whose items may hold the view modifier code sequence
            // Builds a new eleven-entry array: the ten macro tags followed by 659, so the nested
            // modifier sequence is visited as well.
            int[] tags = Arrays.copyOf(CODE_SEQUENCE_MACRO_TAGS, CODE_SEQUENCE_MACRO_TAGS.length + 1);
            tags[tags.length - 1] = 659;
            return tags;
        case 659:     //  view modifier code sequence
            return CODE_SEQUENCE_MACRO_TAGS;
        case 1211:
            return new int[] {589, 582};
        default:
        }

        // Checked after the switch because getKey() is a method call, and a case label needs a
        // compile-time constant.
        if (sequenceTag == CustomDDictEntries.PARTIAL_VIEW_CODE_SEQUENCE.getKey()) {
            return CODE_SEQUENCE_MACRO_TAGS;
        }

        return null;        //  unrecognized
    }

    public static DicomValueAccessor createCodeValueAccessor(final CodeSequenceMacro codeSequenceMacro) {
        // Only getElementValue is overridden. The ten macro tags map to the matching getter and
        // any other tag returns null. The getters are called on each lookup, so values come from
        // the captured object at that moment.
        return new DicomValueAccessor() {
            @Override
            public Object getElementValue(int tag) {
                switch (tag) {
                case 93 :
                    return codeSequenceMacro.getCodeValue();
                case 91 :
                    return codeSequenceMacro.getCodingSchemeDesignator();
                case 92 :
                    return codeSequenceMacro.getCodingSchemeVersion();
                case 1337 :
                    return codeSequenceMacro.getCodeMeaning();
                case 1338 :
                    return codeSequenceMacro.getCodeMeaningLocalized();
                case 1343 :
                    return codeSequenceMacro.getContextIdentifier();
                case 1339 :
                    return codeSequenceMacro.getContextGroupLocalVersion();
                case 1344 :
                    return codeSequenceMacro.getContextGroupExtensionCreatorUID();
                case 1341 :
                    return codeSequenceMacro.getContextGroupExtensionFlag();
                case 1340 :
                    return codeSequenceMacro.getContextGroupVersion();
                default :
                    return null;
                }
            }
        };
    }

    public static DicomValueAccessor createUltrasoundRegionAccessor(final UltrasoundRegion ultrasoundRegion) {
        // Same pattern for the nine tags in SEQUENCE_OF_ULTRASOUND_REGIONS_TAGS; values are
        // returned as the region getters give them, and other tags give null.
        return new DicomValueAccessor() {
            @Override
            public Object getElementValue(int tag) {
                switch (tag) {
                case 386:
                    return ultrasoundRegion.getRegionSpatialFormat();
                case 395 :
                    return ultrasoundRegion.getRegionLocationMinX();
                case 396:
                    return ultrasoundRegion.getRegionLocationMinY();
                case 399 :
                    return ultrasoundRegion.getRegionLocationMaxX();
                case 400 :
                    return ultrasoundRegion.getRegionLocationMaxY();
                case 391 :
                    return ultrasoundRegion.getPhysicalUnitX();
                case 392 :
                    return ultrasoundRegion.getPhysicalUnitY();
                case 389 :
                    return ultrasoundRegion.getPixelSpacingX();
                case 390 :
                    return ultrasoundRegion.getPixelSpacingY();
                default :
                    return null;
                }
            }
        };
    }

    public static SourceImageDescriptor createSourceImageDescriptor(DicomValueAccessor dicomValueAccessor) {
        // The UIDs read from 115 and 116 form the SopPair, and the preserved-locations text is
        // parsed by SpatialLocationsPreserved.parseDicomValue.
        String sopClassUID = (String) dicomValueAccessor.getElementValue(115);
        String sopInstanceUID = (String) dicomValueAccessor.getElementValue(116);
        String spatialLocationsPreserved = (String) dicomValueAccessor.getElementValue(
            CustomDDictEntries.SPATIAL_LOCATIONS_PRESERVED.getKey());

        SourceImageDescriptor descriptor = new SourceImageDescriptor(
            new SopPair(sopClassUID, sopInstanceUID),
            SpatialLocationsPreserved.parseDicomValue(spatialLocationsPreserved));
        return descriptor;
    }

    public static List<SourceImageDescriptor> createSourceImageDescriptors(DicomValueAccessor[] dicomValueAccessor) {
        // Builds one descriptor per item, in item order; an empty array gives an empty list.
        List<SourceImageDescriptor> sourceImageDescriptors = new ArrayList<SourceImageDescriptor>();
        for (DicomValueAccessor sequenceItem : dicomValueAccessor) {
            sourceImageDescriptors.add(createSourceImageDescriptor(sequenceItem));
        }
        return sourceImageDescriptors;
    }
}
