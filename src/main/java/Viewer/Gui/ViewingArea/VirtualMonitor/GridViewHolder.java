/*
 * Wraps one GridSlot so that a monitor grid can hold cells. Emptiness is read live from the slot,
 * so it changes as the slot is filled or reset.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.GridSlot;

/**
 * One cell of a monitor grid, holding the slot that shows the cell's element.
 */
public class GridViewHolder {
    private final GridSlot gridSlot;

    public GridViewHolder(GridSlot gridSlot) {
        this.gridSlot = gridSlot;
    }

    public GridSlot getGridSlot() {
        return gridSlot;
    }

    /**
     * True while the slot holds no element.
     */
    public boolean isEmpty() {
        return gridSlot.getSeries() == null;
    }

    @Override
    public String toString() {
        return "Cell " + gridSlot;
    }
}
