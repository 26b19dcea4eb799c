/*
 * Maps a drop point on a series view to absolute viewport indices. calculateIndices scales the
 * point into unit coordinates within the view bounds, asks DropRegion for a SelectionType, and
 * finds the target's monitor by walking cumulative cell counts; indicesFor then expands the type
 * into indices within that monitor or its neighbours.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.VirtualMonitor.MonitorGridLayout;
import Viewer.Layout.Grid;

import com.google.common.primitives.Ints;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Works out which viewports a drop on a series view fills, from where in the view it lands (see
 * DropRegion). Viewports are numbered across the monitors in order, and within a monitor row by row.
 * The returned indices are in drop order: the first dropped item goes to the first index.
 */
public final class DragAndDropSeriesViewIndexCalculator
{
	/**
	 * VIEWPORT fills the target alone. ROW and COLUMN fill the target and the viewports after it in
	 * its row or column of the monitor; MONITOR_ROW and MONITOR_COLUMN fill the whole row or column.
	 * MONITOR fills the target's monitor, together with the monitor before or after it for the PLUS
	 * types.
	 */
	public enum SelectionType
	{
		VIEWPORT,
		ROW,
		COLUMN,
		MONITOR_ROW,
		MONITOR_COLUMN,
		MONITOR,
		MONITOR_PLUS_PREVIOUS,
		MONITOR_PLUS_NEXT
	}

	private DragAndDropSeriesViewIndexCalculator()
	{
	}

	/**
	 * An empty array when the point lies in no region. The grid regions apply to a monitor with more
	 * than one row, the row regions to a single row.
	 */
	public static int[] calculateIndices(SeriesView seriesView, Rectangle bounds, Point point)
	{
		// A zero or negative size would divide by zero below, so such bounds give no indices.
		if (bounds.width <= 0 || bounds.height <= 0)
		{
			return new int[] {};
		}
		MonitorGridLayout layout = seriesView.getViewingArea().getVirtualMonitor().getLayout();
		int target = seriesView.getAbsoluteGridIndex();

		// Find the monitor holding the target and the target's cell in it.
		int first = 0;
		int monitor = 0;
		// Example: monitors of 4 and 6 cells, target 7: first becomes 4 and monitor 1, and the
		// loop stops with the target as cell 3 of monitor 1. The last monitor is never passed, so
		// a target beyond all cells is placed on it.
		while (monitor < layout.getMonitorCount() - 1 && target >= first + layout.getElement(monitor).getCellCount())
		{
			first += layout.getElement(monitor).getCellCount();
			monitor++;
		}
		Grid grid = layout.getElement(monitor).getGrid();

		// Coordinates run from 0 to 1 across the bounds; a point outside them gives values outside
		// that range.
		Point2D.Double unit = new Point2D.Double((point.getX() - bounds.x) / bounds.width, (point.getY() - bounds.y) / bounds.height);
		SelectionType type = DropRegion.selectionTypeAt(unit, grid.getRows() > 1);
		if (type == null)
		{
			return new int[] {};
		}
		return Ints.toArray(indicesFor(type, layout, monitor, first, target - first));
	}

	static List<Integer> indicesFor(SelectionType type, MonitorGridLayout layout, int monitor, int first, int cell)
	{
		Grid grid = layout.getElement(monitor).getGrid();
		// Clamped to at least one column so that row and column never divide by zero.
		int columns = Math.max(1, grid.getColumns());
		// Example with 3 columns and 8 cells, cell 4 is row 1, column 1: ROW gives cells 4 and 5,
		// MONITOR_ROW 3 to 5, COLUMN 4 and 7, MONITOR_COLUMN 1, 4 and 7, each offset by first.
		int row = cell / columns;
		int column = cell % columns;
		int cellCount = layout.getElement(monitor).getCellCount();
		List<Integer> indices = new ArrayList<>();
		switch (type)
		{
			case VIEWPORT:
				indices.add(first + cell);
				break;
			case ROW:
				// The cellCount bound limits a short last row to the cells it really has.
				for (int c = column; c < columns && row * columns + c < cellCount; c++)
				{
					indices.add(first + row * columns + c);
				}
				break;
			case MONITOR_ROW:
				for (int c = 0; c < columns && row * columns + c < cellCount; c++)
				{
					indices.add(first + row * columns + c);
				}
				break;
			case COLUMN:
				for (int i = cell; i < cellCount; i += columns)
				{
					indices.add(first + i);
				}
				break;
			case MONITOR_COLUMN:
				for (int i = column; i < cellCount; i += columns)
				{
					indices.add(first + i);
				}
				break;
			// On the first monitor only the current monitor is added, and MONITOR_PLUS_NEXT on the
			// last monitor does the same.
			case MONITOR_PLUS_PREVIOUS:
				if (monitor > 0)
				{
					int previous = first - layout.getElement(monitor - 1).getCellCount();
					addRange(indices, previous, layout.getElement(monitor - 1).getCellCount());
				}
				addRange(indices, first, cellCount);
				break;
			case MONITOR_PLUS_NEXT:
				addRange(indices, first, cellCount);
				if (monitor < layout.getMonitorCount() - 1)
				{
					addRange(indices, first + cellCount, layout.getElement(monitor + 1).getCellCount());
				}
				break;
			// MONITOR and any other type fill every cell of the target's monitor.
			default:
				addRange(indices, first, cellCount);
		}
		return indices;
	}

	private static void addRange(List<Integer> indices, int start, int count)
	{
		for (int i = 0; i < count; i++)
		{
			indices.add(start + i);
		}
	}
}
