package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.UltrasoundRegion;
import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.ViewCode;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.ImageNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.ModalityLut;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.StudyNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.VoiLut;

import java.util.List;

/**
 * Static helpers that turn parsed header nodes into arrays of DicomValueAccessor, one element per
 * sequence item. Every getter returns null, not a zero-length array, when the header has nothing,
 * so callers must check for null.
 */
public final class SequenceUtilities {
    private SequenceUtilities() {
    }

    /**
     * Gets the source image sequence.
     *
     * @param parser the xml parser that contains the source image sequence
     * @return the source image sequence
     */
    static DicomValueAccessor[] getSourceImageSequence(ImageNode parser) {
        List sourceImageDescriptorList = parser.getSourceImageDescriptorList();
        if (sourceImageDescriptorList.isEmpty()) {
            // No Source Image Sequence in the header!?
            return null;
        }

        DicomValueAccessor[] sourceImageSequence = new DicomValueAccessor[sourceImageDescriptorList.size()];
        for (int i = 0; i < sourceImageSequence.length; ++i) {
            // The list is raw, so each entry is cast here; an entry that is not a
            // SourceImageDescriptor throws ClassCastException. Item order follows the parser's
            // list.
            sourceImageSequence[i] = createSourceImageValueAccessor((SourceImageDescriptor)sourceImageDescriptorList.get(i));
        }

        return sourceImageSequence;
    }

    /**
     * Gets the view code sequence.
     *
     * @param parser the parser for the xml file
     * @return the view code sequence
     */
    static DicomValueAccessor[] getViewCodeSequence(ImageNode parser) {
        ViewCode viewCode = parser.getViewCode();
        if (viewCode == null) {
            // no view code sequence in the header!?
            return null;
        }

        // The code item is built first and nested inside the single view code item, so this
        // sequence always has exactly one element.
        DicomValueAccessor codeSequenceItem =
            DicomValueAccessorUtilities.createCodeValueAccessor(viewCode.getCode());
        DicomValueAccessor[] viewCodeSequence = new DicomValueAccessor[] {
            new ViewCodeValueAccessor(viewCode, codeSequenceItem)
        };

        return viewCodeSequence;
    }

    /**
     * Gets the partial view code sequence.
     *
     * @param parser the parser for the xml file
     * @return the partial view code sequence
     */
    static DicomValueAccessor[] getPartialViewCodeSequence(ImageNode parser) {
        List partialViewCodeArray = parser.getPartialViewCodeList();
        if (partialViewCodeArray.isEmpty()) {
            // No View Code Sequence in the header!?
            return null;
        }

        DicomValueAccessor[] viewCodeSequence = new DicomValueAccessor[partialViewCodeArray.size()];
        for (int i = 0; i < viewCodeSequence.length; ++i) {
            // Entries must be CodeSequenceMacro or the cast throws; output order matches the
            // parser's list.
            viewCodeSequence[i] = DicomValueAccessorUtilities.createCodeValueAccessor((CodeSequenceMacro)partialViewCodeArray.get(i));
        }

        return viewCodeSequence;
    }

    /**
     * Gets the dicom value accessor list describing the sequence of ultrasound
     * regions.
     *
     * @param parser - xml parser
     * @return dicom value accessor list
     */
    static DicomValueAccessor[] getSequenceOfUltrasoundRegions(ImageNode parser) {
        List allUltrasoundRegions = parser.getUltrasoundRegionList();

        // An empty region list gives null, the same convention as the other getters.
        if (!allUltrasoundRegions.isEmpty()) {
            DicomValueAccessor[] ultrasoundRegionsSequence = new DicomValueAccessor[allUltrasoundRegions.size()];

            for (int i = 0; i < ultrasoundRegionsSequence.length; ++i) {
                ultrasoundRegionsSequence[i] =
                    DicomValueAccessorUtilities.createUltrasoundRegionAccessor((UltrasoundRegion)allUltrasoundRegions.get(i));
            }
            return ultrasoundRegionsSequence;
        } else {
            return null;
        }
    }

    /**
     * Gets the request attribute sequence.
     *
     * @param parser the parser for the xml file
     * @return the sequence
     */
    static DicomValueAccessor[] getRequestAttributeSequence(StudyNode parser) {
        String requestedProcedureId = parser.getSimpleTag("REQUESTEDPROCEDUREID");
        String scheduledProcedureStepId = parser.getSimpleTag("SCHEDULEDPROCEDURESTEPID");
        // One item is created when at least one ID is present; the absent one is passed on as
        // null. With both absent, there is no sequence at all.
        if (requestedProcedureId == null && scheduledProcedureStepId == null) {
            return null;
        }

        return new DicomValueAccessor[] { new RequestAttributeValueAccessor(requestedProcedureId, scheduledProcedureStepId) };
    }

    private static DicomValueAccessor createSourceImageValueAccessor(SourceImageDescriptor sourceImage) {
        return new SourceImageValueAccessor(sourceImage);
    }

    /**
     * Return the dicom value accessor list describing the sequence of view modifier elements.
     *
     * @param allViewModifierCodes all of the view modifier codes
     * @return the view modifier sequence
     */
    static DicomValueAccessor[] getViewModifierCodeSequence(List<CodeSequenceMacro> allViewModifierCodes) {
        // This overload takes the list directly, so a null list throws NullPointerException here
        // instead of returning null.
        if (allViewModifierCodes.isEmpty()) {
            return null;
        }
        DicomValueAccessor[] viewModifierCodes = new DicomValueAccessor[allViewModifierCodes.size()];

        for (int i = 0; i < viewModifierCodes.length; ++i) {
            viewModifierCodes[i] =
                DicomValueAccessorUtilities.createCodeValueAccessor(allViewModifierCodes.get(i));
        }

        return viewModifierCodes;
    }

    /**
     * Returns the VOI LUT sequence.
     *
     * @param parser the parser for the xml file
     * @return the Voi LUT
     */
    public static DicomValueAccessor[] getVoiLutSequence(ImageNode parser) throws SeriesHeaderMissingValueException {
        // Delegates to the list overload, so an empty VOI list also yields null.
        return getVoiLutSequence(parser.getVoiLutList());
    }

    /**
     * Returns the VOI LUT sequence
     *
     * @param allVois the VOI LUTs
     * @return the VOI LUTS
     */
    public static DicomValueAccessor[] getVoiLutSequence(List<VoiLut> allVois) {
        // get the VOI LUT information
        if (allVois.isEmpty()) {
            // No VOI LUTs in the header
            return null;
        }

        DicomValueAccessor[] voiLutSequence = new DicomValueAccessor[allVois.size()];

        for (int i = 0; i < allVois.size(); ++i) {
            voiLutSequence[i] = getVoiLutAccessor(allVois.get(i));
        }

        return voiLutSequence;
    }

    /**
     * Gets the modality LUT sequence.
     *
     * @param parser the parser for the xml file
     * @return the sequence
     */
    public static DicomValueAccessor[] getModalityLutSequence(ImageNode parser) throws SeriesHeaderMissingValueException {
        ModalityLut modality = parser.getModalityLut();

        if (modality == null) {
            // no modality LUT in the header!?
            return null;
        }

        // A modality LUT sequence always has one item, since the parser gives at most one
        // ModalityLut.
        return new DicomValueAccessor[] {
            getModalityLutSequence(modality)
        };
    }

    private static DicomValueAccessor getVoiLutAccessor(VoiLut voi) {
        return new VoiLutValueAccessor(voi);
    }

    /**
     * Builds the accessor for one item, not a whole sequence; the public overload wraps it in the
     * array.
     */
    private static DicomValueAccessor getModalityLutSequence(ModalityLut modality) {
        return new ModalityLutValueAccessor(modality);
    }
}
