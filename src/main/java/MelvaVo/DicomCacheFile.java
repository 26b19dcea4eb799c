/*
 * Keeps the image frames of one SOP instance in a cache file on disk. The file is a DICOM file
 * holding a header and pixel data, or a raw pixel file when the instance is built without DICOM
 * format or when building or writing the header fails. loadDicomObject lazily reads or creates the
 * header and builds a PendingImageSet. processBuffer then takes each image from that set once to
 * set its buffer state and display metrics. readBuffer, writeBuffer and loadPixels all pass
 * through that loading step before using pixelFile, which writeCacheHeader creates on demand.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Gui.Upgrade.VersionFormatException;
import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.DisplayState;
import Viewer.Imaging.Dataset.ImageDataState;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.CacheAndDatabaseUpdater;
import Viewer.Util.SeriesImageUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor.BoundingBoxSelectionStrategyId;
import com.syrobex.viewer.dicomstorage.BoundingBoxResult;
import com.syrobex.viewer.dicomstorage.DicomStorageFinalizer;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.IntegrityFlagFactory;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class DicomCacheFile
{

    /**
     * Widths chosen by setImageAttributes when the header has no bits-allocated value.
     */
    private static final int BYTE_BITS = 8;
    private static final int SHORT_BITS = 16;

    private static final String DCM_EXTENSION = ".dcm";
    private static final String RAW_EXTENSION = ".raw";

    /**
     * Bounds used by isSupportedVersion, assigned once by the static initializer at the end of the
     * class.
     */
    private static final DicomFileVersion NEWEST_KNOWN_VERSION;
    private static final DicomFileVersion LEGACY_VERSION;

    private final ImageDataset dataset;
    private final String sopInstanceUid;
    private final ImageParameters imageParameters;
    private final File cacheDirectory;
    /**
     * Byte count of the first buffer; validateBuffers makes every buffer share it, and
     * populateBufferMetrics uses it as the transferred count for fully loaded images.
     */
    private final long bufferSize;
    private final CachingImageBuffer[] imageBuffers;
    /**
     * Starts empty and incomplete, so processBuffer does nothing until loadDicomObject builds a
     * set holding every image id.
     */
    private PendingImageSet pendingSet = new PendingImageSet(new HashSet<ImageId>(), false);
    /**
     * Picks the .dcm or .raw extension in getCacheFile; loadDicomObject and the header-write error
     * path can clear it but never set it back to true.
     */
    private boolean useDicomFormat;
    private DicomObject dicomObject;
    /**
     * Set true after any header write, and also set on load when the series header could not
     * replace the SOP instance; discardDicomObject only drops the object while this is set.
     */
    private boolean headerNeedsRewrite = false;
    private DicomFile dicomFile = null;
    /**
     * Null until an existing file with pixel data is read or writeCacheHeader creates one; every
     * pixel read and write goes through it.
     */
    private PixelDataIo pixelFile;

    /**
     * Set by the first loadDicomObject call even when it returns early, so getDicomObject may then
     * return null.
     */
    private boolean initialized = false;
    private boolean closed = false;

    public DicomCacheFile(
        ImageDataset dataset,
        List<CachingImageBuffer> buffers,
        File cacheDirectory,
        String sopInstanceUid,
        boolean useDicomFormat)
    {
        // The UID names the cache file, so an empty one is rejected before anything is built.
        if (StringCheck.isStringEmpty(sopInstanceUid)) {
            throw new IllegalArgumentException("Cannot create dicom file without SOP instance UID");
        }
        this.dataset = dataset;
        this.sopInstanceUid = sopInstanceUid;
        // Order matters: imageParameters must exist before validateBuffers compares sizes against
        // it, and bufferSize reads the validated array.
        this.imageParameters = createImageParameters(dataset, buffers);
        this.imageBuffers = validateBuffers(sopInstanceUid, dataset, buffers);
        this.cacheDirectory = cacheDirectory;
        this.bufferSize = imageBuffers[0].getByteCount();
        this.useDicomFormat = useDicomFormat;
        this.dicomObject = null;
        // Uses the extension for the format given, so only an existing file of that format marks
        // the buffers UNREAD_CACHE.
        initBufferStates();
    }

    /**
     * Parameters come from the first buffer's image; an empty list fails here, before
     * validateBuffers runs.
     */
    private ImageParameters createImageParameters(ImageDataset dataset, List<CachingImageBuffer> buffers) {
        return dataset.getImageParameters(buffers.get(0).getImageId());
    }

    private void initBufferStates()
    {
        if (getCacheFile().exists()) {
            for (int i = 0; i < imageBuffers.length; i++)
                imageBuffers[i].setState(ImageDataState.UNREAD_CACHE);
        }
    }

    /**
     * Logs an IOException from either close instead of rethrowing it; a DICOM cache file stays on
     * disk while a raw one is deleted.
     */
    void close()
    {
        closed = true;
        try {
            if (dicomFile != null)
                dicomFile.close();
            if (pixelFile != null)
                pixelFile.close();
        } catch (IOException e) {
            DebugManager.getDefault().printWarning("Caught exception closing cache file " + getCacheFile() + ": " + e);
        }
        if (useDicomFormat)
        {
            return;
        } else
        {
            deleteCacheFile();
            return;
        }
    }

    boolean isClosed()
    {
        return closed;
    }

    /**
     * A SecurityException is swallowed, and a false result from delete is ignored.
     */
    private void deleteCacheFile()
    {
        try
        {
            if (getCacheFile().exists())
                DebugManager.getDefault().printTrace("Deleting cache file: " + getCacheFile());
            getCacheFile().delete();
        }
        catch (SecurityException e)
        {
            return;
        }
    }

    /**
     * Requires every buffer to belong to this SOP instance, to have a frame number below the
     * series frame count, and to share the first buffer's byte count; returns them as an array in
     * list order.
     */
    private CachingImageBuffer[] validateBuffers(String sopInstanceUid, ImageDataset dataset, List<CachingImageBuffer> buffers)
    {
        CachingImageBuffer buffer = buffers.get(0);
        SeriesHeader header = dataset.getSeriesHeader();
        int numberOfFrames = SeriesHeaderUtils.getNumberOfFrames(header, buffer.getImageId());
        long expectedLength = buffer.getByteCount();
        // Two bytes per sample: a 512x512 image with 1 component must hold 512*512*1*2 = 524288
        // bytes.
        if (expectedLength != imageParameters.getWidth() * imageParameters.getHeight() * imageParameters.getNumberOfComponents() * 2)
            throw new IllegalArgumentException("Buffer size does not agree with image parameters");

        for (CachingImageBuffer candidate : buffers) {
            ImageId id = candidate.getImageId();
            if (!sopInstanceUid.equals(header.getImageSopInstanceUid(id)))
                throw new IllegalArgumentException("SOP instance for image " + id + " not correct");
            int frameNumber = SeriesHeaderUtils.getFrameNumber(header, id);
            if (frameNumber >= numberOfFrames)
                throw new IllegalArgumentException("Frame number " + frameNumber + " for image " + id + " > " + numberOfFrames);
            if (expectedLength != candidate.getByteCount())
                throw new IllegalArgumentException("Image size should be the same across frames");
        }

        return buffers.toArray(new CachingImageBuffer[buffers.size()]);
    }

    /**
     * Throws until loadDicomObject has run once; after that it returns null in raw format.
     */
    DicomObject getDicomObject()
    {
        if (!initialized) {
            throw new IllegalStateException("DicomObject was never initialized.");
        }
        return dicomObject;
    }

    boolean hasDicomObject()
    {
        return dicomObject != null;
    }

    /**
     * Resolves the header once per file: it re-reads from an open dicomFile, reads and validates
     * an existing file, or deletes a bad file and builds a new header. It then loads overlays and
     * builds the pending set, which is complete only when DICOM format ended up with a pixel file.
     */
    void loadDicomObject() throws IOException
    {
        initialized = true;
        // Raw format has no header, and an already loaded header is kept, so neither case rebuilds
        // the pending set.
        if (dicomObject != null || !useDicomFormat)
            return;
        // Reached after discardDicomObject: the open file is re-read and the pending set is left
        // as it was.
        if (dicomFile != null)
        {
            dicomObject = readHeader(dicomFile);
            return;
        }
        dicomFile = new DicomFile(getCacheFile());
        dicomObject = readExistingDicomFile();
        // The rejected file is deleted while useDicomFormat is still true, so the .dcm name is the
        // one removed.
        if (dicomObject == null)
        {
            deleteCacheFile();
            pixelFile = null;
            dicomObject = createDicomObject();
        } else
        {
            headerNeedsRewrite = !dataset.getSeriesHeader().replaceSopInstance(dicomObject);
            storeBoundingBox();
        }
        // A null result from createDicomObject switches to raw format, so getCacheFile then names
        // the .raw file.
        useDicomFormat = dicomObject != null;
        if (dicomObject != null)
            try {
                dataset.getDisplay().loadOverlays(dicomObject, dataset.getSeriesHeader());
            } catch (DicomException e) {
                DebugManager.getDefault().printException("Unable to update dataset with BitmapOverlay data", e);
            }
        // Each image id is added once; processBuffer removes it on first use.
        boolean complete = useDicomFormat && hasPixelFile();
        Set<ImageId> imageIds = Sets.newHashSet();
        for (int i = 0; i < imageBuffers.length; i++)
            imageIds.add(imageBuffers[i].getImageId());

        pendingSet = new PendingImageSet(imageIds, complete);
    }

    /**
     * Acts only the first time an image id is removed from the pending set. A complete set fills
     * the display metrics from the file; otherwise an unallocated buffer is marked NO_IMAGE_DATA.
     */
    private void processBuffer(CachingImageBuffer buffer) {
        ImageId id = buffer.getImageId();
        if (!pendingSet.removeImage(id)) {
            return;
        }
        if (pendingSet.isComplete()) {
            populateBufferMetrics(buffer);
        } else if (!buffer.isAllocated()) {
            buffer.setState(ImageDataState.NO_IMAGE_DATA);
        }
    }

    /**
     * An IOException is logged, not thrown, so the buffer keeps whatever state it had.
     */
    public void prepareBuffer(CachingImageBuffer buffer) {
        try {
            loadDicomObject();
            processBuffer(buffer);
        } catch (IOException e) {
            DebugManager.getDefault().printException("Error reading DICOM cache file \"" + dicomFile.getFilename() + "\"", e);
        }
    }

    /**
     * Builds a header from the series header and SOP instance, fills the image attributes and
     * finalizes it; returns null on DicomException, which makes loadDicomObject fall back to raw
     * format.
     */
    private DicomObject createDicomObject()
    {
        try {
            DicomObject result = ObjectSourceFactory.create(dataset
                    .getSeriesHeader(), dataset, sopInstanceUid).buildDicomObject(false);
            setImageAttributes(result);
            DicomStorageFinalizer.finalizeObject(result);
            return result;
        }
        catch (DicomException e)
        {
            DebugManager.getDefault().printException((new StringBuilder())
                    .append("Failed to create a DicomObject for ").append(dataset).append("; will fall back to using raw pixel file").toString(), e);
        }return null;
    }

    /**
     * Drops the in-memory header only for a single-buffer DICOM file whose header is flagged for
     * rewrite; the next loadDicomObject re-reads it from dicomFile.
     */
    public void discardDicomObject()
    {
        if (!useDicomFormat || dicomObject == null || !headerNeedsRewrite)
            return;
        if (imageBuffers.length != 1)
            return;
        dicomObject = null;
    }

    boolean hasPixelFile()
    {
        return pixelFile != null;
    }

    private int getFrameNumber(ImageId id)
    {
        return dataset.getSeriesHeader().getImageFrameNumberNoThrow(id);
    }

    private int getPixelValueShift()
    {
        return SeriesHeaderUtils.getPixelValueShift(dataset.getSeriesHeader(), imageBuffers[0].getImageId());
    }

    private boolean isSignedPixelRepresentation()
    {
        return SeriesHeaderUtils.isSignedPixelRepresentation(getSeriesHeader(), imageBuffers[0].getImageId());
    }

    /**
     * Checks the file header against the series header and image parameters. It runs every check
     * instead of stopping at the first failure, so each inconsistency is logged.
     */
    private boolean validateHeader(DicomObject header) throws DicomException
    {
        boolean valid = true;
        if (!isSupportedVersion(header))
        {
            DebugManager.getDefault().printWarning("Incompatible file version");
            valid = false;
        }
        ImageId id = imageBuffers[0].getImageId();
        SeriesHeader seriesHeader = dataset.getSeriesHeader();
        String localPhotometricInterpretation = header.getS(462);
        String remotePhotometricInterpretation = (String)seriesHeader.getElementValue(id, 462);
        // Monochrome and palette-colour values must match exactly on both sides.
        if (ImagingUtils.isMonochrome(localPhotometricInterpretation) || ImagingUtils.isMonochrome(remotePhotometricInterpretation))
        {
            if (!remotePhotometricInterpretation.equals(localPhotometricInterpretation))
            {
                DebugManager.getDefault().printWarning((new StringBuilder()).append("Inconsistent monochrome PhotometricInterpretation: ").append("local: ").append(localPhotometricInterpretation).append(", remote: ").append(remotePhotometricInterpretation).toString());
                valid = false;
            }
        } else
        if (ImagingUtils.isPaletteColor(localPhotometricInterpretation) || ImagingUtils.isPaletteColor(remotePhotometricInterpretation))
        {
            if (!remotePhotometricInterpretation.equals(localPhotometricInterpretation))
            {
                DebugManager.getDefault().printWarning((new StringBuilder()).append("Inconsistent indexed color PhotometricInterpretation: ").append("local = ").append(localPhotometricInterpretation).append(", remote = ").append(remotePhotometricInterpretation).toString());
                valid = false;
            }
        } else
        if (!JdtUtil.isEncapsulatedTransferSyntax(JdtUtil.getTransferSyntax(header)) && !"RGB".equals(localPhotometricInterpretation))
        {
            DebugManager.getDefault().printWarning((new StringBuilder()).append("Inconsistent PhotometricInterpretation: ").append("local: ").append(localPhotometricInterpretation).append(", remote: ").append(remotePhotometricInterpretation).toString());
            valid = false;
        }
        if (SeriesHeaderUtils.getPixelRepresentation(seriesHeader, id) != header.getI(478))
        {
            DebugManager.getDefault().printWarning("Inconsistent PixelRepresentation");
            valid = false;
        }
        // Multi-sample images must use planar configuration 0, matching what setImageAttributes
        // writes.
        if (SeriesImageUtilities.getSamplesPerPixel(seriesHeader, id) > 1)
            if (0 != header.getI(463))
            {
                DebugManager.getDefault().printWarning("Inconsistent PlanarConfiguration");
                valid = false;
            }
        if (imageParameters.getHeight() != header.getI(466))
        {
            DebugManager.getDefault().printWarning("Inconsistent number of Rows");
            valid = false;
        }
        if (imageParameters.getWidth() != header.getI(467))
        {
            DebugManager.getDefault().printWarning("Inconsistent number of Columns");
            valid = false;
        }
        return valid;
    }

    /**
     * A frame-0 quality of Double.MAX_VALUE accepts the file at once. Otherwise it needs a meta
     * header, and files with the implementation UID checked by isVendorFile also need a parsable
     * version string; any other file is accepted.
     */
    boolean isSupportedVersion(DicomObject header) throws DicomException
    {
        PrivateElement privateElement = new PrivateElement(dicomFile
                .getTransferSyntaxCode(), getNumberOfFrames(header));
        if (privateElement.getImsImageQuality(header, 0) == Double.MAX_VALUE) {
            return true;
        }
        DicomObject metaHeader = header.getFileMetaInformation();
        if (metaHeader == null)
            return false;
        if (isVendorFile(metaHeader))
        {
            String versionString = metaHeader.getS(33);
            if (versionString == null)
                return false;
            try
            {
                DicomFileVersion version = new DicomFileVersion(versionString);
                // Strictly newer than NEWEST_KNOWN_VERSION or equal to LEGACY_VERSION: a file at
                // exactly the newest known version, or at any older non-legacy version, is
                // rejected.
                return version.compareTo(NEWEST_KNOWN_VERSION) > 0 || version.isSameVersion(LEGACY_VERSION);
            }
            catch (VersionFormatException e)
            {
                return false;
            }
        } else
        {
            return true;
        }
    }

    private boolean isVendorFile(DicomObject metaHeader)
        throws DicomException
    {
        String implementationUid = metaHeader.getS(32);
        // Only an exact match, ignoring case, with this implementation UID counts.
        if (StringUtils.isEmpty(implementationUid))
            return false;
        else
            return "1.2.840.114202.5.2".equalsIgnoreCase(implementationUid);
    }

    /**
     * Returns null when the file is missing, fails validateHeader, has no pixel data, or cannot be
     * read; loadDicomObject then deletes it and builds a new header.
     */
    private DicomObject readExistingDicomFile()
    {
        Debug debug = DebugManager.getDefault();
        DicomObject result = null;
        if (!dicomFile.exists())
            return null;
        String message = (new StringBuilder()).append("Error reading DICOM cache file \"").append(dicomFile.getFilename()).append("\"").toString();
        try
        {
            result = dicomFile.readHeader();
            if (!validateHeader(result))
            {
                debug.printWarning((new StringBuilder()).append("DICOM file ").append(getCacheFile()).append(" is inconsistent with the Dataset").toString());
                return null;
            }
            if (!dicomFile.hasPixelData())
            {
                debug.printWarning((new StringBuilder()).append("File \"").append(getCacheFile()).append("\" has no pixel data.").toString());
                return null;
            }
            // pixelFile is assigned only on this success path.
            pixelFile = PixelDataIoFactory.forDicomFile(dicomFile);
            return result;
        }
        catch (IOException e)
        {
            debug.printException(message, e);
            return null;
        }
        catch (DicomException e)
        {
            debug.printException(message, e);
        }
        return null;
    }

    /**
     * Wraps DicomException in IOException so the caller in loadDicomObject has a single failure
     * type.
     */
    private static DicomObject readHeader(DicomFile dicomFile) throws IOException
    {
        try {
            return dicomFile.readHeader();
        } catch (DicomException e) {
            throw new IOException("Error re-reading DICOM header for cache file " + dicomFile.getFilename(), e);
        }
    }

    /**
     * Copies per-frame position, compression fraction and transferred bytes into the buffer's
     * display state and marks it INITIALIZED. A DicomException returns silently and leaves the
     * buffer state unchanged.
     */
    private void populateBufferMetrics(CachingImageBuffer buffer)
    {
        try {
            PrivateElement privateElement = new PrivateElement(dicomFile.getTransferSyntaxCode(), getNumberOfFrames(dicomObject));
            double compressionFraction = 0.0D;
            double position = 0.0D;
            long lastAccess = 0L;
            int frameNumber = getFrameNumber(buffer.getImageId());
            // A quality of Double.MAX_VALUE is treated as full: fraction 1, position 1, transfer
            // count bufferSize.
            if (privateElement.getImsImageQuality(dicomObject, frameNumber) == Double.MAX_VALUE)
            {
                compressionFraction = 1.0D;
                position = 1.0D;
                lastAccess = bufferSize;
            }
            else
            {
                compressionFraction = privateElement.getImsImageCompressionFraction(dicomObject, frameNumber);
                position = privateElement.getImsImageQuality(dicomObject, frameNumber);
                lastAccess = (long)privateElement.getImsImageBytesTransferred(dicomObject, frameNumber);
            }
            boolean inverted = false;
            double scale = 0.0D;
            // For a cached source, position 0 or below zeroes everything and sets scale -1.
            // Position 1 or above uses the transfer count as scale. In between, the scale is the
            // source scale times the estimated bytes; e.g. 0.5 * 524288 = 262144, which sets
            // inverted when lastAccess is at least 262144.
            if (dataset.getSource().isCached())
            {
                if (position <= 0.0D)
                {
                    compressionFraction = 0.0D;
                    position = 0.0D;
                    lastAccess = 0L;
                    scale = -1D;
                    inverted = false;
                } else
                if (position >= 1.0D)
                {
                    scale = lastAccess;
                    inverted = true;
                } else
                {
                    double buffersize = estimateBufferBytes(buffer);
                    scale = dataset.getSource().getScale() * buffersize;
                    inverted = scale <= lastAccess;
                }
            } else
            {
                // A source that is not cached always takes the transfer count as scale, with
                // inverted set.
                scale = lastAccess;
                inverted = true;
            }
            DisplayState displayState = buffer.getDisplayState();
            displayState.setPosition(position, compressionFraction);
            displayState.setTimestamp(lastAccess);
            displayState.setScale(scale);
            displayState.setInverted(inverted);
            displayState.setEnabled(IntegrityFlagFactory.hasIntegrityFlag(privateElement, dicomObject, frameNumber));
            buffer.setState(ImageDataState.INITIALIZED);
        } catch (DicomException e)
        {
            return;
        }
    }

    /**
     * byteCount * samplesPerPixel / components; for example 1572864 bytes with 1 sample and 3
     * components gives 524288.
     */
    private double estimateBufferBytes(CachingImageBuffer buffer)
    {
        int cacheScale = SeriesImageUtilities.getSamplesPerPixel(dataset.getSeriesHeader(), buffer.getImageId());
        return ((double)(buffer.getByteCount() * (long)cacheScale) / (double)imageParameters.getNumberOfComponents());
    }

    /**
     * Stores a bounding box from the header for single-frame files only, under the first image id.
     * A missing result or an UNCOMPUTED strategy stores nothing, an unrecognized strategy is
     * logged and stored as Unknown, and read errors are logged.
     */
    private void storeBoundingBox()
    {
        try
        {
            int numberOfFrames = getNumberOfFrames(dicomObject);
            if (numberOfFrames > 1)
                return;
            BoundingBoxResult result = DicomStorageUtilities.readBoundingBox(dicomObject);
            if (result == null)
                return;
            BoundingBoxSelectionStrategyId strategy = result.getStrategyId();
            if (strategy == null)
            {
                DebugManager.getDefault().printWarning((new StringBuilder()).append("Unrecognized algorithm ").append(DicomStorageUtilities.readBoundingBoxAlgorithmId(dicomObject)).toString());
                strategy = BoundingBoxSelectionStrategyId.Unknown;
            } else
            if (strategy == BoundingBoxSelectionStrategyId.UNCOMPUTED)
                return;
            dataset.getRenderState().putEntry(imageBuffers[0].getImageId(), new BoundingBoxResult(result.getBounds(), strategy));
        } catch (DicomException e)
        {
            DebugManager.getDefault().printException((new StringBuilder()).append("Error reading bounding box for image: ").append(dataset.getSeriesKey()).append(" for SOP : ").append(sopInstanceUid).toString(), e);
        }
    }

    /**
     * Without a header, uses the buffer count; a stored value below 1 or equal to
     * Integer.MAX_VALUE counts as 1 frame.
     */
    private int getNumberOfFrames(DicomObject dobj) throws DicomException
    {
        if (dobj == null)
        {
            if (imageBuffers != null)
                return imageBuffers.length;
            else
                return 1;
        }
        int result = dobj.getI(464);
        if (result < 1 || result == Integer.MAX_VALUE)
            result = 1;
        return result;
    }

    /**
     * Writes component count, rows, columns, pixel representation and bit depths into a newly
     * built header.
     */
    private void setImageAttributes(DicomObject dobj)
        throws DicomException
    {
        int pixelRepresentation = SeriesHeaderUtils.getPixelRepresentation(dataset.getSeriesHeader(), imageBuffers[0].getImageId());
        String photometricInterpretation = dobj.getS(462);
        int smallestValue = dobj.getI(479);
        int largestValue = dobj.getI(480);
        int bitsAllocated = dobj.getI(475);
        // Integer.MAX_VALUE marks a missing value: the default is 16 bits, or 8 for unsigned RGB
        // whose values lie within 0..255.
        if (bitsAllocated == Integer.MAX_VALUE)
        {
            bitsAllocated = SHORT_BITS;
            if (smallestValue >= 0 && largestValue <= 255)
                if (0 == pixelRepresentation && "RGB".equals(photometricInterpretation))
                    bitsAllocated = BYTE_BITS;
        }
        int bitsStored = dobj.getI(476);
        if (bitsStored == Integer.MAX_VALUE)
            bitsStored = bitsAllocated;
        int numberOfComponents = ImagingUtils.getNumberOfComponents(photometricInterpretation);
        dobj.set(461, new Integer(numberOfComponents));
        dobj.set(466, new Integer(imageParameters.getHeight()));
        dobj.set(467, new Integer(imageParameters.getWidth()));
        dobj.set(478, new Integer(pixelRepresentation));
        dobj.set(475, new Integer(bitsAllocated));
        dobj.set(476, new Integer(bitsStored));
        dobj.set(477, new Integer(bitsStored - 1));
        if (dobj.get(504) == null)
            dobj.set(504, "00");
        if(numberOfComponents > 1)
        {
            dobj.set(463, new Integer(0));
        }
    }

    /**
     * The name is the SOP instance UID plus the extension, e.g. UID 1.2.3 in DICOM format gives
     * 1.2.3.dcm in the cache directory.
     */
    File getCacheFile()
    {
        String extension = useDicomFormat ? DCM_EXTENSION : RAW_EXTENSION;
        return new File(cacheDirectory, sopInstanceUid + extension);
    }

    /**
     * Writes one encapsulated frame. It looks up the frame offsets for this SOP instance, whose
     * count must equal the buffer count, then resets the file if the transfer syntax changed,
     * writes the header and writes the frame at its frame number. The write timer stops even on
     * failure.
     */
    void writeBuffer(CachingImageBuffer buffer, ByteBuffer data, int bytesAllocated, int transferSyntaxCode, MetricsTimer metrics) throws IOException, DicomException
    {
        try
        {
            metrics.startWriteTimer();
            ImmutableList frameOffsets = dataset.getAuxiliary().get(sopInstanceUid);
            Preconditions.checkArgument(frameOffsets.size() == imageBuffers.length);
            DicomCacheStrategy strategy = new FixedDicomCacheStrategy(frameOffsets != null, transferSyntaxCode);
            resetIfTransferSyntaxChanged(transferSyntaxCode);
            writeCacheHeader(buffer, bytesAllocated, strategy);
            pixelFile.setFrameOffsets(frameOffsets);
            pixelFile.writeEncapsulatedFrame(data, getFrameNumber(buffer.getImageId()), metrics.getMetrics());
        }
        finally
        {
            metrics.stopWriteTimer();
        }
    }

    /**
     * Keeps the current file only when the open DICOM file has the same transfer syntax and any
     * pixel file is encapsulated. Otherwise it deletes the file and clears all handles, so
     * writeCacheHeader starts over.
     */
    private void resetIfTransferSyntaxChanged(int transferSyntaxCode)
    {
        if ((dicomFile == null || dicomFile.getTransferSyntaxCode() == transferSyntaxCode) && (pixelFile == null || pixelFile.isEncapsulated()))
            return;
        deleteCacheFile();
        dicomFile = null;
        pixelFile = null;
        dicomObject = null;
    }

    /**
     * Loads and consumes the buffer as a read would, then makes sure a header and pixel file
     * exist. If no pixel file can be built from DICOM, it creates a raw one.
     */
    private void writeCacheHeader(CachingImageBuffer buffer, int bytesAllocated, DicomCacheStrategy strategy)
        throws IOException
    {
        loadDicomObject();
        processBuffer(buffer);
        strategy.validateFrameLength();
        if (useDicomFormat)
            try
            {
                // Both strategy checks run before the branch, whether the header is written fresh
                // or rewritten.
                boolean rewriteImageFrames = strategy.canStoreFrame(dicomObject, getFrameNumber(buffer.getImageId()), getNumberOfFrames(dicomObject), dicomFile.getTransferSyntaxCode());
                boolean rewriteSeriesFrames = strategy.canCacheSeries(dicomObject, imageBuffers, getSeriesHeader());
                // A fresh header is written when there is no pixel IO or the file lacks pixel
                // data; otherwise the existing header is rewritten only if either strategy check
                // asks for it.
                if (pixelFile == null || !dicomFile.hasPixelData())
                {
                    strategy.applyTransferSyntax(dicomFile);
                    dicomFile.writeHeader(dicomObject, true);
                    pixelFile = PixelDataIoFactory.forDicomFile(dicomFile);
                    if (pixelFile == null)
                        throw new IllegalStateException("DicomFile.getPixelFile() returned null after writing header");
                } else
                if (rewriteImageFrames || rewriteSeriesFrames)
                    dicomFile.rewriteHeader(dicomObject);
                headerNeedsRewrite = true;
            }
            catch (Exception e)
            {
                DebugManager.getDefault().printException(
                    (new StringBuilder())
                        .append("Error writing DICOM header for file ")
                        .append(getCacheFile()).append(": ").append(e).toString(), e);
                // Only before any pixel file exists is DICOM given up: the file is closed and
                // deleted and the format switches to raw. Once a pixel file exists, the error is
                // just logged.
                if (pixelFile == null)
                {
                    File filename = dicomFile.getFilename();
                    dicomFile.close();
                    useDicomFormat = false;
                    dicomObject = null;
                    dicomFile = null;
                    headerNeedsRewrite = false;
                    filename.delete();
                }
            }
        if (pixelFile == null)
            createPixelFile(strategy.isEnabled(), bytesAllocated);
    }

    /**
     * Writes a decoded buffer with 2 bytes per sample through an ImageAttributeWriter strategy,
     * shifting pixel values by the series shift; this is timed as a write.
     */
    void loadPixels(CachingImageBuffer buffer, MetricsTimer metrics) throws IOException, DicomException
    {
        try {
            metrics.startWriteTimer();
            DicomCacheStrategy strategy = new ImageAttributeWriter(dataset, buffer, hasPixelFile());
            writeCacheHeader(buffer, 2, strategy);
            pixelFile.writeImage(buffer, getFrameNumber(buffer.getImageId()), getPixelValueShift(), metrics.getMetrics());
        } finally {
            metrics.stopWriteTimer();
        }
    }

    /**
     * The raw file holds one frame per buffer, with the dimensions and signedness of the first
     * image.
     */
    private void createPixelFile(boolean integrityFlag, int bytesAllocated) {
        pixelFile = PixelDataIoFactory.forRawFile(
            getCacheFile(),
            imageParameters.getWidth(),
            imageParameters.getHeight(),
            imageParameters.getNumberOfComponents(),
            bytesAllocated,
            isSignedPixelRepresentation(),
            imageBuffers.length,
            integrityFlag);
    }

    /**
     * Marks updater activity, loads the header and consumes the buffer, then reads its frame into
     * the allocated buffer using the series pixel shift. It returns the pixel IO's result and
     * stops the read timer even on failure.
     */
    boolean readBuffer(CachingImageBuffer buffer, MetricsTimer metrics) throws IOException
    {
        CacheAndDatabaseUpdater.getInstance().markActivity();
        try {
            metrics.startReadTimer();
            loadDicomObject();
            processBuffer(buffer);
            if (imageBuffers == null)
                throw new IllegalStateException("DicomCacheFile has not been initialized with a CachingImageBuffer");
            if (!buffer.isAllocated())
            {
                throw new IllegalStateException("Attempting to read in a buffer that is not allocated");
            } else
            {
                int shift = SeriesHeaderUtils.getPixelValueShift(dataset.getSeriesHeader(),
                    imageBuffers[0].getImageId());
                return pixelFile.readImage(buffer, getFrameNumber(buffer.getImageId()), shift, metrics.getMetrics());
            }
        }
        finally {
            metrics.stopReadTimer();
        }
    }

    SeriesHeader getSeriesHeader()
    {
        return dataset.getSeriesHeader();
    }

    /**
     * Turns a bad constant into IllegalStateException, so a malformed bound fails class
     * initialization.
     */
    private static DicomFileVersion parseVersion(String source)
    {
        try
        {
            return new DicomFileVersion(source);
        }
        catch (VersionFormatException e)
        {
            throw new IllegalStateException((new StringBuilder()).append("Could not create DicomFileVersion from string ").append(source).append(": ").append(e).toString());
        }
    }

    static 
    {
        NEWEST_KNOWN_VERSION = parseVersion("IMS3-3-1-P15");
        LEGACY_VERSION = parseVersion("IMS0-0-1-P0");
    }
}
