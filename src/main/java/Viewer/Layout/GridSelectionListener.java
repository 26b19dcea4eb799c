/*
 * Receives the grid confirmed in GridLayoutDialog; it is not called when OK is pressed with
 * nothing selected.
 */
package Viewer.Layout;

public interface GridSelectionListener {

	void applyGrid(Grid grid);
	
}
