/*
 * Entry point for loading volumes. loadVolume keeps one VolumeLoadOperationManager per dataset and
 * passes each call to it, while a static map lets any code look up a dataset by its instance UID.
 * As the rendering service's listener, it marks as invalid, or reloads, the datasets whose volume
 * lives at an affected connection. It forwards strategy, service and remote-list lookups to the
 * Provider. The constructor and loadVolume check that they run on the ThreadContext thread.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VolumeLoaderManager implements VolumeRenderingService.Listener {
    /**
     * Static, so setLocalPort changes the port for every manager, and every connection built
     * afterwards uses it.
     */
    private static int mLocalPort = 6778; //set default local port here

    public static void setLocalPort(int port) {
        mLocalPort = port;
    }

    public int getLocalPort() {
        return mLocalPort;
    }
    /**
     * Static, and shared by all managers; the first dataset registered under a UID keeps that key.
     */
    private static Map<String, VolumeSourceDataset> mUidToSourceDataset = new ConcurrentHashMap<String, VolumeSourceDataset>();

    /**
     * User name (used to distinguish between users)
     */
    private final String mUserName;

    /**
     * Base URL for the application
     */
    private final URL mBaseUrl;

    /**
     * Decides whether a local and/or a remote VRS may be used.
     */
    private final ServiceChooser mServiceChooser;

    /**
     * Source of the session id, strategies, services and VRS list finders
     */
    final Provider mProvider;

    /**
     * This is the thread in which the manager work gets done.
     */
    private final ThreadContext mThreadContext;

    /**
     * One operation manager per dataset; loadVolume creates each one on first use.
     */
    private Map<VolumeSourceDataset, VolumeLoadOperationManager> mVolumeLoadOperationManagers = new HashMap<VolumeSourceDataset, VolumeLoadOperationManager>();

    public VolumeLoaderManager(String userName,
                               URL baseUrl,
                               ServiceChooser serviceChooser,
                               Provider provider,
                               ThreadContext threadContext) {
        threadContext.ensureThreadContext();
        mUserName = userName;
        mBaseUrl = baseUrl;
        mProvider = provider;
        mThreadContext = threadContext;
        mServiceChooser = serviceChooser;
    }

    public ThreadContext getThreadContext() {
        return mThreadContext;
    }

    public String getSessionId() {
        return mProvider.getSessionId();
    }

    public String getUserName() {
        return mUserName;
    }

    public URL getBaseUrl() {
        return mBaseUrl;
    }

    public ServiceChooser getServiceChooser() {
        return mServiceChooser;
    }

    public void close() {
        // Each operation manager is closed before its dataset's volume is released and its UID is
        // unmapped; the map is then emptied.
        for (VolumeLoadOperationManager vloadOpManager : mVolumeLoadOperationManagers.values()) {
            vloadOpManager.close();
            releaseVolumeDataContext(vloadOpManager.getVolumeSourceDataset());
        }
        mVolumeLoadOperationManagers.clear();
    }

    public void loadVolume(VolumeSourceDataset volumeSourceDataset, ProgressCallListener callback, SourceDatasetInfo sourceDatasetInfo) {
        mThreadContext.ensureThreadContext();
        String instanceUid = volumeSourceDataset.getInstanceUid();
        // When two datasets share a UID, only the first is mapped; the second can still load, but
        // cannot be found by UID.
        if (!mUidToSourceDataset.containsKey(instanceUid)) {
            mUidToSourceDataset.put(instanceUid, volumeSourceDataset);
        }

        VolumeLoadOperationManager volumeLoadOperationManager = mVolumeLoadOperationManagers.get(volumeSourceDataset);
        if (volumeLoadOperationManager == null) {
            // The remote-list finder is made per dataset by the Provider.
            volumeLoadOperationManager = new VolumeLoadOperationManager(this, volumeSourceDataset, mProvider.createVrsListFinder(this, volumeSourceDataset), sourceDatasetInfo);
            mVolumeLoadOperationManagers.put(volumeSourceDataset, volumeLoadOperationManager);
        }
        // Repeated calls for the same dataset reuse the same operation manager, which only adds
        // the listener while a load is under way.
        volumeLoadOperationManager.doLoad(callback);
    }

    public void removeDataset(VolumeSourceDataset sourceDataset) {
        VolumeLoadOperationManager volumeLoadOperationManager = mVolumeLoadOperationManagers.remove(sourceDataset);
        if (volumeLoadOperationManager != null) {
            volumeLoadOperationManager.close();
        }
        // The volume is released, and the UID unmapped if it maps to this dataset, even when the dataset had no manager.
        releaseVolumeDataContext(sourceDataset);
    }

    private void releaseVolumeDataContext(VolumeSourceDataset volumeSourceDataset) {
        // The two-argument remove unmaps the UID only when it maps to this dataset, so another
        // dataset under the same UID keeps its entry.
        mUidToSourceDataset.remove(volumeSourceDataset.getInstanceUid(), volumeSourceDataset);
        volumeSourceDataset.releaseVolumeDataContext();
    }

    @Override
    public void invalidateAllSources(ConnectionParameters volumeLocation) {
        if (mVolumeLoadOperationManagers.isEmpty()) {
            return;
        }
        for (VolumeSourceDataset volumeSourceDataset : mVolumeLoadOperationManagers.keySet()) {
            VolumeDataContext vdC = volumeSourceDataset.getVolumeDataContext();

            // Invalidation uses exact equals on the location, while reloadAllSources matches with
            // weakEquals.
            if (vdC != null && vdC.getLocation().equals(volumeLocation)) {
                //Only invalidate the source dataset if the source location matches the invalidated location
                volumeSourceDataset.markSourceInvalid();
            }
        }

        assert mProvider != null : "VolumeLoaderManager was closed!";
    }

    @Override
    public void reloadAllSources(ConnectionParameters volumeLocation) {
        if (mVolumeLoadOperationManagers.isEmpty()) {
            return;
        }
        for (VolumeSourceDataset volumeSourceDataset : mVolumeLoadOperationManagers.keySet()) {
            VolumeDataContext vdC = volumeSourceDataset.getVolumeDataContext();
            // A dataset with no volume context at all is also reloaded.
            if (vdC == null || vdC.getLocation().weakEquals(volumeLocation)) {
                requestReload(volumeSourceDataset);
            }
        }

        assert mProvider != null : "VolumeLoaderManager was closed!";
    }

    private void requestReload(VolumeSourceDataset volumeSourceDataset) {
        // Datasets whose source is not usable are skipped.
        if (volumeSourceDataset.isSourceUsable()) {
            volumeSourceDataset.requestReload();
        }
    }

    public void tryReloadSourceDataset(VolumeSourceDataset volumeSourceDataset, AtomicInteger requestCounter) {
        if (VolumeRenderingServiceManager.isRunning()) {
            // The counter is raised only when a request is actually queued; nothing happens when
            // the service manager is not running.
            requestCounter.addAndGet(1);
            VolumeRenderingServiceManager.addRequest(new ReloadRequest(this, requestCounter, volumeSourceDataset));
        }
    }

    public Set<VolumeSourceDataset> getVolumeSourceDatasets(ConnectionParameters volumeLocation) {
        Set<VolumeSourceDataset> volumeSourceDatasets = new HashSet<VolumeSourceDataset>();
        for (VolumeSourceDataset volumeSourceDataset : mVolumeLoadOperationManagers.keySet()) {
            VolumeDataContext volumeDataContext = volumeSourceDataset.getVolumeDataContext();
            // Datasets without a volume are never included, so an empty set means no dataset's
            // volume is at that location.
            if (volumeDataContext != null && volumeDataContext.getLocation().equals(volumeLocation)) {
                volumeSourceDatasets.add(volumeSourceDataset);
            }
        }
        return volumeSourceDatasets;
    }

    /**
     * Returns null for a UID that was never registered or has been unmapped.
     */
    public static VolumeSourceDataset getVolumeSourceDataset(String instanceUid) {
        return mUidToSourceDataset.get(instanceUid);
    }

    public VolumeLoadingStrategy findStrategy(ConnectionParameters volumeLocation, VolumeSourceDataset volumeSourceDataset) {
        return mProvider.findStrategy(volumeLocation, volumeSourceDataset);
    }

    public VolumeRenderingService createVolumeRenderingService(ConnectionParameters volumeLocation) {
        return mProvider.createVolumeRenderingService(volumeLocation);
    }

    public ConnectionParameters getVolumeLocation(VolumeRenderingServiceLocation vrsLocation) {
        // A null service location means the local service, reached on the local port.
        if (vrsLocation == null) {
            return new ConnectionParameters(getLocalPort(), mProvider);
        } else {
            // Remote connections carry the local port as well as the service's location.
            ConnectionParameters res = new ConnectionParameters(vrsLocation.getLocation(), getLocalPort(), mProvider);
            return res;
        }
    }

    public interface SourceDatasetInfo {

        public String getInstanceUid();

        public String getOriginalDatasetSeriesUid();

        public String getResliceUid();

        public String getAccessionNumber();
    }

    /**
     * The thread the manager works in: its checks, and how work is handed to it.
     */
    public interface ThreadContext {

        /**
         * Fails when called outside the thread.
         */
        void ensureThreadContext();

        void invokeNowOrLater(Runnable runnable);

        /**
         * Delivers the remote-list finder's result back on the manager thread.
         */
        Invoker getInvoker();
    }

    /**
     * What the manager gets from the program: the session, and for each dataset and service the
     * list of remote services, the loading strategy and the service connection.
     */
    public interface Provider extends ServiceChooser.SessionIdProvider {

        VolumeLoadOperationManager.VrsListFinder createVrsListFinder(VolumeLoaderManager manager,
                VolumeSourceDataset dataset);

        VolumeLoadingStrategy findStrategy(ConnectionParameters connectionParameters, VolumeSourceDataset dataset);

        VolumeRenderingService createVolumeRenderingService(ConnectionParameters connectionParameters);
    }

    /**
     * Told of the progress of a dataset's load, and of its failure.
     */
    public interface ProgressCallListener {

        void setProgress(double progress, String operation);

        void handleException(Exception exception);
    }
}
