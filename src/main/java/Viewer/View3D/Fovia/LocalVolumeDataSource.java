/*
 * Keeps track of each series load the service asks for, so that another thread can cancel it.
 * loadSeries registers a VolumeLoadTask under the series UID, runs it to the end in the calling
 * thread and unregisters it in a finally block. cancelLoad looks the task up by UID and cancels
 * it.
 */
package Viewer.View3D.Fovia;

import com.syrobex.volumerendering.service.lib.VolumeDataConsumer;
import com.syrobex.volumerendering.service.lib.VolumeDataSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the series that the local volume rendering service asks for, from the datasets open in
 * this viewer. Each load runs in the caller's thread as one VolumeLoadTask, which a cancel for its
 * series stops.
 */
public class LocalVolumeDataSource implements VolumeDataSource {

    /**
     * The loads under way, by series instance UID.
     */
    private final Map<String, VolumeLoadTask> loads = new ConcurrentHashMap<String, VolumeLoadTask>();

    /**
     * The name of the local service in the log.
     */
    static String getLocalVrsName() {
        return "localhost:" + LocalVrsAppLauncher.PORT;
    }

    @Override
    public void loadSeries(VolumeDataConsumer dataConsumer) {
        String seriesInstanceUid = dataConsumer.getVolumeLoadingParameters().getSeriesInstanceUid();
        VolumeLoadTask task = new VolumeLoadTask(dataConsumer);
        // A second load of the same UID replaces the first in the map, so a cancel then reaches
        // only the newer task.
        loads.put(seriesInstanceUid, task);
        try {
            task.load();
        } finally {
            // The two-argument remove drops the entry only while it is still this task, so a newer
            // load of the same series can still be cancelled after the older one ends.
            loads.remove(seriesInstanceUid, task);
        }
    }

    @Override
    public void cancelLoad(String seriesInstanceUid) {
        VolumeLoadTask task = loads.get(seriesInstanceUid);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * True while no load is under way.
     */
    boolean isIdle() {
        return loads.isEmpty();
    }
}
