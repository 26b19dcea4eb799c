/*
 * Builds a thumbnail panel that starts hidden, holding one CellComponent per series view of the
 * viewing area, arranged by the viewing area's grid. The gap, padding and preferred size are all
 * derived from the given height. Painting traverses the layout's grid with the width adjuster, a
 * border painter and a line painter, so the outlines follow the laid-out cells. hideAndClear hides
 * the panel, clears every highlight and resets the slice painters. The static helpers are shared
 * with the cell and drop-handler classes.
 */
package Viewer.Gui.ViewingArea;

import DataStructures.CollectionUtilities;

import Viewer.Gui.ViewingArea.DragAndDropHighlighter.DragHighlightType;
import Viewer.Layout.CellBoundsSetter;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.GridUtils;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CellGridPanel
    extends JPanel {
    private final float gapRatio = 0.0094F;
    private final float paddingRatio = 0.0094F;
    private static final float cellHeightRatio = 0.1875F;
    /**
     * Pixel gap between cells, 0.94 percent of the height: a height of 1000 gives 9.
     */
    final int gap;

    public CellGridPanel(final ViewingArea va, final int height) {
        this.setOpaque(true);
        this.setVisible(false);
        // Computed first because the preferred size and the border both read it.
        this.gap = (int)(0.0094F * height);
        this.installLayout(va);
        this.updatePreferredSize(va, height);
        this.installBorder(height);
        this.addCells(va);
    }

    private void installLayout(final ViewingArea va) {
        this.setLayout(new ImageGridLayout(this, computeGrid(va)));
    }

    private void updatePreferredSize(final ViewingArea va, final int height) {
        final Grid grid = computeGrid(va);
        final Dimension vaSize = va.getPanel().getSize();
        // The height is 18.75 percent of the given height, and the width keeps the viewing area's
        // aspect ratio plus one gap per grid row. For height 1000 on a 1600x1000 area with 2 rows
        // and gap 9, cellHeight is 187 and the width is 1600*187/1000 + 18 = 299 + 18 = 317. The
        // viewing area's height is the divisor, so it must be nonzero.
        final int cellHeight = (int)(0.1875F * height);
        this.setPreferredSize(new Dimension(vaSize.width * cellHeight / vaSize.height + grid.getRows() * this.gap, cellHeight));
    }

    private void installBorder(final int height) {
        // With height 1000, padding is max(9.4, 9) cast to 9. The empty border is then 9, 9, 9 and
        // 9-9=0 on the right, inside a one-pixel black line.
        final int padding = (int)Math.max(0.0094F * height, this.gap);
        this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(padding, padding, padding, padding - this.gap)));
    }

    private void addCells(final ViewingArea va) {
        final Grid grid = computeGrid(va);
        // Cells are added in series-view order, which CellDropHandler relies on when pairing cells
        // with series indices.
        for (final SeriesView sw : va.getSeriesViews()) {
            this.add(new CellComponent(this, sw, grid));
        }
    }

    static Grid computeGrid(final ViewingArea va) {
        Grid grid = va.getLayout().getGrid();
        // A grid with no sub-grid at 0,0 is wrapped as the only sub-grid of a new outer grid, so a
        // flat layout can be handled like a nested one.
        if (grid.getSubGrid(0, 0) == null) {
            grid = new Grid(CollectionUtilities.finalList(new Grid[] { grid }));
        }
        return grid;
    }

    @Override
    public void paint(final Graphics g) {
        super.paint(g);
        final Rectangle bounds = this.getBounds();
        final Insets insets = this.getInsets();
        // Content bounds are the panel's size minus its insets, in the panel's own coordinates;
        // only the width and height of getBounds are used.
        final Rectangle contentBounds = new Rectangle(insets.left, insets.top, bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
        // The width adjuster and the final setter sit in the same positions ImageGridLayout uses
        // when laying out, so the lines follow the cells' laid-out bounds.
        GridUtils.traverse(((GridLayoutManager)this.getLayout()).copyGrid(), contentBounds, this.createCellAdjuster(), createBorderPainter((Graphics2D)g, Color.LIGHT_GRAY), createLinePainter((Graphics2D)g, Color.LIGHT_GRAY.darker()));
    }

    final void clearHighlights() {
        // Every child is cast to CellComponent, so only cells may be added to this panel.
        for (final Component component : this.getComponents()) {
            ((CellComponent)component).setHighlightType(DragHighlightType.NONE);
        }
    }

    final CellBoundsSetter createCellAdjuster() {
        return new CellWidthAdjuster(this);
    }

    private static CellBoundsSetter createBorderPainter(final Graphics2D g, final Color color) {
        return new BorderPainter(g, color);
    }

    static CellBoundsSetter createLinePainter(final Graphics2D g, final Color color) {
        return new LinePainter(g, color);
    }

    static GridLayoutManager layoutOf(final SeriesView sw) {
        final LayoutManager layout = sw.getLayout();
        // Series views must be laid out by a GridLayoutManager; otherwise the state check throws
        // IllegalStateException.
        Preconditions.checkState(layout instanceof GridLayoutManager);
        return (GridLayoutManager)layout;
    }

    static boolean isNonNegative(final int i) {
        return i >= 0;
    }

    private void resetViewBorders() {

		// Only SliceViewComponents inside CellComponents have painters to reset; other children
		// are skipped.
		for (Component component : this.getComponents()) {
			if (component instanceof CellComponent) {
				for (Component subComponent : ((CellComponent) component).getComponents()) {
					if (subComponent instanceof SliceViewComponent) {
						((SliceViewComponent) subComponent).resetPainter();
					}

				}
			}
		}
	}

	/**
	 * Hides the panel first, then clears every cell's highlight and resets each slice painter,
	 * which closes any slice renderer.
	 */
	public void hideAndClear() {
		this.setVisible(false);
		clearHighlights();
		resetViewBorders();
	}
}
