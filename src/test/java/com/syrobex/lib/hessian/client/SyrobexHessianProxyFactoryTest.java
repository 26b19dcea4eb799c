/*
 * Starts a local PacsStandIn server and checks that one Hessian proxy answers 200 concurrent
 * containsProtocol calls from eight threads, each call getting its own result.
 */
package com.syrobex.lib.hessian.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.lib.serialization.protocol.negotiation.ProtocolNegotiationProtocol1;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolProvider;
import com.syrobex.roamingprofiles.RoamingProfileProtocol2;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

class SyrobexHessianProxyFactoryTest {
    /**
     * JUnit creates a fresh empty folder per test for the server's DICOM storage.
     */
    @TempDir
    File dicomFolder;

    /** The worklist's login asks one gzipping proxy several things at once. */
    @Test
    void callsOfOneProxyOnSeveralThreadsEachGetTheirOwnAnswer() throws Exception {
        // The port is not fixed here but read back with getPort below; the stubs path is relative
        // to the working directory.
        PacsStandIn pacs = new PacsStandIn(dicomFolder, 0, new File("stubs/pacsstandin"));
        pacs.start();
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            ProtocolProvider proxy = (ProtocolProvider) new SyrobexHessianProxyFactory(ProtocolNegotiationProtocol1.getInstance(), true)
                    .create(ProtocolProvider.class, new URL("http://127.0.0.1:" + pacs.getPort() + "/RoamingProfiles/Services"));
            List<Future<Boolean>> answers = new ArrayList<>();
            for (int i = 0; i < 200; i++) {
                // Even indexes ask for a name expected to be found and odd ones for names that
                // differ each time, so replies mixed up between threads would flip an answer.
                String name = i % 2 == 0 ? RoamingProfileProtocol2.getInstance().getName() : "no protocol " + i;
                answers.add(pool.submit(() -> proxy.containsProtocol(name)));
            }
            for (int i = 0; i < answers.size(); i++) {
                // Futures are checked in submission order, each waiting at most 30 seconds, so a
                // lost or stuck call fails instead of hanging.
                assertEquals(i % 2 == 0, answers.get(i).get(30, TimeUnit.SECONDS));
            }
        } finally {
            // shutdownNow and stop run even after a failed assertion, so no pool threads or server
            // outlive the test.
            pool.shutdownNow();
            pacs.stop();
        }
    }
}
