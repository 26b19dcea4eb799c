package MelvaVo;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;

/**
 * Interface for implementers of the multiple image selection feature.
 */
public interface MultipleSelectionHandler {

    /**
     * Toggles the given {@link SeriesView} on or off according to the
     * selection state of the multi selection handler.
     *
     * @param seriesView Given SeriesView which is to be selected.
     */
    public boolean toggleMultipleSelection(SeriesView seriesView);
    
    /**
     * Save the current multi selection.
     */
    public void saveMultipleSelection();

    /**
     * Restore multi selection saved by saveMultipleSelection()
     */
    public void restoreMultipleSelection();

    /**
     * Check if the given {@link SeriesView} is part of the current multiple
     * selection.
     *
     * @return <b>true</b> if the given viewer is part of the multiple selection
     *     <b>false</b> otherwise.
     */
    public boolean isPartOfMultipleSelection(SeriesView seriesView);

    /**
     * Retrieves all currently selected {@link SeriesView}s of this layout.
     * The returned set may be empty but never <b>null</b>.
     *
     * @return the currently selected SeriesViews.
     */
    public ImmutableSet<SeriesView> getSelectedSeriesViews();

    /**
     * Reports whether a multiple selection currently exists. What counts as one is left to the
     * implementer.
     */
    public boolean hasMultipleSelection();
}
