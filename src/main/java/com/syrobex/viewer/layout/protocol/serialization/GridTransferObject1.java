/*
 * Serializes a Grid as its cell matrix and its column and row fractions, and readResolve passes
 * the same three values back to the Grid constructor.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import Viewer.Layout.Grid;

public class GridTransferObject1 {
    private Grid[][] mGridCellMatrix;
    @SuppressWarnings("PMD.ArrayIsStoredDirectly")
    private double[] mColumnFractions;
    @SuppressWarnings("PMD.ArrayIsStoredDirectly")
    private double[] mRowFractions;

    public GridTransferObject1() {
        // nothing to do
    }

    public GridTransferObject1(Grid grid) {
        // This object does not copy the arrays itself; the PMD suppressions on the fields allow
        // storing them as the grid returns them.
        mGridCellMatrix = grid.getCellMatrix();
        mColumnFractions = grid.getColumnFractions();
        mRowFractions = grid.getRowFractions();
    }

    public Grid readResolve() {
        return new Grid(mGridCellMatrix, mColumnFractions, mRowFractions);
    }
}
