package com.syrobex.rwl.todo.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DataModels.SearchFramework.Match;

import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;

import Notification.Notifier;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.DefaultLocalOrderStateTracker;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;
import com.syrobex.worklistservice.lib.WorklistId;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.jdesktop.swingx.decorator.Highlighter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The next order of the Ready list against the PACS stand-in.
 */
class NextOrderOnPacsTest {
    private static final GenericTableColumn ACCESSION = GenericTableColumn.create(NextOrderOnPacsTest.class, "ACCESSION");

    /**
     * JUnit creates a fresh folder for each test; it is passed to PacsStandIn as its first
     * argument.
     */
    @TempDir
    File dicomFolder;

    /** Read from the list's last row: once its order is sent, the list is shorter and its other order opens next. */
    @Test
    void theOrderLeftAfterTheLastRowWasSentOpensNext() throws Exception {
        PacsStandIn pacs = new PacsStandIn(dicomFolder, 0, new File("stubs/pacsstandin"));
        // The server is started before login, because login builds its URL from pacs.getPort().
        pacs.start();
        // The finally block stops the server even when an assertion fails.
        try {
            WorklistDataService smith = login(pacs);
            List<WorklistOrder> ready = ready(smith);
            // The last row is chosen so that once it is sent there is no row after it, and the
            // command has to pick from what is left.
            WorklistOrder last = ready.get(ready.size() - 1);
            UniversalWorkflowItemId lastId = new UniversalWorkflowItemId(last.getAccessionNumber(), last.getPatient().getPatientId());
            AtomicReference<String> next = new AtomicReference<>();
            // One-element arrays let the event-thread lambdas hand the table and the command to
            // the later invokeAndWait block.
            TodoTable[] table = new TodoTable[1];
            TodoTableNextOrderCommand[] command = new TodoTableNextOrderCommand[1];
            SwingUtilities.invokeAndWait(() -> {
                table[0] = new TodoTable(new Structure(), Collections.emptyMap(), null, null, "test", TodoTable.DEFAULT_COLORS);
                table[0].getModel().replaceOrders(ready);
                // The callback loads nothing; it stores the accession so the assertion can compare
                // it, and selectTheTodoTab does nothing.
                command[0] = new TodoTableNextOrderCommand(new TodoTableNextOrderCommand.NextOrderCallback() {
                    @Override public void loadOrder(WorklistOrder order, WorklistLockingErrorHandler handler,
                            OrderClosingTabListener listener) { next.set(order.getAccessionNumber()); }
                    @Override public void selectTheTodoTab() { }
                }, new SelectedItemProvider(table[0], table[0].getModel()), null, null, null, "drsmith",
                        new DefaultLocalOrderStateTracker());
                // What reading the selected last row does.
                command[0].setMode(true);
                command[0].setLastOpenedItem(last);
                // The order is flagged as current under lastId, the same id later used to flag it
                // as closed.
                command[0].flagOrderAsCurrent(new OrderEvent(lastId));
            });

            // The dictation is sent the way a user would: a draft is started, then finished with
            // one byte of MP3 audio. The size check below shows that this takes the order off the
            // Ready list.
            WorkflowItemId sent = new WorkflowItemId(last.getAccessionNumber(), last.getPatient().getPatientId());
            smith.getWorkflowServices5().startOrGetDictationDraft(Arrays.asList(sent), false);
            smith.getWorkflowServices().finishDictation(sent, new Date(), new WorklistAudioData(WorklistAudioData.MP3_CONTENT_TYPE, new byte[] {1}));
            // The list is reloaded on the test thread, outside the event thread, since it is a
            // server query.
            List<WorklistOrder> left = ready(smith);
            SwingUtilities.invokeAndWait(() -> {
                // The close is flagged and the shorter list installed before nextOrder runs, so
                // the command chooses among the rows that are left.
                command[0].flagOrderAsClosed(new OrderEvent(lastId));
                table[0].getModel().replaceOrders(left);
                command[0].nextOrder();
            });

            assertEquals(ready.size() - 1, left.size());
            // The first remaining order is the one expected to open.
            assertEquals(left.get(0).getAccessionNumber(), next.get());
        } finally {
            pacs.stop();
        }
    }

    /**
     * Builds a worklist data service for drsmith against the local server. The session tracker
     * always returns the same id and ignores listeners. The cast assumes the factory returns its
     * WorklistDataServiceContainerImpl; any other type fails with ClassCastException.
     */
    private static WorklistDataService login(PacsStandIn pacs) throws Exception {
        SessionIdTracker sessionId = new SessionIdTracker() {
            @Override public String getSessionId() { return "sid"; }
            @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
            @Override public void removeSessionIdListener(SessionIdListener listener) { }
        };
        SessionInfoProvider session = new SessionInfoProvider(new URL("http://127.0.0.1:" + pacs.getPort() + "/"), "drsmith",
                sessionId, true, Collections.emptyList());
        return ((MelvaVoWorklistFactory.WorklistDataServiceContainerImpl) MelvaVoWorklistFactory.createWorklistDataService(
                new WorklistUserAdapter(ViewerDefaults.create("drsmith"), "secret"), "pacs", session, false,
                Notifier.createNullNotifier(), true, accessionNumber -> { })).getWorklistDataService();
    }

    /**
     * Queries the Ready worklist with a Match built with no arguments and returns the orders in
     * the result.
     */
    private static List<WorklistOrder> ready(WorklistDataService service) throws Exception {
        return WorklistItemProviderFactory.createProvider(WorklistId.READY, service.getWorklistService()).query(new Match())
                .getResult().getOrders();
    }

    /**
     * A minimal table structure with one accession column and no highlighters, enough for the
     * command to walk the rows.
     */
    private static final class Structure extends TodoTableStructure {
        Structure() {
            createColumn(ACCESSION, "Accession", WorklistOrder.AccessionNumber);
        }

        @Override
        public List<Highlighter> getHighlighters() {
            return Collections.emptyList();
        }
    }
}
