/*
 * Base class for one connection to a rendering service. It keeps a set of listeners that are told
 * when the loader's volumes are lost or may be loaded again. It also holds a guard that lets close
 * run only once, and a flag that allows only one background connection check at a time.
 * checkConnectionNonBlocking hands the check to a pooled thread, while invalidateAllSources and
 * reloadAllSources expect to run on the manager's processing thread. Subclasses supply the loader,
 * the connection logic and doClose.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VolumeRenderingService {
    
    /**
     * A listener added twice is kept once; notification order follows the HashSet.
     */
    protected final Set<Listener> mListeners = new HashSet<Listener>();
    /**
     * Set true when a background check is scheduled. Nothing in this class sets it back, so
     * another class in the package must clear it before a further check can start.
     */
    final AtomicBoolean mIsCheckingConnection = new AtomicBoolean(false);
    private final AtomicBoolean mIsClosed = new AtomicBoolean(false);

    public abstract void checkConnection() throws TimeoutException, UnknownHostException, IOException;

    public abstract VolumeLoader getVolumeLoader();

    public abstract int referenceCount();

    public abstract void connect() throws IOException;

    public abstract boolean isAlive();

    public abstract void cancelLoad(String seriesInstanceUid);
    
    protected abstract void doClose();

    public final void checkConnectionNonBlocking() {
        // A closed service is never checked, and a live one needs no check.
        if (isClosed() || isAlive()) {
            return;
        }
        // If several callers arrive at once, compareAndSet lets only one of them schedule the
        // task.
        if (!mIsCheckingConnection.compareAndSet(false, true)) {
            return;
        }
        ConnectionCheckTask task = new ConnectionCheckTask(this, this);
        ThreadCache.getUnderlyingThreadCache().execute(task);
    }

    public final void close() {
        // doClose runs at most once, even when close is called concurrently.
        if (mIsClosed.compareAndSet(false, true)) {
            doClose();
        }
    }
    
    public final boolean isClosed() {
        return mIsClosed.get();
    }

    public final ConnectionParameters getConnectionParameters() {
        // Relies on getVolumeLoader returning non-null, or a NullPointerException follows.
        return getVolumeLoader().getConnectionParameters();
    }

    public final void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public final void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    protected void releaseVolumeLoader() {
        VolumeLoader volumeLoader = getVolumeLoader();
        if (null != volumeLoader) {
            // Listeners are told of the loss before release, while the loader's connection
            // parameters can still be read. A failure in release is only logged.
            invalidateAllSources();
            try {
                volumeLoader.release();
            } catch (IOException e) {
                DebugManager.getDefault().printException("Error releasing volume loader: ", e);
            }
        }
    }

    protected void invalidateAllSources() {
        // These asserts take effect only when assertions are enabled.
        assert (VolumeRenderingServiceManager.inProcessingThread());
        VolumeLoader volumeLoader = getVolumeLoader();
        assert (volumeLoader != null);
        for (Listener listener : mListeners) {
            listener.invalidateAllSources(volumeLoader.getConnectionParameters());
        }
    }

    protected void reloadAllSources() {
        assert (VolumeRenderingServiceManager.inProcessingThread());
        VolumeLoader volumeLoader = getVolumeLoader();
        assert (volumeLoader != null);
        for (Listener listener : mListeners) {
            listener.reloadAllSources(volumeLoader.getConnectionParameters());
        }
    }

    protected VrsMonitorListener createVrsMonitorListener(VolumeRenderingService volumeRenderingService) {
        return new MonitorListener(this, volumeRenderingService);
    }
    

    /**
     * Told when the volumes a service holds are lost, and when they can be loaded again.
     */
    public interface Listener {

        void invalidateAllSources(ConnectionParameters volumeLocation);

        void reloadAllSources(ConnectionParameters volumeLocation);
    }
}
