/*
 * Checks that starting a CD session logs no exception raised through the dashboard's classes. The
 * test replaces the global Debug with one that records every exception passed to printException
 * and still prints it. It then opens one image from a temporary disc folder through
 * CdDiscLayoutTest.openOneImage. Finally it keeps only the recorded throwables that have a stack
 * frame whose class name contains the dashboard class name, and requires that none remain.
 */
package com.syrobex.viewer.integration.clairvoyancedashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Util.Log;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A CD session has no server, so starting it does not try the analytics dashboard's login service
 * (which failed on the session's missing server URL). It starts the whole program, so it runs in a
 * JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class CdDiscNoDashboardTest {

    /**
     * JUnit gives each run a fresh empty directory, used as the disc's root.
     */
    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void aCdSessionStartsWithoutTryingTheDashboard() throws Exception {
        // CopyOnWriteArrayList, because program threads may log while the test thread later reads
        // the list.
        List<Throwable> logged = new CopyOnWriteArrayList<>();
        Log.getDebug();
        // Arguments give the logger name, output and level; the super call keeps the normal
        // printing.
        DebugManager.setGlobalDefault(new Debug("MelvaVo", "stdout", "WARNING") {
            @Override
            public void printException(String message, Throwable t) {
                logged.add(t);
                super.printException(message, t);
            }
        });
        CdDiscLayoutTest.openOneImage(disc, "1.2.826.0.1.3680043.9.7.91", "CT");

        // Comparing against an empty list makes a failure print the offending throwables;
        // exceptions from other classes are ignored.
        assertEquals(List.of(), logged.stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(frame -> frame.getClassName().contains("ClairvoyanceDashboard"))).collect(Collectors.toList()));
    }
}
