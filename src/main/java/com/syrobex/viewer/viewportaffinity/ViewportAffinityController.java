package com.syrobex.viewer.viewportaffinity;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Session.ViewerSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The viewport lock of one frame. While the viewports are locked, and the lock is not bypassed, a
 * viewport that shows a study takes series of that study only; an empty viewport takes any.
 * Locking is offered only when the user's preferences enable it, and the viewports start locked
 * when the preferences ask to lock them automatically.
 */
public class ViewportAffinityController {

    private final ViewerSession session;
    private final List<ViewportAffinityListener> listeners = new CopyOnWriteArrayList<>();
    private boolean affinityEnabled;
    private boolean bypassed;

    ViewportAffinityController(ViewerSession session) {
        this.session = session;
        affinityEnabled = session != null
                && ViewerPreferences.getViewportAffinityEnabled(session.getPreferences().getPreferenceNode());
    }

    public boolean isViewportLockingEnabled() {
        return session != null
                && ViewerPreferences.getViewportLockingEnabled(session.getPreferences().getPreferenceNode());
    }

    public boolean isViewportAffinityEnabled() {
        return isViewportLockingEnabled() && affinityEnabled;
    }

    public boolean isViewportAffinityBypassed() {
        return bypassed;
    }

    public void setViewportAffinityEnabled(boolean enabled) {
        if (affinityEnabled == enabled) {
            return;
        }
        affinityEnabled = enabled;
        for (ViewportAffinityListener listener : listeners) {
            listener.affinityStateChanged(enabled);
        }
    }

    public void setViewportAffinityBypassed(boolean bypass) {
        if (bypassed == bypass) {
            return;
        }
        bypassed = bypass;
        for (ViewportAffinityListener listener : listeners) {
            listener.affinityBypassedChanged(bypass);
        }
    }

    public void addViewportAffinityListener(ViewportAffinityListener listener) {
        listeners.add(listener);
    }

    /**
     * Whether a series of the study may be shown in the viewport that holds target, by copy or by
     * move. A null target is an empty viewport.
     */
    public boolean verifyViewportAffinity(String studyInstanceUid, ImageDataset target, boolean copyAction) {
        if (!isViewportAffinityEnabled() || isViewportAffinityBypassed() || target == null) {
            return true;
        }
        return studyInstanceUid != null && studyInstanceUid.equals(target.getSeriesHeader().getStudyInstanceUid());
    }

    /**
     * Whether the series of source may be shown in the viewport that holds target.
     */
    public boolean verifyViewportAffinity(ImageDataset source, ImageDataset target, boolean copyAction) {
        return verifyViewportAffinity(source.getSeriesHeader().getStudyInstanceUid(), target, copyAction);
    }
}
