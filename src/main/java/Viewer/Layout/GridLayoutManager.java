/*
 * An AWT LayoutManager that places a container's children into the cells of a Grid.
 * layoutContainer computes the area inside the insets and hands it, together with a
 * CellBoundsSetter, to layoutCells, which by default calls GridUtils.traverse. The setter gives
 * cell index i to child i and skips cells that have no child. The minimum and preferred sizes are
 * always empty. Equality and hash code follow the grid alone.
 */
package Viewer.Layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class GridLayoutManager implements LayoutManager {

	private final Grid grid;

    public GridLayoutManager(GridSize size) {
        this(new Grid(size));
    }
    
    public GridLayoutManager(int rows, int columns) {
        this(new Grid(rows, columns));
    }

    public GridLayoutManager(Grid grid) {
        if (grid == null)
            throw new IllegalArgumentException("The grid parameter can't be null.");
        // Stores grid.copy() rather than the caller's instance.
        this.grid = grid.copy();
    }

    /**
     * {@inheritDoc}
     */
    public void layoutContainer(Container parent) {
       // The tree lock is held while the children are read and given bounds.
       synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();

            Dimension parentSize = parent.getBounds().getSize();
            // Example: an 800x600 parent with insets of 10 on each side gives Rectangle(10, 10,
            // 780, 580).
            Rectangle bounds = new Rectangle(
            		insets.left,
            		insets.top,         
                    parentSize.width - insets.right - insets.left,
                    parentSize.height - insets.bottom - insets.top);
            
            layoutCells(getGrid(), cellSetterFor(parent), bounds);
        }
    }

    // hook for subclasses to change how the cells are laid out
    protected void layoutCells(Grid grid, CellBoundsSetter setter, Rectangle fromBounds) {
    	GridUtils.traverse(grid, setter, fromBounds);
    }
    
    public Dimension minimumLayoutSize(Container parent) {
        // Dummy
        return new Dimension();
    }
    
    /**
     * {@inheritDoc}
     */
    public Dimension preferredLayoutSize(Container parent) {
        // Dummy
        return new Dimension();
    }
    
    /**
     * {@inheritDoc}
     */
    public void removeLayoutComponent(Component comp) {
        // Dummy
    }
    
    /**
     * {@inheritDoc}
     */
    public void addLayoutComponent(String name, Component comp) {
        // Dummy
    }
    
    private static CellBoundsSetter cellSetterFor(final Container container) {
    	return new CellBoundsSetter() {

			public void setCellBounds(int row, int i, Rectangle rectangle) {
				
				/*
				 * Assume components are sorted in reading order
				 */
				if (i >= container.getComponentCount()) {
					return;
				}
				
				// Cell index i is mapped to child i in the container's component order.
				container.getComponent(i).setBounds(rectangle);
			}
    	};
    }
    
    protected Grid getGrid() {
    	return grid;
    }
    
    public Grid copyGrid() {
    	return getGrid().copy();
    }
    
    public int getCellCount() {
    	return getGrid().getNumberOfCells();
    }
    
    @Override
    public int hashCode() {
    	// Matches equals, which compares only the grids.
    	return getGrid().hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
    	if (this == o) {
    		return true;
    	}
    	
    	if (o == null) {
    		return false;
    	}
    	
    	// An exact class check, so a subclass with the same grid is not equal to this class.
    	if (getClass() != o.getClass()) {
    		return false;
    	}
    	
    	GridLayoutManager other = (GridLayoutManager)o;
    	
    	return this.getGrid().equals(other.getGrid());
    }
}
