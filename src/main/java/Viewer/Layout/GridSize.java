/*
 * Immutable pair of row and column counts with value equality, so equal sizes can serve as the
 * same map key.
 */
package Viewer.Layout;

/**
 * The number of rows and columns of a grid.
 */
public class GridSize {
    private final int mRows;
    private final int mColumns;

    public GridSize(int rows, int columns) {
        mRows = rows;
        mColumns = columns;
    }

    public int getRows() {
        return mRows;
    }

    public int getColumns() {
        return mColumns;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GridSize)) {
            return false;
        }
        GridSize other = (GridSize) obj;
        return mRows == other.mRows && mColumns == other.mColumns;
    }

    @Override
    public int hashCode() {
        // Combines both counts; for example, 2x3 gives 31*2+3 = 65. Equal sizes always give equal
        // hashes, as equals requires.
        return 31 * mRows + mColumns;
    }

    @Override
    public String toString() {
        return mRows + "x" + mColumns;
    }
}
