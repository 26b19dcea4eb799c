/*
 * Carries a ScannedFileContent as its MIME type and data bytes, and rebuilds one from them in
 * readResolve.
 */
package com.syrobex.datamodels.scanneddocument.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedFileContent;

/**
 * Transfer form of a ScannedFileContent.
 */
public class ScannedFileContentTransferObject1 {

    private String mMimeType;
    private byte[] mData;

    public ScannedFileContentTransferObject1() {
    }

    public ScannedFileContentTransferObject1(ScannedFileContent source) {
        mMimeType = source.getMimeType();
        // Holds whatever array getData returns; nothing here copies it.
        mData = source.getData();
    }

    public ScannedFileContent readResolve() {
        return new ScannedFileContent(mMimeType, mData);
    }
}
