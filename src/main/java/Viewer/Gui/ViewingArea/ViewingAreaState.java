package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.ImageId;

import java.util.List;
import java.util.Set;

/**
 * Represents state of a viewing area.
 */
public interface ViewingAreaState {
    /**
     * Returns ids of images displayed in this viewing area.
     */
    List<ImageId> getImageIds();

    /**
     * Returns ids of images actually contained in views at the moment.
     */
    Set<ImageId> getDisplayedImageIds();

    /**
     * Returns true if any of this viewing area's image views are selected.
     */
    boolean isAnySelected();

    /**
     * Returns true if this viewing area is focused.
     */
    boolean isFocused();
}
