/*
 * Lays out the images of the selected series view as a balanced grid whose cell count comes from
 * the preset named by the action command. The command's position in PRESETS indexes GRID_COUNTS.
 * ScreenGridUtilities then shapes that many cells to the view's screen bounds before the layout
 * strategy applies the grid.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.BaseActionHandler;
import Viewer.Layout.Grid;
import Viewer.Layout.ScreenGridUtilities;
import Viewer.Layout.GridSize;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class SmartImageLayoutAction extends BaseActionHandler {
    /**
     * Each trailing note gives the preset's cell count or grid, matching GRID_COUNTS in order.
     */
    public static final String PRESET_1 = "SMART_IMAGE_LAYOUT_PRESET_1"; /* 1x1 */
    public static final String PRESET_2 = "SMART_IMAGE_LAYOUT_PRESET_2"; /* 2 */
    public static final String PRESET_3 = "SMART_IMAGE_LAYOUT_PRESET_3"; /* 3 */
    public static final String PRESET_4 = "SMART_IMAGE_LAYOUT_PRESET_4"; /* 2x2 */
    public static final String PRESET_5 = "SMART_IMAGE_LAYOUT_PRESET_5"; /* 6 */
    public static final String PRESET_6 = "SMART_IMAGE_LAYOUT_PRESET_6"; /* 9 */
    public static final String PRESET_7 = "SMART_IMAGE_LAYOUT_PRESET_7"; /* 12 */
    public static final String PRESET_8 = "SMART_IMAGE_LAYOUT_PRESET_8"; /* 4x4 */
    public static final String PRESET_9 = "SMART_IMAGE_LAYOUT_PRESET_9"; /* 18 */
    
    private static final ImmutableList<String> PRESETS = ImmutableList.of(PRESET_1,
                                                                          PRESET_2,
                                                                          PRESET_3,
                                                                          PRESET_4,
                                                                          PRESET_5,
                                                                          PRESET_6,
                                                                          PRESET_7,
                                                                          PRESET_8,
                                                                          PRESET_9);
    /**
     * Parallel to PRESETS: both must keep the same order and length, since a preset's index picks
     * its count here.
     */
    private static final int[] GRID_COUNTS = { 1, 2, 3, 4, 6, 9, 12, 16, 18 };
    private final ViewingFrame mainframe;

    /**
     * Any frame other than a ViewingFrame fails with IllegalArgumentException.
     */
    public SmartImageLayoutAction(final AbstractMainframe mainframe) {
        Preconditions.checkArgument(mainframe instanceof ViewingFrame);
        this.mainframe = (ViewingFrame) mainframe;
    }

    @Override
    public void executeAction(final ActionEvent event) {
        SeriesView seriesView = getMainframe().getViewingArea().getSelectedSeriesView();
        // No selected series view means no change.
        if (seriesView == null) { return; }
        
        Rectangle bounds = ScreenGridUtilities.getScreenBounds(seriesView);
        // Example: PRESET_5 sits at index 4, giving 6 cells; a command not in PRESETS gives index
        // -1, which cellCountAt rejects with IllegalArgumentException.
        GridSize size = ScreenGridUtilities.createBalancedGrid(cellCountAt(getPresetKeys().indexOf(event.getActionCommand())), bounds.getSize());
        Grid preset = new Grid(size);
        getMainframe().getLayoutManager().getLayoutStrategy().setImageViewLayout(seriesView, preset, false);
    }
    
    private static int cellCountAt(int index) {
        // Guards the array access so a bad index fails as IllegalArgumentException rather than an
        // index error.
        Preconditions.checkArgument(index >= 0 && index < GRID_COUNTS.length);
        return GRID_COUNTS[index];
    }

    public ViewingFrame getMainframe() {
        return mainframe;
    }

    /**
     * Immutable, in the same order as GRID_COUNTS.
     */
    public static ImmutableList<String> getPresetKeys() { return PRESETS; }
}
