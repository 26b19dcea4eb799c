/*
 * Checks the byte buffers and the certificate host check of CaptureControlProxy. The proxy helper
 * pumps a stream through a buffer, one readInBytes and one copyToOutputStream per round, plus one
 * last copy once the input ends. inSmallReads splits the input into three-byte reads so that a
 * pattern can straddle two reads. The last test starts the proxy against a local TLS server whose
 * key store is also made the process-wide default TLS context, and expects the server's side of
 * the handshake to fail. The old default is restored afterwards.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syrobex.lib.mmodal.PasswordProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

class FindAndReplaceBufferTest {

    /**
     * Hands out at most three bytes a read, so that matches are split across reads.
     */
    private static InputStream inSmallReads(String text) {
        // The array passed to the byte array constructor is made from the text's ASCII bytes, so
        // each character is one byte.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    /**
     * The copy after the loop sends whatever the buffer still holds once readInBytes reports the
     * end with -1, such as a tail that could have begun a match.
     */
    private static String proxy(CaptureControlProxy.Buffer buffer, InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while (buffer.readInBytes(input) != -1) {
            buffer.copyToOutputStream(output);
        }
        buffer.copyToOutputStream(output);
        return new String(output.toByteArray(), StandardCharsets.US_ASCII);
    }

    @Test
    void replacesMatchesSplitAcrossReadsAndKeepsPartialMatches() throws IOException {
        CaptureControlProxy.FindAndReplaceBuffer buffer = new CaptureControlProxy.FindAndReplaceBuffer(
                "secret".getBytes(StandardCharsets.US_ASCII), "password-that-is-longer".getBytes(StandardCharsets.US_ASCII));

        // The three-byte reads split "secret" into "sec" and "ret", yet it is still replaced by
        // the longer text. The final "secre" never completes a match, so the last copy flushes it
        // unchanged.
        assertEquals("user=u;pass=password-that-is-longer;note=secre",
                proxy(buffer, inSmallReads("user=u;pass=secret;note=secre")));
    }

    @Test
    void simpleBufferPassesBytesThrough() throws IOException {
        // With no pattern, the bytes come out exactly as they went in, whatever the read size.
        assertEquals("unchanged bytes", proxy(new CaptureControlProxy.SimpleBuffer(), inSmallReads("unchanged bytes")));
    }

    /**
     * The stand-in's certificate (pacs.local, 127.0.0.1) is trusted, but the proxy is pointed at
     * "localhost", a name the certificate does not hold, so the https leg must not be opened.
     */
    @Test
    void refusesAServerWhoseCertificateIsForAnotherHost() throws Exception {
        // The same JKS store, opened with the same password, serves both as the server's key and
        // as the trusted certificates.
        KeyStore site = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("stubs/pacsstandin/xmpp.jks")) {
            site.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(site, "secret".toCharArray());
        TrustManagerFactory trusting = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusting.init(site);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trusting.getTrustManagers(), null);
        // The old default is saved, and this context becomes the default, so connections that use
        // the default context trust the store. The outer finally puts the old default back for
        // other tests.
        SSLContext defaultTls = SSLContext.getDefault();
        SSLContext.setDefault(tls);
        // Port 0 picks a free port; the backlog is 1, and the socket is bound to the loopback
        // address only.
        try (SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // accept waits at most 10 seconds for the proxy to connect.
            server.setSoTimeout(10000);
            // The target URI reaches the server's port through the name localhost, not the address
            // the socket is bound to.
            CaptureControlProxy proxy = new CaptureControlProxy(URI.create("https://localhost:" + server.getLocalPort()), "user", "local",
                    new PasswordProvider("remote"));
            proxy.start();
            // A plain client connects to the proxy's own port and sends a minimal HTTP/1.0
            // request, which makes the proxy open its https connection to the server.
            try (Socket client = new Socket("127.0.0.1", proxy.getPort())) {
                client.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                try (Socket accepted = server.accept()) {
                    accepted.setSoTimeout(10000);
                    // The first read drives the server's handshake. It must end in an
                    // SSLException; a read timeout does not count, because SocketTimeoutException
                    // is not an SSLException.
                    assertThrows(SSLException.class, () -> accepted.getInputStream().read());
                }
            } finally {
                // The proxy is cancelled even when the assertion fails.
                proxy.cancel();
            }
        } finally {
            SSLContext.setDefault(defaultTls);
        }
    }
}
