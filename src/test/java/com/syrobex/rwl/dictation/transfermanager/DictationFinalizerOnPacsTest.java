/*
 * Starts a DictationFinalizer on a NoAudioTransferManager that works against a local PacsStandIn
 * server, and checks two results: no background thread throws an uncaught exception within two
 * seconds, and the manager has been started. While the test runs, the JVM-wide default uncaught
 * exception handler is replaced by one that queues what it catches, and the previous handler is
 * put back in finally.
 */
package com.syrobex.rwl.dictation.transfermanager;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;

import Notification.Notifier;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The dictation system's start: the finalizer restores the unsent dictations once, then its timer
 * re-queues failed ones on the started transfer manager.
 */
class DictationFinalizerOnPacsTest {
    @TempDir
    File folder;

    @Test
    void periodicUpdateRunsOnTheStartedManager() throws Exception {
        PacsStandIn pacs = new PacsStandIn(folder, 0, new File("stubs/pacsstandin"));
        pacs.start();
        // offer on a full queue returns false instead of blocking, so more than four uncaught
        // exceptions cannot stall the thread that throws them.
        BlockingQueue<Throwable> uncaught = new ArrayBlockingQueue<>(4);
        // The default handler applies to every thread in the JVM, so the one in place before is
        // kept and put back after the test.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.offer(e));
        try {
            SessionIdTracker sessionId = new SessionIdTracker() {
                @Override public String getSessionId() { return "sid"; }
                @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
                @Override public void removeSessionIdListener(SessionIdListener listener) { }
            };
            SessionInfoProvider session = new SessionInfoProvider(new URL("http://127.0.0.1:" + pacs.getPort() + "/"),
                    "drsmith", sessionId, true, Collections.emptyList());
            // The transfer manager keeps its stores in a "stores" folder under the same temporary
            // folder the server uses.
            NoAudioTransferManager manager = new NoAudioTransferManager(
                    ((MelvaVoWorklistFactory.WorklistDataServiceContainerImpl) MelvaVoWorklistFactory.createWorklistDataService(
                            new WorklistUserAdapter(ViewerDefaults.create("drsmith"), "secret"), "pacs", session, false,
                            Notifier.createNullNotifier(), true, accessionNumber -> { })).getWorklistDataService(),
                    new File(folder, "stores").getPath());

            new DictationFinalizer(manager).initialize();

            // poll waits up to two seconds and returns null only if no thread has reported an
            // uncaught exception by then.
            assertNull(uncaught.poll(2, TimeUnit.SECONDS));
            // The restore has started the manager: its stores are no longer cleaned.
            assertThrows(IllegalStateException.class, manager::cleanStores);
        } finally {
            // Restored before the server is stopped, whether the test passed or failed.
            Thread.setDefaultUncaughtExceptionHandler(previous);
            pacs.stop();
        }
    }
}
