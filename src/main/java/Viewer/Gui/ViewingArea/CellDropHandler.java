/*
 * Handles drag-and-drop over one slice thumbnail, named by its cell index and view index, by
 * extending the viewing area's drop target listener. Before resolving the target image view, it
 * checks two grids against those captured when the thumbnails were built: the viewing area's grid
 * and the series view's grid. It gives null when either has changed. Highlight updates walk the
 * panel's cells in order and set each one's highlight from the computed series indices.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.ViewingArea.DragAndDropHighlighter.DragHighlightType;
import Viewer.Layout.Grid;
import Viewer.MouseHandler.DragAndDropSeriesViewIndexCalculator;
import Viewer.MouseHandler.ViewingAreaDragAndDropTargetListener;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class CellDropHandler
    extends ViewingAreaDragAndDropTargetListener {
    private final JComponent component;
    private final int cellIndex;
    private final int viewIndex;
    private final Grid expectedGrid;
    private final Grid layoutGrid;

    /**
     * expectedGrid is the panel-wide grid and layoutGrid is the series view's own grid, both as
     * they were when the thumbnail was built.
     */
    CellDropHandler(final ViewingArea va, final Grid expectedGrid, final Grid layoutGrid, final JComponent component, final int cellIndex, final int viewIndex) {
        super(va, component);
        this.component = Preconditions.checkNotNull(component);
        this.expectedGrid = Preconditions.checkNotNull(expectedGrid);
        this.layoutGrid = Preconditions.checkNotNull(layoutGrid);
        this.cellIndex = cellIndex;
        this.viewIndex = viewIndex;
    }

    @Override
    protected int[] calculateIndices(final SeriesView seriesView, final Point point) {
        // The point moves from the slice component's coordinates into its parent cell's, because
        // the index calculation takes the parent's bounds.
        final Point point2 = SwingUtilities.convertPoint(this.component, point, this.component.getParent());
        return DragAndDropSeriesViewIndexCalculator.calculateIndices(seriesView, this.component.getParent().getBounds(), point2);
    }

    @Override
    protected ImageView imageViewAt(final DropTargetEvent dropTargetEvent, final Point point) {
        // A null result offers no image view as a drop target once the viewing area's grid no
        // longer matches under equalsIgnoreFractions.
        if (!this.expectedGrid.equalsIgnoreFractions(CellGridPanel.computeGrid(this.getViewingArea()))) {
            return null;
        }
        // cellIndex picks from the viewing area's series views, so it must still be in range of
        // that list.
        final SeriesView sw = this.getViewingArea().getSeriesViews().get(this.cellIndex);
        if (!this.layoutGrid.equalsIgnoreFractions(CellGridPanel.layoutOf(sw).copyGrid())) {
            return null;
        }
        return sw.getImageView(this.viewIndex);
    }

    /**
     * The component's parent is its CellComponent, which clears the highlights of every cell in
     * the panel.
     */
    @Override
    protected void clearHighlights() {
        ((CellComponent)this.component.getParent()).clearPanelHighlights();
    }

    @Override
    protected JComponent getDropTargetComponent() {
        return this.component;
    }

    @Override
    protected void updateHighlights(final int[] indices, final boolean highlightAsDragSource) {
        final ImmutableList<Integer> seriesInices = this.getSeriesIndices(indices);
        // Climbs from the slice component to its cell and then to the panel, taking all cells in
        // panel order.
        final Component[] components = this.component.getParent().getParent().getComponents();
        // The state check needs exactly one series index per cell, because indices and cells are
        // paired by position.
        Preconditions.checkState(seriesInices.size() == components.length);
        int j = 0;
        for (final Integer i : seriesInices) {
            final CellComponent child = (CellComponent)components[j++];
            final DragHighlightType type = this.getHighlightType(i, highlightAsDragSource);
            // Only an accepted drop keeps its series index for the numbered label; every other
            // type is stored with index -1.
            if (type == DragHighlightType.DROP_ACCEPTED) {
                child.setHighlight(type, i);
            }
            else {
                child.setHighlightType(type);
            }
        }
    }
}
