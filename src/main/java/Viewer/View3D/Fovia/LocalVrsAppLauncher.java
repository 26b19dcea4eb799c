package Viewer.View3D.Fovia;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.ServiceChooser;
import com.syrobex.volumerendering.lib.client.VolumeLoader;
import com.syrobex.volumerendering.lib.client.VolumeRenderingService;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class provides a heartbeat connection to an external process that lends itself to being restarted when it
 * crashes. The heartbeat is communicated over the process's stdin stream.
 */
public class LocalVrsAppLauncher {
    /**
     * Sent to the child process as its argument and used in the reload parameters.
     */
    public final static int PORT = 6778;
    private final static ConnectionParameters connectionParameters = new ConnectionParameters(PORT, null);

    private final static String CLASS_PATH_PROPERTY = "java.class.path";
    private final static String LIBRARY_PATH_PROPERTY = "java.library.path";
    private final static String JAVA_HOME_PROPERTY = "java.home";
    private final static String USER_DIR_PROPERTY = "user.dir";
    private final static String LICENSE_PATH_PROPERTY = "hdrc_license.path";
    private final static String javaExecutable = System.getProperty(JAVA_HOME_PROPERTY) + File.separator + "bin"
            + File.separator + "java";

    private final static int STARTUP_TIMEOUT_MS = 5000;

    /**
     * Same value as the literal the heartbeat thread writes.
     */
    private final static int HEARTBEAT_BYTE = 17;
    /**
     * Package-visible so FoviaServerProcess.terminate() can send it.
     */
    final static int TERMINATE_BYTE = 10;

    /**
     * Class loading registers exactly one JVM shutdown hook.
     */
    private static final ShutdownHookRegistrar shutdownHookRegistrar = new ShutdownHookRegistrar();

    /**
     * Number of registered listeners that use the local VRS. Only changed while startupLock is
     * held.
     */
    private static volatile int launchCount = 0;
    /**
     * Spin lock held by acquireLock(). It is not reentrant: acquiring it twice on one thread spins
     * forever.
     */
    private final static AtomicBoolean startupLock = new AtomicBoolean(false);

    /**
     * Null when no process exists. It is cleared by compareAndSet, so only one party stops a given
     * process.
     */
    final static AtomicReference<FoviaServerProcess> appProcess = new AtomicReference<FoviaServerProcess>();

    private final static LinkedBlockingDeque<VolumeLoader> loaderQueue = new LinkedBlockingDeque<VolumeLoader>();

    /**
     * Value records whether the listener counted toward launchCount, so unregistering decrements
     * only when registering incremented.
     */
    private final static ConcurrentHashMap<VolumeRenderingService.Listener, Boolean> listeners = new ConcurrentHashMap<VolumeRenderingService.Listener, Boolean>();

    private static final int POLL_INTERVAL_MS = 50;

    /**
     * 
     * @return true if the FOVIA server process is running and its heartbeat is active.
     */
    public static boolean isRunning() {
        FoviaServerProcess foviaServerProcess = appProcess.get();
        return foviaServerProcess != null && foviaServerProcess.heartbeatRunning.get();
    }

    /**
     * Increments the launch count, and launches the server process if necessary.
     * 
     * @param listener
     */
    public static void registerListener(VolumeRenderingService.Listener listener, final ServiceChooser chooser) {
        // The chooser is consulted once, here. Startup runs on a pool thread so the caller is not
        // blocked.
        assert !listeners.containsKey(listener);
        final boolean useLocalVrs = chooser.useLocalVrs(null);
        listeners.put(listener, useLocalVrs);
        ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                startLocalVrs(useLocalVrs);
            }
        });
    }

    /**
     * Decrements the launch count, stops the server process if necessary.
     * 
     * @param listener
     */
    public static void unregisterListener(VolumeRenderingService.Listener listener) {
        final Boolean useLocalVrs = listeners.remove(listener);
        assert useLocalVrs != null : "LocalVrsAppLauncher: Trying to remove an unknown VolumeRenderingService.Listener";
        ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                stopLocalVrs(useLocalVrs);
            }
        });
    }

    /**
     * Adds a loader to the queue. If a loader is present on the queue, then when closing the application will wait for
     * the last loader to be closed before shutting down the external process.
     * 
     * @param loader
     */
    public static void addLoader(VolumeLoader loader) {
        loaderQueue.offer(loader); // NOP queue is unbound.
    }

    /**
     * Starts a child JVM with a 128 MB heap, this JVM's class and library paths, and the port as
     * its argument. It runs in the license path, falling back to user.dir.
     */
    private static FoviaServerProcess createProcess() throws IOException, TimeoutException {
        String libraryPathArg = "-D" + LIBRARY_PATH_PROPERTY + "=" + System.getProperty(LIBRARY_PATH_PROPERTY);
        List<String> args = CollectionUtilities.finalList(javaExecutable, "-Xmx128m", "-cp", System
                .getProperty(CLASS_PATH_PROPERTY), libraryPathArg, FoviaServerApp.class.getName(),
                String.valueOf(PORT));
        ProcessBuilder processBuilder = new ProcessBuilder(args);

        // Redirect out & err in to the same pipe.
        processBuilder.redirectErrorStream(true);

        // Run the server process in the license path directory.
        String licensePath = System.getProperty(LICENSE_PATH_PROPERTY);
        if (licensePath == null) {
            // Fall back to the user's directory when no license path is specified.
            licensePath = System.getProperty(USER_DIR_PROPERTY);
        }
        processBuilder.directory(new File(licensePath));
        return new FoviaServerProcess(processBuilder.start());
    }

    private static void incrementAndStart(boolean useLocalVrs) {
        if (!useLocalVrs) {
            return;
        }
        try {
            acquireLock();
            // Only the first local user launches. Later users just add to the count.
            if (++launchCount > 1) {
                return;
            }
            launchProcess();
        } finally {
            releaseLock();
        }
    }

    private static void launchProcess() {
        int maxRetries = 5;
        // Makes up to six attempts, because maxRetries counts down from 5 through 0. Listeners
        // reload only after a successful start.
        while (appProcess.get() == null && launchCount > 0 && maxRetries-- >= 0) {
            try {
                appProcess.set(createProcess());
            } catch (Exception e) {
                DebugManager.getDefault().printException("Cannot start FoviaServerApp!", e);
            }
        }
        if (appProcess.get() == null) {
            DebugManager.getDefault().printError("Failed to start the FoviaServerApp");
        } else {
            for (VolumeRenderingService.Listener listener : listeners.keySet()) {
                listener.reloadAllSources(connectionParameters);
            }
        }
    }

    static void stopLocalVrs(boolean useLocalVrs) {
        // Runs for every listener, local or not, and before the lock is taken.
        drainLoaders();
        if (!useLocalVrs) {
            return;
        }
        try {
            acquireLock();
            assert launchCount > 0 : "Unbalanced stopLocaVrs";

            // Only the last local user goes on to terminate the process.
            if (--launchCount > 0) {
                return;
            }
        } finally {
            releaseLock();
        }
        // The process is terminated outside of the lock.
        terminateProcess();
    }

    /**
     * Polls about 1 s (20 × 50 ms) for a queued loader. Once one is found, waits with no limit
     * until it disconnects. At most one loader is taken per call.
     */
    private static void drainLoaders() {
        VolumeLoader loader = null;
        int time = 1000;
        while (loader == null && time > 0) {
            try {
                loader = loaderQueue.poll(POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
                while (loader != null && loader.isConnected()) {
                    Thread.sleep(10); // 10 ms
                }
            } catch (InterruptedException e) {
                // NOP
            }
            time -= POLL_INTERVAL_MS;
        }
    }

    private static void terminateProcess() {
        FoviaServerProcess serverProcess = appProcess.get();
        if (serverProcess == null) {
            return;
        }
        // Only the caller that clears appProcess terminates it, so a racing heartbeat thread
        // cannot stop it twice.
        if (appProcess.compareAndSet(serverProcess, null)) {
            serverProcess.terminate();
        }
    }

    private static void acquireLock() {
        while (!startupLock.compareAndSet(false, true)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // NOP
            }
        }
    }

    private static void releaseLock() {
        startupLock.set(false);
    }

    // Package-level access to the above methods for the worker, heartbeat and shutdown threads.

    static void startLocalVrs(boolean useLocalVrs) {
        incrementAndStart(useLocalVrs);
    }

    static void lockForHeartbeat() {
        acquireLock();
    }

    /**
     * Caller must already hold the lock.
     */
    static void startAfterLock() {
        launchProcess();
    }

    static void unlock() {
        releaseLock();
    }

    static void stopProcess() {
        terminateProcess();
    }
}
