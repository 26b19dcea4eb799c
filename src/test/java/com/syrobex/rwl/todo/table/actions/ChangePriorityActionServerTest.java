/*
 * Checks that changing the selected orders to Stat sends one workflow modifyPriority call, only
 * for the order that is not already Stat, and then asks the panel to refresh. An embedded HTTP
 * server on a loopback port answers the control-file path with fixed text. Every other request is
 * decoded with the Hessian server side and routed by its application-protocol header to a
 * negotiation provider, a workflow proxy that records calls, or a worklist proxy that always
 * returns two orders. The test builds the real data service against that server, queries the
 * orders, selects both, runs the action on the event thread and waits for the refresh before
 * checking the recorded calls.
 */
package com.syrobex.rwl.todo.table.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.hessian.io.NullSerializationServerLogger;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.Protocol;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolNegotiationProtocol1;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Changing the priority of the selected To Read orders, against a local worklist server that
 * answers the worklist and workflow services over Hessian.
 */
class ChangePriorityActionServerTest {
    /**
     * Its priority section defines code S as Stat and R as Routine. The S entry is what the test
     * later looks up in the site configuration's priority key map.
     */
    private static final String CONTROL_FILE = "[InteleWorklistSettings]\ncurrentDictationSystem = None\n"
            + "[InteleWorklistPriorityCodes]\nPriority_1 = S|Stat\nPriority_2 = R|Routine\n[InteleWorklistModalityList]\n"
            + "[ORDER_STATUS_CODES]\nORDER_PATIENT_ARRIVED_STATUS = PA\nORDER_COMPLETED_STATUS = CM\n"
            + "ORDER_DICTATED_STATUS = DI\nORDER_TRANSCRIBED_STATUS = TR\nREPORT_AVAILABLE_STATUS = RA\n"
            + "[ORDER_STATUS_CODES_DESCRIPTION]\nORDER_PATIENT_ARRIVED_STATUS = Arrived\nORDER_COMPLETED_STATUS = Completed\n"
            + "ORDER_DICTATED_STATUS = Dictated\nORDER_TRANSCRIBED_STATUS = Transcribed\nREPORT_AVAILABLE_STATUS = Available\n"
            + "[Hl7GatewayServer]\nSTATE_TRANSITION_MAP = PA,CM,DI,TR,RA\n";

    /**
     * A new server is started for each test on port 0. The system picks a free port, which the
     * test reads back to build the base URL.
     */
    private HttpServer mServer;
    /**
     * The server handles exchanges on its own threads while the test reads this list on its own
     * thread, so a copy-on-write list is used.
     */
    private final List<String> mCalls = new CopyOnWriteArrayList<>();

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 asks for any free port, and a backlog of 0 leaves the backlog to the system
        // default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at the root sends every path to answer, which then chooses by path and
        // header.
        mServer.createContext("/", this::answer);
        mServer.start();
    }

    @AfterEach
    void stopServer() {
        // A delay of 0 stops the server without waiting for exchanges in progress.
        mServer.stop(0);
    }

    /**
     * The control-file path gets plain text. Every other request is treated as a Hessian call
     * whose target service is chosen by the protocol header.
     */
    private void answer(HttpExchange exchange) throws IOException {
        // getPath drops the query string, so the control file is matched whatever parameters the
        // client adds.
        if (exchange.getRequestURI().getPath().equals("/cgi-bin/readControlfile.cgi")) {
            byte[] file = CONTROL_FILE.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count of the text, which is what is written.
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        // A missing header gives null, which matches neither protocol name below, so the request
        // falls to the worklist branch.
        String protocolName = exchange.getRequestHeaders().getFirst("syrobex-application-protocol");
        ApplicationProtocol<?> protocol;
        Object service;
        // Calling equals on the constant side keeps a null header from throwing.
        if (ProtocolNegotiationProtocol1.getInstance().getName().equals(protocolName)) {
            protocol = ProtocolNegotiationProtocol1.getInstance();
            // Negotiation offers worklist version 8 and workflow version 1, so the client can go
            // on to call both services. getProtocol just returns null.
            service = new ProtocolProvider() {
                @Override public Set<String> getProtocols() {
                    return ImmutableSet.of(WorklistProtocol8.getInstance().getName(), WorkflowProtocol1.getInstance().getName());
                }
                @Override public boolean containsProtocol(String name) { return getProtocols().contains(name); }
                @Override public Protocol getProtocol(String name) { return null; }
            };
        } else if (WorkflowProtocol1.getInstance().getName().equals(protocolName)) {
            protocol = WorkflowProtocol1.getInstance();
            // Each workflow call is recorded as method name, accession number of the first
            // argument, and the second argument, for example "modifyPriority ACC-1 S". The proxy
            // returns null.
            service = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WorkflowServices1.class },
                    (proxy, method, args) -> {
                        WorkflowItemId item = (WorkflowItemId) args[0];
                        mCalls.add(method.getName() + " " + item.getAccessionNumber() + " " + args[1]);
                        return null;
                    });
        } else {
            protocol = WorklistProtocol8.getInstance();
            // getServiceProperties gets an empty map. Any other method takes its second argument
            // as the Match and returns the same two orders, ACC-1 Routine and ACC-2 Stat, whatever
            // the query.
            service = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WorklistServices8.class },
                    (proxy, method, args) -> method.getName().equals("getServiceProperties") ? ImmutableMap.of()
                            : MatchResult.create((Match) args[1], new WorklistQueryResult(false,
                                    List.of(order("ACC-1", "R"), order("ACC-2", "S")))));
        }
        // The same flag drives both reading the request and writing the reply, so the reply is
        // gzipped exactly when the request was.
        boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("content-encoding"));
        // The reply is buffered so its length is known before the headers are sent.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            HessianSerializationProtocol1.getInstance().getServer().invokeMethod(protocol, service,
                    exchange.getRequestBody(), body, gzip, gzip, NullSerializationServerLogger.INSTANCE);
        } catch (Throwable t) {
            // Wrapping in IOException keeps the handler's signature, which allows only IOException
            // to be thrown.
            throw new IOException(t);
        }
        if (gzip) {
            // The header must be added before sendResponseHeaders, which sends the headers.
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(200, body.size());
        exchange.getResponseBody().write(body.toByteArray());
        exchange.close();
    }

    /**
     * Builds an order with one requested procedure holding one scheduled step that carries the
     * given priority code. The ids come from the accession number, so ACC-1 gives SPS-ACC-1 and
     * RP-ACC-1, and every order has patient PID-1.
     */
    private static WorklistOrder order(String accessionNumber, String priority) {
        WorklistScheduledProcedureStep step = new WorklistScheduledProcedureStep();
        step.setProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepId, "SPS-" + accessionNumber);
        step.setProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepPriority, priority);
        WorklistRequestedProcedure procedure = new WorklistRequestedProcedure();
        procedure.setProperty(WorklistRequestedProcedure.RequestedProcedureId, "RP-" + accessionNumber);
        procedure.setProperty(WorklistRequestedProcedure.ScheduledProcedureStepList, new ArrayList<>(List.of(step)));
        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, "PID-1");
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, accessionNumber);
        order.setProperty(WorklistOrder.Patient, patient);
        order.setProperty(WorklistOrder.RequestedProcedureList, new ArrayList<>(List.of(procedure)));
        return order;
    }

    @Test
    void theSelectedOrdersNotAlreadyOfThatPriorityAreChangedOnTheServerAndTheListRefreshed() throws Exception {
        // A fixed session id, with listener methods that do nothing.
        SessionIdTracker sessionId = new SessionIdTracker() {
            @Override public String getSessionId() { return "sid-7"; }
            @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
            @Override public void removeSessionIdListener(SessionIdListener listener) { }
        };
        // The port is read back from the running server because it was chosen at bind time.
        URL baseUrl = new URL("http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
        SessionInfoProvider session = new SessionInfoProvider(baseUrl, "drsmith", sessionId, true, Collections.emptyList());
        // The data service is built through the same factory the viewer uses. The cast to the
        // container implementation is what reaches the data service inside it.
        WorklistDataService dataService = ((WorklistDataServiceContainerImpl) MelvaVoWorklistFactory.createWorklistDataService(
                new WorklistUserAdapter(ViewerDefaults.create("drsmith"), "secret"), "pacs", session, false,
                Notifier.createNullNotifier(), false, accessionNumber -> { })).getWorklistDataService();
        // Fetches the READY list through the real client, so the orders are whatever the server
        // decoded: ACC-1 at R and ACC-2 at S.
        List<WorklistOrder> orders = WorklistItemProviderFactory.createProvider(WorklistId.READY,
                dataService.getWorklistService()).query(new Match()).getResult().getOrders();

        // Counted down when the action calls refreshResults on the panel. The test waits on this
        // latch because the refresh may come after actionPerformed returns.
        CountDownLatch refreshed = new CountDownLatch(1);
        // The panel proxy returns null for every call and only reacts to refreshResults.
        TodoPanelInterface panel = (TodoPanelInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { TodoPanelInterface.class }, (proxy, method, args) -> {
                    if (method.getName().equals("refreshResults")) {
                        refreshed.countDown();
                    }
                    return null;
                });
        // Both orders are selected, so the action itself has to leave out the one already at the
        // target priority.
        TableActionContext<WorklistOrder, TodoPanelInterface> context = new TableActionContext<WorklistOrder, TodoPanelInterface>() {
            @Override public TableSelection<WorklistOrder> getTableSelection() {
                return new TableSelection<WorklistOrder>() {
                    @Override public List<WorklistOrder> getSelectedItems() { return orders; }
                    @Override public WorklistOrder getSelectedItem() { return orders.get(0); }
                    @Override public boolean isSelectionOnFirstRow() { return true; }
                };
            }
            @Override public TodoPanelInterface getTableCallback() { return panel; }
            @Override public javax.swing.JComponent getComponentToUseAsDialogParent() { return null; }
        };
        // The action is given the Stat key, looked up by code S in the priority map the client
        // built from the control file.
        ChangePriorityAction stat = new ChangePriorityAction(
                dataService.getSiteConfiguration().getPriorityKeyMap().get("S"));
        stat.setContext(context);

        // Precondition: the first order starts as Routine, so changing it to Stat is a real
        // change.
        assertEquals("R", WorklistOrderUtils.getOrderHighestPriorityKey(orders.get(0)).getCode());
        // Runs the action on the event thread with a null event.
        SwingUtilities.invokeAndWait(() -> stat.actionPerformed(null));

        // Waits at most ten seconds for the refresh. A false result fails the test instead of
        // hanging it.
        assertTrue(refreshed.await(10, TimeUnit.SECONDS));
        // Exactly one call is expected: ACC-1 moves from R to S, and ACC-2, already S, is left
        // out. List equality also rules out repeated calls.
        assertEquals(List.of("modifyPriority ACC-1 S"), mCalls);
    }
}
