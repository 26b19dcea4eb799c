/*
 * Base for selectors that hold at most one chosen slice renderer and compare it with the slice
 * currently shown in a fixed image view. setSlice keeps a slice only when the subclass test
 * isAcceptable approves it. The protected helpers check frame of reference, dataset and study by
 * object identity.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import java.util.Objects;

public abstract class AbstractSliceSelector implements ReferenceLine
{    
    private final ImageView view;
    private SliceRenderer selectedSlice = null;
    
    public AbstractSliceSelector(final ImageView view) {
        this.view = Objects.requireNonNull(view);        
    }
    
    protected SliceRenderer getCurrentSlice()
    {
        return view.getSliceDisplay();
    }

    public void setSlice(final SliceRenderer slice)
    {
        // A rejected slice clears any earlier selection rather than leaving it in place.
        selectedSlice = isAcceptable(slice) ? slice : null;
    }

    
    protected SliceRenderer getSelectedSlice() {
        return selectedSlice;
    }

    /**
     * Returns true iff the specified slice is accepted by this selector.
     * @param slice
     */
    protected abstract boolean isAcceptable(final SliceRenderer slice);
       
    protected boolean isSameFrameOfReference(final SliceRenderer s)
    {
    	if (s == null) { return false; }
    	// Frame-of-reference objects are compared by reference with ==, not with equals.
    	return getCurrentSlice().getSecondaryImageParameters().getFrameOfReference() == s.
				getSecondaryImageParameters().getFrameOfReference();
    }
    
    protected boolean isSameDataset(final SliceRenderer s)
    {
    	// A null slice is never the same dataset, and this check runs before any dataset is read.
    	if (s == null) { return false; }
        ImageDataset ds = s.getImageDataset(); 
        ImageDataset ds2 = getCurrentSlice().getImageDataset();
        if(ds == ds2)
        {
            return true;
        }
        // Distinct datasets still match when both are ready
        return ds.isReady() && ds2.isReady();
    }
    
	protected boolean isSameStudy(final ImageView view2)
	{
		// Studies are compared by reference, and view2 must be non-null.
		return view2.getViewingArea().getSeriesInfo().getStudy() == view.getViewingArea().getSeriesInfo().getStudy();
	}

	protected ImageView getView()
	{
		return view;
	}
}
