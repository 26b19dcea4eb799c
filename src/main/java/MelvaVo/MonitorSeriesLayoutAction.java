/*
 * Opens a grid dialog and applies the chosen grid as the monitor layout of the selected series
 * view.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.BaseActionHandler;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutDialog;
import Viewer.Layout.GridSelectionListener;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

public class MonitorSeriesLayoutAction extends BaseActionHandler {

    final ViewingFrame mainframe;

    public MonitorSeriesLayoutAction(final AbstractMainframe mainframe) {
        // Any frame that is not a ViewingFrame fails with IllegalArgumentException, so the cast
        // below cannot fail.
        Preconditions.checkArgument(mainframe instanceof ViewingFrame);
        this.mainframe = (ViewingFrame) mainframe;
    }

    private final GridSelectionListener gridListener = new GridSelectionListener() {

        @Override
        public void applyGrid(final Grid gridDimensions) {
            // State is checked when a grid is chosen, not when the dialog opens; a missing viewing
            // area or selection leaves the layout unchanged.
            if (mainframe.getViewingArea() == null) { return; }
            SeriesView selectedTile = mainframe.getViewingArea().getSelectedSeriesView();
            if (selectedTile == null) { return; }
            mainframe.getLayoutManager().getLayoutStrategy().setMonitorLayout(selectedTile, gridDimensions);
        }
    };

    @Override
    public void executeAction(final ActionEvent event) {
        new GridLayoutDialog(mainframe, "Selected Monitor Series Layout", true, gridListener);
    }
}
