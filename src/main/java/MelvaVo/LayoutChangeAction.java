/*
 * Carries out layout commands against the frame's viewing area, chosen by the event's action
 * command. Two commands open a grid dialog in series or image mode. The others apply the grid
 * given at construction, passed through copy(), to the selected series view's monitor layout or
 * image layout. The last command passes the stored grid itself to a virtual monitor reset.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.GridChangeRelay;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Handler.BaseActionHandler;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutGridDialog;

import java.awt.event.ActionEvent;

public class LayoutChangeAction extends BaseActionHandler {
    
    private final ViewingFrame mainframe;
    private final Grid grid;

    public LayoutChangeAction(final ViewingFrame mainframe) {
        // Defaults to a one by one grid.
        this(mainframe, new Grid(1, 1));
    }

    /**
     * Creates a LayoutChangeAction.
     * 
     * @param mainframe
     *            ViewingFrame holding the viewing area
     * @param grid
     *            representing the layout grid (1X1, 2X2, etc)
     */
    public LayoutChangeAction(final ViewingFrame mainframe, final Grid grid) {
        this.mainframe = mainframe;
        this.grid = grid.copy();
    }

    /**
     * Handles the layout action commands.
     * 
     * @param event
     *            ActionEvent triggering this action listener
     */
    @Override
    public void executeAction(final ActionEvent event) {
        ViewingArea viewingArea = mainframe.getViewingArea();
        // Without a viewing area every command is ignored, the dialog commands included.
        if (viewingArea == null) { return; }

        // Unknown commands do nothing; CHANGE-SERIES-LAYOUT and CHANGE-SERIES-LAYOUT-PER_MONITOR
        // take the same path.
        if (event.getActionCommand().equals("SERIES-LAYOUT")) {
            openSeriesLayoutDialog();
        } else if (event.getActionCommand().equals("IMAGE-LAYOUT")) {
            openImageLayoutDialog();
        } else if (event.getActionCommand().equals("CHANGE-SERIES-LAYOUT")) {
            applySeriesGrid(viewingArea, grid.copy());
        } else if (event.getActionCommand().equals("CHANGE-IMAGE-LAYOUT")) {
            applyImageGrid(viewingArea, grid.copy());
        } else if (event.getActionCommand().equals("CHANGE-SERIES-LAYOUT-PER_MONITOR")) {
            applySeriesGrid(viewingArea, grid.copy());
        } else if (event.getActionCommand().equals("CHANGE-VIRTUAL-MONITOR-LAYOUT")) {
            applyVirtualMonitorGrid(grid);
        }
    }
    
    private void applyVirtualMonitorGrid(final Grid seriesGrid) {
        mainframe.getViewingArea().getVirtualMonitor().applyOperation(LayoutOperations.resetGrid(seriesGrid));
    }

    private void openSeriesLayoutDialog() {
        // The boolean selects series mode here and image mode in openImageLayoutDialog; the dialog
        // instance is not kept.
        new LayoutGridDialog(mainframe, true, new GridChangeRelay(mainframe));
    }

    private void openImageLayoutDialog() {
        new LayoutGridDialog(mainframe, false, new GridChangeRelay(mainframe));
    }

    private void applySeriesGrid(final ViewingArea viewingArea, final Grid seriesGrid) {
        mainframe.getLayoutManager().getLayoutStrategy().setMonitorLayout(viewingArea.getSelectedSeriesView(), seriesGrid);
    }

    private void applyImageGrid(final ViewingArea viewingArea, final Grid imageGrid) {
        SeriesView selectedSeriesView = viewingArea.getSelectedSeriesView();
        // With no selected series view the image layout stays unchanged.
        if (selectedSeriesView == null) { return; }

        mainframe.getLayoutManager().getLayoutStrategy().setImageViewLayout(selectedSeriesView, imageGrid, false);
    }

}
