/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * a codestream read from a file (a raw JPEG 2000 codestream, .j2c).
 */
package kdu_jni;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Kdu_simple_file_source extends Kdu_compressed_source {

    private byte[] mBytes;

    public Kdu_simple_file_source(String path) throws KduException {
        try {
            // The whole file is read into memory at once, while Kakadu's source reads it as the
            // codestream is needed.
            mBytes = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new KduException("Cannot read " + path + ": " + e.getMessage());
        }
    }

    @Override
    byte[] codestream() throws KduException {
        if (mBytes == null) {
            throw new KduException("The file source is closed");
        }
        return mBytes;
    }

    @Override
    public void Close() throws KduException {
        mBytes = null;
    }
}
