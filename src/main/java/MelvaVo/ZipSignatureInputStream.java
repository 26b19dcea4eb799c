/*
 * InstallerUtil uses this filter stream to hand ZipInputStream an installer whose zip data may
 * have other bytes in front of it. It reads input until it has seen the whole signature, then
 * returns the four signature bytes it consumed, and after that passes the rest through unchanged.
 */
package MelvaVo;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Skips every byte before the first ZIP local header signature ("PK\3\4"),
 * so that the stream handed on starts with that signature.
 */
class ZipSignatureInputStream extends FilterInputStream {

    public static final byte[] pkSignature = { 'P', 'K', 3, 4 };

    /**
     * matchedBytes counts signature bytes matched while skipping; emittedBytes counts how many of
     * the four signature bytes have been returned to the caller.
     */
    private int matchedBytes;
    private int emittedBytes;

    public ZipSignatureInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        while (matchedBytes < pkSignature.length) {
            int b = super.read();
            if (b == -1) {
                return -1;
            }
            if (b == pkSignature[matchedBytes]) {
                matchedBytes++;
            } else {
                matchedBytes = 0;
            }
        }
        if (emittedBytes < pkSignature.length) {
            return pkSignature[emittedBytes++];
        } else {
            return super.read();
        }
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        // Once the signature has been returned, bulk reads go straight to the wrapped stream;
        // before that, each call returns at most four bytes, so callers can get short reads.
        if (emittedBytes == pkSignature.length) {
            return super.read(buf, off, len);
        }
        int bytesRead = 0;
        while (bytesRead < Math.min(len, pkSignature.length)) {
            int b = read();
            if (b == -1) {
                return bytesRead == 0 ? -1 : bytesRead;
            }
            buf[bytesRead++] = (byte) b;
        }
        return bytesRead;
    }

}
