/*
 * Wraps one DICOM presentation-state object as a PresentationState, with a PresentationParser
 * built once in the constructor answering every query. Referenced series and image UIDs feed the
 * index that maps images to presentations. apply hands a slice stack to
 * PresentationParser.applyPresentation. Description and number lookups absorb DicomException and
 * fall back to an empty string and 0, but apply logs and rethrows.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.SliceDisplay.SliceStack;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

class DicomPresentation implements PresentationState {

    /**
     * Turns each ReferencedImageIdentifier into its SOP instance UID for getReferencedUidsFor; any
     * other element type fails the cast.
     */
    private static final Transformer SOP_UID_EXTRACTOR = new Transformer() {

        @Override
        public Object transform(Object identifier) {
            return ((ReferencedImageIdentifier) identifier).getSopInstanceUid();
        }

    };

    private final PresentationParser parser;
    private final String sopInstanceUid;
    private final DicomObject dicomObject;

    /**
     * Parsing happens here, so a malformed object fails at construction with DicomException rather
     * than on a later call.
     */
    DicomPresentation(DicomObject dicomObject) throws DicomException {
        parser = new PresentationParser(dicomObject, false);
        // The SOP instance UID is read once and kept, so logging in apply and getSopInstanceUid
        // both reuse the same value.
        sopInstanceUid = parser.getSopInstanceUid();
        this.dicomObject = dicomObject;
    }

    @Override
    public List<String> getReferencedUids() {
        return parser.getReferencedSeriesUids();
    }

    /**
     * Unchecked because CollectionUtilities.collect works through the raw Transformer above.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<String> getReferencedUidsFor(String seriesInstanceUid) {
        List<ReferencedImageIdentifier> imageIds = parser.getReferencedImages(seriesInstanceUid);
        return CollectionUtilities.collect(imageIds, SOP_UID_EXTRACTOR);
    }

    @Override
    public String getSeriesInstanceUid() {
        // The value reported as the series instance UID is the parser's content label;
        // PresentationIndex.getLabel shows this string.
        return parser.getContentLabel();
    }

    @Override
    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    @Override
    public Date getDate() {
        return parser.getPresentationDate();
    }

    @Override
    public void apply(
            SliceStack stack,
            Set<StudyPresentation.PresentationItem> presentationItems,
            Optional<DisplayParametersConstraints.DisplayParametersConstraintsBuilder> constraintsBuilder)
            throws Exception {
        String seriesInstanceUid = stack.getSeries().getSeriesHeader().getSeriesInstanceUid();
        // Checked only when assertions are enabled; otherwise a stack from an unreferenced series
        // goes straight to the parser.
        assert parser.getReferencedSeriesUids().contains(seriesInstanceUid) : seriesInstanceUid + " is not part of parsed referenced series instance Uids";
        try {
            DebugUtilities.printDebug("Applying presentation SOP instance " + sopInstanceUid);
            PresentationParser.applyPresentation(stack, parser, presentationItems, constraintsBuilder);
        } catch (DicomException de) {
            DebugManager.getDefault().printException("Error applying presentation instance " + sopInstanceUid + " to series " + seriesInstanceUid, de);
            throw de;
        }
    }

    @Override
    public String getDescription() {
        // Starts empty so a manufacturer that cannot be read yields "" instead of an exception.
        String manufacturerText = "";
        try {
            manufacturerText = parser.getManufacturer();
        } catch (DicomException de) {
            DebugManager.getDefault().printException("Error obtaining the manufacturer name", de);

        }
        return manufacturerText;
    }

    @Override
    public int getNumber() {
        try {
            return parser.getPresentationNumber();
        } catch (DicomException e) {
            // A number that cannot be read becomes 0, which sorts ahead of positive numbers in
            // PresentationIndex's ascending priority order.
            return 0;
        }
    }

    @Override
    public DicomObject getDicomObject() {
        return dicomObject;
    }

}
