/*
 * Checks that the data service the viewer builds fetches the To Read list from a worklist server,
 * and that each returned order is decoded and registered to that service. An embedded loopback
 * HTTP server logs every request with its protocol header and serves the control file at its fixed
 * path. It answers 404 for any other path except the worklist service path, where it decodes
 * Hessian calls and routes them by protocol header. The test then asserts on the decoded order and
 * on the log: control-file fetch, protocol negotiation, worklist protocol request and the READY
 * query.
 */
package com.syrobex.rwl.workflow.factories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;

import Notification.Notifier;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.hessian.io.NullSerializationServerLogger;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.Protocol;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolNegotiationProtocol1;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory.WorklistDataServiceContainerImpl;
import com.syrobex.worklistservice.lib.WorkflowProtocol1;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistProtocol8;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistServices8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The reading worklist's data service, as the viewer creates it, against a local worklist server:
 * the site's worklist control file over HTTP, and the worklist and workflow services over Hessian,
 * answered by the program's own Hessian server side, gzipped as the client's requests are.
 */
class MelvaVoWorklistFactoryServerTest {
    /**
     * Control file with an empty priority section and one modality, CT, plus the status codes and
     * their descriptions.
     */
    private static final String CONTROL_FILE = "[InteleWorklistSettings]\ncurrentDictationSystem = None\n"
            + "[InteleWorklistPriorityCodes]\n[InteleWorklistModalityList]\nCT = Computed Tomography\n"
            + "[ORDER_STATUS_CODES]\nORDER_PATIENT_ARRIVED_STATUS = PA\nORDER_COMPLETED_STATUS = CM\n"
            + "ORDER_DICTATED_STATUS = DI\nORDER_TRANSCRIBED_STATUS = TR\nREPORT_AVAILABLE_STATUS = RA\n"
            + "[ORDER_STATUS_CODES_DESCRIPTION]\nORDER_PATIENT_ARRIVED_STATUS = Arrived\nORDER_COMPLETED_STATUS = Completed\n"
            + "ORDER_DICTATED_STATUS = Dictated\nORDER_TRANSCRIBED_STATUS = Transcribed\nREPORT_AVAILABLE_STATUS = Available\n"
            + "[Hl7GatewayServer]\nSTATE_TRANSITION_MAP = PA,CM,DI,TR,RA\n";

    /**
     * A new server is created per test, on a free loopback port.
     */
    private HttpServer server;
    /**
     * Written by server threads and read by the test. It holds one entry per HTTP request (method,
     * URI with query, protocol header) and one per worklist query (method, first argument).
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @BeforeEach
    void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String protocolName = exchange.getRequestHeaders().getFirst("syrobex-application-protocol");
        // Logged before any routing, so control-file and 404 requests appear too. A missing header
        // is logged as the text null, which the control-file assertion expects.
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + protocolName);
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/cgi-bin/readControlfile.cgi")) {
            byte[] file = CONTROL_FILE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        // Any path other than the worklist service gets 404 with no body (length -1), so a client
        // aimed at the wrong path gets an error instead of an answer.
        if (!path.equals("/WorklistService/WorklistService")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ApplicationProtocol<?> protocol;
        Object service;
        if (protocolName.equals(ProtocolNegotiationProtocol1.getInstance().getName())) {
            protocol = ProtocolNegotiationProtocol1.getInstance();
            // Negotiation offers worklist version 8 and workflow version 1. getProtocol returns
            // null.
            service = new ProtocolProvider() {
                @Override public Set<String> getProtocols() {
                    return ImmutableSet.of(WorklistProtocol8.getInstance().getName(), WorkflowProtocol1.getInstance().getName());
                }
                @Override public boolean containsProtocol(String name) { return getProtocols().contains(name); }
                @Override public Protocol getProtocol(String name) { return null; }
            };
        } else if (protocolName.equals(WorkflowProtocol1.getInstance().getName())) {
            protocol = WorkflowProtocol1.getInstance();
            // The workflow proxy throws on any call, so a workflow call during this test ends in
            // an error rather than a result.
            service = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WorkflowServices1.class },
                    (proxy, method, args) -> { throw new IllegalStateException("not asked at start: " + method); });
        } else {
            protocol = WorklistProtocol8.getInstance();
            service = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WorklistServices8.class },
                    (proxy, method, args) -> {
                        if (method.getName().equals("getServiceProperties")) {
                            // Reports the IsStat property as available, matching the IsStat flag
                            // set on the returned order.
                            return ImmutableMap.of("Order IsStat property available", Boolean.TRUE);
                        }
                        // Logged as method name and first argument, the worklist id. The assertion
                        // builds its expected string from WorklistId.READY, so both sides use the
                        // same toString.
                        requests.add(method.getName() + " " + args[0]);
                        // The second argument is taken as the Match and echoed back with the
                        // single order.
                        return MatchResult.create((Match) args[1], new WorklistQueryResult(false, List.of(order())));
                    });
        }
        // The same flag is used for reading and writing, so the reply is gzipped exactly when the
        // request was.
        boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("content-encoding"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            HessianSerializationProtocol1.getInstance().getServer().invokeMethod(protocol, service,
                    exchange.getRequestBody(), body, gzip, gzip, NullSerializationServerLogger.INSTANCE);
        } catch (Throwable t) {
            throw new IOException(t);
        }
        // Must be added before sendResponseHeaders sends the headers.
        if (gzip) {
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(200, body.size());
        exchange.getResponseBody().write(body.toByteArray());
        exchange.close();
    }

    /**
     * One order: ACC-1, patient PID-1, one procedure with one step, and IsStat set to true.
     */
    private static WorklistOrder order() {
        WorklistScheduledProcedureStep step = new WorklistScheduledProcedureStep();
        step.setProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepId, "SPS-1");
        WorklistRequestedProcedure procedure = new WorklistRequestedProcedure();
        procedure.setProperty(WorklistRequestedProcedure.RequestedProcedureId, "RP-1");
        procedure.setProperty(WorklistRequestedProcedure.ScheduledProcedureStepList, new ArrayList<>(List.of(step)));
        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, "PID-1");
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, "ACC-1");
        order.setProperty(WorklistOrder.IsStat, Boolean.TRUE);
        order.setProperty(WorklistOrder.Patient, patient);
        order.setProperty(WorklistOrder.RequestedProcedureList, new ArrayList<>(List.of(procedure)));
        return order;
    }

    @Test
    void toReadListIsFetchedFromTheWorklistServer() throws Exception {
        // Session id sid-7, which the assertions below expect to find in the service URL's query
        // string.
        SessionIdTracker sessionId = new SessionIdTracker() {
            @Override public String getSessionId() { return "sid-7"; }
            @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
            @Override public void removeSessionIdListener(SessionIdListener listener) { }
        };
        // The port is read back from the server, since it was chosen at bind time.
        URL baseUrl = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        SessionInfoProvider session = new SessionInfoProvider(baseUrl, "drsmith", sessionId, true, Collections.emptyList());
        // Built through the same factory the viewer uses. The cast reaches the data service inside
        // the returned container.
        WorklistDataService dataService = ((WorklistDataServiceContainerImpl) MelvaVoWorklistFactory.createWorklistDataService(
                new WorklistUserAdapter(ViewerDefaults.create("drsmith"), "secret"), "pacs", session, false,
                Notifier.createNullNotifier(), false, accessionNumber -> { })).getWorklistDataService();

        // Queries the READY list through the provider factory, over the data service's own
        // worklist client.
        MatchResult<WorklistQueryResult> result = WorklistItemProviderFactory
                .createProvider(WorklistId.READY, dataService.getWorklistService()).query(new Match());

        List<WorklistOrder> orders = result.getResult().getOrders();
        assertEquals(1, orders.size());
        assertEquals("ACC-1", orders.get(0).getAccessionNumber());
        assertEquals("PID-1", orders.get(0).getPatient().getPatientId());
        // The client registered the fetched order with the data service that fetched it, so a
        // lookup by order returns that same instance.
        assertSame(dataService, WorklistDataServiceRegistry.lookup(orders.get(0)));
        // Expected prefix for every service request: a POST to the service path, with user name
        // and session id in the query. The protocol name follows the trailing space.
        String service = "POST /WorklistService/WorklistService?username=drsmith&sessionId=sid-7 ";
        // The control file is fetched with GET and without a protocol header, so the header is
        // logged as null. Each assertion prints the whole log if it fails.
        assertTrue(requests.contains("GET /cgi-bin/readControlfile.cgi?control_file=InteleWorklist.cfg null"), requests.toString());
        // Each call is checked with contains, which checks that the request happened, not in what
        // order.
        assertTrue(requests.contains(service + "ProtocolNegotiation1.0"), requests.toString());
        assertTrue(requests.contains(service + "Worklist8.2"), requests.toString());
        // Shows the worklist query reached the server with the READY list id.
        assertTrue(requests.contains("queryOrdersWithoutReports " + WorklistId.READY), requests.toString());
    }
}
