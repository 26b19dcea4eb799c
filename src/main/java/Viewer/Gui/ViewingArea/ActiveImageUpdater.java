/*
 * Decides when the images shown in one viewing area should be loaded, and at what priority.
 * requestUpdate first checks that the load policy is ready, then checks needsLoad, and only then
 * passes the displayed image ids and a priority to manager.load. The priority comes from whether
 * the area is focused and whether any view is selected. releaseIfNotNeeded and dispose pass an
 * empty set to the same call instead. The volatile enabled flag is read by needsLoad.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.ImageId;

import java.util.Collections;

/**
 * Updates active images when requested.
 */
public class ActiveImageUpdater {
    private final ViewingAreaState state;
    private final LoadPolicy loadPolicy;
    private final Viewer.Imaging.Dataset.AbstractSeriesDataset manager;

    /**
     * While false, needsLoad returns true whatever the load state is. So requestUpdate still
     * loads, and releaseIfNotNeeded never clears.
     */
    private volatile boolean enabled = true;

    ActiveImageUpdater(
            final ViewingAreaState state,
            final LoadPolicy loadPolicy,
            final Viewer.Imaging.Dataset.AbstractSeriesDataset manager) {
        this.state = state;
        this.loadPolicy = loadPolicy;
        this.manager = manager;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        // Only disabling triggers a request at once; re-enabling waits for the next requestUpdate
        // call.
        if (!this.enabled) {
            requestUpdate();
        }
    }

    /**
     * Updates active images according to the state policy.
     */
    public void requestUpdate() {
        if (!loadPolicy.isReady()) {
            return;
        }

        if (!needsLoad()) {
            return;
        }

        manager.load(this, state.getDisplayedImageIds(), priorityOf(state), true);
    }

    /**
     * Two flags map to four priorities: focused and selected gives FOCUSED_SELECTED, focused only
     * gives FOCUSED_NORMAL, selected only gives SELECTED, and neither gives NORMAL.
     */
    static Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority priorityOf(
            final ViewingAreaState state) {
        if (state.isFocused()) {
            return state.isAnySelected()
                    ? Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority.FOCUSED_SELECTED
                    : Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority.FOCUSED_NORMAL;
        } else {
            return state.isAnySelected()
                    ? Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority.SELECTED
                    : Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority.NORMAL;
        }
    }

    private boolean needsLoad() {
        if (!enabled) {
            return true;
        }

        // Returns true at the first image id that is not loaded; an empty id list falls through to
        // false.
        for (final ImageId imageId : state.getImageIds()) {
            if (!loadPolicy.isLoaded(imageId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears active images once nothing remains to be loaded.
     */
    public void releaseIfNotNeeded() {
        if (!needsLoad()) {
            clearActive();
        }
    }

    private void clearActive() {
        // An empty id set is requested, so no images remain active under this updater.
        manager.load(this, Collections.emptySet(),
                Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority.NORMAL, false);
    }

    /**
     * Unregisters the active image updater from active image management, and releases any resources.
     */
    public void dispose() {
        // Clears while still registered, and only then unregisters from the active image manager.
        clearActive();
        manager.getActiveImageManager().unregister(this);
    }
}
