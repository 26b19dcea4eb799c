/*
 * Holds the state of one layout cell for a ViewingContext. The layout description and slice
 * renderer are fixed at construction, while the slice index and overlay manager are mutable fields
 * that the setters overwrite and the getters return.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.OverlayManager;
import MelvaVo.ReferenceLine;

import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Layout.SeriesViewDescription;

import java.util.List;

/**
 * Binds a position in a layout to the slice display that occupies it, together with a slice index and an overlay
 * manager.
 */
public class LayoutSlot implements ViewingContext
{
	private final SliceRenderer sliceDisplay;
	private final SeriesViewDescription layout;
	/**
	 * Stays -1 until setSliceIndex is first called.
	 */
	private int index = -1;
	private OverlayManager attachment;
	
	public LayoutSlot(SeriesViewDescription layout, SliceRenderer display)
	{
		this.layout = layout;
		sliceDisplay = display;
	}
	
	@Override
	public int getSliceIndex()
	{
		return index;
	}
	@Override
	public void setSliceIndex(int sliceIndex)
	{
		index = sliceIndex;
	}
	@Override
	public SliceRenderer getSliceDisplay()
	{
		return sliceDisplay;
	}
	@Override
	public OverlayManager getSelection()
	{
		return attachment;
	}
	@Override
	public void setSelection(OverlayManager container)
	{
		attachment = container;
	}
	@Override
	public SeriesViewDescription getLayout()
	{
		return layout;
	}
	@Override
	public <T extends ReferenceLine> List<T> getItemsOfType(Class<T> type)
	{
		// This calls the overlay manager directly, so setSelection must have supplied a non-null
		// one first.
		return getSelection().getOverlaysOfType(type);
	}
}
