/*
 * Brings the sort radio items and the reverse check box up to date with the current image view
 * just before their popup menu opens. Each item is mapped back to its sorter through
 * AbstractToolsMenu.sortOptions by action command, and sorters are compared by identity, which
 * works because the map holds the same sorter instances the views use. updateItems runs before
 * updateReverseItem because the check box copies the enabled state of the item matching the
 * current sort.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ReversedStackSorter;
import Viewer.Imaging.Dataset.StackSorter;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class SortMenuPopupListener implements PopupMenuListener {
    private final List<JMenuItem> items;
    private final JCheckBoxMenuItem reverseItem;

    SortMenuPopupListener(List<JMenuItem> items, JCheckBoxMenuItem reverseItem) {
        super();
        this.items = items;
        this.reverseItem = reverseItem;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        AbstractMainframe frame = EventSourceFrames.getMainFrame(e);
        ImageView view = frame.getCurrentImageView();
        // With no current view the items keep whatever state the previous opening left.
        if (view == null) {
            return;
        }

        updateItems(view);
        updateReverseItem(view);
    }

    /**
     * An item is enabled only when the current image has pixel data, the slice state is sortable
     * and its sorter applies to the dataset; the item matching the current base sorter, unwrapped
     * from any ReversedStackSorter, is selected, and no item is explicitly deselected here.
     */
    private void updateItems(ImageView view) {
        boolean hasPixelData = hasPixelData(view.getDataset().getSeriesHeader(), view.getDataset().getCurrentImage());
        boolean isSortable = view.getSliceState().isSortable();

        StackSorter currentSorter = view.getSliceState().getSortOrder();
        if (currentSorter instanceof ReversedStackSorter) {
            currentSorter = ((ReversedStackSorter) currentSorter).getWrapped();
        }
        for (JMenuItem item : items) {
            // Assumes each item's action command is a sortOptions key; any other command gives a
            // null sorter and the isApplicable call below would throw.
            StackSorter sorter = AbstractToolsMenu.sortOptions.get(item.getActionCommand());
            if (sorter == currentSorter) {
                item.setSelected(true);
            }
            item.setEnabled(hasPixelData && isSortable && sorter.isApplicable(view.getDataset()));
        }
    }

    /**
     * Checks only the image the view currently shows, not every image in the series.
     */
    private static boolean hasPixelData(SeriesHeader header, ImageId imageId) {
        return ImagingDicomUtils.hasPixelData(header.getValueAccessor(imageId));
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    /**
     * The check box is checked exactly when the current sort is reversed, and copies the enabled
     * state of the item for the unwrapped sorter: a view on ReversedStackSorter(TIME_SORTER) whose
     * time item was just disabled gets a checked but disabled check box. When no item matches, its
     * enabled state is left as it was.
     */
    private void updateReverseItem(ImageView view) {
        StackSorter sorter = view.getSliceState().getSortOrder();
        reverseItem.setSelected(sorter instanceof ReversedStackSorter);
        if (sorter instanceof ReversedStackSorter) {
            sorter = ((ReversedStackSorter) sorter).getWrapped();
        }

        for (JMenuItem item : items) {
            StackSorter itemSorter = AbstractToolsMenu.sortOptions.get(item.getActionCommand());
            if (itemSorter == sorter) {
                reverseItem.setEnabled(item.isEnabled());
            }
        }
    }
}
