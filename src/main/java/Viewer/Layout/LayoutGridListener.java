package Viewer.Layout;

/**
 * Receives the grid confirmed in LayoutGridDialog. The dialog's series flag decides which method
 * it calls.
 */
public interface LayoutGridListener
{
    /**
     * Notifies the listener to apply the selected grid to a Series grid.
     *
     * @param grid the grid
     */
    void onSeriesGridSelected(Grid grid);

    /**
     * Notifies the listener to apply the selected grid to an image Grid.
     *
     * @param grid the grid
     */
    void onImageGridSelected(Grid grid);
}
