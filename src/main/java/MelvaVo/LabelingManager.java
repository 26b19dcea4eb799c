/*
 * Ties a spine-labeling session for one frame of reference to the series views that show it.
 * Vertebra positions go into a single LabelingPositionStore, and the base class asks createView
 * for a controller per SeriesView, which becomes a LabelingViewManager registered in viewAreaMap.
 * The store is reached only through chooseLabel, so applyLabel, getLabelList and every view
 * controller read and write the same object. resetLabeling does not clear positions; it rebinds
 * the label-only annotations of matching views to the current helpers.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingOrder;
import Viewer.Imaging.Annotation.SpineLabeling.ManagedSpineLabeling;
import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelChangeListener;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelStore;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingBase;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingCallback;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingController;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingUtils;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class LabelingManager extends SpineLabelingBase 
{
    /**
     * Controllers keyed weakly by their view and wrapped for synchronized access; getLabelViews
     * hands this same map to the base class.
     */
    private final Map<SeriesView, LabelingViewManager> viewAreaMap;
    private final LabelingPositionStore layout;
    private final SpineLabelChangeListener labelingHelper2;

    public LabelingManager(AbstractMainframe mainframe, FrameOfReference frameOfReference,
			SpineLabelingCallback callback, LabelingPositionStore layout, LabelingOrder labelOrder,
			SpineLabelingScheme<? extends SpineSchemeLabel> orderedSpineLabels) 
    {
		super(mainframe, frameOfReference, callback, labelOrder, orderedSpineLabels);
		this.layout = layout;
		this.labelingHelper2 = new ManagedSpineLabeling<LabelingManager>(this);
		this.viewAreaMap = Collections.synchronizedMap(new WeakHashMap<SeriesView, LabelingViewManager>());
		// Called last, after all three fields are assigned.
		activate();
	}

    @Override
	public SpineLabelChangeListener getLabelListener() 
	{
		return labelingHelper2;
	}

	@Override
    protected Map<SeriesView, LabelingViewManager> getLabelViews() 
    {
        return viewAreaMap;
    }

    /**
     * Always returns the store passed to the constructor, so positions written by applyLabel are
     * the ones getLabelList and each LabelingViewManager read.
     */
    public LabelingPositionStore chooseLabel() 
    {
        return layout;
    }

	@Override
	protected void applyLabel(SpineSchemeLabel vertebra, Coordinate4D centrePoint) 
	{
		chooseLabel().setPosition(vertebra, centrePoint);
	}

	protected LabelingViewManager createViewLabeling(SeriesView view) 
	{
		LabelingViewManager labeling = new LabelingViewManager(view, this);
	    // A second call for the same view replaces the earlier controller in the map.
	    viewAreaMap.put(view, labeling);
	    return labeling;
	}

	@Override
	public void resetLabeling() 
	{
	    for (SeriesView view : getMainframe().getViewingArea().getSeriesViews()) 
	    {
	        // Frames of reference are compared by identity, so a view whose frame is an equal but
	        // separate object is skipped.
	        if (getFrameOfReference() != SpineLabelingUtils.getFrameOfReference(view)) 
	        {
	            continue;
	        }

	        for (LabelOnlySpineAnnotation annotation : SpineLabelingUtils.getAnnotations(view,
	                LabelOnlySpineAnnotation.class)) 
	        {
	            // Each annotation is handed both the base helper and this manager's listener, the
	            // same pair LabelingViewManager passes when it creates annotations.
	            annotation.setLabeling(getLabelingHelper(), labelingHelper2);
	        }
	    }
	}
	
	@Override
	protected SpineLabelingController createView(SeriesView view)
	{
		return createViewLabeling(view);
	}

	@Override
	public SpineLabelStore getLabelList() 
	{
		return chooseLabel();
	}

	
}
