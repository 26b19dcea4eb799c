/*
 * The message names the path, as in "Not enough disk space left in /data/store", and the path is
 * also kept on its own.
 */
package com.syrobex.rwl.dictation.transfermanager;

/**
 * The disk holding a store has too little free space left to write to it.
 */
public class OutOfSpaceException extends Exception {

    private final String mFilePath;

    public OutOfSpaceException(String filePath) {
        super("Not enough disk space left in " + filePath);
        mFilePath = filePath;
    }

    /**
     * The directory on the full disk.
     */
    public String getFilePath() {
        return mFilePath;
    }
}
