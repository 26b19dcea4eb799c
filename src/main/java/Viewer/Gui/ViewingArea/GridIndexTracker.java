/*
 * Exposes a ViewingArea's grid only while the area's panel is on screen. The constructor attaches
 * one shared ComponentAdapter to both the panel and the main frame, so show, resize and move
 * events from either one call onViewportChanged. getGrid returns null after dispose or while the
 * panel is hidden, and indexOfSeriesView turns that case into -1.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/** A {@code ViewingAreaLayout} that reports the ViewingArea's grid while its panel is showing.
 *
 * @see #getGrid() 
 * @see #indexOfSeriesView(SeriesView) 
 * @see #onViewportChanged() 
 * @see java.awt.event.ComponentListener
 * @see java.awt.event.ComponentEvent 
 */
@Deprecated
public class GridIndexTracker implements ViewingAreaLayout
{
	private ViewingArea viewingArea;
	private ComponentListener resizeListener;
	
	public GridIndexTracker(ViewingArea panel)
	{
		viewingArea = panel;
		resizeListener = createResizeListener();
		// The same listener instance goes on both components so that dispose can remove it from
		// each by reference.
		panel.getPanel().addComponentListener(resizeListener);
		panel.getMainFrame().addComponentListener(resizeListener);
	}
	
	private ComponentListener createResizeListener()
	{
		return new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e)
			{
				onViewportChanged();
			}
			
			@Override
			public void componentResized(ComponentEvent e)
			{
				onViewportChanged();
			}
			
			@Override
			public void componentMoved(ComponentEvent e)
			{
				onViewportChanged();
			}
		};
	}
	
	@Override
	public void dispose()
	{
		// Because both fields are cleared below, a second call returns here and never dereferences
		// a null viewingArea.
		if (viewingArea == null)
			return;
		
		viewingArea.getPanel().removeComponentListener(resizeListener);
		viewingArea.getMainFrame().removeComponentListener(resizeListener);
		
		viewingArea = null;
		resizeListener = null;
	}
	
	@Override
	public Grid getGrid()
	{
		if (viewingArea != null && viewingArea.getPanel().isShowing())
			return viewingArea.getLayout().getGrid();
		return null;
	}
	
	@Override
	public int indexOfSeriesView(SeriesView seriesView)
	{
		if (getGrid() == null)
			return -1;
		return CellLayoutUtils.getSeriesViewIndex(seriesView);
	}
	
	final void onViewportChanged()
	{}
}
