/*
 * Drives DicomDirAnonymizer's three steps, requestAnonymization, downloadBundle and extractSeries,
 * each fed the previous step's result. They run against an in-process HTTP server that speaks the
 * program's Hessian protocols. The server side is the recording BundleService, so the test checks
 * both the order of the client's calls and the instances unpacked. The bundle is an outer zip
 * whose entries, named by series UID, are zips of DICOM files. A second test gives extractSeries a
 * bundle entry whose name leads out of the work folder.
 */
package com.syrobex.viewer.export.dicomdir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.sun.net.httpserver.HttpServer;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationProtocol1;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequest;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequestJobId;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequestResult;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationService1;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.Protocol;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolNegotiationProtocol1;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolProvider;
import com.syrobex.lib.serialization.server.SerializationServerLogger;
import com.syrobex.viewer.anonymization.service.ClientProvider;
import com.syrobex.viewer.anonymization.service.OptionalAnonymizationService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An anonymized DICOMDIR export asks the PACS anonymization service, over its Hessian protocol, for a
 * bundle, waits for it, downloads it and unpacks one zip of anonymized instances per series.
 */
class DicomDirAnonymizerTest {

    @TempDir
    Path workDir;

    /** The PACS side: answers "not ready" once, then hands out the bundle it was given. */
    private static final class BundleService implements IvAnonymizationService1 {
        final byte[] bundle;
        /**
         * Every service call in arrival order; the readiness answer is derived from its size.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The last request received, kept to check which series it named.
         */
        IvAnonymizationRequest request;

        BundleService(byte[] bundle) {
            this.bundle = bundle;
        }

        @Override
        public IvAnonymizationRequestResult requestAnonymization(IvAnonymizationRequest anonymizationRequest) {
            // Any call to the per-request method fails the test, since the export must use the
            // bundle path.
            throw new AssertionError("a bundle export asks for a bundle");
        }

        @Override
        public boolean isGenericAnonymizationSupported() {
            return true;
        }

        @Override
        public IvAnonymizationRequestJobId requestBundleAnonymization(IvAnonymizationRequest anonymizationRequest) {
            request = anonymizationRequest;
            calls.add("request");
            return new IvAnonymizationRequestJobId(7);
        }

        @Override
        public boolean isAnonymizedBundleReady(IvAnonymizationRequestJobId jobId) {
            calls.add("ready?" + jobId.getJobId());
            // After "request", the first readiness check makes two entries and answers false. The
            // second makes three and answers true, so the client must poll at least twice.
            return calls.size() > 2;
        }

        @Override
        public InputStream downloadAnonymizedBundle(IvAnonymizationRequestJobId jobId) {
            calls.add("download" + jobId.getJobId());
            // A new stream over the same bytes on every call.
            return new ByteArrayInputStream(bundle);
        }

        @Override
        public void deleteBundle(IvAnonymizationRequestJobId jobId) {
            calls.add("delete" + jobId.getJobId());
        }
    }

    /** Serves the service and the protocol negotiation on 127.0.0.1 with the program's Hessian server. */
    private static HttpServer serve(IvAnonymizationService1 service) throws IOException {
        // Offers the Hessian serialization and anonymization protocol names to the client's
        // negotiation; getProtocol returns null.
        ProtocolProvider protocols = new ProtocolProvider() {
            @Override
            public Set<String> getProtocols() {
                return ImmutableSet.of(HessianSerializationProtocol1.getInstance().getName(),
                        IvAnonymizationProtocol1.getInstance().getName());
            }

            @Override
            public boolean containsProtocol(String name) {
                return getProtocols().contains(name);
            }

            @Override
            public Protocol getProtocol(String name) {
                return null;
            }
        };
        // Drops all server log calls.
        SerializationServerLogger logger = new SerializationServerLogger() {
            @Override
            public void logMethodInvocation(String methodName) {
            }

            @Override
            public void logFault(String code, String message, Object detail) {
            }
        };
        // Port 0 lets the system pick a free loopback port; a backlog of 0 means the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The protocol header decides the handler: the anonymization protocol goes to the
            // service, and anything else is answered by the provider as a protocol negotiation.
            boolean anonymization = IvAnonymizationProtocol1.getInstance().getName()
                    .equals(exchange.getRequestHeaders().getFirst("syrobex-application-protocol"));
            ApplicationProtocol<?> protocol = anonymization ? IvAnonymizationProtocol1.getInstance()
                    : ProtocolNegotiationProtocol1.getInstance();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // Request bodies arrive gzip-compressed and are unwrapped before the Hessian server
            // reads them.
            try (InputStream request = new GZIPInputStream(exchange.getRequestBody())) {
                HessianSerializationProtocol1.getInstance().getServer().invokeMethod(protocol,
                        anonymization ? service : protocols, request, response, false, false, logger);
            } catch (Throwable e) {
                // The Hessian call may throw any Throwable, but the handler may only throw
                // IOException, so everything is wrapped in one.
                throw new IOException(e);
            }
            // The whole reply is buffered first so its exact length can go in the headers.
            exchange.sendResponseHeaders(200, response.size());
            exchange.getResponseBody().write(response.toByteArray());
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Pairs each name with the content at the same index, so both arrays must have the same
     * length.
     */
    private static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Writes a small DICOM object whose value under 63 is the given UID; the test reads 63 and 147
     * back after extraction.
     */
    private static byte[] anonymizedInstance(String sopInstanceUid) throws Exception {
        DicomObject object = new DicomObject();
        object.set(62, "1.2.840.10008.5.1.4.1.1.7");
        object.set(63, sopInstanceUid);
        object.set(147, "ANONYMOUS");
        object.set(148, "ANON0001");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        object.write(out, true);
        return out.toByteArray();
    }

    @Test
    void anonymizedBundleIsFetchedFromThePacsAndUnpackedBySeries() throws Exception {
        // The inner zip: one series of two instances, a.dcm and b.dcm.
        byte[] series = zip(new String[] {"a.dcm", "b.dcm"},
                new byte[][] {anonymizedInstance("9.1"), anonymizedInstance("9.2")});
        // The outer bundle has one entry, named by the series UID 1.2.3, holding the inner zip.
        BundleService pacs = new BundleService(zip(new String[] {"1.2.3"}, new byte[][] {series}));
        HttpServer server = serve(pacs);
        try {
            URL url = new URL("http", "127.0.0.1", server.getAddress().getPort(), "/");
            // Negotiates at the URL with a user name and a session supplier, then takes the
            // anonymization service; get() assumes one was offered.
            IvAnonymizationService1 service = OptionalAnonymizationService
                    .forProvider(ClientProvider.negotiate(url, "drsmith", () -> "session-1")).findService().get();

            IvAnonymizationRequestJobId jobId = DicomDirAnonymizer.requestAnonymization(service,
                    ImmutableSet.of(new SeriesInstanceUidIms("1.2.3")));
            // Polls until the bundle is ready, downloads it into the work folder and deletes it on
            // the server, as the call list below shows.
            Path bundle = DicomDirAnonymizer.downloadBundle(service, jobId, workDir.toFile());
            ImmutableMap<String, List<DicomObjectSupplier>> extracted =
                    DicomDirAnonymizer.extractSeries(bundle, workDir.toFile(), ProgressMeter.NULL_PROGRESS_METER);

            assertEquals(ImmutableSet.of(new SeriesInstanceUidIms("1.2.3")), pacs.request.getSeries());
            // One request, two readiness checks for job 7, the download, and only then the delete.
            assertEquals(List.of("request", "ready?7", "ready?7", "download7", "delete7"), pacs.calls);
            assertEquals(ImmutableSet.of("1.2.3"), extracted.keySet());
            assertEquals(2, extracted.get("1.2.3").size());
            // The first supplier reads a.dcm, the first inner entry, whose UID is 9.1.
            DicomObject first = extracted.get("1.2.3").get(0).get();
            assertEquals("9.1", first.getS(63));
            assertEquals("ANONYMOUS", first.get(147).toString());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    void bundleEntryOutsideTheWorkFolderIsRefused() throws Exception {
        Path bundle = workDir.resolve("bundle.zip");
        // A single one-byte entry named "../escape", which resolves outside the work folder.
        Files.write(bundle, zip(new String[] {"../escape"}, new byte[][] {{1}}));

        assertThrows(IOException.class,
                () -> DicomDirAnonymizer.extractSeries(bundle, workDir.toFile(), ProgressMeter.NULL_PROGRESS_METER));
        // Besides the exception, nothing named escape may appear in the work folder.
        assertTrue(Files.notExists(workDir.resolve("escape")));
    }
}
