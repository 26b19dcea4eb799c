/*
 * Flattens a ScannedFileFragment into its file number, fragment number, MIME type and data, and
 * rebuilds it in readResolve.
 */
package com.syrobex.datamodels.scanneddocument.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;

/**
 * Transfer form of a ScannedFileFragment.
 */
public class ScannedFileFragmentTransferObject1 {

    private int mFileNumber;
    private int mFragmentNumber;
    private String mMimeType;
    private byte[] mData;

    public ScannedFileFragmentTransferObject1() {
    }

    public ScannedFileFragmentTransferObject1(ScannedFileFragment source) {
        mFileNumber = source.getFileNumber();
        mFragmentNumber = source.getFragmentNumber();
        mMimeType = source.getMimeType();
        mData = source.getData();
    }

    public ScannedFileFragment readResolve() {
        // Arguments are positional: file number, then fragment number, then MIME type, then data.
        // Swapping the two ints would still compile but would mix up the numbers.
        return new ScannedFileFragment(mFileNumber, mFragmentNumber, mMimeType, mData);
    }
}
