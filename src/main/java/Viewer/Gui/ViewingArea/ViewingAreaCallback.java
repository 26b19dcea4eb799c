package Viewer.Gui.ViewingArea;

import java.util.List;

public interface ViewingAreaCallback {

    /**
     * @param row the row of the grid element in the grid
     * @param column the column of the grid element in the grid
     * @return the 'absolute' index of the grid element. I.e. the element in a flat
     * list whose index resolves to row, column.
     */
    int getCellIndex(int row, int column);

    void prepare();

    /**
     * Returns a raw List, so the element type is not fixed by this interface.
     */
    List collectViews(ViewingAreaController multiMonitor);

    void refresh();

    void finish();
}
