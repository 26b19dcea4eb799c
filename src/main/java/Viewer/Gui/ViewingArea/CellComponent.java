/*
 * Shows one series view as a thumbnail cell. It lays out one child component per image view using
 * the series view's grid, then paints a background and a drag-and-drop highlight. The background
 * painter is chosen once at construction: black fill for a series view without image views, grid
 * outlines otherwise. Drop handlers change the highlight through setHighlight. The change is
 * passed on to the series view when it has a valid monitor index, and the cell is repainted.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.ViewingArea.DragAndDropHighlighter.DragHighlightType;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;

import com.google.common.base.Preconditions;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

class CellComponent
    extends JComponent {
    private final SeriesView cell;
    private final ViewPainter painter;
    private DragHighlightType highlightType;
    /**
     * Zero-based and painted as index plus one, so index 2 shows the label "3".
     */
    private int highlightIndex;
    final CellGridPanel panel;

    CellComponent(final CellGridPanel panel, final SeriesView cell, final Grid layoutGrid) {
        super();
        this.highlightType = DragHighlightType.NONE;
        this.panel = panel;
        this.cell = Preconditions.checkNotNull(cell);
        this.painter = this.createBackgroundPainter(cell);
        this.setLayout(new GridLayoutManager(CellGridPanel.layoutOf(cell).copyGrid()));
        this.populateViews(cell, layoutGrid);
    }

    /**
     * Adds one SliceViewComponent per image view, numbered from 0 in image-view order and tied to
     * the series view's monitor index. The panel-wide grid and this series view's grid go to each
     * one. The state check rejects a negative monitor index.
     */
    private void populateViews(final SeriesView sw, final Grid layoutGrid) {
        final int monitorIndex = CellLayoutUtils.getMonitorIndex(sw);
        Preconditions.checkState(CellGridPanel.isNonNegative(monitorIndex));
        int viewIndex = 0;
        final Grid cellGrid = CellGridPanel.layoutOf(sw).copyGrid();
        for (final ImageView slice : sw.getImageViews()) {
            this.add(new SliceViewComponent(slice, monitorIndex, viewIndex++, layoutGrid, cellGrid));
        }
    }

    void setHighlight(final DragHighlightType type, final int index) {
        // Skipping an unchanged type and index avoids repeated repaints while a drag stays over
        // the same target.
        if (this.highlightType == type && this.highlightIndex == index) {
            return;
        }
        this.highlightType = type;
        this.highlightIndex = index;
        // The highlight goes to the series view only when its monitor index is zero or more, but
        // the cell is repainted either way.
        if (CellGridPanel.isNonNegative(CellLayoutUtils.getMonitorIndex(this.cell))) {
            this.cell.setDragHighlight(this.highlightType, this.highlightIndex);
        }
        this.repaint();
    }

    void setHighlightType(final DragHighlightType type) {
        // A type-only highlight stores -1, so the painted label becomes "0".
        this.setHighlight(type, -1);
    }

    @Override
    public void paint(final Graphics g) {
        super.paint(g);
        // Runs after super.paint, so the grid lines or black fill are drawn over the child slice
        // views, and the highlight is drawn last, on top of both.
        this.painter.paintContent((Graphics2D)g, this.getSize());
        DragAndDropHighlighter.paintHighlight(this, g, this.highlightType, String.valueOf(this.highlightIndex + 1));
    }

    /**
     * Assumes the parent is the CellGridPanel, and clears the highlight of every cell there, not
     * just this one.
     */
    final void clearPanelHighlights() {
        ((CellGridPanel)this.getParent()).clearHighlights();
    }

    private ViewPainter createBackgroundPainter(final SeriesView sw) {
        // A series view without image views has no children, so the whole cell is filled black;
        // otherwise its grid is outlined.
        if (sw.getImageViewCount() == 0) {
            return new EmptyCellPainter(this);
        }
        final Grid cellGrid = CellGridPanel.layoutOf(sw).copyGrid();
        return new GridOutlinePainter(this, cellGrid);
    }

}
