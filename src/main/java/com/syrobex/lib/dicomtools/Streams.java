/*
 * Opens files for reading by the toolkit, with the same buffer size used for gzip inflation and
 * for buffering.
 */
package com.syrobex.lib.dicomtools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Input streams for reading DICOM files with the toolkit.
 */
final class Streams {

    static final int BUFFER_SIZE = 65536;

    private Streams() {
    }

    /**
     * A buffered stream of the file's bytes; gunzipped when {@code compressed} (.dcm.gz files).
     *
     * @throws java.io.FileNotFoundException when the file is missing
     */
    static InputStream getJdtInputStream(File file, boolean compressed) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The GZIPInputStream constructor reads the gzip header and throws on a non-gzip file.
            // The catch closes the file stream then, so the handle is not left open.
            if (compressed) {
                in = new GZIPInputStream(in, BUFFER_SIZE);
            }
            return new BufferedInputStream(in, BUFFER_SIZE);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }
}
