/*
 * Two checks on the multi-method reporting window. The first starts the main actors and builds a
 * DefaultMultiMethodCommunicator on a free port. Its launch strategy points the child at this
 * JVM's java executable, library path and class path. The test then waits for the child to call
 * back into a proxy IvCommunicator, expecting fetchReportTemplates as the first call. The second
 * check shows that MmrWorkflowManager.exit runs the exit listener on the event thread.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.rwl.integration.multimethodreporting.DefaultDictationManager;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager;
import com.syrobex.rwl.integration.multimethodreporting.SessionLockNotifier;
import com.syrobex.rwl.integration.multimethodreporting.external.InteleWorklistConfigurationProvider;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import rx.subjects.PublishSubject;

/**
 * The multi-method reporting window runs as its own program: the communicator starts it as a child
 * process, talks to it over its socket server, and asks it to exit.
 */
class MultiMethodReportingWindowTest {

    @Test
    void theCommunicatorStartsTheWindowProcessAndBothSidesCallEachOther() throws Exception {
        MainActors.start("MelvaVo");
        // Records the name of each method called on the proxy, in arrival order; a blocking queue
        // lets the test wait for a call made from another thread.
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        IvCommunicator iv = (IvCommunicator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IvCommunicator.class }, (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Returning null suits void and reference-returning methods; a
                    // primitive-returning method called through this proxy would throw
                    // NullPointerException.
                    return null;
                });
        int port;
        // Binding port 0 makes the system pick a free port. Try-with-resources closes the socket
        // at once, so the number can be handed to the communicator.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        DefaultMultiMethodCommunicator communicator = new DefaultMultiMethodCommunicator(
                DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION, port, "0", "drsmith", "pacs", false,
                new CommunicatorInitializationStrategy() {
                    public void init() {
                    }

                    public ImmutableList<String> getLaunchParameters() {
                        // The window process is launched with these flags exactly as listed.
                        return ImmutableList.of("-inteleDictationSystem", "-speechMikeButtonMapping", "_NO_MAPPING_");
                    }

                    public String getJavaExe() {
                        // Builds the path to the running JVM's java launcher, so the child runs on
                        // the same runtime as the test.
                        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
                    }

                    public String getJavaLibraryPath() {
                        return System.getProperty("java.library.path");
                    }

                    public String getJavaClassPath() {
                        // The child gets the test's own class path and so loads the same classes.
                        return System.getProperty("java.class.path");
                    }
                });
        communicator.init(iv);
        try {
            // Waits up to 30 seconds. poll returns null on timeout, so a slow or failed start
            // shows up as a null mismatch rather than a hang.
            assertEquals("fetchReportTemplates", calls.poll(30, TimeUnit.SECONDS));
        } finally {
            // close runs in finally, so the child is asked to exit even when the assertion fails.
            communicator.close();
        }
    }

    @Test
    void anExitRequestRunsTheWindowsExitListenerOnTheEventThread() throws Exception {
        MmrWorkflowManager manager = new MmrWorkflowManager(new DefaultDictationManager(), new SessionLockNotifier(),
                new InteleWorklistConfigurationProvider(), PublishSubject.create());
        AtomicBoolean exitedOnTheEventThread = new AtomicBoolean();
        // The listener is installed on the event thread and records whether it is itself running
        // on the event thread when called.
        SwingUtilities.invokeAndWait(() -> manager.setExitListener(() -> exitedOnTheEventThread.set(SwingUtilities.isEventDispatchThread())));

        // exit is called from the test thread, and the assertion right after it expects the
        // listener to have run by then.
        manager.exit();
        assertTrue(exitedOnTheEventThread.get());
    }
}
