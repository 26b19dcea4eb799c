/*
 * Keeps a JPanel filled with components from a ComponentProvider, arranged in a grid. Component,
 * hierarchy-bounds and hierarchy listeners all call refreshLayout, so showing, resizing or moving
 * the panel or its ancestors recomputes the grid. In active mode the grid is fixed at one cell;
 * otherwise CellLayoutUtils.getScaledGrid derives it from the panel. The current grid is never
 * stored separately: it is read back from the panel's PreferredSizeGridLayout, and applyGrid adds
 * or releases components so their count matches the grid's cell count.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.CellLayoutUtils;
import Viewer.Layout.Grid;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GridPanelController {

    private final ComponentProvider provider;

    private final ComponentListener componentListener;
    private final HierarchyBoundsListener hierarchyBoundsListener;
    private final HierarchyListener hierarchyListener;

    /**
     * True forces a single-cell grid in refreshLayout.
     */
    private boolean active = false;
    private final JComponent panel;

    public GridPanelController(ComponentProvider provider) {
        super();
        this.provider = provider;
        this.panel = new JPanel();
        componentListener = createComponentListener();
        panel.addComponentListener(componentListener);
        hierarchyBoundsListener = createHierarchyBoundsListener();
        panel.addHierarchyBoundsListener(hierarchyBoundsListener);
        hierarchyListener = createHierarchyListener();
        panel.addHierarchyListener(hierarchyListener);
    }

    /**
     * Refreshes only when the value actually changes, so repeated calls with the same value cost
     * nothing.
     */
    public void setActive(boolean value) {
        if (active != value) {
            active = value;
            refreshLayout();
        }
    }

    public JComponent getPanel() {
        return panel;
    }

    private ComponentListener createComponentListener() {
        return new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                refreshLayout();
            }

            @Override
            public void componentResized(ComponentEvent e) {
                refreshLayout();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                refreshLayout();
            }
        };
    }

    private HierarchyBoundsListener createHierarchyBoundsListener() {
        return new HierarchyBoundsAdapter() {
            @Override
            public void ancestorMoved(HierarchyEvent event) {
                refreshLayout();
            }

        };
    }

    private HierarchyListener createHierarchyListener() {
        return new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent event) {
                refreshLayout();
            }
        };
    }

    /**
     * A panel that is not showing keeps its components and layout untouched until a listener fires
     * once it is shown.
     */
    final void refreshLayout() {
        if (!panel.isShowing()) {
            return;
        }
        applyGrid(active ? new Grid(1, 1) : CellLayoutUtils.getScaledGrid(panel, 0.0));
    }

    /**
     * Returns early when the grid is unchanged, so the frequent resize and move events only do
     * work when the cell count or shape differs.
     */
    private void applyGrid(Grid preferred) {
        Grid current = currentGrid();
        if (preferred.equals(current)) {
            return;
        }
        // Installed before the components change, so the next currentGrid call sees the new grid
        // even if the provider calls back into this controller.
        panel.setLayout(new PreferredSizeGridLayout(preferred));
        int currentCells = (current == null) ? 0 : current.getNumberOfCells();
        int preferredCells = preferred.getNumberOfCells();

        // Removes from the highest index down so the indexes still to be removed stay valid; going
        // from a 2x2 grid (4 cells) to 1x2 (2 cells) releases index 3, then index 2.
        for (int i = currentCells - 1; i >= preferredCells; i--) {
            provider.releaseComponent(panel.getComponent(i));
            panel.remove(i);
        }
        // Only the missing indexes are requested and kept components are reused; going from 1 cell
        // to 4 asks the provider for indexes 1, 2 and 3 and leaves component 0 in place.
        for (int i = currentCells; i < preferredCells; i++) {
            Component component = provider.getComponent(i);
            panel.add(component);
        }
        panel.revalidate();
    }

    /**
     * Null when the panel does not use a PreferredSizeGridLayout, as with a new JPanel or after
     * clearLayout, which applyGrid treats as zero cells.
     */
    private Grid currentGrid() {
        Grid result = null;
        LayoutManager layout = panel.getLayout();
        if (layout instanceof PreferredSizeGridLayout) {
            PreferredSizeGridLayout gridLayout = (PreferredSizeGridLayout) layout;
            result = gridLayout.copyGrid();
        }
        return result;
    }

    public int getCellCount() {
        int result = 0;
        Grid grid = currentGrid();
        if (grid != null) {
            result = grid.getNumberOfCells();
        }
        return result;
    }

    /**
     * Dropping the layout makes currentGrid return null, so the refresh rebuilds every cell from
     * index 0; the components removed here are not passed to releaseComponent.
     */
    public void clearLayout() {
        panel.setLayout(null);
        panel.removeAll();
        refreshLayout();
    }
}
