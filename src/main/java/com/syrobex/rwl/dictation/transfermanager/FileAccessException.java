/*
 * Builds its message by appending the path, as in "Cannot write: /data/store", and also keeps the
 * path apart for callers.
 */
package com.syrobex.rwl.dictation.transfermanager;

/**
 * A store file or directory cannot be written, most often for lack of permission.
 */
public class FileAccessException extends Exception {

    private final String mFilePath;

    public FileAccessException(String message, String filePath) {
        super(message + ": " + filePath);
        mFilePath = filePath;
    }

    /**
     * The file or directory that could not be written.
     */
    public String getFilePath() {
        return mFilePath;
    }
}
