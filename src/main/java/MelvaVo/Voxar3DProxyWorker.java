/*
 * Thread that owns the connection to the Voxar process and runs queued work items one at a time.
 * For each item it makes sure a proxy exists and is started and connected with the configured path
 * and arguments, then performs the item, retrying proxy failures. It records any failure on the
 * item and marks it done so the waiting submitter resumes. requestStop clears the running flag and
 * queues a stop item. Once that item is handled the loop ends and the proxy is shut down.
 */
package MelvaVo;

import DataStructures.WorkQueue;

import StringUtilities.SplitQuoted;
import StringUtilities.StringJoin;

import Viewer.Util.Log;

import com.syrobex.integration.voxar.VoxarEvents;
import com.syrobex.integration.voxar.VoxarImporter;
import com.syrobex.integration.voxar.VoxarProxy;
import com.syrobex.integration.voxar.VoxarProxyException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class Voxar3DProxyWorker extends Thread {

    private static final int RETRY_DELAY_MS = 100;
    private final VoxarImporter importerTarget;
    private final VoxarEvents eventTarget;
    private final WorkQueue workQueue;
    private String voxarPath;
    private String arguments;
    private VoxarProxy proxy = null;
    private boolean running;

    Voxar3DProxyWorker(final VoxarImporter importerTarget, final VoxarEvents eventTarget, final WorkQueue workQueue) {
        this.workQueue = workQueue;
        this.importerTarget = importerTarget;
        this.eventTarget = eventTarget;
        // A JVM shutdown hook requests a stop, so on exit the Voxar process is stopped and the
        // proxy destroyed; the hook waits for that stop item to finish.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                requestStop();
            }
        });
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            VoxarWorkItem item = null;
            try {
                item = (VoxarWorkItem)workQueue.getWork();
                VoxarProxyException failure = null;
                // Retry failed proxy calls; the last failure is reported on the item
                for (int tries = 0; tries < 10; tries++) {
                    try {
                        failure = null;
                        // A stop item needs no running Voxar, so with no connected proxy it ends
                        // at once with no failure instead of starting Voxar just to stop it.
                        if (item instanceof VoxarStopWork && (proxy == null || !proxy.isConnected())) {
                            break;
                        }
                        item.perform(ensureProxy());
                        break;
                    } catch (VoxarProxyException e) {
                        Log.logException(item + ".performWork() failed on try " + (tries + 1), e);
                        failure = e;
                        sleep(RETRY_DELAY_MS);
                    }
                }
                if (item != null) {
                    // A successful try leaves failure null, because it is reset at the start of
                    // each try.
                    item.setFailure(failure);
                }
            } catch (Throwable e) {
                if (item != null) {
                    item.setFailure(e);
                }
            } finally {
                if (item != null) {
                    // Marking done in finally releases the waiting submitter whether the item
                    // succeeded or failed.
                    item.markDone();
                } else {
                    Log.error("Voxar3DProxyWorker.run() received null item from work queue");
                }
            }
        }
        // Reached only after running is cleared, which in this code happens only in requestStop.
        destroyProxy();
    }

    final void requestStop() {
        // The flag is cleared before queueing, so the loop exits right after handling this stop
        // item; the caller blocks until that item is done.
        running = false;
        VoxarWorkItem item = new VoxarStopWork();
        workQueue.addWork(item);
        item.awaitCompletion();
    }

    private VoxarProxy ensureProxy() throws VoxarProxyException {
        if (proxy == null) {
            Log.trace("Creating VoxarProxy");
            proxy = new VoxarProxy();
            Log.trace("VoxarProxy loaded, version " + proxy.getVersion());
        }
        if (!proxy.isConnected()) {
            Log.trace("Starting VoxarProxy");
            // Path and arguments come from the latest setCommand call, and the arguments are given
            // a leading space.
            proxy.start(voxarPath, " " + arguments);
            Log.trace("Connecting to VoxarProxy");
            // Voxar's callbacks go to the importer and event target given at construction; 30 is
            // the limit handed to connect.
            proxy.connect(importerTarget, eventTarget, 30);
        }
        return proxy;
    }

    private void destroyProxy() {
        if (proxy == null) {
            return;
        }
        if (proxy.isConnected()) {
            Log.trace("Stopping Voxar3D");
            try {
                // A stop error is logged and does not prevent the proxy from being destroyed.
                proxy.stop();
            } catch (VoxarProxyException e) {
                Log.logException("Error stopping Voxar3D process", e);
            }
        }
        Log.trace("Destroying VoxarProxy");
        proxy.destroy();
    }

    private String buildCommandLine(List parameters) {
        // The three switches come first with fixed values, and any user-given switch with the same
        // prefix is dropped so it cannot override them. For parameters /warnings=yes and /foo the
        // joined list is /var=, /inboxonstartup=no, /warnings=no, /foo.
        final List filtered = new ArrayList(parameters.size() + 2);
        filtered.add("/var=");
        filtered.add("/inboxonstartup=no");
        filtered.add("/warnings=no");
        for (final Iterator i = parameters.iterator(); i.hasNext();) {
            final String p = (String)i.next();
            if (p.startsWith("/var=") || p.startsWith("/inboxonstartup=") || p.startsWith("/warnings=")) {
                continue;
            }
            filtered.add(p);
        }
        return StringJoin.commandLineJoin((String[])filtered.toArray(new String[filtered.size()]));
    }

    void setCommand(final String command) {
        final List parts = new SplitQuoted('\"').split(command);
        // The first element of the quote-aware split is taken as the executable path; the rest
        // become the arguments.
        voxarPath = (String)parts.remove(0);
        arguments = buildCommandLine(parts);
    }

}
