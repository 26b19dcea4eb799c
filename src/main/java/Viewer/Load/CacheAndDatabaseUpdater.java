/*
 * Schedules cache writes for image series on a single background writer and flushes a series after
 * writing unless it belongs to the study now shown. The singleton starts the writer thread when it
 * is created. onStudyChanged tracks the current series key and clears the writer's priority queue
 * when that key changes. scheduleWrite and the guarded tasks both consult that key.
 */
package Viewer.Load;

import TimeUtilities.TimeProvider;

import Viewer.Imaging.Dataset.DatasetUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.StudyInfo.SeriesKey;

import java.util.concurrent.atomic.AtomicReference;

public class CacheAndDatabaseUpdater {
    /**
     * 25 × 1024 × 1024 = 26,214,400 bytes.
     */
    private static final int maxCacheBytes = 25 * 1024 * 1024;
    static final int quietPeriodMillis = 200;

    private static CacheAndDatabaseUpdater instance;

    final BlockingCacheWriter writer;

    private AtomicReference<SeriesKey> currentStudy = new AtomicReference<SeriesKey>();

    private CacheAndDatabaseUpdater(TimeProvider timeProvider) {
        writer = new BlockingCacheWriter(timeProvider);
        startWriter();
    }

    protected void startWriter() {
        // The thread loops until stopWriter clears the writer's running flag.
        new Thread(createWriterLoop(), "CacheAndDatabaseUpdater.BlockingCacheWriter").start();
    }

    private Runnable createWriterLoop() {
        return new Runnable()
        {
            @Override
            public void run() {
                while(writer.isRunning()) {
                    writer.takeAndWrite();
                }
            }
        };
    }

    public static synchronized CacheAndDatabaseUpdater getInstance() {
        if (instance == null)
            instance = new CacheAndDatabaseUpdater(TimeProvider.DEFAULT);
        return instance;
    }

    public void stopWriter() {
        writer.stop();
    }

    public void markActivity() {
        writer.markWrite();
    }

    void scheduleWrite(Runnable writeTask, Runnable flushTask, SeriesKey seriesKey) {
        // A write for the current series goes to the deferred queue only when hasFreeSpace returns
        // false; every other write uses addTask.
        Runnable freeResourcesAfterFlush = createGuardedTask(writeTask, flushTask, seriesKey);

        if (isCurrentStudy(seriesKey) && !hasFreeSpace())
            writer.addDeferredTask(freeResourcesAfterFlush);
        else
            writer.addTask(freeResourcesAfterFlush);
    }

    private Runnable createGuardedTask(final Runnable writeTask, final Runnable flushTask, final SeriesKey seriesKey) {
        return new Runnable() {
            @Override
            public void run() {
                writeTask.run();

                // The check comes after the write, so a series that became current in the meantime
                // is not flushed.
                if (!isCurrentStudy(seriesKey))
                    flushTask.run();
            }
        };
    }

    public void onStudyChanged(ImageDataset dataset) {
        // Only multi-frame datasets, and only while a memory limit is set, change the current key.
        if (!isCacheEnabled()) return;

        if (!DatasetUtils.isMultiFrame(dataset)) return;

        SeriesKey previousSeriesKey = this.currentStudy.get();
        this.currentStudy.set(dataset.getSeriesKey());
        if (!this.currentStudy.get().equals(previousSeriesKey))
            writer.clearQueue();
    }

    private boolean isCurrentStudy(SeriesKey seriesKey) {
        // A null key never counts as current.
        return (seriesKey != null) && seriesKey.equals(this.currentStudy.get());
    }

    private static boolean isCacheEnabled() {
        return ImageMemoryManager.getInstance().hasMemoryLimit();
    }

    private static boolean hasFreeSpace() {
        return !ImageMemoryManager.getInstance().hasRoom(maxCacheBytes);
    }
}
