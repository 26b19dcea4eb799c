/*
 * Gives ActiveImageUpdater a view of the viewing area by reading the controller's series view on
 * every call, with nothing cached. Image ids, displayed ids and selection come from the views
 * bound to the controller, and focus comes from the main frame.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.ImageId;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Viewing area state backed by the series view of a controller.
 */
class ViewingAreaStateImpl implements ViewingAreaState {
    final ViewingAreaController owner;

    ViewingAreaStateImpl(final ViewingAreaController controller) {
        owner = controller;
    }

    @Override
    public List<ImageId> getImageIds() {
        return owner.viewport.getImageIdsOf(owner);
    }

    @Override
    public Set<ImageId> getDisplayedImageIds() {
        // The set merges duplicates, for example two views showing the same image, and skips views
        // without a valid image. getImageId may throw IllegalStateException from here.
        final Set<ImageId> result = new HashSet<>();
        for (final ImageView view : owner.viewport.getImageViewsFor(owner)) {
            final ImageId id = owner.getImageId(view);
            if (id != null) {
                result.add(id);
            }
        }
        return result;
    }

    @Override
    public boolean isAnySelected() {
        // One view holding the active image is enough to count as selected.
        for (final ImageView view : owner.viewport.getImageViewsFor(owner)) {
            if (view.isActiveImage()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isFocused() {
        // Focus belongs to the whole main frame, not to this series view.
        return owner.viewport.getViewingArea().getMainFrame().isFocused();
    }

}
