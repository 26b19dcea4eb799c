/*
 * Static hub that funnels all rendering-service work onto one processing thread. Callers queue
 * Runnables for connecting, loading, cancelling and disconnecting. The ProcessingThread drains
 * them, periodically checks each registered service's connection, and drives every
 * VolumeLoadOperation. Errors found elsewhere are parked per connection in mExceptions and handed
 * to the matching load operations at that connection's next check. The thread starts on the first
 * load request and stops in close, which first waits for load operations and the queue to empty.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class VolumeRenderingServiceManager {

    /**
     * In milliseconds: the sleep between polls in close, and a tenth of it in
     * startProcessingThread.
     */
    private static final long PERIOD = 100;
    
    /**
     * Used on the processing thread; the lookups below assert that.
     */
    static final Map<ConnectionParameters, VolumeRenderingService> mVolumeRenderingServices =
            new HashMap<ConnectionParameters, VolumeRenderingService>();
    /**
     * Concurrent because setGlobalException may be called from any thread. Each connection holds
     * at most one pending exception, and a newer one replaces the older.
     */
    static final Map<ConnectionParameters, VolumeLoadingException> mExceptions =
            new ConcurrentHashMap<ConnectionParameters, VolumeLoadingException>();
    static final LinkedBlockingQueue<Runnable> mRequestQueue = new LinkedBlockingQueue<Runnable>();

    static final AtomicBoolean mRunning = new AtomicBoolean(false);
    /**
     * Holds the current ProcessingThread, or null when none is running.
     */
    private static AtomicReference<ProcessingThread> mProcessingThread = new AtomicReference<ProcessingThread>();
    
    public static VolumeLoadingException getGlobalException(ConnectionParameters connectionParameters) {
        // Removing consumes the exception, so each is delivered only once.
        return mExceptions.remove(connectionParameters);
    }

    public static void close() {
        ProcessingThread pt = mProcessingThread.get();
        // These waits have no time limit, and an interrupt is ignored so waiting goes on. Load
        // operations must finish, then the queue must drain.
        while (!VolumeLoadOperation.getAllVolumeLoadOperations().isEmpty()) {
            try {
                Thread.sleep(PERIOD);
            } catch (InterruptedException e) {
            }
        }
        while (!mRequestQueue.isEmpty()) {
            try {
                Thread.sleep(PERIOD);
            } catch (InterruptedException e) {
            }
        }
        // Only the close call that clears mRunning tears down. The thread's loop then exits after
        // its current poll of at most about 100 ms and closes the services itself. join waits up
        // to one second for that.
        if (mRunning.compareAndSet(true, false) && pt != null) {
            try {
                if (pt != null) {
                    pt.join(1000);
                }
            } catch (InterruptedException e) {
                DebugManager.getDefault().printWarning("VolumeRenderingServiceManager InterruptedException in cleanup");
            }
            if (mSingleStepMode) {
                pt.close(); // when not mSingleStepMode the thread itself does this.
            }
            mRequestQueue.clear();
            // Cleared only if no other thread has been installed meanwhile.
            mProcessingThread.compareAndSet(pt, null);
            mExceptions.clear();
        }
    }

    public static boolean isRunning() {
        return mRunning.get();
    }

    public static boolean inProcessingThread() {
        ProcessingThread pt = mProcessingThread.get();
        // Matches by thread id; in single-step mode this is the id of the thread that built the
        // ProcessingThread.
        return pt != null && pt.getId() == Thread.currentThread().getId();
    }

    static void disconnectFromVrs(ConnectionParameters cp, VolumeLoaderManager vlm) {
        assert !mSingleStepMode || inProcessingThread();
        assert mRunning.get();
        addRequest(new DisconnectFromVolumeRenderingService(cp, vlm));
    }

    public static void cancelLoad(VolumeLoadingStrategy volumeLoadingStrategy) {
        assert mRunning.get();
        addRequest(new CancelLoad(volumeLoadingStrategy));
    }

    static VolumeLoadingStrategy requestVolumeLoad(VolumeLoaderManager volumeLoaderManager,
        ConnectionParameters cp, VolumeSourceDataset volumeSource, VolumeLoadOperationManager volumeLoadOperationManager) {
        
        startProcessingThread();
        // In normal mode the caller must not be the processing thread; in single-step mode it must
        // be.
        assert mSingleStepMode ? inProcessingThread() : !inProcessingThread();
        VolumeLoadingStrategy strategy = volumeLoaderManager.findStrategy(cp, volumeSource);
        // If the strategy cannot be loaded, nothing is queued and null is returned.
        if (!strategy.canBeLoaded()) {
            return null;
        }

        // The queue is FIFO, so the connect request runs before the load request behind it.
        addRequest(new ConnectToVolumeRenderingService(cp, volumeLoaderManager));
        addRequest(new VolumeLoadRequest(volumeLoaderManager, cp, strategy,
            volumeLoadOperationManager));
        return strategy;
    }

    public static void addRequest(Runnable runnable) {
        assert mRunning.get();
        try {
            // put does not block on this unbounded queue. If interrupted, the trace is printed and
            // the request is not queued.
            mRequestQueue.put(runnable);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    static VolumeRenderingService selectVolumeRenderingService(ConnectionParameters cp) {
        assert inProcessingThread();
        VolumeRenderingService volumeRenderingService = mVolumeRenderingServices.get(cp);
        if (volumeRenderingService == null) {
            // A connection never registered fails loudly instead of returning null.
            throw new UnsupportedOperationException("Unknown Volume Rendering Service for: " + cp);
        }
        return volumeRenderingService;
    }

    public static void setGlobalException(VolumeRenderingService vrs, VolumeLoadingException e) {
        mExceptions.put(vrs.getConnectionParameters(), e);
    }

    static void setServerProcessStatus(VolumeRenderingService vrs, boolean isUp) {
        assert inProcessingThread();
        // Only load operations whose loader matches this service's loader are told.
        for (VolumeLoadOperation vlo : VolumeLoadOperation.getAllVolumeLoadOperations()) {
            if (vlo.volumeLoaderEquals(vrs.getVolumeLoader())) {
                vlo.handleServerStatus(isUp);
            }
        }
    }

    public static final VolumeRenderingService getVolumeRenderingService(ConnectionParameters connectionParameter) {
        assert inProcessingThread();
        return mVolumeRenderingServices.get(connectionParameter);
    }

    static void checkVolumeRenderingServices() {
        for (VolumeRenderingService volumeRenderingService : mVolumeRenderingServices.values()) {
            checkConnection(volumeRenderingService);
        }
    }

    static void volumeLoadOperationDoWork() {
        // A failing operation gets its own exception stored, and the remaining operations still
        // run.
        for (VolumeLoadOperation volumeloadoperation : VolumeLoadOperation.getAllVolumeLoadOperations()) {
            try {
                volumeloadoperation.doWork();
            } catch (Exception e) {
                volumeloadoperation.setException(e);
            }
        }
    }

    private static void startProcessingThread() {
        // Only the first caller to flip mRunning creates the thread. The loop waits in 10 ms steps
        // for an earlier close to clear the old reference.
        if (mRunning.compareAndSet(false, true)) {
            ProcessingThread pt = new ProcessingThread("VrsManagerProcessingThread");
            while (!mProcessingThread.compareAndSet(null, pt)) {
                try {
                    Thread.sleep(PERIOD / 10);
                } catch (InterruptedException e) {
                }
            }
            pt.start();
        }
    }

    static void checkConnection(VolumeRenderingService volumeRenderingService) {
        ConnectionParameters connectionParameters = volumeRenderingService.getConnectionParameters();
        checkGlobalException(connectionParameters);
        // Normal mode checks in the background. Single-step mode checks inline, and any failure is
        // parked as a global exception for the next check of that connection.
        if (!mSingleStepMode) {
            volumeRenderingService.checkConnectionNonBlocking();
        } else {
            try {
                volumeRenderingService.checkConnection();
            } catch (Exception e) {
                mExceptions.put(connectionParameters, new VolumeLoadingException(
                    "Cannot connect VolumeRenderingService for " + connectionParameters, e));
            }
        }
    }

    static void checkGlobalException(ConnectionParameters cp) {
        // The pending exception is consumed here. If no load operation uses this connection, it is
        // dropped.
        VolumeLoadingException e = getGlobalException(cp);
        if (e != null) {
            for (VolumeLoadOperation volumeloadoperation : VolumeLoadOperation.getAllVolumeLoadOperations()) {
                if (volumeloadoperation.getLoader().getConnectionParameters().equals(cp)) {
                    volumeloadoperation.setException(e);
                }
            }
        }
    }

    /**
     * volatile, so a change made by a test thread is seen by the processing thread.
     */
    static volatile boolean mSingleStepMode = false;

    static void setSingleStepMode(final boolean mode) {
        // The mode is set before startProcessingThread, because the ProcessingThread constructor
        // reads it to decide whether to create a thread. If a thread is already running, it is not
        // restarted.
        mSingleStepMode = mode;
        mRequestQueue.clear();
        startProcessingThread();
    }
    /**
     * A do-nothing sentinel compared by identity in doRun. It is the only request that lets load
     * work run in single-step mode.
     */
    static final Runnable STEP_REQUEST = new Runnable() {
        @Override
        public void run() {
        }
    };

    static void step() {
        assert mSingleStepMode;
        // The queue must be empty, so the pass takes the sentinel just added and not some earlier
        // request.
        assert VolumeRenderingServiceManager.mRequestQueue.size() == 0;
        addRequest(STEP_REQUEST);
        Runnable action = mProcessingThread.get().doRun();
        assert action == STEP_REQUEST;
    }

    static Runnable processQueuedRequest() {
        assert mSingleStepMode;
        assert VolumeRenderingServiceManager.mRequestQueue.size() > 0;
        // Runs the head request with connection checks but no load work, and returns the request
        // that ran.
        Runnable action = mProcessingThread.get().doRun();
        assert action != null;
        return action;
    }

    static int requestQueueSize() {
        return mRequestQueue.size();
    }

}
