/*
 * Holds the values the status bar shows and tells a single listener after every setter call,
 * whether or not the value changed. Unlike the toolbar model there is no equality check. For
 * example, repeated progress updates with the same percentage each trigger a refresh.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;

/**
 * What the status bar shows: loading progress in percent, whether results are partial, whether
 * pages are inverted, and the zoom mode. Inversion and zoom start from the preferences.
 */
public class StatusBarModel {

    public interface StatusBarModelListener {
        void statusChanged();
    }

    /**
     * Starts at 0 and holds whatever value the controller passes; no range is checked here.
     */
    private int mLoadingProgress;
    private boolean mHasPartialResults;
    private boolean mInverted;
    private ZoomMode mZoomMode;
    private StatusBarModelListener mListener;

    public StatusBarModel(ScannedDocViewerPreferences preferences) {
        // Inversion and zoom start from the preferences, which matches the controller's starting
        // invert flag.
        mInverted = preferences.isScannedDocViewerInverted();
        mZoomMode = preferences.getScannedDocViewerZoomMode();
    }

    /**
     * Only one listener may be set.
     */
    public void setListener(StatusBarModelListener listener) {
        if (mListener != null) {
            // A second listener is refused with an exception rather than replacing the first one.
            throw new IllegalStateException();
        }
        mListener = listener;
    }

    public int getLoadingProgress() {
        return mLoadingProgress;
    }

    public void setLoadingProgress(int loadingProgress) {
        mLoadingProgress = loadingProgress;
        fireStatusChanged();
    }

    public boolean hasPartialResults() {
        return mHasPartialResults;
    }

    public void setHasPartialResults(boolean hasPartialResults) {
        mHasPartialResults = hasPartialResults;
        fireStatusChanged();
    }

    public boolean isIsInverted() {
        return mInverted;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
        fireStatusChanged();
    }

    public ZoomMode getZoomMode() {
        return mZoomMode;
    }

    public void setZoomMode(ZoomMode zoomMode) {
        mZoomMode = zoomMode;
        fireStatusChanged();
    }

    private void fireStatusChanged() {
        // Changes made before a listener is set are stored without any notification.
        if (mListener != null) {
            mListener.statusChanged();
        }
    }
}
