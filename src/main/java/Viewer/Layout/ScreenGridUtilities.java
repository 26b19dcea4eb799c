/*
 * Grid geometry for laying out studies across monitors. The bounds are split into one main cell
 * per spanned screen, and each main cell gets a copy of a sub-grid whose shape is chosen so its
 * cells come as close to square as possible. Screen counts come from a ScreenProvider, by default
 * the platform one, queried with SPAN_THRESHOLD. Helpers also map a component's centre back to a
 * cell index and reshape column grids.
 */
package Viewer.Layout;

import DataStructures.Pair;

import GuiUtilities.Util.ScreenConfiguration;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.function.Predicate;

public class ScreenGridUtilities {

    public static final ScreenProvider screenProvider = new DefaultScreenProvider();

    private static final double SPAN_THRESHOLD = 0.5;

    public static Grid createGrid(final int studyCount, final Rectangle bounds) {
        return createGridForScreens(studyCount, bounds, screenProvider);
    }

    public static Grid createGridForScreens(final int studyCount, final Rectangle bounds, final ScreenProvider screenProvider) {
        final Grid mainDivisions = new Grid(countSpannedScreens(bounds, screenProvider));
        final int columns = mainDivisions.getColumns();
        final int rows = mainDivisions.getRows();

        // Each screen's share of the bounds; for example, 3840x1080 over 2 columns and 1 row gives
        // 1920x1080, which sizes the balanced sub-grid.
        final int width = (int) bounds.getWidth() / columns;
        final int height = (int) bounds.getHeight() / rows;
        final GridSize subdivisionSize = createBalancedGrid(studyCount, new Dimension(width, height));
        final Grid subGrid = new Grid(subdivisionSize);

        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                mainDivisions.setSubGrid(row, column, subGrid.copy());
            }
        }
        return mainDivisions;
    }

    /**
     * Columns are the screens the bounds span horizontally and rows those spanned vertically, with
     * SPAN_THRESHOLD passed to the screen configuration as the cutoff.
     */
    public static GridSize countSpannedScreens(final Rectangle bounds, final ScreenProvider screenProvider) {
        final ScreenConfiguration screenConfig = screenProvider.getScreenConfiguration();
        final int columns = screenConfig.getHorizontallySpannedScreens(bounds, SPAN_THRESHOLD).length;
        final int rows = screenConfig.getVerticallySpannedScreens(bounds, SPAN_THRESHOLD).length;
        return new GridSize(rows, columns);
    }

    /**
     * Tries every rows-by-columns factorisation of studyCount and keeps the one whose cell
     * width/height ratio is nearest 1. For 4 studies in 1920x1080: 1 row by 4 columns scores 1.25,
     * 2 by 2 about 0.78, and 4 by 1 about 6.1, so 2 by 2 wins. A studyCount below 1 leaves the 1x1
     * default.
     */
    public static GridSize createBalancedGrid(final int studyCount, final Dimension dim) {
        double optimalAlignment = Double.MAX_VALUE;
        int optimalRows = 1;
        int optimalCols = 1;

        for (int y = 1; y <= studyCount; y++) {
            for (int x = 1; (x * y) <= studyCount; x++) {
                if ((x * y) == studyCount) {
                    final int w = dim.width / x;
                    final int h = dim.height / y;
                    double q = Math.abs((double) w / (double) h);
                    // Inverting ratios below 1 makes wide and tall cells of the same proportion
                    // score the same.
                    if (q < 1.0) {
                        q = 1.0 / q;
                    }
                    q = Math.abs(1.0 - q);
                    // The strict comparison keeps the earlier candidate on a tie, which is the one
                    // with fewer rows.
                    if (q < optimalAlignment) {
                        optimalAlignment = q;
                        optimalRows = y;
                        optimalCols = x;
                    }
                }
            }
        }
        return new GridSize(optimalRows, optimalCols);
    }

    /**
     * For the center of {@code center}, gets its cell index in the grid of screens spanned by {@code root}.
     */
    public static int findSubGridIndex(final Component root, final Component center, final ScreenProvider screenProvider) {
        // Main divisions are counted from root's on-screen bounds.
        final GridSize mainDivisions = ScreenGridUtilities.countSpannedScreens(screenProvider.getComponentBounds(root), screenProvider);
        return ScreenGridUtilities.findGridIndex(
                root.getBounds(),
                center.getBounds(),
                mainDivisions.getRows(), mainDivisions.getColumns());
    }

    /**
     * Row-major index: row times columns plus column, so cell (1, 2) in a 3-column grid is index
     * 5.
     */
    public static int findGridIndex(final Rectangle frameRect, final Rectangle rect, final int rows, final int columns) {
        final Pair<Integer, Integer> indices = findGridCell(frameRect, rect, rows, columns);
        return indices.getFirst() * columns + indices.getSecond();
    }

    /**
     * Picks the cell holding rect's centre. For example, a 3840-wide frame with 2 columns has
     * 1920-wide segments, so a rect at x=2000 with width 400 has its centre at 2200 and lands in
     * column 1. frameRect must be at least columns wide and rows high, or the segment size is 0
     * and the division throws.
     */
    public static Pair<Integer, Integer> findGridCell(final Rectangle frameRect, final Rectangle rect, final int rows, final int columns) {
        final int cx = rect.x + rect.width / 2;
        final int cy = rect.y + rect.height / 2;
        final int segmentWidth = frameRect.width / columns;
        final int segmentHeight = frameRect.height / rows;
        final int selectedColumn = cx / segmentWidth;
        final int selectedRow = cy / segmentHeight;

        return new Pair<>(selectedRow, selectedColumn);
    }

    /**
     * Combines the on-screen location with the component's size; getLocationOnScreen needs the
     * component to be showing.
     */
    public static Rectangle getScreenBounds(final Component component) {
        final Point position = component.getLocationOnScreen();
        return new Rectangle(position, component.getBounds().getSize());
    }

    /**
     * Rounds the column count up to a multiple of rows and divides, so 5 columns with 2 rows
     * becomes 6, giving 3. The grid is built from stackColumns' row count and that quotient;
     * either count below 1 throws IllegalStateException.
     */
    public static Grid createGridWithColumns(final int rows, final Grid stackColumns) {
        int columns = stackColumns.getColumns();
        Preconditions.checkState(columns >= 1);
        Preconditions.checkState(rows >= 1);

        while (columns % rows != 0) {
            columns++;
        }
        final int rowsPerColumn = columns / rows;

        return new Grid(stackColumns.getRows(), rowsPerColumn);
    }

    /**
     * Accepts a series when the frame considers its header viewable.
     */
    public static Predicate<Series> viewableSeriesPredicate(ViewingFrame frame) {
        return series -> frame.isViewableSeries(series.getHeader());
    }

}
