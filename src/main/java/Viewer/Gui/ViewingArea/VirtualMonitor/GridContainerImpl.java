/*
 * Holds an immutable list of non-null items, one for each cell of a grid. The constructor rejects
 * a null grid, a null list, a null element, or a list whose size differs from the grid's cell
 * count. It then keeps an immutable copy of the list and a copy of the grid. withElement and
 * withSwap edit a fresh list from getElements and pass it to a new instance, so this instance is
 * never changed and every result is validated again. equals compares grids with
 * equalsIgnoreFractions.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Lists.newArrayList;

import Viewer.Layout.Grid;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class GridContainerImpl<T, C extends GridLayout<T, C>> implements GridLayout<T, C> {

    private final ImmutableList<T> items;
    private final Grid grid;

    public GridContainerImpl(Grid grid, List<T> elements) {
        validate(elements, grid);
        this.items = ImmutableList.copyOf(elements);
        // The grid is copied here and again in getGrid rather than shared.
        this.grid = grid.copy();
    }

    @Override
    public Grid getGrid() {
        return grid.copy();
    }

    @Override
    public GridLayout<T, C> withElement(int position, T item) {
        checkIndex(position);
        checkNotNull(item);
        List<T> elements = getElements();
        elements.set(position, item);
        return new GridContainerImpl<>(grid, elements);
    }

    @Override
    public T getElement(int position) {
        checkIndex(position);
        return items.get(position);
    }

    @Override
    public List<T> getElements() {
        // Each call returns a new mutable ArrayList, which the with methods can edit before
        // building a new instance.
        return newArrayList(items);
    }

    @Override
    public GridLayout<T, C> withSwap(int index, int index2) {
        checkIndex(index);
        checkIndex(index2);
        if (index == index2){
            return this;
        }
        List<T> elements = getElements();
        T itemF = elements.get(index);
        T itemS = elements.get(index2);
        // set returns the replaced value, so these checks confirm by identity that each slot held
        // the expected item before it was overwritten; for example, swapping 0 and 2 of [a, b, c]
        // gives [c, b, a].
        checkState(elements.set(index, itemS) == itemF);
        checkState(elements.set(index2, itemF) == itemS);
        return new GridContainerImpl<>(grid, elements);
    }

    @Override
    public int indexOfElement(T child) {
        checkNotNull(child);
        // Returns -1 when the item is absent, and the first match by equals when it appears more
        // than once.
        return items.indexOf(child);
    }

    @Override
    public String toString() {
        //@formatter:off
        String tmp = "GridContainer[GridSize=" + this.grid + "] [ItemCount=" + grid.getNumberOfCells() + "]\n";
        // Each item is printed with its index on its own line; the ItemCount above is the grid's
        // cell count, which the constructor made equal to the item count.
        int c = 0;
        for (T item : this.items) {
            tmp += c++ + ": " + item.toString() + "\n";
        }
        return tmp;
        //@formatter:on
    }

    @Override
    public int hashCode() {
        // @formatter:off
        final int prime = 31;
        int result = 1;
        result = prime * result + ((grid == null) ? 0 : grid.hashCode());
        result = prime * result + ((items == null) ? 0 : items.hashCode());
        return result;
        // @formatter:on
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GridContainerImpl other = (GridContainerImpl) obj;
        if (grid == null) {
            if (other.grid != null)
                return false;
        } else if (!grid.equalsIgnoreFractions(other.grid))
            return false;
        if (items == null) {
            if (other.items != null)
                return false;
        } else if (!items.equals(other.items))
            return false;
        return true;
    }

    private void checkIndex(int index) {
        checkRange(index, items.size());
    }

    private static void validate(List<?> items, Grid grid2) {
        checkNotNull(grid2);
        checkNotNull(items);
        // For example, a grid reporting 4 cells needs exactly 4 elements; otherwise
        // IllegalArgumentException is thrown.
        checkArgument(grid2.getNumberOfCells() == items.size());
        for (Object c : items) {
            checkNotNull(c);
        }
    }

    /**
     * Accepts 0 through size - 1 and throws IllegalArgumentException for anything else.
     */
    private static void checkRange(int argument, int size) {
        checkArgument(argument >= 0);
        checkArgument(argument < size);
    }

}
