/*
 * createTransform looks up the snapshot for the reslice behind a stack. It makes a new one when
 * there is none, or when the reslice's volume state has changed since the snapshot was taken, and
 * then returns a DatasetImageRef on the snapshot's copy. Snapshots are kept per reslice in a map.
 * release gives back the two references a snapshot holds, and reset releases every snapshot and
 * empties the map. Both public methods are synchronized on the factory.
 */
package MelvaVo;

import DataStructures.StateWatcher;

import Viewer.Imaging.Dataset.DatasetImageRef;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageTransformFactory;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.SeriesSet;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the image references of reslices. A reslice renders whatever its plane shows now, so an image taken from it
 * (to print, or as a key image) refers to a copy of the reslice frozen at the plane it showed. One copy serves the
 * images taken from a reslice until its plane changes. The factory holds a view reference on each copy and on the
 * dataset the copy renders from, until the copy is replaced or reset is called.
 */
public class ResliceTransformFactory implements ImageTransformFactory {
    private final SeriesSet seriesSet;
    private final SourceDatasetAccessor sourceAccessor;
    private final Map<ImageDataset, Snapshot> snapshots = new HashMap<ImageDataset, Snapshot>();

    public ResliceTransformFactory(SeriesSet seriesSet, SourceDatasetAccessor sourceAccessor) {
        this.seriesSet = seriesSet;
        this.sourceAccessor = sourceAccessor;
    }

    /**
     * Each call opens one more view reference on the copy, which the caller releases.
     */
    @Override
    public synchronized DatasetImageRef createTransform(SliceStack stack, ImageId imageId) {
        // The stack's series must be a FoviaVolumeDataset; any other series ends in
        // ClassCastException.
        FoviaVolumeDataset reslice = (FoviaVolumeDataset) stack.getSeries();
        Snapshot snapshot = snapshots.get(reslice);
        if (snapshot == null || snapshot.watcher.hasChanged()) {
            // The old snapshot is released before it is replaced, so at most one snapshot per
            // reslice holds factory references. For example, after three calls with no plane
            // change the copy has its creation reference plus three caller references; after a
            // change the factory drops its one and the callers keep their three.
            if (snapshot != null) {
                snapshot.release();
            }
            snapshot = new Snapshot(reslice);
            snapshots.put(reslice, snapshot);
        }
        snapshot.copy.getStudySeries().addViewReference();
        return new DatasetImageRef(snapshot.copy, imageId);
    }

    /**
     * Lets go of every copy; the references already handed out keep theirs alive until released.
     */
    public synchronized void reset() {
        for (Snapshot snapshot : snapshots.values()) {
            snapshot.release();
        }
        snapshots.clear();
    }

    private final class Snapshot {
        final FoviaVolumeDataset copy;
        final ImageDataset source;
        final StateWatcher watcher;

        Snapshot(FoviaVolumeDataset reslice) {
            watcher = new StateWatcher(reslice.getVolume().getStateSource());
            // Brought up to date before the plane is copied, so the snapshot counts as current
            // from this point.
            watcher.update();
            // The copy comes with the view reference of its creation.
            copy = FoviaVolumeDataset.create(seriesSet, reslice.getSourceDataset(), Uid.getRandomUid(),
                    reslice.getSeriesHeader().getSeriesDescription(), InternalStudySource.INTERNAL);
            copy.getVolume().copyPlane(reslice.getVolume());
            VolumeRenderDataProvider renderData = reslice.createRenderDataProvider();
            copy.setFilterType(renderData.getFilterType());
            View3DTransferFunction transferFunction = renderData.getTransferFunction();
            // If the reslice gives no transfer function, the copy keeps the one it was created
            // with.
            if (transferFunction != null) {
                copy.setTransferFunction(transferFunction);
            }
            // The source comes from the accessor, not from reslice.getSourceDataset(). It gets its
            // own view reference, which release gives back.
            source = sourceAccessor.getSourceDataset(reslice);
            source.getStudySeries().addViewReference();
        }

        void release() {
            copy.getStudySeries().releaseViewReference();
            source.getStudySeries().releaseViewReference();
        }
    }
}
