/*
 * Downloads a scanned file through the conversion service as JPG or PNG images and falls back to
 * the raw download when the fragment stream reports a conversion error. fetch asks the service to
 * convert the file with a pixel cap, then hands the returned stream to
 * ScannedFileFragmentStreamParser, which caches the fragments under the temp folder.
 * ScannedFileFragmentAssembler then joins those fragments into whole files. The dimensions of each
 * assembled file are read from its image header to build the ScannedDoc. If any header read fails,
 * the result is a single warning image marked FORMAT_NOT_SUPPORTED.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.desktoputilities.util.ImageSize;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;
import com.syrobex.rwl.workflow.scanneddoc.util.MimeTypeFile;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;
import com.syrobex.scanneddocservice.lib.ScannedDocumentConversionServiceException;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Downloads a ScannedDoc
 *
 * The actual algorithm is the following:
 * 1. Invokes the conversion service, downloads the converted file fragments and persists them in a temp cache
 * 2. Assemble fragments into complete files
 * 3. Get image file dimension (fast by reading the image header)
 */
public class ConvertedScannedDocumentFetcher implements ScannedDocumentFetcher {

    /**
     * Target formats passed as-is to every convertAndFetch call made by this fetcher.
     */
    private static final List<String> TARGET_IMAGE_TYPES = ImmutableList.of("jpg", "png");

    /**
     * Value of the MaximumPixels conversion property sent with every conversion request.
     */
    private static final Integer MAXIMUM_PIXELS_VALUE = new Integer(1000000);
    private final ScannedDocumentService2 mScannedDocumentService2;
    private final ScannedDocumentConversionParameters mConversionParameters;
    private final File mTempStorage;

    public ConvertedScannedDocumentFetcher(ScannedDocumentService2 scannedDocumentService2, File tempStorage) {
        mScannedDocumentService2 = scannedDocumentService2;
        mTempStorage = tempStorage;
        // Built once per fetcher and reused by every fetch call.
        mConversionParameters = createDefaultConversionParameters();
    }

    @Override
    public ScannedDoc fetch(ScannedFileInfo scannedFileInfo) throws IOException, ServiceException {
        ScannedFileId fileId = scannedFileInfo.getFileId();
        // The size is shown in whole kilobytes by integer division, so 1500 bytes prints as 1 kb.
        DebugUtilities.printTrace("ScannedDoc: downloading and converting document as an image " + fileId
                + ", raw mime type [" + scannedFileInfo.getMimeType() + "], original filename: ["
                + scannedFileInfo.getFileName() + "], expected file size: ["
                + (int) (scannedFileInfo.getFileSizeBytes() / 1024L) + " kb]...");
        InputStream fragmentFileStream =
                mScannedDocumentService2.convertAndFetch(fileId, TARGET_IMAGE_TYPES, mConversionParameters);

        ScannedFileFragmentStreamParser responseParser =
                new ScannedFileFragmentStreamParser(scannedFileInfo, fragmentFileStream, mTempStorage);

        // This empty list is always replaced by the parse result, because the catch branch returns
        // early.
        List<ScannedFileCacheItem> allFiles = Lists.newArrayList();
        try {
            // Only a ScannedDocumentConversionServiceException leads to the raw fallback; anything
            // else thrown here propagates out of fetch.
            allFiles = responseParser.parse();
        } catch (ScannedDocumentConversionServiceException e) {
            // The fallback builds a new raw fetcher on the same service and temp folder, so raw
            // files land beside any fragments already cached.
            DebugUtilities.printException("Error while converting scanned document " + fileId
                    + ". Trying to recover by downloading the raw version instead", e);
            // Error while converting. Re-try by using a RawImageScannedDocumentFetcher
            return new RawImageScannedDocumentFetcher(mScannedDocumentService2, mTempStorage).fetch(scannedFileInfo);
        }

        // Joins the cached fragments of each item into complete files, each tagged with its MIME
        // type.
        List<MimeTypeFile> assembledFiles = ScannedFileFragmentAssembler.reassembleAllFragments(allFiles);

        DebugUtilities.printTrace("ScannedDoc: Successfully downloaded and assembled fragments into "
                + assembledFiles.size() + " files.");
        return buildScannedDoc(assembledFiles, scannedFileInfo);
    }

    /**
     * Never throws IOException: if reading any image header fails, the whole document becomes one
     * warning image rather than a partial result.
     */
    private static ScannedDoc buildScannedDoc(List<MimeTypeFile> assembledFileList, ScannedFileInfo scannedFileInfo) {
        try {
            List<ImageFile> imageFiles = createImageFiles(assembledFileList);
            return new ScannedDoc(imageFiles, scannedFileInfo, FormatCompatibility.IMAGE);
        } catch (IOException e) {
            DebugUtilities.printException(
                    "Converted image format not supported for " + scannedFileInfo.getFileId(), e);
            return new ScannedDoc(ScannedDocUtils.getWarningImageFile(), scannedFileInfo,
                    FormatCompatibility.FORMAT_NOT_SUPPORTED);
        }
    }

    /**
     * Stops at the first file whose header can't be read and discards the images collected so far;
     * an empty input gives an empty list.
     */
    private static List<ImageFile> createImageFiles(List<MimeTypeFile> assembledFileList) throws IOException {
        List<ImageFile> images = Lists.newArrayList();

        for (MimeTypeFile fileWithMime : assembledFileList) {
            ImageSize size = ScannedDocUtils.readImageDimensionFromHeader(fileWithMime.getFile(),
                    fileWithMime.getMimeType());
            images.add(new ImageFile(fileWithMime.getFile(), size));
        }
        return images;
    }

    /**
     * Sets only the MaximumPixels property; every other conversion setting keeps the default of a
     * new ScannedDocumentConversionParameters.
     */
    private static ScannedDocumentConversionParameters createDefaultConversionParameters() {
        ScannedDocumentConversionParameters conversionParameters = new ScannedDocumentConversionParameters();
        conversionParameters.setProperty(ScannedDocumentConversionParameters.MaximumPixels, MAXIMUM_PIXELS_VALUE);
        return conversionParameters;
    }
}
