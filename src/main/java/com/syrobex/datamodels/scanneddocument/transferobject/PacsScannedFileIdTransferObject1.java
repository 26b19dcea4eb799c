/*
 * Carries a PacsScannedFileId as one long and, in readResolve, builds a new PacsScannedFileId from
 * that number.
 */
package com.syrobex.datamodels.scanneddocument.transferobject;

import com.syrobex.datamodels.scanneddocument.PacsScannedFileId;

/**
 * Transfer form of a PacsScannedFileId.
 */
public class PacsScannedFileIdTransferObject1 {

    /**
     * Starts at 0 when the no-argument constructor is used, so readResolve then gives an id of 0.
     */
    private long mFileId;

    public PacsScannedFileIdTransferObject1() {
    }

    public PacsScannedFileIdTransferObject1(PacsScannedFileId source) {
        mFileId = source.getFileId();
    }

    public PacsScannedFileId readResolve() {
        return new PacsScannedFileId(mFileId);
    }
}
