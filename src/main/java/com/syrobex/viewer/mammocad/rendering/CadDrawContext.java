/*
 * Decides, once per construction, whether CAD marks can be drawn for the image a slice renderer
 * currently shows, and keeps that verdict with the source image reference it found. The
 * constructor runs a fixed chain of checks: the toggle action, the modality, whether the study's
 * CAD existence is still unknown, a matching source image descriptor, a CAD entry from the
 * provider's processor, a known manufacturer and matching patient orientation. The first check
 * that fails names the status, and passing them all gives VALID. Callers read isValid or
 * getStatus, and when the status is valid they use getReferencedImage to look the CAD entry up
 * again.
 */
package com.syrobex.viewer.mammocad.rendering;

import static com.syrobex.viewer.mammocad.rendering.MammoCadProvider.MammoCadDrawContextStatus.CAD_DISABLED;
import static com.syrobex.viewer.mammocad.rendering.MammoCadProvider.MammoCadDrawContextStatus.CAD_LOADING;
import static com.syrobex.viewer.mammocad.rendering.MammoCadProvider.MammoCadDrawContextStatus.MANUFACTURER_UNSUPPORTED;
import static com.syrobex.viewer.mammocad.rendering.MammoCadProvider.MammoCadDrawContextStatus.NO_CAD_PROCESSING;
import static com.syrobex.viewer.mammocad.rendering.MammoCadProvider.MammoCadDrawContextStatus.PATIENT_ORIENTATION_ERROR;
import static com.syrobex.viewer.mammocad.rendering.MammoCadProvider.MammoCadDrawContextStatus.VALID;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController.ExistenceStatus;
import com.syrobex.viewer.mammocad.model.CadReportImage;
import com.syrobex.viewer.mammocad.model.DeviceManufacturer;
import com.syrobex.viewer.mammocad.processor.ImageCadEntry;
import com.syrobex.viewer.mammocad.rendering.MammoCadProvider.MammoCadDrawContextStatus;

import java.util.List;

import javax.swing.Action;

public class CadDrawContext {
    /**
     * Fixed at construction and never re-evaluated, so a changed image or toggle needs a new
     * context to show up.
     */
    private final MammoCadDrawContextStatus status;
    /**
     * Stays null when computeStatus returns before the source-image lookup (CAD_DISABLED,
     * CAD_LOADING) or finds no matching descriptor. It is non-null for VALID,
     * MANUFACTURER_UNSUPPORTED, PATIENT_ORIENTATION_ERROR and the NO_CAD_PROCESSING case where
     * only the CAD entry is missing.
     */
    private ReferencedImageIdentifier referencedImage;
    final MammoCadProvider provider;

    CadDrawContext(MammoCadProvider provider, SliceRenderer renderer) {
        this.provider = provider;
        // Runs after provider is assigned, because computeStatus reads the provider's action,
        // controller and processor.
        this.status = computeStatus(renderer);
    }

    private MammoCadDrawContextStatus computeStatus(SliceRenderer renderer) {
        // The SELECTED_KEY value is unboxed, so it must be a non-null Boolean. An unchecked toggle
        // gives CAD_DISABLED before any image data is read.
        if (!((Boolean)provider.action.getValue(Action.SELECTED_KEY))) {
            return CAD_DISABLED;
        }
        if (!isMammography(renderer)) {
            return CAD_DISABLED;
        }
        // An UNKNOWN existence status for the study gives CAD_LOADING and skips every lookup
        // below, which leaves referencedImage null.
        if (provider.viewingFrameController.getExistenceStatus(getStudyUid(renderer)) == ExistenceStatus.UNKNOWN) {
            return CAD_LOADING;
        }
        SeriesHeader header = renderer.getImageDataset().getSeriesHeader();
        ImageId imageId = renderer.getCurrentImageId();
        this.referencedImage = findReferencedImage(header, imageId);
        if (referencedImage == null) {
            return NO_CAD_PROCESSING;
        }
        // The entry is keyed by the SOP instance UID of the referenced source image, not of the
        // displayed image.
        ImageCadEntry cad =  provider.processor.getImageEntry(referencedImage.getSopInstanceUid());
        if (cad == null) {
            return NO_CAD_PROCESSING;
        }
        if (cad.getManufacturer() == DeviceManufacturer.UNKNOWN) {
            return MANUFACTURER_UNSUPPORTED;
        }
        // Orientation is compared last, so it runs only for an entry whose manufacturer is known.
        if (!matchesOrientation(renderer.getImageDataset(), renderer.getCurrentImageId(),
                cad.getImage())) {
            return PATIENT_ORIENTATION_ERROR;
        }
        return VALID;
    }

    ///////////////////////////////////////////////////////////////////////////
    // results of analysis
    ///////////////////////////////////////////////////////////////////////////

    protected ReferencedImageIdentifier getReferencedImage() {
        // Check isValid before using this value; the field comment lists the statuses for which it
        // is null.
        return referencedImage;
    }

    protected MammoCadDrawContextStatus getStatus() {
        return this.status;
    }

    public boolean isValid() {
        return this.status == VALID;
    }

    ///////////////////////////////////////////////////////////////////////////
    // private utility functions
    ///////////////////////////////////////////////////////////////////////////

    private String getStudyUid(SliceRenderer renderer) {
        ImageDataset dataset = renderer.getImageDataset();
        String studyUid = dataset.getSeriesHeader().getStudyInstanceUid();
        return studyUid;
    }

    private boolean isMammography(SliceRenderer renderer) {
        return Modality.MG == renderer.getDataset().getSeries().getModality();
    }

    /**
     * Reads the plane element of the image and takes the patient orientation of its rows (index 0)
     * and its columns (index 1). Both must equal the report image's row and column orientation,
     * ignoring case, so "A" matches "a". A missing orientation on the image side gives false,
     * which computeStatus reports as PATIENT_ORIENTATION_ERROR.
     */
    private boolean matchesOrientation(ImageDataset dataset, ImageId id, CadReportImage reportImage) {
        Object plane = dataset.getSeriesHeader().getElementValue(id, 436);
        String rowOrientation = ImageGridUtils.getPatientOrientation(plane, 0);
        String colOrientation = ImageGridUtils.getPatientOrientation(plane, 1);

        if (null == rowOrientation || null == colOrientation) {
            return false;
        }

        boolean isCODSame = rowOrientation.equalsIgnoreCase(reportImage.getRowOrientation());
        boolean isRODSame = colOrientation.equalsIgnoreCase(reportImage.getColumnOrientation());
        return isCODSame && isRODSame;
    }

    /**
     * Keeps the current image's source descriptors whose referenced SOP class passes
     * MammoCadProvider.sopClassFilter and turns the first match into an identifier. A null or
     * empty list, or no match, gives null. If several descriptors match, only the first in list
     * order is used.
     */
    private ReferencedImageIdentifier findReferencedImage(SeriesHeader header, ImageId id) {
        List<SourceImageDescriptor> descriptors = header.getSourceImageDescriptors(id);
        if (descriptors == null || descriptors.isEmpty()) {
            return null;
        }
        List<SourceImageDescriptor> sources = CollectionUtilities.filter(descriptors, MammoCadProvider.sopClassFilter);
        if (sources.isEmpty()) {
            return null;
        }
        return MammoCadProvider.toImageIdentifier(sources.get(0));
    }
}
