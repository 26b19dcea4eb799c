/*
 * Applies one of nine series layout presets to the selected series view, turning two-form presets
 * sideways when the view's cell is taller than wide. executeAction finds the virtual-monitor cell
 * holding the selected view. It scales the panel size first to that monitor's share of the layout
 * grid, then to the cell's share of the monitor's own grid, and judges orientation from the
 * result. gridForPreset maps the command's index in PRESETS to a grid; square presets ignore
 * orientation, and an unmapped command logs a warning and leaves the layout alone.
 */
package MelvaVo;

import DataStructures.Pair;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.VirtualMonitor.MonitorGridLayout;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorUtils;
import Viewer.Handler.BaseActionHandler;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Dimension2D;

public class SmartSeriesLayoutAction extends BaseActionHandler {
    public static final String PRESET_1 = "SMART_SERIES_LAYOUT_PRESET_1"; /* 1x1 */
    public static final String PRESET_2 = "SMART_SERIES_LAYOUT_PRESET_2"; /* 2 */
    public static final String PRESET_3 = "SMART_SERIES_LAYOUT_PRESET_3"; /* 3 */
    public static final String PRESET_4 = "SMART_SERIES_LAYOUT_PRESET_4"; /* 2x2 */
    public static final String PRESET_5 = "SMART_SERIES_LAYOUT_PRESET_5"; /* 6 */
    public static final String PRESET_6 = "SMART_SERIES_LAYOUT_PRESET_6"; /* 9 */
    public static final String PRESET_7 = "SMART_SERIES_LAYOUT_PRESET_7"; /* 12 */
    public static final String PRESET_8 = "SMART_SERIES_LAYOUT_PRESET_8"; /* 4x4 */
    public static final String PRESET_9 = "SMART_SERIES_LAYOUT_PRESET_9"; /* 18 */
    

    /**
     * Order matters: a command's index here is its case number in gridForPreset.
     */
    private static final ImmutableList<String> PRESETS = ImmutableList.of(PRESET_1,
                                                                          PRESET_2,
                                                                          PRESET_3,
                                                                          PRESET_4,
                                                                          PRESET_5,
                                                                          PRESET_6,
                                                                          PRESET_7,
                                                                          PRESET_8,
                                                                          PRESET_9);

    private final ViewingFrame mainframe;

    public SmartSeriesLayoutAction(final AbstractMainframe mainframe) {
        // Any frame other than a ViewingFrame fails with IllegalArgumentException.
        Preconditions.checkArgument(mainframe instanceof ViewingFrame);
        this.mainframe = (ViewingFrame) mainframe;
    }

    @Override
    public void executeAction(final ActionEvent event) {
        ViewingArea viewingArea = mainframe.getViewingArea();
        // Without a viewing area nothing changes.
        if (viewingArea == null) { return; }

        // This is -1 when the selected view is not in the virtual monitor. scaledSize then returns
        // 0x0, which isLandscape treats as landscape. The cell is measured in the grid of the
        // monitor holding it, within that monitor's share of the panel.
        int seriesIndex = viewingArea.getVirtualMonitor().indexOfViewer(viewingArea.getSelectedSeriesView());
        MonitorGridLayout layout = viewingArea.getVirtualMonitor().getLayout();
        // The pair holds the monitor index first and the cell index within that monitor second;
        // when no cell is found, the fallback uses monitor 0 and cell -1.
        Pair<Integer, Integer> cell = VirtualMonitorUtils.locateCell(seriesIndex, layout).or(new Pair<>(0, -1));
        // Example: if getCellSize reports 0.5 by 1.0 for that monitor, a 2000x1000 panel yields
        // 1000x1000, which isLandscape counts as landscape.
        Dimension monitorSize = scaledSize(viewingArea.getPanel().getSize(), layout.getLayoutGrid(), cell.getFirst());
        Dimension currentSize = scaledSize(monitorSize, layout.getElement(cell.getFirst()).getGrid(), cell.getSecond());
        boolean landscape = isLandscape(currentSize);
        // A command not in PRESETS gives -1, which falls to the default case and returns null.
        Grid preset = gridForPreset(PRESETS.indexOf(event.getActionCommand()), landscape);
        if(preset == null) { return; }
        DebugUtilities.printTrace("Set SeriesView layout grid to [" + preset + "]");
        mainframe.getLayoutManager().getLayoutStrategy().setMonitorLayout(viewingArea.getSelectedSeriesView(), preset);
    }

    private static boolean isLandscape(final Dimension currentSize) {
        // Any zero or negative side counts as landscape; otherwise a width-to-height ratio of at
        // least 1 does, so a square cell is landscape.
        if (currentSize.height <= 0 || currentSize.width <= 0) { return true; }
        else { return (currentSize.getWidth() / currentSize.getHeight()) >= 1; }
    }

    /**
     * Multiplies each side by the cell's share from GridUtils; Dimension.setSize with doubles
     * rounds each side up to a whole pixel. A negative index returns 0x0 without consulting the
     * grid.
     */
    private static Dimension scaledSize(final Dimension currentSize, final Grid currentGrid, final int seriesIndex) {
        Dimension size = new Dimension();
        if (seriesIndex < 0) { return size; }
        Dimension2D cellSize = GridUtils.getCellSize(currentGrid, seriesIndex);
        size.setSize(currentSize.getWidth() * cellSize.getWidth(), currentSize.getHeight() * cellSize.getHeight());
        return size;
    }

    /**
     * Orientation-dependent presets swap the two Grid arguments and use the first form for
     * landscape; for example, index 1 gives Grid(1, 2) when landscape and Grid(2, 1) otherwise.
     */
    private static Grid gridForPreset(final int presetKey, final boolean landscape) {
        Grid grid;
        switch (presetKey) {
        case 0/* PRESET_1 */:
            grid = new Grid(1, 1);
            break;
        case 1/* PRESET_2 */:
            grid = landscape ? new Grid(1, 2) : new Grid(2, 1);
            break;
        case 2/* PRESET_3 */:
            grid = landscape ? new Grid(1, 3) : new Grid(3, 1);
            break;
        case 3/* PRESET_4 */:
            grid = new Grid(2, 2);
            break;
        case 4/* PRESET_5 */:
            grid = landscape ? new Grid(2, 3) : new Grid(3, 2);
            break;
        case 5/* PRESET_6 */:
            grid = new Grid(3, 3);
            break;
        case 6/* PRESET_7 */:
            grid = landscape ? new Grid(3, 4) : new Grid(4, 3);
            break;
        case 7/* PRESET_8 */:
            grid = new Grid(4, 4);
            break;
        case 8/* PRESET_9 */:
            grid = landscape ? new Grid(3, 6) : new Grid(6, 3);
            break;
        default:
            DebugUtilities.printWarning("Series layout preset key[" + presetKey + "] is not mapped to any grid.");
            grid = null;
        }
        return grid;
    }

    public static ImmutableList<String> getPresetKeys() { return PRESETS; }
}
