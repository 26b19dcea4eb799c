/*
 * Callback that GlobalLockManager.prefetchStudies calls once with the located series.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.StudyInfo.Series;

import java.util.List;

/**
 * Hears the series that a prefetch found, before any of them is prefetched.
 */
public interface ResultsListener {

    void onResults(List<Series> results);
}
