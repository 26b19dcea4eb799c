/*
 * Copies the seven values of a ScannedFileInfo through its getters. readResolve passes them back
 * to the ScannedFileInfo constructor in one positional call.
 */
package com.syrobex.datamodels.scanneddocument.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;

/**
 * Transfer form of a ScannedFileInfo; the file id travels as its own transfer object.
 */
public class ScannedFileInfoTransferObject1 {

    /**
     * Typed as the ScannedFileId interface, so whatever implementation getFileId returns is
     * carried as it is.
     */
    private ScannedFileId mFileId;
    private String mMimeType;
    private String mFileName;
    /**
     * A primitive long, so an object made with the no-argument constructor resolves to a size of
     * 0, not a missing size.
     */
    private long mFileSizeBytes;
    private String mFileDescription;
    private String mFileSource;
    private String mFileType;

    public ScannedFileInfoTransferObject1() {
    }

    public ScannedFileInfoTransferObject1(ScannedFileInfo source) {
        mFileId = source.getFileId();
        mMimeType = source.getMimeType();
        mFileName = source.getFileName();
        mFileSizeBytes = source.getFileSizeBytes();
        mFileDescription = source.getFileDescription();
        mFileSource = source.getFileSource();
        mFileType = source.getFileType();
    }

    public ScannedFileInfo readResolve() {
        // Five String arguments sit among the others, so their order must match the constructor
        // exactly. The compiler would not catch a swap, such as the file name and the MIME type.
        return new ScannedFileInfo(mFileId, mMimeType, mFileName, mFileSizeBytes, mFileDescription, mFileSource, mFileType);
    }
}
