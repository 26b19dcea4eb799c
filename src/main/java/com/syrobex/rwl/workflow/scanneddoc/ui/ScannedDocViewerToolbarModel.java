/*
 * Holds one flag for the toolbar's image tools and tells a single listener when the flag actually
 * changes. Setting the flag to the value it already has does nothing.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

/**
 * Whether the image tools of the toolbar can be used. They start disabled, until a page shown as
 * an image enables them.
 */
public class ScannedDocViewerToolbarModel {

    public interface ScannedDocViewerToolbarModelListener {
        void imageOperationEnabledChanged();
    }

    private boolean mImageOperationEnabled;
    private ScannedDocViewerToolbarModelListener mListener;

    /**
     * Only one listener may be set.
     */
    public void setListener(ScannedDocViewerToolbarModelListener listener) {
        if (mListener != null) {
            // A second listener is refused rather than replacing the first one.
            throw new IllegalStateException();
        }
        mListener = listener;
    }

    public boolean isImageOperationEnabled() {
        return mImageOperationEnabled;
    }

    public void setImageOperationEnabled(boolean imageOperationEnabled) {
        // Example: two calls with true in a row notify the listener only once.
        if (mImageOperationEnabled == imageOperationEnabled) {
            return;
        }
        mImageOperationEnabled = imageOperationEnabled;
        // Before a listener is set, changes are stored but nobody is told.
        if (mListener != null) {
            mListener.imageOperationEnabledChanged();
        }
    }
}
