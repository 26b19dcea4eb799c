/*
 * Holds what a series view needs to be placed and drawn. The layout position and slice stack are
 * fixed at construction, while the grid and the selected flag can change. The grid is copied both
 * on the way in and on the way out, so no caller ever shares the stored instance.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;

/**
 * Holds the layout position, slice display, grid and selection state of a series view.
 */
public class DefaultSeriesViewProperties implements SeriesViewProperties
{
	private final SeriesViewDescription layout;
	private final SliceStack sliceDisplay;
	
	private Grid grid;
	/**
	 * isSelected reads this flag, which starts true.
	 */
	private boolean enabled = true;
	
	public DefaultSeriesViewProperties(SeriesViewDescription layoutPosition, SliceStack sliceDisplay)
	{
		// layoutPosition must be non-null, because its grid size is read just below.
		layout = layoutPosition;
		this.sliceDisplay = sliceDisplay;
		// The initial grid has the size given by the layout position.
		grid = new Grid(layoutPosition.getGridSize());
	}
	
	@Override
	public SeriesViewDescription getLayoutPosition()
	{
		return layout;
	}
	@Override
	public SliceStack getSliceDisplay()
	{
		return sliceDisplay;
	}
	@Override
	public Grid getGrid()
	{
		// return a copy so that changes made by the caller do not affect the stored grid
		return grid.copy();
	}
	@Override
	public void setGrid(Grid grid)
	{
		// Stored as a copy, so later changes to the caller's grid do not reach this state.
		this.grid = grid.copy();
	}
	@Override
	public boolean isSelected()
	{
		return enabled;
	}
	@Override
	public void setSelected(boolean selected)
	{
		enabled = selected;
	}
}
