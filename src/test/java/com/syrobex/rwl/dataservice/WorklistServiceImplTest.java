/*
 * Tests the PDF export of WorklistServiceImpl against a local HTTP server. Before each test a
 * server starts on a free loopback port, records the request body, and answers the export servlet
 * path. It sends a fixed PDF body, or an empty reply when mStatus has been changed. The service
 * gets a fixed session id and a worklist services proxy that fails on any call, so the export must
 * go over HTTP alone.
 */
package com.syrobex.rwl.dataservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorklistServiceImplTest {

    /**
     * Fixed reply body, compared byte for byte with what the service returns.
     */
    private static final byte[] PDF = "%PDF-1.4 impressions".getBytes(StandardCharsets.US_ASCII);

    /**
     * Holds the last request body. It is atomic because the handler runs on the server's thread
     * while the test reads it.
     */
    private final AtomicReference<String> mRequest = new AtomicReference<>();
    private HttpServer mServer;
    /**
     * Status the handler sends; a test changes it before calling the service.
     */
    private int mStatus = 200;

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which createService reads back through
        // getAddress.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/ReportViewer/ReportViewer.ExportServlet", exchange -> {
            mRequest.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 tells HttpServer there is no body, matching the error branch that
            // writes nothing.
            exchange.sendResponseHeaders(mStatus, mStatus == 200 ? PDF.length : -1);
            // Closing the body stream ends the exchange even when nothing was written.
            try (OutputStream out = exchange.getResponseBody()) {
                if (mStatus == 200) {
                    out.write(PDF);
                }
            }
        });
        mServer.start();
    }

    @AfterEach
    void stopServer() {
        mServer.stop(0);
    }

    @Test
    void theServerRendersTheImpressionsOfTheOrderForTheUser() throws Exception {
        byte[] pdf = createService().exportImpressionsToPDF(createOrder("ACC-17"), "drsmith");

        assertArrayEquals(PDF, pdf);
        String request = mRequest.get();
        // The parameters travel in the request body, so each one is checked by substring:
        // accession, user, session id and the two include flags.
        assertTrue(request.contains("accession=ACC-17"), request);
        assertTrue(request.contains("username=drsmith"), request);
        assertTrue(request.contains("SID=session-1"), request);
        assertTrue(request.contains("includeImpressions=true"), request);
        assertTrue(request.contains("includeHistory=false"), request);
    }

    @Test
    void aRefusedExportFails() {
        mStatus = 500;
        // A 500 reply must surface as an IOException, not as empty or partial bytes.
        assertThrows(IOException.class, () -> createService().exportImpressionsToPDF(createOrder("ACC-18"), "drsmith"));
    }

    private WorklistServiceImpl createService() throws IOException {
        // Base URL is taken from the running server so the service reaches its random port.
        URL baseUrl = new URL("http", mServer.getAddress().getHostString(), mServer.getAddress().getPort(), "/");
        SessionInfoProvider session = new SessionInfoProvider(baseUrl, "drsmith", new FixedSessionIdTracker(), true,
                Collections.emptyList());
        // The worklist queries are not used by the export.
        EnhancedWorklistServices services = (EnhancedWorklistServices) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {EnhancedWorklistServices.class},
                (proxy, method, args) -> {
                    throw new AssertionError(method.getName());
                });
        return new WorklistServiceImpl(services, session);
    }

    private static WorklistOrder createOrder(String accessionNumber) {
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, accessionNumber);
        return order;
    }

    /**
     * Session tracker with a constant id and no listener bookkeeping, so the SID sent is always
     * session-1.
     */
    private static final class FixedSessionIdTracker implements SessionIdTracker {
        @Override
        public String getSessionId() {
            return "session-1";
        }

        @Override
        public void addWeakSessionIdListener(SessionIdListener sessionIdListener) {
        }

        @Override
        public void removeSessionIdListener(SessionIdListener sessionIdListener) {
        }
    }
}
