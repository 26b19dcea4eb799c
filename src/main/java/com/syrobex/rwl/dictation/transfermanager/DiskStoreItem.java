/*
 * An immutable pairing of a store file with its unique id; toString gives, for example, "abc
 * (/store/abc.wav)".
 */
package com.syrobex.rwl.dictation.transfermanager;

import java.io.File;

/**
 * One file of a disk store, with the id it is stored under.
 */
public class DiskStoreItem {

    private final File mFile;
    private final String mUniqueIdentifier;

    public DiskStoreItem(File file, String uniqueIdentifier) {
        mFile = file;
        mUniqueIdentifier = uniqueIdentifier;
    }

    public File getFile() {
        return mFile;
    }

    public String getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    @Override
    public String toString() {
        return mUniqueIdentifier + " (" + mFile + ")";
    }
}
