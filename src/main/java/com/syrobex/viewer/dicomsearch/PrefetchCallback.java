package com.syrobex.viewer.dicomsearch;

import Viewer.StudyInfo.Series;

import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

import java.util.List;

/**
 * A callback for prefetches. It is invoked with the results found by the prefetch search, for each study
 * processed, and once the prefetching is complete.
 */
public interface PrefetchCallback {

    /**
     * Invoked for each study processed by the prefetch
     */
    void onStudyResult(Series study, TaskControllerHelper taskHelper);

    /**
     * Invoked with the studies reported by the prefetch loader
     */
    void onResults(List<Series> studies);

    /**
     * Invoked when the prefetching process is complete
     */
    void onComplete();


}
