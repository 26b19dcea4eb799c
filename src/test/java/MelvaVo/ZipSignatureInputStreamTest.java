/*
 * A stream whose text holds no complete zip signature must return -1. assertTimeoutPreemptively
 * runs the read on another thread and fails after 5 seconds, so a read that keeps waiting fails
 * the test instead of hanging it.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class ZipSignatureInputStreamTest {

    @Test
    void streamWithoutSignatureEnds() {
        ZipSignatureInputStream in = new ZipSignatureInputStream(new ByteArrayInputStream("not a zip PK".getBytes()));
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquals(-1, in.read(new byte[8], 0, 8)));
    }
}
