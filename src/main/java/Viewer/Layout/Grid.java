/*
 * Models a nested, rectangular layout: each cell of a rows-by-columns matrix is either empty
 * (null) or holds another Grid, and each row and column carries a fraction of the total height or
 * width. Positive integer weights are normalized into fractions by computeFractions, and every
 * constructor except the copy constructor and the JSON creator funnels into that weight
 * constructor. Sub-grids are copied on the way in (setSubGrid) and on the way out (getSubGrid), so
 * a Grid behaves like a value, and copy() recurses into every nested cell. Jackson serializes only
 * the three annotated getters and rebuilds instances through the annotated constructor, so
 * toJsonString and jsonToGrid round-trip a whole tree.
 */
package Viewer.Layout;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Represents a rectangular set of grid cells. Each cell is either empty or holds
 * another Grid. Cell dimensions are given as fractions.
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Grid {
    // JSON property names
    private static final String GRID_CELL_MATRIX = "GridCellMatrix";
    private static final String COLUMN_FRACTIONS = "ColumnFractions";
    private static final String ROW_FRACTIONS = "RowFractions";

    /**
     * Stored column-major: the first index is the column, although every public accessor takes
     * (row, column). Its outer length equals the column count and each inner length equals the row
     * count.
     */
    private final Grid[][] mGridCellMatrix; // indexed as [column][row]
    /**
     * The two fraction arrays also define the dimensions, since getRows and getColumns return
     * their lengths.
     */
    private final double[] mColumnFractions;
    private final double[] mRowFractions;

    /**
     * Construct a homogeneous grid of the given dimensions.
     */
    public Grid(int rows, int columns) {
        this(generateUniformWeights(rows), generateUniformWeights(columns));
    }

    /**
     * Construct a homogeneous grid of the given dimensions.
     */
    public Grid(GridSize gridSize) {
        this(gridSize.getRows(), gridSize.getColumns());
    }

    /**
     * Lays the grids out in a single row, one column per element in iteration order; each one is
     * copied by setSubGrid, and null elements leave empty cells. An empty collection gives a grid
     * with one row and no columns.
     */
    public Grid(Collection<Grid> gridList) {
        this(1, gridList.size());

        int column = 0;
        for (Grid grid : gridList) {
            setSubGrid(0, column++, grid);
        }
    }

    /**
     * Deep copy: the getters return fresh fraction arrays, and getSubGrid copies each non-null
     * cell, which in turn copies its own cells.
     */
    private Grid(Grid origin) {
        mColumnFractions = origin.getColumnFractions();
        mRowFractions = origin.getRowFractions();

        // getRows and getColumns read the fraction arrays, so those must be assigned before the
        // matrix is sized.
        int rows = getRows();
        int columns = getColumns();
        mGridCellMatrix = new Grid[columns][rows];

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                mGridCellMatrix[j][i] = origin.getSubGrid(i, j);
            }
        }
    }

    /**
     * Construct a grid with row height weights and column width weights
     */
    public Grid(int[] rowWeights, int[] columnWeights) {
        // Nulls are rejected here; zero or negative weights are rejected inside computeFractions.
        if (rowWeights == null || columnWeights == null) {
            throw new IllegalArgumentException("Weight parameter can not be null.");
        }

        mColumnFractions = computeFractions(columnWeights);
        mRowFractions = computeFractions(rowWeights);
        mGridCellMatrix = new Grid[getColumns()][getRows()];
    }

    /**
     * Construct a grid with given row/column fractions and cell matrix
     */
    @JsonCreator
    public Grid(@JsonProperty(GRID_CELL_MATRIX) Grid[][] cellMatrix,
            @JsonProperty(COLUMN_FRACTIONS) double[] columnFractions,
            @JsonProperty(ROW_FRACTIONS) double[] rowFractions) {
        // Only the outer length and the first column's length are checked, matching the
        // [column][row] layout; an empty cellMatrix throws ArrayIndexOutOfBoundsException at
        // cellMatrix[0].
        if (cellMatrix.length != columnFractions.length || cellMatrix[0].length != rowFractions.length) {
            throw new IllegalArgumentException("Inconsistent arguments: grid cell matrix is" +
                    cellMatrix.length + "x" + cellMatrix[0].length + " but fractions are " +
                    columnFractions.length + "x" + rowFractions.length);
        }

        // The arrays are copied, but the sub-grid objects in the cells are shared with the caller.
        mGridCellMatrix = copyCellMatrix(cellMatrix);
        mColumnFractions = copyFractions(columnFractions);
        mRowFractions = copyFractions(rowFractions);
    }

    public Grid copy() {
        return new Grid(this);
    }

    public GridSize getGridSize() {
        return new GridSize(getRows(), getColumns());
    }

    public int getRows() {
        return mRowFractions.length;
    }

    public int getColumns() {
        return mColumnFractions.length;
    }

    public double getRowFraction(int row) {
        return mRowFractions[row];
    }

    @JsonProperty(ROW_FRACTIONS)
    public double[] getRowFractions() {
        // Returns a copy, so callers cannot alter the stored fractions.
        return copyFractions(mRowFractions);
    }

    public double getColumnFraction(int column) {
        return mColumnFractions[column];
    }

    @JsonProperty(COLUMN_FRACTIONS)
    public double[] getColumnFractions() {
        return copyFractions(mColumnFractions);
    }

    private static double[] copyFractions(double[] fractions) {
        double[] fractionsCopy = new double[fractions.length];
        System.arraycopy(fractions, 0, fractionsCopy, 0, fractions.length);
        return fractionsCopy;
    }

    @JsonProperty(GRID_CELL_MATRIX)
    public Grid[][] getCellMatrix() {
        // Copies the two array levels only; the Grid objects in the cells are the stored ones, not
        // the copies getSubGrid would hand out. Jackson also reads this to write GridCellMatrix,
        // with null for empty cells.
        return copyCellMatrix(mGridCellMatrix);
    }

    private static Grid[][] copyCellMatrix(Grid[][] cellMatrix) {
        // Every row of the copy gets the length of the first inner array.
        Grid[][] cellMatrixCopy = new Grid[cellMatrix.length][cellMatrix[0].length];
        for (int i = 0; i < cellMatrix.length; i++) {
            System.arraycopy(cellMatrix[i], 0, cellMatrixCopy[i], 0, cellMatrix[i].length);
        }
        return cellMatrixCopy;
    }

    public void setSubGrid(int row, int column, Grid grid) {
        // Copies on entry so later changes to the caller's grid don't reach this one; null clears
        // the cell. Out-of-range indices throw ArrayIndexOutOfBoundsException.
        mGridCellMatrix[column][row] = grid != null ? grid.copy() : null;
    }

    public Grid getSubGrid(int row, int column) {
        Grid grid = mGridCellMatrix[column][row];

        if (grid != null) {
            grid = grid.copy();
        }

        return grid;
    }

    /**
     * Counts leaf cells: an empty cell counts 1 and a filled cell counts its sub-grid's leaves.
     * Example: a 2x2 grid with one cell holding a 1x3 grid gives 3 empty cells plus 3 = 6. Each
     * visited sub-grid is copied by getSubGrid before it is counted.
     */
    public int getNumberOfCells() {
        int cellCount = 0;
        int rows = getRows();
        int cols = getColumns();

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                Grid subGrid = getSubGrid(i, j);
                if (subGrid != null) {
                    cellCount += subGrid.getNumberOfCells();
                } else {
                    cellCount++;
                }
            }
        }

        return cellCount;
    }

    @Override
    public String toString() {
        // Rows first, e.g. "2x3" for 2 rows and 3 columns.
        return "" + mRowFractions.length + "x" + mColumnFractions.length;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same three arrays that equals compares, with deepHashCode recursing into
        // sub-grids, so equal grids hash equally.
        result = prime * result + Arrays.hashCode(mColumnFractions);
        result = prime * result + Arrays.deepHashCode(mGridCellMatrix);
        result = prime * result + Arrays.hashCode(mRowFractions);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Grid other = (Grid) obj;
        // Fractions are compared as exact doubles; grids built from weights {1,1} and {2,2} both
        // store {0.5,0.5} and therefore compare equal.
        if (!Arrays.equals(mColumnFractions, other.mColumnFractions)) {
            return false;
        }
        if (!Arrays.equals(mRowFractions, other.mRowFractions)) {
            return false;
        }
        // deepEquals calls Grid.equals on each non-null cell, so the comparison covers the whole
        // tree.
        if (!Arrays.deepEquals(mGridCellMatrix, other.mGridCellMatrix)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if both Grids have equal configurations excluding their fractions.
     */
    public boolean equalsIgnoreFractions(Grid otherGrid) {
        if (otherGrid == null) {
            return false;
        } else if (this == otherGrid) {
            return true;
        } else {
            return areSubGridSizesEqual(this, otherGrid);
        }
    }

    /**
     * Returns true if both Grids have equal grid sizes and equal grid sizes on all sub grids.
     * Note that the fractions will not be considered.
     */
    private static boolean areSubGridSizesEqual(Grid grid1, Grid grid2) {
        // A missing cell and a grid with exactly one leaf cell count as the same shape: null
        // matches a 1x1 grid whose cell is empty, but not a 1x2 grid.
        if (grid1 == null) {
            // grid2 may be a null subgrid, or a singleton grid.
            return grid2 == null || grid2.getNumberOfCells() == 1;
        } else if (grid2 == null) {
            // grid1 is a non-null grid but grid2 is null.
            // grid1 may still be a singleton grid.
            return grid1.getNumberOfCells() == 1;
        }

        // Sizes must agree at this level before the recursion compares each pair of cells with the
        // same rule.
        if (!grid1.getGridSize().equals(grid2.getGridSize())) {
            return false;
        }

        GridSize gridSize = grid1.getGridSize();
        for (int row = 0; row < gridSize.getRows(); row++) {
            for (int column = 0; column < gridSize.getColumns(); column++) {
                if (!areSubGridSizesEqual(grid1.getSubGrid(row, column), grid2.getSubGrid(row, column))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Divides each weight by the sum of all weights, so the fractions add up to 1 within
     * floating-point error. Example: {1, 2, 1} sums to 4 and yields {0.25, 0.5, 0.25}. An empty
     * array yields an empty array.
     */
    private static double[] computeFractions(int[] intWeights) {
        double[] fractions = new double[intWeights.length];
        int weightSum = 0;

        for (int i = 0; i < intWeights.length; i++) {
            // Any zero or negative weight throws before a single fraction is computed.
            if (intWeights[i] <= 0) {
                throw new IllegalArgumentException("A weight value should be greater than 0, got[" + intWeights[i]
                                                   + "]");
            }

            weightSum += intWeights[i];
        }

        for (int i = 0; i < intWeights.length; i++) {
            fractions[i] = intWeights[i] / (double) weightSum;
        }

        return fractions;
    }

    /**
     * All ones, so computeFractions gives each row or column 1/count. A count of 0 yields an empty
     * array; a negative count throws NegativeArraySizeException.
     */
    private static int[] generateUniformWeights(int weightCount) {
        int[] rowWeights = new int[weightCount];

        for (int i = 0; i < rowWeights.length; i++) {
            rowWeights[i] = 1;
        }

        return rowWeights;
    }

    public static String toJsonString(Grid grid) throws JsonGenerationException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        // A null grid throws NullPointerException; a new ObjectMapper is created on each call.
        return mapper.writeValueAsString(Objects.requireNonNull(grid));
    }

    public static Grid jsonToGrid(String jsonString) throws JsonParseException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Parsing goes through the @JsonCreator constructor, so its dimension check applies to
        // parsed input too.
        return mapper.readValue(Objects.requireNonNull(jsonString), Grid.class);
    }

}
