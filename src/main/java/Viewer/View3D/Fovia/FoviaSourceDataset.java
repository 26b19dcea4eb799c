/*
 * Reformat dataset that exposes chosen images of a source dataset as a separate series for volume
 * rendering, and holds the volume data context a rendering service provides for it. create builds
 * the subset header and id mapping and reads the dataset through the series reader factory; the
 * Loader then asks the loader manager to load the volume. Setting, releasing or losing the context
 * releases any older volume and notifies the listeners, and three losses make the source unusable.
 * The class also derives the volume's bounds, midpoint and pixel value shift from its sorted
 * slices.
 */
package Viewer.View3D.Fovia;

import MelvaVo.ReformatDataset;
import MelvaVo.ReslicePlaneController;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.AbstractFactorySeriesReader;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DatasetFactory;
import Viewer.Imaging.Dataset.DelegatingSeriesReader;
import Viewer.Imaging.Dataset.DisplayState;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageIdMapping;
import Viewer.Imaging.Dataset.SubsetSeriesHeader;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.SeriesSet;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.Box3D;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.tools.lib.math.DoubleRange;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeLoadingStrategy;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;
import com.syrobex.volumerendering.service.lib.VolumeSourceUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The images of a dataset that are sent to a volume rendering service as one volume, under a
 * series UID of their own, and the volume the service holds for them.
 */
public class FoviaSourceDataset extends ReformatDataset implements VolumeSourceDataset {
    /**
     * After this many losses of its volume by a service, the dataset is no longer loaded again.
     */
    private static final int MAX_INVALIDATIONS = 3;

    /**
     * Told when the volume of a dataset is set, released or asked to be loaded again.
     */
    public interface VolumeListener {
        void volumeDataContextSet(VolumeDataContext volumeDataContext);

        void volumeDataContextReleased(VolumeDataContext volumeDataContext);

        void reloadRequested();
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners during a notification loop; the
     * loop keeps iterating its own snapshot.
     */
    private final List<VolumeListener> volumeListeners = new CopyOnWriteArrayList<VolumeListener>();
    private VolumeLoaderManager loaderManager;
    /**
     * Guarded by this object's lock together with volumeParams and invalidationCount, while
     * listeners are called outside the lock.
     */
    private VolumeDataContext volumeDataContext;
    private DisplayState volumeParams;
    /**
     * Counts markSourceInvalid calls and is never reset in this class.
     */
    private int invalidationCount = 0;
    /**
     * These volatile fields are read and written without the lock.
     */
    private volatile double fractionDone = 0.0;
    private volatile boolean lossy = false;
    /**
     * Changed only through setReloadRequested; requestReload leaves it as it is.
     */
    private volatile boolean reloadRequested = false;
    /**
     * One Loader per dataset, whose own lock guards its loading flag.
     */
    private final Loader loader = new Loader();

    /**
     * create's factory calls this with the source and the mapping it built.
     */
    protected FoviaSourceDataset(AbstractSeriesDataset newHeader, ImageDataset source, ImageIdMapping mapping) {
        super(newHeader, source, mapping);
    }

    /**
     * Makes the given images of the dataset a series of their own, with the given series UID.
     */
    public static FoviaSourceDataset create(SeriesSet seriesSet, String seriesInstanceUid, final ImageDataset source,
            List<ImageId> imageIds) {
        isProjection(source);
        // The subset header keeps the source's series description but takes the given UID and only
        // the listed images.
        SubsetSeriesHeader header = new SubsetSeriesHeader(source.getSeriesHeader(), seriesInstanceUid, source
                .getSeriesHeader().getSeriesDescription(), imageIds);
        // Built before reading and captured by the factory, which hands it to the dataset it
        // creates.
        final ImageIdMapping mapping = buildMapping(header);
        // The cast holds because the factory below creates only FoviaSourceDataset; its lock
        // argument is not used.
        return (FoviaSourceDataset) AbstractFactorySeriesReader.readSeriesReader(seriesSet, new DelegatingSeriesReader(
                header, source.getSource(), new DatasetFactory() {
                    @Override
                    public ImageDataset create(DirectoryLock lock, AbstractSeriesDataset newHeader) {
                        return new FoviaSourceDataset(newHeader, source, mapping);
                    }
                }), InternalStudySource.INTERNAL);
    }

    /**
     * True when this holds exactly the given images of the given dataset.
     */
    public boolean matchesDataset(ImageDataset dataset, List<ImageId> imageIds) {
        // Compares the wrapped reader by identity and the image count first, so the image loop
        // runs only when a match is still possible; the HashSet checks repeated ids once.
        if (getWrappedReader() != dataset || imageIds.size() != getImageCount()) {
            return false;
        }
        for (ImageId imageId : new HashSet<ImageId>(imageIds)) {
            if (!containsImage(imageId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param imageId an image of the wrapped dataset
     */
    public boolean containsImage(ImageId imageId) {
        // Checks the mapping's target side, which holds the ids of the wrapped dataset, not this
        // dataset's own ids.
        return getMapping().containsTarget(imageId);
    }

    public ImageId getFirstImageId() {
        // Throws on an empty dataset, as get(0) does on an empty list.
        return getSortedImageIds().get(0);
    }

    public void setLoaderManager(VolumeLoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public VolumeLoaderManager getLoaderManager() {
        return loaderManager;
    }

    public Loader getLoader() {
        return loader;
    }

    public void addVolumeListener(VolumeListener listener) {
        volumeListeners.add(listener);
    }

    public void removeVolumeListener(VolumeListener listener) {
        volumeListeners.remove(listener);
    }

    /**
     * The series UID of the wrapped dataset.
     */
    public String getSeriesUid() {
        // Differs from getInstanceUid, which is the UID given to this subset in create.
        return getWrappedReader().getSeriesHeader().getSeriesInstanceUid();
    }

    // ======================================
    // VolumeSourceDataset implementation
    // ======================================
    @Override
    public String getInstanceUid() {
        return getSeriesHeader().getSeriesInstanceUid();
    }

    /**
     * The volumes of this program are those of the Fovia renderer.
     */
    @Override
    public synchronized FoviaVolumeDataContext getVolumeDataContext() {
        // The cast throws ClassCastException if another kind of context was set.
        return (FoviaVolumeDataContext) volumeDataContext;
    }

    public FoviaVolumeDataContext getFoviaDataContext() {
        return getVolumeDataContext();
    }

    /**
     * The display state of the loaded volume, as the loading strategy describes it, or null while
     * there is none.
     */
    public synchronized DisplayState getVolumeParams() {
        return volumeParams;
    }

    @Override
    public void setVolumeDataContext(VolumeDataContext newContext, VolumeLoadingStrategy strategy) {
        VolumeDataContext oldContext;
        // The context and its params change together under the lock, so a reader never sees a new
        // context with old params; release and notification run afterwards, outside the lock.
        synchronized (this) {
            oldContext = volumeDataContext;
            volumeDataContext = newContext;
            // Only an AbstractVolumeLoadingStrategy carries display state, so any other strategy,
            // or null, leaves volumeParams null.
            volumeParams = (strategy instanceof AbstractVolumeLoadingStrategy)
                    ? ((AbstractVolumeLoadingStrategy) strategy).getVolume() : null;
        }
        // Setting the same context again releases nothing and sends only volumeDataContextSet; a
        // new context first releases the old volume and sends released before set.
        if (oldContext != null && oldContext != newContext) {
            releaseVolume(oldContext);
            for (VolumeListener listener : volumeListeners) {
                listener.volumeDataContextReleased(oldContext);
            }
        }
        for (VolumeListener listener : volumeListeners) {
            // Listeners are told even when newContext is null.
            listener.volumeDataContextSet(newContext);
        }
    }

    @Override
    public void releaseVolumeDataContext() {
        VolumeDataContext oldContext;
        synchronized (this) {
            oldContext = volumeDataContext;
            volumeDataContext = null;
            volumeParams = null;
        }
        // A second call finds null and does nothing, so each volume is released and announced
        // once.
        if (oldContext != null) {
            releaseVolume(oldContext);
            for (VolumeListener listener : volumeListeners) {
                listener.volumeDataContextReleased(oldContext);
            }
        }
    }

    private static void releaseVolume(VolumeDataContext context) {
        // An already released context is skipped, and a failed release is logged rather than
        // thrown, so the callers still notify their listeners.
        if (context.isReleased()) {
            return;
        }
        try {
            context.releaseVolume();
        } catch (IOException e) {
            Log.logException("Cannot release the volume from " + context.getConnectionInfo(), e);
        }
    }

    /**
     * Drops the volume, which its service lost. After too many losses the dataset is not usable.
     */
    @Override
    public void markSourceInvalid() {
        synchronized (this) {
            // Counted under the lock that isSourceUsable reads, and the release then runs outside
            // it. For example, after the third call the count is 3 and isSourceUsable returns
            // false.
            invalidationCount++;
        }
        releaseVolumeDataContext();
    }

    @Override
    public synchronized boolean isSourceUsable() {
        return invalidationCount < MAX_INVALIDATIONS;
    }

    @Override
    public boolean isVolumeRenderingCapable() {
        // Uses the image count of this subset, not of the wrapped dataset.
        return hasMinimumSliceCount(getImageCount());
    }

    @Override
    public void requestReload() {
        // Only notifies; the reloadRequested field is not changed here.
        for (VolumeListener listener : volumeListeners) {
            listener.reloadRequested();
        }
    }

    @Override
    public void setFractionDone(double fractionDone) {
        // Volatile, so a value written by the loading thread is seen by readers on other threads.
        this.fractionDone = fractionDone;
    }

    /**
     * How much of the volume is loaded, from 0.0 to 1.0.
     */
    public double getSourceValue() {
        return fractionDone;
    }

    /**
     * Whether the images sent as the volume are lossy compressed.
     */
    public boolean isLoaded() {
        return lossy;
    }

    public void setLoaded(boolean lossy) {
        this.lossy = lossy;
    }

    /**
     * Whether a load of the volume has been announced.
     */
    public boolean isReloadRequested() {
        return reloadRequested;
    }

    public void setReloadRequested(boolean reloadRequested) {
        this.reloadRequested = reloadRequested;
    }

    // ======================================
    // Volume geometry and pixel values
    // ======================================

    /**
     * The first and last images in slice order, with their SOP instance UIDs as labels.
     */
    public SeriesImageInfo getSopRange() {
        // Sorted ids give slice order; an empty dataset makes get(0) throw.
        List<ImageId> sortedImages = getSortedImageIds();
        ImageId first = sortedImages.get(0);
        ImageId last = sortedImages.get(sortedImages.size() - 1);
        SeriesHeader header = getSeriesHeader();
        return new SeriesImageInfo(first, last, header.getImageSopInstanceUid(first), header.getImageSopInstanceUid(last),
                header.getSeriesDescription(), sortedImages.size());
    }

    /**
     * The box from the first to the last slice.
     */
    public Box3D getBounds() {
        List<ImageId> sortedImages = getSortedImageIds();
        return ReslicePlaneController.computeVolumeBox(getImageParameters(sortedImages.get(0)),
                getImageParameters(sortedImages.get(sortedImages.size() - 1)));
    }

    /**
     * The centre of the volume: halfway between the centres of its end slices.
     */
    public Coordinate4D getMidpoint() {
        List<ImageId> sortedImages = getSortedImageIds();
        Coordinate4D first = getImageParameters(sortedImages.get(0)).getMidpointWorld();
        Coordinate4D last = getImageParameters(sortedImages.get(sortedImages.size() - 1)).getMidpointWorld();
        // Computes first + (last - first) * 0.5; for example, end slices centred at z 0 and z 100
        // give z 50.
        return first.plus(last.minus(first).times(0.5));
    }

    /**
     * The world extent of the volume as minimum and maximum x, then y, then z.
     */
    public double[] getDicomVolumeBounds() {
        // Each minimum starts at the largest double and each maximum at its negative, so the first
        // corner sets both. Index 2*axis holds the minimum and 2*axis+1 the maximum; corners with
        // x 10 and -5 give bounds[0] = -5 and bounds[1] = 10.
        double[] bounds = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE,
                Double.MAX_VALUE, -Double.MAX_VALUE };
        for (Coordinate4D corner : getBounds().getCorners()) {
            for (int axis = 0; axis < 3; axis++) {
                bounds[2 * axis] = Math.min(bounds[2 * axis], corner.get(axis));
                bounds[2 * axis + 1] = Math.max(bounds[2 * axis + 1], corner.get(axis));
            }
        }
        return bounds;
    }

    /**
     * The shift that makes every pixel value of the volume at least 0.
     */
    public int getFoviaPixelShift() {
        // Negates the floored minimum and never goes below 0. For example, a minimum of -1024.5
        // floors to -1025 and gives 1025, while a minimum of 0 or more gives 0.
        return (int) Math.max(0.0, -Math.floor(getPixelRange().getMinimum()));
    }

    /**
     * Adds the shift to both ends; with getFoviaPixelShift, a range of -1024 to 3071 becomes 0 to
     * 4095.
     */
    public DoubleRange getShiftedRange(int shift) {
        DoubleRange range = getPixelRange();
        return new DoubleRange(range.getMinimum() + shift, range.getMaximum() + shift);
    }

    /**
     * The shift from the stored pixel values of an image to the values of the volume.
     */
    public int getSourceToFoviaShift(int volumeDataPixelValueShift, ImageId imageId) {
        return VolumeSourceUtils.getShiftFromSourceToFovia(getSeriesHeader(), imageId, volumeDataPixelValueShift);
    }

    /**
     * From the values of the volume, which carry the Fovia pixel shift, to the normalized pixel
     * values of the dataset.
     */
    public LinearTransform1D createPixelToNormalizedTransform() {
        LinearTransform1D normalized = getNormalizedPixelValueTransform();
        // Undoing the shift before applying slope s and intercept b gives s*(v - shift) + b = s*v
        // + (b - s*shift). For example, slope 1, intercept -1024 and shift 1024 give intercept
        // -2048.
        return new LinearTransform1D(normalized.getSlope(), normalized.getIntercept() - normalized.getSlope()
                * getFoviaPixelShift());
    }

    /**
     * Loads the volume of the dataset before any view renders it, and lets that load go again.
     */
    public final class Loader {
        /**
         * Guarded by the Loader's lock, which is separate from the dataset's lock; load sets it
         * and release clears it.
         */
        private boolean loading = false;

        /**
         * Starts loading the volume through the loader manager, unless the dataset has no manager
         * or is already loading.
         */
        public synchronized void load() {
            // Read once, so the queued task uses this manager even if setLoaderManager changes the
            // field later.
            final VolumeLoaderManager manager = loaderManager;
            if (manager == null || loading) {
                return;
            }
            // Set before the task runs, so a second load call returns at once even while the first
            // load is only queued.
            loading = true;
            manager.getThreadContext().invokeNowOrLater(new Runnable() {
                @Override
                public void run() {
                    manager.loadVolume(FoviaSourceDataset.this, createProgressListener(), createSourceDatasetInfo());
                }
            });
        }

        /**
         * Ends what load started: the load is cancelled and its volume released. Nothing happens
         * when load was not called.
         */
        public synchronized void release() {
            final VolumeLoaderManager manager = loaderManager;
            if (!loading) {
                return;
            }
            // Cleared before the removal is queued, so a following load call can start a fresh
            // load.
            loading = false;
            manager.getThreadContext().invokeNowOrLater(new Runnable() {
                @Override
                public void run() {
                    manager.removeDataset(FoviaSourceDataset.this);
                }
            });
        }

        /**
         * The manager keeps the fraction loaded in the dataset, so only a failure is reported.
         */
        private VolumeLoaderManager.ProgressCallListener createProgressListener() {
            return new VolumeLoaderManager.ProgressCallListener() {
                @Override
                public void setProgress(double progress, String operation) {
                }

                @Override
                public void handleException(Exception exception) {
                    Log.logException("Cannot load the volume of " + getInstanceUid(), exception);
                }
            };
        }

        private VolumeLoaderManager.SourceDatasetInfo createSourceDatasetInfo() {
            // These values are read when the load task runs, just before loadVolume is called, and
            // stay fixed for that load.
            final String instanceUid = getInstanceUid();
            final String originalDatasetSeriesUid = getSeriesUid();
            // The accession number comes from the wrapped dataset's header.
            final String accessionNumber = getWrappedReader().getSeriesHeader().getStudyAccessionNumber();
            return new VolumeLoaderManager.SourceDatasetInfo() {
                @Override
                public String getInstanceUid() {
                    return instanceUid;
                }

                @Override
                public String getOriginalDatasetSeriesUid() {
                    return originalDatasetSeriesUid;
                }

                // No reformatted dataset asked for this load, so the dataset stands for it.
                @Override
                public String getResliceUid() {
                    return instanceUid;
                }

                @Override
                public String getAccessionNumber() {
                    return accessionNumber;
                }
            };
        }
    }
}
