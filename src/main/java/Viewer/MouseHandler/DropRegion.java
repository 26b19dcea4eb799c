package Viewer.MouseHandler;

import Viewer.MouseHandler.DragAndDropSeriesViewIndexCalculator.SelectionType;

import com.google.common.collect.Sets;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * A rectangle in unit coordinates (0..1 in both axes) of the drop target, tagged with the
 * selection it stands for.
 */
class DropRegion
{
	final Rectangle2D.Double bounds;
	final SelectionType selectionType;

	private DropRegion(Rectangle2D.Double bounds, SelectionType selectionType)
	{
		this.bounds = bounds;
		this.selectionType = selectionType;
	}

	private SelectionType typeContaining(Point2D.Double p)
	{
		if (bounds.contains(p))
		{
			return selectionType;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Regions tile the unit square without overlap. Top 1/6 is split 10% / 80% / 10%, and the next
	 * 1/6 is one strip. Below y = 1/3 the left third is ROW. MONITOR_COLUMN covers x 1/3..1, y
	 * 1/3..2/3. MONITOR_ROW and VIEWPORT split the bottom-right third.
	 */
	static final Collection<DropRegion> gridRegions = Sets.newHashSet
		(
			// top row regions (1/6 height)
			new DropRegion(new Rectangle2D.Double(0, 0, 1.0 / 10, 1.0 / 6), SelectionType.MONITOR_PLUS_PREVIOUS),
			new DropRegion(new Rectangle2D.Double(1.0 / 10, 0, 8.0 / 10, 1.0 / 6), SelectionType.MONITOR),
			new DropRegion(new Rectangle2D.Double(9.0 / 10, 0, 1.0 / 10, 1.0 / 6), SelectionType.MONITOR_PLUS_NEXT),
			// middle row region (1/6 height)
			new DropRegion(new Rectangle2D.Double(0, 1.0 / 6, 1.0, 1.0 / 6), SelectionType.COLUMN),
			// bottom row regions (2/3 height)
			new DropRegion(new Rectangle2D.Double(0, 1.0 / 3, 1.0 / 3, 2.0 / 3), SelectionType.ROW),
			new DropRegion(new Rectangle2D.Double(1.0 / 3, 1.0 / 3, 2.0 / 3, 1.0 / 3), SelectionType.MONITOR_COLUMN),
			new DropRegion(new Rectangle2D.Double(1.0 / 3, 2.0 / 3, 1.0 / 3, 1.0 / 3), SelectionType.MONITOR_ROW),
			new DropRegion(new Rectangle2D.Double(2.0 / 3, 2.0 / 3, 1.0 / 3, 1.0 / 3), SelectionType.VIEWPORT)
		);
	
	/**	Regions of a row area, used when the default grid is not used	*/
	static final Collection<DropRegion> rowRegions = Sets.newHashSet
		(
			new DropRegion(new Rectangle2D.Double(0, 0, 1.0 / 3, 1.0), SelectionType.ROW),
			new DropRegion(new Rectangle2D.Double(1.0 / 3, 0, 1.0 / 3, 1.0), SelectionType.MONITOR_ROW),
			new DropRegion(new Rectangle2D.Double(2.0 / 3, 0, 1.0 / 3, 1.0), SelectionType.VIEWPORT)
		);
	
	static final Collection<Collection<DropRegion>> regionSets = Sets.newHashSet(gridRegions, rowRegions);	

	/**
	 * Returns the selection type of the region containing the point, looked up in the grid regions
	 * if defaultGrid is set and in the row regions otherwise; null if no region contains it.
	 */
	public static SelectionType selectionTypeAt(Point2D.Double p, boolean defaultGrid)
	{
		// p must already be scaled to 0..1. Rectangle2D.contains excludes the right and bottom
		// edges, so x = 1.0 or y = 1.0 matches no region and yields null.
		if (defaultGrid)
		{
			return firstMatch(p, gridRegions);
		}
		else
		{
			return firstMatch(p, rowRegions);
		}
	}

	/**
	 * HashSet iteration order is unspecified; the result is still deterministic only because
	 * regions in one set never overlap.
	 */
	private static SelectionType firstMatch(Point2D.Double p, Collection<DropRegion> dropRegions)
	{
		for (DropRegion region : dropRegions)
		{
			SelectionType matchingConfiguration = region.typeContaining(p);
			if (matchingConfiguration != null)
			{
				return matchingConfiguration;
			}
		}
		return null;
	}
}
