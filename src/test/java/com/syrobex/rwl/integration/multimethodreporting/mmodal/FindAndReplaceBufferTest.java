/*
 * Feeds text through CaptureControlProxy buffers in reads of at most three bytes and collects
 * everything they pass on. FindAndReplaceBuffer has to replace a search string even when it is
 * split across reads, and has to pass through a trailing partial match unchanged. SimpleBuffer has
 * to copy bytes exactly as read.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class FindAndReplaceBufferTest {

    /**
     * Hands out at most three bytes a read, so that matches are split across reads.
     */
    private static InputStream inSmallReads(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Caps every read at three bytes. Here "secret" starts at byte 12, so with full
                // three-byte reads it arrives as "sec" and then "ret", and the buffer must hold
                // the first part until the second part completes the match.
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    private static String proxy(CaptureControlProxy.Buffer buffer, InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Reads until readInBytes returns -1, copying out whatever the buffer has released after
        // each read.
        while (buffer.readInBytes(input) != -1) {
            buffer.copyToOutputStream(output);
        }
        // One more copy after end of input flushes bytes the buffer was still holding, such as the
        // trailing partial match.
        buffer.copyToOutputStream(output);
        return new String(output.toByteArray(), StandardCharsets.US_ASCII);
    }

    @Test
    void replacesMatchesSplitAcrossReadsAndKeepsPartialMatches() throws IOException {
        CaptureControlProxy.FindAndReplaceBuffer buffer = new CaptureControlProxy.FindAndReplaceBuffer(
                "secret".getBytes(StandardCharsets.US_ASCII), "password-that-is-longer".getBytes(StandardCharsets.US_ASCII));

        // The replacement is longer than the match. The closing "secre" is a prefix of the search
        // string with no input after it, so it comes out unchanged.
        assertEquals("user=u;pass=password-that-is-longer;note=secre",
                proxy(buffer, inSmallReads("user=u;pass=secret;note=secre")));
    }

    @Test
    void simpleBufferPassesBytesThrough() throws IOException {
        assertEquals("unchanged bytes", proxy(new CaptureControlProxy.SimpleBuffer(), inSmallReads("unchanged bytes")));
    }
}
