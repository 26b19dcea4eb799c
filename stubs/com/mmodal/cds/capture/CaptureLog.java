/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): the capture log, written to a file once enabled.
 */
package com.mmodal.cds.capture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public final class CaptureLog {

    private static File sFile;

    private CaptureLog() {
    }

    /** Writes the capture log lines to the file from now on. */
    public static synchronized void enableLoggingByFile(String path) {
        sFile = new File(path);
    }

    public static synchronized void writeLine(String line) {
        if (sFile == null) {
            return;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(sFile, true), StandardCharsets.UTF_8)) {
            out.write(line);
            out.write(System.lineSeparator());
        } catch (IOException e) {
            // the log is best effort, as the engine's own log is
        }
    }
}
