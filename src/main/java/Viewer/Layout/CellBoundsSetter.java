/*
 * Callback that receives the rectangle computed for one grid cell, given its row and its cell
 * index.
 */
package Viewer.Layout;

import java.awt.Rectangle;

public interface CellBoundsSetter {

	void setCellBounds(int row, int cell, Rectangle bounds);
	
}
