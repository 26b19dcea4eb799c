/*
 * Wraps a presentation-state DicomObject in a KeyImageReader and re-exposes the reader's data
 * under package-private names. The static applyPresentation puts a presentation onto a SliceStack
 * in two passes. The first applies the chosen display settings to each referenced image and can
 * also collect rendering constraints. The second runs only when markup is chosen and adds
 * measurement tools through a ReferenceVisitor. Image matching in both passes goes through
 * isReferenced, which compares SOP instance UIDs and treats a missing or empty reference list as
 * matching every image.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.MeasurementFactory;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.KeyImage.KeyImageReader;
import Viewer.KeyImage.ReferenceVisitor;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridTransform;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;
import com.syrobex.lib.rendering.dicompr.DisplayParametersParsingResult;
import com.syrobex.lib.rendering.dicompr.SeriesImageIdentifier;
import com.syrobex.viewer.presentation.StudyPresentation.PresentationItem;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A parsed DICOM presentation state, with the names the presentation store reads, and the step
 * that puts its display settings and its markup on the images of a slice stack.
 */
class PresentationParser extends KeyImageReader {

    private static final int CONTENT_LABEL = 1403;

    /**
     * Kept alongside the superclass so getContentLabel can read the attribute directly.
     */
    private final DicomObject dicomObject;

    PresentationParser(DicomObject dicomObject, boolean fixPalettePrLut) throws DicomException {
        super(dicomObject, fixPalettePrLut);
        this.dicomObject = dicomObject;
    }

    List<String> getReferencedSeriesUids() {
        return getReferencedSeriesInstanceUids();
    }

    List<ReferencedImageIdentifier> getReferencedImages(String seriesInstanceUid) {
        return getReferencedImageIdentifiers(seriesInstanceUid);
    }

    /**
     * Null when the object has no content label.
     */
    String getContentLabel() {
        try {
            // A DicomException while reading the label is also reported as null.
            return dicomObject.getS(CONTENT_LABEL);
        } catch (DicomException e) {
            return null;
        }
    }

    Date getPresentationDate() {
        return getCreationDate();
    }

    String getManufacturer() throws DicomException {
        return getManufacturerName();
    }

    int getPresentationNumber() throws DicomException {
        return getInstanceNumber();
    }

    /**
     * Applies the chosen display settings of the presentation to each image of the stack that it
     * refers to; a presentation that names no image of the series applies to all of them. Settings
     * not chosen keep the image's current values; none is committed, so reverting the image
     * settings returns to those from before. The constraints of the last image applied are
     * passed to the builder. With the markup chosen, its graphic annotations and measurement tools
     * are put on the images they name, or on all those of the presentation when they name none.
     */
    static void applyPresentation(SliceStack stack, PresentationParser parser, Set<PresentationItem> items,
            Optional<DisplayParametersConstraintsBuilder> constraintsBuilder) throws DicomException {
        ImageDataset series = stack.getSeries();
        // Looked up by the stack's own series UID, so references to other series play no part in
        // the display pass.
        List<ReferencedImageIdentifier> referenced =
                parser.getReferencedImages(series.getSeriesHeader().getSeriesInstanceUid());
        for (ImageId image : series.getImages()) {
            ImageDicomValueAccessor accessor = series.getSeriesHeader().getValueAccessor(image);
            if (!isReferenced(referenced, SeriesImageIdentifier.createFromDicomValueAccessor(accessor))) {
                continue;
            }
            DisplayParametersParsingResult result = parser.getDisplayParameters(accessor);
            // Starts from a copy of the image's current parameters, so items not chosen keep their
            // values and the stack's own object is untouched until setDisplayParameters.
            DisplayParameters parameters = new DisplayParameters(stack.getDisplayParameters(image));
            copyItems(result.getDisplayParameters(), parameters, items);
            stack.setDisplayParameters(image, parameters);
            if (constraintsBuilder.isPresent()) {
                copyConstraints(result.getDisplayParametersConstraints(), constraintsBuilder.get());
            }
        }
        if (items.contains(PresentationItem.MARKUP_TOOLS)) {
            // Runs after the display pass and reuses the same reference list, so markup is limited
            // to the images this presentation names for the stack's series.
            parser.readReferences(createMarkupVisitor(stack, referenced), true);
        }
    }

    private static ReferenceVisitor createMarkupVisitor(final SliceStack stack,
            final List<ReferencedImageIdentifier> referenced) {
        return new ReferenceVisitor() {
            @Override
            public boolean visitSeries(String seriesInstanceUid, List<ReferencedImageIdentifier> images,
                    MeasurementFactory factory, ImageGridTransform transform, String frameOfReference,
                    boolean remapNeeded) throws DicomException {
                // The series argument is not used for matching: every image of the stack's series
                // is tested against both lists by SOP instance UID.
                ImageDataset series = stack.getSeries();
                for (ImageId image : series.getImages()) {
                    SeriesImageIdentifier identifier = SeriesImageIdentifier.createFromDicomValueAccessor(
                            series.getSeriesHeader().getValueAccessor(image));
                    // An image must be in the presentation's list for this series and in the list
                    // given with this markup, and an empty list matches all; for example, lists
                    // {A,B} and {B} give the tool to B only.
                    if (isReferenced(referenced, identifier) && isReferenced(images, identifier)) {
                        // The factory builds a separate tool for each matching image.
                        stack.getMeasurements().addTool(image, factory.create(series, image));
                    }
                }
                // Always returns true, whatever was matched.
                return true;
            }

            @Override
            public boolean visitSeriesGroup(List<ReferencedImageIdentifier> images, MeasurementFactory factory,
                    ImageGridTransform transform, String seriesGroupUid, String seriesGroupDescription)
                    throws DicomException {
                // A series group is handled as a single series with no UID, no frame of reference
                // and no remapping; the group UID and description are not passed on.
                return visitSeries(null, images, factory, transform, null, false);
            }
        };
    }

    private static boolean isReferenced(List<ReferencedImageIdentifier> referenced, SeriesImageIdentifier image) {
        if (referenced == null || referenced.isEmpty()) {
            return true;
        }
        for (ReferencedImageIdentifier identifier : referenced) {
            // Compares by SOP instance UID only and stops at the first match.
            if (identifier.getSopInstanceUid().equals(image.getSopInstanceUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each chosen item is copied on its own; a set holding only ZOOM, for example, changes the
     * zoom and leaves window level, pan and the rest of to as they were.
     */
    static void copyItems(DisplayParameters from, DisplayParameters to, Set<PresentationItem> items) {
        if (items.contains(PresentationItem.WINDOW_LEVEL)) {
            to.setWindowLevel(from.getWindowLevel());
        }
        if (items.contains(PresentationItem.INVERT)) {
            to.getColourmapParameters().setInvert(from.getColourmapParameters().isInverted());
        }
        if (items.contains(PresentationItem.ZOOM)) {
            to.setRelativeZoomFactor(from.getRelativeZoomFactor());
        }
        if (items.contains(PresentationItem.PAN)) {
            to.setPan(from.getPanX(), from.getPanY());
        }
        if (items.contains(PresentationItem.FLIP)) {
            // Flip is one item covering both axes, so X and Y are always copied together.
            to.setFlipX(from.getFlipX());
            to.setFlipY(from.getFlipY());
        }
        if (items.contains(PresentationItem.ROTATION)) {
            to.setRotationAngle(from.getRotationAngle());
        }
        if (items.contains(PresentationItem.ANCHOR_POINT)) {
            to.setAnchorPoint(from.getAnchorPoint());
        }
    }

    private static void copyConstraints(DisplayParametersConstraints from, DisplayParametersConstraintsBuilder to) {
        // All five constraint fields are overwritten on every call, with no merge of earlier
        // values.
        to.setModalityLutIgnored(from.isModalityLutIgnored());
        to.setVoiLutIgnored(from.isVoiLutIgnored());
        to.setForcedScaleToFit(from.isForcedScaleToFit());
        to.setTrueSize(from.isTrueSize());
        to.setNonSquarePixelAspectRatio(from.getNonSquarePixelAspectRatio());
    }
}
