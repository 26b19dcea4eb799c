package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;

import java.io.File;

/**
 * A DICOM file could not be handled; the message names the file.
 */
public class DicomFileException extends DicomException {

    private static final long serialVersionUID = 1L;

    private final File mFile;

    public DicomFileException(File file, String message) {
        // The file's toString is used as a prefix, so the message reads "file: message". The file
        // is also kept for getFile.
        super(file + ": " + message);
        mFile = file;
    }

    public DicomFileException(File file, Throwable cause) {
        // With a cause, the message uses the cause's toString, which includes its class name.
        super(file + ": " + cause, cause);
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
