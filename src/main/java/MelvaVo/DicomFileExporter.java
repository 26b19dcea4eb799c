/*
 * Exports each image of a dataset as its own DICOM file. For every image id it builds a header
 * object from the series header, overwrites pixel-layout, rescale and value-range elements, and
 * lets a subclass hook adjust the object. It then writes the header, followed by that image's
 * frame samples. File names come from the inherited filenameProvider, which the second constructor
 * or setFile must set before writeImages runs.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.DicomFileException;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSource;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.io.File;
import java.io.IOException;

class DicomFileExporter extends SeriesExporter {
    DicomFileExporter(ImageDataset series, DicomObjectCache source) {
        super(series, source);
    }

    /**
     * Supplies the provider directly, so writeImages can run without setFile; a later setFile
     * replaces it.
     */
    DicomFileExporter(ImageDataset series, DicomObjectCache source, FilenameProvider filenameProvider) {
        super(series, source);
        this.filenameProvider = filenameProvider;
    }

    /**
     * Goes through series.getImages() in its order and maps each image to a file by the image's
     * SOP instance UID.
     */
    public void writeImages() throws IOException, DicomException {
        for (ImageId id : series.getImages()) {
            writeImage(id, filenameProvider.getFilename(getSeriesHeader().getImageSopInstanceUid(id)));
        }
    }

    private void writeImage(ImageId id, File file) throws DicomException, IOException {
        SeriesHeader seriesHeader = getSeriesHeader();
        // A fresh object is built for every image from the series header and dataset, keyed by
        // that image's SOP instance UID.
        DicomObject dicomObject = ObjectSourceFactory.create(seriesHeader, series, seriesHeader.getImageSopInstanceUid(id)).createDicomObject(null, 0);
        DicomFile dicomFile = new DicomFile(file);
        
        // The header is written before the pixels, so every element must be final by then; finally
        // closes the file even when a step throws.
        try {
            setImageAttributes(dicomObject, id);
            adjustObject(dicomObject);
            dicomFile.writeHeader(dicomObject, true);
            writePixels(dicomFile, id);
        } finally {
            dicomFile.close();
        }
    }

    /**
     * Hook for subclasses, run after the standard elements are set and before the header is
     * written; the base does nothing.
     */
    protected void adjustObject(DicomObject dicomObject) throws DicomException {
    }

    private SeriesHeader getSeriesHeader() {
        return series.getSeriesHeader();
    }

    private void setImageAttributes(DicomObject dicomObject, ImageId id) throws DicomException {
        SeriesHeader seriesHeader = getSeriesHeader();
        int samplesPerPixel = series.getImageParameters(id).getNumberOfComponents();
        // An existing element 461 wins over the dataset's component count and is the value the
        // multi-sample check below uses.
        if (dicomObject.get(461) == null) {
            dicomObject.set(461, new Integer(samplesPerPixel));
        } else {
            samplesPerPixel = dicomObject.getI(461);
        }
        // Element 463 is set to 0 only when there is more than one sample per pixel.
        if (samplesPerPixel > 1) {
            dicomObject.set(463, new Integer(0));
        }
        // Elements 475 to 477 get 16, 16 and 15 together only when 475 is absent; an existing 475
        // leaves all three as built.
        if (dicomObject.get(475) == null) {
            dicomObject.set(475, new Integer(16));
            dicomObject.set(476, new Integer(16));
            dicomObject.set(477, new Integer(15));
        }
        dicomObject.set(478, new Integer(0));

        int pixelValueShift = SeriesHeaderUtils.getPixelValueShift(seriesHeader, id);
        double rescaleSlope = SeriesHeaderUtils.getRescaleSlope(seriesHeader, id);
        // The intercept is lowered by slope times shift, so a value v + shift rescales to what v
        // gave with the header's intercept. For example, slope 2, intercept -1000 and shift 1024
        // give -3048, and 2*(0+1024) - 3048 = -1000.
        double rescaleIntercept = SeriesHeaderUtils.getRescaleIntercept(seriesHeader, id) - rescaleSlope * pixelValueShift;

        dicomObject.set(490, rescaleSlope);
        dicomObject.set(489, rescaleIntercept);

        // Both elements are copied only when the header has both, each moved by the same
        // pixelValueShift used for the intercept.
        if (seriesHeader.hasElement(id, 479) && seriesHeader.hasElement(id, 480)) {
            Number smallestValue = ((Number) seriesHeader.getElementValue(id, 479));
            Number largestValue = ((Number) seriesHeader.getElementValue(id, 480));
            setElementInt(dicomObject, 479, new Integer(smallestValue.intValue() + pixelValueShift));
            setElementInt(dicomObject, 480, new Integer(largestValue.intValue() + pixelValueShift));
        }

        boolean lossyCompressed = SeriesHeaderUtils.isLossyCompressedImage(seriesHeader, id);
        boolean complete = series.isImageComplete(id);
        double imageValue = series.getImageValue(id);

        if (!complete) {
            dicomObject.set(504, "01");
        }

        // An incomplete image with a positive imageValue gets the reciprocal in 1313, so
        // imageValue 4 gives 0.25. Otherwise a lossy image gets the header's values copied in. A
        // complete lossless image keeps 1313 as the factory built it.
        if (!complete && imageValue > 0.0) {
            dicomObject.set(1313, new Double(1.0 / imageValue));
        } else if (lossyCompressed) {
            copyFrameValues(seriesHeader, id, dicomObject);
        }
    }

    /**
     * Replaces element 1313 with this image's header array, one value per index; a null array
     * leaves the element deleted.
     */
    private static void copyFrameValues(final SeriesHeader seriesHeader, final ImageId id, DicomObject dicomObject) throws DicomException {
        dicomObject.deleteItem(1313);
        Object[] compressionRatios = (Object[]) seriesHeader.getElementValue(id, 1313);
        if (compressionRatios == null) {
            return;
        }
        
        for (int i = 0; i < compressionRatios.length; i++) {
            dicomObject.set(1313, compressionRatios[i], i);
        }
    }

    private void writePixels(DicomFile dicomFile, ImageId id) throws DicomFileException, IOException {
        writeFrame(dicomFile, id, getSeriesHeader().getImageFrameNumberNoThrow(id));
    }

    /**
     * Writes the frame number that the series header gives for this image, drawing samples from a
     * source sized to the pixel file's sample count.
     */
    private void writeFrame(DicomFile dicomFile, ImageId id, int frame) throws DicomFileException, IOException {
        SampleSource sampleSource = series.getSampleSource(id, dicomFile.getPixelFile().getNumberOfSamples());
        dicomFile.getPixelFile().writeImage(frame, sampleSource, 0);
    }

    /**
     * Clears the element, sets its type to 3, then stores the integer. A DicomException at any
     * step ends the method without rethrowing, which can leave the element cleared or partly set.
     */
    private static void setElementInt(DicomObject dicomObject, int keyword, Integer intToSet) {
        try {
            dicomObject.set(keyword, null);
            dicomObject.setType(keyword, 3);
            dicomObject.set(keyword, intToSet);
        } catch (DicomException e) {
            return;
        }
    }

    /**
     * Exports are grouped by series instance UID.
     */
    @Override
    public String getGroupKey() {
        return series.getSeriesHeader().getSeriesInstanceUid();
    }
}
