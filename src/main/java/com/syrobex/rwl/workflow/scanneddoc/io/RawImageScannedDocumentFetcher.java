/*
 * Downloads one scanned file in a single service fetch and wraps it as a ScannedDoc. Image content
 * is written under the temp directory as a single image marked IMAGE; any other content yields the
 * warning image marked FORMAT_NOT_SUPPORTED. The service and the temp directory come from the
 * constructor and are used on every fetch.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;

import java.io.File;
import java.io.IOException;

public class RawImageScannedDocumentFetcher implements ScannedDocumentFetcher {

    private final ScannedDocumentService1 mScannedDocumentService1;
    private final File mTempStorage;

    public RawImageScannedDocumentFetcher(ScannedDocumentService1 scannedDocumentService1, File tempStorage) {
        mScannedDocumentService1 = scannedDocumentService1;
        mTempStorage = tempStorage;
    }

    @Override
    public ScannedDoc fetch(ScannedFileInfo scannedFileInfo) throws IOException, ServiceException {
        ScannedFileId id = scannedFileInfo.getFileId();

        // The size uses integer division, so it is truncated: a 1500-byte file is logged as 1 kb.
        DebugUtilities.printTrace("ScannedDoc: Downloading raw document " + id
            + ", raw mime type [" + scannedFileInfo.getMimeType()
            + "], original filename: [" + scannedFileInfo.getFileName()
            + "], expected file size: [" + (int) (scannedFileInfo.getFileSizeBytes() / 1024L)
            + " kb]...");

        // Service and IO exceptions from here on propagate to the caller; only a non-image mime
        // type falls back to the warning image.
        ScannedFileContent fileContent = mScannedDocumentService1.fetch(id);

        // The decision uses the mime type returned with the content; the mime type in
        // scannedFileInfo is only logged.
        if (ScannedDocUtils.isImageMimeType(fileContent.getMimeType())) {
            // The original file name is passed along with the temp directory when the image file
            // is created from the downloaded content.
            ImageFile imageFileReference = ScannedDocUtils.createImageFile(scannedFileInfo.getFileName(), mTempStorage,
                fileContent);

            return new ScannedDoc(ImmutableList.of(imageFileReference),
                scannedFileInfo,
                FormatCompatibility.IMAGE);
        } else {
            DebugUtilities.printWarning("ScannedDoc: file with mimetype [" + fileContent.getMimeType()
                + "] is not a displayable image.");

            return new ScannedDoc(ScannedDocUtils.getWarningImageFile(), scannedFileInfo,
                FormatCompatibility.FORMAT_NOT_SUPPORTED);
        }
    }

}
