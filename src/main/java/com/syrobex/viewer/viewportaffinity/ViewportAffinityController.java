/*
 * Holds the lock state of one frame's viewports and decides whether a series may go into a
 * viewport. The lock counts as on only while the preference that offers locking is set and the
 * in-memory flag is set. The flag starts from the automatic-lock preference and changes only
 * through setViewportAffinityEnabled, which tells every listener. Both verifyViewportAffinity
 * overloads let everything through while the lock is off, and otherwise compare study instance
 * UIDs.
 */
package com.syrobex.viewer.viewportaffinity;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The viewport lock of one frame. While the viewports are locked, and the lock is not bypassed, a
 * viewport that shows a study takes series of that study only; an empty viewport takes any.
 * Locking is offered only when the user's preferences enable it, and the viewports start locked
 * when the preferences ask to lock them automatically.
 */
public class ViewportAffinityController {

    /**
     * Null for a frame that has no lock of its own; locking is then never offered and every check
     * passes.
     */
    private final PreferenceNodeInterface preferences;
    /**
     * Copy-on-write, so the notification loop iterates over a snapshot even if a listener is added
     * during it.
     */
    private final List<ViewportAffinityListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Read from the preferences once, at construction; after that only setViewportAffinityEnabled
     * changes it.
     */
    private boolean affinityEnabled;

    ViewportAffinityController(PreferenceNodeInterface preferences) {
        this.preferences = preferences;
        affinityEnabled = preferences != null && ViewerPreferences.getViewportAffinityEnabled(preferences);
    }

    public boolean isViewportLockingEnabled() {
        // Read from the preferences on every call, so changing that preference takes effect at
        // once.
        return preferences != null && ViewerPreferences.getViewportLockingEnabled(preferences);
    }

    public boolean isViewportAffinityEnabled() {
        return isViewportLockingEnabled() && affinityEnabled;
    }

    /**
     * The lock is bypassed while the user's preferences leave viewport locking off, as
     * PatientMenuBuilder reads it.
     */
    public boolean isViewportAffinityBypassed() {
        return !isViewportLockingEnabled();
    }

    public void setViewportAffinityEnabled(boolean enabled) {
        // Setting the same value again returns early, so listeners hear only of real changes.
        if (affinityEnabled == enabled) {
            return;
        }
        affinityEnabled = enabled;
        // The field is set before listeners are told, so a listener that queries the controller
        // sees the new flag.
        for (ViewportAffinityListener listener : listeners) {
            listener.affinityStateChanged(enabled);
        }
    }

    public void addViewportAffinityListener(ViewportAffinityListener listener) {
        listeners.add(listener);
    }

    /**
     * Whether a series of the study may be shown in the viewport that holds target, by copy or by
     * move. A null or empty target is an empty viewport.
     */
    public boolean verifyViewportAffinity(String studyInstanceUid, ImageDataset target, boolean copyAction) {
        // Every open case passes: lock off, lock bypassed, or an empty viewport. For example, with
        // the lock on and an empty target, true is returned whatever the UID is.
        if (!isViewportAffinityEnabled() || isViewportAffinityBypassed() || target == null || target.isEmpty()) {
            return true;
        }
        // A null study UID never matches a filled viewport. Otherwise the UIDs must be equal:
        // study 1.2 into a viewport showing study 1.2 passes, and into one showing 1.3 fails.
        return studyInstanceUid != null && studyInstanceUid.equals(target.getSeriesHeader().getStudyInstanceUid());
    }

    /**
     * Whether the series of source may be shown in the viewport that holds target.
     */
    public boolean verifyViewportAffinity(ImageDataset source, ImageDataset target, boolean copyAction) {
        // source must not be null, because its series header is read before any check; its study
        // UID decides the outcome.
        return verifyViewportAffinity(source.getSeriesHeader().getStudyInstanceUid(), target, copyAction);
    }
}
