/*
 * An immutable snapshot of SelectionState views, copied into an ImmutableList at construction,
 * with lookups by series name and value equality that depends on the order of the views.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;

/**
 * The views shown in every viewing frame at one moment, one SelectionState per image view.
 */
public final class VisibleViewState {
    private final ImmutableList<SelectionState> views;

    public VisibleViewState(final List<? extends SelectionState> views) {
        // copyOf throws on null elements, and later changes to the caller's list do not reach this
        // snapshot.
        this.views = ImmutableList.copyOf(views);
    }

    public List<SelectionState> getVisibleViews() {
        return views;
    }

    /**
     * True when a view shows the series at exactly this image.
     */
    public boolean isVisible(final String seriesName, final ImageId imageId) {
        for (final SelectionState view : views) {
            // Both the series name and the image id must match; a null imageId or a null view name
            // never matches.
            if (view.getName() != null && view.getName().equals(seriesName) && imageId != null
                    && imageId.equals(view.getImageId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a selected view shows the series.
     */
    public boolean hasFocusedView(final String seriesName) {
        for (final SelectionState view : views) {
            // Only the name is compared, so a selected view of the series counts whatever image it
            // shows.
            if (view.isSelected() && view.getName() != null && view.getName().equals(seriesName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equal when the same views appear in the same order.
        return obj instanceof VisibleViewState && views.equals(((VisibleViewState) obj).views);
    }

    @Override
    public int hashCode() {
        return views.hashCode();
    }

    @Override
    public String toString() {
        return views.toString();
    }
}
