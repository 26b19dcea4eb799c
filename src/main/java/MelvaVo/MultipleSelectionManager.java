/*
 * Tracks which series views of a viewing frame belong to a cross-view cell selection. The
 * constructor registers two listeners on the frame: image-view changes trigger
 * resetSelection(false), and viewing-area default events trigger resetSelection(true). Toggling
 * adds or removes views but never removes the last one, and each change fires a
 * ViewingAreaSelectionEvent on the frame. Save and restore record views by absolute grid index, so
 * the selection can be rebuilt against the frame's current cells.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This class manages the set of series view that has cell selection across multiple series views
 */
public class MultipleSelectionManager implements MultipleSelectionHandler
{
    private final Viewer.Gui.Mainframe.ViewingFrame mainframe;
    private final EventListener updateListener;
    private final EventListener resetListener;
    /**
     * Weakly keyed, so a view that is no longer referenced elsewhere leaves the set without a
     * remove call; iteration order is undefined.
     */
    private final Set<Viewer.Gui.ViewingArea.SeriesView> selectedViews = Collections.newSetFromMap(new WeakHashMap<Viewer.Gui.ViewingArea.SeriesView, Boolean>());
    /**
     * Grid indexes written by saveMultipleSelection; restore matches cells against these indexes
     * rather than against view identity.
     */
    private final Set<Integer> savedViewIds = new HashSet<Integer>();

    public MultipleSelectionManager(Viewer.Gui.Mainframe.ViewingFrame mainframe)
    {
        this.mainframe = mainframe;
        updateListener = new UpdateSelectionListener(this);
        resetListener = new ResetSelectionListener(this);
        this.mainframe.addListener(Viewer.Event.ImageViewChangeEvent.class, updateListener);
        this.mainframe.addListener(Viewer.Event.ViewingAreaDefaultEvent.class, resetListener);
    }

    @Override
    public boolean isPartOfMultipleSelection(Viewer.Gui.ViewingArea.SeriesView view)
    {
        return selectedViews.contains(view);
    }

    @Override
    public boolean toggleMultipleSelection(Viewer.Gui.ViewingArea.SeriesView view)
    {
        if (!isValidView(view))
        {
            return false;
        }
        // The return value means "now selected": true when added, false when removed, when removal
        // was refused, or for a null view.
        boolean added = !selectedViews.contains(view);
        if (added)
        {
            selectedViews.add(view);
        }
        else if (!removeFromSelection(view))
        {
            return false;
        }

        logSelection();
        fireSelectionChanged(view);

        return added;
    }

    private boolean removeFromSelection(Viewer.Gui.ViewingArea.SeriesView view)
    {
        // Refuses to empty the set, so toggling the only selected view returns false, keeps it
        // selected and fires no event.
        if (selectedViews.size() > 1)
        {
            selectedViews.remove(view);
            // If the removed view was its area's selected view, the selection moves to whichever
            // remaining view the set yields first; one always remains because the size was above
            // 1.
            if (view == view.getViewingArea().getSelectedSeriesView())
            {
                Viewer.Gui.ViewingArea.SeriesView nextView = firstSelectedView();
                nextView.getViewingArea().setSelection(nextView.getAbsoluteGridIndex(), 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public ImmutableSet<Viewer.Gui.ViewingArea.SeriesView> getSelectedSeriesViews()
    {
        return ImmutableSet.copyOf(selectedViews);
    }

    @Override
    public boolean hasMultipleSelection()
    {
        return getSelectedSeriesViews().size() > 1;
    }

    private void logSelection()
    {
        if (selectedViews.size() < 2)
        {
            return;
        }
        StringBuilder builder = new StringBuilder("The multiple selection series view group is: ");
        for (Viewer.Gui.ViewingArea.SeriesView view : selectedViews)
        {
            builder.append(view).append(", ");
        }
        // Remove the last ,_
        builder.setLength(builder.length() - 2);
        builder.append(" the current series view is ").append(getCurrentView());
        DebugUtilities.printTrace(builder.toString());
    }

    void resetSelection(boolean force)
    {
        boolean currentNotSelected = !isPartOfMultipleSelection(getCurrentView());
        // Without force, the reset is skipped while the current view is already in the group; a
        // forced reset always clears.
        if (!force && !currentNotSelected)
        {
            return;
        }
        boolean wasMultiple = selectedViews.size() > 1;

        selectedViews.clear();
        // A null view in the event signals that the whole selection was cleared.
        fireSelectionChanged(null);

        if (wasMultiple)
        {
            DebugUtilities.printTrace("The multiple selection series view group has been reset");
        }
        // Re-seeds the empty set with the current view through toggle, which fires a second event;
        // a null current view leaves the set empty.
        toggleMultipleSelection(getCurrentView());
    }

    private void fireSelectionChanged(Viewer.Gui.ViewingArea.SeriesView view)
    {
        mainframe.fireEvent(new Viewer.Event.ViewingAreaSelectionEvent(mainframe, view));
    }

    private Viewer.Gui.ViewingArea.SeriesView getCurrentView()
    {
        return mainframe.getCurrentHandle();
    }

    private boolean isValidView(Viewer.Gui.ViewingArea.SeriesView view)
    {
        return view != null;
    }

    private Viewer.Gui.ViewingArea.SeriesView firstSelectedView()
    {
        return selectedViews.iterator().next();
    }

    @Override
    public void saveMultipleSelection()
    {
        savedViewIds.clear();
        for (Viewer.Gui.ViewingArea.SeriesView view : selectedViews)
        {
            savedViewIds.add(view.getAbsoluteGridIndex());
        }
    }

    @Override
    public void restoreMultipleSelection()
    {
        Viewer.Gui.ViewingArea.ViewingGridElementState[] elements = mainframe.getViewingArea().getCellArray();
        for (Viewer.Gui.ViewingArea.ViewingGridElementState element : elements)
        {
            Viewer.Gui.ViewingArea.SeriesView view = element.getSeriesView();
            // Matching cells are added to whatever is already selected, and each fires its own
            // event.
            if (savedViewIds.contains(view.getAbsoluteGridIndex()))
            {
                selectedViews.add(view);
                fireSelectionChanged(view);
            }
        }
    }
}
