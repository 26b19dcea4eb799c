package Viewer.Gui.ViewingArea;

import MelvaVo.OverlayManager;
import MelvaVo.ReferenceLine;

import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Layout.SeriesViewDescription;

import java.util.List;

/**
 * A context holding all the information needed for a controller to function.
 */
public interface ViewingContext {
	/**
	 * @return the index of the currently displayed slice.
	 */
	int getSliceIndex(); 

	/**
	 * Sets the index of the currently displayed slice to the given value.
	 * 
	 * @param sliceIndex the index of the new slice
	 */
	void setSliceIndex(int sliceIndex);
	
	/**
	 * Returns the SliceRenderer associated with this Viewer
	 * @return the SliceRenderer associated with this Viewer
	 */
	SliceRenderer getSliceDisplay();

	/**
	 * @return the current selection
	 */
	OverlayManager getSelection();

	/**
	 * Sets the given selection as the current selection.
	 * 
	 * @param selection the new selection
	 */
	void setSelection(OverlayManager selection);

	/**
	 * Returns the {@link SeriesViewDescription} currently used by this viewer.
	 */
	SeriesViewDescription getLayout();

	/**
	 * Returns the current set of {@link ReferenceLine} of the specified type.
	 * 
	 * @param type the type of {@link ReferenceLine} to return. Must be a subclass of {@link ReferenceLine}
	 */
	<T extends ReferenceLine> List<T> getItemsOfType(Class<T> type);
}
