/*
 * Coordinates loading one dataset's volume, first from a local VRS and then from remote ones.
 * doLoad registers a progress listener and, on its first call, starts a local load and a
 * background lookup of remote services, which are then tried one at a time. Each load in flight is
 * kept in mStrategyList, keyed by its connection parameters. VolumeLoadOperation calls back
 * through the Listener methods, which keep or drop the new volume, move on to the next remote
 * service, or report failure to the listeners. Work is done on the ThreadContext thread: entry
 * points check this with ensureThreadContext, and callbacks pass their work over through
 * invokeNowOrLater.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingException;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class VolumeLoadOperationManager implements VolumeLoadOperation.Listener {
    final VolumeLoaderManager mVolumeLoaderManager;
    private final VolumeLoaderManager.ThreadContext mThreadContext;
    private final ServiceChooser mServiceChooser;
    private final VolumeLoaderManager.SourceDatasetInfo mSourceDatasetInfo;
    final VolumeSourceDataset mVolumeSourceDataset;

    /**
     * Starts from the ServiceChooser's answer for this dataset; when false, startLocalLoad
     * requests nothing.
     */
    boolean mCanUseLocalVrs;
    private boolean mCanUseRemoteVrs;
    private final VrsListFinder mVrsListFinder;
    final VolumeLoadingStrategies mStrategyList = new VolumeLoadingStrategies();
    /**
     * Set by handleException when a local load fails with a communication or loading error.
     */
    boolean mRestartLocalLoad = false;
    /**
     * Set once by startLoad, so later doLoad calls only register their listener instead of
     * starting another load.
     */
    boolean mLoadInitiated = false;
    /**
     * Cursor over the remote list; after a remote failure, handleException advances it to try the
     * next service.
     */
    Iterator<VolumeRenderingServiceLocation> mVrsIterator;
    List<VolumeRenderingServiceLocation> mVrsList;

    /**
     * Highest progress reported so far; setProgress only raises it, while startLoad and a local
     * restart set it back to 0.
     */
    volatile double mProgress = 0;
    private volatile String mCurrentOperation = "";

    private volatile PreferVolumeFrom mPreferVolumeFrom = new DefaultPreferVolumeFrom(this);
    /**
     * Listeners added by doLoad; they receive progress updates and the final failure.
     */
    final CallListenerLinkedList mCallListeners = new CallListenerLinkedList();

    /**
     * Stops doLoad and the remote-list callback from starting any more loads after close.
     */
    boolean mIsClosed = false;

    VolumeLoadOperationManager(VolumeLoaderManager volumeLoaderManager,
                               VolumeSourceDataset volumeSourceDataset,
                               VrsListFinder vrsListFinder,
                               VolumeLoaderManager.SourceDatasetInfo sourceDatasetInfo) {
        mThreadContext = volumeLoaderManager.getThreadContext();
        // The manager must be built on the manager thread, because its state is not guarded by
        // locks.
        mThreadContext.ensureThreadContext();
        mVolumeLoaderManager = volumeLoaderManager;
        mVolumeSourceDataset = volumeSourceDataset;
        mVrsListFinder = vrsListFinder;
        mServiceChooser = mVolumeLoaderManager.getServiceChooser();
        // Whether a local service may be used depends on the dataset; whether a remote one may be
        // used does not.
        mCanUseLocalVrs = mServiceChooser.useLocalVrs(mVolumeSourceDataset);
        mCanUseRemoteVrs = mServiceChooser.useRemoteVrs();
        mSourceDatasetInfo = sourceDatasetInfo;
    }

    VolumeSourceDataset getVolumeSourceDataset() {
        return mVolumeSourceDataset;
    }

    VolumeLoaderManager.SourceDatasetInfo getSourceDatasetInfo() {
        return mSourceDatasetInfo;
    }

    VolumeLoaderManager getVolumeLoaderManager() {
        return mVolumeLoaderManager;
    }

    PreferVolumeFrom getPreferVolumeFrom() {
        return mPreferVolumeFrom;
    }

    void setPreferVolumeFrom(PreferVolumeFrom preferVolumeFrom) {
        mPreferVolumeFrom = preferVolumeFrom;
    }

    boolean hasVrsList() {
        return mVrsList != null;
    }

    void doLoad(VolumeLoaderManager.ProgressCallListener callback) {
        mThreadContext.ensureThreadContext();
        if (mIsClosed) {
            return;
        }

        VolumeDataContext volumeDataContext = mVolumeSourceDataset.getVolumeDataContext();
        // A listener is kept only while the dataset has no live volume, so a caller whose dataset
        // is already loaded gets no progress calls.
        if (volumeDataContext == null || volumeDataContext.isReleased()) {
            mCallListeners.add(callback);
        }

        // With both kinds of service barred, the failure takes the handleException(null, ...)
        // path; no remote iterator exists, so listeners hear of it unless a volume is live or a
        // load is pending.
        if (!(mCanUseLocalVrs || mCanUseRemoteVrs)) {
            handleException(null, new Exception("Cannot use a remote VRS or a local VRS!"));
        } else if (!mLoadInitiated) {
            startLoad();
        }
    }

    @Override
    public boolean handleSuccess(ConnectionParameters parameters, VolumeDataContext volumeDataContext) {
        VolumeLoadingStrategy strategy = mStrategyList.get(parameters);
        // Every strategy is put in mStrategyList by requestVolumeLoad, so a load that succeeds
        // should find its entry.
        assert null != strategy;
        // At the end of the VRS load we decide whether the new volume is "better" than the
        // previous (or no previous) volume.
        if (mPreferVolumeFrom.call(volumeDataContext, mVolumeSourceDataset)) {
            // just make a note of the progress so any later callback will get "1.0"
            setProgress(1.0, "Done");
            mVolumeSourceDataset.setVolumeDataContext(volumeDataContext, strategy);

            // The volume was accepted but the strategy asks for a reload, so it is dropped at
            // once; false is returned, and the strategy stays registered.
            if (strategy.needsVolumeReload()) {
                // We need to get rid of this volume.
                mVolumeSourceDataset.releaseVolumeDataContext();
                return false;
            }
        } else {
            // A volume that is not preferred is released on the service, and true is returned.
            try {
                volumeDataContext.releaseVolume();
            } catch (IOException e) {
                // in case we can't communicate with the volume renderer
                // and we need to throw out this load.
                e.printStackTrace();
            }
            return true;
        }
        // An accepted volume that needs no reload ends this strategy's pending state.
        mStrategyList.remove(parameters);
        return true;
    }

    @Override
    public void handleException(final ConnectionParameters parameters, final Exception e) {
        // Runs on the manager thread, because it reads and changes the iterator and strategy map.
        mThreadContext.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                // Null parameters mean the failure came from doLoad or from the remote-list
                // lookup, not from a specific load.
                if (parameters != null) {
                    mStrategyList.remove(parameters);
                }

                // A remote or unattributed failure moves on to the next remote service. For
                // example, with two services, a failure on the first requests the second; a
                // failure on the second finds the iterator empty and falls through to the report
                // below.
                if (parameters == null || !parameters.isLocal()) {
                    // try the next remote VRS, if any
                    if (mVrsIterator != null && mVrsIterator.hasNext()) {
                        requestVolumeLoad(mVrsIterator.next());
                        return;
                    }
                } else if (e instanceof IOException || e instanceof VolumeLoadingException) {
                    // internal service communication error, so flag the local load for restart
                    mRestartLocalLoad = true;
                    if (mStrategyList.size() == 0) {
                        // mProgress is zeroed directly because setProgress never lowers it;
                        // listeners are then pushed 0.0.
                        mProgress = 0.0;
                        setProgress(0.0, "Restarting Local Volume Rendering Service");
                    }
                    return;
                }

                VolumeDataContext volumeDataContext = mVolumeSourceDataset.getVolumeDataContext();

                // Only report the failure if no volume is loaded
                // and no other load is still pending
                if (volumeDataContext == null || volumeDataContext.isReleased()) {
                    if (mStrategyList.size() == 0) {
                        for (VolumeLoaderManager.ProgressCallListener callback : mCallListeners) {
                            callback.handleException(e);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void handleCancel(ConnectionParameters volumeLocation) {
        //Do nothing for now
    }

    @Override
    public void handleFinally(ConnectionParameters volumeLocation) {
        assert null != volumeLocation;
        // clean up the completed operation - regardless of success, failure,
        // or canceling
        CleanupRequest request = new CleanupRequest(this, volumeLocation);
        // Cleanup is queued for the manager thread, while the disconnect runs at once on the
        // calling thread.
        mThreadContext.invokeNowOrLater(request);

        VolumeRenderingServiceManager.disconnectFromVrs(volumeLocation, mVolumeLoaderManager);
    }

    @Override
    public void setProgress(double progress, final String label) {
        // Progress only moves forward. For example, 0.4 followed by 0.3 reports 0.4 both times,
        // with the label that came with 0.4.
        if (progress > mProgress) {
            mProgress = progress;
            mCurrentOperation = label;
        }
        // The dataset gets the value taken here, while listeners get mProgress as read when the
        // runnable runs.
        final double p = mProgress;
        final String operation = mCurrentOperation;
        mThreadContext.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                mVolumeSourceDataset.setFractionDone(p);
                for (VolumeLoaderManager.ProgressCallListener callback : mCallListeners) {
                    callback.setProgress(mProgress, operation);
                }
            }
        });
    }

    public void close() {
        mThreadContext.ensureThreadContext();
        // Every strategy still pending has its load cancelled; already loaded volumes are left
        // alone.
        mIsClosed = true;

        if (0 != mStrategyList.size()) {
            for (VolumeLoadingStrategy strategy : mStrategyList.values()) {
                VolumeRenderingServiceManager.cancelLoad(strategy);
            }
        }
    }

    /**
     * Returns false only when the dataset already holds a volume from this same location and its
     * strategy needs no reload. When a reload is needed, the current volume is released first and
     * true is returned.
     */
    @Override
    public boolean loadVolumeFromVrs(ConnectionParameters volumeLocation) {
        VolumeDataContext volumeDataContext = mVolumeSourceDataset.getVolumeDataContext();
        if (volumeDataContext != null && volumeLocation.equals(volumeDataContext.getLocation())) {
            VolumeLoadingStrategy strategy = mStrategyList.get(volumeLocation);
            assert strategy != null;
            if (!strategy.needsVolumeReload()) {
                return false;
            }
            mVolumeSourceDataset.releaseVolumeDataContext();
        }
        return true;
    }

    VolumeLoadingStrategy getVolumeLoadingStrategy(ConnectionParameters location) {
        return mStrategyList.get(location);
    }

    private void startLoad() {
        mThreadContext.ensureThreadContext();

        // The local and remote loads both start; which result the dataset keeps is decided in
        // handleSuccess by mPreferVolumeFrom.
        mProgress = 0.0;
        mIsClosed = false;
        mLoadInitiated = true;
        startLocalLoad();
        startRemoteLoad();
    }

    private void startRemoteLoad() {
        VolumeDataContext volumeDataContext = mVolumeSourceDataset.getVolumeDataContext();
        boolean isLoadedRemotely = volumeDataContext != null
                && volumeDataContext.isRemote()
                && (!volumeDataContext.isReleased());

        if (mCanUseRemoteVrs) {
            if (!isLoadedRemotely) {
                // Only find remote VRS if the volume is not loaded from remote.
                CallableUtilities.execute(mVrsListFinder, setVrsListAndStartLoad(), mThreadContext.getInvoker());
            }
        }
    }

    final void startLocalLoad() {
        if (mCanUseLocalVrs && !isVolumeLoadedOnLocalVrs()) {
            requestVolumeLoad(null);
        }
    }

    private boolean isVolumeLoadedOnLocalVrs() {
        VolumeDataContext volumeDataContext = mVolumeSourceDataset.getVolumeDataContext();
        return volumeDataContext != null && !volumeDataContext.isRemote() && !volumeDataContext.isReleased();
    }

    final void requestVolumeLoad(VolumeRenderingServiceLocation vrsLocation) {
        mThreadContext.ensureThreadContext();
        // A null service location maps to the local connection parameters, which the assertion
        // below checks.
        ConnectionParameters connectionParameters = mVolumeLoaderManager.getVolumeLocation(vrsLocation);
        assert vrsLocation == null && connectionParameters.isLocal() || (vrsLocation != null && !connectionParameters.isLocal()) :
                "VrsLocation is not correct for volume location of the load.";
        // At most one load per connection; a repeated request for the same parameters is ignored.
        if (!mStrategyList.containsKey(connectionParameters)) {
            VolumeLoadingStrategy strategy = VolumeRenderingServiceManager.requestVolumeLoad(
                    mVolumeLoaderManager, connectionParameters, mVolumeSourceDataset, this);
            // A null strategy means no load was started, so nothing is recorded.
            if (strategy != null) {
                mStrategyList.put(connectionParameters, strategy);
            }
        }
    }

    private CallListener<List<VolumeRenderingServiceLocation>> setVrsListAndStartLoad() {
        return new CallAdapter<List<VolumeRenderingServiceLocation>>() {
            @Override
            public void handleException(Exception e) {
                VolumeLoadOperationManager.this.handleException(null, e);
            }

            @Override
            public void handleSuccess(List<VolumeRenderingServiceLocation> vrsList) {
                // The old list is cleared first, so hasVrsList stays false unless a new non-empty
                // list arrives.
                mVrsList = null;
                mVrsIterator = null;
                if (canPerformRemoteLoad(vrsList)) {
                    mVrsList = vrsList;
                    mVrsIterator = mVrsList.iterator();
                    // Only the first remote service is requested here; handleException tries the
                    // rest, one per failure.
                    requestVolumeLoad(mVrsIterator.next());
                }
            }

            private boolean canPerformRemoteLoad(List<VolumeRenderingServiceLocation> vrsList) {
                if (mIsClosed) {
                    return false;
                }

                boolean hasVrsList = (vrsList != null && !vrsList.isEmpty());
                if (!hasVrsList) {
                    // An empty remote list is an error only when no local load can run either.
                    if (!mCanUseLocalVrs) {
                        handleException(new Exception("No remote VRS is available!"));
                    }
                }

                return hasVrsList;
            }
        };
    }

    void setCanUseRemoteVrs(boolean canUseRemoteVrs) {
        mCanUseRemoteVrs = canUseRemoteVrs;
    }

    boolean canUseRemoteVrs() {
        return mCanUseRemoteVrs;
    }

    void setCanUseLocalVrs(boolean canUseLocalVrs) {
        mCanUseLocalVrs = canUseLocalVrs;
    }

    boolean canUseLocalVrs() {
        return mCanUseLocalVrs;
    }

    /**
     * Produces the list of remote services, run in the background by startRemoteLoad.
     */
    public interface VrsListFinder extends Callable<List<VolumeRenderingServiceLocation>> {

    }

    /**
     * Decides whether a newly loaded volume replaces the one the dataset has.
     */
    interface PreferVolumeFrom {

        boolean call(VolumeDataContext newVolumeDataContext, VolumeSourceDataset volumeSourceDataset);
    }

    /**
     * This holds a list of volume loading strategies
     * currently being used by the VolumeLoadOperationManager.
     *
     */
    static class VolumeLoadingStrategies
        extends ConcurrentHashMap<ConnectionParameters, VolumeLoadingStrategy> {
    }

    /**
     * Holds the progress listeners collected by doLoad, in the order they were added.
     */
    static class CallListenerLinkedList
        extends LinkedList<VolumeLoaderManager.ProgressCallListener> {
    }
}
