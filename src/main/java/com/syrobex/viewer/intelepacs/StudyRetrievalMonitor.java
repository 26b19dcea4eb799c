/*
 * Decides when an archive retrieval has finished by watching repeated search results. Each batch
 * is forwarded to the retrieval listener and its image counts are summed. Once the sum stays
 * unchanged for 30 seconds, the listener is told retrieval is done and the periodic task is
 * cancelled. An error reports an error status and cancels the task too. Both callbacks use
 * periodicTask, so setPeriodicTask must be called before results arrive.
 */
package com.syrobex.viewer.intelepacs;

import GuiUtilities.Worker.PeriodicTask;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.ArchiveRetrievalListener;
import com.syrobex.viewer.datasource.ArchiveRetriever;

import java.util.List;

@VisibleForTesting
class StudyRetrievalMonitor {
    PeriodicTask periodicTask;
    private final TimeProvider timeProvider;
    private int lastCount;
    private long lastChangeTime;

    public StudyRetrievalMonitor(TimeProvider timeProvider) {
        // Starting at -1 makes the first non-empty result with zero or more images count as a
        // change.
        this.lastCount = -1;
        this.lastChangeTime = 0L;
        this.timeProvider = timeProvider;
    }

    @VisibleForTesting
    SearchResultListener createListener(ArchiveRetrievalListener retriever) {
        return new SearchResultListener(){

            @Override
            public void onResults(List<DataModel> models) {
                // Models are forwarded before the stall check, so the last batch is delivered
                // before DONE_RETRIEVING.
                retriever.onModelsRetrieved(models);
                int count = StudyRetrievalMonitor.countImages(models);
                if (StudyRetrievalMonitor.this.isStalled(models.isEmpty(), count)) {
                    retriever.onStatusChanged(ArchiveRetriever.StudyRetrievingStatus.DONE_RETRIEVING);
                    StudyRetrievalMonitor.this.periodicTask.cancel();
                }
            }

            @Override
            public void onError(Exception e) {
                retriever.onStatusChanged(ArchiveRetriever.StudyRetrievingStatus.ERROR_RETRIEVING);
                StudyRetrievalMonitor.this.periodicTask.cancel();
            }
        };
    }

    @VisibleForTesting
    void setPeriodicTask(PeriodicTask periodicTask) {
        this.periodicTask = periodicTask;
    }

    /**
     * Series without an image count are skipped. Example: counts 10, null and 5 sum to 15.
     */
    static int countImages(List<DataModel> series) {
        int count = 0;
        for (DataModel serie : series) {
            Integer value = (Integer)serie.getProperty(DicomAttribute.NumberOfSeriesRelatedImages);
            if (value == null) continue;
            count += value.intValue();
        }
        return count;
    }

    // True once a non-empty result's image count has stayed unchanged for 30 seconds
    final boolean isStalled(boolean isEmpty, int count) {
        // An empty result neither completes the retrieval nor resets the timer.
        if (isEmpty) {
            return false;
        }
        // Any change in the count restarts the 30-second window from now.
        if (count != this.lastCount) {
            this.lastCount = count;
            this.lastChangeTime = this.timeProvider.getCurrentTime();
            return false;
        }
        // Example: 15 images at t=0 and again at t=20000 gives false, and 15 at t=30000 gives
        // true.
        return this.timeProvider.getCurrentTime() - this.lastChangeTime >= 30000L;
    }
}
