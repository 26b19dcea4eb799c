/*
 * Reads and writes two viewer settings on a preference node under fixed keys. Each write passes
 * the default along with the key and the value. The zoom mode is read back by matching the stored
 * string against each ZoomMode's preference value.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * The scanned-document viewer's stored defaults: whether pages open inverted, and the zoom mode.
 * The zoom mode is stored by its locale-independent preference value.
 */
public class ScannedDocViewerPreferences {

    private static final String INVERT_KEY = "Scanned Document Viewer Invert";
    private static final String ZOOM_MODE_KEY = "Scanned Document Viewer Zoom Mode";

    private static final boolean DEFAULT_INVERT = false;
    private static final ZoomMode DEFAULT_ZOOM_MODE = ZoomMode.FIT_TO_PAGE;

    private final PreferenceNodeInterface mPreferenceNode;

    public ScannedDocViewerPreferences(PreferenceNodeInterface preferenceNode) {
        mPreferenceNode = preferenceNode;
    }

    public boolean isScannedDocViewerInverted() {
        return mPreferenceNode.getBoolean(INVERT_KEY, DEFAULT_INVERT);
    }

    public void setScannedDocViewerInvert(boolean invert) {
        mPreferenceNode.putBoolean(INVERT_KEY, invert, DEFAULT_INVERT);
    }

    /**
     * An unknown stored value gives the default mode.
     */
    public ZoomMode getScannedDocViewerZoomMode() {
        // When nothing is stored, get returns FIT_TO_PAGE's own preference value. The loop then
        // matches it, so FIT_TO_PAGE comes back.
        String prefValue = mPreferenceNode.get(ZOOM_MODE_KEY, DEFAULT_ZOOM_MODE.getPrefValue());
        for (ZoomMode zoomMode : ZoomMode.values()) {
            if (zoomMode.getPrefValue().equals(prefValue)) {
                return zoomMode;
            }
        }
        return DEFAULT_ZOOM_MODE;
    }

    public void setScannedDocViewerZoomMode(ZoomMode zoomMode) {
        // zoomMode must not be null, because getPrefValue is called on it directly.
        mPreferenceNode.put(ZOOM_MODE_KEY, zoomMode.getPrefValue(), DEFAULT_ZOOM_MODE.getPrefValue());
    }
}
